/*
 * Reloads a group room's messages. The background step queries storage for the room's rows. The UI
 * step builds a new adapter over that cursor, marks the room read, rebuilds the chat's messages
 * list from the same rows and broadcasts "group_list". The cursor passes between the steps through
 * the chat's messageCursor field. ChatActionModeCallback2 looks messages up by adapter position,
 * so this list must keep the cursor's row order.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.mivezo.ui.MUC_Chat;

import org.acra.ACRA;

public final class LoadMessagesTask extends AsyncTask<Object, Object, Object>
{
  final MUC_Chat chat;

  public LoadMessagesTask(MUC_Chat chat)
  {
    this.chat = chat;
  }


  @Override
  protected final Object doInBackground(Object[] params)
  {
    Cursor cursor = this.chat.messageDao.getGroupMessages(MUC_Chat.roomJid);
    // getCount() runs the query here, off the UI thread.
    cursor.getCount();
    this.chat.messageCursor = cursor;
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    String str = (String)result;
    // A new adapter replaces the old one rather than refreshing it, so any selection the old one
    // held is dropped.
    this.chat.messageAdapter = new ChatAdapter(this.chat, this.chat.messageCursor, false, MUC_Chat.roomJid, MUC_Chat.getItemPositions(this.chat), this.chat.xmppConnection, this.chat.mucChat, this.chat.chatService.getMessageListener(), MUC_Chat.roomJid);
    this.chat.messageList.setAdapter(this.chat.messageAdapter);
    // The shown messages count as read; clearMessages would delete the whole history on every
    // load.
    this.chat.messageDao.resetUnreadCount(MUC_Chat.roomJid, 1);
    // Cleared first so that a reload does not append copies of rows already in the list.
    this.chat.messages.clear();
    try
    {
      // rebuild the in-memory message list from the cursor rows
      ChatMessage message;
      // moveToFirst() is false on an empty cursor, which leaves the list empty. Column numbers are
      // fixed positions in the query result (0 is the id, 6 the body) and must change if the
      // query's columns change.
      if (this.chat.messageCursor.moveToFirst())
        do
        {
          message = new ChatMessage();
          message.id = this.chat.messageCursor.getInt(0);
          message.body = this.chat.messageCursor.getString(6);
          message.direction = this.chat.messageCursor.getInt(2);
          message.packetId = this.chat.messageCursor.getString(3);
          message.jid = this.chat.messageCursor.getString(1);
          message.latitude = this.chat.messageCursor.getDouble(14);
          message.longitude = this.chat.messageCursor.getDouble(15);
          message.duration = this.chat.messageCursor.getInt(24);
          message.extra = this.chat.messageCursor.getString(13);
          message.mimeType = this.chat.messageCursor.getString(9);
          message.fileName = this.chat.messageCursor.getString(12);
          message.fileSize = this.chat.messageCursor.getInt(11);
          message.mediaUrl = this.chat.messageCursor.getString(8);
          message.mediaType = this.chat.messageCursor.getString(10);
          message.readStatus = this.chat.messageCursor.getInt(5);
          message.uploadStatus = this.chat.messageCursor.getInt(25);
          message.displayedTime = this.chat.messageCursor.getLong(21);
          message.readTime = this.chat.messageCursor.getLong(20);
          message.sentTime = this.chat.messageCursor.getLong(18);
          message.senderJid = this.chat.messageCursor.getString(17);
          message.mediaThumb = this.chat.messageCursor.getBlob(22);
          message.deliveredTime = this.chat.messageCursor.getLong(19);
          message.deliveryStatus = this.chat.messageCursor.getInt(4);
          message.thumbnail = this.chat.messageCursor.getBlob(16);
          message.timestamp = this.chat.messageCursor.getLong(7);
          this.chat.messages.add(message);
        }
        while (this.chat.messageCursor.moveToNext());
    }
    catch (Exception e)
    {
      // An error while reading a row stops the rebuild; rows read before it stay in the list and
      // the broadcast below still goes out.
      ACRA.getErrorReporter().handleException(e);
    }
    Intent intent = new Intent("group_list");
    this.chat.sendBroadcast(intent);
    super.onPostExecute(str);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
