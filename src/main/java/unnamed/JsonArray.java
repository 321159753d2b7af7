/*
 * Holds an ordered list of values read from a JsonReader and writes them back out as a bracketed,
 * comma-separated text, with each element rendered by JsonParser.valueToString.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {

    private Vector elements;

    public JsonArray() {
        this.elements = new Vector();
    }

    /**
     * Starts empty and stays empty when the peeked character is ']'; otherwise each pass stores
     * null when a ',' comes first, or else the value from readValue, then goes on after ',' or
     * ';', stops at ']' and throws the reader's error for anything else.
     */
    public JsonArray(JsonReader x) throws JsonException {
        this();
        x.peek();
        if (x.peek() == ']') {
            return;
        }
        x.next();
        while (true) {
            if (x.peek() == ',') {
                x.next();
                this.elements.addElement(null);
            } else {
                x.next();
                this.elements.addElement(x.readValue());
            }
            switch (x.peek()) {
                case ',':
                case ';':
                    if (x.peek() == ']') {
                        return;
                    }
                    x.next();
                    continue;
                case ']':
                    return;
                default:
                    throw x.error("Expected a ',' or ']'");
            }
        }
    }

    private String join(String separator) throws JsonException {
        int len = this.elements.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(JsonParser.valueToString(this.elements.elementAt(i)));
        }
        return sb.toString();
    }

    /**
     * Any exception from join is swallowed, so callers get null instead of a partial text.
     */
    public final String toString() {
        try {
            return "[" + join(",") + "]";
        } catch (Exception e) {
            return null;
        }
    }
}
