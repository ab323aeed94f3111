/*
 * Drives the contextual action bar shown while chat messages are selected. Each action reads the
 * adapter's selection, whose keys are positions into the chat's in-memory messages list. Delete
 * removes those messages from storage, refreshes the room's recent-chat entry and reloads the
 * list. Copy puts their bodies on the clipboard, and forward passes their ids to the forward_list
 * screen. Each of these three actions ends the mode, and ending it clears the adapter's selection
 * and the chat's action mode.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;
import com.mivezo.ui.forward_list;

public final class ChatActionModeCallback2
  implements ActionMode.Callback
{
  final MUC_Chat chat;
  /**
   * Read by onPrepareActionMode to show or hide the copy item; every method here sets it to true.
   */
  boolean copyEnabled;

  public ChatActionModeCallback2(MUC_Chat chat)
  {
    this.chat = chat;
    this.copyEnabled = true;
  }


  @Override
  public final boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
  {
    SparseBooleanArray selection = this.chat.messageAdapter.getSelectedItems();
    switch (item.getItemId())
    {
    case R.id.menu_delete:
      // Entries whose value is false are skipped, so only positions still marked as selected are
      // deleted.
      for (int i = -1 + selection.size(); i >= 0; i--)
      {
        if (selection.valueAt(i))
        {
          // Positions are resolved before the reload below, while the messages list still matches
          // the adapter's rows.
          ChatMessage message = this.chat.messages.get(selection.keyAt(i));
          this.chat.messageDao.deleteMessage("" + message.id);
        }
      }
      actionMode.finish();
      // After deleting, the room's entry is pointed at the newest message left, creating the group
      // entry if none exists.
      int lastMessageId = this.chat.messageDao.getLastMessageId(MUC_Chat.roomJid);
      if (this.chat.messageDao.hasRecentChat(MUC_Chat.roomJid))
        this.chat.messageDao.updateRecentChat(MUC_Chat.roomJid, lastMessageId);
      else
        this.chat.messageDao.insertRecentChat(MUC_Chat.roomJid, lastMessageId);
      // The task rebuilds both the adapter and the messages list from storage, so the deleted rows
      // leave the view.
      new LoadMessagesTask(this.chat).execute(new String[0]);
      break;
    case R.id.menu_copy:
      // join the bodies of the selected messages, one per line
      String text = "";
      if (selection != null)
      {
        int selectedCount = 0;
        for (int m = 0; m < selection.size(); m++)
        {
          if (selection.valueAt(m))
          {
            Logger.debug("Selected", selection.keyAt(m) + " was selected ::" + this.chat.messages.size());
            Logger.debug("Select", "Selected ID::" + this.chat.messages.get(selection.keyAt(m)).id);
            // For two selected messages "hi" and "yo" the text becomes "hi", a newline, then "yo".
            // With nothing selected it stays empty.
            if (selectedCount == 0)
              text = this.chat.messages.get(selection.keyAt(m)).body;
            else
              text = text + "\n" + this.chat.messages.get(selection.keyAt(m)).body;
            selectedCount++;
          }
        }
      }
      // From Honeycomb on, the clipboard service is android.content.ClipboardManager; older
      // releases only offer the android.text class, so the cast depends on the release.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        ((ClipboardManager)this.chat.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
      else
        ((android.text.ClipboardManager)this.chat.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
      actionMode.finish();
      break;
    case R.id.menu_forword:
      // comma-separated ids of the selected messages
      String ids = "";
      if (selection != null)
      {
        int forwardCount = 0;
        for (int k = 0; k < selection.size(); k++)
        {
          if (selection.valueAt(k))
          {
            // With messages 5 and 9 selected, the extra becomes "5,9". With none, it is the empty
            // string.
            if (forwardCount == 0)
              ids = "" + this.chat.messages.get(selection.keyAt(k)).id;
            else
              ids = ids + "," + this.chat.messages.get(selection.keyAt(k)).id;
            forwardCount++;
          }
        }
      }
      Intent intent = new Intent(this.chat, forward_list.class);
      Logger.debug("Forword", "Message IDS " + ids);
      intent.putExtra("msg_ids", ids);
      this.chat.startActivityForResult(intent, 11);
      actionMode.finish();
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode actionMode, Menu menu)
  {
    this.copyEnabled = true;
    actionMode.getMenuInflater().inflate(R.menu.menu_chat_actionmode, menu);
    return true;
  }

  @Override
  public final void onDestroyActionMode(ActionMode actionMode)
  {
    // Runs however the mode ends, including the back button, so the selection is always cleared
    // and not only after the actions above.
    this.copyEnabled = true;
    this.chat.messageAdapter.clearSelection();
    MUC_Chat.clearActionMode(this.chat, null);
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
  {
    // Runs again whenever the mode is invalidated, which is when a changed copyEnabled takes
    // effect.
    if (this.copyEnabled)
      menu.findItem(R.id.menu_copy).setVisible(true);
    else
      menu.findItem(R.id.menu_copy).setVisible(false);
    return true;
  }
}
