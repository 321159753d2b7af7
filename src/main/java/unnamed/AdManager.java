/*
 * Fetches one advertisement for a MIDlet over HTTP and reports it to an AdListener. The
 * constructor stores the request parameters and, for the first instance only, starts a thread that
 * loadAds later waits for. loadAds posts a form to the ad server, parses the JSON reply, downloads
 * the ad image and hands the listener a Vector of image, click URL, beacon URL and text. The two
 * static user-agent fields are shared by every instance: download sends the raw one as a header
 * and postRequest sends the encoded one as a form field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdManager {
	private Thread userAgentThread;
	private Thread adThread;
	private String adsUrl;
	private String userAgentUrl;
	private String setUserAgentUrl;
	private int width;
	private int height;
	private Image adImage;
	private String adUrl;
	private String applicationId;
	private MIDlet midlet;
	private String showAt;
	private String adFound;
	private String beaconUrl;
	/**
	 * URL-encoded user agent sent in the ad request; it starts empty and is replaced when
	 * fetchUserAgent succeeds.
	 */
	public static String userAgent;
	private static String userAgentHeader;
	private AdListener listener;
	private String adText;
	private String storageKey;
	private String appStore;
	private String wrapper;
	/**
	 * Counts started user-agent threads across all instances, so only the first constructed
	 * manager starts one.
	 */
	private static int userAgentFetchCount;
	private boolean userAgentFailed;

	public AdManager(MIDlet midlet, String applicationId, int width, int height, AdListener listener, String appStore, String wrapper) {
		this.adsUrl = "http://api.adserver.example/Advertisement/1.1/GetAds";
		this.userAgentUrl = "http://api.adserver.example/Advertisement/1.1/GetUserAgent?model=";
		this.setUserAgentUrl = "http://api.adserver.example/Advertisement/1.1/SetUserAgent?model=";
		// Defaults, each overwritten by the matching argument in the try block below.
		this.width = 240;
		this.height = 320;
		this.adImage = null;
		this.adUrl = "";
		this.applicationId = "";
		this.showAt = "";
		this.adFound = "";
		this.beaconUrl = "";
		this.listener = null;
		this.storageKey = "deviceuseragent";
		this.appStore = "other";
		this.wrapper = "";
		this.userAgentFailed = false;
		try {
			this.midlet = midlet;
			this.applicationId = applicationId;
			this.width = width;
			this.height = height;
			this.listener = listener;
			this.appStore = appStore;
			this.wrapper = wrapper;
			// Re-encoding does no harm because urlEncode leaves '%' and hex digits alone: "a-b"
			// becomes "a%2Db" and stays "a%2Db" on a second pass.
			AdManager.userAgent = urlEncode(AdManager.userAgent);
			if (AdManager.userAgentFetchCount == 0) {
				// Later instances keep userAgentThread null, so their loadAds does not wait and
				// uses whatever the static fields hold at that moment.
				this.userAgentThread = new UpdateThread(this);
				this.userAgentThread.start();
				++AdManager.userAgentFetchCount;
				System.out.println("Count of getUserAgentInThread = " + AdManager.userAgentFetchCount);
			}
		} catch (Exception ex) {
		}
	}

	public final void startFetch() {
		// Each call starts a new AdFetchThread for this manager and returns without waiting for
		// it.
		this.adThread = new AdFetchThread(this);
		this.adThread.start();
	}

	private static String urlEncode(final String url) {
		final StringBuffer sb = new StringBuffer();
		// Only the six characters below are escaped; everything else, including '%', '&' and '=',
		// is copied as is, e.g. "a b:c" becomes "a%20b%3Ac". A null argument throws
		// NullPointerException here.
		for (int i = 0; i < url.length(); ++i) {
			switch (url.charAt(i)) {
				case '-': {
					sb.append("%2D");
					break;
				}
				case ' ': {
					sb.append("%20");
					break;
				}
				case '>': {
					sb.append("%3E");
					break;
				}
				case '<': {
					sb.append("%3C");
					break;
				}
				case '/': {
					sb.append("%2F");
					break;
				}
				case ':': {
					sb.append("%3A");
					break;
				}
				default: {
					sb.append(url.charAt(i));
					break;
				}
			}
		}
		return sb.toString();
	}

	private static String getJsonField(final JsonParser jp, final String id) {
		String result = "";
		try {
			// A JsonException turns into an empty string after its stack trace is printed.
			result = jp.getString(id);
		} catch (JsonException e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	private Image loadImage(final String adImageUrl) {
		Image image = null;
		System.out.println("10 " + adImageUrl);
		try {
			final byte[] img = download(adImageUrl);
			// A null download makes this line throw, so a failed transfer, like a failed decode,
			// ends in the catch below and the method returns null.
			System.out.println("11" + img.toString());
			// The check only logs; createImage is attempted whatever the first two bytes are.
			if (img[0] == -1 && img[1] == -40) {
				System.out.println("Image Length valid ");
			}
			System.out.println("12 1");
			image = Image.createImage(img, 0, img.length);
			System.out.println("12");
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		System.out.println("13");
		return image;
	}

	public final void launchUrl(final String url) {
		try {
			// Asks the device to open the URL; if no handler exists the exception is printed and
			// nothing else happens.
			this.midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	private byte[] postRequest(final String url) {
		byte[] data = null;
		HttpConnection connection = null;
		DataInputStream istream = null;
		OutputStream ostream = null;
		try {
			// A failed open is ignored and leaves the connection null
			try {
				connection = (HttpConnection) Connector.open(url);
			} catch (IOException ex) {
			} catch (Exception ex) {
			}
			if (connection != null) {
				// The method, header and body must all be set before getResponseCode, which sends
				// the request and moves the connection to its response side.
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				ostream = connection.openOutputStream();
				// Only the user agent is pre-encoded; application id, store and wrapper go into
				// the form body exactly as given.
				String urlInfo = "aid=" + this.applicationId;
				urlInfo += "&width=" + this.width;
				urlInfo += "&height=" + this.height;
				urlInfo += "&ua=" + AdManager.userAgent;
				urlInfo += "&AppStore=" + this.appStore;
				urlInfo += "&wrapper=" + this.wrapper;
				System.out.println(urlInfo);
				ostream.write(urlInfo.getBytes());
				// Any status other than 200 leaves data null, which loadAds treats as no ad.
				if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
					istream = connection.openDataInputStream();
					final int length = (int) connection.getLength();
					data = readBody(istream, length);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex2) {
			ex2.printStackTrace();
		} finally {
			try {
				if (ostream != null) {
					ostream.close();
				}
				if (istream != null) {
					istream.close();
				}
				if (connection != null) {
					connection.close();
				}
				System.gc();
			} catch (IOException ex3) {
				ex3.printStackTrace();
			}
		}
		return data;
	}

	private static byte[] download(final String url) {
		byte[] data = null;
		HttpConnection connection = null;
		DataInputStream is = null;
		try {
			// A failed open is ignored and leaves the connection null
			try {
				connection = (HttpConnection) Connector.open(url);
			} catch (IOException ex) {
			} catch (Exception ex) {
			}
			if (connection != null) {
				connection.setRequestMethod("GET");
				// userAgentHeader is set only by fetchUserAgent, so downloads made before it
				// succeeds send an empty User-Agent.
				connection.setRequestProperty("User-Agent", AdManager.userAgentHeader);
				int responseCode = connection.getResponseCode();
				String location = null;
				int count = 0;
				// Follow up to 5 redirects
				while (count < 5 && (responseCode == HttpConnection.HTTP_TEMP_REDIRECT || responseCode == HttpConnection.HTTP_MOVED_TEMP || responseCode == HttpConnection.HTTP_MOVED_PERM)) {
					// Each hop closes the old connection and repeats the GET with the same header
					// at the Location target.
					location = connection.getHeaderField("location");
					connection.close();
					System.gc();
					connection = (HttpConnection) Connector.open(location);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("User-Agent", AdManager.userAgentHeader);
					responseCode = connection.getResponseCode();
					++count;
				}
				// After five followed redirects a sixth redirect status fails this test, so the
				// method returns null instead of looping.
				if (responseCode == HttpConnection.HTTP_OK) {
					is = connection.openDataInputStream();
					final int length = (int) connection.getLength();
					data = readBody(is, length);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex2) {
			ex2.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.close();
				}
				System.gc();
			} catch (IOException ex3) {
				ex3.printStackTrace();
			}
		}
		return data;
	}

	// Reads the body in chunks, so memory grows only with the bytes actually received
	private static byte[] readBody(final DataInputStream in, final int length) throws IOException {
		// A length of -1 means the server sent no Content-Length, so the loop reads until end of
		// stream; any other negative value is rejected.
		if (length < -1) {
			throw new IOException("Invalid content length");
		}
		final ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		int remaining = length;
		while (length == -1 || remaining > 0) {
			// With a known length each read asks for at most what is still missing, e.g. 2500
			// bytes arrive as 1024, 1024 and 452; a length of 0 skips the loop and yields an empty
			// array.
			final int n = in.read(buffer, 0, length == -1 ? buffer.length : Math.min(buffer.length, remaining));
			if (n == -1) {
				if (length != -1) {
					// With a declared length, an early end of stream is an error, not a short
					// result.
					throw new EOFException();
				}
				break;
			}
			bytestream.write(buffer, 0, n);
			remaining -= n;
		}
		final byte[] result = bytestream.toByteArray();
		bytestream.close();
		return result;
	}

	private static void parseBeaconData(final String url) {
		try {
			System.out.println("parseBeaconData = " + url);
			// The response is only logged; a null download makes the String constructor throw,
			// which is caught and printed.
			final byte[] rawdata = download(url);
			final String response = new String(rawdata);
			System.out.println("Becon Resposce = " + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// One fetch at a time, so two fetches never mix the fields they fill
	static synchronized void loadAds(final AdManager adSystem) {
		final Vector res = new Vector();
		byte[] rawdata = null;
		String data = "";
		try {
			// the request sends the user agent, so it waits for the lookup the constructor started
			if (adSystem.userAgentThread != null) {
				adSystem.userAgentThread.join();
			}
			// A failed or non-200 post leaves data empty, and the listener then gets an empty
			// Vector.
			if ((rawdata = adSystem.postRequest(adSystem.adsUrl)) != null) {
				data = new String(rawdata);
			}
			// Requires a JSON object with content, so "{}" or an empty body is skipped and an
			// empty Vector is reported.
			if (data != null && data.startsWith("{") && data.length() > 2) {
				final String json = data;
				System.out.println("Json  new = " + data);
				data = null;
				adSystem.beaconUrl = "";
				try {
					final JsonParser jp = new JsonParser(json);
					adSystem.adUrl = getJsonField(jp, "url");
					final String imageUrl = getJsonField(jp, "image");
					getJsonField(jp, "type");
					adSystem.adText = getJsonField(jp, "text");
					adSystem.showAt = getJsonField(jp, "ShowAt");
					adSystem.adFound = getJsonField(jp, "isAdFound");
					adSystem.beaconUrl = getJsonField(jp, "BeaconURL");
					// The beacon call and the full-screen request below happen only when the image
					// loaded.
					adSystem.adImage = adSystem.loadImage(imageUrl);
					if (adSystem.adImage != null) {
						if (!adSystem.beaconUrl.equalsIgnoreCase("false") && !adSystem.beaconUrl.equalsIgnoreCase("")) {
							parseBeaconData(adSystem.beaconUrl);
						}
						if (adSystem.showAt.equalsIgnoreCase("full")) {
							// Requests the click URL when ShowAt is "full"; the response is not
							// stored.
							download(adSystem.adUrl);
						}
					}
				} catch (JsonException e) {
					System.out.println("Json Parser Ex");
					e.printStackTrace();
				} catch (Exception e3) {
					System.out.println("Json Parser Ex");
					e3.printStackTrace();
				}
				System.out.println("Json Parser end");
				// Element order is image, click URL, beacon URL, text; the image may be null if
				// its download failed.
				if (adSystem.adFound.equalsIgnoreCase("true")) {
					res.addElement(adSystem.adImage);
					res.addElement(adSystem.adUrl);
					res.addElement(adSystem.beaconUrl);
					res.addElement(adSystem.adText);
				}
			}
		} catch (Exception ex2) {
			// Exceptions outside the inner parse block, such as an interrupted join, report -1,
			// and adsReceived is then skipped.
			adSystem.listener.adsReceivedError(-1);
			return;
		}
		adSystem.listener.adsReceived(res);
	}

	static void fetchUserAgent(final AdManager adSystem) {
		try {
			// A non-empty stored value skips the network entirely and is used directly.
			String userAgent = Storage.getValue(adSystem.storageKey);
			if (userAgent.equalsIgnoreCase("")) {
				// The device model from the microedition.platform property is encoded and appended
				// as the model query value.
				final String model = urlEncode(System.getProperty("microedition.platform"));
				String getUserAgentUrl = adSystem.userAgentUrl + model;
				userAgent = "";
				final byte[] rawdata;
				if ((rawdata = download(getUserAgentUrl)) != null) {
					userAgent = new String(rawdata);
				} else {
					// Marks a transport failure, which suppresses the SetUserAgent request below.
					adSystem.userAgentFailed = true;
				}
				// A reply of "false" or an empty reply is not stored; when the download itself
				// worked, the device is asked to open the SetUserAgent URL. Either way the static
				// fields keep their previous values.
				if (userAgent.equalsIgnoreCase("false") || userAgent.equalsIgnoreCase("")) {
					if (!adSystem.userAgentFailed) {
						String setUserAgentUrl = adSystem.setUserAgentUrl + model;
						System.out.println("UA SET UA" + model);
						try {
							adSystem.midlet.platformRequest(setUserAgentUrl);
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
					}
					return;
				}
				// Only a real agent is cached, so the next start reads it from Storage without a
				// request.
				Storage.setValue(adSystem.storageKey, userAgent);
			}
			// the raw agent is the header for downloads, its encoded form goes into the ad request
			AdManager.userAgentHeader = userAgent;
			AdManager.userAgent = urlEncode(userAgent);
		} catch (Exception ex) {
		}
	}

	static {
		AdManager.userAgent = "";
		AdManager.userAgentHeader = "";
		AdManager.userAgentFetchCount = 0;
	}
}
