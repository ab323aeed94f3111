/*
 * Plain holder with public fields and no behavior; every field starts null.
 */
package unnamed;

/**
 * A contact as kept in a backup, and a group's stored detail.
 */
public class ContactRecord {
	public String jid;
	public String name;
	public String phoneNumber;
	public String status;
	public String detail;
}
