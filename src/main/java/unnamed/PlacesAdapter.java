package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivezo.ui.R;

import java.util.ArrayList;

import org.acra.ACRA;

/**
 * This adapter is used to show Places Information in ListView and also set Location Information.
 */
public final class PlacesAdapter extends ArrayAdapter<PlaceItem>
{
	ImageLoader imageLoader;
    /**
     * Default ListView layout id
     */
    private int layoutId = R.layout.item_places;
    /**
     * Context reference
     */
    Context context;
    /**
     * LayoutInflater instance reference
     */
    private LayoutInflater inflater;
    /**
     * ArrayList of PlaceObjects(Data).
     */
    ArrayList<PlaceItem> items;
    
    /**
     * PlacesAdapter Constructor.
     *
     * @param context the context
     * @param layoutResource unused, the places item layout is always used
     * @param items the items
     */
    public PlacesAdapter(final Context context, final int layoutResource, final ArrayList<PlaceItem> items)
    {
        // layoutResource is ignored; every row uses item_places.
        super(context, R.layout.item_places, items);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        imageLoader = new ImageLoader(context);
    }
    
    
    /**
     * A new row is inflated on every call and convertView is never reused, so img_status needs no
     * reset for places that are not selected.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	LayoutInflater myLayout = LayoutInflater.from(context);
    	View view = myLayout.inflate(R.layout.item_places, null);

		PlaceItem objBean=items.get(position);
		
		TextView txt_name=(TextView)view.findViewById(R.id.txt_name);
		TextView txt_vicinity=(TextView)view.findViewById(R.id.txt_vicinity);
		ImageView imgLocationIcon=(ImageView)view.findViewById(R.id.location_icon);
		ImageView img_status = (ImageView) view.findViewById(R.id.img_loc_selected_status);
		
		// A null name or vicinity is reported through ACRA and the row is still returned.
		try
		{
		 txt_name.setText(objBean.name);
		 // Vicinities longer than 31 characters show their first 30 plus "....", so 40 characters
		 // become 34.
		 if(objBean.vicinity.length()>31)
			 txt_vicinity.setText(objBean.vicinity.subSequence(0, 30)+"....");
		 else
			 txt_vicinity.setText(objBean.vicinity);
	
		} catch (Exception err)
		{
			ACRA.getErrorReporter().handleException(err);
		}
		
		if (objBean.selected)
		{
			img_status.setImageDrawable(PlacesAdapter.this.context.getResources().getDrawable(R.drawable.location_red));
		}
		try
		{

			// The tag records which icon URL this view was given.
			imgLocationIcon.setTag(objBean.iconUrl);
			Runtime.getRuntime().gc();
			// use the cached icon if present, otherwise load it and show the placeholder meanwhile
			if (imageLoader.memoryCache.containsKey(objBean.iconUrl))
			{
				imgLocationIcon.setImageBitmap(imageLoader.memoryCache.get(objBean.iconUrl));
			}
			else
			{
				imageLoader.loadImage(objBean.iconUrl, imgLocationIcon);
				imgLocationIcon.setImageResource(R.drawable.avtar);
			}

		} catch (Exception err)
		{
			ACRA.getErrorReporter().handleException(err);
		}
		
    	return view;
    }
}
