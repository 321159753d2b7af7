/*
 * Timer task that requests a repaint and then waits until the pending paint has finished.
 */
package CalroTix;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{

    private GameCanvas canvas;

    public RepaintTask(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public final void run()
    {
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }
}
