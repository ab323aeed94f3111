/*
 * Applies a broadcast name typed into a dialog: the shown name on Broadcast_info is updated, then
 * the stored contact name for the broadcast's jid.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.Broadcast_info;

import org.acra.ACRA;

public final class RenameDialogListener implements DialogInterface.OnClickListener
{
	final Broadcast_info activity;
	private final EditText nameInput;

	public RenameDialogListener(Broadcast_info activity, EditText nameInput)
	{
		this.activity = activity;
		this.nameInput = nameInput;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		String name = this.nameInput.getText().toString();
		// If the label update throws, the database write is skipped and the error goes to ACRA.
		try
		{
			this.activity.nameText.setText(name);
			this.activity.database.updateContactName(this.activity.broadcastJid, name);
		}
		catch (Exception e)
		{
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	}
}
