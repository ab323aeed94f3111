/*
 * Collects the last signup step for the phone number passed in from the previous screen: a
 * password, an optional email, a name and an optional profile photo. Tapping the photo opens the
 * gallery (request 1); the result goes to CropImage for a square crop (request 12), and the
 * cropped bitmap is turned into small JPEG bytes in profilePicBytes. Tapping register checks the
 * fields and, when the network is up, shows progressDialog and starts NoEmailSignupTask or
 * EmailSearchTask with this activity. The service is bound in onResume and unbound in onDestroy,
 * with isBound tracking the binding.
 */
package com.mivezo.signup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.crop.CropImage;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.io.ByteArrayOutputStream;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.ChatDataManager;
import unnamed.DialogHelper;
import unnamed.EmailSearchTask;
import unnamed.MessageEncoder;
import unnamed.NoEmailSignupTask;
import unnamed.MiveZoServiceConnection3;
import unnamed.SignupCancelListener;
import unnamed.ToastHelper;

public class signup_3 extends ActionBarActivity implements OnClickListener{

	public EditText txtEmail,txtProfilePassword,txtName;
	ImageView imgProfilePic;
	Button btnRegister;
	SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	String mobileNo;
	public String countryCode;
	public String fullNumber;
	public String tag = signup_3.class.getSimpleName();

	/**
	 * JPEG bytes of the cropped photo, about 25 KB or less; stays null if no photo was picked and
	 * cropped.
	 */
	public byte[] profilePicBytes;

	public ChatDataManager appController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_3);

		appController = MiveZoApplication.getDataManager();
		imgProfilePic = (ImageView) findViewById(R.id.img_profile_pic);
		txtEmail = (EditText) findViewById(R.id.txt_email);
		txtProfilePassword = (EditText) findViewById(R.id.txt_profile_password);
		txtName = (EditText) findViewById(R.id.txt_name);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		imgProfilePic.setOnClickListener(this);
		preferences = getSharedPreferences(MiveZoApplication.getPreferencesName(),MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		// With no extras, countryCode, mobileNo and fullNumber all stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			countryCode = extras.getString("country_code");
			mobileNo = extras.getString("mobileno");
			// Plain string join with no separator, e.g. "91" and "9876543210" give "919876543210".
			fullNumber = countryCode + mobileNo;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_profile_pic:
			Intent pickPhoto = new Intent(Intent.ACTION_PICK);
			pickPhoto.setType("image/*");
			try {
				// Request code 1 sends the picked image to the first case of onActivityResult.
				startActivityForResult(pickPhoto, 1);
			} catch (ActivityNotFoundException e) {
				// When no app can handle ACTION_PICK, an uncancelable dialog is shown and its OK
				// button is handled by SignupCancelListener.
				AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
				alertBox.setMessage(
						getResources().getString(R.string.it_seems_like_no_gallery)).setCancelable(false);
				alertBox.setNegativeButton(
						getResources().getString(R.string.Ok),
						new SignupCancelListener(this));
				AlertDialog alert = alertBox.create();
				alert.show();
			}
			break;
		case R.id.btn_register:

			// Password is required and email is optional, but typed email must pass isValidEmail
			// on its trimmed text; each failed check shows a dialog and breaks out of the switch
			// before any network work starts.
			if(txtProfilePassword.getText().toString().equals(""))
			{
				DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.showDialog(this, getResources().getString(R.string.please_enter_password),true);
				break;
			}
			else if(!txtEmail.getText().toString().equals("")){
				MessageEncoder encoder = new MessageEncoder();
				if(!encoder.isValidEmail(txtEmail.getText().toString().trim()))
				{
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(this, getResources().getString(R.string.invalide_email),true);
					break;
				}

			}

			// The task depends on whether the email box is empty: empty text goes to
			// NoEmailSignupTask, anything else to EmailSearchTask.
			if(MiveZoApplication.isNetworkAvailable()){

				// Kept in a field rather than a local, so the dialog stays reachable after onClick
				// returns.
				progressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait),getResources().getString(R.string.loading),true);
				progressDialog.show();
				if(txtEmail.getText().toString().equals("")){
					NoEmailSignupTask signupTask = new NoEmailSignupTask(this);
					signupTask.execute();
				}
				else {
					EmailSearchTask searchTask = new EmailSearchTask(this);
					searchTask.execute();
				}
			}else{

				ToastHelper toastHelper = new ToastHelper();
				toastHelper.showToast(this,getResources().getString(R.string.no_internet_connection));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Binds on every resume; BIND_AUTO_CREATE creates MiveZoService if it is not running, and
		// the matching unbind is only in onDestroy.
		Intent intent = new Intent(this,MiveZoService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound =true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The isBound check stops a second unbind from being attempted.
		if(isBound)
		{
			unbindService(serviceConnection);
			isBound=false;
		}
		super.onDestroy();
	}
	Boolean isBound;

	public MiveZoService service;
	private ServiceConnection serviceConnection = new MiveZoServiceConnection3(
			this);
	public AbstractXMPPConnection connection;
	public ProgressDialog progressDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
        case 1:
            if(resultCode == RESULT_OK){
                // The gallery returns a content Uri; its MediaStore DATA column gives a file path,
                // which CropImage receives as the image-path extra.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                
                Intent intent = new Intent(this, CropImage.class);
                intent.setType("image/*");
                intent.putExtra("image-path", filePath);
                // Requests a 1:1 crop at 256x256 returned inline, so case 12 reads the bitmap from
                // the "data" extra.
                intent.putExtra("outputX", 256);
                intent.putExtra("outputY", 256);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
                startActivityForResult( intent, 12);
			}
			
			break;
		case 12:
			if(resultCode == RESULT_OK){
				Bundle extras = data.getExtras();
				if (extras != null) 
				{
					Bitmap photo = extras.getParcelable("data");
					int quality = 100;
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream(); 

					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					// recompress with lower quality until the image is at most 25 KB
					while(stream.size()/1024 > 25) {
						stream = new ByteArrayOutputStream(); 
						photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
						quality = quality - 5;
					}

					// Only the compressed bytes are stored; the preview shows the cropped bitmap
					// itself.
					profilePicBytes = stream.toByteArray();
					imgProfilePic.setImageBitmap(photo);					
					
				}
			}
			break;
		default:
			break;
		}
	}
}
