/*
 * One membership row: the room, the member's jid and the admin flag.
 */
package unnamed;

/**
 * A member of a group room.
 */
public class AffiliateRecord {
	public String roomJid;
	public String jid;
	/** 1 for the room's admin. */
	public int isAdmin;
}
