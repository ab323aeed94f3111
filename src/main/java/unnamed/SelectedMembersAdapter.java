/*
 * Renders each selected member as a row with a name, a rounded avatar and a remove icon. The
 * remove icon carries its row position as a tag, and RemoveMemberListener uses that tag to delete
 * the member from the NewCompany list.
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

import com.mivezo.ui.NewCompany;
import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

public final class SelectedMembersAdapter extends ArrayAdapter<Contact>{
	final NewCompany company;
    ArrayList<Contact> members;
    private int itemLayout = R.layout.add_grm_mem_item;
    private LayoutInflater inflater;
    Context context;
    public SelectedMembersAdapter(NewCompany company, Context context, int item, ArrayList data){
    	super(context, R.layout.add_grm_mem_item, data);
    	this.company=company;
        this.inflater = LayoutInflater.from(context);
        this.members = data;
        this.context = context;
    }
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with false applies the parent's layout params without attaching the row,
        // which adapter views require.
        LinearLayout v = (LinearLayout) inflater.inflate(itemLayout, parent, false);
        final Contact cont = members.get(position);
        ((TextView) v.findViewById(R.id.name)).setText(cont.getName());

        ImageView userDp;
		try
		{
			userDp=(ImageView)v.findViewById(R.id.avtarimg);
			Bitmap bmp = BitmapFactory.decodeByteArray(cont.getAvatar(), 0, cont.getAvatar().length);
			userDp.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180.0F));
		}
		catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
		}
		
		ImageView img_remove = (ImageView) v.findViewById(R.id.img_remove);
		img_remove.setTag(position);
		img_remove.setOnClickListener(new RemoveMemberListener(this));
        return v;
    }
}
