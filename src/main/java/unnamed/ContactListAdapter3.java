/*
 * Lists contacts for Broadcast_create with name, rounded avatar and status, and narrows them by
 * name through ContactNameFilter. The list given to the constructor backs the adapter, so the
 * filter's clear and add calls change what getView reads from contacts.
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

import com.mivezo.ui.Broadcast_create;
import com.mivezo.ui.R;

import java.util.ArrayList;

public final class ContactListAdapter3 extends ArrayAdapter<Contact>
{
	final Broadcast_create activity;
	private ArrayList<Contact> contacts;
	/**
	 * Snapshot of the full list taken at construction; filtering always starts from it, not from
	 * the narrowed list.
	 */
	ArrayList<Contact> allContacts;
	Filter filter = new ContactNameFilter(this);
	ArrayList<Contact> filteredContacts;
	private int layoutRes;

	public ContactListAdapter3(Broadcast_create activity, Context context, int resource, ArrayList contacts)
	{
		super(context, R.layout.contactlistitem, contacts);
		this.activity = activity;
		this.contacts = contacts;
		this.allContacts = ((ArrayList)contacts.clone());
		this.filteredContacts = new ArrayList();
		this.layoutRes = R.layout.contactlistitem;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when one is passed and inflates only when none is.
		if (convertView == null)
			convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutRes, null);
		Contact c = this.contacts.get(position);
		if (c != null) {
			TextView t = (TextView)convertView.findViewById(R.id.name);
			if (t != null)
				t.setText(c.getName());
			// Decoding throws when a contact has no avatar bytes; the catch then sets the default
			// avtar image, which also replaces any avatar left on a recycled row.
			try
			{
				ImageView avatarView = (ImageView)convertView.findViewById(R.id.avtarimg);
				Bitmap bitmap = BitmapFactory.decodeByteArray(c.getAvatar(), 0, c.getAvatar().length);
				avatarView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 180.0F));
			}
			catch (Exception e)
			{
				((ImageView)convertView.findViewById(R.id.avtarimg)).setImageResource(R.drawable.avtar);
			}
			TextView statusView = (TextView)convertView.findViewById(R.id.status);
			try
			{
				statusView.setText(c.getStatus());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public final Filter getFilter()
	{
		return this.filter;
	}
}
