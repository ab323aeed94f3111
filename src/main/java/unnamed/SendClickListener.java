package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivezo.ui.send_contact;

/**
 * Returns the previewed contact to the chat: its vCard text ("vcard"), shown name ("name") and photo
 * bytes ("contact_thumb", absent when the card has no photo).
 */
public final class SendClickListener implements View.OnClickListener {
	final send_contact activity;

	public SendClickListener(send_contact activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent result = new Intent();
		result.putExtra("vcard", activity.vcard);
		result.putExtra("name", activity.nameView.getText().toString());
		if (activity.photoBytes != null) {
			result.putExtra("contact_thumb", activity.photoBytes);
		}
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
