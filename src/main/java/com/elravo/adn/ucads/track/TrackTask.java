package com.elravo.adn.ucads.track;

/**
 * One tracker hit. type: 1 GET, 2 WebView, 3 beacon, 4 POST charge log; logType is "show",
 * "click" or a VAST event tag; asid is the slot key.
 */
public final class TrackTask {
    public int type;
    public String url;
    public String logType;
    public String searchId;
    public String id;
    public String dspName;
    public String clickUrl;
    public String asid;
    public String ulinkId;
    public boolean replaceTimestamp;
    public boolean typeFlag;
    public int tryCount;
    public Runnable retryTask;
}
