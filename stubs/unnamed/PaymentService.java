/*
 * STAND-IN for the device's in-app billing service, which cannot be had here. It is not the real
 * service: it answers unpaid. buy() reports "not purchased" unless a test's own call to
 * setPaid(true) said otherwise; isAvailable() is true unless a test's call to setAvailable(false)
 * said otherwise. Nothing else sets either.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class PaymentService {

	/** The page openLink() asks the platform to open, where the user sets up payment. */
	static final String SETUP_URL = "http://localhost/payment/setup";

	private static boolean paid = false;
	private static boolean available = true;
	private static final Vector bought = new Vector();

	private final MIDlet midlet;
	private PaymentListener listener;

	PaymentService(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** For tests only: whether the next purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only: whether the service is available. */
	public static void setAvailable(boolean isAvailable) {
		available = isAvailable;
	}

	void setListener(PaymentListener listener) {
		this.listener = listener;
	}

	boolean isAvailable() {
		return available;
	}

	void requestItems(String[] skus) {
		AdItem[] items = new AdItem[skus.length];
		for (int i = 0; i < skus.length; i++) {
			items[i] = new AdItem(skus[i], skus[i], "");
		}
		listener.onAdItems(items);
	}

	void buy(String sku) {
		if (!available) {
			throw new IllegalStateException("payment is not available");
		} else if (paid) {
			bought.addElement(sku);
			listener.onResponse(new AdResponse(sku, true, "purchased"));
		} else {
			listener.onResponse(new AdResponse(sku, false, "payment was not made"));
		}
	}

	void restorePurchases() {
		for (int i = 0; i < bought.size(); i++) {
			listener.onResponse(new AdResponse((String) bought.elementAt(i), true, "restored"));
		}
	}

	void openLink() throws ConnectionNotFoundException {
		midlet.platformRequest(SETUP_URL);
	}
}
