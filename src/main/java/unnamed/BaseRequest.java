/*
 * Base for requests; it builds the common header and query tables that go with each call.
 * buildHeaders adds the api key, the version, any session id and access token held by Session, and
 * a UTC timestamp of the current moment. buildQueryParams adds paging, the data ACL, selected
 * keys, the SDK name, a device id from Session and any extra parameters. Both read Session's
 * static state on every call, so they reflect whatever session is current at that moment.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest {

	/**
	 * apiKey and version go straight into a Hashtable in buildHeaders, which throws
	 * NullPointerException for a null value, so both must be set first.
	 */
	protected String apiKey;
	protected String version;
	protected String secretKey;
	
	/**
	 * -1 means unset: offset and max are sent only after being changed from it.
	 */
	private int offset = -1;
	private int max = -1;
	private Hashtable extraParams = new Hashtable();
	private Vector selectKeys = new Vector();
	private Vector dataAcl = new Vector();
	
	protected final Hashtable buildHeaders() {
		Hashtable headers = new Hashtable();
		headers.put("apiKey", apiKey);
		headers.put("version", version);
		
		// Session values are sent only when they are non-null and non-empty.
		if (Session.getSessionKey() != null && !Session.getSessionKey().equals("")) {
			Logger.log(" ########## Setting Session ##########");
			headers.put("sessionId", Session.getSessionKey());
		}
		
		if (Session.getSessionInfo() != null && !Session.getSessionInfo().equals("")) {
			headers.put("fbAccessToken", Session.getSessionInfo());
		}
		
		// Each field is read in UTC and zero-padded to a fixed width, so a month of 3 becomes 03,
		// and a millisecond value of 7 becomes 007 (45 gives 045).
		StringBuffer date = new StringBuffer();
		
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		cal.setTimeZone(timeZone);
		cal.setTime(d);
		// time stamp format: yyyy-MM-ddTHH:mm:ss.SSSZ
		date.append(cal.get(Calendar.YEAR)).append("-");
		// Calendar.MONTH counts from 0, hence the +1 in both the test and the appended value.
		if((cal.get(Calendar.MONTH) + 1) >= 10) {
			date.append(cal.get(Calendar.MONTH) + 1).append("-");
		} else {
			date.append("0").append(cal.get(Calendar.MONTH) + 1).append("-");
		}

		if((cal.get(Calendar.DAY_OF_MONTH)) >= 10) {
			date.append(cal.get(Calendar.DAY_OF_MONTH)).append("T");
		}else {
			date.append("0").append(cal.get(Calendar.DAY_OF_MONTH)).append("T");
		}

		if((cal.get(Calendar.HOUR_OF_DAY)) >= 10) {
			date.append(cal.get(Calendar.HOUR_OF_DAY)).append(":");
		} else {
			date.append("0").append(cal.get(Calendar.HOUR_OF_DAY)).append(":");
		}

		if((cal.get(Calendar.MINUTE)) >= 10) {
			date.append(cal.get(Calendar.MINUTE)).append(":");
		} else {
			date.append("0").append(cal.get(Calendar.MINUTE)).append(":");
		}

		if((cal.get(Calendar.SECOND)) >= 10) {
			date.append(cal.get(Calendar.SECOND)).append(".");
		}else {
			date.append("0").append(cal.get(Calendar.SECOND)).append(".");
		}

		if((cal.get(Calendar.MILLISECOND)) >= 100) {
			date.append(cal.get(Calendar.MILLISECOND)).append("Z");
		}
		else if((cal.get(Calendar.MILLISECOND)) >= 10) {
			date.append("0").append(cal.get(Calendar.MILLISECOND)).append("Z");
		} else {
			date.append("00").append(cal.get(Calendar.MILLISECOND)).append("Z");
		}
		Logger.log(" UTC Date : " + date);
		headers.put("timeStamp", date.toString());
		return headers;
	}
	
	protected final Hashtable buildQueryParams() {
        Hashtable params = new Hashtable();
        if (offset != -1) {
            params.put("offset", offset + "");
        }
        if (max != -1) {
            params.put("max", max + "");
        }

        // The request's own ACL takes priority; Session.items is used only when this request has
        // none.
        if (this.dataAcl.size() > 0) {
        	params.put("dataACL", buildAcl(this.dataAcl).toString());
        } else if (Session.items.size() > 0) {
            params.put("dataACL", buildAcl(Session.items).toString());
        }
        
        if (this.selectKeys.size() > 0) {
            // Each selected key maps to the string "1" in a JSON object that is sent as text.
            JSONObject selectKeysNode = new JSONObject();
            for (int i = 0; i < this.selectKeys.size(); i++) {
                selectKeysNode.put((String) this.selectKeys.elementAt(i), "1");
            }

            params.put("selectKeys", selectKeysNode.toString());
        }

        params.put("SDKName", "J2ME");

        if (Session.getPendingKey() != null && !Session.getPendingKey().equals("")) {
            params.put("deviceId", Session.getPendingKey());
        }

        // Extra parameters are copied last, so one with the same name as an earlier entry, such as
        // max, replaces it; entries with an empty key or value are skipped.
        if (extraParams.size() > 0 ){
        	Enumeration e = extraParams.keys();
        	while(e.hasMoreElements()) {
        		String key = (String)e.nextElement();
        		String value = (String) extraParams.get(key);
        		if(key != null && !key.equals("") && value != null && !value.equals("")) {
        			params.put(key, value);
        		}
        	}
        }
        return params;
    }
	
	private static JSONArray buildAcl(Vector dataAcl) {
        JSONArray bulkObj = new JSONArray();
        for (int i = 0; i < dataAcl.size(); i++) {
        	NullKey obj = (NullKey) dataAcl.elementAt(i);
        	JSONObject itemObj = new JSONObject();
            bulkObj.put(itemObj.put(null, (Object) null));
        }
        return bulkObj;
    }
}
