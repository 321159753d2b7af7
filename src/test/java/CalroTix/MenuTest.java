package CalroTix;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static ApplicationMidlet midlet;

    @BeforeClass
    public static void startGame() throws Exception {
        midlet = (ApplicationMidlet) Emulator.start("CalroTix.ApplicationMidlet");
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        assertTrue(Emulator.current() instanceof GameCanvas);
        assertEquals(240, Config.screenWidth);
        assertEquals(320, Config.screenHeight);
    }
}
