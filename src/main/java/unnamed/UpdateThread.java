/*
 * When started as a thread, this calls AdManager.fetchUserAgent for its manager and ignores any
 * Exception.
 */
package unnamed;

final class UpdateThread extends Thread {
	private final AdManager manager;

	UpdateThread(AdManager manager) {
		this.manager = manager;
	}

	public final void run() {
		try {
			AdManager.fetchUserAgent(this.manager);
		} catch (Exception e) {
			// failures are ignored
		}
	}
}
