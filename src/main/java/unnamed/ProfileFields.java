package unnamed;

public final class ProfileFields
{

	/**
	 * The user argument is not stored. Instances only select the profile branch in
	 * UserParser.applyFields.
	 */
	public ProfileFields(AppUser user)
	{
		
	}

}
