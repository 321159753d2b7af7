/*
 * Loads the blast sound once into a prefetched player and replays it from the start on each play
 * call; errors are printed, not thrown.
 */
package CalroTix;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The blast sound, played from its resource through an MMAPI player; failures are only printed.
 */
public final class GameLoop {

    private Player player;

    public GameLoop() {
        try {
            InputStream in = getClass().getResourceAsStream("/res/sound/blast.wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void play() {
        try {
            // Stopping and rewinding first lets a new blast restart a sound that is still playing.
            player.stop();
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
