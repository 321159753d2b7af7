/*
 * Callback interface that receives an ad response and an array of ad items.
 */
package unnamed;

public  interface PaymentListener {
	public abstract void onResponse(AdResponse paymentResponse);

	public abstract void onAdItems(AdItem[] adItems);
}
