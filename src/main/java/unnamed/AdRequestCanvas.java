/*
 * Builds the ad request URL once, in the constructor, from device properties, screen size and
 * config entries, and publishes it with the MIDlet and app id in static fields that AdLoader
 * reads. The canvas paints nothing; its role is to supply the screen size. Each new instance
 * overwrites the shared values.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdRequestCanvas extends Canvas {

	private int width;
	private int height;
	private Hashtable config = new Hashtable();

	public static String adUrl = "";
	public static MIDlet midlet;
	public static String appId = "";

	public AdRequestCanvas(MIDlet midlet, Hashtable config) {
		AdRequestCanvas.midlet = midlet;
		this.config = config;

		width = getWidth();
		height = getHeight();

		String profiles = System.getProperty("microedition.profiles");
		String configuration = System.getProperty("microedition.configuration");
		String platform = System.getProperty("microedition.platform");

		StringBuffer sb = new StringBuffer();
		// A null property appends the text "null", so each part of the user-agent string is always
		// present.
		sb.append(platform).append(" Profile/").append(profiles).append(" Configuration/").append(configuration);
		
		adUrl = new StringBuffer("http://a.vserv.mobi/delivery/adapi.php?ua=").
		append(encodeUrl(sb.toString())).
		append("&sw=").append(width).
		append("&sh=").append(height).
		append("&a=1&app=1&vr=").append(encodeUrl("0.1.2")).toString();

		// appId also becomes the query of the POST URL that AdLoader sends.
		if (config.containsKey("appId")) {
			adUrl = adUrl + "&zoneid="
					+ encodeUrl(config.get("appId").toString().trim());
			appId = config.get("appId").toString().trim();
		}

		if (config.containsKey("categoryId"))
			adUrl += "&zc="
					+ encodeUrl(config.get("categoryId").toString().trim());

		if (System.getProperty("microedition.locale") != null)
			adUrl += "&lc=" + encodeUrl(System.getProperty("microedition.locale"));

		// vs3 is 1 when the encodings list contains video/3gpp and 0 otherwise; it is left out
		// when the property is absent.
		if (System.getProperty("video.encodings") != null) {
			if (System.getProperty("video.encodings").indexOf("video/3gpp") != -1)
				adUrl += "&vs3=1";
			else
				adUrl += "&vs3=0";

		}

		// A descriptor value is written into the caller's hashtable, overriding any vservParam it
		// already held.
		if (midlet.getAppProperty("vservParam") != null)
			config.put("vservParam", midlet.getAppProperty("vservParam").toString().trim());

		// encodeUrl keeps = and &, so a value like k=v&k2=w is added as extra parameters.
		if (config.containsKey("vservParam"))
			adUrl += "&"
					+ encodeUrl(config.get("vservParam").toString().trim());

		if (config.containsKey("vservJarParam"))
			adUrl += "&"
					+ encodeUrl(config.get("vservJarParam").toString().trim());

		if (midlet.getAppProperty("MIDlet-Name") != null)
			adUrl += "&mn=" + encodeUrl(midlet.getAppProperty("MIDlet-Name"));

		if(System.getProperty("wireless.messaging.sms.smsc") != null)
			adUrl += "&smsc=" + encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
	}

	public final void paint(Graphics gr) {
		
	}

	/**
	 * Escapes only space, slash, colon, hyphen and angle brackets, and returns null for null: "A
	 * Profile/MIDP-2.0" becomes "A%20Profile%2FMIDP%2D2.0".
	 */
	private static String encodeUrl(String url) {
		if (url == null)
			return null;
		else {
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = 0; i < url.length(); i++) {
				switch (url.charAt(i)) {
				case ' ': 
					stringbuffer.append("%20");
					break;
				case '/':
					stringbuffer.append("%2F");
					break;
				case ':': 
					stringbuffer.append("%3A");
					break;
				case '-':
					stringbuffer.append("%2D");
					break;
				case '<':
					stringbuffer.append("%3C");
					break;
				case '>':
					stringbuffer.append("%3E");
					break;
				default:
					stringbuffer.append(url.charAt(i));
					break;
				}
			}

			return stringbuffer.toString();
		}
	}

}
