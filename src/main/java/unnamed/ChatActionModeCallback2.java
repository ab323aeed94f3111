package unnamed;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.R;
import com.mivezo.ui.forward_list;

/**
 * Contextual action bar for selected messages, offering delete, copy and forward. Selection keys
 * are positions in chat.messages, so that list must follow the adapter's order.
 */
public final class ChatActionModeCallback2
  implements ActionMode.Callback
{
  final MUC_Chat chat;
  boolean copyEnabled;

  /**
   * copyEnabled starts true and is reset to true on create and on destroy. The copy item is shown
   * only while it is true.
   */
  private ChatActionModeCallback2(MUC_Chat paramMUC_Chat)
  {
    this.chat = paramMUC_Chat;
    this.copyEnabled = true;
  }

  /**
   * The byte argument is ignored.
   */
  public ChatActionModeCallback2(MUC_Chat paramMUC_Chat, byte paramByte)
  {
    this(paramMUC_Chat);
  }

  @Override
  public final boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
  {
    SparseBooleanArray localSparseBooleanArray = this.chat.messageAdapter.getSelectedItems();
    switch (paramMenuItem.getItemId())
    {
    case R.id.menu_delete:
      // Walks the selection from the last entry down. Each entry set to true deletes the message
      // at that position by its database id.
      for (int i = -1 + localSparseBooleanArray.size(); i >= 0; i--)
      {
        if (localSparseBooleanArray.valueAt(i))
        {
          ChatMessage localChatMessage = this.chat.messages.get(localSparseBooleanArray.keyAt(i));
          this.chat.messageDao.deleteMessage("" + localChatMessage.id);
        }
      }
      paramActionMode.finish();
      // After deleting, the room's message count is recounted and stored, creating the group entry
      // if none exists.
      int j = this.chat.messageDao.getLastMessageId(MUC_Chat.roomJid);
      if (this.chat.messageDao.hasRecentChat(MUC_Chat.roomJid))
        this.chat.messageDao.updateRecentChat(MUC_Chat.roomJid, j);
      else
        this.chat.messageDao.insertRecentChat(MUC_Chat.roomJid, j);
      // The reload replaces the adapter and the list, so old selection positions are no longer
      // valid.
      new LoadMessagesTask(this.chat, (byte)0).execute(new String[0]);
      break;
    case R.id.menu_copy:
      // join the bodies of the selected messages, one per line
      String str1 = "";
      if (localSparseBooleanArray != null)
      {
        int selectedCount = 0;
        for (int m = 0; m < localSparseBooleanArray.size(); m++)
        {
          if (localSparseBooleanArray.valueAt(m))
          {
            Logger.debug("Selected", localSparseBooleanArray.keyAt(m) + " was selected ::" + this.chat.messages.size());
            Logger.debug("Select", "Selected ID::" + this.chat.messages.get(localSparseBooleanArray.keyAt(m)).id);
            if (selectedCount == 0)
              str1 = this.chat.messages.get(localSparseBooleanArray.keyAt(m)).body;
            else
              str1 = str1 + "\n" + this.chat.messages.get(localSparseBooleanArray.keyAt(m)).body;
            selectedCount++;
          }
        }
      }
      // API 11 and later use android.content.ClipboardManager; older versions use the android.text
      // one. Both are obtained from the "clipboard" service.
      if (Build.VERSION.SDK_INT >= 11)
        ((ClipboardManager)this.chat.getSystemService("clipboard")).setText(str1);
      else
        ((android.text.ClipboardManager)this.chat.getSystemService("clipboard")).setText(str1);
      paramActionMode.finish();
      break;
    case R.id.menu_forword:
      // comma-separated ids of the selected messages
      String str2 = "";
      if (localSparseBooleanArray != null)
      {
        int forwardCount = 0;
        for (int k = 0; k < localSparseBooleanArray.size(); k++)
        {
          if (localSparseBooleanArray.valueAt(k))
          {
            if (forwardCount == 0)
              str2 = "" + this.chat.messages.get(localSparseBooleanArray.keyAt(k)).id;
            else
              str2 = str2 + "," + this.chat.messages.get(localSparseBooleanArray.keyAt(k)).id;
            forwardCount++;
          }
        }
      }
      // Ids of the selected messages are joined with commas, e.g. "3,7,12", and passed as
      // "msg_ids". Request code 11 marks the result.
      Intent localIntent = new Intent(this.chat, forward_list.class);
      Logger.debug("Forword", "Message IDS " + str2);
      localIntent.putExtra("msg_ids", str2);
      this.chat.startActivityForResult(localIntent, 11);
      paramActionMode.finish();
      break;
    default:
      break;
    }
    // Always returns false, even after handling an item.
    return false;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    this.copyEnabled = true;
    MenuInflater localMenuInflater = paramActionMode.getMenuInflater();
    localMenuInflater.inflate(R.menu.menu_chat_actionmode, paramMenu);
    return true;
  }

  @Override
  public final void onDestroyActionMode(ActionMode paramActionMode)
  {
    // Ending the mode clears the adapter's selection and the activity's reference to this mode.
    this.copyEnabled = true;
    this.chat.messageAdapter.clearSelection();
    MUC_Chat.clearActionMode(this.chat, null);
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    // Returns true so the menu is refreshed with the copy item's visibility.
    if (this.copyEnabled)
      paramMenu.findItem(R.id.menu_copy).setVisible(true);
    else
      paramMenu.findItem(R.id.menu_copy).setVisible(false);
    return true;
  }
}
