package com.elravo.adn.ucads.info;

/**
 * One ad kept in the local cache DB (tables ad_local_img and ad_local_vi). id is the ad's trace
 * id, data its raw JSON, time its receive time and vastSimple the VAST it plays from the cache.
 */
public final class LocalAdInfo {
    public String id;
    public String slotKey;
    public String adn;
    public int advId;
    public String advertiserId;
    public String placement;
    public String data;
    public long cacheDuration;
    public int mediaType;
    public long time;
    public long startTime;
    public long endTime;
    public boolean isCpt;
    public boolean mediaDownloaded;
    public boolean isSplash;
    public int index = -1;
    public String vastSimple;
    public String adThumbnail;
    public boolean isVideo;
    public boolean reported;

    public void setVastSimple(String vastSimple) {
        this.vastSimple = vastSimple;
    }

    /**
     * Keeps the video as a minimal VAST, which a cached load parses back into its media source.
     */
    public void attach(String videoUrl) {
        setVastSimple("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\"video/mp4\"><![CDATA[" + videoUrl + "]]></MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
    }
}
