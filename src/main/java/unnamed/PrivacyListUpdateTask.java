package unnamed;

import android.os.AsyncTask;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.Chat;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

/**
 * Reads the server privacy list, stores its values in preferences, then appends an entry for
 * Chat.jid and sends the list.
 */
public final class PrivacyListUpdateTask extends AsyncTask {
    final Chat chat;
    ArrayList<PrivacyItem> items = new ArrayList<PrivacyItem>();
    /**
     * This stays false unless it is set elsewhere, which selects the create-and-activate path
     * below.
     */
    Boolean update = false;

    protected final Object doInBackground(Object params[]) {
        return syncPrivacyList();
    }

    /**
     * syncPrivacyList returns null when sending the list failed, which shows a try-again toast.
     */
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        chat.supportInvalidateOptionsMenu();
        if (result == null) {
            ToastHelper.showToast(chat, chat.getResources().getString(R.string.please_try_again));
            return;
        }
        Chat.setPrivacyUpdated(chat, true);
    }


    protected final void onPreExecute() {
        super.onPreExecute();
    }

    public PrivacyListUpdateTask(Chat chat) {
        super();
        this.chat = chat;
    }


    private String syncPrivacyList() {
        try {
            String list = MiveZoApplication.getUserName();
            String jid = Chat.jid;
            ArrayList<PrivacyItem> items = new ArrayList<PrivacyItem>(); //for sending present list pck
            ArrayList<String> jids = new ArrayList<String>();//for saving jid
            PrivacyListManager manager = PrivacyListManager.getInstanceFor(chat.xmppConnection);
            // queries the server's privacy lists; the count itself is not used
            manager.getPrivacyLists().size();
            String blockedJids = "";
            long order = 0;
            // If reading the list throws, blockedJids stays "" and only the new jid entry is sent.
            try{
                List<PrivacyItem> privacyItems = manager.getPrivacyList(MiveZoApplication.getUserName()).getItems();
                Iterator<PrivacyItem> iterator = privacyItems.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    PrivacyItem item=iterator.next();
                    items.add(item);
                    jids.add(item.getValue());
                    order = Math.max(order, item.getOrder());
                    if (i == 0) {
                        blockedJids = item.getValue();
                    } else
                        blockedJids += "," + item.getValue();
                    i++;
                }
            }catch (Exception e){
                //no private list presnt
            }

            // This is saved before Chat.jid is appended, so the stored comma list holds only
            // entries already on the server.
            chat.editor.putString(AppConfig.BLOCKED_LIST_KEY, blockedJids);
            chat.editor.commit();

            // Jid-type entry for Chat.jid with allow set to false (deny) and an order after every
            // existing item's. Message filtering is turned off for this entry.
            PrivacyItem item = new PrivacyItem(PrivacyItem.Type.jid, jid, false, order + 1);

            item.setFilterMessage(false);
            items.add(item);

            // The application's blocked jids include the entry just added, and are set once the
            // server has the list.
            jids.add(jid);
            // The update path replaces the list's items. The create path also makes the list
            // active.
            if (update.booleanValue()) {
                manager.updatePrivacyList(list, items);

            } else {
                manager.createPrivacyList(list, items);
                manager.setActiveListName(list);

            }
            MiveZoApplication.setBlockedList(jids);
            return list;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
