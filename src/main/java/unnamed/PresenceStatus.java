/*
 * Six fixed availability states, from ONLINE through UNKNOWN.
 */
package unnamed;

/**
 * The user's availability as the app shows and sends it.
 */
public enum PresenceStatus {
	ONLINE,
	AWAY,
	DONT_DISTURB,
	EXTENDED_AWAY,
	OFFLINE,
	UNKNOWN
}
