/*
 * Pretty-prints JSON text and flattens a JSON object into a string map. formatJson splits the
 * input with readJsonToken into trimmed tokens, finds the widest key in bytes, then rebuilds the
 * text with newlines and indentation through appendIndent, padding keys so the colons line up.
 * toMap parses with org.json and reads each value as a string through getJsonStringOrDefault. The
 * public debugPrintStackTrace flag decides whether the JSONExceptions both paths catch are
 * printed.
 */
package com.quarilia.mit_atrade.commons.util.json;

import com.quarilia.mit_atrade.commons.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类.<br>
 * JSON工具类,此类提供了静态方法供调用,用于最大程度上的复用相同操作的代码<br>
 * 
 */
public final class JsonUtils {

	/**
	 * Static and mutable, so changing it affects every caller; only the catch blocks in
	 * getJsonStringOrDefault and toMap read it.
	 */
	public static boolean debugPrintStackTrace = true;

	/**
	 * 格式化json字符串.<br>
	 * 将未格式化过的JSON字符串按照要求，输出一定规则的字符串格式<br>
	 * 
	 * @param input
	 *            输入的JSON字符串
	 * @param identifier
	 *            每级缩进使用的字符串
	 * @return 按照规则格式化的字符串
	 */
	public static String formatJson(String input, String identifier) {
		String output;

		// Null or whitespace-only input returns this fixed message as a String, not formatted
		// JSON.
		if (input == null || input.trim().length() == 0) {
			output = "result json null";
		}
		else {
			// 将json字符串拆分(本循环结束后tokens中的各字符串都已去掉首尾空格)
			ArrayList tokens = new ArrayList();
			String jsonStr = input;
			// Each readJsonToken call returns a prefix of jsonStr, which is then cut off;
			// whitespace between tokens rides inside the next token and is removed by trim, so
			// {"a": 1} yields {, "a", :, 1, }.
			while (jsonStr.length() > 0) {
				String token = readJsonToken(jsonStr);
				jsonStr = jsonStr.substring(token.length());
				tokens.add(token.trim());
			}

			// 拆分的子串中":"前字符串的字节数的最大值
			int maxKeyLength = 0;
			for (int i = 0; i < tokens.size(); i++) {
				// Widths are byte counts in the platform default charset, so a non-ASCII key can
				// count more bytes than characters.
				int tokenLength = ((String) tokens.get(i)).getBytes().length;
				// Only a token directly followed by ":" is a key; values and punctuation never
				// widen the column.
				if (tokenLength > maxKeyLength && i < tokens.size() - 1 && ((String) tokens.get(i + 1)).equals(":")) {
					maxKeyLength = tokenLength;
				}
			}

			// 开始解析json
			StringBuilder sb = new StringBuilder();
			int curIndentCount = 0;
			for (int i = 0; i < tokens.size(); i++) {
				String token = (String) tokens.get(i);

				if (token.equals(",")) {
					sb.append(token);

					// 换行
					appendIndent(sb, curIndentCount, identifier);
				}
				else if (token.equals(":")) {
					sb.append(" ");
					sb.append(token);
					sb.append(" ");
				}
				else if (token.equals("{")) {
					// 如果下一个字符串为"}"则不需要换行
					if (((String) tokens.get(i + 1)).equals("}")) {
						i++;
						sb.append("{ }");
					}
					else {
						curIndentCount++;
						sb.append(token);

						// 换行
						appendIndent(sb, curIndentCount, identifier);
					}
				}
				else if (token.equals("}")) {
					// Depth drops before the newline so the closing brace lines up with the line
					// that opened its block.
					curIndentCount--;

					// 减少缩进后换行
					appendIndent(sb, curIndentCount, identifier);
					sb.append(token);
				}
				else if (token.equals("[")) {
					// 如果下一个字符串为"]"则不需要换行
					if (((String) tokens.get(i + 1)).equals("]")) {
						i++;
						sb.append("[ ]");
					}
					else {
						curIndentCount++;
						sb.append(token);

						// 换行
						appendIndent(sb, curIndentCount, identifier);
					}
				}
				else if (token.equals("]")) {
					curIndentCount--;

					// 减少缩进后换行
					appendIndent(sb, curIndentCount, identifier);
					sb.append(token);
				}
				else {
					// json字符串中的内容最大显示長度为100
					if (token.length() > 100) {
						token = token.substring(0, 100);
					}

					// 解析一般字符串
					sb.append(token);

					if (i < tokens.size() - 1 && ((String) tokens.get(i + 1)).equals(":")) {
						// Pads a key to maxKeyLength bytes: with keys "a" (3 bytes with quotes)
						// and "abc" (5), "a" gets two spaces so both " : " separators align.
						int size = maxKeyLength - (token.getBytes().length);
						if (size > 0) {
							for (int j = 0; j < size; j++) {
								sb.append(" ");
							}
						}
					}
				}
			}
			output = sb.toString();
		}

		return output;
	}

