/*
 * Runs the conversation screen for one contact. It reads the contact and the chat kind (secret or
 * normal) from the launching intent, shows stored messages, and turns each outgoing text, image,
 * video, audio, file, location, contact card or status notice into a row in the local message
 * store. Every send method stamps the message with a millisecond packet id, direction 0 and
 * delivery status 3, inserts it, and points the recent-chat entry at the newest row. All but plain
 * text then broadcast a "chat" intent, which this screen's own receiver also listens for. XMPP
 * sending runs on helper threads or tasks that get this activity, using a Smack chat built from
 * the bound service's chat session. Many fields and static accessors are public so listener and
 * task classes can reach the screen's state, and static fields such as jid belong to whichever
 * chat was created last.
 */
package com.mivezo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.drive.DriveId;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.broadcast.NetworkChangeReceiver;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.UserProfile;
import com.mivezo.util.DriveBaseFragmentActivity;
import com.mivezo.util.FileDialog;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;

import unnamed.AppConfig;
import unnamed.BitmapUtils;
import unnamed.ChatMessage;
import unnamed.ChatMessageAdapter;
import unnamed.ChatDataManager;
import unnamed.DefaultLockPolicy;
import unnamed.DialogHelper;
import unnamed.DriveContents;
import unnamed.DriveClient;
import unnamed.EmojiBackspaceListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.EmojiconListener;
import unnamed.EmojiProvider;
import unnamed.IconListAdapter;
import unnamed.ImageUtils;
import unnamed.LockPolicy;
import unnamed.Logger;
import unnamed.MessageEncoder;
import unnamed.PresenceStatus;
import unnamed.ProgressListener;
import unnamed.ResultCallback;
import unnamed.SendMode;
import unnamed.ToastHelper;
import unnamed.UnreadNotifier;
import unnamed.UnblockContactTask;
import unnamed.TextMessageSendThread;
import unnamed.CancelDialogListener3;
import unnamed.IgnoreMessageCallback;
import unnamed.ChatImageSendTask;
import unnamed.ChatVideoSendTask;
import unnamed.LocationMediaSendThread;
import unnamed.MediaMessageSendThread;
import unnamed.RecordLongClickListener2;
import unnamed.RecordTouchListener2;
import unnamed.DismissDialogClickListener2;
import unnamed.SendAndDismissClickListener;
import unnamed.EmptyDialogClickListener;
import unnamed.SelfDestructChoiceListener;
import unnamed.ConnectionThreadStarter3;
import unnamed.PinLockDialogListener;
import unnamed.DefaultDialogClickListener;
import unnamed.AttachTypeChoiceListener;
import unnamed.ConnectTask2;
import unnamed.ChatServiceConnection2;
import unnamed.ChatEmojiToggleListener;
import unnamed.ChatInputWatcher;
import unnamed.ChatEmojiClickListener;
import unnamed.ChatItemLongClickListener2;
import unnamed.ChatItemClickListener3;
import unnamed.OpenUserProfileListener;
import unnamed.ChatRefreshTask;
import unnamed.ChatEventReceiver;
import unnamed.DriveFileCallback;
import unnamed.ProgressCallback;
import unnamed.SendButtonListener;
import unnamed.ChatMenuListener;
import unnamed.ChatActionModeCallback;
import unnamed.PrivacyListUpdateTask;
import unnamed.MessageLoadTask2;
import unnamed.CursorRequeryTask;
import unnamed.DriveDownloadTask;
import unnamed.TypingNotifyTask;

