/*
 * Runs the screen for one broadcast list, a conversation stored under the list's own jid whose
 * members are read from shared preferences as a comma-separated string of jids. Each send method
 * fills a ChatMessage, stores it under the list jid, and most also store it again under each
 * recipient jid. It then points the recent-chat entry at the newest row and broadcasts a "chat"
 * intent so other screens refresh. Location and contact messages are also sent here as XMPP
 * packets to each recipient. Pickers and capture screens are started with request codes that
 * onActivityResult maps back to the matching send method, with a 25 MiB cap on media and files.
 * The list is rebuilt from a database cursor by loadMessages, while service binding, receivers and
 * UI listeners live in helper classes handed this activity, so many fields are public or exposed
 * through static accessors.
 */
package com.mivezo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockFragmentBaseActivity;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.UserProfile;
import com.mivezo.util.FileDialog;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import unnamed.ChatMessageAdapter;
import unnamed.DialogHelper;
import unnamed.IconListAdapter;
import unnamed.MessageEncoder;
import unnamed.UnreadNotifier;
import unnamed.AppConfig;
import unnamed.EmojiProvider;
import unnamed.Logger;
import unnamed.BitmapUtils;
import unnamed.EmojiconListener;
import unnamed.EmojiBackspaceListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ChatServiceConnection;
import unnamed.MessageSendThread;
import unnamed.CancelDialogListener2;
import unnamed.BroadcastImageSendRunnable;
import unnamed.BroadcastVideoSendRunnable;
import unnamed.RecordLongClickListener;
import unnamed.RecordTouchListener;
import unnamed.DialogDismissListener;
import unnamed.ChatDialogOptionListener;
import unnamed.AttachmentChoiceListener;
import unnamed.ChatMessageReceiver;
import unnamed.SendClickListener2;
import unnamed.EmojiToggleListener;
import unnamed.ComposingTextWatcher;
import unnamed.ChatItemClickListener2;
import unnamed.ChatItemLongClickListener;
import unnamed.ChatListItemClickListener;
import unnamed.ChatInfoClickListener;
import unnamed.ChatSelectionCallback;
import unnamed.MessageLoadTask;

