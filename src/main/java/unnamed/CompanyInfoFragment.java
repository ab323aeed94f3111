/*
 * Collects a new company's name, sector and logo on one page of the company setup pager.
 * onCreateView wires the save button, the sector spinner and the logo image to listener classes
 * that hold this fragment and write into its package-private fields. A logo is chosen through
 * onActivityResult: request code 1 or 2 yields an image path, which is sent to CropImage under
 * request code 3. The crop result is stored as JPEG bytes in the static photoBytes and shown in
 * the logo view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.mivezo.crop.CropImage;
import com.mivezo.ui.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CompanyInfoFragment extends Fragment{
	/**
	 * Static, so the encoded logo outlives this fragment instance and can be read without a
	 * reference to it. It stays null until a crop result arrives.
	 */
	public static byte[] photoBytes=null;
	
	EditText nameEdit;
	ImageView logoView;
	Spinner sectorSpinner;
	Button saveButton;
	/**
	 * Holds the last spinner text written by SectorSelectedListener. When position 0 is chosen it
	 * holds the placeholder string.
	 */
	String sector;
	/**
	 * The request-code-2 branch reads this as the path of the captured image, so it must be set
	 * before that request is started.
	 */
	Uri imageUri;
    int selectedIndex = 0;
	
	static String TAG = CompanyInfoFragment.class.getSimpleName();
	
	public CompanyInfoFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View v = inflater.inflate(R.layout.new_biz_company_info, container, false);
		sectorSpinner=(Spinner)v.findViewById(R.id.spn_company_sector);
		logoView=(ImageView)v.findViewById(R.id.img_logo);
		saveButton=(Button)v.findViewById(R.id.btn_save);
		nameEdit=(EditText)v.findViewById(R.id.txt_company_name);
		// Position 0 is a prompt, not a real sector. The same list goes to SectorSelectedListener,
		// so spinner positions map to these strings.
		List<String> spinnerItems = new ArrayList<String>();
		spinnerItems.add("Select sector");
		spinnerItems.add("Telecommunication");
		spinnerItems.add("Trading");
		spinnerItems.add("Contracting");
		spinnerItems.add("Other");
		ArrayAdapter<String> sectorsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown, spinnerItems);
		sectorsAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		sectorSpinner.setAdapter(sectorsAdapter);
		saveButton.setOnClickListener(new SaveCompanyListener(this));
		sectorSpinner.setOnItemSelectedListener(new SectorSelectedListener(this, spinnerItems));
		logoView.setOnClickListener(new LogoClickListener(this));
		// Without this call, onCreateOptionsMenu is never invoked for this fragment and the next
		// item is never added.
		setHasOptionsMenu(true);
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 1, shown in the action bar when there is room.
		MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getActivity().getResources().getString(R.string.next));
		MenuCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		long id = info.id;
		final int itemId = item.getItemId();
		boolean defaultBehavior = super.onContextItemSelected(item);
		return defaultBehavior;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.menu_context_options, menu); 
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			if (resultCode == Activity.RESULT_OK)
			{
				// Reads the MediaStore DATA column of the first row to turn the picked content URI
				// into a file path, because CropImage is given a path rather than a URI.
				Uri uri = data.getData();
				String[] projection = {MediaStore.Images.Media.DATA};

				Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
				// A failed query, or a row with no path, ends the case without starting a crop and
				// leaves the current logo unchanged.
				if (cursor == null)
					break;
				cursor.moveToFirst();

				int fileColumn = cursor.getColumnIndex(projection[0]);
				String picturePath = cursor.getString(fileColumn);
				cursor.close();
				if (picturePath == null)
					break;

				Intent intent = new Intent(getActivity(), CropImage.class);
				intent.setType("image/*");
				intent.putExtra("image-path",picturePath);
				// Requests a square 256 by 256 crop returned inline as data, which case 3 then
				// reads from the extras.
				intent.putExtra("outputX", 256);
				intent.putExtra("outputY", 256);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);

			}
			
			break;
		case 2:
			if(resultCode == Activity.RESULT_OK){
				Intent intent = new Intent(getActivity(), CropImage.class);
				intent.setType("image/*");
				intent.putExtra("image-path",imageUri.getPath());
				intent.putExtra("outputX", 256);
				intent.putExtra("outputY", 256);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			}
			break;
		case 3:
			// With no extras, neither photoBytes nor the logo view changes.
			if(resultCode == Activity.RESULT_OK){

				Bundle extras = data.getExtras();
				if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				BitmapDrawable drw = new BitmapDrawable(photo);
				photoBytes=stream.toByteArray();
				logoView.setImageDrawable(drw);
				}
			}
			break;
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}
}
