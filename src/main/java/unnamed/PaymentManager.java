/*
 * Wraps a PaymentService built from the MIDlet and forwards each call to it; every forwarding
 * method throws IllegalStateException when no service exists.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class PaymentManager {
	private PaymentService payment = null;
	public PaymentManager(MIDlet callingApp) {
		try {
			// A null MIDlet raises PaymentException with code 1; it and any throwable from the
			// PaymentService constructor leave through sneakyThrow unchanged, so no throws clause
			// is needed.
			if (callingApp == null) {
				throw new PaymentException("MIDlet passed as parameter cannot be null", 1);
			}
			payment = new PaymentService(callingApp);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void requestItems(String[] skus) {
		if (payment != null) {
			payment.requestItems(skus);
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}

	public final boolean isAvailable() {
		if (payment != null) {
			return payment.isAvailable();
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}

	public final void buy(String sku) {
		if (payment != null) {
			payment.buy(sku);
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}

	public final void setListener(PaymentListener listener) {
		try {
			// Both the PaymentException and the IllegalStateException are caught below and
			// rethrown as they are.
			if (listener == null) {
				throw new PaymentException("listener parameter cannot be null", 1);
			}

			if (payment != null) {
				payment.setListener(listener);
			} else {
				throw new IllegalStateException("Nokia In-App payment library not initialised");
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void restorePurchases() {
		if (payment != null) {
			payment.restorePurchases();
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}

	public final void openLink() throws ConnectionNotFoundException {
		if (payment != null) {
			payment.openLink();
		} else {
			throw new IllegalStateException("Nokia In-App payment library not initialised");
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown without a
		// ClassCastException; the RuntimeException return type lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}

}
