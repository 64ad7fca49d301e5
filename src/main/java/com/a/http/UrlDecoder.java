package com.a.http;

import app.lanlaren.AsyncImageLoader;

import java.io.UnsupportedEncodingException;

public final class UrlDecoder {
    private static String charset = "utf-8";

    /**
     * Null input gives "". The result is null only if the charset is rejected.
     */
    public static String decode(String s)
    {
        String s1;
        try
        {
            s1 = decodeWithCharset(s, charset);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            s1 = null;
        }
        return s1;
    }
    private static String decodeWithCharset(String s, String s1)
            throws UnsupportedEncodingException {
        if (s == null || s1 == null)
            return "";
        boolean flag = false;
        int len = s.length();
        // Starting capacity is the full length up to 500 chars and half the length beyond that.
        // For example, 1200 chars start at 600.
        StringBuffer stringbuffer = new StringBuffer(len <= 500 ? len : len / 2);
        if (s1.length() == 0)
            throw new UnsupportedEncodingException(
                    "URLDecoder: empty string enc parameter");
        byte abyte0[] = null;
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            switch (c) {
                case 43: // '+'
                    stringbuffer.append(' ');
                    i++;
                    flag = true;
                    break;

                case 37: // '%'
                    try {
                        int l = 0;
                        if (abyte0 == null)
                            abyte0 = new byte[(len - i) / 3];
                        // A run of consecutive escapes is collected into one byte array. This lets
                        // a multi-byte UTF-8 character written as several %XX be decoded as a
                        // whole.
                        for (; i + 2 < len && c == '%'; i += 3) {
                            abyte0[l++] = (byte) AsyncImageLoader.parseHexInt(
                                    s.substring(i + 1, i + 3), 16);
                            if (i + 3 < len)
                                c = s.charAt(i + 3);
                        }

                        // A "%" with fewer than two characters after it at the end of the input
                        // throws IllegalArgumentException.
                        if (i < len && c == '%')
                            throw new IllegalArgumentException(
                                    "URLDecoder: Incomplete trailing escape (%) pattern");
                        stringbuffer.append(new String(abyte0, 0, l, s1));
                        flag = true;
                    } catch (NumberFormatException numberformatexception) {
                        // A NumberFormatException from the hex parse is rethrown as
                        // IllegalArgumentException carrying its message.
                        throw new IllegalArgumentException(
                                (new StringBuilder())
                                        .append("URLDecoder: Illegal hex characters in escape (%) pattern - ")
                                        .append(numberformatexception.getMessage())
                                        .toString());
                    }
                    break;

                default:
                    stringbuffer.append(c);
                    i++;
                    break;
            }
        }
        // Input with no "+" or "%" is returned as the same string object.
        if (flag)
            s = stringbuffer.toString();
        return s;
    }
}
