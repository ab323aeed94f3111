/*
 * Holds only static constants and cannot be instantiated, since its one constructor is private.
 * Its two values have the types that ApiClientBuilder's setOption and setScope take.
 */
package unnamed;

/**
 * The Drive service and the access it asks for.
 */
public final class ApiConstants {

	private ApiConstants() {
	}

	/** The Drive service: added to a client, and the key to its connected service. */
	public static final ApiOption API = new ApiOption("drive");

	/** Access to the files this app creates. */
	public static final String SCOPE = "https://www.googleapis.com/auth/drive.file";
}
