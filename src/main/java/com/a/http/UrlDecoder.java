/*
 * Decodes form-encoded text as UTF-8. '+' becomes a space, and each run of consecutive %XX escapes
 * is collected into bytes and decoded as one unit, so a multi-byte character spread over several
 * escapes comes out whole. Other characters pass through unchanged. If nothing was changed, the
 * original string object is returned.
 */
package com.a.http;

import app.lanlaren.AsyncImageLoader;

import java.io.UnsupportedEncodingException;

public final class UrlDecoder {
    private static String charset = "utf-8";

    /**
     * An unsupported charset yields null. A malformed escape throws IllegalArgumentException,
     * which is not caught here.
     */
    public static String decode(String s)
    {
        String result;
        try
        {
            result = decodeWithCharset(s, charset);
        }
        catch (UnsupportedEncodingException e)
        {
            result = null;
        }
        return result;
    }
    private static String decodeWithCharset(String s, String enc)
            throws UnsupportedEncodingException {
        // Null input yields an empty string, not null.
        if (s == null || enc == null)
            return "";
        boolean changed = false;
        int len = s.length();
        // This is only a starting capacity, since StringBuffer grows as needed: input up to 500
        // characters reserves its full length, and longer input reserves half.
        StringBuffer out = new StringBuffer(len <= 500 ? len : len / 2);
        if (enc.length() == 0)
            throw new UnsupportedEncodingException(
                    "URLDecoder: empty string enc parameter");
        byte bytes[] = null;
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            switch (c) {
                case 43: // '+'
                    out.append(' ');
                    i++;
                    changed = true;
                    break;

                case 37: // '%'
                    try {
                        int l = 0;
                        if (bytes == null)
                            bytes = new byte[(len - i) / 3];
                        // Consumes one escape of three characters per pass while the next
                        // character is still '%'. Example: "a%20%21b" gathers two bytes, decodes
                        // them together, then resumes at 'b'.
                        for (; i + 2 < len && c == '%'; i += 3) {
                            bytes[l++] = (byte) AsyncImageLoader.parseHexInt(
                                    s.substring(i + 1, i + 3), 16);
                            if (i + 3 < len)
                                c = s.charAt(i + 3);
                        }

                        // Reached when a '%' lacks room for two hex digits, as in "x%4".
                        if (i < len && c == '%')
                            throw new IllegalArgumentException(
                                    "URLDecoder: Incomplete trailing escape (%) pattern");
                        out.append(new String(bytes, 0, l, enc));
                        changed = true;
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException(
                                (new StringBuilder())
                                        .append("URLDecoder: Illegal hex characters in escape (%) pattern - ")
                                        .append(e.getMessage())
                                        .toString());
                    }
                    break;

                default:
                    out.append(c);
                    i++;
                    break;
            }
        }
        if (changed)
            s = out.toString();
        return s;
    }
}
