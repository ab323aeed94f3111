package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mivezo.settings.Status;

/**
 * A tap on a listed status saves it.
 */
public final class StatusItemClickListener implements AdapterView.OnItemClickListener {
	final Status status;

	public StatusItemClickListener(final Status status) {
		this.status = status;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		this.status.updateStatus((String) parent.getItemAtPosition(position));
	}
}
