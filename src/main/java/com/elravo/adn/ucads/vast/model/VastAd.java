/*
 * parseXml walks from the root to the first Ad, its InLine, and then the first Creative holding a
 * Linear, filling a new VastAd as it goes. Expires sets endTime, and Impression nodes become show
 * trackers. addEvent sorts Tracking events into the per-kind lists, ClickTracking nodes become
 * click trackers, and the first usable MediaFile sets the media source, size and local path. Only
 * an ad with a media source is returned; every failure returns a null ad beside an a_2 value, so
 * callers check the pair's second element.
 */
package com.elravo.adn.ucads.vast.model;

import android.graphics.Point;
import android.util.Pair;

import app.util.StringUtils;
import com.elravo.adn.ucads.nativeres.AdResourceManager;
import com.elravo.adn.ucads.xml.XmlUtils;
import com.elravo.api.a_2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A parsed VAST InLine ad: the media file, its duration and size, and the trackers that NativeAd2
 * fires while the video plays. Fired trackers are removed from their lists.
 */
public final class VastAd {
    /** VAST version number ("3.0" gives 3); NativeAdWrapper mutes version 1. */
    public int version = -1;
    public String url;
    /**
     * Milliseconds from the Linear's Duration; a negative parse result is stored as 0.
     */
    public long videoDuration;
    /**
     * Stays (0, 0) until a MediaFile is chosen; VastParser may replace it with the ad's own size.
     */
    public Point videoSize = new Point(0, 0);
    public String localPath;
    public MediaSource mediaSource;
    /**
     * parseXml never sets this, so a parsed ad carries 0, which VastParser copies as its status.
     */
    public int vastStatus;
    public long startTime;
    /**
     * Stays 0 when Expires is missing or not positive.
     */
    public long endTime;
    public int visible = 1;
    /** AdTitle, stored as the item's title. */
    public String title;
    /** Description, stored as the item's description. */
    public String description;
    /** ClickThrough, stored as the item's landing URL. */
    public String clickThrough;

    public final List<ShowTracker> showTrackers = new ArrayList<>();
    public final List<ProgressTracker> progressTrackers = new ArrayList<>();
    public final List<ThresholdTracker> thresholdTrackers = new ArrayList<>();
    public final List<VolumeTracker> volumeTrackers = new ArrayList<>();
    public final List<ShowTracker> completeTrackers = new ArrayList<>();
    public final List<ShowTracker> clickTrackers = new ArrayList<>();

