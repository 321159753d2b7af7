package unnamed;

/**
 * Background thread that runs the user-agent lookup so the caller is not blocked.
 */
final class UpdateThread extends Thread {
	private final AdManager loop;

	UpdateThread(AdManager loop) {
		this.loop = loop;
	}

	public final void run() {
		try {
			// Any exception is swallowed here, so a failed lookup simply produces no result.
			AdManager.fetchUserAgent(this.loop);
		} catch (Exception e) {
			// failures are ignored
		}
	}
}
