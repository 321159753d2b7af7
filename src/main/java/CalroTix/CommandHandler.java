/*
 * Listens for two commands on a displayable. The ok command asks the midlet's payment object to
 * open its link, and the exit command destroys the midlet. Failures while opening the link are
 * printed and otherwise ignored.
 */
package CalroTix;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandHandler implements CommandListener
{

    private final Command okCommand;
    private final Command exitCommand;
    private final MainMidlet midlet;

    CommandHandler(MainMidlet midlet, Command okCommand, Command exitCommand)
    {
        this.midlet = midlet;
        this.okCommand = okCommand;
        this.exitCommand = exitCommand;
    }

    /**
     * Compares by reference, so it reacts only to the exact Command instances given to the
     * constructor. Any other command is ignored.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == this.okCommand)
        {
            try
            {
                MainMidlet.getPayment(this.midlet).openLink();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        if (command == this.exitCommand)
        {
            MainMidlet.getMidlet(this.midlet).notifyDestroyed();
        }

    }
}