public class Broadcast_chat extends SherlockFragmentBaseActivity implements
		EmojiconListener, EmojiBackspaceListener {
	String draftText = "";
	Boolean isSending = false;
	public MiveZoService service;
	Boolean isBound;
	public AbstractXMPPConnection connection;
	/**
	 * The message database
	 */
	public ChatDataManager messageDatabase;
	/**
	 * Chat type used in every database call and stored on each message; the send methods add the
	 * secret-chat packet properties only when it is 0, and it starts at 1.
	 */
	public int messageType = 1;
	/**
	 * Written into contact messages and, when messageType is 0, into the is_owner property of
	 * location packets.
	 */
	int isOwner = 1;
	public Boolean isSendEnabled = true;
	public Boolean isRecording = false;
	private org.jivesoftware.smack.chat.Chat chat;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Member jids of the broadcast list, split from the preference stored under the list's jid;
	 * with no stored value, splitting "" gives one empty entry, so the per-recipient loops run
	 * once.
	 */
	public String[] recipientJids;
	Base64.Encoder base64Encoder;
	Button titleButton;
	TextView titleView;
	TextView subtitleView;

	// for message forwarding
	public String forwardedMsgIds = null;
	/**
	 * Kept private and reached only through getUnreadCounts.
	 */
	private HashMap<String, Integer> unreadCounts = new HashMap<String, Integer>();
	private ArrayList<String> selectedNames = new ArrayList<String>();
	private ActionMode actionMode;
	private boolean isSelectionMode = false;
	/**
	 * Static, so other screens can test it without a reference; true between onResume and onPause
	 * or onDestroy.
	 */
	public static Boolean isActive = false;
	/**
	 * Set outside this class; loadMessages compares its cursor with the field cursor before
	 * closing, and updateSelection relies on its selection count.
	 */
	public ChatMessageAdapter selectionTracker;

	/**
	 * Read once in onCreate from the default preferences, separate from the app-named preferences
	 * in prefs.
	 */
	private boolean enterIsSend = false;
	public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Built from AppConfig.getServerHost() when the activity object is created.
	 */
	String uploadUrl = "https://" + AppConfig.getServerHost()
			+ "/MiveZo/upload.php";

	/**
	 * Static, so the static sendTextMessage and loadMessages can use it; a second instance of this
	 * screen overwrites the value for both.
	 */
	public static String jid;
	/**
	 * Output uri handed to the camera; onActivityResult cases 99 and 100 read its path back, and
	 * onSaveInstanceState keeps it across a rebuild of the activity.
	 */
	private Uri imageUri;
	/**
	 * Static like jid; shown in the custom title and passed to the profile screen.
	 */
	public static String broadcastName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to this uri; it is kept if the screen is made anew meanwhile.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");

		setContentView(R.layout.chat);
		// The views must be looked up before the listeners and adapters below are attached to
		// them.
		sendButton = (ImageButton) findViewById(R.id.sendButton);
		emojiButton = (ImageButton) findViewById(R.id.btn_emo);
		messageInput = (EditText) findViewById(R.id.edt_message);
		chatList = (ListView) findViewById(R.id.convlist);
		emojiGrid = (GridView) findViewById(R.id.gridview_emo);
		emojiFrame = (LinearLayout) findViewById(R.id.emoji_frag);
		// Resets an application-wide session index each time this screen is created.
		MiveZoApplication.sessionIndex = 0;
		messageDatabase = MiveZoApplication.getDataManager();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		enterIsSend = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("enter_is_send", false);
		prefs = getSharedPreferences(MiveZoApplication.getPreferencesName(),
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, jid keeps the value left by an earlier instance, since the field is
			// static.
			jid = extras.getString("jid");
			getSupportActionBar().setTitle(extras.getString("name"));
			broadcastName = extras.getString("name");
			try {
				getSupportActionBar().setIcon(R.drawable.ic_broadcast);
			} catch (Exception e) {
			}

			// this is for forwarding message
			if (extras.getString("msg_ids") != null) {
				Logger.debug("", "Forworded msges::"
						+ extras.getString("msg_id"));
				forwardedMsgIds = extras.getString("msg_ids");
			}
		}
		try {
			// getString returns "" when no list is saved, and the catch leaves recipientJids
			// unchanged if the lookup or split throws.
			recipientJids = prefs.getString(jid, "").split(",");
		} catch (Exception e) {

		}
		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom action-bar view replaces the title hidden just above; its button doubles as
		// the title and opens the chat info on click.
		View v = inflator.inflate(R.layout.abs__action_bar_title_item_1, null);

		titleView = (TextView) v.findViewById(R.id.abs__action_bar_title);
		subtitleView = (TextView) v.findViewById(R.id.abs__action_bar_subtitle);
		subtitleView.setVisibility(View.GONE);
		titleButton = (Button) v.findViewById(R.id.btn_title);
		actionBar.setCustomView(v);
		titleView.setText(broadcastName);
		titleButton.setText(broadcastName);

		// Two EmojiProvider instances are built, one for the names and one for the map, and both
		// are passed to the grid adapter.
		emojiGrid.setAdapter(new IconListAdapter(new EmojiProvider(this).names,
				this, new EmojiProvider(this).emojiMap));

		// Bind to service
		Intent i = new Intent(this, MiveZoService.class);
		// isBound is set right after the bind request, so onDestroy unbinds whether or not the
		// connection has been made yet.
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;

		// Each listener gets this activity and works through its public fields and static
		// accessors.
		sendButton.setOnClickListener(new SendClickListener2(
				Broadcast_chat.this));

		emojiButton.setOnClickListener(new EmojiToggleListener(
				Broadcast_chat.this));

		messageInput.addTextChangedListener(new ComposingTextWatcher(
				Broadcast_chat.this));

		emojiGrid.setOnItemClickListener(new ChatItemClickListener2(
				Broadcast_chat.this));
		chatList.setOnItemLongClickListener(new ChatItemLongClickListener(
				Broadcast_chat.this));
		chatList.setOnItemClickListener(new ChatListItemClickListener(
				Broadcast_chat.this));
		titleButton.setOnClickListener(new ChatInfoClickListener(
				Broadcast_chat.this));
		// onResume runs right after onCreate and starts another MessageLoadTask, so the first show
		// starts two loads.
		new MessageLoadTask(
    			Broadcast_chat.this).execute();
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(messageInput, emojicon);
	}

	/**
	 * Removes the last character from the message input.
	 */
	@Override
	public final void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(messageInput);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated broadcast menu visible.
		getMenuInflater().inflate(R.menu.broadcast_chat_menu, menu);
		return true;
	}

	/**
	 * Hides the emoji panel if it is visible, otherwise goes back
	 */
	@Override
	public void onBackPressed() {
		if (emojiFrame.getVisibility() == View.VISIBLE) {
			emojiFrame.setVisibility(View.GONE);
			emojiButton.setImageResource(R.drawable.emoji_btn_normal);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handles item selections
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases that end in break fall through to the superclass result at the end; only home
		// returns true directly.
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			onBackPressed();
			return true;
		case R.id.menu_capture:
			// AttachmentChoiceListener gets the same options array, so the index it receives
			// points into these two labels.
			final CharSequence[] options = { "Photo", "Video" };
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Broadcast_chat.this);
			builder.setTitle("Gallery");
			builder.setItems(options, new AttachmentChoiceListener(
					Broadcast_chat.this, options));
			builder.show();
			break;
		case R.id.menu_image:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 1 asks MessageEncoder for an image output uri here and 2 for a video one below; the
			// uri is stored so the result handler can read the file.
			imageUri = MessageEncoder.getOutputMediaFileUri(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 99);
			break;
		case R.id.menu_videos:
			Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			imageUri = MessageEncoder.getOutputMediaFileUri(2);
			// create a file to save the video
			videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// set the video image quality
			videoIntent
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.8);

			// limit the size of the captured video
			videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 26214400);

			// start the Video Capture Intent
			startActivityForResult(videoIntent, 100);
			break;
		case R.id.menu_location:
			Intent locationIntent = new Intent(Broadcast_chat.this,
					location_share.class);
			// Request 44 returns lat, lon and map_thumb extras handled by sendLocation.
			startActivityForResult(locationIntent, 44);
			break;
		case R.id.menu_contact:
			Intent contactPicker = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request 55 continues in onActivityResult, which reads the vCard and then starts
			// send_contact with request 66.
			startActivityForResult(contactPicker, 55);
			break;
		case R.id.menu_file:
			Intent fileIntent = new Intent(getBaseContext(), FileDialog.class);
			// FileDialog starts browsing at /mnt, files only, in the mode given by SELECTION_MODE
			// 1.
			fileIntent.putExtra("START_PATH", "/mnt");

			// can user select directories or not
			fileIntent.putExtra("CAN_SELECT_DIR", false);

			fileIntent.putExtra("SELECTION_MODE", 1);
			// These extensions are handed to FileDialog as FORMAT_FILTER; what it does with them
			// is up to FileDialog.
			fileIntent.putExtra("FORMAT_FILTER", new String[] { "ade",
					"adp", "bat", "chm", "cmd", "com", "cpl", "exe", "hta",
					"ins", "isp", "jse", "lib", "lnk", "mde", "msc", "msp",
					"mst", "pif", "scr", "sct", "shb", "sys", "vb", "vbe",
					"vbs", "vxd", "wsc", "wsf", "wsh" });

			startActivityForResult(fileIntent, 77);

			break;
		case R.id.menu_veiew_contact:
			// Opens the profile screen for the broadcast list itself, passing its jid and name.
			Intent profileIntent = new Intent(Broadcast_chat.this, UserProfile.class);

			profileIntent.putExtra("jid", jid);
			profileIntent.putExtra("name", broadcastName);

			startActivity(profileIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the top of onCreate; without it a camera result after an
		// activity rebuild would find imageUri null.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
		// These four actions are what ChatMessageReceiver gets on this screen; the receiver is
		// registered on every resume, and onDestroy is the only place it is unregistered.
		IntentFilter notificationFilter = new IntentFilter();
		notificationFilter.addAction("lastseen_broadcast");
		notificationFilter.addAction("typing");
		notificationFilter.addAction("chat");
		notificationFilter.addAction("network_status");

		registerReceiver(chatReceiver, notificationFilter);
		// Reloads the list and the member jids on each return, so changes made on other screens
		// while this one was paused show up.
		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		try {
			recipientJids = prefs.getString(jid, "").split(",");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		// Unbinding only when isBound is set keeps a second destroy from unbinding twice.
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}

		unregisterReceiver(chatReceiver);

		// Close the cursor after it has been used
		if (cursor != null) {
			// The list cursor is kept open while the screen lives because loadMessages reads it
			// and the adapter may display it.
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		isActive = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stores a new text message for the broadcast list and sends it
	 * 
	 * @param chat
	 *            The broadcast chat activity
	 * @param text
	 *            The message text
	 */
	public static void sendTextMessage(final Broadcast_chat chat,

	String text) {
		// The millisecond time doubles as the packet id, so two sends in the same millisecond
		// share an id.
		final String timestamp = "" + (new Date()).getTime();

		ChatMessage myMessage = new ChatMessage();
		try {
			myMessage.body = text;
			// Text messages are stored with readStatus 0 and deliveryStatus 1, unlike the other
			// senders that use 1 and 3.
			myMessage.direction = 0;
			myMessage.packetId = timestamp;
			myMessage.jid = jid;
			myMessage.readStatus = 0;
			myMessage.sentTime = (new Date()).getTime();
			myMessage.deliveryStatus = 1;
			myMessage.timestamp = (new Date()).getTime();
			myMessage.mediaType = "0";
			myMessage.chatType = chat.messageType;
			myMessage.selfDestructTime = 0;
			myMessage.isOwner = 1;
			// If building or storing the row throws, the input is not cleared, but the send thread
			// below still starts with the message object as it stands.
			chat.messageDatabase.insertMessage(myMessage);
			chat.messageInput.setText("");
		} catch (Exception e) {
		}

		MessageSendThread messageSendThread;
		// MessageSendThread gets the packet id, text and stored message and does the network send
		// off the UI thread.
		messageSendThread = new MessageSendThread(chat, timestamp, text,
				myMessage);
		messageSendThread.start();

		// The recent-chat entry for the list jid is pointed at the newest message id, created if
		// it does not exist yet.
		int id = chat.messageDatabase.getLastMessageId(jid,
				chat.messageType);

		if (chat.messageDatabase.hasRecentChat(jid,
				chat.messageType)) {
			chat.messageDatabase.updateRecentChat(
					jid, id, chat.messageType);
		} else {
			chat.messageDatabase.insertRecentChat(
					jid, id, chat.messageType);
		}
		// "chat" matches one of the actions registered in onResume; "chat_1" goes to other
		// receivers of that action.
		Intent broadcastIntent = new Intent("chat");

		broadcastIntent.putExtra("jid", "" + jid);
		chat.sendBroadcast(broadcastIntent);

		Intent broadcastIntent1 = new Intent("chat_1");

		broadcastIntent1.putExtra("jid", "" + jid);
		chat.sendBroadcast(broadcastIntent1);
	}

	/**
	 * Loads the message history of the broadcast list
	 */
	public static void loadMessages(Broadcast_chat chat) {
		// Get all messages of this conversation as a cursor; one that no list shows is closed
		if (chat.cursor != null && (chat.selectionTracker == null || chat.selectionTracker.getCursor() != chat.cursor))
			chat.cursor.close();
		// A new cursor is taken on every call, so the list is rebuilt from scratch and the old
		// items are cleared first.
		chat.cursor = chat.messageDatabase.getMessages(jid,
				chat.messageType);
		chat.messages.clear();
		try {
			if (chat.cursor.moveToFirst()) {
				do {
					ChatMessage message = new ChatMessage();

					// Columns are read by position, so getMessages must return them in this order;
					// for example column 6 is the body and 24 the duration.
					message.id = chat.cursor.getInt(0);
					message.body = chat.cursor.getString(6);
					message.direction = chat.cursor.getInt(2);
					message.packetId = chat.cursor.getString(3);
					message.jid = chat.cursor.getString(1);
					message.latitude = chat.cursor.getDouble(14);
					message.longitude = chat.cursor.getDouble(15);
					message.duration = chat.cursor.getInt(24);
					message.extra = chat.cursor.getString(13);
					message.mimeType = chat.cursor.getString(9);
					message.fileName = chat.cursor.getString(12);
					message.fileSize = chat.cursor.getInt(11);
					message.mediaUrl = chat.cursor.getString(8);
					message.mediaType = chat.cursor.getString(10);
					message.readStatus = chat.cursor.getInt(5);
					message.uploadStatus = chat.cursor.getInt(25);
					message.displayedTime = chat.cursor.getLong(21);
					message.readTime = chat.cursor.getLong(20);
					message.sentTime = chat.cursor.getLong(18);
					message.senderJid = chat.cursor.getString(17);
					message.mediaThumb = chat.cursor.getBlob(22);
					message.deliveredTime = chat.cursor.getLong(19);
					message.deliveryStatus = chat.cursor.getInt(4);
					message.thumbnail = chat.cursor.getBlob(16);
					message.timestamp = chat.cursor.getLong(7);
					// If any read throws, the catch keeps the messages gathered so far, leaving a
					// partial list with no error shown.
					chat.messages.add(message);
				} while (chat.cursor.moveToNext());
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Marks unread messages as read
	 */
	public final void markMessagesRead() {

		// The empty list made on the previous line is replaced at once by the database result.
		ArrayList<ChatMessage> unreadMessages = new ArrayList<ChatMessage>();
		unreadMessages = messageDatabase
				.getUnreadMessages(jid);
		try {
			// Each unread message is marked read and a displayed notice is sent through the
			// service; if service is still null or a call throws, the rest of the loop is skipped.
			for (ChatMessage message : unreadMessages) {
				messageDatabase.markAsRead(jid,
						message.packetId);
				service.getMessageEventManager()
						.sendDisplayedNotification(message.jid,
								message.packetId);
			}
		} catch (Exception e) {
		}
		// set unread count to zero
		messageDatabase.resetUnreadCount(jid, messageType);
		UnreadNotifier.update(getApplicationContext(), messageDatabase);
	}

	/**
	 * Receives chat, typing, last seen and network status broadcasts
	 */
	BroadcastReceiver chatReceiver = new ChatMessageReceiver(
			this);

	/**
	 * ChatServiceConnection gets this activity; onCreate binds with it and onDestroy unbinds with
	 * it.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection(
			this);

	/**
	 * Type 1 opens the image picker with request 11 and type 2 the video picker with request 22;
	 * any other value starts nothing.
	 */
	public final void openMediaPicker(int mediaType) {

		Intent intent = new Intent(Intent.ACTION_PICK);
		try {
			if (mediaType == 1) {
				intent.setType("image/*");

				startActivityForResult(intent, 11);
			} else if (mediaType == 2) {
				intent.setType("video/*");

				startActivityForResult(intent, 22);
			}
		} catch (ActivityNotFoundException e) {
			// Display an error.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getResources().getString(
							R.string.it_seems_like_no_gallery))
					.setCancelable(false);
			builder.setNegativeButton(
							getResources().getString(R.string.Ok),
							new CancelDialogListener2(
									Broadcast_chat.this));
			AlertDialog alert = builder.create();

			alert.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes come from onOptionsItemSelected and openMediaPicker: 11 and 22 gallery, 44
		// location, 55 and 66 contact, 77 file, 99 and 100 camera.
		switch (requestCode) {
		case 11: // for selecting IMAGE
			if (resultCode == RESULT_OK) {
				// The content uri is turned into a file path through the DATA column, so the size
				// check and sender work on a plain file.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				// you must close the cursor
				cursor.close();
				File f = new File(filePath);
				// Files over 26214400 bytes (25 MiB) get a size dialog; smaller ones are sent.
				if ((f.length() > 26214400L)) {

					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(
							Broadcast_chat.this,
							getResources().getString(
									R.string.imagesize_must_be_smaller), true);
				} else {

					// Images go to BroadcastImageSendRunnable and videos to BroadcastVideoSendRunnable, each on a
					// new thread, so the work leaves the UI thread.
					Thread thread = new Thread(new BroadcastImageSendRunnable(
							Broadcast_chat.this, filePath));
					thread.start();

				}

			}
			break;

		case 22: // for selecting VIDEO
			if (resultCode == RESULT_OK) {
				Uri selectedVideo = data.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedVideo,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// The video path is read the same way as the image path in case 11.
				String filePath = cursor.getString(columnIndex);
				// you must close the cursor
				cursor.close();

				File f = new File(filePath);
				if ((f.length() > 26214400L)) {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(
							Broadcast_chat.this,
							getResources().getString(
									R.string.videosize_must_be_smaller), true);
				} else {

					// Videos are handed to BroadcastVideoSendRunnable on a new thread, as images
					// are in case 11.
					Thread thread = new Thread(new BroadcastVideoSendRunnable(
							Broadcast_chat.this, filePath));
					thread.start();
				}
			}
			break;

		case 44:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {

					// Runs only when the result carries extras; sendLocation parses lat and lon as
					// doubles.
					sendLocation(data.getStringExtra("lat"),
							data.getStringExtra("lon"),
							data.getByteArrayExtra("map_thumb"));
				}
			}
			break;
		case 55:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties the contact cursor to this activity's lifecycle, and the
				// lookup key from its first row builds the vCard uri.
				Cursor contactCursor = managedQuery(contactData, null, null, null, null);
				contactCursor.moveToFirst();
				String lookupKey = contactCursor.getString(contactCursor
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

				Uri contactUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_VCARD_URI,
						lookupKey);
				try {
					AssetFileDescriptor fd = getContentResolver()
							.openAssetFileDescriptor(contactUri, "r");
					FileInputStream fis = fd.createInputStream();
					// The buffer is sized from the declared length and filled by one read, then
					// turned into a string in the platform's default charset.
					byte[] buf = new byte[(int) fd.getDeclaredLength()];
					fis.read(buf);
					String vCard = new String(buf);
					Intent intent = new Intent(Broadcast_chat.this,
							send_contact.class);

					intent.putExtra("vcard", vCard);
					// send_contact shows the vCard and returns request 66 with the vcard, name and
					// an optional contact_thumb.
					startActivityForResult(intent, 66);
				} catch (Exception e) {

					e.printStackTrace();

				}
			}
			break;
		case 66:
			if (resultCode == RESULT_OK) {
				// thumbImage stays null when the extra is missing or reading it throws;
				// sendContact then leaves out the thumb_image property.
				byte[] thumbImage = null;
				try {
					thumbImage = data
							.getByteArrayExtra("contact_thumb");
				} catch (Exception e) {
				}

				sendContact(thumbImage, data.getStringExtra("vcard"),
						data.getStringExtra("name"));
			}
			break;
		case 77:
			if (resultCode == RESULT_OK) {
				String fileSelected = data
						.getStringExtra("RESULT_PATH");

				// Integer division happens before the widening to double, so 25.9 MiB gives 25 and
				// passes while 26 MiB gives 26 and is refused.
				double fileSize=(new File(fileSelected).length()/1024L)/1024L;

				if (fileSize > 25.0) {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(
							Broadcast_chat.this,
							getResources().getString(
									R.string.filesize_must_be_smaller), true);
				} else {

					sendFile(fileSelected);
				}

			}
			break;

		case 99:

			if (resultCode == RESULT_OK) {
				// imageUri comes from menu_image or from the saved state; camera photos go through
				// sendImageOrVideo on this thread, not the runnables.
				if ((new File(imageUri.getPath()).length() > 26214400L)) {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(
							Broadcast_chat.this,
							getResources().getString(
									R.string.imagesize_must_be_smaller), true);
				} else {
					sendImageOrVideo(imageUri.getPath(), true);
				}

			}
			break;

		case 100:

			if (resultCode == RESULT_OK) {
				// Camera videos use the same uri field, set by menu_videos.
				if ((new File(imageUri.getPath()).length() > 26214400L)) {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showDialog(
							Broadcast_chat.this,
							getResources().getString(
									R.string.videosize_must_be_smaller), true);
				} else {
					sendImageOrVideo(imageUri.getPath(), false);
				}

			}
			break;
		default:
			break;
		}
	}

	public final void sendImageOrVideo(String mediaPath, boolean isImage) {
		// Images are stored as a new millisecond-named .jpg; for videos the name is replaced by
		// the original file's name below.
		String fileName = "" + System.currentTimeMillis();
		fileName += ".jpg";
		byte[] thumbnail = null;
		int duration = 0;
		int mediaSize = 0;
		if (isImage) {
			ByteArrayOutputStream imageStream = null;
			ByteArrayOutputStream thumbStream = null;

			try {

				imageStream = new ByteArrayOutputStream();
				thumbStream = new ByteArrayOutputStream();
				Bitmap chosenImageThumb;
				Bitmap chosenImage;
				// Decoded at reduced sampling for a 480 by 800 box; if still larger it is resized
				// and then, in both branches, compressed as JPEG quality 75 and recycled.
				chosenImage = BitmapUtils.decodeSampledBitmap(mediaPath, 480, 800);

				if (chosenImage.getWidth() > 480
						|| chosenImage.getHeight() > 800) {
					chosenImage = BitmapUtils.resizeBitmap(chosenImage,
							480, 800);
					chosenImage.compress(Bitmap.CompressFormat.JPEG, 75, imageStream);
					chosenImage.recycle();
				} else {
					chosenImage.compress(Bitmap.CompressFormat.JPEG, 75, imageStream);
					chosenImage.recycle();
				}
				// The thumbnail is decoded again from the source path for a 100 by 100 box, not
				// from the resized bitmap.
				chosenImageThumb = BitmapUtils.decodeSampledBitmap(mediaPath, 100, 100);

				chosenImageThumb.compress(Bitmap.CompressFormat.JPEG, 75,
						thumbStream);
				thumbnail = thumbStream.toByteArray();

				File directory = new File(AppConfig.IMAGE_DIR);
				directory.mkdirs();

				// From here the message points at the re-encoded copy in the image directory, not
				// at the camera file.
				mediaPath = AppConfig.IMAGE_DIR + fileName;

				// a failed write keeps the new path
				try {
					FileOutputStream fos = new FileOutputStream(mediaPath);
					fos.write(imageStream.toByteArray());
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Any failure while decoding or compressing blanks the path, and the message is
				// still stored, with the mime type taken from "".
				mediaPath = "";
				e.printStackTrace();
			}
		} else {
			// Video messages carry a MINI_KIND frame compressed as JPEG quality 50, the file size
			// as an int, and a duration in ms from MediaPlayer, left 0 if preparing fails.
			Bitmap chosenImage = ThumbnailUtils.createVideoThumbnail(
					mediaPath, MediaStore.Images.Thumbnails.MINI_KIND);
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			chosenImage.compress(Bitmap.CompressFormat.JPEG, 50,
					byteArrayBitmapStream);
			thumbnail = byteArrayBitmapStream.toByteArray();
			File originalVideo = new File(mediaPath);
			fileName = originalVideo.getName();
			mediaSize = (int) originalVideo.length();

			try {
				MediaPlayer mp = new MediaPlayer();

				mp.setDataSource(mediaPath);
				mp.prepare();

				duration = mp.getDuration();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// copy the video into the video directory unless it is already there
			try {
				// mediaPath keeps the original location, so the mime type is taken from the source
				// file, not the copy.
				if (!originalVideo.getPath().equals(
						AppConfig.VIDEO_DIR + fileName)) {
					MessageEncoder
							.copyFile(
									originalVideo,
									new File(AppConfig.VIDEO_DIR
											+ fileName));
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Create a new message entry

		ChatMessage myMessage = new ChatMessage();

		String timestamp = "" + (new Date()).getTime();

		myMessage.body = "";
		myMessage.direction = 0;
		myMessage.packetId = "" + timestamp;
		myMessage.jid = jid;
		myMessage.readStatus = 1;
		myMessage.sentTime = (new Date()).getTime();
		// Media rows start with deliveryStatus 3 and readStatus 1; sendAudio, sendFile and the
		// other senders below use the same values.
		myMessage.deliveryStatus = 3;
		myMessage.timestamp = (new Date()).getTime();
		myMessage.thumbnail = thumbnail;
		myMessage.fileName = fileName;
		myMessage.mimeType = MessageEncoder.getMimeType(mediaPath);
		// Media type codes used in this class: 1 image, 2 video, 3 audio, 4 location, 5 contact, 6
		// file.
		if (isImage) {
			myMessage.mediaType = "1";
		} else {
			myMessage.mediaType = "2";
		}
		myMessage.mediaUrl = null;
		myMessage.mediaThumb = thumbnail;
		myMessage.duration = duration;
		myMessage.fileSize = mediaSize;
		myMessage.chatType = messageType;
		myMessage.selfDestructTime = 0;
		// 3: to upload; ChatMessageAdapter starts the upload and the send when it shows the row.
		myMessage.uploadStatus = 3;
		messageDatabase.insertMessage(myMessage);

		// store a copy for every recipient
		try {
			// Image and video rows are stored per recipient only when
			// MiveZoApplication.isNewAvailable() is true. Files, contacts, locations and the
			// ChatMessage-based senders store them per recipient without that check.
			if (MiveZoApplication.isNewAvailable()) {
				// The same ChatMessage object is reused, changing only its jid before each insert;
				// afterwards its jid is the last recipient.
				for (int i = 0; i < recipientJids.length; i++) {

					myMessage.jid = recipientJids[i];
					messageDatabase.insertMessage(myMessage);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

	}

	public final void sendAudio(String mediaPath) {
		int duration = 0;
		int mediaSize = 0;

		// The size is cast to int, and the duration in ms stays 0 if MediaPlayer cannot prepare
		// the file.
		File originalFile = new File(mediaPath);
		String fileName = originalFile.getName();
		mediaSize = (int) originalFile.length();

		try {
			MediaPlayer mp = new MediaPlayer();

			mp.setDataSource(mediaPath);
			mp.prepare();

			duration = mp.getDuration();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Create a new message entry

		ChatMessage myMessage = new ChatMessage();

		String timestamp = "" + (new Date()).getTime();

		myMessage.body = "";
		myMessage.direction = 0;
		myMessage.packetId = "" + timestamp;
		myMessage.jid = jid;
		myMessage.readStatus = 1;
		myMessage.sentTime = (new Date()).getTime();
		myMessage.deliveryStatus = 3;
		myMessage.timestamp = (new Date()).getTime();
		myMessage.thumbnail = null;
		myMessage.fileName = fileName;
		myMessage.mimeType = MessageEncoder.getMimeType(mediaPath);

		// Audio rows get no thumbnail and no uploadStatus, unlike image and video rows.
		myMessage.mediaType = "3";

		myMessage.mediaUrl = null;
		myMessage.mediaThumb = null;
		myMessage.duration = duration;
		myMessage.fileSize = mediaSize;
		myMessage.chatType = messageType;
		myMessage.selfDestructTime = 0;
		messageDatabase.insertMessage(myMessage);

		// store a copy for every recipient
		try {
			if (MiveZoApplication.isNewAvailable()) {
				for (int i = 0; i < recipientJids.length; i++) {

					myMessage.jid = recipientJids[i];
					messageDatabase.insertMessage(myMessage);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The list is reloaded both before and after the recent-chat update and broadcast, so two
		// loads run per send.
		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

		new MessageLoadTask(Broadcast_chat.this).execute();

	}

	/**
	 * Stores a file message for the broadcast list and each recipient.
	 */
	private void sendFile(String mediaPath) {
		// File messages carry only the name, size and mime type; the path itself is used only to
		// read those.
		int mediaSize = 0;

		File originalFile = new File(mediaPath);
		String fileName = originalFile.getName();

		mediaSize = (int) originalFile.length();

		// Create a new message entry

		ChatMessage myMessage = new ChatMessage();
		String timestamp = "" + (new Date()).getTime();
		myMessage.body = "";
		myMessage.direction = 0;
		myMessage.packetId = "" + timestamp;
		myMessage.jid = jid;
		myMessage.readStatus = 1;
		myMessage.sentTime = (new Date()).getTime();
		myMessage.deliveryStatus = 3;
		myMessage.timestamp = (new Date()).getTime();
		myMessage.thumbnail = null;
		myMessage.fileName = fileName;
		myMessage.mimeType = MessageEncoder.getMimeType(mediaPath);

		myMessage.mediaType = "6";

		myMessage.fileSize = mediaSize;
		myMessage.chatType = messageType;
		myMessage.selfDestructTime = 0;
		messageDatabase.insertMessage(myMessage);

		// store a copy for every recipient
		try {
			// Copies go to every recipient with no isNewAvailable check, unlike images, videos and
			// audio.
			for (int i = 0; i < recipientJids.length; i++) {

				myMessage.jid = recipientJids[i];
				messageDatabase.insertMessage(myMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

		new MessageLoadTask(Broadcast_chat.this).execute();

	}

	/**
	 * Takes a message prepared by a caller and overwrites its addressing, time and status fields,
	 * keeping its media fields as given; the caller's object ends up holding the last recipient's
	 * jid.
	 */
	public final void sendMessage(ChatMessage message) {
		String timestamp = "" + (new Date()).getTime();

		message.direction = 0;
		message.packetId = "" + timestamp;
		message.jid = jid;
		message.readStatus = 1;
		message.sentTime = (new Date()).getTime();
		message.deliveryStatus = 3;
		message.timestamp = (new Date()).getTime();
		message.thumbnail = null;
		message.chatType = messageType;
		message.selfDestructTime = 0;
		messageDatabase.insertMessage(message);
		try {
			for (int i = 0; i < recipientJids.length; i++) {

				message.jid = recipientJids[i];
				messageDatabase.insertMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

		new MessageLoadTask(Broadcast_chat.this).execute();

	}

	/**
	 * Stores a location row, updates the recent chat, then builds one XMPP packet and sends a copy
	 * to each recipient.
	 */
	public final void sendLocation(String lat, String lon, byte[] image) {
		ChatMessage myMessage = new ChatMessage();
		String timestamp = "" + (new Date()).getTime();
		myMessage.body = "";
		myMessage.direction = 0;
		myMessage.packetId = "" + timestamp;
		myMessage.jid = jid;
		myMessage.readStatus = 1;
		myMessage.sentTime = (new Date()).getTime();
		myMessage.deliveryStatus = 3;
		myMessage.timestamp = (new Date()).getTime();
		myMessage.thumbnail = null;
		// A lat or lon that is not a number throws NumberFormatException here, before anything is
		// stored.
		myMessage.latitude = Double.parseDouble(lat);
		myMessage.longitude = Double.parseDouble(lon);
		myMessage.mediaType = "4";
		myMessage.mediaThumb = image;
		myMessage.chatType = messageType;
		myMessage.selfDestructTime = 0;
		messageDatabase.insertMessage(myMessage);

		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// The packet is built once; each recipient gets a readdressed copy in the loop below.
		Message message = new Message();
		message.setPacketID("" + timestamp);
		message.setBody("");
		message.setType(Message.Type.chat);
		JivePropertiesManager.addProperty(message, "media_type", 4);
		// The map image travels Base64-encoded in the thumb_image property; the contact sender
		// puts raw bytes there instead.
		JivePropertiesManager.addProperty(message, "thumb_image",
				Base64.encodeToString(image, 0, image.length));
		JivePropertiesManager.addProperty(message, "lat", lat);
		JivePropertiesManager.addProperty(message, "lon", lon);
		// When messageType is 0, the owner flag, chat type and a zero self-destruct time ride
		// along as properties.
		if (messageType == 0) {
			JivePropertiesManager.addProperty(message, "is_owner", isOwner);
			JivePropertiesManager.addProperty(message, "is_sec_chat",
					messageType);
			JivePropertiesManager.addProperty(message, "self_desc_time", 0);
		}
		// store a copy for every recipient and send it
		try {
			int cnt = 0;

			// Each turn stores a row for the recipient and sends its packet; an exception ends the
			// loop, so later recipients get neither.
			while (cnt < recipientJids.length) {
				myMessage.jid = recipientJids[cnt];
				messageDatabase.insertMessage(myMessage);
				message.setTo(recipientJids[cnt]);
				// A copy each: the connection writes packets later, on its own thread.
				connection.sendPacket(new Message(message));
				cnt++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

		new MessageLoadTask(Broadcast_chat.this).execute();
	}

	/**
	 * Stores the vCard as the body and the contact name as fileName, then sends a contact packet
	 * to each recipient the same way sendLocation does.
	 */
	public final void sendContact(byte[] imageByte, String vCard, String name) {

		ChatMessage myMessage = new ChatMessage();
		String timestamp = "" + (new Date()).getTime();
		myMessage.body = vCard;
		myMessage.direction = 0;
		myMessage.packetId = "" + timestamp;
		myMessage.jid = jid;
		myMessage.readStatus = 1;
		myMessage.sentTime = (new Date()).getTime();
		myMessage.deliveryStatus = 3;
		myMessage.timestamp = (new Date()).getTime();
		myMessage.thumbnail = null;
		myMessage.fileName = name;
		myMessage.mediaType = "5";
		myMessage.mediaThumb = imageByte;
		myMessage.chatType = messageType;
		myMessage.selfDestructTime = 0;
		myMessage.isOwner = isOwner;
		messageDatabase.insertMessage(myMessage);

		new MessageLoadTask(
    			Broadcast_chat.this).execute();
		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		Message message = new Message();
		message.setPacketID("" + timestamp);
		message.setBody(vCard);
		message.setType(Message.Type.chat);
		JivePropertiesManager.addProperty(message, "media_type", 5);
		if (imageByte != null) {
			// Only a non-null thumbnail is added, as raw bytes.
			JivePropertiesManager.addProperty(message, "thumb_image", imageByte);
		}
		JivePropertiesManager.addProperty(message, "media_name", name);

		// Unlike sendLocation, this branch adds no is_owner property.
		if (messageType == 0) {
			JivePropertiesManager.addProperty(message, "is_sec_chat",
					messageType);
			JivePropertiesManager.addProperty(message, "self_desc_time", 0);
		}

		// store a copy for every recipient and send it
		try {
			int cnt = 0;

			while (cnt < recipientJids.length) {
				myMessage.jid = recipientJids[cnt];
				messageDatabase.insertMessage(myMessage);
				message.setTo(recipientJids[cnt]);
				connection.sendPacket(new Message(message));
				cnt++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

		new MessageLoadTask(Broadcast_chat.this).execute();

	}

	/**
	 * Same steps as sendMessage without clearing the thumbnail or reloading the list; no packet is
	 * sent here, only rows are stored.
	 */
	public final void sendVoiceMessage(ChatMessage message) {
		int cnt = 0;

		String timestamp = "" + (new Date()).getTime();

		message.direction = 0;
		message.packetId = "" + timestamp;
		message.jid = jid;
		message.readStatus = 1;
		message.sentTime = (new Date()).getTime();
		message.deliveryStatus = 3;
		message.timestamp = (new Date()).getTime();
		message.chatType = messageType;
		message.selfDestructTime = 0;
		messageDatabase.insertMessage(message);

		// store a copy for every recipient
		try {
			while (cnt < recipientJids.length) {
				message.jid = recipientJids[cnt];
				messageDatabase.insertMessage(message);
				cnt++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

	}

	/**
	 * This does the same as sendVoiceMessage. direction is set after jid here, which makes no
	 * difference to the result.
	 */
	public final void sendPlainMessage(ChatMessage message) {

		// The counter walks recipientJids; a failed insert stops the remaining copies but not the
		// recent-chat update.
		int cnt = 0;

		String timestamp = "" + (new Date()).getTime();

		message.packetId = "" + timestamp;
		message.jid = jid;
		message.direction = 0;
		message.readStatus = 1;
		message.sentTime = (new Date()).getTime();
		message.deliveryStatus = 3;
		message.timestamp = (new Date()).getTime();
		message.chatType = messageType;
		message.selfDestructTime = 0;

		messageDatabase.insertMessage(message);
		// store a copy for every recipient
		try {
			while (cnt < recipientJids.length) {
				message.jid = recipientJids[cnt];
				messageDatabase.insertMessage(message);
				cnt++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

	}

	/**
	 * Same steps as sendVoiceMessage; it also starts no MessageLoadTask.
	 */
	public final void sendQuietMessage(ChatMessage message) {

		int cnt = 0;

		String timestamp = "" + (new Date()).getTime();

		message.direction = 0;
		message.packetId = "" + timestamp;
		message.jid = jid;
		message.readStatus = 1;
		message.sentTime = (new Date()).getTime();
		message.deliveryStatus = 3;
		message.timestamp = (new Date()).getTime();
		message.chatType = messageType;
		message.selfDestructTime = 0;
		messageDatabase.insertMessage(message);

		// store a copy for every recipient
		try {
			while (cnt < recipientJids.length) {
				message.jid = recipientJids[cnt];
				messageDatabase.insertMessage(message);
				cnt++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Update the conversation
		int id = messageDatabase.getLastMessageId(jid,
				messageType);

		if (messageDatabase.hasRecentChat(jid,
				messageType)) {
			messageDatabase.updateRecentChat(jid, id,
					messageType);
		} else {
			messageDatabase.insertRecentChat(jid, id,
					messageType);
		}

		// notify listeners that the conversation changed
		Intent broadcastIntent = new Intent("chat");
		broadcastIntent.putExtra("jid", "" + jid);
		getApplicationContext().sendBroadcast(broadcastIntent);

	}

	/**
	 * Shared with loadMessages and the adapter; closed in onDestroy.
	 */
	public Cursor cursor;
	public EditText messageInput;
	public ImageButton sendButton;
	public ImageButton emojiButton;
	public ListView chatList;
	public GridView emojiGrid;
	/**
	 * Created by showVoiceRecorder and left in this field for the recording listeners, which get
	 * this activity.
	 */
	public MediaRecorder recorder;
	public LinearLayout emojiFrame;

	public final void showVoiceRecorder() {
		// AMR narrowband audio is written to a new millisecond-named .amr file in the audio
		// directory, which is created if missing.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		File directory = new File(AppConfig.AUDIO_DIR);
		directory.mkdirs();
		String path = AppConfig.AUDIO_DIR + System.currentTimeMillis() + ".amr";

		recorder.setOutputFile(path);
		try {
			// A failed prepare is only printed; the dialog is still shown.
			recorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final Dialog dialog = new Dialog(this);
		final Window window = dialog.getWindow();

		final View decor = getWindow().getDecorView();
		// The dialog is 90% of the shorter window side; on a 1080 by 1920 decor view that is 1080
		// × 90 / 100 = 972 pixels.
		int lowestDimension = Math.min(decor.getWidth(), decor.getHeight());

		final int percentage = 90;
		final int calculatedWidth = (lowestDimension * percentage) / 100;
		window.getAttributes().width = calculatedWidth;
		window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.voice_dialog);
		final Chronometer countTimer = (Chronometer) dialog
				.findViewById(R.id.chronometer1);

		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button send = (Button) dialog.findViewById(R.id.btn_send);

		final ImageButton start = (ImageButton) dialog.findViewById(R.id.btn_record);
		// Reset so each dialog starts in the not-recording state the touch and long-click
		// listeners expect.
		isRecording = false;

		start.setOnLongClickListener(new RecordLongClickListener(
				Broadcast_chat.this, countTimer));
		start.setOnTouchListener(new RecordTouchListener(Broadcast_chat.this,
				countTimer, start));
		cancel.setOnClickListener(new DialogDismissListener(
				Broadcast_chat.this, dialog));
		// The send button's listener gets the same output path the recorder writes to, together
		// with the dialog.
		send.setOnClickListener(new ChatDialogOptionListener(
				Broadcast_chat.this, path, dialog));

		dialog.show();
	}

	/**
	 * Static accessors give code outside this class access to private state through the activity.
	 */
	public static ActionMode getActionMode(Broadcast_chat chat) {
		return chat.actionMode;
	}

	/**
	 * The mode argument is not used; the field is always set to null.
	 */
	public static void clearActionMode(Broadcast_chat chat, ActionMode mode) {
		chat.actionMode = null;
	}

	public static org.jivesoftware.smack.chat.Chat getChat(Broadcast_chat chat) {
		return chat.chat;
	}

	public static HashMap getUnreadCounts(Broadcast_chat chat) {
		return chat.unreadCounts;
	}

	public static boolean isSelectionMode(Broadcast_chat chat) {
		return chat.isSelectionMode;
	}

	/**
	 * Toggles the selection of a message and starts or finishes the
	 * {@link ActionMode} for message selection accordingly.
	 * @param position
	 * The position of the list item that should be either selected or unselected.
	 */
	public static void updateSelection(Broadcast_chat chat, int position) {
		// Call the highlighting method within the select tracker
		chat.selectionTracker.toggleSelection(position);
		// One or more selected rows starts the selection action mode if none is held; zero
		// finishes the held one.
		boolean selected = chat.selectionTracker.getSelectionCount() > 0;
		if (selected && chat.actionMode == null) {
			chat.actionMode = chat
					.startSupportActionMode(new ChatSelectionCallback(
							chat));
		} else if (!selected && chat.actionMode != null) {
			chat.actionMode.finish();
		}
		// Whenever a mode is still held, its title shows the count, for example "3 selected".
		if (chat.actionMode != null) {
			// Update the ActionMode's title
			chat.actionMode.setTitle(chat.selectionTracker.getSelectionCount() + " selected");
		}
	}

}
