/*
 * Marks the midlet as initialised, then shows the pending item on it if one exists.
 */
package CalroTix;

final class InitTask implements Runnable
{

    private final MainMidlet midlet;

    InitTask(MainMidlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        MainMidlet.setInitialized(this.midlet, true);
        if (MainMidlet.getPending(this.midlet) != null)
        {
            MainMidlet.showPending(this.midlet, MainMidlet.getPending(this.midlet));
        }

    }
}
