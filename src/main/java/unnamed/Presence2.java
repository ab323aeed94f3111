package unnamed;

/**
 * The user's availability as the app shows and sends it.
 */
public enum Presence2 {
	ONLINE,
	AWAY,
	DONT_DISTURB,
	EXTENDED_AWAY,
	OFFLINE,
	UNKNOWN
}
