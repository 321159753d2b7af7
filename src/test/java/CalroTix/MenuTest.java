/*
 * Drives the game's start menu in the headless emulator, with one MIDlet and one menu canvas
 * shared by tests that run in name order, so the exit test, named with a zz prefix, runs last.
 * Before each test, backToMenu brings the menu back. Each test then acts through key codes or taps
 * and checks the static state of GameCanvas, TankWarCanvas and ApplicationMidlet, the wrapping of
 * the help text, or the URLs the emulator records as opened. Banner checks first wait for the
 * banner fields, because these can still be null when the menu first shows.
 */
package CalroTix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * Start the game, read the help, change the options, leave.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Kept static so every test uses the one MIDlet; the exit test compares the current MIDlet
     * against it by identity.
     */
    private static ApplicationMidlet midlet;
    /**
     * Screens are compared by identity with this canvas, so a menu shown on a new canvas object
     * would make the waits time out.
     */
    private static GameCanvas menu;

    @BeforeClass
    public static void startGame() throws Exception {
        // Emulator.start returns only once this MIDlet class shows a screen, so current() on the
        // next line already gives the menu.
        midlet = (ApplicationMidlet) Emulator.start("CalroTix.ApplicationMidlet");
        menu = (GameCanvas) Emulator.current();
    }

    @Before
    public void backToMenu() throws Exception {
        // Earlier tests leave the help, options or game screen showing, so each test starts again
        // from the menu, and the wait covers a screen change that lands later.
        midlet.StartMenuScreen();
        Emulator.waitFor("the menu", () -> Emulator.current() == menu);
    }

    private static void tapItem(int item) {
        // x 120 is the middle of the 240-pixel-wide screen, and y is one pixel below the top of
        // the row, so item 2 taps at itemTop + 2 * rowHeight + 1, inside the row and not on its
        // edge.
        menu.pointerReleased(120, menu.itemTop() + item * menu.rowHeight() + 1);
    }

    @Test
    public void startShowsTheMenuBetweenTheBanners() throws Exception {
        assertEquals(240, Config.screenWidth);
        assertEquals(320, Config.screenHeight);
        Emulator.waitFor("both banners", () -> GameCanvas.bottomBanner != null);
        assertEquals(240, GameCanvas.topBanner.getWidth());
        assertEquals(50, GameCanvas.topBanner.getHeight());
        // y 10 lies inside the 50-pixel top banner and y 310 lies near the bottom of the 320-pixel
        // screen, so each tap should lead to a recorded request for that banner's URL.
        menu.pointerReleased(120, 10);
        Emulator.waitForOpened(GameCanvas.topUrl);
        menu.pointerReleased(120, 310);
        Emulator.waitForOpened(GameCanvas.bottomUrl);
    }

    @Test
    public void startGameShowsCharacterSelect() throws Exception {
        tapItem(1);
        menu.keyPressed(-1);
        menu.keyPressed(-5);
        // The switch to the game canvas can land later, so the test waits for it before checking
        // for the select state.
        Emulator.waitFor("the game canvas", () -> Emulator.current() instanceof TankWarCanvas);
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);
    }

    @Test
    public void helpOpensItsBannerLinkAndReturnsWithBackKeyOrIcon() throws Exception {
        tapItem(0);
        // Going back to the menu here means help is reached by keys: two presses of -2, then -5.
        midlet.StartMenuScreen();
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.state);
        // After -7 returns to the menu, -5 opens help again at once, so the menu keeps the help
        // row selected.
        menu.keyPressed(-7);
        assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);

        menu.keyPressed(-5);
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.state);
        Emulator.waitFor("both banners", () -> GameCanvas.bottomBanner != null);
        // Paints a frame into a 240x320 off-screen image, then compares its bottom-right pixel
        // (239, 319) with the bottom-right pixel of the menu button image; equal colours show the
        // icon drawn in that corner.
        Image screen = Image.createImage(240, 320);
        menu.paint(screen.getGraphics());
        int[] corner = new int[1];
        int[] icon = new int[1];
        screen.getRGB(corner, 0, 1, 239, 319, 1, 1);
        ImageUtil.menuButton.getRGB(icon, 0, 1, ImageUtil.menuButton.getWidth() - 1,
                ImageUtil.menuButton.getHeight() - 1, 1, 1);
        assertEquals("the back icon over the bottom banner", icon[0], corner[0]);
        // The first test already recorded this URL, so without clearing, the wait below would pass
        // at once.
        Emulator.opened.clear();
        menu.pointerReleased(120, 10);
        Emulator.waitForOpened(GameCanvas.topUrl);
        assertEquals(GameCanvas.STATE_HELP, GameCanvas.state);
        // A tap on the corner pixel checked above leaves help for the menu.
        menu.pointerReleased(239, 319);
        assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
    }

    @Test
    public void helpTextBreaksAtBangAndWrapsWordsToTheWidth() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The limit is the width of "one two three": "!" forces a break, the double space
        // collapses to one, and "four" no longer fits, so it starts its own line.
        String[] lines = TextFormatter.wrapText("Title :!one two  three four!five", font,
                font.stringWidth("one two three"));
        assertArrayEquals(new String[] {"Title :", "one two three", "four", "five"}, lines);
    }

    @Test
    public void optionsToggleSoundAndReturn() throws Exception {
        tapItem(1);
        // Here item 1 opens options; the wait covers a late screen switch.
        Emulator.waitFor("the options", () -> Emulator.current() instanceof TankWarCanvas);
        TankWarCanvas options = (TankWarCanvas) Emulator.current();
        assertEquals(TankWarCanvas.stateOptions, TankWarCanvas.gameState);
        Emulator.waitFor("both banners", () -> GameCanvas.bottomUrl != null);
        Emulator.opened.clear();
        // Taps are pressed at both banner positions, and the 500 ms sleep gives any request time
        // to be recorded before the count is checked.
        options.pointerPressed(120, 10);
        options.pointerPressed(120, 310);
        Thread.sleep(500);
        assertEquals("the options draw no banner to open", 0, Emulator.opened.size());
        // The starting value is saved so the test holds whichever sound setting earlier tests
        // left.
        boolean sound = ApplicationMidlet.isSoundOn;
        options.keyPressed(-5);
        assertEquals(!sound, ApplicationMidlet.isSoundOn);
        // y = 320 / 2 - 320 / 8 + 1 = 160 - 40 + 1 = 121, one pixel inside a row starting at 120;
        // the release there toggles sound back.
        options.pointerReleased(120, 320 / 2 - 320 / 8 + 1);
        assertEquals(sound, ApplicationMidlet.isSoundOn);
        options.keyPressed(-7);
        Emulator.waitFor("the menu", () -> Emulator.current() == menu);
    }

    @Test
    public void zzExitEndsTheMidlet() throws Exception {
        // Ending the MIDlet leaves no menu to return to, which is why NAME_ASCENDING and the zz
        // prefix put this test last.
        tapItem(2);
        menu.keyPressed(-7);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
