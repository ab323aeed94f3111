package com.mivezo.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.crop.CropImage;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.io.ByteArrayOutputStream;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import unnamed.ChatDataManager;
import unnamed.EditEmailClickListener;
import unnamed.EditNameClickListener;
import unnamed.ImageUtils;
import unnamed.NoOpDialogListener;
import unnamed.PickImageClickListener;
import unnamed.ProfileSaveTask;
import unnamed.ProfileServiceConnection;
import unnamed.SaveAvatarClickListener;
import unnamed.SaveProfileDialogListener;

/**
 * The user's own profile: picture, name, e-mail and phone number. Each change is saved to the
 * server vCard and the local account by ProfileSaveTask; the fields are filled by
 * ProfileRefreshTask once the service is bound.
 */
public class profile extends SherlockBaseActivity {

	/** Request codes: the picked picture (PickImageClickListener) and its cropped square. */
	static final int PICK_IMAGE = 1;
	static final int CROP_IMAGE = 2;

	public ProgressDialog progressDialog;
	public ImageView avatarView;
	public TextView emailText, firstNameText, phoneText;
	public Bitmap avatarBitmap;
	/** The picture as stored in the vCard and the account. */
	public byte[] avatarBytes;
	/** Replaced by the server's vCard when ProfileSaveTask can load it. */
	public VCard vCard = new VCard();
	public MiveZoService service;
	public AbstractXMPPConnection connection;
	/** The roster users told of a change ("vcardedit"). */
	public String[] rosterUsers;
	public ChatDataManager dbHelper;
	ChatManager chatManager;

	private ServiceConnection serviceConnection = new ProfileServiceConnection(this);
	private boolean isBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.menu_profile);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		avatarView = (ImageView) findViewById(R.id.img_profile_avatar);
		firstNameText = (TextView) findViewById(R.id.txt_profile_name);
		emailText = (TextView) findViewById(R.id.txt_profile_email);
		phoneText = (TextView) findViewById(R.id.txt_profile_phone);
		dbHelper = MiveZoApplication.getDataManager();
		// Set again by ProfileServiceConnection once the service is bound.
		connection = MiveZoService.getConnection();

		// The picture opens in a viewer; the camera button picks a new one.
		avatarView.setOnClickListener(new SaveAvatarClickListener(this));
		((ImageButton) findViewById(R.id.btn_change_avatar))
				.setOnClickListener(new PickImageClickListener(this));
		((ImageButton) findViewById(R.id.btn_edit_name))
				.setOnClickListener(new EditNameClickListener(this));
		((ImageButton) findViewById(R.id.btn_edit_email))
				.setOnClickListener(new EditEmailClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding refreshes the fields (ProfileServiceConnection starts ProfileRefreshTask).
		isBound = bindService(new Intent(this, MiveZoService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the chat manager of the connection the profile was saved on; returns it.
	 */
	public static ChatManager setChatManager(profile profile, ChatManager manager) {
		profile.chatManager = manager;
		return manager;
	}

	/**
	 * Asks for a new value of the field; OK shows it and, when it changed, saves the profile.
	 */
	public final void showEditDialog(TextView text) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(text == firstNameText ? R.string.profile_name : R.string.profile_email);
		EditText input = new EditText(this);
		input.setText(text.getText());
		input.setSelectAllOnFocus(true);
		alert.setView(input);
		alert.setPositiveButton(getResources().getString(R.string.Ok),
				new SaveProfileDialogListener(this, input, text));
		alert.setNegativeButton(getResources().getString(R.string.cancel),
				new NoOpDialogListener(this));
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_IMAGE:
			// The picked picture is cropped to a 256x256 square, as at sign-up.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
					null, null);
			if (cursor == null) {
				return;
			}
			String filePath = null;
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			}
			cursor.close();
			Intent intent = new Intent(this, CropImage.class);
			intent.setType("image/*");
			intent.putExtra("image-path", filePath);
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_IMAGE);
			break;
		case CROP_IMAGE:
			Bundle extras = data.getExtras();
			Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			// JPEG, recompressed with lower quality until it is at most 25 KB, as at sign-up.
			int quality = 100;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			while (stream.size() / 1024 > 25 && quality > 5) {
				quality = quality - 5;
				stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			}
			avatarBytes = stream.toByteArray();
			avatarBitmap = photo;
			avatarView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(photo, 180.0f));
			new ProfileSaveTask(this).execute();
			break;
		default:
			break;
		}
	}
}
