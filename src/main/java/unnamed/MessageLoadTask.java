/*
 * Reloads a broadcast chat's messages for Broadcast_chat: the query runs in the background, and on
 * the main thread the new cursor replaces the old one in a fresh ChatMessageAdapter. The same rows
 * are then copied into the activity's messages list, whose positions match adapter positions so
 * ChatSelectionCallback can index it by selection key.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.mivezo.ui.Broadcast_chat;

public final class MessageLoadTask extends AsyncTask
{
	final Broadcast_chat activity;
	private Cursor loaded;

	public MessageLoadTask(Broadcast_chat activity)
	{
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] params)
	{

		// The cursor is handed to the activity in onPostExecute, on the main thread.
		Cursor cursor = this.activity.messageDatabase.getMessages(Broadcast_chat.jid, this.activity.messageType);
		// touches the cursor so its query runs in the background, before the screen reads it
		cursor.getCount();
		this.loaded = cursor;
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		ChatSession chatSession = null;
		try
		{
			// Any failure to fetch the chat session is ignored, and the adapter receives null.
			chatSession = this.activity.service.getChatSession();
		}
		catch (Exception e)
		{
		}
		// The activity's cursor that this load replaces is closed unless a list shows it.
		if (this.activity.cursor != null && (this.activity.selectionTracker == null || this.activity.selectionTracker.getCursor() != this.activity.cursor))
			this.activity.cursor.close();
		this.activity.cursor = this.loaded;
		// Replacing selectionTracker with a new adapter drops any earlier selection; the cursor of
		// the adapter it replaces is closed.
		if (this.activity.selectionTracker != null && this.activity.selectionTracker.getCursor() != this.activity.cursor)
			this.activity.selectionTracker.getCursor().close();
		// The adapter is built with the jid, unread counts, connection, chat and session taken
		// from the activity at this moment.
		this.activity.selectionTracker = new ChatMessageAdapter(this.activity, this.activity.cursor, false, Broadcast_chat.jid, Broadcast_chat.getUnreadCounts(this.activity), this.activity.connection, Broadcast_chat.getChat(this.activity), chatSession);
		this.activity.chatList.setAdapter(this.activity.selectionTracker);
		this.activity.selectionTracker.notifyDataSetChanged();
		this.activity.markMessagesRead();
		// messages is rebuilt from scratch on each load so it cannot keep rows removed since the
		// last one.
		this.activity.messages.clear();
		// A failure mid-copy is swallowed and leaves messages holding only the rows copied before
		// it.
		try
		{
			// Copies every row into a ChatMessage by column index; the indexes must follow the
			// query's column order, such as 6 for the body and 7 for the timestamp.
			if (this.activity.cursor.moveToFirst())
				while (true)
				{
					ChatMessage currentMessage = new ChatMessage();
					currentMessage.id = this.activity.cursor.getInt(0);
					currentMessage.body = this.activity.cursor.getString(6);
					currentMessage.direction = this.activity.cursor.getInt(2);
					currentMessage.packetId = this.activity.cursor.getString(3);
					currentMessage.jid = this.activity.cursor.getString(1);
					currentMessage.latitude = this.activity.cursor.getDouble(14);
					currentMessage.longitude = this.activity.cursor.getDouble(15);
					currentMessage.duration = this.activity.cursor.getInt(24);
					currentMessage.extra = this.activity.cursor.getString(13);
					currentMessage.mimeType = this.activity.cursor.getString(9);
					currentMessage.fileName = this.activity.cursor.getString(12);
					currentMessage.fileSize = this.activity.cursor.getInt(11);
					currentMessage.mediaUrl = this.activity.cursor.getString(8);
					currentMessage.mediaType = this.activity.cursor.getString(10);
					currentMessage.readStatus = this.activity.cursor.getInt(5);
					currentMessage.uploadStatus = this.activity.cursor.getInt(25);
					currentMessage.displayedTime = this.activity.cursor.getLong(21);
					currentMessage.readTime = this.activity.cursor.getLong(20);
					currentMessage.sentTime = this.activity.cursor.getLong(18);
					currentMessage.senderJid = this.activity.cursor.getString(17);
					currentMessage.mediaThumb = this.activity.cursor.getBlob(22);
					currentMessage.deliveredTime = this.activity.cursor.getLong(19);
					currentMessage.deliveryStatus = this.activity.cursor.getInt(4);
					currentMessage.thumbnail = this.activity.cursor.getBlob(16);
					currentMessage.timestamp = this.activity.cursor.getLong(7);
					this.activity.messages.add(currentMessage);
					if (!this.activity.cursor.moveToNext())
						break;
				}
		}
		catch (Exception e)
		{
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

}