public class Chat extends DriveBaseFragmentActivity implements
		EmojiconListener, EmojiBackspaceListener {

	public static String TAG = Chat.class.getSimpleName();
	public static long lastTypingTime = 0;
	public ListView messageList;
	public GridView emojiGrid;
	public LinearLayout emojiFrame;
	public Resources resources;
	String pendingText = "";
	public Boolean isTyping = false;
	public ChatMessageAdapter messageAdapter;
	ImageView wallpaperView;
	Animation moveAnimation;
	Animation zoomInAnimation;
	Animation zoomInFastAnimation;
	Animation zoomOutAnimation;
	Animation rotateAnimation;
	Animation slideLeftToRightAnimation;
	Animation slideRightToLeftAnimation;
	/**
	 * Smack chat objects that the helper classes use to send. They are set through the static
	 * setters, or rebuilt by sendLocation, sendContact and sendStatusMessage from the current
	 * xmppConnection.
	 */
	private ChatManager chatManager;
	private org.jivesoftware.smack.chat.Chat smackChat;
	public MediaRecorder voiceRecorder;

	public Boolean canNotifyTyping = true;
	Boolean isSendMode = true;
	public Boolean isRecording = false;
	Boolean isSecretChat = false;
	public ProgressDialog progressDialog;

	public String forwardedMsgIds = null;
	public Map<String, ChatMessageAdapter> selectionsByJid = new HashMap<String, ChatMessageAdapter>();
	private HashMap<String, Integer> emoticonCodes = new HashMap<String, Integer>();
	private ArrayList<String> emoticonNames = new ArrayList<String>();
	private boolean privacyUpdated = false;
	private boolean contactOnline = false;
	private boolean enterIsSend = false;
	private boolean isNewSecretChat = false;

	public static int pendingCount;

	/**
	 * Static views and strings are filled in by each onCreate, so they point at the most recently
	 * created chat screen and helpers can reach them without the instance.
	 */
	public static TextView titleView, statusText;
	public static TextView typingStatusText;
	public static TextView paginationText;
	public static RelativeLayout typingStatusBar;
	public static RelativeLayout paginationBar;
	public static TextView connectionStatusBar;
	/**
	 * Contact address of the most recently created chat. Every send and store method here reads
	 * it, the call menu splits it at '@', and the "<jid>_..." preference keys are built from it.
	 */
	public static String jid;

	static int pageIndex = 0;
	public static long lastMessageId = -1;

	/**
	 * True from onResume until onPause, onStop or onDestroy sets it back.
	 */
	public static Boolean isActive = false;

	/** The chat on screen, null when none is; NetworkChangeReceiver tells it when the network is back. */
	public static Chat instance;

	/**
	 * Bound service shared by all chat screens. sendReadReceipts, sendLocation, sendContact,
	 * sendStatusMessage and updatePrivacyList use it for its event manager, chat session or
	 * privacy manager, so those calls need it set.
	 */
	public static MiveZoService service;
	/**
	 * Message cursor owned by this screen; onDestroy closes it when set.
	 */
	public Cursor messageCursor;

	ImageButton sendButton;
	ImageButton cameraButton;
	public ImageButton emojiButton;

	Button titleButton;
	public EditText messageInput;

	public static String contactName;

	public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Application-wide message store, taken from MiveZoApplication in onCreate.
	 */
	public ChatDataManager messageDb;

	/**
	 * App-named private preferences that hold the per-contact keys "<jid>_sec_admin",
	 * "<jid>_self_desc_time" and "<jid>_lock", plus the blocked list written by updatePrivacyList.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	// 0 for secret chat, 1 for normal chat
	public int chatType = 1;
	/**
	 * 1 when this user owns the chat, 0 otherwise. It decides how the self-destruct timer is
	 * loaded and whether its menu item shows.
	 */
	public int isOwner = 1;

	// self-destruct durations in seconds, indexed by the chosen option
	public int[] selfDestructSeconds = { 0, 2, 5, 60, 3600, 86400, 604800 };
	/**
	 * Timer in seconds stamped onto outgoing media, file, location, contact and status messages;
	 * selfDestructIndex is its position in selfDestructSeconds.
	 */
	public int selfDestructTime = 0;
	public int selfDestructIndex = 0;
	/**
	 * Default preferences, read here only for the "enter_is_send" setting.
	 */
	SharedPreferences defaultPrefs;

	LockPolicy lockPolicy = new DefaultLockPolicy();

	public TypingNotifyTask typingTask = new TypingNotifyTask(this);
	public String lastSeen = null;

	/**
	 * Bound in onCreate and unbound in onDestroy while connected is true.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection2(
			this);

	Handler.Callback handlerCallback = new IgnoreMessageCallback(this);

	Runnable refreshTask = new ConnectionThreadStarter3(this);

	public Runnable connectionRunnable = new ConnectTask2(this);

	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	public final Handler uiHandler = new Handler();

	/**
	 * Each Timer runs its tasks on its own single background thread; scheduleTypingHide queues
	 * onto typingTimer.
	 */
	final Timer typingTimer = new Timer();
	final Handler secondaryHandler = new Handler();
	final Timer pollTimer = new Timer();
	public AbstractXMPPConnection xmppConnection;
	/** Set by the connection runnable once it has connected, logged in and read the contact's status. */
	public boolean connectionReady = false;
	public PrivacyListManager privacyListManager;
	/**
	 * Set to true right after bindService, and cleared in onDestroy after unbinding, so the unbind
	 * happens at most once.
	 */
	Boolean connected;

	/**
	 * Registered for connectivity changes in onResume and unregistered in onDestroy.
	 */
	NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
	BroadcastReceiver chatReceiver = new ChatEventReceiver(this);

	public Thread connectionThread;

	ResultCallback<DriveContents> changeListener = new DriveFileCallback(this);

	ProgressListener connectionListener = new ProgressCallback(this);

	private long lastEventTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to this uri; it is kept if the screen is made anew meanwhile.
		if (savedInstanceState != null)
			mediaUri = savedInstanceState.getParcelable("mediaUri");
		setContentView(R.layout.chat);
		// Published before the views are wired so NetworkChangeReceiver can reach this screen;
		// onDestroy clears it only while it still points here.
		instance = this;
		moveAnimation = AnimationUtils.loadAnimation(this, R.anim.move);
		zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoomInFastAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in_fast);
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		slideLeftToRightAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_to_right);
		slideRightToLeftAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_to_left);

		typingStatusBar = (RelativeLayout) findViewById(R.id.ll_typing_status);
		typingStatusText = (TextView) findViewById(R.id.ll_typing_status_txt);

		paginationBar = (RelativeLayout) findViewById(R.id.ll_pagination_bar);
		paginationText = (TextView) findViewById(R.id.ll_pagination_txt);

		View homeBtn = findViewById(android.R.id.home);
		if (homeBtn != null) {
			homeBtn.setPadding(7, 0, 0, 0);
		}
		connectionStatusBar = (TextView) findViewById(R.id.connection_status_bar);

		sendButton = (ImageButton) findViewById(R.id.sendButton);
		cameraButton = (ImageButton) findViewById(R.id.inputCamera);
		emojiButton = (ImageButton) findViewById(R.id.btn_emo);

		messageInput = (EditText) findViewById(R.id.edt_message);
		messageInput.setVerticalScrollBarEnabled(true);
		messageInput.setMovementMethod(new ScrollingMovementMethod());

		// Stops the parent from taking the touch stream, so a long message scrolls inside the
		// input through its ScrollingMovementMethod.
		messageInput.getParent().requestDisallowInterceptTouchEvent(true);

		messageList = (ListView) findViewById(R.id.convlist);
		emojiGrid = (GridView) findViewById(R.id.gridview_emo);

		wallpaperView = (ImageView) findViewById(R.id.img_chat_background);
		emojiFrame = (LinearLayout) findViewById(R.id.emoji_frag);
		resources = this.getResources();
		// The user is now looking at a chat, so the application's notification counter starts
		// again from zero.
		MiveZoApplication.notificationCount = 0;
		messageDb = MiveZoApplication.getDataManager();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		enterIsSend = defaultPrefs.getBoolean("enter_is_send", false);

		prefs = this.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		editor = prefs.edit();

		// A saved wallpaper path is shown as a file uri behind the message list.
		if (MiveZoApplication.getPreferences().contains("wallpaper")) {
			String imagePath = MiveZoApplication.getPreferences().getString("wallpaper",
					null);
			File imgFile = new File(imagePath);
			wallpaperView.setImageURI(Uri.fromFile(imgFile));
		}
		// Without extras, jid and contactName keep the static values left by the previous chat
		// screen.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			jid = extras.getString("jid");
			getSupportActionBar().setTitle(extras.getString("name"));
			contactName = extras.getString("name");
			// Only the first word of the name goes into the typing banner; for a name "A B" it
			// reads "A" plus the typing string.
			String[] nameParts = contactName.split(" ");
			typingStatusText.setText(String.valueOf(nameParts[0]) + " "
					+ getResources().getString(R.string.typing));
			// Avatar bytes are decoded and rounded with radius 180 for the action bar icon; any
			// failure goes to ACRA and the default icon stays.
			try {
				if (extras.getByteArray("avatar") != null) {
					byte[] avatar = extras.getByteArray("avatar");
					Bitmap avatarBitmap = BitmapFactory.decodeByteArray(avatar, 0,
							avatar.length);
					BitmapDrawable avatarDrawable = new BitmapDrawable(avatarBitmap);
					Bitmap scaledBitmap = ImageUtils.getRoundedCornerBitmap(avatarDrawable.getBitmap(),
							180.0F);
					BitmapDrawable resizedDrawable = new BitmapDrawable(scaledBitmap);

					getSupportActionBar().setIcon(resizedDrawable);
				}
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}

			// Ids of forwarded messages are kept in forwardedMsgIds for later use by other parts
			// of the screen.
			if (extras.getString("msg_ids") != null) {
				Logger.debug("",
						"Forworded msges::" + extras.getString("msg_id"));
				forwardedMsgIds = extras.getString("msg_ids");
			}

			// IS_SECRET_CHAT defaults to false, so chatType is 1 unless the flag is set.
			isSecretChat = extras.getBoolean("IS_SECRET_CHAT");

			if (isSecretChat) {
				chatType = 0;
			} else {
				chatType = 1;
			}

			// The "is_owner" extra must be present, because equals is called on the string it
			// returns.
			if (extras.getString("is_owner").equals("0")) {
				isOwner = 0;
			}

			// The stored "<jid>_sec_admin" flag settles isOwner here. A stored 0 gives 0, any
			// other stored value gives 1, and with no entry isOwner is 1.
			if (prefs.contains(String.valueOf(jid) + "_sec_admin")) {
				if (prefs.getInt(String.valueOf(jid) + "_sec_admin", 0) == 0) {
					isOwner = 0;
				} else {
					isOwner = 1;
				}
			} else {
				isOwner = 1;
			}

			// Marks a just-created secret chat; sendStatusMessage clears it once a status notice
			// has gone out.
			isNewSecretChat = extras.getBoolean("is_new_sec", false);
		}

		// The standard title is hidden and a custom view with a title button and a subtitle takes
		// its place in the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.abs__action_bar_title_item_1,
				null);

		titleView = (TextView) v
				.findViewById(R.id.abs__action_bar_title);
		statusText = (TextView) v
				.findViewById(R.id.abs__action_bar_subtitle);
		statusText
				.setText(getResources().getString(R.string.tap_here_for_info));
		statusText.setVisibility(View.VISIBLE);
		titleButton = (Button) v.findViewById(R.id.btn_title);
		actionBar.setCustomView(v);
		titleView.setText(contactName);
		titleButton.setText(contactName);

		// Non-owners keep a per-contact timer. On the first visit, selfDestructSeconds[2], which
		// is 5 seconds at index 2, is written to the preferences and used.
		if (isOwner == 0) {
			try {
				if (prefs.contains(String.valueOf(jid) + "_self_desc_time")) {
					// The preference holds the timer in seconds, as the picker stores it and the
					// senders read it; the picker's position is found from it.
					selfDestructTime = prefs.getInt(String.valueOf(jid)
							+ "_self_desc_time", selfDestructSeconds[2]);
					// Binary search works because selfDestructSeconds is ascending. A stored 60
					// gives index 3, and a stored value that is not one of the options gives a
					// negative index.
					selfDestructIndex = Arrays.binarySearch(selfDestructSeconds, selfDestructTime);
				} else {
					editor.putInt(String.valueOf(jid) + "_self_desc_time",
							selfDestructSeconds[2]).commit();
					selfDestructTime = selfDestructSeconds[2];
					selfDestructIndex = 2;
				}
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}
		} else {
			// Owners only read the stored value, falling back to 2, and selfDestructIndex keeps
			// its initial 0.
			try {
				selfDestructTime = prefs.getInt(
						String.valueOf(jid) + "_self_desc_time", 2);
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}
		}

		// The grid adapter takes the names and the name-to-resource map from two separate
		// EmojiProvider instances.
		emojiGrid.setAdapter(new IconListAdapter(new EmojiProvider(this).names,
				this, new EmojiProvider(this).emojiMap));

		// BIND_AUTO_CREATE creates the service if it is not running. Binding completes
		// asynchronously, and the rest of the setup continues at once.
		bindService(new Intent(this, MiveZoService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		connected = true;
		sendButton.setOnClickListener(new SendButtonListener(this));

		cameraButton.setOnClickListener(new ChatMenuListener(this));

		emojiButton.setOnClickListener(new ChatEmojiToggleListener(this));

		messageInput.addTextChangedListener(new ChatInputWatcher(this));

		this.emojiGrid
				.setOnItemClickListener(new ChatEmojiClickListener(this));
		messageList
				.setOnItemLongClickListener(new ChatItemLongClickListener2(this));

		messageList.setOnItemClickListener(new ChatItemClickListener3(this));

		titleButton.setOnClickListener(new OpenUserProfileListener(this));

		// First load of messages with the argument "10", started before the service is bound;
		// initChatView loads again once it is.
		new MessageLoadTask2(this).execute(String.valueOf(10));
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the message input through the emoji library.
		EmojiconsFragment.input(messageInput, emojicon);
	}

	@Override
	public final void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(messageInput);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first lets supportInvalidateOptionsMenu rebuild the menu without stacking
		// items. A contact on the application's blocked list gets the unblock menu.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if (MiveZoApplication.getBlockedList().contains(jid)) {
			inflater.inflate(R.menu.chat_menu_unblock, menu);
		} else {
			inflater.inflate(R.menu.chat_menu, menu);
		}

		// The self-destruct item is shown only to the non-owner of a secret chat, the same case in
		// which onCreate loads a per-contact timer.
		if (isOwner == 0 && chatType == 0) {
			menu.findItem(R.id.menu_self_des).setVisible(true);
		} else {
			menu.findItem(R.id.menu_self_des).setVisible(false);
		}

		// The title set here is what onOptionsItemSelected compares against to decide between
		// locking and unlocking.
		if (prefs.contains(jid + "_lock")) {
			// chat is locked
			menu.findItem(R.id.menu_lock_chat)
					.setTitle(resources.getString(R.string.unlock_chat))
					.setIcon(R.drawable.ic_action_unlock);
		} else {
			// chat is unlocked
			menu.findItem(R.id.menu_lock_chat)
					.setTitle(resources.getString(R.string.lock_chat))
					.setIcon(R.drawable.ic_action_lock);
		}

		// Secret chats never offer the lock item.
		if (chatType == 0) {
			menu.findItem(R.id.menu_lock_chat).setVisible(false);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		/* hide emoticons */
		if (emojiFrame.getVisibility() == View.VISIBLE) {
			emojiFrame.setVisibility(View.GONE);
			emojiButton
					.setImageResource(R.drawable.emoji_btn_normal);
		} else if (MiveZoApplication.isFromNotification()) {
			MiveZoApplication.setFromNotification(false);
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			// rebuild the parent activity's back stack
			TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
					.startActivities();

		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch falls through to the superclass call at the end, which receives the item as
		// well.
		switch (item.getItemId()) {
		case R.id.menu_capture:
			showGalleryChoice();
			break;
		case R.id.menu_veiew_contact:
			Intent viewInfo = new Intent(Chat.this, UserProfile.class);
			viewInfo.putExtra("jid", jid);
			viewInfo.putExtra("name", contactName);
			this.startActivity(viewInfo);
			break;
		case R.id.menu_block:
			if (MiveZoApplication.isNetworkAvailable()) {
				// The block item's title shows the current state: "block" starts
				// PrivacyListUpdateTask, any other title unblocks jid. Both need a network.
				if (item.getTitle().equals(
						getResources().getString(R.string.block))) {
					new PrivacyListUpdateTask(this).execute();
				} else {
					new UnblockContactTask(this).execute(jid);
				}
			} else {
				ToastHelper.showToast(
						Chat.this,
						getResources().getString(
								R.string.no_internet_connection));
			}

			break;
		case R.id.menu_image:
			Intent imageIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this file uri, and result code 99 reads it back. mediaUri
			// survives recreation through onSaveInstanceState.
			mediaUri = MessageEncoder.getOutputMediaFileUri(1);
			imageIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					mediaUri);
			startActivityForResult(imageIntent, 99);
			break;
		case R.id.menu_videos:
			Intent videoIntent = new Intent(
					android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
			mediaUri = MessageEncoder.getOutputMediaFileUri(2);
			videoIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					mediaUri);
			videoIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY,
					0.8);
			// 26214400 bytes is 25 × 1024 × 1024, the same 25 MiB cap that the result handlers
			// check.
			videoIntent.putExtra(android.provider.MediaStore.EXTRA_SIZE_LIMIT, 26214400);
			startActivityForResult(videoIntent, 100);
			break;
		case R.id.menu_call:
			Intent call = new Intent(Intent.ACTION_CALL);
			// The number is the part of jid before '@' with a plus sign in front;
			// "15551234567@host" dials "tel:+15551234567".
			call.setData(Uri.parse("tel:+"
					+ jid.split("@")[0]));
			startActivity(call);
			break;
		case R.id.menu_location:
			startActivityForResult(new Intent(Chat.this,
					location_share.class), 44);
			break;
		case R.id.menu_contact:
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 55);
			break;
		case R.id.menu_file:
			// Opens the file dialog at "/mnt" for single files only; the chosen path comes back
			// under result code 77 as RESULT_PATH.
			Intent fileIntent = new Intent(getBaseContext(), FileDialog.class);
			fileIntent.putExtra("START_PATH", "/mnt");
			fileIntent.putExtra("CAN_SELECT_DIR", false);
			fileIntent.putExtra("SELECTION_MODE", 1);
			String[] allowedExtensions = { "ade", "adp", "bat", "chm", "cmd",
					"com", "cpl", "exe", "hta", "ins", "isp", "jse", "lib",
					"lnk", "mde", "msc", "msp", "mst", "pif", "scr", "sct",
					"shb", "sys", "vb", "vbe", "vbs", "vxd", "wsc", "wsf",
					"wsh" };
			fileIntent.putExtra("FORMAT_FILTER", allowedExtensions);
			startActivityForResult(fileIntent, 77);
			break;

		case R.id.menu_google_drive_file:
			IntentSender pickerSender = DriveClient.DriveApi.newOpenFileActivityBuilder()
					.setMimeTypes(AppConfig.DRIVE_MIME_TYPES).buildIntentSender(apiClient);
			try {
				// Code 88 only records the DriveId; the download starts later in onConnected.
				startIntentSenderForResult(pickerSender, 88, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// the file picker could not be launched
			}
			break;
		case R.id.menu_self_des:
			if (MiveZoApplication.isNetworkAvailable()) {
				// The single-choice list opens on the current selfDestructIndex.
				// SelfDestructChoiceListener handles a pick, and the Ok button only closes the
				// dialog.
				int index = selfDestructIndex;

				String[] selfDestrucTxt = getResources().getStringArray(
						R.array.self_des_time);
				AlertDialog.Builder pickTimer = new AlertDialog.Builder(this);
				pickTimer.setTitle(getResources().getString(
						R.string.self_des_time));
				pickTimer.setPositiveButton("Ok", new EmptyDialogClickListener(this));
				pickTimer.setSingleChoiceItems(selfDestrucTxt, index, new SelfDestructChoiceListener(this));
				pickTimer.show();
			} else {
				ToastHelper.showToast(
						Chat.this,
						getResources().getString(
								R.string.no_internet_connection));
			}
			break;
		case R.id.menu_lock_chat:
			// The title set by onCreateOptionsMenu from the "<jid>_lock" key chooses between
			// locking and unlocking.
			if (item.getTitle().toString().equals(resources.getString(
					R.string.lock_chat))) {
				showLockDialog(titleView.getText().toString(), jid,
						true);
			} else {
				showLockDialog(titleView.getText().toString(), jid, false);
			}
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Output uri for camera captures, read back by result codes 99 and 100 and saved across
	 * recreation.
	 */
	private Uri mediaUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the capture target when the activity is destroyed while the camera app is in
		// front.
		outState.putParcelable("mediaUri", mediaUri);
	}

	@Override
	protected void onResume() {
		NotificationManager notificationManager = (NotificationManager)
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, since the user is now in a chat.
		notificationManager.cancelAll();

		isActive = true;
		/* Chat message Receiver */
		IntentFilter filters = new IntentFilter();
		filters.addAction("lastseen_broadcast");
		filters.addAction("typing");
		filters.addAction("chat");
		filters.addAction("network_status");
		this.registerReceiver(chatReceiver, filters);

		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		this.registerReceiver(networkReceiver, networkFilter);
		// Reads the contact's status again on each return to the screen, then updates the unread
		// indicator from the store.
		refresh();
		UnreadNotifier.update(this.getApplicationContext(),
				messageDb);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		// A newer chat screen may already have replaced the static instance, so it is cleared only
		// while it still points here.
		if (instance == this) {
			instance = null;
		}

		if (connected) {
			unbindService(serviceConnection);
			connected = false;
		}
		this.unregisterReceiver(this.chatReceiver);
		this.unregisterReceiver(this.networkReceiver);

		// The cursor is closed before super.onDestroy so it is not left open once the activity is
		// gone.
		if (messageCursor != null) {
			messageCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen sets the user's presence to away, marked as an automatic change
		// rather than a user choice.
		MiveZoService.setPresence(PresenceStatus.AWAY,
				SendMode.AUTOMATIC, this);

		super.onPause();
		isActive = false;
	}

	@Override
	protected void onStop() {
		isActive = false;
		super.onStop();
	}

	public final void refresh() {
		// Runs refreshTask directly on the calling thread; initChatView and onConnected() reuse
		// this same step.
		refreshTask.run();
	}

	/**
	 * Called once the service is bound: the messages are loaded again, now with the service's chat
	 * session, and the contact's status is read over the connection that is now known.
	 */
	public final void initChatView() {
		new MessageLoadTask2(this).execute();
		refresh();
	}

	/** The network is back: the contact's status is read again. */
	public final void onConnected() {
		refresh();
	}

	/** A failed Google Drive download: its progress dialog goes and the message is shown. */
	public final void showError(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ToastHelper.showToast(this, message);
	}

	public static void scheduleTypingHide(final Chat ch) {
		// Queues ChatRefreshTask to run 3000 ms later on typingTimer's background thread.
		ch.typingTimer.schedule(new ChatRefreshTask(ch), 3000);
	}

	/**
	 * Static accessors let listener and task classes read and replace this screen's private chat
	 * manager and Smack chat.
	 */
	public static void setChatManager(Chat ch, ChatManager chatManager) {
		ch.chatManager = chatManager;
	}

	public static ChatManager getChatManager(Chat ch) {
		return ch.chatManager;
	}

	public static void setSmackChat(Chat ch,
			org.jivesoftware.smack.chat.Chat smackChat) {
		ch.smackChat = smackChat;
	}

	public static org.jivesoftware.smack.chat.Chat getSmackChat(Chat ch) {
		return ch.smackChat;
	}

	public static void sendTextMessage(final Chat ch, String text) {
		// The input is cleared first, so the text lives only in the stored row and the send
		// thread.
		ch.messageInput.setText("");

		String messageId = "";
		Calendar cal = Calendar.getInstance();
		// The packet id is the current time in milliseconds as text, and it links the stored row
		// to the outgoing packet.
		messageId = String.valueOf(cal.getTimeInMillis());
		ChatMessage msg = new ChatMessage();
		try {
			msg.body = text;
			msg.direction = 0;
			msg.packetId = messageId;

			msg.jid = jid;

			msg.readStatus = 1;
			msg.timestamp = cal.getTimeInMillis();
			msg.deliveryStatus = 3;
			msg.sentTime = cal.getTimeInMillis();

			msg.mediaType = "0";
			msg.chatType = ch.chatType;

			// Unlike the other send methods, text reads the timer straight from the
			// "<jid>_self_desc_time" preference, using 0 when there is none.
			msg.selfDestructTime = ch.prefs.getInt(
					String.valueOf(jid) + "_self_desc_time", 0);

			msg.isOwner = ch.isOwner;

			ch.messageDb.insertMessage(msg);

			// Refreshes the list for this new message, then points the recent-chat entry at the
			// newest row or creates one.
			new CursorRequeryTask(ch).execute(jid, messageId,
					"newMessage");
			int idx = ch.messageDb
					.getLastMessageId(jid, ch.chatType);
			if (ch.messageDb.hasRecentChat(jid, ch.chatType))
				ch.messageDb.updateRecentChat(jid, idx, ch.chatType);
			else
				ch.messageDb.insertRecentChat(jid, idx, ch.chatType);

		} catch (Exception e) {
		}

		// Starts even when storing failed above, because that failure is swallowed; the thread
		// gets the same packet id as the stored row.
		Thread sendThread = new TextMessageSendThread(ch, messageId,
				text);
		sendThread.start();
	}

	/* send read receipts of new messages */
	public final void sendReadReceipts() {
		ArrayList<ChatMessage> unreadMessages = new ArrayList<ChatMessage>();
		// Fetches this contact's unread messages from the store.
		unreadMessages = messageDb.getUnreadMessages(jid);

		try {
			// Each message is marked read locally and then reported as displayed to its sender. An
			// exception stops the loop, leaving the rest unread and skipping the unread-count
			// reset.
			for (ChatMessage unread : unreadMessages) {
				messageDb.markAsRead(jid, unread.packetId);
				service.getMessageEventManager()
						.sendDisplayedNotification(unread.jid, unread.packetId);
			}
			messageDb
					.resetUnreadCount(jid, chatType);
			UnreadNotifier.update(this.getApplicationContext(),
					messageDb);
		} catch (Exception e) {
		}

	}

	/* unblock Contact from privacy */
	private void updatePrivacyList() {
		// Removes jid from the user's privacy list, stores what is left as the blocked list, and
		// refreshes the menu.
		try {
			ArrayList<String> blockedArray = new ArrayList<String>();
			PrivacyListManager mPrivacyListManager = service
					.getPrivacyManager();

			List<PrivacyItem> items = null;
			try {
				items = mPrivacyListManager.getPrivacyList(
						MiveZoApplication.getUserName()).getItems();
			} catch (Exception e) {
				// A failed fetch changes nothing: writing the rest back would drop every block.
				return;
			}

			List<PrivacyItem> blockedItemArray = new ArrayList<PrivacyItem>();
			// Keeps every entry whose value is not jid; an empty fetched list leaves an empty
			// blocked list.
			for (PrivacyItem iterator : items) {
				if (!jid.equals(iterator.getValue())) {

					blockedArray.add(iterator.getValue());
					blockedItemArray.add(iterator);
				}
			}

			// Joins the kept values with commas; the values a, b, c become "a,b,c", and no values
			// give an empty string.
			String blockedCsv = "";
			try {
				for (int i = 0; i < blockedArray.size(); i++) {
					if (i == 0) {
						blockedCsv = blockedArray.get(i);
					} else {
						blockedCsv = blockedCsv + "," + blockedArray.get(i);
					}
				}
			} catch (Exception e) {
			}

			// The local copy and the application's list are updated before the server call, so a
			// server failure leaves them already changed.
			editor.putString(
					AppConfig.BLOCKED_LIST_KEY, blockedCsv);
			editor.commit();

			MiveZoApplication.setBlockedList(blockedArray);

			mPrivacyListManager.updatePrivacyList(
					MiveZoApplication.getUserName(), blockedItemArray);

			// Rebuilds the menu so the block or unblock item matches the new list.
			supportInvalidateOptionsMenu();

		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException.NoResponseException e) {
			e.printStackTrace();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	public final void pickMedia(int type) {
		// Type 1 picks an image (result 11) and type 2 a video (result 22); any other type starts
		// nothing.
		Intent i = new Intent(Intent.ACTION_PICK);
		try {

			if (type == 1) {
				i.setType("image/*");
				startActivityForResult(i, 11);
			} else if (type == 2) {
				i.setType("video/*");
				startActivityForResult(i, 22);
			}

		} catch (ActivityNotFoundException exception) {
			// With no gallery app to handle ACTION_PICK, an alert says so instead.
			AlertDialog.Builder build = new AlertDialog.Builder(
					Chat.this);
			build.setMessage(
					getResources().getString(
							R.string.it_seems_like_no_gallery))
					.setCancelable(false);
			build.setNegativeButton(
					getResources().getString(R.string.Ok),
					new CancelDialogListener3(this));
			AlertDialog alert = build.create();
			alert.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Each request code below matches a picker started from this screen; results other than
		// RESULT_OK are ignored.
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		// for videos
		case 22:
			if (resultCode == RESULT_OK) {
				// The picked uri is turned into a file path through the media DATA column, which
				// needs a provider that returns that column.
				Uri selectedImage = intent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String pickedPath = cursor.getString(columnIndex);
				cursor.close();
				// 26214400 bytes is 25 MiB. Larger picks get an error dialog, and smaller ones are
				// sent on a new background thread.
				if (new File(pickedPath).length() > 26214400) {
					new DialogHelper().showDialog(this, getResources()
							.getString(R.string.videosize_must_be_smaller),
							true);
				} else {
					new Thread(new ChatVideoSendTask(this,
							pickedPath)).start();
				}
			} else
				return;
			break;

		// for images
		case 11:
			// Same path lookup and 25 MiB cap as the video case, using the image send task.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = intent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String pickedPath = cursor.getString(columnIndex);
				cursor.close();
				if (new File(pickedPath).length() > 26214400) {
					new DialogHelper().showDialog(this, getResources()
							.getString(R.string.imagesize_must_be_smaller),
							true);
				} else {
					new Thread(new ChatImageSendTask(this,
							pickedPath)).start();
				}
			} else
				return;

			break;

		case 44:
			if (resultCode == RESULT_OK) {
				// The location screen returns latitude and longitude as strings, a map thumbnail
				// and a place name, which are sent unchanged.
				if (intent.getExtras() != null) {
					sendLocation(intent.getStringExtra("lat"),
							intent.getStringExtra("lon"),
							intent.getByteArrayExtra("map_thumb"),
							intent.getStringExtra("place"));
				}
			}
			break;

		case 55:
			if (resultCode == RESULT_OK) {
				// The picked contact's lookup key selects its vCard uri.
				Uri contactData = intent.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String lookupKey = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				try {
					AssetFileDescriptor fd = getContentResolver()
							.openAssetFileDescriptor(uri, "r");
					FileInputStream fis = fd.createInputStream();
					// The buffer is sized to the descriptor's declared length and filled with a
					// single read before being turned into a string.
					byte[] buf = new byte[(int) fd.getDeclaredLength()];
					fis.read(buf);
					String vcard = new String(buf);

					// The vCard goes to the contact screen, whose result comes back under code 66.
					Intent contactIntent = new Intent(Chat.this,
							send_contact.class);
					contactIntent.putExtra("vcard", vcard);

					startActivityForResult(contactIntent, 66);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 66:
			if (resultCode == RESULT_OK) {
				// The thumbnail is optional; the vCard text and the display name come back as
				// plain extras.
				byte[] contactThumb = null;
				try {
					contactThumb = intent.getByteArrayExtra("contact_thumb");
				} catch (Exception e) {
				}
				String vcard = intent.getStringExtra("vcard");
				sendContact(contactThumb, vcard,
						intent.getStringExtra("name"));
			}
			break;

		case 77:
			if (resultCode == RESULT_OK) {
				String fileSelected = intent
						.getStringExtra("RESULT_PATH");

				File file = new File(fileSelected);
				// Integer division to whole MiB truncates, so 26,800,000 bytes gives 26171 KiB and
				// then 25 MiB, and it passes the check.
				long size = file.length() / 1024;
				size = size / 1024;
				if (size > 25) {
					new DialogHelper().showDialog(this, getResources()
							.getString(R.string.filesize_must_be_smaller),
							true);
				} else {
					// The file is copied into FILE_DIR first. A copy failure is only printed, and
					// sendFile still runs with the original path.
					try {
						MessageEncoder
								.copyFile(file, new File(AppConfig.FILE_DIR + file
										.getName()));
					} catch (IOException e) {
						e.printStackTrace();
					}
					sendFile(fileSelected);
				}
			}
			break;

		case 88:
			if (requestCode == 88 && resultCode == RESULT_OK) {
				// Only records the picked Drive file here; the download starts in onConnected.
				driveId = (DriveId) intent
						.getParcelableExtra("response_drive_id");
			}
			break;
		case 99:
			if (resultCode == RESULT_OK) {
				// mediaUri was set when the camera was launched, and the same 25 MiB cap applies
				// to the captured photo.
				File f = new File(mediaUri.getPath());
				if (f.length() > 26214400) {
					new DialogHelper().showDialog(this, getResources()
							.getString(R.string.imagesize_must_be_smaller),
							true);
				} else {
					sendImage(mediaUri.getPath(), true);
				}
			}
			break;
		case 100:
			if (resultCode == RESULT_OK) {
				// A captured video goes through sendImage with isImage false.
				File f = new File(mediaUri.getPath());
				if (f.length() > 26214400) {
					new DialogHelper().showDialog(this, getResources()
							.getString(R.string.videosize_must_be_smaller),
							true);
				} else {
					sendImage(mediaUri.getPath(), false);
				}
			}
			break;

		}
	}

	/**
	 * Drive file chosen under result code 88, waiting for the next Google API connection.
	 */
	private DriveId driveId;

	@Override
	public final void onConnected(Bundle b) {
		super.onConnected(b);
		// driveId is cleared after starting, so a later onConnected does not download the same
		// file again.
		if (driveId != null) {
			new DriveDownloadTask(this, this)
					.execute(driveId);
			driveId = null;
		}
	}

	/**
	 * Stores an outgoing image (isImage true) or video (false) from a local path, together with a
	 * JPEG thumbnail.
	 */
	public final void sendImage(String sourcePath, boolean isImage) {
		// The stored name is the current milliseconds plus ".jpg"; the video branch replaces it
		// with the source file's own name.
		String timestamp = "" + System.currentTimeMillis();
		String fileName = timestamp + ".jpg";
		byte[] thumbAfterResize;
		String mediaPath;
		int fileSize;
		int duration;

		if (isImage) {
			thumbAfterResize = null;
			mediaPath = "";
			try {
				// create local copy
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ByteArrayOutputStream thumbBytes = new ByteArrayOutputStream();
				// Decodes sampled to about 480×800. If the result is still larger, it is resized
				// to fit, and then it is written as JPEG at quality 75.
				Bitmap originalImage = BitmapUtils.decodeSampledBitmap(
						sourcePath, 480, 800);

				if (originalImage.getWidth() > 480
						|| originalImage.getHeight() > 800) {

					Bitmap resizedOriginal = BitmapUtils.resizeBitmap(
							originalImage, 480, 800);

					resizedOriginal.compress(Bitmap.CompressFormat.JPEG,
							75, bytes);
					resizedOriginal.recycle();

				} else {
					originalImage.compress(Bitmap.CompressFormat.JPEG, 75,
							bytes);
					originalImage.recycle();
				}
				// A separate decode at about 100×100 gives the JPEG thumbnail that is stored with
				// the message.
				Bitmap thumb = BitmapUtils.decodeSampledBitmap(
						sourcePath, 100, 100);
				thumb.compress(Bitmap.CompressFormat.JPEG, 75, thumbBytes);
				thumbAfterResize = thumbBytes.toByteArray();

				// creating directory in case its not exists
				new File(AppConfig.IMAGE_DIR).mkdirs();

				// The reduced image is saved under IMAGE_DIR with the generated name.
				mediaPath = AppConfig.IMAGE_DIR + fileName;
				FileOutputStream fos = new FileOutputStream(mediaPath);
				fos.write(bytes.toByteArray());
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Images carry no size or duration; both are stored as 0.
			fileSize = 0;
			duration = 0;

		} else {
			// A source path starting with that host prefix is rewritten to the configured server
			// host; other paths pass through unchanged.
			mediaPath = sourcePath.replace("https://media.example",
					"https://" + AppConfig.getServerHost());
			// Mini-kind frame from the video, compressed as JPEG at quality 50 for the thumbnail.
			Bitmap bm = ThumbnailUtils.createVideoThumbnail(mediaPath,
					MediaStore.Video.Thumbnails.MINI_KIND);
			// resized video
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
			thumbAfterResize = bytes.toByteArray();

			File file = new File(sourcePath);

			fileName = file.getName();
			fileSize = (int) file.length();
			duration = 0;
			// Duration comes from MediaPlayer in milliseconds and stays 0 if the file cannot be
			// prepared.
			try {
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(mediaPath);
				mp.prepare();
				duration = mp.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Copies into VIDEO_DIR unless the source is already the file there.
				if (!file.getPath().equals(
						AppConfig.VIDEO_DIR + fileName)) {
					MessageEncoder.copyFile(file, new File(
							AppConfig.VIDEO_DIR + fileName));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// If the image step failed, mediaPath may be empty and the thumbnail null, but the message
		// is still stored.
		ChatMessage msg = new ChatMessage();
		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.body = "";
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = thumbAfterResize;

		msg.fileName = fileName;
		msg.mimeType = MessageEncoder.getMimeType(mediaPath);
		// Media type "1" marks an image and "2" a video. The same thumbnail goes into both
		// thumbnail fields, and the media url starts out null.
		if (isImage) {
			msg.mediaType = "1";
		} else {
			msg.mediaType = "2";
		}
		msg.mediaUrl = null;
		msg.mediaThumb = thumbAfterResize;
		msg.duration = duration;
		msg.fileSize = fileSize;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		messageDb.insertMessage(msg);

		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		// The broadcast carries jid so that listeners, this screen's receiver among them, can act
		// on this chat.
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		sendBroadcast(intent);
	}

	public final void sendAudio(String filePath) {
		String fileName = "";

		File file = new File(filePath);

		fileName = file.getName();
		// The size is the file length cast to int, and the duration is in milliseconds, or 0 when
		// MediaPlayer cannot read the file.
		int audioSize = (int) file.length();
		int duration = 0;

		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(filePath);
			mp.prepare();
			duration = mp.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ChatMessage msg = new ChatMessage();

		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.body = "";
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = null;

		msg.fileName = fileName;
		msg.mimeType = MessageEncoder.getMimeType(filePath);

		// Media type "3" marks a voice or audio message, which carries no thumbnail.
		msg.mediaType = "3";

		msg.mediaUrl = null;
		msg.mediaThumb = null;
		msg.duration = duration;
		msg.fileSize = audioSize;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		messageDb.insertMessage(msg);
		// Loads the list once after the insert, and again after the broadcast.
		new MessageLoadTask2(this).execute();
		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);

		new MessageLoadTask2(this).execute();
	}

	public final void sendFile(String filePath) {
		String fileName = "";

		File file = new File(filePath);

		fileName = file.getName();
		// The int cast holds the file sizes that result 77 allows, which are at most 25 whole MiB.
		int fileSize = (int) file.length();

		ChatMessage msg = new ChatMessage();

		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.body = "";
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = null;

		msg.fileName = fileName;
		msg.mimeType = MessageEncoder.getMimeType(filePath);

		// Media type "6" marks a generic file.
		msg.mediaType = "6";
		msg.fileSize = fileSize;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;

		messageDb.insertMessage(msg);
		new MessageLoadTask2(this).execute();
		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);

		new MessageLoadTask2(this).execute();
	}

	/**
	 * The caller fills the content fields. This method overwrites the id, routing, status and
	 * timer fields, and clears extra before the insert.
	 */
	public final void sendMessage(ChatMessage msg) {
		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = null;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		msg.extra = null;
		messageDb.insertMessage(msg);
		new MessageLoadTask2(this).execute();
		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);

		new MessageLoadTask2(this).execute();
	}

	public final void sendLocation(String lat, String lon, byte[] mapb,
			String place) {
		Date t = new Date();
		ChatMessage msg = new ChatMessage();
		String packetId = "" + t.getTime();
		msg.body = place;
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = null;
		// A null or non-numeric coordinate throws here, before anything is stored.
		msg.latitude = Double.parseDouble(lat);

		msg.longitude = Double.parseDouble(lon);

		// Media type "4" marks a location; the map image travels as its thumbnail.
		msg.mediaType = "4";
		msg.mediaThumb = mapb;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		messageDb.insertMessage(msg);
		new MessageLoadTask2(this).execute();
		int idx = messageDb.getLastMessageId(jid, this.chatType);

		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		// A fresh Smack chat is built from the current connection and the service's chat session
		// before the send thread starts, and the thread gets the same packet id.
		chatManager = ChatManager.getInstanceFor(xmppConnection);
		smackChat = chatManager.createChat(jid, Chat.service.getChatSession());

		Thread sendThread = new LocationMediaSendThread(this, packetId,
				place, mapb, lat, lon);
		sendThread.start();

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);

		new MessageLoadTask2(this).execute();
	}

	public final void sendContact(byte[] bytes, String path, String name) {
		ChatMessage msg = new ChatMessage();

		Date now = new Date();
		String packetId = "" + now.getTime();
		// The body holds the vCard text, passed in as path by result 66, while fileName carries
		// the contact's name.
		msg.body = path;
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.thumbnail = null;
		msg.fileName = name;
		// Media type "5" marks a contact card.
		msg.mediaType = "5";
		msg.mediaThumb = bytes;
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		msg.isOwner = isOwner;
		messageDb.insertMessage(msg);
		new MessageLoadTask2(this).execute();

		int idx = messageDb.getLastMessageId(jid, this.chatType);

		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}
		// Same chat setup as sendLocation; MediaMessageSendThread receives the vCard, thumbnail
		// and name.
		chatManager = ChatManager.getInstanceFor(xmppConnection);
		smackChat = chatManager.createChat(jid, Chat.service.getChatSession());

		Thread sendThread = new MediaMessageSendThread(this, packetId, path,
				bytes, name);
		sendThread.start();

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);

		new MessageLoadTask2(this).execute();
	}

	/**
	 * Stores a caller-built message as outgoing and broadcasts "chat". It starts no list reload
	 * and no network send.
	 */
	public final void storeMessage(ChatMessage msg) {
		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		msg.extra = null;
		messageDb.insertMessage(msg);

		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Runs the same steps as storeMessage, with the fields assigned in a different order.
	 */
	public final void storeMessageWithTime(ChatMessage msg) {
		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.direction = 0;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		msg.extra = null;
		messageDb.insertMessage(msg);
		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Runs the same steps as storeMessage; it also broadcasts "chat".
	 */
	public final void storeMessageSilently(ChatMessage msg) {
		Date now = new Date();
		String packetId = "" + now.getTime();
		msg.direction = 0;
		msg.packetId = "" + packetId;
		msg.jid = jid;
		msg.readStatus = 1;
		msg.timestamp = new Date().getTime();
		msg.deliveryStatus = 3;
		msg.sentTime = new Date().getTime();
		msg.chatType = this.chatType;
		msg.selfDestructTime = this.selfDestructTime;
		msg.extra = null;
		messageDb.insertMessage(msg);
		int idx = messageDb.getLastMessageId(jid, this.chatType);
		if (messageDb.hasRecentChat(jid, this.chatType)) {
			messageDb.updateRecentChat(jid, idx, this.chatType);
		} else {
			messageDb.insertRecentChat(jid, idx, this.chatType);
		}

		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + jid);
		this.getApplicationContext().sendBroadcast(intent);
	}

	/* voice messaging */
	public final void startVoiceRecording() {
		// A new MediaRecorder records the microphone into MPEG-4 with AAC. The record button's
		// listeners start and stop it.
		voiceRecorder = new MediaRecorder();
		voiceRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		voiceRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		voiceRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		new File(AppConfig.AUDIO_DIR).mkdirs();

		// Each recording goes to its own file under AUDIO_DIR, named by the current milliseconds;
		// the send button's listener gets this path.
		String path = AppConfig.AUDIO_DIR + System.currentTimeMillis()
				+ ".amr";
		voiceRecorder.setOutputFile(path);

		try {
			// A failed prepare is only printed, and the dialog still opens.
			voiceRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Dialog dialog = new Dialog(Chat.this);
		Window window = dialog.getWindow();

		final View decorView = getWindow().getDecorView();
		// The dialog is 90% of the shorter screen side; a 720×1280 window gives 648.
		final int screenWidth = Math.min(decorView.getWidth(),
				decorView.getHeight());
		final int adjustedWidth = (screenWidth * 90) / 100;
		window.getAttributes().width = adjustedWidth;
		window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.voice_dialog);
		final Chronometer time = (Chronometer) dialog
				.findViewById(R.id.chronometer1);
		Button cancelRecording = (Button) dialog.findViewById(R.id.btn_cancel);
		Button sendRecording = (Button) dialog.findViewById(R.id.btn_send);
		final ImageButton record = (ImageButton) dialog.findViewById(R.id.btn_record);
		// Recording starts from the record button's long-click and touch listeners, which share
		// the chronometer; cancel and send each close the dialog.
		isRecording = false;
		record.setOnLongClickListener(new RecordLongClickListener2(this, time));

		record.setOnTouchListener(new RecordTouchListener2(this, time, record));

		cancelRecording.setOnClickListener(new DismissDialogClickListener2(this, dialog));

		sendRecording.setOnClickListener(new SendAndDismissClickListener(this, path, dialog));
		dialog.show();

	}

	/* for status updates as message */
	public static void sendStatusMessage(Chat ch, int status_code) {
		// Sends a status notice (media type 7) carrying the chat type and timer, then stores it
		// locally whether or not it was sent.
		ChatMessage msg = new ChatMessage();

		ch.chatManager = ChatManager.getInstanceFor(ch.xmppConnection);
		ch.smackChat = ch.chatManager.createChat(jid,
				Chat.service.getChatSession());

		Message message = new Message();
		message.setPacketID(new Date().getTime() + "");
		message.setBody("");
		// Jive properties carry the media type, the chat kind (0 secret, 1 normal) and the timer
		// in seconds to the receiver.
		JivePropertiesManager.addProperty(message, "media_type", 7);
		JivePropertiesManager.addProperty(message, "is_sec_chat", ch.chatType);
		JivePropertiesManager.addProperty(message, "self_desc_time", ch.selfDestructTime);

		// Asks the receiving client for a delivery receipt.
		DeliveryReceiptManager.addDeliveryReceiptRequest(message);

		try {
			// Offline, nothing is sent and isNewSecretChat stays true, but the row is still stored
			// below with the same packet id.
			if (MiveZoApplication.isNetworkAvailable()) {
				MessageEventManager.addNotificationsRequests(message,
						true, true, true, true);
				Chat.service.sendChatMessage(
						ch.getApplicationContext(), message, ch.smackChat);
				ch.isNewSecretChat = false;
			}

			msg.body = "";
			msg.direction = 0;
			msg.packetId = "" + message.getPacketID();
			msg.jid = jid;
			msg.readStatus = 1;
			msg.timestamp = new Date().getTime();
			msg.deliveryStatus = 3;
			msg.sentTime = new Date().getTime();
			msg.mediaType = "7";
			msg.chatType = ch.chatType;

			msg.selfDestructTime = ch.selfDestructTime;
			msg.isOwner = ch.isOwner;

			ch.messageDb.insertMessage(msg);
			new MessageLoadTask2(ch).execute();
			int idx = ch.messageDb.getLastMessageId(jid,
					ch.chatType);
			if (ch.messageDb.hasRecentChat(jid, ch.chatType))
				ch.messageDb.updateRecentChat(jid, idx, ch.chatType);
			else
				ch.messageDb.insertRecentChat(jid, idx, ch.chatType);

			Intent intent = new Intent("chat");
			intent.putExtra("jid", "" + jid);
			ch.getApplicationContext().sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Contextual action bar for selected messages; toggleSelection starts it and clearActionMode
	 * drops the reference.
	 */
	private ActionMode actionMode;

	public static ActionMode getActionMode(Chat ch) {
		return ch.actionMode;
	}

	public static void clearActionMode(Chat ch, ActionMode mode) {
		ch.actionMode = null;
	}

	public static HashMap getEmoticonCodes(Chat ch) {
		return ch.emoticonCodes;
	}

	public static void setContactOnline(Chat ch, boolean online) {
		ch.contactOnline = online;
	}

	public static void setPrivacyUpdated(Chat ch, boolean val) {
		ch.privacyUpdated = true;
	}

	/**
	 * Typing notices are allowed only while the contact is marked online through setContactOnline.
	 */
	public static boolean canSendComposing(Chat ch) {
		return ch.contactOnline;
	}

	public static boolean isNewSecretChat(Chat ch) {
		return ch.isNewSecretChat;
	}

	/* for selection of message to provide actionMode in upper tab bar */
	public static void toggleSelection(Chat ch, int position) {
		// Flips one row's selection. The first selected row opens the action mode and the last one
		// removed finishes it.
		ch.messageAdapter.toggleSelection(position);
		boolean hasCheckedItems = ch.messageAdapter.getSelectionCount() > 0;
		if (hasCheckedItems && ch.actionMode == null) {
			// there are some selected items, start the actionMode
			ch.actionMode = ch.startSupportActionMode(new ChatActionModeCallback(ch));
		} else if (!hasCheckedItems && ch.actionMode != null) {
			// there no selected items, finish the actionMode
			ch.actionMode.finish();
		}
		// The title shows the count, for example "3 selected".
		if (ch.actionMode != null) {
			ch.actionMode
					.setTitle(new StringBuilder(
							String.valueOf(ch.messageAdapter.getSelectionCount()))
							.append(" selected").toString());
		}
	}

	private void showLockDialog(String name, final String jid,
			final Boolean lock) {
		// Builds a lock or unlock prompt for the contact name, with a masked text input.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		String button;
		if (lock) {
			alert.setTitle(resources.getString(R.string.lock_chat));
			alert.setMessage(new StringBuilder(String.valueOf(resources
					.getString(R.string.lock))).append(" ").append(name)
					.toString());
			button = resources.getString(R.string.lock);
		} else {
			alert.setTitle(resources.getString(R.string.unlock_chat));
			alert.setMessage(new StringBuilder(String.valueOf(resources
					.getString(R.string.unlock))).append(" ").append(name)
					.toString());
			button = resources.getString(R.string.unlock);

		}

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		alert.setView(input);

		// PinLockDialogListener gets the input, the lock flag and the jid, and does the actual
		// locking or unlocking; cancel uses the default listener.
		alert.setPositiveButton(button,
				new PinLockDialogListener(this, input, lock, jid));

		alert.setNegativeButton(resources.getString(R.string.cancel),
				new DefaultDialogClickListener(this));

		alert.show();
	}

	/**
	 * Static entry point so listener classes can open the Photo/Video choice.
	 */
	public static void showAttachmentMenu(Chat ch) {
		ch.showGalleryChoice();
	}

	private void showGalleryChoice() {
		final CharSequence[] items = { "Photo", "Video" };
		AlertDialog.Builder build = new AlertDialog.Builder(Chat.this);
		build.setTitle("Gallery");

		// AttachTypeChoiceListener gets the same item array, so it can tell which entry was
		// chosen.
		build.setItems(items, new AttachTypeChoiceListener(this, items));
		build.show();
	}

	public final void showMicButton() {
		// Empty-input state: the send button shows a microphone and the camera button is visible.
		isSendMode = false;
		sendButton.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_device_access_mic));
		cameraButton.setVisibility(View.VISIBLE);
	}

	public final void showSendButton() {
		// Text-present state: the send icon returns and the camera button is hidden.
		isSendMode = true;
		sendButton.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_social_send_now));
		cameraButton.setVisibility(View.GONE);
	}
}
