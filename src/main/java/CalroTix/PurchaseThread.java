package CalroTix;

/**
 * Runs the purchase request off the caller's thread; any failure is only printed.
 */
final class PurchaseThread extends Thread {

    private final String text;

    private final MainMidlet midlet;

    PurchaseThread(MainMidlet midlet, String text) {
        this.midlet = midlet;
        this.text = text;
    }

    public final void run() {
        try {
            MainMidlet.getPayment(this.midlet).buy(this.text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
