package CalroTix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: builds the main menu, the purchase helper and the game canvas, and switches
 * between them.
 */
public class ApplicationMidlet extends MIDlet {

    public static boolean isSoundOn = true;
    private Display display;
    private GameCanvas gameCanvas;
    private MainMidlet mainMidlet;
    TankWarCanvas tankWarCanvas;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes from a pause, so the null check builds the
        // screens only on the first call.
        if (display == null) {
            display = Display.getDisplay(this);
            // The menu canvas sets Config from its full-screen size before any game class loads.
            gameCanvas = new GameCanvas(this);
            mainMidlet = new MainMidlet(this);
            // mainMidlet must exist before this line because the game canvas receives it.
            tankWarCanvas = new TankWarCanvas(this, mainMidlet);
            StartMenuScreen();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void StartMenuScreen() {
        GameCanvas.state = GameCanvas.STATE_MENU;
        display.setCurrent(gameCanvas);
    }

    /**
     * Shows the game canvas in the given state: the character select screen or the options.
     */
    final void showGameScreen(int state) {
        // gameState is static and is set before the canvas is shown, so its first paint already
        // sees the new state.
        TankWarCanvas.gameState = state;
        display.setCurrent(tankWarCanvas);
    }

    final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
