/*
 * On any click, it sets RESULT_CANCELED as the activity's result and finishes the activity, so the
 * activity that started it gets a cancel.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.mivezo.ui.send_contact;

/**
 * Leaves the contact preview without sending anything.
 */
public final class CancelClickListener implements View.OnClickListener {
	final send_contact activity;

	public CancelClickListener(send_contact activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
