package com.a.query;

import com.a.http.UrlEncoder;

import java.util.Vector;

/**
 * keys and values are parallel: values[j] belongs to keys[j], and values needs at least as many
 * entries as keys.
 */
public final class QueryBuilder {
    public Vector keys;
    public Vector values;

    public QueryBuilder() {
        keys = new Vector();
        values = new Vector();
    }

    public final String build()
    {
        int i = keys.size();
        String s = "";
        for (int j = 0; j < i; j++)
        {
            String s1 = (String)keys.elementAt(j);
            // Only values are URL-encoded; keys go in as they are. Keys [q, p] with values ["a b",
            // "2"] give "q=a+b&p=2". A null value becomes an empty string.
            String s2 = UrlEncoder.encode((String)values.elementAt(j));
            if (s != null && !s.equals(""))
            {
                StringBuilder stringbuilder = new StringBuilder(String.valueOf(s));
                stringbuilder.append("&");
                stringbuilder.append(s1);
                stringbuilder.append("=");
                stringbuilder.append(s2);
                s = stringbuilder.toString();
            } else
            {
                StringBuilder stringbuilder1 = new StringBuilder(String.valueOf(s1));
                stringbuilder1.append("=");
                stringbuilder1.append(s2);
                s = stringbuilder1.toString();
            }
        }

        return s;
    }
}
