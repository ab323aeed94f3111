package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;

/**
 * Reloads the room's messages. The query runs in the background; the adapter and chat.messages are
 * rebuilt on the UI thread from the same cursor.
 */
public final class LoadMessagesTask extends AsyncTask<Object, Object, Object>
{
  final MUC_Chat chat;

  private LoadMessagesTask(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
  }

  /**
   * The byte argument is ignored.
   */
  public LoadMessagesTask(MUC_Chat paramMUC_Chat, byte paramByte)
  {
    this(paramMUC_Chat);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The cursor is kept on the activity for onPostExecute. This method returns null, so the
    // result passed on is always null.
    Cursor cursor = this.chat.messageDao.getGroupMessages(MUC_Chat.roomJid);
    String str = "Cursor Size::" + cursor.getCount();
    this.chat.messageCursor = cursor;
    AppConfig.debugEnabled.booleanValue();
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    // The adapter is built from the new cursor before the list is refilled from it.
    this.chat.messageAdapter = new ChatAdapter(this.chat, this.chat.messageCursor, false, MUC_Chat.roomJid, MUC_Chat.getItemPositions(this.chat), this.chat.xmppConnection, this.chat.mucChat, this.chat.chatService.getMessageListener(), MUC_Chat.roomJid);
    this.chat.messageList.setAdapter(this.chat.messageAdapter);
    // The shown messages count as read; clearMessages would delete the whole history on every
    // load.
    this.chat.messageDao.resetUnreadCount(MUC_Chat.roomJid, 1);
    // The list is emptied before refilling, so a reload never duplicates entries.
    this.chat.messages.clear();
    try
    {
      // rebuild the in-memory message list from the cursor rows
      ChatMessage localChatMessage;
      // Columns are read by fixed index, so these numbers must follow the column order of
      // getGroupMessages. An empty cursor leaves the list empty.
      if (this.chat.messageCursor.moveToFirst())
        do
        {
          localChatMessage = new ChatMessage();
          localChatMessage.id = this.chat.messageCursor.getInt(0);
          localChatMessage.body = this.chat.messageCursor.getString(6);
          localChatMessage.direction = this.chat.messageCursor.getInt(2);
          localChatMessage.packetId = this.chat.messageCursor.getString(3);
          localChatMessage.jid = this.chat.messageCursor.getString(1);
          localChatMessage.latitude = this.chat.messageCursor.getDouble(14);
          localChatMessage.longitude = this.chat.messageCursor.getDouble(15);
          localChatMessage.duration = this.chat.messageCursor.getInt(24);
          localChatMessage.extra = this.chat.messageCursor.getString(13);
          localChatMessage.mimeType = this.chat.messageCursor.getString(9);
          localChatMessage.fileName = this.chat.messageCursor.getString(12);
          localChatMessage.fileSize = this.chat.messageCursor.getInt(11);
          localChatMessage.mediaUrl = this.chat.messageCursor.getString(8);
          localChatMessage.mediaType = this.chat.messageCursor.getString(10);
          localChatMessage.readStatus = this.chat.messageCursor.getInt(5);
          localChatMessage.uploadStatus = this.chat.messageCursor.getInt(25);
          localChatMessage.displayedTime = this.chat.messageCursor.getLong(21);
          localChatMessage.readTime = this.chat.messageCursor.getLong(20);
          localChatMessage.sentTime = this.chat.messageCursor.getLong(18);
          localChatMessage.senderJid = this.chat.messageCursor.getString(17);
          localChatMessage.mediaThumb = this.chat.messageCursor.getBlob(22);
          localChatMessage.deliveredTime = this.chat.messageCursor.getLong(19);
          localChatMessage.deliveryStatus = this.chat.messageCursor.getInt(4);
          localChatMessage.thumbnail = this.chat.messageCursor.getBlob(16);
          localChatMessage.timestamp = this.chat.messageCursor.getLong(7);
          this.chat.messages.add(localChatMessage);
        }
        while (this.chat.messageCursor.moveToNext());
    }
    catch (Exception localException)
    {
      // A failing row stops the loop. Messages read before it are kept, and the error is reported.
      ACRA.getErrorReporter().handleException(localException);
    }
    // "group_list" is broadcast whether or not loading succeeded.
    Intent localIntent = new Intent("group_list");
    this.chat.sendBroadcast(localIntent);
    super.onPostExecute(str);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
