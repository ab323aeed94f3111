/*
 * Plain data holder with public fields, no checks and no defaults.
 */
package unnamed;

/**
 * One member's answer to a group question.
 */
public class GroupMessage {
	public String groupJid;
	public String voterJid;
	public String answer;
	public int groupType;
}
