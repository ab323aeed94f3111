/*
 * Binds Contact objects to contactlistitem rows for the contact picker. getView inflates a new row
 * for each position and sets the name. It shows the contact's avatar bytes as a rounded bitmap, or
 * the stock avtar drawable when there are none, and then sets the status. Failures in the avatar
 * or status step are reported through ACRA, and the row is still returned.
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
import com.mivezo.util.Select_Contact_List;

import java.util.ArrayList;

import org.acra.ACRA;

public final class SelectContactListAdapter extends ArrayAdapter<Contact> {
	ArrayList<Contact> items;
	Context context;
	private LayoutInflater inflater;
	private int layoutId = R.layout.contactlistitem;
	final Select_Contact_List activity;

	@SuppressWarnings("unchecked")
	public SelectContactListAdapter(Select_Contact_List activity, Context context,int resource,
			@SuppressWarnings("rawtypes") ArrayList items) {
		super(context, R.layout.contactlistitem, items);
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row instead of reusing convertView.
		view = (LinearLayout) inflater.inflate(layoutId, parent, false);

		Contact contact = items.get(position);
		TextView cname = (TextView) view.findViewById(R.id.name);
		cname.setText(contact.getName());

		ImageView avtarimg = (ImageView) view.findViewById(R.id.avtarimg);

		try {

			// A null avatar takes the stock drawable without decoding. Any exception from decoding
			// or ImageUtils is caught below and leaves the avatar view as it was inflated.
			if (contact.getAvatar() != null) {
				Bitmap bmp = (BitmapFactory.decodeByteArray(contact.getAvatar(), 0,	contact.getAvatar().length));
				avtarimg.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180.0F));
			} else {
				avtarimg.setImageDrawable(activity.getResources().getDrawable(R.drawable.avtar));
			}
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);

		}

		// The status has its own try, so an avatar failure above does not stop it from being set.
		TextView status = (TextView) view.findViewById(R.id.status);
		try {
			status.setText(contact.getStatus());
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		return view;
	}
}
