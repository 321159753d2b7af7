package unnamed;

/**
 * Background thread that fetches one ad, so the caller is not blocked.
 */
final class AdFetchThread extends Thread {
	private final AdManager manager;

	AdFetchThread(AdManager manager) {
		this.manager = manager;
	}

	public final void run() {
		// The fetch runs on this thread, not the caller's.
		AdManager.loadAds(this.manager);
	}
}
