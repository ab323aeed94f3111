/*
 * Builds one row per room member from MUC_Info's shared state. ownerJid decides the owner label,
 * and groupType together with chatData's vote lookup decides the vote marker. Avatar and status
 * failures are reported to ACRA and leave those views as the layout defines them.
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

import com.mivezo.ui.MUC_Info;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

/**
 * Row adapter for room members showing name, owner label, avatar, status and a vote marker chosen
 * by groupType.
 */
public final class MucMembersAdapter extends ArrayAdapter<Contact> {
	final MUC_Info mucInfo;
	private int layoutRes;
	private LayoutInflater inflater;
	ArrayList<Contact> members;
	Context context;

	public MucMembersAdapter(MUC_Info muc_info, Context context,
			int resource, ArrayList objects) {
		super(context, R.layout.muc_mem_list_items, objects);
		layoutRes = R.layout.muc_mem_list_items;
		mucInfo = muc_info;
		inflater = LayoutInflater.from(context);
		members = objects;
		this.context = context;
	}

	public final View getView(int pos, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				layoutRes, parent, false);
		Contact contact = members.get(pos);
		TextView txtName = (TextView) linearLayout.findViewById(R.id.name);
		TextView txtAff = (TextView) linearLayout.findViewById(R.id.txt_aff);
		ImageView imgYesNo = (ImageView) linearLayout
				.findViewById(R.id.img_yes_no_indicator);

		TextView txtSelectedOption = (TextView) linearLayout.findViewById(R.id.txt_selected_option);

		txtName.setText(contact.getName());
		// Only ever made visible here; other rows keep the layout's default.
		if (contact.getJid().equals(mucInfo.ownerJid)) {
			txtAff.setVisibility(View.VISIBLE);
		}
		try {
			ImageView imgAvatar = (ImageView) linearLayout
					.findViewById(R.id.avtarimg);
			// A null avatar throws when its length is read and is reported, leaving the avatar
			// view unchanged.
			Bitmap avatar = BitmapFactory.decodeByteArray(
					contact.getAvatar(), 0, contact.getAvatar().length);

			imgAvatar
					.setImageBitmap(ImageUtils.getRoundedCornerBitmap(avatar, 180.0F));
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		TextView txtStatus = (TextView) linearLayout
				.findViewById(R.id.status);
		try {
			txtStatus.setText(contact.getStatus());
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);		
			e.printStackTrace();
		}

		// groupType 2 or 3 shows an icon from the vote position: 0 shows yes, 1 shows no, and any
		// other value hides it. groupType 4 shows the raw position, so a stored position of 3
		// displays "3". Types 1 or lower, and above 4, show no marker.
		if (mucInfo.groupType > 1 && mucInfo.groupType < 4) {
			// When the first result is not 0, the lookup runs a second time for the same row.
			if (mucInfo.chatData
					.getPositionOfMyVote(mucInfo.roomJid, contact.getJid()) == 0) {
				imgYesNo.setVisibility(View.VISIBLE);
				// Context.getDrawable(int) requires API level 21.
				imgYesNo.setImageDrawable(mucInfo.context
						.getDrawable(R.drawable.ic_group_yes));
			} else if (mucInfo.chatData.getPositionOfMyVote(mucInfo.roomJid,
					contact.getJid()) == 1) {
				imgYesNo.setVisibility(View.VISIBLE);
				imgYesNo.setImageDrawable(mucInfo.context
						.getDrawable(R.drawable.ic_group_no));
			} else {
				imgYesNo.setVisibility(View.GONE);
			}
		} else if (mucInfo.groupType == 4) {
			txtSelectedOption.setVisibility(View.VISIBLE);
			txtSelectedOption.setText(""
					+ mucInfo.chatData.getPositionOfMyVote(mucInfo.roomJid,
							contact.getJid()));
		}

		return linearLayout;
	}
}
