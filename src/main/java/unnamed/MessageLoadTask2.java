package unnamed;

import android.os.AsyncTask;

import com.mivezo.ui.Chat;

/**
 * Queries messages for Chat.jid and chatKey off the UI thread, then rebuilds the adapter and
 * chat.messages on the UI thread.
 */
public final class MessageLoadTask2 extends AsyncTask {

    protected final Object doInBackground(Object aobj[]) {
        chat.messageCursor = chat.database.getMessages(Chat.jid, chat.chatKey);
        // touches the cursor so its query runs in the background
        chat.messageCursor.getCount();
        return null;
    }

    protected final void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        chat.messageCursor.getCount();
        // The session stays null if the lookup throws, and the adapter is built with null.
        ChatSession chatSession=null;
        try{
           chatSession= Chat.chatManager.getChatSession();
        }catch (Exception e){}
        chat.messageAdapter = new ChatMessageAdapter(chat, chat.messageCursor, false, Chat.jid, Chat.getChatName(chat), chat.connection, Chat.getChatAvatar(chat), chatSession);

        // The adapter is cached per jid.
        chat.adapters.put(Chat.jid, chat.messageAdapter);
        chat.listView.setAdapter(chat.messageAdapter);
        chat.refreshUi();
        chat.messageAdapter.notifyDataSetChanged();
        // Refilled in cursor order so that row i of the list matches messages.get(i), which the
        // selection code relies on.
        chat.messages.clear();
        try {
            if(chat.messageCursor.moveToFirst())
            {
                do{
                    ChatMessage msg=new ChatMessage();
                    // Columns are read by index, so this depends on the query's column order.
                    // Column 0 is the id and column 6 is the text.
                    msg.id = chat.messageCursor.getInt(0);
                    msg.text = chat.messageCursor.getString(6);
                    msg.column2 = chat.messageCursor.getInt(2);
                    msg.column3 = chat.messageCursor.getString(3);
                    msg.column1 = chat.messageCursor.getString(1);
                    msg.column14 = chat.messageCursor.getDouble(14);
                    msg.column15 = chat.messageCursor.getDouble(15);
                    msg.column24 = chat.messageCursor.getInt(24);
                    msg.column13 = chat.messageCursor.getString(13);
                    msg.column9 = chat.messageCursor.getString(9);
                    msg.column12 = chat.messageCursor.getString(12);
                    msg.column11 = chat.messageCursor.getInt(11);
                    msg.column8 = chat.messageCursor.getString(8);
                    msg.column10 = chat.messageCursor.getString(10);
                    msg.column5 = chat.messageCursor.getInt(5);
                    msg.column25 =chat.messageCursor.getInt(25);
                    msg.column21 = chat.messageCursor.getLong(21);
                    msg.column20 =chat.messageCursor.getLong(20);
                    msg.column18 = chat.messageCursor.getLong(18);
                    msg.column17 = chat.messageCursor.getString(17);
                    msg.column22 = chat.messageCursor.getBlob(22);
                    msg.column19 = chat.messageCursor.getLong(19);
                    msg.column4 = chat.messageCursor.getInt(4);
                    msg.column16 = chat.messageCursor.getBlob(16);
                    msg.column7 = chat.messageCursor.getLong(7);
                    chat.messages.add(msg);
                }while(chat.messageCursor.moveToNext());
            }
            // Reached only if copying all rows succeeded. Any exception leaves messages partly
            // filled and skips the scroll restore.
            if (Chat.isScrollPending(chat)){
                Chat.restoreScroll(chat, chat.scrollPosition);
            }
        }catch (Exception e){
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private MessageLoadTask2(Chat chat1) {
        super();
        chat = chat1;
    }

    public MessageLoadTask2(Chat chat1, byte byte0) {
        this(chat1);
    }

    final Chat chat;
}
