package unnamed;

import java.util.Vector;

/**
 * Receives the result of an ad fetch: image, click URL, beacon URL and text, or an error code.
 */
public interface AdListener {
	/**
	 * GameCanvas reads index 0 as the Image and index 1 as the click URL String.
	 */
	public abstract void adsReceived(Vector ads);

	public abstract void adsReceivedError(int errorCode);
}
