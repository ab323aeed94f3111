/*
 * List adapter that shows a name, an avatar and a status for each Contact. It uses a
 * ContactNameFilter2 to narrow the rows by name prefix. The filter rewrites the adapter's backing
 * list, and allItems keeps the full set to filter from.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivezo.ui.NewCompany;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

public final class ContactFilterAdapter extends ArrayAdapter<Contact>{
	final NewCompany company;
	private int layoutRes;
	private ArrayList<Contact> items;
	Filter filter;
	ArrayList<Contact> filteredItems;
	ArrayList<Contact> allItems;

	@SuppressWarnings("unchecked")
	public ContactFilterAdapter(NewCompany company, Context context, int layoutResourceId, ArrayList data) {
		super(context, R.layout.contactlistitem, data);
		filter = new ContactNameFilter2(this);
		this.company=company;
		// This is the same list object the ArrayAdapter superclass holds, so the clear and add
		// calls made by the filter change what getView reads.
		this.items = data;
		// This shallow copy is taken before any filtering, so every later filter pass starts from
		// all the original contacts.
		this.allItems = (ArrayList<Contact>) data.clone();
		this.filteredItems = new ArrayList<Contact>();
		this.layoutRes = R.layout.contactlistitem;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Reuses a recycled row when one is passed in and inflates a new one otherwise.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(layoutRes, null);
		}
		final Contact contact = items.get(position);
		if (contact != null) {
			TextView nameView = (TextView) v.findViewById(R.id.name);
			if (nameView != null) {
				nameView.setText(contact.getName());
			}
			ImageView userDp;
			// A missing or undecodable avatar is reported to ACRA and shows the default avatar, and
			// the row is still returned with its name and status.
			try
			{
				userDp=(ImageView)v.findViewById(R.id.avtarimg);
				// Decodes the stored avatar bytes and passes them through
				// ImageUtils.getRoundedCornerBitmap with 180.0F.
				Bitmap bmp = BitmapFactory.decodeByteArray(contact.getAvatar(), 0, contact.getAvatar().length);
				userDp.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180.0F));
			}
			catch (Exception e) {
				((ImageView)v.findViewById(R.id.avtarimg)).setImageResource(R.drawable.avtar);
				ACRA.getErrorReporter().handleException(e);
			}

			TextView statustext=(TextView)v.findViewById(R.id.status);
			try
			{
				// A failure here is reported to ACRA and logged. A recycled row then keeps
				// whatever status text it showed before.
				statustext.setText(contact.getStatus());
			}
			catch (Exception e) 
			{
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
		}
		return v;
	}

	@Override
	public final Filter getFilter() {
		return filter;
	}

}
