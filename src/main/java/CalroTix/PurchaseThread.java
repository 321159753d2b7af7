/*
 * Runs the payment buy call for one product id on its own thread and prints any exception instead
 * of propagating it.
 */
package CalroTix;

final class PurchaseThread extends Thread {

    private final String productId;

    private final MainMidlet midlet;

    PurchaseThread(MainMidlet midlet, String productId) {
        this.midlet = midlet;
        this.productId = productId;
    }

    public final void run() {
        try {
            MainMidlet.getPayment(this.midlet).buy(this.productId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
