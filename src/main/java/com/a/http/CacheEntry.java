/*
 * Pairs a cache key with the byte array that HttpCache holds for it.
 */
package com.a.http;

public final class CacheEntry {
    byte data[];
    String key;

    public CacheEntry(String key, String contentType, byte data[]) {
        this.key = key;
        this.data = data;
    }
}
