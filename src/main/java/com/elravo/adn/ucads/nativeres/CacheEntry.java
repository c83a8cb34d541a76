/*
 * Holds one cached media file's path, its URL key and a timestamp; equality and hashing use only
 * the key, and toString writes the record format that AdResourceManager.load parses.
 */
package com.elravo.adn.ucads.nativeres;

/**
 * 多媒体缓存记录
 */
public final class CacheEntry {
    public String path;
    public String key;
    public long timestamp;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CacheEntry.class != o.getClass()) {
            return false;
        }
        CacheEntry other = (CacheEntry) o;
        if (key != null) {
            return key.equals(other.key);
        }
        return other.key == null;
    }

    @Override
    public final int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return timestamp + "<cache>" + path + "<cache>" + key;
    }
}
