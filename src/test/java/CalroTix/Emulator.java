package CalroTix;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import adserver.AdServer;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts a MIDlet in MicroEmulator's headless mode in this JVM, on a 240x320 device with its
 * record stores in memory, and records the URLs the MIDlet asks the platform to open. The ad
 * server stand-in runs on a free loopback port, reached through the HTTP proxy setting.
 */
public final class Emulator {

    /**
     * Must match MicroEmulator's message text exactly, or no URL is ever recorded; the URL is
     * whatever follows this prefix.
     */
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    /**
     * Shared by every test and MIDlet in this JVM. Guard it by synchronizing on the list itself,
     * because the listener adds to it on the emulator's thread while tests read it. Tests clear it
     * before waiting for a URL that must be new.
     */
    public static final List<String> opened = new ArrayList<String>();
    public static AdServer adServer;

    static {
        // Registered once, when the class loads, so every MIDlet started later in this JVM is
        // covered.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                if (text != null && text.startsWith(REQUEST)) {
                    synchronized (opened) {
                        opened.add(text.substring(REQUEST.length()));
                    }
                }
            }
        });
    }

    private Emulator() {
    }

    /** Starts the ad server stand-in, once, and points the HTTP proxy setting at it. */
    public static void startAdServer() throws Exception {
        // Later calls change nothing. After stop() the field stays non-null, so the server is
        // never started again in this JVM.
        if (adServer == null) {
            // Port 0 gives a free port, and the actual port is read back for the proxy setting.
            adServer = AdServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(adServer.getPort()));
        }
    }

    public static MIDlet start(String midletClass) throws Exception {
        startAdServer();
        // With the system class loader, the MIDlet's classes are the ones on the test class path.
        // Without it, the tests' casts and their reads of static game fields would fail.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
            midletClass});
        // Checking the class name keeps an earlier MIDlet that is still current from satisfying
        // the wait.
        waitFor("the MIDlet to show a screen", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midletClass)
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the same MIDlet again in the same emulator, with the same record stores. */
    public static MIDlet restart(MIDlet old) throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // This is why the old instance is passed in: the wait ends only on a new instance of the
        // same class that shows a screen.
        waitFor("the MIDlet to start again", () -> MIDletBridge.getCurrentMIDlet() != old
                && MIDletBridge.getCurrentMIDlet().getClass() == old.getClass()
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Chooses the command with this label on the current screen, as a user does. */
    public static void choose(String label) throws Exception {
        Displayable screen = current();
        // MIDP's Displayable exposes no getter for its commands, so the list is read by reflection
        // with access forced.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector<?>) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                // Sent through the display so the MIDlet's command listener gets it as it would
                // from the device.
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, screen);
                return;
            }
        }
        // The first command with the label wins. Fails if none matches.
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Waits up to ten seconds for the condition, then fails. */
    public static void waitFor(String what, Condition condition) throws Exception {
        // The condition is always tested at least once and then every 20 ms. An exception from it
        // ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the given URL to be asked of the platform. */
    public static void waitForOpened(String url) throws Exception {
        waitFor("a request to open " + url, () -> {
            synchronized (opened) {
                return opened.contains(url);
            }
        });
    }

    /**
     * Unlike Supplier, holds() may throw, so conditions can use reflection or blocking calls.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }
}
