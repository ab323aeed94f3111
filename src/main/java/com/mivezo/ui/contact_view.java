package com.mivezo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivezo.application.SherlockBaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.acra.ACRA;

import unnamed.AddToContactListener;
import unnamed.VCardProperty;
import unnamed.VCardCallback;
import unnamed.VCardEntry;
import unnamed.VCardParseException;
import unnamed.VCardParser;

/**
 * The Class contact_view shows details of a contact
 * which is in vCard format. Like VCF Format
 *
 */
public class contact_view extends SherlockBaseActivity{
	/** Stores class name */
	static String className=contact_view.class.getSimpleName();
	
	/** The name text view. */
	public TextView nameView;
	
	/** The avatar view. */
	ImageView avatarView;
	
	/** The phone container. */
	LinearLayout phoneContainer;
	
	/** The add button. */
	Button addButton;
	
	/** The photo bytes. */
	public byte[] photoBytes=null;
	
	/** The vCard text. */
	String vcard;
	
	/** The phone numbers. */
	public ArrayList<String> phoneNumbers=new ArrayList<String>();
	
	/** If status equals true then show Add to Contact button */
	Boolean status;
	
	/* (non-Javadoc)
	 * @see com.mivezo.application.SherlockBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view);
		
		avatarView=(ImageView)findViewById(R.id.img_avatar);
		nameView=(TextView)findViewById(R.id.txt_name);
		phoneContainer=(LinearLayout)findViewById(R.id.ll_phone);
		addButton=(Button)findViewById(R.id.btn_add_to_contact);
		
		// Without extras, vcard and status keep their field defaults and the add button keeps its
		// layout visibility.
		Bundle bundle = getIntent().getExtras();
		
		if(bundle!=null){
			vcard=bundle.getString("vcard");
			// getBoolean yields false when the "status" key is absent, so the add button is hidden
			// unless the sender asks for it.
			status=bundle.getBoolean("status");
			if(status) {
				addButton.setVisibility(View.VISIBLE);
			} else {
				addButton.setVisibility(View.GONE);
			}
		}
		
		
		VCardParser vcardParser = new VCardParser();
        VCardCallback vcardCallback = new VCardCallback();
        
        // Parse failures are reported through ACRA and swallowed, so the loop below still runs
        // over vcardCallback.entries.
        try {
            vcardParser.parse(vcard, "UTF-8", vcardCallback);
        } catch (VCardParseException e) {
        	ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
        } catch (IOException e) {
        	ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
        }
        
        for(VCardEntry vcardGroup : vcardCallback.entries){
            for(VCardProperty vcardProperty : vcardGroup.properties){

                // The constant goes first so a property with a null name does not throw. With
                // several FN entries, the last one wins.
                if("FN".equals(vcardProperty.name)){
                	String name=vcardProperty.value;
                	nameView.setText(name);
                }
                else if("PHOTO".equals(vcardProperty.name)){
                	// A photo given as a link or data address is not base64 text: it is skipped.
                	try {
                		photoBytes=Base64.decode(vcardProperty.value, Base64.DEFAULT);
                		// decodeByteArray returns null when the decoded bytes are not an image,
                		// leaving the avatar without a bitmap.
                		Bitmap decodedByte = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
                		avatarView.setImageBitmap(decodedByte);
                	} catch (IllegalArgumentException e) {
                	}
                }
                else if("TEL".equals(vcardProperty.name)){
                	
                	TextView textView = new TextView(contact_view.this);
                	// setTextSize(float) is in scaled pixels, so rows are 19sp.
                	textView.setTextSize(19);
                	textView.setText(vcardProperty.name+": "+vcardProperty.value);
                	phoneContainer.addView(textView);
                	// Numbers are kept in vCard order, and duplicates are kept.
                	phoneNumbers.add(vcardProperty.value);
                	
                }
                else if (vcardProperty.name != null && vcardProperty.value != null &&TextUtils.isDigitsOnly(vcardProperty.value)) {
                	TextView textView = new TextView(contact_view.this);
                	textView.setTextSize(19);
                	textView.setText(vcardProperty.name+": "+vcardProperty.value);
                	phoneContainer.addView(textView);
                	phoneNumbers.add(vcardProperty.value);
                }
            }
        }
        // The listener is attached after phoneNumbers and photoBytes are filled from the vCard.
        addButton.setOnClickListener(new AddToContactListener(contact_view.this));
	}

}
