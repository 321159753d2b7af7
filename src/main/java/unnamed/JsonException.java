package unnamed;

/**
 * Malformed JSON, or a key that the object does not hold.
 */
public final class JsonException extends Exception {

	/**
	 * Messages from JsonReader.error end with the reader's character position.
	 */
	public JsonException(String message) {
		super(message);
	}
}
