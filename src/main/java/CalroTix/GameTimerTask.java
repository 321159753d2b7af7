package CalroTix;

import java.util.TimerTask;

/**
 * Game tick: advances the ready image, then repaints and waits for the paint, like RepaintTask.
 */
final class GameTimerTask extends TimerTask {

    private final TankWarCanvas canvas;

    GameTimerTask(TankWarCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.tickReady();
        canvas.repaint();
        // serviceRepaints blocks until the paint finishes, so ticks never run ahead of drawing.
        canvas.serviceRepaints();
    }
}
