/*
 * Runs the contextual action bar for selected messages in Broadcast_chat: delete, copy and forward
 * read the checked positions from selectionTracker and map them to entries in the activity's
 * messages list. Each position key is used as an index into messages, so that list must stay in
 * adapter row order. Deletion refreshes the recent-chat entry and reloads through MessageLoadTask;
 * closing the mode clears the selection and passes null to Broadcast_chat.clearActionMode.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.R;
import com.mivezo.ui.forward_list;

public final class ChatSelectionCallback implements ActionMode.Callback
{
	final Broadcast_chat activity;
	/**
	 * Controls whether the copy item is shown in onPrepareActionMode; each create and destroy
	 * resets it to true.
	 */
	boolean copyVisible = true;

	public ChatSelectionCallback(Broadcast_chat activity)
	{
		this.activity = activity;
	}

	public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		SparseBooleanArray selection = this.activity.selectionTracker.getSelection();
		switch (item.getItemId())
		{
			case R.id.menu_delete:
				// Walks the sparse selection from its last entry down; only entries whose value is
				// true are deleted, since the array may hold false entries.
				for (int i = -1 + selection.size(); i >= 0; i--)
				{
					boolean selected = selection.valueAt(i);
					if (selected)
					{
						ChatMessage message = this.activity.messages.get(selection.keyAt(i));
						this.activity.messageDatabase.deleteMessage("" + message.id);
					}
				}

				// After deleting, the newest remaining message id is written to the recent-chat
				// row for this jid and type, updating it if present or inserting it otherwise.
				int lastMessageId = this.activity.messageDatabase.getLastMessageId(Broadcast_chat.jid, this.activity.messageType);
				if (this.activity.messageDatabase.hasRecentChat(Broadcast_chat.jid, this.activity.messageType))
					this.activity.messageDatabase.updateRecentChat(Broadcast_chat.jid, lastMessageId, this.activity.messageType);
				else
					this.activity.messageDatabase.insertRecentChat(Broadcast_chat.jid, lastMessageId, this.activity.messageType);
				
				mode.finish();
				// Reloads the list from the database so both the adapter and messages reflect the
				// deletions.
				new MessageLoadTask(this.activity).execute(new String[0]);
				break;
				
			case R.id.menu_copy:
				String copiedText = "";
				if (selection != null)
				{
					int selectedCount = 0;
					for (int m = 0; m < selection.size(); m++)
					{
						if (selection.valueAt(m))
						{

							Logger.debug("Selected", selection.keyAt(m) + " was selected ::" + this.activity.messages.size());
							Logger.debug("Select", "Selected ID::" + this.activity.messages.get(selection.keyAt(m)).id);
							// Bodies are joined in ascending position order with newlines;
							// positions 2 and 5 with bodies "hi" and "ok" give "hi\nok".
							if (selectedCount == 0)
								copiedText = this.activity.messages.get(selection.keyAt(m)).body;
							else
								copiedText = copiedText + "\n" + this.activity.messages.get(selection.keyAt(m)).body;
							selectedCount++;
						}
					}
				}
				// Honeycomb and later use the content ClipboardManager; older versions use the
				// text one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(copiedText);
				else
					((android.text.ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(copiedText);
				mode.finish();
				break;
				
			case R.id.menu_forword:
				String messageIds = "";
				if (selection != null)
				{
					int forwardCount = 0;
					for (int m = 0; m < selection.size(); m++)
					{
						if (selection.valueAt(m))
						{
							// Ids are comma-joined with no trailing comma; ids 10 and 14 give
							// "10,14", passed to forward_list as msg_ids.
							if (forwardCount == 0)
								messageIds = messageIds + this.activity.messages.get(selection.keyAt(m)).id;
							else
								messageIds = messageIds + "," + this.activity.messages.get(selection.keyAt(m)).id;
							forwardCount++;
						}
					}
				}

				mode.finish();
				Intent intent = new Intent(this.activity, forward_list.class);
				Logger.debug("Forword", "Message IDS " + messageIds);
				intent.putExtra("msg_ids", messageIds);
				this.activity.startActivity(intent);
				break;
		}
		return false;
	}

	public final boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		this.copyVisible = true;
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_chat_actionmode, menu);
		return true;
	}

	public final void onDestroyActionMode(ActionMode mode)
	{
		this.copyVisible = true;
		this.activity.selectionTracker.clearSelection();
		Broadcast_chat.clearActionMode(this.activity, null);
	}

	public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		if (this.copyVisible)
			menu.findItem(R.id.menu_copy).setVisible(true);
		else
			menu.findItem(R.id.menu_copy).setVisible(false);
		return true;
	}

}
