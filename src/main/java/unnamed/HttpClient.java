/*
 * Builds each request URL from CloudConfig's base URL, the path and the URL-encoded parameters,
 * sends it over a MIDP HttpConnection and returns the whole reply as UTF-8 text. All three verbs
 * go through execute. It closes the connection in every case before it checks the reply's JSON
 * envelope.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.json.JSONObject;

/**
 * Sends the cloud requests to CloudConfig's base URL and returns the reply body. A reply whose
 * envelope is not a success becomes a ServerException with the service's error code, and a
 * connection that fails a NetworkException.
 */
public final class HttpClient {
	private static HttpClient instance;

	/**
	 * Created on the first call. It has no fields, so each request reads CloudConfig anew.
	 */
	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public String executePost(String path, Hashtable headers, String body, Hashtable params) throws IOException {
		return execute(HttpConnection.POST, path, headers, body, params);
	}

	public String executePut(String path, Hashtable headers, String body, Hashtable params) throws IOException {
		return execute("PUT", path, headers, body, params);
	}

	public String executeGet(String path, Hashtable headers, Hashtable params) throws IOException {
		return execute(HttpConnection.GET, path, headers, null, params);
	}

	private String execute(String method, String path, Hashtable headers, String body, Hashtable params) throws IOException {
		CloudConfig config = CloudConfig.getInstance();
		StringBuffer url = new StringBuffer(config.getBaseUrl()).append(path);
		// Parameters join the path as a query in Hashtable enumeration order: a=1 and b=2 give
		// "?a=1&b=2", and an empty table adds nothing. Neither table may be null, since keys() is
		// called on both.
		char separator = '?';
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			url.append(separator).append(Tile.urlEncode(key)).append('=').append(Tile.urlEncode((String) params.get(key)));
			separator = '&';
		}
		HttpConnection con = null;
		String reply;
		int status;
		try {
			con = (HttpConnection) Connector.open(url.toString(), Connector.READ_WRITE);
			if (body != null) {
				// MIDP knows only GET, POST and HEAD; POST first lets a PUT carry a body too.
				con.setRequestMethod(HttpConnection.POST);
			}
			con.setRequestMethod(method);
			for (Enumeration e = headers.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				con.setRequestProperty(key, (String) headers.get(key));
			}
			// These two are set after the caller's headers and take their values from CloudConfig.
			con.setRequestProperty("Content-Type", config.getContentType());
			con.setRequestProperty("Accept", config.getAcceptType());
			if (body != null) {
				OutputStream out = con.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// The status is read before the body so it can go into a ServerException.
			status = con.getResponseCode();
			InputStream in = con.openInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
			}
			in.close();
			reply = new String(data.toByteArray(), "UTF-8");
		} catch (IOException e) {
			// Any I/O failure, from opening the connection to reading the reply, ends here with
			// two zero codes.
			throw new NetworkException(e.getMessage(), 0, 0);
		} finally {
			if (con != null) {
				con.close();
			}
		}
		if (!JsonHelper.isSuccess(reply)) {
			// errorCode goes through toString, so it parses whether the JSON holds it as a number
			// or a string.
			JSONObject response = new JSONObject(reply).getJSONObject("app42").getJSONObject("response");
			throw new ServerException(response.getString("message"), status,
					Integer.parseInt(response.get("errorCode").toString()));
		}
		return reply;
	}
}
