package CalroTix;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts a MIDlet in MicroEmulator's headless mode in this JVM, on a 240x320 device with its
 * record stores in memory, and records the URLs the MIDlet asks the platform to open.
 */
public final class Emulator {

    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    public static final List<String> opened = new ArrayList<String>();

    static {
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

    public static MIDlet start(String midletClass) throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
            midletClass});
        waitFor("the MIDlet to show a screen", () -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midletClass)
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits up to ten seconds for the condition, then fails. */
    public static void waitFor(String what, Condition condition) throws Exception {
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

    public interface Condition {
        boolean holds() throws Exception;
    }
}
