/*
 * Holds the app keys and session state in static fields. login must run before createRequest,
 * because the client is built from the stored keys. login also loads a saved token and session key
 * from TokenStore and then closes it. setSessionKey and saveToken write through to TokenStore only
 * when the value is non-null.
 */
package unnamed;

import java.util.Vector;

public final class Session {

    private static String apiKey = "";
    private static String secretKey = "";
    private static String sessionKey = "";
    private static String sessionInfo = "";
    public static Vector items = new Vector();
    private static CloudConfig config = CloudConfig.getInstance();
    private static String pendingKey = null;

    public static void saveToken(String token) {
        if (token != null)
            TokenStore.saveToken(token);
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
        if (key != null)
            TokenStore.saveSessionKey(key);
    }

    public static void login(String appKey, String privateKey) {
        Session.apiKey = appKey;
        Session.secretKey = privateKey;
        Session.pendingKey = TokenStore.readToken();
        Session.sessionKey = TokenStore.readSessionKey();
        TokenStore.close();
    }

    public static String getSessionInfo() {
        return sessionInfo;
    }

    public static UserClient createRequest() {
        // The returned base URL is not used; the client receives only the two keys.
        config.getBaseUrl();

        return new UserClient(apiKey, secretKey);
    }

    public static String getPendingKey() {
        return pendingKey;
    }
}
