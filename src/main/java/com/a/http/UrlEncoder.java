/*
 * Encodes text for URL queries. ASCII letters and digits and the characters space, '-', '_', '.',
 * '*' and '~' are kept, with space written as '+'. Every other character is written as %XX escapes
 * of its UTF-8 bytes, using uppercase hex digits. A high surrogate followed by a low one is
 * encoded as one code point. Null input gives an empty string.
 */
package com.a.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class UrlEncoder {
    private static boolean safeChars[];

    static {
        safeChars = new boolean[256];
        for (int i = 0; i < 256; i++)
            safeChars[i] = i >= 48 && i <= 57 || i >= 65 && i <= 90 || i >= 97
                    && i <= 122;

        safeChars[32] = true;
        safeChars[45] = true;
        safeChars[95] = true;
        safeChars[46] = true;
        safeChars[42] = true;
        safeChars[126] = true;
    }

    /**
     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'A' to 'F'; any value outside 0 to 15 becomes '0'.
     */
    private static char toHexDigit(int i, int j) {
        char c;
        if (i >= 16 || i < 0)
            c = '0';
        else if (i < 10)
            c = (char) (i + 48);
        else
            c = (char) ((i + 65) - 10);
        return c;
    }

    public static String encode(String s) {
        if (s == null)
            return "";
        StringBuffer pending = new StringBuffer();
        StringBuffer out = new StringBuffer(s.length());
        boolean lastSafe = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The check that c is below 256 keeps the lookup inside the table's 256 slots; any
            // higher character is escaped.
            if (c < '\u0100' && safeChars[c]) {
                if (c == ' ')
                    c = '+';
                lastSafe = true;
                out.append(c);
                continue;
            }
            try {
                // pending is also reset after each escape, so it only ever holds the current
                // unsafe character, or a surrogate pair.
                if (lastSafe) {
                    pending = new StringBuffer();
                    lastSafe = false;
                }
                pending.append(c);
                // A high surrogate is joined with a following low surrogate so that getBytes sees
                // the whole code point. A lone surrogate is encoded on its own, and getBytes turns
                // it into '?', written as %3F.
                if (c >= '\uD800' && c <= '\uDBFF') {
                    if (i + 1 < s.length()) {
                        char c1 = s.charAt(i + 1);
                        if (c1 >= '\uDC00' && c1 <= '\uDFFF') {
                            pending.append(c1);
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
                pending = new StringBuffer();
                continue;
            }
            String s1 = pending.toString();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(
                    byteStream);
            try {
                // Standard UTF-8, as UrlDecoder reads it back: a surrogate pair comes out as four
                // bytes.
                dataStream.write(s1.getBytes("UTF-8"));
                dataStream.flush();
            } catch (Exception e) {
            }
            byte bytes[] = byteStream.toByteArray();

            for (int j = 0; j < bytes.length; j++) {
                out.append('%');
                // The byte sign-extends when shifted, and masking with 0xf keeps only the high
                // nibble. Example: 'é' has the UTF-8 bytes C3 A9 and is written "%C3%A9".
                int k = 0xf & bytes[j] >> 4;
                out.append(toHexDigit(k, 16));
                k = 0xf & bytes[j];
                out.append(toHexDigit(k, 16));
            }

            pending = new StringBuffer();
            try {
                dataStream.close();
                byteStream.close();
            } catch (Exception e) {
            }
        }

        return out.toString();
    }
}
