package com.elravo.adn.ucads.vast.model;

/**
 * The chosen MediaFile. fileSize is the file size in bytes (VAST fileSize, 0 when unknown); the
 * downloader treats a file of that length as complete.
 */
public final class MediaSource {
    public String url;
    public String hash;
    public long fileSize;
}
