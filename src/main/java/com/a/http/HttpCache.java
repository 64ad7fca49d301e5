package com.a.http;

import java.util.Vector;

public final class HttpCache {

    private int currentSize;
    private Vector entries;
    private int maxSize;

    /**
     * The limit is always 0x80000 bytes (524288), whatever argument is passed.
     */
    public HttpCache(int i) {
        entries = new Vector();
        maxSize = 0x80000;
        entries.removeAllElements();
        currentSize = 0;
    }

    public final void put(String s, String s1, byte abyte0[]) {
        // Data of maxSize bytes or more is never cached.
        if (abyte0.length < maxSize) {
            byte abyte1[] = null;
            for (int i = -1 + entries.size(); i >= 0; i--) {
                CacheEntry cacheentry1 = (CacheEntry) entries.elementAt(i);
                if (s.equals(cacheentry1.key)) {
                    abyte1 = cacheentry1.data;
                    break;
                }
            }

            // If the key is already cached, the old data is kept and the new bytes are dropped.
            if (abyte1 == null) {
                // Evicts the oldest entries (index 0) until the new data fits strictly below
                // maxSize.
                while (currentSize + abyte0.length >= maxSize) {
                    CacheEntry cacheentry = (CacheEntry) entries.elementAt(0);
                    currentSize = currentSize - cacheentry.data.length;
                    entries.removeElementAt(0);
                    if (entries.size() == 0) {
                        currentSize = 0;
                    }
                }
                currentSize = currentSize + abyte0.length;
                if (s1 == null)
                    s1 = "";
                entries.addElement(new CacheEntry(s, s1, abyte0));
            }
        }
    }
}
