/*
 * Shows the main menu or the help screen on a full-screen canvas, with an ad banner along the top
 * and bottom edges. The constructor records the screen size in Config, starts a repaint timer and
 * the first ad fetch. adsReceived stores each fetched image and link in static fields that other
 * screens also draw. While state is STATE_HELP, input goes to HelpScreen; otherwise it moves the
 * menu selection, and choose acts on the chosen item.
 */
package CalroTix;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * The main menu (Start Game, Options, Help, Exit) and the help screen, between the two ad
 * banners. It fetches the banners every other screen draws.
 */
public final class GameCanvas extends Canvas implements AdListener {

    /**
     * Static and shared: ApplicationMidlet resets state to STATE_MENU each time it shows this
     * canvas, and paint and input branch on it.
     */
    public static int STATE_MENU = 0;
    public static int STATE_HELP = 1;
    public static int state = STATE_MENU;
    public static Image topBanner;
    public static Image bottomBanner;
    public static String topUrl;
    public static String bottomUrl;
    private static final String[] ITEMS = {"Start Game", "Options", "Help", "Exit"};
    private ApplicationMidlet midlet;
    private HelpScreen helpScreen;
    private AdManager adManager;
    private int adsFetched = 0;
    private int selected = 0;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Timer timer = new Timer();

    GameCanvas(ApplicationMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Full-screen mode is set before the size is read so Config gets the whole display;
        // classes that copy Config into static fields when they load depend on this having run
        // first.
        Config.screenWidth = getWidth();
        Config.screenHeight = getHeight();
        helpScreen = new HelpScreen(this);
        // Repaints every 90 ms after a 100 ms delay through RepaintTask.
        timer.schedule(new RepaintTask(this), 100L, 90L);
        // Two fetches, one after the other: the first fills the top banner, the second the bottom.
        adManager = new AdManager(midlet, "CalroTix", Config.screenWidth, 50, this, "Other", "true");
        adManager.startFetch();
    }

    /**
     * A vector of fewer than two elements leaves image and url null, which clears that banner.
     * Only the first call fills the top banner and starts the second fetch; every later call
     * overwrites the bottom one. Errors go to adsReceivedError, which neither counts nor fetches
     * again.
     */
    public final void adsReceived(Vector ads) {
        Image image = null;
        String url = null;
        if (ads.size() > 1) {
            image = (Image) ads.elementAt(0);
            url = (String) ads.elementAt(1);
        }
        if (++adsFetched == 1) {
            topBanner = image;
            topUrl = url;
            adManager.startFetch();
        } else {
            bottomBanner = image;
            bottomUrl = url;
        }
    }

    public final void adsReceivedError(int errorCode) {
        System.out.println("Ad fetch failed: " + errorCode);
    }

    final void openAdLink() {
        open(topUrl);
    }

    private void open(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int itemTop() {
        // Centres the item block vertically: with a screen height of 320 and a 16 px font, rows
        // are 26 px, the block is 104 px and the first row starts at 160 - 52 = 108.
        return Config.screenHeight / 2 - ITEMS.length * rowHeight() / 2;
    }

    int rowHeight() {
        return font.getHeight() + 10;
    }

    protected final void paint(Graphics g) {
        int width = Config.screenWidth;
        int height = Config.screenHeight;
        g.setClip(0, 0, width, height);
        g.setColor(0x191919);
        g.fillRect(0, 0, width, height);
        if (topBanner != null) {
            // The top banner's bottom edge sits at 50 - adOffset and the bottom banner starts at
            // height - 50 + adOffset, the same lines pointerReleased uses to route taps.
            g.drawImage(topBanner, 0, 50 - TankWarCanvas.adOffset, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (bottomBanner != null) {
            g.drawImage(bottomBanner, 0, height - 50 + TankWarCanvas.adOffset, Graphics.TOP | Graphics.LEFT);
        }
        if (state == STATE_HELP) {
            helpScreen.paint(g);
        } else {
            g.setFont(font);
            for (int i = 0; i < ITEMS.length; i++) {
                int y = itemTop() + i * rowHeight();
                if (i == selected) {
                    g.setColor(246, 234, 46);
                    // The highlight starts at a sixth of the width and spans two thirds, so it is
                    // centred: on a 240 px screen it runs from 40 to 200.
                    g.fillRect(width / 6, y, width - width / 3, rowHeight() - 2);
                    g.setColor(0x191919);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawString(ITEMS[i], width / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (state == STATE_HELP) {
            helpScreen.handleCommand(keyCode);
        } else if (keyCode == -1) {
            // Adding ITEMS.length keeps the remainder non-negative, so moving back from item 0
            // wraps to item 3, Exit.
            selected = (selected + ITEMS.length - 1) % ITEMS.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % ITEMS.length;
        } else if (keyCode == -5) {
            choose(selected);
        }
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        if (state == STATE_HELP) {
            helpScreen.handlePointer(x, y);
        } else if (y < 50 - TankWarCanvas.adOffset) {
            openAdLink();
        } else if (y >= Config.screenHeight - 50 + TankWarCanvas.adOffset) {
            open(bottomUrl);
        } else if (y >= itemTop() && y < itemTop() + ITEMS.length * rowHeight()) {
            // Row index from the tap offset: with the block at 108 and 26 px rows, a tap at y =
            // 140 gives 32 / 26 = 1, Options.
            selected = (y - itemTop()) / rowHeight();
            choose(selected);
        }
        repaint();
    }

    /**
     * Items 0 and 1 switch to TankWarCanvas in its select or options state, 2 stays here in help,
     * and any other value exits.
     */
    private void choose(int item) {
        if (item == 0) {
            midlet.showGameScreen(TankWarCanvas.stateSelect);
        } else if (item == 1) {
            midlet.showGameScreen(TankWarCanvas.stateOptions);
        } else if (item == 2) {
            state = STATE_HELP;
        } else {
            midlet.exit();
        }
    }
}
