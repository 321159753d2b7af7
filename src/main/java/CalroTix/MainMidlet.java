/*
 * Runs in-app purchases of locked characters and reports each outcome in an alert. initPayment
 * creates the PaymentManager, registers this helper as its listener and queues InitTask. purchase
 * runs on its own thread, and the result arrives in onResponse, which unlocks a character on
 * characterSelectScreen. Until setInitialized marks the helper ready, only the latest outcome is
 * kept in pending for later display.
 */
package CalroTix;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AdItem;
import unnamed.AdResponse;
import unnamed.PaymentListener;
import unnamed.PaymentManager;

/**
 * In-app purchase helper for the locked characters: starts the payment service, runs purchases
 * and unlocks what was bought. Outcomes arriving before the service is initialized are kept
 * pending and shown by InitTask.
 */
public final class MainMidlet implements PaymentListener {

    private ApplicationMidlet midlet;
    private PaymentManager payment;
    private boolean initialized = false;
    private MessageData pending;

    MainMidlet(ApplicationMidlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Static accessors that let other classes in the package reach this helper's private state.
     */
    static PaymentManager getPayment(MainMidlet helper) {
        return helper.payment;
    }

    static MIDlet getMidlet(MainMidlet helper) {
        return helper.midlet;
    }

    static void setInitialized(MainMidlet helper, boolean initialized) {
        helper.initialized = initialized;
    }

    static MessageData getPending(MainMidlet helper) {
        return helper.pending;
    }

    static void showPending(MainMidlet helper, MessageData message) {
        // Pending is cleared first so the same message is not shown twice; the alert stays until
        // dismissed.
        helper.pending = null;
        Alert alert = new Alert("Purchase", message.text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(helper.midlet).setCurrent(alert);
    }

    final void initPayment() {
        payment = new PaymentManager(midlet);
        payment.setListener(this);
        Display display = Display.getDisplay(midlet);
        // InitTask is queued on the event thread through callSerially rather than run here.
        display.callSerially(new InitTask(this));
        // When the service is unavailable, a modal alert offers OK or Exit, both handled by
        // CommandHandler.
        if (!payment.isAvailable()) {
            Command ok = new Command("OK", Command.OK, 1);
            Command exit = new Command("Exit", Command.EXIT, 2);
            Alert alert = new Alert("Payment", "In-app payment is not available. Set it up now?", null,
                    AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(ok);
            alert.addCommand(exit);
            alert.setCommandListener(new CommandHandler(this, ok, exit));
            display.setCurrent(alert);
        }
    }

    final void purchase(String productId) {
        new PurchaseThread(this, productId).start();
    }

    /**
     * Only the two listed product ids unlock a character; a response that is not a purchase shows
     * its own message instead.
     */
    public final void onResponse(AdResponse response) {
        MessageData message = new MessageData();
        if (response.isPurchased()) {
            if ("1211547".equals(response.getProductId())) {
                midlet.tankWarCanvas.characterSelectScreen.unlockCharacter();
            } else if ("1211548".equals(response.getProductId())) {
                midlet.tankWarCanvas.characterSelectScreen.unlockSecondCharacter();
            }
            message.text = "Character unlocked.";
        } else {
            message.text = "Not purchased: " + response.getMessage();
        }
        // Before initialization, a second response replaces the first in pending.
        if (initialized) {
            showPending(this, message);
        } else {
            pending = message;
        }
    }

    public final void onAdItems(AdItem[] adItems) {
        for (int i = 0; i < adItems.length; i++) {
            System.out.println("Item offered: " + adItems[i].getText());
        }
    }
}
