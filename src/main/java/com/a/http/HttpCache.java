/*
 * A cache of keyed byte arrays, bounded by total size and kept in insertion order in a Vector.
 * Once the total would reach the cap of 0x80000 (524288 bytes), the oldest entries at the front
 * are evicted first.
 */
package com.a.http;

import java.util.Vector;

public final class HttpCache {

    private int currentSize;
    private Vector entries;
    private int maxSize;

    public HttpCache(int limit) {
        entries = new Vector();
        maxSize = 0x80000;
        entries.removeAllElements();
        currentSize = 0;
    }

    /**
     * An array of maxSize bytes or more is not stored, and a key that is already present leaves
     * the cache unchanged. Keys are matched with equals. Example: with 500000 bytes cached, a
     * 30000-byte put gives 530000, which is at least 524288, so entries are dropped from the front
     * until the sum falls below the cap.
     */
    public final void put(String key, String contentType, byte data[]) {
        if (data.length < maxSize) {
            byte cached[] = null;
            for (int i = -1 + entries.size(); i >= 0; i--) {
                CacheEntry entry = (CacheEntry) entries.elementAt(i);
                if (key.equals(entry.key)) {
                    cached = entry.data;
                    break;
                }
            }

            if (cached == null) {
                while (currentSize + data.length >= maxSize) {
                    CacheEntry oldest = (CacheEntry) entries.elementAt(0);
                    currentSize = currentSize - oldest.data.length;
                    entries.removeElementAt(0);
                    // When the last entry is removed, the counter is forced to zero so it restarts
                    // from an empty state.
                    if (entries.size() == 0) {
                        currentSize = 0;
                    }
                }
                currentSize = currentSize + data.length;
                if (contentType == null)
                    contentType = "";
                entries.addElement(new CacheEntry(key, contentType, data));
            }
        }
    }
}
