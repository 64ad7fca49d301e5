/*
 * Builds a query string from two parallel Vectors, pairing keys[i] with values[i] as key=value and
 * joining the pairs with a bare '&', not the "&amp;" text used in ApiConfig's URLs. Only values
 * are URL-encoded, and keys go in as they are.
 */
package com.a.query;

import com.a.http.UrlEncoder;

import java.util.Vector;

public final class QueryBuilder {
    public Vector keys;
    public Vector values;

    public QueryBuilder() {
        keys = new Vector();
        values = new Vector();
    }

    /**
     * Both Vectors must hold Strings, and values needs at least as many entries as keys. No keys
     * gives an empty string. Example: keys a, b with values "x y", "1" give "a=x+y&b=1".
     */
    public final String build()
    {
        int count = keys.size();
        String query = "";
        for (int index = 0; index < count; index++)
        {
            String key = (String)keys.elementAt(index);
            String value = UrlEncoder.encode((String)values.elementAt(index));
            if (query != null && !query.equals(""))
            {
                StringBuilder builder = new StringBuilder(String.valueOf(query));
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(value);
                query = builder.toString();
            } else
            {
                StringBuilder builder = new StringBuilder(String.valueOf(key));
                builder.append("=");
                builder.append(value);
                query = builder.toString();
            }
        }

        return query;
    }
}
