/*
 * Shows a form whose three commands drive an AdManager: Get New Ads clears the form and starts a
 * fetch, Click opens the URL of the last ad shown, and exit ends the MIDlet. The class implements
 * AdListener, so fetched ads arrive in adsReceived, which fills the form and stores the click URL,
 * while adsReceivedError leaves the form as it is.
 */
package src.com.moonglabs;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdManager;

public class MoonglabsAdsTest extends MIDlet implements CommandListener, AdListener {
	private Display display;
	public Form form;
	private Command getAdsCommand;
	private Command clickCommand;
	private Command exitCommand;
	private AdManager adManager = null;
	/**
	 * Set from each received ad and read only by the Click command.
	 */
	private String clickUrl = null;

	public MoonglabsAdsTest(){

		// Built once in the constructor, passing this object in two argument positions along with
		// a 240 by 320 size.
		adManager = new AdManager(this, //enter your moonglabs user
				"your_moonglabs_user", 240, 320, this, "Other", "true");
		form = new Form("Get Ads");		
		getAdsCommand = new Command("Get New Ads", Command.OK, 2);
		clickCommand = new Command("Click", Command.ITEM, 2);
		exitCommand = new Command("exit", Command.EXIT, 2);
	}

	public void startApp(){
		display = Display.getDisplay(this);
		form.append("Moonglabs");
		form.addCommand(getAdsCommand);
		form.addCommand(clickCommand);	
		form.addCommand(exitCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
	}

	public void pauseApp(){

	}

	public void destroyApp(boolean unconditional){
		notifyDestroyed();
	}

	public void commandAction(Command command, Displayable displayable){
		if (command == getAdsCommand){
			// Clearing first leaves the form empty until the next result is appended.
			form.deleteAll();
			adManager.startFetch();
		}
		else if(command == clickCommand){
			// clickUrl stays null until an ad has been received, and then there is nothing to open
			if (clickUrl != null) {
				adManager.launchUrl(clickUrl);
			}
		}
		else if(command == exitCommand){
			destroyApp(true);
		}
	}

	/**
	 * Shows the image when one is present and the text otherwise; element 2 is not read.
	 */
	public void adsReceived(Vector v) {
		try{
			// element 0: image, 1: click url, 3: text
			Image image = (Image) v.elementAt(0);
			String text = (String) v.elementAt(3);
			form.deleteAll();
			if (image != null) {
				form.append(image);
			}
			else{
				form.append(text);
			}
			// Kept so that a later Click opens this ad.
			clickUrl = (String)v.elementAt(1);
			form.append(AdManager.userAgent);
			form.append("image size "+image.getHeight());
			display.setCurrent(form);
		}
		catch(Exception ex ){

		}
	}

	public void adsReceivedError(int errorCode) {

	}
}
