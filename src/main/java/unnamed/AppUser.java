package unnamed;

/**
 * Used to define AppUser Objects
 * 
 */
public final class AppUser  extends ValueHolder {

	
	
	/**
	 * These fields are public because UserParser writes them directly.
	 */
	public	String sessionId;
	public	String userName;
	public	String email;
	/** Null unless the response had a profile. */
	public	ProfileFields profile;

	public AppUser()
	{
	}
	
	public final String getUserName()
	{
		return this.userName;
	}
	
	public final String getEmail()
	{
		return this.email;
	}
	
	/**
	 * Returns the held value, which UserParser sets to the whole raw response text.
	 */
	public final String toString()
	{
		return this.getValue();
	}
	
	

}
