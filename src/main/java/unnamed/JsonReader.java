package unnamed;

/**
 * Reads JSON text one character at a time. peek() takes and returns the next non-blank character
 * (0 at the end), next() steps back one character, and readValue() reads the value that starts at
 * the current position.
 */
public final class JsonReader {

	private final String text;
	private int index = 0;

	public JsonReader(String text) {
		this.text = text;
	}

	public final char peek() {
		while (index < text.length()) {
			char c = text.charAt(index++);
			// Space and all control characters count as blank.
			if (c > ' ') {
				return c;
			}
		}
		// The extra step past the end means a following next() lands back at the end, not on the
		// last character.
		index++;
		return 0;
	}

	public final void next() {
		// Never steps below 0.
		if (index > 0) {
			index--;
		}
	}

	public final JsonException error(String message) {
		return new JsonException(message + " at character " + index);
	}

	/**
	 * Reads a string, number, true, false or null, an object as a JsonParser or an array as a
	 * JsonArray.
	 */
	public final Object readValue() throws JsonException {
		char c = peek();
		switch (c) {
			case '"':
				return readString();
			case '{':
				// Steps back so the constructor sees the opening bracket itself.
				next();
				return new JsonParser(this);
			case '[':
				next();
				return new JsonArray(this);
			default:
				break;
		}
		StringBuffer sb = new StringBuffer();
		// An unquoted token ends at a blank, a delimiter, or the end of text (c = 0).
		while (c > ' ' && ",:]};".indexOf(c) < 0) {
			sb.append(c);
			c = index < text.length() ? text.charAt(index++) : 0;
		}
		// The delimiter is put back for the caller. At the end of text the index was not advanced,
		// so there is nothing to step back.
		if (c != 0) {
			next();
		}
		String word = sb.toString();
		if (word.length() == 0) {
			throw error("Missing value");
		}
		if (word.equals("true")) {
			return Boolean.TRUE;
		}
		if (word.equals("false")) {
			return Boolean.FALSE;
		}
		if (word.equals("null")) {
			// A JSON null comes back as Java null; JsonParser stores it as its NULL sentinel.
			return null;
		}
		try {
			// "12" becomes Long 12 and "1e3" becomes Double 1000.0. Any other unparsable word
			// raises "Bad value".
			if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
				return Double.valueOf(word);
			}
			return Long.valueOf(word);
		} catch (NumberFormatException e) {
			throw error("Bad value " + word);
		}
	}

	private String readString() throws JsonException {
		StringBuffer sb = new StringBuffer();
		while (true) {
			if (index >= text.length()) {
				throw error("Unterminated string");
			}
			char c = text.charAt(index++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				if (index >= text.length()) {
					throw error("Unterminated string");
				}
				c = text.charAt(index++);
				switch (c) {
					case 'b':
						sb.append('\b');
						break;
					case 't':
						sb.append('\t');
						break;
					case 'n':
						sb.append('\n');
						break;
					case 'f':
						sb.append('\f');
						break;
					case 'r':
						sb.append('\r');
						break;
					case 'u':
						if (index + 4 > text.length()) {
							throw error("Bad escape");
						}
						try {
							sb.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
						} catch (NumberFormatException e) {
							throw error("Bad escape");
						}
						index += 4;
						break;
					// Any other escaped character is kept literally, so \" and \\ give the
					// character itself.
					default:
						sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
	}
}