    public String getVideoUrl() {
        return mediaSource == null ? null : mediaSource.url;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Parses a VAST document. The error is set (VAST codes 100 bad XML, 303 no ad, 403 no media)
     * when no ad with a media file is found; the ad then has no media source.
     */
    public static Pair<a_2, VastAd> parseXml(String xml) {
        VastAd ad = new VastAd();
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // CDATA media and tracker URLs read as plain text.
            factory.setCoalescing(true);
            // An empty string, which VastParser passes for null markup, fails to parse and returns
            // code 100.
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
                    .getDocumentElement();
        } catch (Exception e) {
            return new Pair<>(new a_2(100, "vast xml parse error"), null);
        }
        String ver = XmlUtils.getAttribute(root, "version");
        if (ver != null) {
            // A missing version attribute or a non-numeric major part leaves the version at -1.
            ad.version = StringUtils.parseIntSafe(ver.split("\\.")[0], -1);
        }
        Node adNode = XmlUtils.getFirstChildNode(root, "Ad");
        Node inLine = XmlUtils.getFirstChildNode(adNode, "InLine");
        // Only the first Ad is read. An ad without an InLine, such as a Wrapper, ends here with
        // code 303.
        if (inLine == null) {
            return new Pair<>(new a_2(303, "no vast inline ad"), null);
        }
        // Expires (seconds the ad stays valid) gives the end time; without it the ad's own end
        // time decides.
        long expires = StringUtils.parseLongSafe(XmlUtils.getChildText(inLine, "Expires"));
        if (expires > 0) {
            // For example, Expires 3600 gives the current time plus 3,600,000 ms.
            ad.endTime = System.currentTimeMillis() + expires * 1000L;
        }
        ad.title = XmlUtils.getChildText(inLine, "AdTitle");
        ad.description = XmlUtils.getChildText(inLine, "Description");
        for (Node n : nodes(inLine, "Impression")) {
            addTracker(ad.showTrackers, n);
        }
        Node linear = null;
        // Creatives without a Linear are skipped, and the loop stops at the first Linear found.
        for (Node c : nodes(XmlUtils.getFirstChildNode(inLine, "Creatives"), "Creative")) {
            linear = XmlUtils.getFirstChildNode(c, "Linear");
            if (linear != null) break;
        }
        if (linear != null) {
            int duration = StringUtils.parseTimeToMillis(XmlUtils.getChildText(linear, "Duration"));
            ad.videoDuration = Math.max(duration, 0);
            for (Node t : nodes(XmlUtils.getFirstChildNode(linear, "TrackingEvents"), "Tracking")) {
                // addEvent drops events that have no name or an empty URL.
                ad.addEvent(XmlUtils.getAttribute(t, "event"), XmlUtils.getAttribute(t, "offset"), XmlUtils.getText(t));
            }
            Node clicks = XmlUtils.getFirstChildNode(linear, "VideoClicks");
            ad.clickThrough = XmlUtils.getChildText(clicks, "ClickThrough");
            for (Node n : nodes(clicks, "ClickTracking")) {
                addTracker(ad.clickTrackers, n);
            }
            for (Node m : nodes(XmlUtils.getFirstChildNode(linear, "MediaFiles"), "MediaFile")) {
                String type = XmlUtils.getAttribute(m, "type");
                String mediaUrl = XmlUtils.getText(m);
                if (StringUtils.isNullOrEmpty(mediaUrl) || (type != null && !type.startsWith("video/"))) {
                    continue;
                }
                MediaSource source = new MediaSource();
                source.url = mediaUrl;
                source.fileSize = StringUtils.parseLongSafe(XmlUtils.getAttribute(m, "fileSize"));
                ad.mediaSource = source;
                ad.videoSize = new Point(XmlUtils.getIntAttribute(m, "width"), XmlUtils.getIntAttribute(m, "height"));
                ad.localPath = AdResourceManager.getVideoInfoPath(mediaUrl);
                // Only the first acceptable MediaFile is used; no choice by bitrate or size is
                // made.
                break;
            }
        }
        // This is also reached when there is no Linear at all, so a VAST without video ends with
        // code 403.
        if (ad.mediaSource == null) {
            return new Pair<>(new a_2(403, "no vast media file"), null);
        }
        return new Pair<>(null, ad);
    }

    private static List<Node> nodes(Node parent, String name) {
        List<Node> list = XmlUtils.getChildNodes(parent, name);
        // Returning an empty list lets the loops above run without null checks when a parent or
        // child is missing.
        return list == null ? new ArrayList<Node>() : list;
    }

    private static void addTracker(List<ShowTracker> list, Node node) {
        String text = XmlUtils.getText(node);
        // Blank tracker text is skipped, so no tracker has an empty URL.
        if (!StringUtils.isNullOrEmpty(text)) {
            list.add(new ShowTracker(text));
        }
    }

    private void addEvent(String event, String offset, String trackUrl) {
        if (event == null || StringUtils.isNullOrEmpty(trackUrl)) {
            return;
        }
        switch (event) {
            case "start":
                progressTrackers.add(new ProgressTracker(trackUrl, 0));
                break;
            case "firstQuartile":
                progressTrackers.add(new ProgressTracker(trackUrl, 25));
                break;
            case "midpoint":
                progressTrackers.add(new ProgressTracker(trackUrl, 50));
                break;
            case "thirdQuartile":
                progressTrackers.add(new ProgressTracker(trackUrl, 75));
                break;
            case "progress":
                // A percent offset such as "10%" becomes a ProgressTracker of 10. A time offset
                // such as "00:00:05" becomes a ThresholdTracker of 5000 ms. Any other offset drops
                // the event.
                if (StringUtils.isPercent(offset)) {
                    progressTrackers.add(new ProgressTracker(trackUrl,
                            StringUtils.parseIntSafe(offset.substring(0, offset.length() - 1), 0)));
                } else if (StringUtils.isTimeFormat(offset)) {
                    thresholdTrackers.add(new ThresholdTracker(trackUrl, StringUtils.parseTimeToMillis(offset)));
                }
                break;
            case "complete":
                completeTrackers.add(new ShowTracker(trackUrl));
                break;
            case "mute":
                volumeTrackers.add(new VolumeTracker(trackUrl, true));
                break;
            case "unmute":
                volumeTrackers.add(new VolumeTracker(trackUrl, false));
                break;
            // Other events, such as pause or skip, add no tracker.
            default:
                break;
        }
    }
}
