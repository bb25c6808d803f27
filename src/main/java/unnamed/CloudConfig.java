/*
 * Lazily created singleton holding the service endpoints and the JSON content types used for
 * requests. A ConfigException during creation surfaces as a RuntimeException.
 */
package unnamed;

public final class CloudConfig {
	private static CloudConfig instance;
	private String baseUrl;
	private String contentType;
	private String acceptType;
	private String customCodeUrl;
	
	private CloudConfig() throws ConfigException {
		this.contentType = "application/json";
		this.acceptType = "application/json";
		this.customCodeUrl = null;
		baseUrl = "https://api.shephertz.com/cloud/";
		// A set cloud.baseUrl system property replaces the default base URL; an absent one keeps
		// it.
		if (System.getProperty("cloud.baseUrl") != null)
			baseUrl = System.getProperty("cloud.baseUrl");
		customCodeUrl = "https://customcode.shephertz.com/";
		Logger.log("Configuration Properties " + baseUrl);
	}
	
	public static CloudConfig getInstance() {
		// The first call builds the instance, and later calls return that same object.
		if (instance == null) {
			try {
				instance = new CloudConfig();	
			} catch (ConfigException e) {
				throw new RuntimeException(" Instance Cannot be created due to wrong config.");
			}
		} 
		return instance;
	}
	
	public final String getBaseUrl() {
		return baseUrl;
	}
	
	public final String getContentType() {
		return this.contentType;
	}
	
	public final String getAcceptType() {
		return this.acceptType;
	}
	
	public final String getCustomCodeUrl() {
		return this.customCodeUrl;
	}
	
}
