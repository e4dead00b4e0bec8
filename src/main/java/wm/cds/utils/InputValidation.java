/*
 * Validates user, group and one-time-password name fields against fixed regular expressions,
 * throwing AdminAPIException with status 400 at the first field that fails. Users and groups take
 * their ID from "principalID", falling back to "name". An email is checked only when present. All
 * methods are static and share only the compiled patterns.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;

import java.util.Map;
import java.util.regex.Pattern;

public class InputValidation {

	/**
	 * Used with matches(), so the whole ID must be one or more characters with no whitespace,
	 * comma, semicolon, double quote, equals or plus: "j.doe" passes, "j doe" fails.
	 */
	private static final Pattern USER_ID_PATTERN = Pattern.compile("[^\\s,;\"=\\+]+");
	/**
	 * Needs at least two characters with no leading or trailing space, so a one-letter name such
	 * as "A" fails.
	 */
	private static final Pattern USER_FNAME_PATTERN = Pattern.compile("^[^ ].*[^ ]$");
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^(.+@.+\\..+){0,1}$");
    /**
     * The first and last characters may be any non-space; only the middle is limited to the class,
     * so IDs need at least two characters.
     */
    private static final Pattern GROUP_ID_PATTERN = Pattern.compile("^[^ ][a-zA-Z0-9 ._%-]*[^ ]$");
    private static final Pattern TOTP_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9-_.]+$");

	// type 0 is a user, type 1 a group; other types are not checked
	public static void validateDirPrincipal(int type, Map<String, Object> properties) throws AdminAPIException {
		if(type == 0) {
			InputValidation.validateUserInput(properties);
		} else if(type == 1) {
			InputValidation.validateGroupInput(properties);	
		}
	}

	public static void validateUserInput(Map<String, Object> properties) throws AdminAPIException {
		String userID = (String) properties.get("principalID");
		userID = (userID != null) ? userID : (String) properties.get("name");
		String firstName = (String) properties.get("firstName");
		String password = (String) properties.get("password");
		String email = (String) properties.get("email");
		if (userID == null || !InputValidation.USER_ID_PATTERN.matcher(userID).matches())
			throw new AdminAPIException("Please enter a valid User ID (alphanumeric characters only).", 400);
		if (firstName == null || !InputValidation.USER_FNAME_PATTERN.matcher(firstName).find())
			throw new AdminAPIException("Please enter a valid first name.", 400);
		// Only an empty password fails; a null password passes.
		if (password != null && password.length() < 1)
			throw new AdminAPIException("Please enter a password.", 400);
		if (email != null && !InputValidation.EMAIL_PATTERN.matcher(email).find())
			throw new AdminAPIException("Please enter a valid E-mail address.", 400);
	}
	
	public static void validateGroupInput(Map<String, Object> properties) throws AdminAPIException {
		String groupID = (String) properties.get("principalID");
        groupID = (groupID != null) ? groupID : (String) properties.get("name");
        String groupName = (String) properties.get("groupName");
		String email = (String) properties.get("email");
		if (groupID == null || !GROUP_ID_PATTERN.matcher(groupID).matches())
			throw new AdminAPIException("Please enter a valid Group ID (alphanumeric characters only).", 400);
		if (groupName == null || !InputValidation.USER_FNAME_PATTERN.matcher(groupName).find())
			throw new AdminAPIException("Please enter a valid group name.", 400);
		if (email != null && !InputValidation.EMAIL_PATTERN.matcher(email).find())
			throw new AdminAPIException("Please enter a valid E-mail address.", 400);
	}

	public static void validateTOTP(String name) throws AdminAPIException {
		if (name == null || !TOTP_NAME_PATTERN.matcher(name).matches())
			throw new AdminAPIException("Please enter a valid One-Time password name.", 400);
	}
}
