/*
 * Shows a Broadcast_info member as a row with name, rounded avatar, status and an admin label.
 * Each getView call inflates a fresh muc_mem_list_items row without reusing convertView, and
 * avatar or status failures go to ACRA's error reporter instead of stopping the list.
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

import com.mivezo.ui.Broadcast_info;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

public final class MemberListAdapter extends ArrayAdapter<Contact>
{
	final Broadcast_info activity;
	Context context;
	private LayoutInflater inflater;
	ArrayList<Contact> members;
	private int layoutRes = R.layout.muc_mem_list_items;
	
	public MemberListAdapter(Broadcast_info activity, Context context, int resource, ArrayList members)
	{
		super(context, R.layout.muc_mem_list_items, members);
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.members = members;
		this.context = context;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row per call means the admin label starts with the layout's own visibility and
		// only this member can make it visible.
		LinearLayout itemLayout = (LinearLayout)((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(this.layoutRes, parent, false);
		Contact c = this.members.get(position);
		TextView nameView = (TextView)itemLayout.findViewById(R.id.name);
		TextView affiliationText = (TextView)itemLayout.findViewById(R.id.txt_aff);
		nameView.setText(c.getName());
		// Marks the broadcast's admin in the member list
		if (c.getJid().equals(this.activity.adminJid)) {
			affiliationText.setVisibility(View.VISIBLE);
		}
		
		try
		{
			ImageView imageView = (ImageView)itemLayout.findViewById(R.id.avtarimg);
			// A member without avatar bytes throws here; the row then keeps whatever image the
			// layout sets and the exception is reported.
			Bitmap bitmap = BitmapFactory.decodeByteArray(c.getAvatar(), 0, c.getAvatar().length);
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 180.0F));
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}

		// The status is set in its own try, so a failed avatar still shows the status.
		TextView statusView = (TextView)itemLayout.findViewById(R.id.status);
		try
		{
			statusView.setText(c.getStatus());
		}
		catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		return itemLayout;
	}
}
