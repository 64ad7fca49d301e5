/* Stand-in for the TOP open-platform Android SDK (not served by any registry here): the parameters of one API call. */
package com.taobao.top.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopParameters {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setMethod(String method) {
		params.put("method", method);
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void addFields(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(field);
		}
		params.put("fields", sb.toString());
	}

	public Map<String, String> getParams() {
		return params;
	}
}
