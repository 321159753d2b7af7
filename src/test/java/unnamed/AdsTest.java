/*
 * Runs the ad library's test MIDlet against the local ad server, which Emulator.startAdServer
 * reaches through the proxy settings. Methods run in name order: a checks the user agent stored at
 * start-up, b shows and clicks an ad, d stops the server, so later tests run without it, and f
 * ends the MIDlet. field opens private static fields of AdManager by reflection, so tests can
 * clear its state between steps.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import CalroTix.Emulator;
import src.com.moonglabs.MoonglabsAdsTest;

/**
 * The ad library through its test MIDlet: user agent, fetch, show, click; no ad; no server; exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    /**
     * Requests to this host go through the HTTP proxy setting to the local server.
     */
    private static final String BASE = "http://api.adserver.example/Advertisement/1.1/";
    private static MoonglabsAdsTest midlet;

    /** What the device's browser does when the library asks it to open SetUserAgent. */
    private static void browserSetsUserAgent(String agent) throws Exception {
        // Acts as the device browser: the server stores this request's User-Agent header for model
        // MicroEmulator, and closing the stream ends the exchange.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "SetUserAgent?model=MicroEmulator")
                .openConnection();
        connection.setRequestProperty("User-Agent", agent);
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The agent is stored before the MIDlet starts, so the MIDlet's own lookup finds it.
        Emulator.startAdServer();
        browserSetsUserAgent("Phone/1.0 Browser");
        midlet = (MoonglabsAdsTest) Emulator.start("src.com.moonglabs.MoonglabsAdsTest");
    }

    private static Field field(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aUserAgentIsLookedUpForTheModelAndKeptInStorage() throws Exception {
        // The library keeps the agent URL-encoded ("/" as %2F, space as %20), while storage holds
        // the raw text.
        Emulator.waitFor("the user agent", () -> AdManager.userAgent.length() > 0);
        assertEquals("Phone%2F1.0%20Browser", AdManager.userAgent);
        assertEquals("Phone/1.0 Browser", Storage.getValue("deviceuseragent"));

        // The server now holds a different agent and both fields are cleared, so a fresh fetch
        // must still take the stored "Phone/1.0 Browser" and not the server's "Other/2.0".
        browserSetsUserAgent("Other/2.0");
        AdManager.userAgent = "";
        field("userAgentHeader").set(null, "");
        AdManager.fetchUserAgent(new AdManager(midlet, "x", 240, 50, null, "Other", ""));
        assertEquals("the stored agent is read, not the server's", "Phone%2F1.0%20Browser", AdManager.userAgent);
        assertEquals("and sent with downloads", "Phone/1.0 Browser", field("userAgentHeader").get(null));
    }

    @Test
    public void bGetNewAdsShowsTheAdAndClickOpensIt() throws Exception {
        Form form = midlet.form;
        Emulator.choose("Get New Ads");
        // Three form items come back: a 240x320 image, the encoded user agent and a size line.
        Emulator.waitFor("the ad", () -> form.size() == 3);
        ImageItem ad = (ImageItem) form.get(0);
        assertEquals(240, ad.getImage().getWidth());
        assertEquals(320, ad.getImage().getHeight());
        assertEquals("Phone%2F1.0%20Browser", ((StringItem) form.get(1)).getText());
        assertEquals("image size 320", ((StringItem) form.get(2)).getText());

        Emulator.choose("Click");
        Emulator.waitForOpened(BASE + "Click?aid=your_moonglabs_user");
    }

    @Test
    public void cWithoutAnApplicationIdNoAdIsFound() throws Exception {
        final Vector<Object> result = new Vector<Object>();
        // An empty application id makes the server answer that no ad was found; the listener then
        // gets an empty Vector, not an error code.
        AdManager manager = new AdManager(midlet, "", 240, 50, new AdListener() {
            public void adsReceived(Vector ads) {
                result.add(ads);
            }

            public void adsReceivedError(int errorCode) {
                result.add(errorCode);
            }
        }, "Other", "");
        manager.startFetch();
        Emulator.waitFor("the answer", () -> result.size() == 1);
        assertEquals(new Vector<Object>(), result.get(0));
    }

    @Test
    public void dWithoutAServerTheFormStaysEmpty() throws Exception {
        // Once the server stops, the form is cleared, stays empty after a further second, and no
        // other screen replaces it.
        Emulator.adServer.stop();
        Form form = midlet.form;
        Emulator.choose("Get New Ads");
        Emulator.waitFor("the form to clear", () -> form.size() == 0);
        Thread.sleep(1000);
        assertEquals(0, form.size());
        assertSame(form, Emulator.current());
    }

    @Test(timeout = 5000)
    public void eTheConstructorDoesNotWaitForASlowLookup() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // This socket is never accepted from, so a lookup sent through it gets no answer; the 5000
        // ms timeout fails the test if the constructor waits for one.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Storage.setValue("deviceuseragent", "");
            // Clearing the stored agent and the count makes the constructor start a lookup.
            field("userAgentFetchCount").set(null, 0);
            new AdManager(midlet, "x", 240, 50, null, "Other", "");
        } finally {
            // Restored even if the constructor throws, so test f still uses the real proxy port.
            System.setProperty("http.proxyPort", port);
            silent.close();
        }
    }

    @Test
    public void fExitEndsTheMidlet() throws Exception {
        // The label is lowercase here, and choose matches labels exactly.
        Emulator.choose("exit");
        Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
