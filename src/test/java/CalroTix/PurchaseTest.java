/*
 * Checks character paging, play and in-app purchase in the emulator. Methods run in name order a
 * to e, because c changes stored purchases and restarts the MIDlet, and e ends it. Before each
 * test, the select screen is shown again and resetGame is called. The select helper presses or
 * taps, then waits for a new Alert whose text starts with the expected message.
 * PaymentService.setPaid and setAvailable decide how a purchase turns out, and Storage values show
 * what is kept.
 */
package CalroTix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import unnamed.AdItem;
import unnamed.AdResponse;
import unnamed.PaymentListener;
import unnamed.PaymentManager;
import unnamed.PaymentService;
import unnamed.Storage;

/**
 * Page through the characters, play with a free or owned one, buy a locked one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    /**
     * Replaced in c, because restart returns a new MIDlet instance.
     */
    private static ApplicationMidlet midlet;
    /**
     * Read again before each test from the current screen, which after a restart is a new canvas.
     */
    private static TankWarCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        midlet = (ApplicationMidlet) Emulator.start("CalroTix.ApplicationMidlet");
    }

    @Before
    public void showCharacterSelect() throws Exception {
        midlet.showGameScreen(TankWarCanvas.stateSelect);
        Emulator.waitFor("character select", () -> Emulator.current() instanceof TankWarCanvas);
        game = (TankWarCanvas) Emulator.current();
        // Resets the page and purchase state left by the previous test.
        game.resetGame();
    }

    /** Presses select, or taps at x, y, and waits for the new message it brings. */
    private static void select(String message, int... tap) throws Exception {
        // Kept so that an Alert already showing from an earlier step cannot satisfy the wait; only
        // a different screen with the message counts.
        Displayable before = Emulator.current();
        // No coordinates means a key press of -5; a tap is sent as a pointer release.
        if (tap.length == 0) {
            game.keyPressed(-5);
        } else {
            game.pointerReleased(tap[0], tap[1]);
        }
        Emulator.waitFor("a message " + message, () -> Emulator.current() instanceof Alert
                && Emulator.current() != before && ((Alert) Emulator.current()).getString().startsWith(message));
    }

    @Test
    public void aPagesWithKeysAndArrowsAndOnlyTheFreeOneStartsPlay() throws Exception {
        // Releasing -4 pages forward from 1 to 2, a locked character, so select only shows "Not
        // purchased".
        game.keyReleased(-4);
        select("Not purchased");
        assertEquals("page 2 is locked", 2, CharacterSelectScreen.purchaseStep);
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);

        showCharacterSelect();
        // Two taps on the right arrow at (235, 160) go from page 1 to page 3, and (120, 270) is
        // the buy button.
        game.pointerReleased(235, 160);
        game.pointerReleased(235, 160);
        select("Not purchased", 120, 270);
        assertEquals("the right arrow and the buy button", 3, CharacterSelectScreen.purchaseStep);
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);

        // Two releases of -3 page back from 3 to 1, the free character, and only there does -5
        // start play.
        game.keyReleased(-3);
        game.keyReleased(-3);
        game.keyPressed(-5);
        assertEquals(1, CharacterSelectScreen.purchaseStep);
        assertEquals(TankWarCanvas.statePlaying, TankWarCanvas.gameState);
        assertTrue(TankWarCanvas.showReady);
    }

    @Test
    public void bUnpaidPurchaseLeavesTheCharacterLocked() throws Exception {
        game.keyReleased(-4);
        select("Not purchased");
        // After an unpaid attempt the stored value stays "1", and selecting again still gives the
        // same message.
        assertEquals("1", Storage.getValue("NoOfCharacter"));
        select("Not purchased");
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);
    }

    @Test
    public void cPaidPurchaseUnlocksAndIsKeptAfterRestart() throws Exception {
        // Makes the purchase succeed; it is set back to false before the restart, so later tests
        // buy unpaid.
        PaymentService.setPaid(true);
        game.keyReleased(-4);
        game.keyReleased(-4);
        select("Character unlocked");
        // Unlocking page 3 stores "3" under this key.
        assertEquals("3", Storage.getValue("NoOfCharacter1"));
        game.keyPressed(-5);
        assertEquals(TankWarCanvas.statePlaying, TankWarCanvas.gameState);
        assertEquals(3, CharacterSelectScreen.purchaseStep);
        PaymentService.setPaid(false);

        midlet.exit();
        // Restart keeps the in-memory record stores, so page 3 must start play without paying
        // again.
        midlet = (ApplicationMidlet) Emulator.restart(midlet);
        showCharacterSelect();
        game.keyReleased(-4);
        game.keyReleased(-4);
        game.keyPressed(-5);
        assertEquals(TankWarCanvas.statePlaying, TankWarCanvas.gameState);
    }

    @Test
    public void dEveryPaymentCallReachesItsListener() throws Exception {
        final List<String> heard = new ArrayList<String>();
        PaymentManager payment = new PaymentManager(midlet);
        payment.setListener(new PaymentListener() {
            public void onResponse(AdResponse response) {
                heard.add(response.getProductId() + (response.isPurchased() ? " bought" : " not bought"));
            }

            public void onAdItems(AdItem[] items) {
                heard.add(items.length + " items " + items[0].getText());
            }
        });
        assertTrue(payment.isAvailable());
        payment.requestItems(new String[] {"1211547", "1211548"});
        payment.buy("1211547");
        payment.restorePurchases();
        // The assert follows the calls with no wait, so each call must have reached the listener
        // before returning; with setPaid false, buying 1211547 gives "not bought".
        assertEquals("[2 items 1211547, 1211547 not bought, 1211548 bought]", heard.toString());
        try {
            // A null listener is refused with an exception carrying this message.
            payment.setListener(null);
            fail();
        } catch (Exception e) {
            assertEquals("listener parameter cannot be null (code 1)", e.getMessage());
        }
    }

    @Test
    public void eUnavailablePaymentOffersSetupOrExit() throws Exception {
        // Not set back, since this test ends the MIDlet and runs last.
        PaymentService.setAvailable(false);
        game.keyReleased(-4);
        select("In-app payment is not available");
        // OK opens the setup URL and leaves storage unchanged; Exit then ends the MIDlet.
        Emulator.choose("OK");
        Emulator.waitForOpened("http://localhost/payment/setup");
        assertEquals("1", Storage.getValue("NoOfCharacter"));
        Emulator.choose("Exit");
        Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