	/**
	 * 根据Json字符串的Key获取Key的Value.<br>
	 * 实际获取数据的方法
	 * 
	 * @param jsonObj
	 *            JSONObject对象
	 * @param key
	 *            Json字符串Key
	 * @param defaultValue
	 *            未获取到值时所使用的默认值
	 * @return 获取到字符串的值或默认的值
	 */
	private static String getJsonStringOrDefault(final JSONObject jsonObj, final String key, final String defaultValue) {
		// defaultValue is kept when the key is empty or getString throws a JSONException.
		String result = defaultValue;
		if (!StringUtils.isEmpty(key)) {
			try {
				result = jsonObj.getString(key);
			}
			catch (JSONException e) {
				if (debugPrintStackTrace)
					e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将json字符串转换为map.<br>
	 * 
	 * @param jString
	 *            json字符串
	 * @return json字符串转换后的map
	 */
	public static Map toMap(String jString) {
		// Returns null for empty input or a parse failure, but an empty map for an object with no
		// keys.
		Map result = null;
		if (StringUtils.isEmpty(jString)) {
			return result;
		}

		try {
			JSONObject jsonObject = new JSONObject(jString);
			String key;
			String value;

			result = new HashMap();

			Iterator iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				// A key whose string read fails is stored with "" rather than dropped.
				value = getJsonStringOrDefault(jsonObject, key, "");

				// Keys that StringUtils.isEmpty rejects are left out of the map.
				if (!StringUtils.isEmpty(key)) {
					result.put(key, value);
				}
			}
		}
		catch (JSONException e) {
			if (debugPrintStackTrace)
				e.printStackTrace();
			// A parse failure discards any partly filled map and returns null.
			return null;
		}
		return result;
	}

	/**
	 * Each call starts a new line, then repeats identifier indent times; zero or a negative indent
	 * gives only the newline.
	 */
	private static void appendIndent(StringBuilder sb, int indent, String identifier) {
		sb.append("\n");
		for (int i = 0; i < indent; i++)
			sb.append(identifier);
	}

	/**
	 * Returns the next token as a prefix of jsonStr: a single structural character, a quoted
	 * string with its quotes, or the text up to the next structural character outside quotes.
	 */
	private static String readJsonToken(String jsonStr) {
		StringBuilder sb = new StringBuilder();
		boolean isFirstQuotationMark = false;
		while (jsonStr.length() > 0) {
			String ch = jsonStr.substring(0, 1);
			jsonStr = jsonStr.substring(1);

			// 不在引号内时，":"、"{"等特殊字符表示一个json子串的结束
			if (!isFirstQuotationMark
					&& ((ch.equals(":")) || (ch.equals("{")) || (ch.equals("}")) || (ch.equals("[")) || (ch.equals("]")) || (ch.equals(",")))) {
				// If text is already collected the delimiter is not appended, so the caller, which
				// advances by token length, meets that delimiter again on its next call.
				if (sb.toString().trim().length() == 0) {
					// 将该字符作为一个独立的字符串返回
					sb.append(ch);
				}
				break;
			}
			// 添加"\"时需要再添加\后的一个字符(这样可以将"\\"、"\""等内容一起添加)
			if (ch.equals("\\")) {
				sb.append(ch);
				sb.append(jsonStr.substring(0, 1));
				jsonStr = jsonStr.substring(1);
				continue;
			}
			// The first quote opens the string and the second closes and ends the token, so "a:b"
			// stays one token with its colon.
			if (ch.equals("\"")) {
				sb.append(ch);
				if (isFirstQuotationMark) {
					break;
				}
				isFirstQuotationMark = true;
				continue;
			}
			sb.append(ch);
		}
		return sb.toString();
	}

}
