package com.mivezo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivezo.application.SherlockBaseActivity;

import java.io.IOException;

import org.acra.ACRA;

import unnamed.CancelClickListener;
import unnamed.SendClickListener;
import unnamed.VCardProperty;
import unnamed.VCardCallback;
import unnamed.VCardEntry;
import unnamed.VCardParseException;
import unnamed.VCardParser;

/**
 * The Class send_contact shows details of a contact
 * which is in vCard format. Like VCF Format
 *
 */
public class send_contact extends SherlockBaseActivity{
	
	/** The name text view. */
	public TextView nameView;
	
	/** The avatar view. */
	ImageView avatarView;
	
	/** The phone container. */
	LinearLayout phoneContainer;
	
	/** The cancel button. */
	Button cancelButton;
	
	/** The send button. */
	Button sendButton;
	
	/** The photo bytes. */
	public byte[] photoBytes;
	
	/** The vCard text. */
	public String vcard;
	
	/* (non-Javadoc)
	 * @see com.mivezo.application.SherlockBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_contact);
		
		avatarView=(ImageView)findViewById(R.id.img_avatar);
		nameView=(TextView)findViewById(R.id.txt_name);
		phoneContainer=(LinearLayout)findViewById(R.id.ll_phone);
		sendButton=(Button)findViewById(R.id.btn_send);
		cancelButton=(Button)findViewById(R.id.btn_cancel);
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle!=null){
			// A missing "vcard" extra, or no extras at all, leaves vcard null for the parse below.
			vcard=bundle.getString("vcard");
		}
		
		
		VCardParser vcardParser = new VCardParser();
        VCardCallback vcardCallback = new VCardCallback();
        
        try {
            // Failures are reported through ACRA and not rethrown, so the screen is still shown
            // with whatever vcardCallback.entries holds.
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
                if("FN".equals(vcardProperty.name)){
                	String name=vcardProperty.value;
                	nameView.setText(name);
                }
                // These are separate ifs rather than an else-if chain. An FN or PHOTO property
                // whose value is all digits also falls through to the digits-only branch below and
                // gets a row.
                if("PHOTO".equals(vcardProperty.name)){
                	// A photo given as a link or data address is not base64 text: it is skipped.
                	try {
                		photoBytes=Base64.decode(vcardProperty.value, Base64.DEFAULT);
                		Bitmap decodedByte = BitmapFactory.decodeByteArray(photoBytes,0,photoBytes.length);
                		avatarView.setImageBitmap(decodedByte);
                	} catch (IllegalArgumentException e) {
                	}
                }
                // Only this else-if pairs with the digits check. A TEL property is listed once
                // whatever its value holds.
                if("TEL".equals(vcardProperty.name)){
                	TextView textView = new TextView(send_contact.this);
                	textView.setTextSize(19);
                	textView.setText(vcardProperty.name+": "+vcardProperty.value);
                	phoneContainer.addView(textView);
                }
                else if (vcardProperty.name != null && vcardProperty.value != null &&TextUtils.isDigitsOnly(vcardProperty.value)) {
                	TextView textView = new TextView(send_contact.this);
                	textView.setTextSize(19);
                	textView.setText(vcardProperty.name+": "+vcardProperty.value);
                	phoneContainer.addView(textView);
                }
            }
        }
        // Unlike contact_view, numbers are shown but not collected into a list here.
        cancelButton.setOnClickListener(new CancelClickListener(send_contact.this));
        sendButton.setOnClickListener(new SendClickListener(send_contact.this));
	}
}
