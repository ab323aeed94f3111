/*
 * Mutable bean with package-private fields and public accessors. Many fields have a setter but no
 * getter, so code outside the package can write them but read back only id, jid, name, phone
 * number, status, avatar, type, e-mail and first name. Every field starts at zero or null until
 * set.
 */
package unnamed;

/**
 * A row of the contacts table: a phone contact, an app user, a group or a broadcast list.
 */
public class Contact {

	int id;
	String jid;
	String name;
	String phoneNumber;
	String status;
	/**
	 * Raw picture bytes, such as a vCard avatar stored by ContactVCardRefreshTask; avatarImage
	 * holds a Bitmap separately, and this class never keeps the two in step.
	 */
	byte[] avatar;
	/**
	 * ChatSession stores 1 here for senders not yet in the store, and the chat list opens type 1
	 * rows in Chat.
	 */
	int type;
	/**
	 * Write-only outside the package: there is a setter but no getter; ChatSession sets 1.
	 */
	int registered;
	String email;
	String firstName;
	String nickname;
	String displayName;
	String index;
	int flag;
	String groupName;
	String rawContactId;
	String sortString;
	String statusText;
	String lastMessage;
	/**
	 * Kept as a String, not a long like ChatMessage.timestamp.
	 */
	String lastMessageTime;
	/**
	 * Starts at 0 until setUnreadCount is called.
	 */
	int unreadCount;
	android.graphics.Bitmap avatarImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it change this contact's
	 * avatar.
	 */
	public byte[] getAvatar() {
		return avatar;
	}

	/**
	 * Keeps the caller's array reference as it is; later changes to that array show through
	 * getAvatar.
	 */
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRegistered(int registered) {
		this.registered = registered;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setRawContactId(String rawContactId) {
		this.rawContactId = rawContactId;
	}

	public void setSortString(String sortString) {
		this.sortString = sortString;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public void setAvatarImage(android.graphics.Bitmap avatarImage) {
		this.avatarImage = avatarImage;
	}
}
