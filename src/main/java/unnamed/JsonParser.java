/*
 * Parses one JSON object from text through JsonReader and keeps its members: values in a Hashtable
 * and keys in a Vector in first-seen order, which toString uses to write the object back. Nested
 * objects become JsonParser instances and arrays become JsonArray instances, both through
 * readValue.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object: its keys in the order read, and their values.
 */
public final class JsonParser {

	private final Hashtable values = new Hashtable();
	private final Vector keys = new Vector();
	/**
	 * Stands for a JSON null, which a Hashtable cannot hold as a value.
	 */
	private static final Object NULL = new Object();

	public JsonParser(String text) throws JsonException {
		this(new JsonReader(text));
	}

	JsonParser(JsonReader x) throws JsonException {
		if (x.peek() != '{') {
			throw x.error("A JSON object must begin with '{'");
		}
		while (true) {
			char c = x.peek();
			if (c == 0) {
				throw x.error("A JSON object must end with '}'");
			}
			if (c == '}') {
				return;
			}
			// peek consumed the key's first character, so stepping back lets readValue see the key
			// from its start.
			x.next();
			Object key = x.readValue();
			if (!(key instanceof String)) {
				throw x.error("Expected a string key");
			}
			if (x.peek() != ':') {
				throw x.error("Expected a ':' after a key");
			}
			Object value = x.readValue();
			// A repeated key keeps its first position in keys but takes the later value.
			if (!values.containsKey(key)) {
				keys.addElement(key);
			}
			values.put(key, value == null ? NULL : value);
			switch (x.peek()) {
				case ',':
				case ';':
					// After a ',' or ';', this peek consumes the next character: a '}' ends the
					// object, so a trailing separator is accepted; anything else is stepped back.
					if (x.peek() == '}') {
						return;
					}
					x.next();
					break;
				case '}':
					return;
				default:
					throw x.error("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * Returns the value of the key as text; a missing key throws.
	 */
	public final String getString(String key) throws JsonException {
		Object value = values.get(key);
		if (value == null) {
			throw new JsonException("JSON object has no key " + valueToString(key));
		}
		// JSON null comes back as the text null, and numbers and booleans come back through
		// toString; a missing key throws.
		return value == NULL ? "null" : value.toString();
	}

	/**
	 * Writes any value back as JSON text.
	 */
	public static String valueToString(Object value) throws JsonException {
		if (value == null || value == NULL) {
			return "null";
		}
		if (value instanceof String) {
			return quote((String) value);
		}
		if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
			throw new JsonException("JSON does not allow non-finite numbers");
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof JsonParser
				|| value instanceof JsonArray) {
			return value.toString();
		}
		throw new JsonException("Not a JSON value: " + value);
	}

	private static String quote(String s) {
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < ' ') {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public final String toString() {
		try {
			StringBuffer sb = new StringBuffer("{");
			for (Enumeration e = keys.elements(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(quote((String) key)).append(':').append(valueToString(values.get(key)));
			}
			return sb.append('}').toString();
		} catch (JsonException e) {
			// A value that valueToString rejects makes the whole result null.
			return null;
		}
	}
}
