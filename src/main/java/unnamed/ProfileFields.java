package unnamed;

import java.util.Date;

public final class ProfileFields
{
	/**
	 * UserParser writes the profile keys here directly.
	 */
	public String firstName;
	public String lastName;
	public String sex;
	public String mobile;
	public String line1;
	public String line2;
	public String city;
	public String state;
	public String country;
	public String pincode;
	public String homeLandLine;
	public String officeLandLine;
	public Date dateOfBirth;

	/**
	 * The new profile becomes the user's profile.
	 */
	public ProfileFields(AppUser user)
	{
		user.profile = this;
	}

}
