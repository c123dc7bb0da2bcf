/*
 * Pretty-prints JSON text with tab indentation, checks whether a string parses as a JSON object,
 * and flattens one JSON object into a map of string values.
 */
package com.common.gamesdk.common.utils_base.utils.json;

import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Works character by character without tracking quotes, so a comma or bracket inside a string
	 * value also breaks the line. For {"a":1} it emits "{", a newline, a tab, "a":1, a newline and
	 * "}".
	 */
	public static String formatJson(String jsonStr) {
		StringBuffer sb = new StringBuffer();
		int indent = 0;
		for (int i = 0; i < jsonStr.length(); i++) {
			char current = jsonStr.charAt(i);
			// 上一个字符是换行时，先补上当前层级的缩进
			if (indent > 0 && '\n' == sb.charAt(sb.length() - 1)) {
				sb.append(buildIndent(indent));
			}
			switch (current) {
				case ',':
					sb.append(current + "\n");
					break;
				case '[':
				case '{':
					sb.append(current + "\n");
					indent++;
					break;
				case ']':
				case '}':
					sb.append("\n");
					indent--;
					sb.append(buildIndent(indent));
					sb.append(current);
					break;
				default:
					sb.append(current);
					break;
			}
		}

		return sb.toString();
	}

	/**
	 * 生成指定层级的缩进(制表符)
	 *
	 * @param indent 缩进层级
	 * @return 缩进字符串
	 */
	private static String buildIndent(int indent) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
		return sb.toString();
	}

	public static boolean isJsonObject(String str) {
		if (!StringUtils.isEmpty(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject != null) {
					return true;
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

	public static HashMap<String, Object> toMap(String jsonString) {
		HashMap<String, Object> result = new HashMap<>();
		// Only top-level keys are read, and each value is stored in string form through getString,
		// so a nested object comes back as its JSON text. On a parse error the error is logged and
		// the map collected so far is returned.
		if (!jsonString.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				Iterator<?> cur = jsonObject.keys();
				while (cur.hasNext()) {
					String key = cur.next().toString();
					result.put(key, jsonObject.getString(key));
				}
			} catch (JSONException e) {
				LogUtils.e(e.toString());
			}
		}
		return result;
	}
}
