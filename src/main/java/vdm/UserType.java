package vdm;

/**
 * A user's privilege level, lowest first; callers compare the value (0 to 4).
 */
public class UserType
{
	/**
	 * Values 0 to 4 run without gaps, guest lowest. Since callers rank users by comparing values,
	 * a new level's number decides where it ranks.
	 */
	private static UserType[] __array = new UserType[5];

	private int __value;
	private String __name;

	public static final int _kGuestUser = 0;
	public static final UserType kGuestUser = new UserType(_kGuestUser, "kGuestUser");
	public static final int _kOperatorUser = 1;
	public static final UserType kOperatorUser = new UserType(_kOperatorUser, "kOperatorUser");
	public static final int _kSupervisorUser = 2;
	public static final UserType kSupervisorUser = new UserType(_kSupervisorUser, "kSupervisorUser");
	public static final int _kEngineerUser = 3;
	public static final UserType kEngineerUser = new UserType(_kEngineerUser, "kEngineerUser");
	public static final int _kAdministratorUser = 4;
	public static final UserType kAdministratorUser = new UserType(_kAdministratorUser, "kAdministratorUser");

	public int value()
	{
		return __value;
	}

	/** The constant with the given value; BAD_PARAM for a value that names none. */
	public static UserType from_int(int value)
	{
		// Only 0 to 4 yield a level; from_int(5) or from_int(-1) throws BAD_PARAM.
		if (value >= 0 && value < __array.length && __array[value] != null)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM("UserType " + value);
	}

	/** The constant's name, e.g. "kGuestUser". */
	public String toString()
	{
		return __name;
	}

	protected UserType(int value, String name)
	{
		__value = value;
		__name = name;
		// Each level fills only its own slot. Reusing a value would replace the earlier level, so
		// from_int would return the later one.
		__array[value] = this;
	}
}
