/*
 * Builds one row per contact for the blocked-users list, showing the name, a rounded avatar and
 * the status of the contact at that position. The contacts come from the list given at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivezo.settings.blocked_users;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

public final class ContactListAdapter2 extends ArrayAdapter<Contact> {
	private int layoutId = R.layout.contactlistitem;

	ArrayList<Contact> contacts;
	Context context;

	final blocked_users activity;

	public ContactListAdapter2(final blocked_users activity,
			final Context context, final int textViewResourceId,
			final ArrayList objects) {
		super(context, R.layout.contactlistitem, objects);
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.contacts = objects;
		this.context = context;
	}

	private LayoutInflater inflater;

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		LinearLayout layout;

		/************ Layout inflater to call external xml layout () **********/
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a new row; attachToRoot false lets the
		// list add the row itself while the parent's layout params still apply.
		layout = (LinearLayout) layoutInflater.inflate(this.layoutId, parent, false);
		/***** Get each Model object from Arraylist ********/

		Contact contact = this.contacts.get(position);

		/************ Take child layout elements ********/
		TextView text = (TextView) layout.findViewById(R.id.name);
		text.setText(contact.getName());
		// A null or undecodable avatar is reported to ACRA and the image view keeps its layout
		// default; the name is already set by then.
		try {
			ImageView imageView = (ImageView) layout.findViewById(R.id.avtarimg);

			Bitmap bm = BitmapFactory.decodeByteArray(contact.getAvatar(), 0,
					contact.getAvatar().length);
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bm, 180.0f));
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		TextView statusview = (TextView) layout.findViewById(R.id.status);
		// Status errors get their own try block, so a bad status is reported without losing the
		// row, which is still returned.
		try {

			statusview.setText(contact.getStatus());

		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();

		}

		return layout;
	}

}
