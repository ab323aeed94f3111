/*
 * Plain data holder with public fields and no behavior. A new instance is a text message
 * (mediaType "0") with upload state 3 and plain chat type 1. Every other number starts at zero and
 * every reference at null, so callers must set jid, direction and the rest themselves.
 */
package unnamed;

/**
 * One row of the messages table (1:1, group and broadcast messages alike).
 * The fields follow the table's column order, which the adapters read by position.
 */
public class ChatMessage {

	/** 0: row id. */
	public int id;
	/** 1: the chat's jid (contact, room or broadcast list). */
	public String jid;
	/** 2: 1 incoming, 0 outgoing. */
	public int direction;
	/** 3: the XMPP packet id. */
	public String packetId;
	/** 4: 3/2 unsent, 1 server receipt, 0 delivered, 5 read. */
	public int deliveryStatus;
	/** 5: read flag. */
	public int readStatus;
	/** 6: the text (or address, or vCard). */
	public String body;
	/** 7: time of the message. */
	public long timestamp;
	/** 8: the uploaded file's URL. */
	public String mediaUrl;
	/** 9: MIME type. */
	public String mimeType;
	/** 10: "0" text, "1" image, "2" video, "3" audio, "4" location, "5" contact, "6" file, "7" status, ... */
	public String mediaType = "0";
	/** 11: file size in bytes. */
	public int fileSize;
	/** 12: local file name (contact name for contacts). */
	public String fileName;
	/** 13: extra text. */
	public String extra;
	/** 14, 15: location. */
	public double latitude;
	/**
	 * Pairs with latitude; both stay 0.0 unless set, so a location message with unset coordinates
	 * points at 0,0.
	 */
	public double longitude;
	/** 16: thumbnail. */
	public byte[] thumbnail;
	/** 17: the sender's jid in a group. */
	public String senderJid;
	/** 18 to 21: sent, delivered, read and displayed times. */
	public long sentTime;
	/**
	 * Like sentTime, each of these stays 0 until code sets it.
	 */
	public long deliveredTime;
	public long readTime;
	public long displayedTime;
	/** 22: media preview (picture, map, contact photo). */
	public byte[] mediaThumb;
	/** 23: 1 when the user owns a secret chat. */
	public int isOwner;
	/** 24: media duration in ms. */
	public long duration;
	/** 25: upload state: 3 to upload, 2 pending, 1 failed, 0 done. */
	public int uploadStatus = 3;
	/** 26: 1 plain chat, 0 secret chat (group: 1). */
	public int chatType = 1;
	/** 27: self-destruct time in seconds (0: none). */
	public int selfDestructTime;
}
