/*
 * Binds Contact objects to rows of the contactlistitem layout for the forward-contacts fragment's
 * list. getView inflates a row for each position and fills in the name, a rounded avatar decoded
 * from the contact's image bytes, and the status text. A failure in the avatar or status step is
 * reported through ACRA, so one bad contact does not stop the list from drawing.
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

import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

final class ContactListAdapter extends ArrayAdapter<Contact> {
	ArrayList<Contact> items;
	Context context;
	private LayoutInflater inflater;
	private int layoutId = R.layout.contactlistitem;
	final ForwardContactsFragment fragment;

	@SuppressWarnings("unchecked")
	public ContactListAdapter(ForwardContactsFragment fragment, Context context, int resource,@SuppressWarnings("rawtypes") ArrayList items) {
		super(context, R.layout.contactlistitem, items);
		this.fragment= fragment;
		this.inflater = LayoutInflater.from(context);
		// items is the same list handed to the ArrayAdapter superclass, and getView reads its rows
		// from it by position.
		this.items = items;
		this.context = context;
	}

	/**
	 * Each call inflates a fresh row instead of reusing convertView, so nothing from an earlier
	 * row carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout) inflater.inflate(layoutId, parent, false);

		Contact contact = items.get(position);
		TextView cname = (TextView) view.findViewById(R.id.name);
		cname.setText(contact.getName());

		try{
			ImageView avtarimg = (ImageView) view.findViewById(R.id.avtarimg);
			// A contact with no image bytes, or a failure while decoding or rounding, lands in the
			// catch and leaves the avatar view as it was inflated.
			Bitmap bmp = (BitmapFactory.decodeByteArray(contact.getAvatar(), 0,contact.getAvatar().length));
			avtarimg.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180.0F));
		}catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}

		TextView status = (TextView) view.findViewById(R.id.status);
		try{
			status.setText(contact.getStatus());
		}catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		return view;
	}
}
