package CalroTix;

/**
 * Screen size of the full-screen canvas, set once at start before any game class reads it.
 */
public final class Config {

    /**
     * Zero until the GameCanvas constructor sets them; classes that copy them into statics must
     * load after that.
     */
    public static int screenWidth;
    public static int screenHeight;

    private Config() {
    }
}
