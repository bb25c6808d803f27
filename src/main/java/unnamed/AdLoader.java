package unnamed;

import com.bridero._2048puzzle.VservManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdLoader implements Runnable {

	/**
	 * Held as Object and cast to AdListener at each callback, so a listener of another type fails
	 * only when a callback runs.
	 */
	private Object listener;
	private String type;
	private Image image;

	private boolean running = false;
	public boolean hasAction = false;
	private String actionType;
	/**
	 * Static, so the context header from one ad response is sent with later ad requests from every
	 * loader.
	 */
	private static String sessionContext;

	private Thread thread;
	/**
	 * Trimmed response lines; null until the first reply is parsed.
	 */
	private String[] fields;

	// volatile: start() sets it after the loader thread is already polling
	private volatile boolean loadPending = false;
	/**
	 * Set by parseResponse on the loader thread and consumed by run() on that same thread.
	 */
	private boolean loadImage = false;

	public AdLoader(Object listener) {
		this.listener = listener;
	}

	public final String getType() {
		return type;
	}

	/**
	 * A reply with fewer than three lines throws here; fetch catches it and reports a failure.
	 */
	private void parseResponse() {
		if (fields[2] != null && fields[2].trim().length() != 0) {
			hasAction = true;
			if (fields[2].startsWith("http://"))
				actionType = "wap";
			else if (fields[2].startsWith("tel:")
					|| fields[2].startsWith("wtai://wp/mc;"))
				actionType = "voice call";
			else if (fields[2].startsWith("sms:")
					|| fields[2].startsWith("smsto:"))
				actionType = "sms";
		}

		if (fields[0] != null && fields[0].trim().length() != 0) {
			if (fields[0].equals("image")) {
				if (fields[1] == null || fields[1].trim().length() == 0)
					return;
				type = "image";
				loadImage = true;
			} else if (fields[0].equals("text")) {
				if (fields[1] == null || fields[1].trim().length() == 0)
					return;
				type = "text";
				// A text ad needs no second fetch, so the trackers fire and the listener is told
				// at once.
				sendTrackers();
				((AdListener) listener).onAdLoaded(this);
				running = false;
			}
		}
	}

	/**
	 * Each call starts a new thread; the flags are reset after it starts, with loadPending last so
	 * run() finds the others already cleared.
	 */
	public final void start() {
		running = true;
		thread = new Thread(this);
		thread.start();

		hasAction = false;
		loadImage = false;
		loadPending = true;
	}

	private void onFailure() {
		((AdListener) listener).onAdFailed();
		running = false;
	}

	/**
	 * fetchCase 0 is the ad request, 1 the image and 2 a tracker.
	 */
	private void fetch(String url, int fetchCase) {
		HttpConnection con = null;
		InputStream in = null;
		OutputStream os = null;

		String tempUrl = "";
		String tempPostData = "";

		// The query moves into the POST body and the URL keeps its path plus "?" and the app id:
		// base?ua=X&sw=240 becomes base?ID with body ua=X&sw=240.
		if (fetchCase == 0) {
			tempUrl = url.substring(0, url.indexOf("?"));
			tempUrl += "?" + AdRequestCanvas.appId;
			tempPostData = url.substring(url.indexOf("?") + 1);
		}

		try {
			while (true) {
				if (fetchCase == 0) {
					con = (HttpConnection) Connector.open(tempUrl,
							Connector.READ_WRITE);
				} else {
					con = (HttpConnection) Connector.open(url,
							Connector.READ_WRITE);
				}

				if (fetchCase == 0) {
					if (sessionContext != null
							&& sessionContext.trim().length() != 0)
						con.setRequestProperty("X-VSERV-CONTEXT",
								sessionContext);
					con.setRequestMethod(HttpConnection.POST);
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					con.setRequestProperty("Content-length",
							tempPostData.getBytes().length + "");
					os = con.openOutputStream();
					os.write(tempPostData.getBytes());
				}

				int rc = -1;
				// Redirects reopen the Location target; for the ad request the POST is repeated
				// against it.
				if ((rc = con.getResponseCode()) == HttpConnection.HTTP_TEMP_REDIRECT
						|| rc == HttpConnection.HTTP_MOVED_TEMP
						|| rc == HttpConnection.HTTP_MOVED_PERM) {
					url = con.getHeaderField("location");
					tempUrl = url;
					if (os != null)
						os.close();
					con.close();
				} else if (rc == HttpConnection.HTTP_OK && fetchCase != 2) {
					break;
				} else {
					// a tracker ends here; a failed ad or image request ends the loader
					if (fetchCase != 2)
						onFailure();
					return;
				}
			}
			if (fetchCase == 0 && con.getHeaderField("X-VSERV-CONTEXT") != null)
				sessionContext = con.getHeaderField("X-VSERV-CONTEXT");

			in = con.openInputStream();
			// The buffer is sized from the reported content length and filled by repeated reads
			// until it is full.
			byte[] data = new byte[(int) con.getLength()];

			for (int index = 0; index != data.length;) {
				int readTemp = in.read(data, index, data.length - index);
				index += readTemp;
			}

			if (fetchCase == 0) {
				String asString = new String(data);
				if (asString.trim().length() == 0) {
					onFailure();
				} else {
					// Lines are split on \n and trimmed, so \r\n endings parse the same.
					fields = splitString(asString, "\n");
					parseResponse();
				}
			} else if (fetchCase == 1) {
				image = Image.createImage(data, 0, data.length);
				sendTrackers();
				((AdListener) listener).onAdLoaded(this);
				running = false;
			}
		} catch (Exception e) {
			// a tracker that fails leaves the ad loaded
			if (fetchCase != 2)
				onFailure();
		} finally {
			try {
				if (in != null)
					in.close();
				if (os != null)
					os.close();
				if (con != null)
					con.close();

				// If closing fails, onAdFailed is called even for a tracker or after a successful
				// load.
				System.gc();
			} catch (Exception e) {
				onFailure();
			}
		}
	}

	/**
	 * The stored target is used only after a load; any exception here is absorbed, so a bad target
	 * does nothing.
	 */
	public final void performAction() {
		try {
			// tel:555 dials 555, the text after the last colon; the wtai form dials the text after
			// the last semicolon.
			if (actionType.equals("voice call")) {
				if (fields[2] == null || fields[2].trim().length() == 0)
					return;
				else if (fields[2].startsWith("tel:"))
					dialNumber(fields[2].substring(fields[2].lastIndexOf(':') + 1));
				else if (fields[2].startsWith("wtai://wp/mc;"))
					dialNumber(fields[2].substring(fields[2].lastIndexOf(';') + 1));
				else
					return;
			} else if (actionType.equals("sms")) {
				// For sms:555?body=HI the address is 555, between the last colon and the last ?,
				// and the body is HI, after the last =; a target without ? throws and nothing is
				// sent.
				if (fields[2] == null || fields[2].trim().length() == 0)
					return;
				else
					sendSms(fields[2].substring(fields[2].lastIndexOf('=') + 1),
							fields[2].substring(
									fields[2].lastIndexOf(':') + 1,
									fields[2].lastIndexOf('?')));

			} else if (actionType.equals("wap")) {
				if (fields[2] != null && fields[2].trim().length() != 0)
					openUrl(fields[2].trim());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Always returns at least one element: "a\nb\n" gives a, b and an empty string, and an empty
	 * input gives one empty string.
	 */
	private static String[] splitString(String src, String deli) {
		Vector dividedWords = new Vector();
		String tempStr = src;

		int lastIndex = tempStr.indexOf(deli);

		while (lastIndex >= 0) {
			dividedWords.addElement(tempStr.substring(0, lastIndex));
			tempStr = tempStr.substring(lastIndex + deli.length());
			lastIndex = tempStr.indexOf(deli);
		}

		dividedWords.addElement(tempStr);

		String[] words = new String[dividedWords.size()];
		if (dividedWords.size() > 0) {
			for (int i = 0; i < dividedWords.size(); i++) {
				words[i] = ((String) dividedWords.elementAt(i)).trim();
			}
		}

		return words;
	}

	private void sendTrackers() {
		try {
			if (fields[7] != null && fields[7].trim().length() != 0)
				fetch(fields[7].trim(), 2);

			if (fields[8] != null && fields[8].trim().length() != 0) {
				String[] urls = splitString(fields[8].trim(), ",");

				for (int i = 0; i < urls.length; i++)
					fetch(urls[i].trim(), 2);
			}
		} catch (Exception e) {

		}
	}

	private static void dialNumber(String str) {
		try {
			// platformRequest returns true when the MIDlet must exit before the request can run;
			// only then is the end ad shown.
			boolean flag = AdRequestCanvas.midlet.platformRequest("tel:" + str);
			if(!flag)
				return;
			
			Display.getDisplay(AdRequestCanvas.midlet).setCurrent(null);
			
			vservMidlet = AdRequestCanvas.midlet;
			// The static flag lets only the first dial or URL request in a run show the end ad.
			if(isEndInstanceRunning)
				return;
			
			isEndInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId", "086ef713");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdResource",
			"Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens",
			"352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate",
			"staticAd_end.txt");
			configHashTable.put("showAds", "true");
			new VservManager(vservMidlet, configHashTable).showAtEnd();
			
		} catch (Exception e) {

		}
	}

	private static void openUrl(String str) {
		try {
			boolean flag = AdRequestCanvas.midlet.platformRequest(str);
			if(!flag)
				return;
			
			// Same end-ad path as dialNumber, but the display is not cleared first.
			vservMidlet = AdRequestCanvas.midlet;
			if(isEndInstanceRunning)
				return;
			
			isEndInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId", "086ef713");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdResource",
			"Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens",
			"352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate",
			"staticAd_end.txt");
			configHashTable.put("showAds", "true");
			new VservManager(vservMidlet, configHashTable).showAtEnd();
			
		} catch (Exception e) {

		}
	}

	/**
	 * Errors while opening or sending are swallowed, so the caller learns nothing of the result.
	 */
	private static void sendSms(String body, String address) {
		String _address = "sms://" + address;
		try {
			MessageConnection mc = (MessageConnection) Connector.open(_address);
			TextMessage txtMessage = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);

			txtMessage.setPayloadText(body);
			mc.send(txtMessage);

			if (mc != null)
				mc.close();
		} catch (Exception e) {

		}
	}

	public final Object getContent() {
		if (type.equals("image"))
			return image;
		else
			return fields[4].trim();
	}

	@Override
	public final void run() {
		try {
			while (running) {
				if (loadPending) {
					fetch(AdRequestCanvas.adUrl, 0);
					loadPending = false;
				}

				if (loadImage) {
					fetch(fields[1].trim(), 1);
					loadImage = false;
				}
			}
		} catch (Exception e) {
			onFailure();
		}
	}
	
	
	/**
	 * Shared by dialNumber and openUrl; isEndInstanceRunning stays true once set.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;
	
}
