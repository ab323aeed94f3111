/*
 * Reloads a chat's messages from the database and rebuilds its list. doInBackground runs the query
 * for Chat.jid and the chat type and leaves the cursor on the chat. onPostExecute, on the UI
 * thread, builds a new ChatMessageAdapter over that cursor, registers it in selectionsByJid,
 * attaches it to the list and sends read receipts. It then refills chat.messages in cursor order,
 * and ChatActionModeCallback indexes that list by selection position.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.mivezo.ui.Chat;

public final class MessageLoadTask2 extends AsyncTask {

    protected final Object doInBackground(Object params[]) {
        Cursor cursor = chat.messageDb.getMessages(Chat.jid, chat.chatType);
        // touches the cursor so its query runs in the background, before the screen reads it
        cursor.getCount();
        // The cursor is passed on through chat.messageCursor, not through the return value, which
        // is null.
        chat.messageCursor = cursor;
        return null;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        chat.messageCursor.getCount();
        ChatSession chatSession=null;
        // If the service or its session cannot be reached, the exception is ignored and the
        // adapter gets a null session.
        try{
           chatSession= Chat.service.getChatSession();
        }catch (Exception e){}
        chat.messageAdapter = new ChatMessageAdapter(chat, chat.messageCursor, false, Chat.jid, Chat.getEmoticonCodes(chat), chat.xmppConnection, Chat.getSmackChat(chat), chatSession);

        chat.selectionsByJid.put(Chat.jid, chat.messageAdapter);
        chat.messageList.setAdapter(chat.messageAdapter);
        chat.sendReadReceipts();
        chat.messageAdapter.notifyDataSetChanged();
        // Cleared before refilling so the list holds only rows of the new cursor, one ChatMessage
        // per row.
        chat.messages.clear();
        try {
            if(chat.messageCursor.moveToFirst())
            {
                do{
                    ChatMessage msg=new ChatMessage();
                    // Columns are read by fixed index, so the query behind getMessages must keep
                    // this column order. A different order would put values into the wrong fields.
                    msg.id = chat.messageCursor.getInt(0);
                    msg.body = chat.messageCursor.getString(6);
                    msg.direction = chat.messageCursor.getInt(2);
                    msg.packetId = chat.messageCursor.getString(3);
                    msg.jid = chat.messageCursor.getString(1);
                    msg.latitude = chat.messageCursor.getDouble(14);
                    msg.longitude = chat.messageCursor.getDouble(15);
                    msg.duration = chat.messageCursor.getInt(24);
                    msg.extra = chat.messageCursor.getString(13);
                    msg.mimeType = chat.messageCursor.getString(9);
                    msg.fileName = chat.messageCursor.getString(12);
                    msg.fileSize = chat.messageCursor.getInt(11);
                    msg.mediaUrl = chat.messageCursor.getString(8);
                    msg.mediaType = chat.messageCursor.getString(10);
                    msg.readStatus = chat.messageCursor.getInt(5);
                    msg.uploadStatus =chat.messageCursor.getInt(25);
                    msg.displayedTime = chat.messageCursor.getLong(21);
                    msg.readTime =chat.messageCursor.getLong(20);
                    msg.sentTime = chat.messageCursor.getLong(18);
                    msg.senderJid = chat.messageCursor.getString(17);
                    msg.mediaThumb = chat.messageCursor.getBlob(22);
                    msg.deliveredTime = chat.messageCursor.getLong(19);
                    msg.deliveryStatus = chat.messageCursor.getInt(4);
                    msg.thumbnail = chat.messageCursor.getBlob(16);
                    msg.timestamp = chat.messageCursor.getLong(7);
                    chat.messages.add(msg);
                }while(chat.messageCursor.moveToNext());
            }
            // Any exception in the copy loop or here is caught and ignored, leaving chat.messages
            // with the rows read so far.
            if (Chat.isNewSecretChat(chat)){
                Chat.sendStatusMessage(chat, chat.selfDestructIndex);
            }
        }catch (Exception e){
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    public MessageLoadTask2(Chat chat) {
        super();
        this.chat = chat;
    }


    final Chat chat;
}
