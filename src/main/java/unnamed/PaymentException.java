package unnamed;

/**
 * A payment library error, with its error code.
 */
public final class PaymentException extends Exception {

	public PaymentException(String message, int code) {
		// ("Failed", 3) gives the message "Failed (code 3)".
		super(message + " (code " + code + ")");
	}
}
