/*
 * Plain holder for one account row. All fields are public and stay unset until a caller fills
 * them.
 */
package unnamed;

/**
 * The signed-in user's account as stored in the accounts table.
 */
public class AccountCredentials {
	public String username;
	public String password;
	public String firstName;
	public String email;
	public byte[] avatar;
	public String status;
}
