/*
 * Shows each contact chosen on Broadcast_create as a row with name, rounded avatar and a remove
 * icon. Every getView inflates a new add_grm_mem_item row, and the remove icon carries its
 * position as a tag for RemoveMemberClickListener, which deletes that entry and refreshes this
 * adapter.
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

import com.mivezo.ui.Broadcast_create;
import com.mivezo.ui.R;

import java.util.ArrayList;

public final class SelectedMemberAdapter extends ArrayAdapter<Contact>
{
	final Broadcast_create activity;
	Context context;
	private LayoutInflater inflater;
	ArrayList<Contact> members;
	private int layoutRes = R.layout.add_grm_mem_item;

	public SelectedMemberAdapter(Broadcast_create activity, Context context, int resource, ArrayList members)
	{
		super(context, R.layout.add_grm_mem_item, members);
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.members = members;
		this.context = context;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout itemLayout = (LinearLayout)((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutRes, parent, false);
		Contact c = this.members.get(position);
		((TextView)itemLayout.findViewById(R.id.name)).setText(c.getName());

		// A contact without avatar bytes throws here; the error is ignored and the row keeps the
		// layout's image.
		try
		{
			ImageView imageView = (ImageView)itemLayout.findViewById(R.id.avtarimg);
			Bitmap bitmap = BitmapFactory.decodeByteArray(c.getAvatar(), 0, c.getAvatar().length);
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 180.0F));
		}
		catch (Exception e)
		{
		}
		ImageView removeView = (ImageView)itemLayout.findViewById(R.id.img_remove);
		// The tag is the position at draw time; the list refresh after a removal redraws rows so
		// tags match positions again.
		removeView.setTag(position);
		removeView.setOnClickListener(new RemoveMemberClickListener(this));
		return itemLayout;
	}
}
