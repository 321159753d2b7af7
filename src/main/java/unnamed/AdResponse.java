/*
 * Immutable result of one purchase: the product id, whether it was bought, and a message, read by
 * MainMidlet.onResponse.
 */
package unnamed;

/**
 * The outcome of one purchase, handed to PaymentListener.onResponse.
 */
public final class AdResponse {

	private final String productId;
	private final boolean purchased;
	private final String message;

	public AdResponse(String productId, boolean purchased, String message) {
		this.productId = productId;
		this.purchased = purchased;
		this.message = message;
	}

	public final String getProductId() {
		return productId;
	}

	public final boolean isPurchased() {
		return purchased;
	}

	public final String getMessage() {
		return message;
	}
}
