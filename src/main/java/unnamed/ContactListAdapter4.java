/*
 * Builds each contact row for ContactListFragment3's list from the adapter's contacts list: name,
 * avatar, status and a more button whose click opens the invite menu. Contacts of type 0 show the
 * more button and hide the status line, and all other types do the reverse. The popupMenu field
 * holds the menu most recently opened from any row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

final class ContactListAdapter4 extends ArrayAdapter<Contact> {

	PopupMenuWrapper popupMenu;
	private int layoutResId = R.layout.contactlistitem;
	private LayoutInflater inflater;
	ArrayList<Contact> contacts = null;
	Context context = null;
	final ContactListFragment3 fragment;

	public ContactListAdapter4(ContactListFragment3 fragment, Context context,
			int resourceId, ArrayList contacts) {
		super(context, R.layout.contactlistitem, contacts);
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so each row's views
		// and listeners are fresh.
		LinearLayout contactsLayout = (LinearLayout) inflater.inflate(
				this.layoutResId, parent, false);

		Contact contact = this.contacts.get(position);

		TextView nameTxt = (TextView) contactsLayout.findViewById(R.id.name);
		ImageButton btn_more = (ImageButton) contactsLayout
				.findViewById(R.id.btn_more);

		nameTxt.setText(contact.getName());
		TextView statusTxt = (TextView) contactsLayout
				.findViewById(R.id.txt_status);
		if (contact.getType() == 0) {
			statusTxt.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
		} else {
			statusTxt.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
		}

		ImageView imageview = (ImageView) contactsLayout
				.findViewById(R.id.avtarimg);

		// Avatar bytes are decoded and rounded with a 180 radius; a contact without avatar bytes
		// gets the default avtar drawable.
		if (contact.getAvatar() != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(contact.getAvatar(), 0,
					contact.getAvatar().length);
			Bitmap result = ImageUtils.getRoundedCornerBitmap(
					bmp, 180.0F);
			imageview.setImageBitmap(result);
		} else {

			imageview.setImageDrawable(fragment.getActivity().getResources()
					.getDrawable(R.drawable.avtar));

		}

		TextView txtstatus = (TextView) contactsLayout
				.findViewById(R.id.status);
		// A failure while setting the status is reported through ACRA, and the row is still
		// returned.
		try {
			txtstatus.setText(contact.getStatus());
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		// The row position is stored as the button's tag so ContactMoreClickListener can find the
		// contact; each getView call attaches a new listener.
		btn_more.setTag(position);
		btn_more.setOnClickListener(new ContactMoreClickListener(this));

		return contactsLayout;
	}

}
