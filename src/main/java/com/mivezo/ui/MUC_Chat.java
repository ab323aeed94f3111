/*
 * Runs the screen of one group chat room. onCreate reads the room from the launching intent and
 * builds a custom action bar, then uses the room's stored group type to show either the message
 * input or voting controls (yes/no, like/dislike, single or multiple choice), with shares read
 * from ChatDataManager. Outgoing messages of each kind are first stored as outgoing rows, the
 * room's recent-chat entry is pointed at the newest row, and a "chat" broadcast announces the
 * change. Text and contacts go to helper threads, while locations and votes are sent directly
 * through the MultiUserChat. Pickers and the camera come back through onActivityResult by request
 * code, and a Google Drive pick is downloaded once the Drive client connects.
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.drive.DriveId;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.broadcast.NetworkChangeReceiver;
import com.mivezo.service.MiveZoService;
import com.mivezo.util.DriveBaseFragmentActivity;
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

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.stringencoder.Base64;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.xevent.MessageEventManager;

import unnamed.ChatAdapter;
import unnamed.DialogHelper;
import unnamed.MessageEncoder;
import unnamed.ImageUtils;
import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.BitmapUtils;
import unnamed.EmojiconListener;
import unnamed.EmojiBackspaceListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import unnamed.DriveClient;
import unnamed.DriveContents;
import unnamed.ResultCallback;
import unnamed.ContentsReadable;
import unnamed.ProgressListener;
import unnamed.ChatDataManager;
import unnamed.GroupMessage;
import unnamed.ChatMessage;
import unnamed.ChatServiceConnection3;
import unnamed.ChatItemLongClickListener3;
import unnamed.ChatItemClickListener4;
import unnamed.ChatInfoClickListener2;
import unnamed.SubmitAnswerZeroListener;
import unnamed.SubmitAnswerOneListener;
import unnamed.SubmitOptionZeroListener;
import unnamed.SubmitOptionOneListener;
import unnamed.SubmitSelectedOptionListener;
import unnamed.SubmitMultipleAnswersListener;
import unnamed.SendMessageThread;
import unnamed.ChatBroadcastReceiver;
import unnamed.TouchInputListener;
import unnamed.LongClickRecordListener;
import unnamed.RecordTouchListener3;
import unnamed.DismissDialogListener2;
import unnamed.ConfirmDialogListener;
import unnamed.CancelDialogListener5;
import unnamed.ShowMessageRunnable;
import unnamed.VideoSendRunnable;
import unnamed.SendMediaMessageThread;
import unnamed.PinLockDialogListener2;
import unnamed.DriveDownloadHandler;
import unnamed.DismissDialogListener3;
import unnamed.AttachmentChoiceListener2;
import unnamed.DownloadProgressListener;
import unnamed.SendClickListener3;
import unnamed.EmojiToggleListener2;
import unnamed.InputTouchListener;
import unnamed.EnterKeyListener;
import unnamed.InputTextWatcher;
import unnamed.ChatActionModeCallback2;
import unnamed.LoadMessagesTask;
import unnamed.DriveDownloadTask2;

@SuppressWarnings("deprecation")
public class MUC_Chat extends DriveBaseFragmentActivity implements
	EmojiconListener, EmojiBackspaceListener{
	/**
	 * Logging tag taken from the class name.
	 */
	public static String TAG = MUC_Chat.class.getSimpleName();
	
	/**
	 * Assigned in onCreate from MiveZoApplication.getDataManager(); every stored message, vote and
	 * recent-chat entry goes through it, so no send or save method may run before onCreate.
	 */
	public ChatDataManager messageDao;
	
	/**
	 * Static: the room of the chat on screen, set on create and again on resume. The static save
	 * methods use this value, not their chat argument.
	 */
	public static String roomJid, roomTitle;
	/**
	 * Display name from the "name" extra; copied into roomTitle on create and resume, and passed
	 * to the room info screen as "subject".
	 */
	public String roomName = ""; 
	
	public AbstractXMPPConnection xmppConnection;
	
	public MiveZoService chatService;
	
	/**
	 * Static, so code outside this instance can update the status text; it points at the view of
	 * whichever chat screen ran onCreate last.
	 */
	public static TextView connectionStatusBar;
	
	public ImageButton sendButton, emojiButton;
	public EditText inputField;
	
	public Cursor messageCursor;
	
	public ListView messageList;
	
	public MultiUserChat mucChat;
	
	private ActionMode mActionMode;
	
	ImageView wallpaperView;
	
	LinearLayout nameLayout, textLayout, mainLayout;
	
	public LinearLayout chatLayout, emojiLayout, noMemberLayout;
	
	public ChatAdapter messageAdapter;
	
	ActionBar actionBar;
	
	public MediaRecorder mRecorder;
	
	/**
	 * isRecording is reset to false each time the voice dialog opens; enterIsSend comes from the
	 * default preferences key "enter_is_send", false when unset.
	 */
	public Boolean isRecording = false, hasText = true, enterIsSend = false;
	
	Boolean firstLoad = true;
	
	public Resources resources;
	
	public ProgressDialog progressDialog;
	
	public SharedPreferences prefs;
	
	public ContentsReadable driveFile;
	
	/**
	 * Static, read from the "isBusiness" extra; when true the application's active chat type
	 * becomes 3 instead of 1.
	 */
	public static boolean isBusiness;
	/**
	 * Set to true after each bindService in onResume and checked in onDestroy, so unbindService
	 * only runs after a bind.
	 */
	Boolean serviceBound;
	
	/**
	 * Last refresh time stored for this room in the default preferences; 0 when none was stored.
	 */
	long lastrefreshTime;
	
	/**
	 * Static flag that is true while this screen is resumed and cleared on pause, stop and
	 * destroy.
	 */
	public static Boolean chatVisible = false;
	
	private HashMap<String, Integer> itemPositions = new HashMap<String, Integer>();
	
	private ArrayList<String> selectedIds = new ArrayList<String>();
	
	public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	
	/**
	 * Holds the "msg_ids" extra, which is only present when messages are handed over for
	 * forwarding; null otherwise.
	 */
	public String forwardedIds = null;
	
	/**
	 * Stored group type as text: "0" (the default) is a plain chat, and onCreate branches on "1"
	 * to "5". groupTypeNumber is its parsed form.
	 */
	String groupType = null;
	
	/**
	 * Raw bytes of the "avatar" extra, kept so they can be passed on to the room info screen.
	 */
	public byte[] avatarBytes = null;
	
	int groupTypeNumber;
	
	/**
	 * The poll question and the comma-separated option labels, read from this room's preference
	 * keys; "none" when unset.
	 */
	String groupQuestion = null, groupOptions = null;
	
	/**
	 * Full address of the room admin, compared with the user's own name plus the JID suffix.
	 */
	String admin = null;
	
	/**
	 * Votes recorded for this room; its size is the divisor of every percentage shown.
	 */
	ArrayList<GroupMessage> voters = new ArrayList<GroupMessage>();
	
	/**
	 * Created with the instance; bound in onResume and unbound in onDestroy.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection3(this);
	NetworkChangeReceiver networkChangeListener = new NetworkChangeReceiver();
	/**
	 * Registered in onResume for the chat, typing, last-seen and connection-change actions;
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver chatReceiver = new ChatBroadcastReceiver(this);
	
	
	Button titleButton;
	public TextView titleView;
	TextView subtitleView, likeCount, dislikeCount,
			yourSelectionText, votedCountText;
	
	TextView mucQuestion;
	Button yesButton, noButton;
	public ListView option_list;
	ImageButton likeButton, dislikeButton;
	
	public SharedPreferences.Editor prefsEditor;
	
	public ProgressListener progressListener = new DownloadProgressListener(this);
	
	ResultCallback<DriveContents> mDataCallback = new DriveDownloadHandler(this);
	    
	String pendingText = "";    
		
	Boolean pendingFlag = false;
	
	/**
	 * Target uri of the last camera capture; saved in onSaveInstanceState and restored in
	 * onCreate, so results 99 and 100 can still find the file after the screen is rebuilt.
	 */
	private Uri fileUri;
	/**
	 * DriveId chosen in the Drive picker (result 88); onConnected downloads it and then clears it.
	 */
	private DriveId mDriveId;
	
	/**
	 * Public static accessors that let code outside this class reach the private itemPositions and
	 * mActionMode fields.
	 */
	public static HashMap<String, Integer> getItemPositions(MUC_Chat chat) {
		return chat.itemPositions;
	}
	
	/**
	 * Only clears the stored field; it does not finish the mode passed in.
	 */
	public static void clearActionMode(MUC_Chat chat, ActionMode mode) {
		chat.mActionMode = null;
	}
	
	public static ActionMode getActionMode(MUC_Chat chat) {
		return chat.mActionMode;
	}

	/** Shows a short notice, e.g. that an answer was already given or a Drive download failed. */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Wires up the views, reads the room from the intent extras and its group settings from
     * preferences, then builds the input area that matches the group type. It also sets the static
     * roomJid that every send and save method uses.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to this uri; it is kept if the screen is made anew meanwhile.
		if (savedInstanceState != null)
			fileUri = savedInstanceState.getParcelable("fileUri");
		// The layout must be set before any findViewById below, or each lookup returns null.
		setContentView(R.layout.muc_chat);
		connectionStatusBar = (TextView) findViewById(R.id.muc_connection_status_bar);
		sendButton = (ImageButton) findViewById(R.id.sendButton);
		emojiButton = (ImageButton) findViewById(R.id.btn_emo);
		inputField = (EditText) findViewById(R.id.edt_message);
		mucQuestion = (TextView) findViewById(R.id.txt_question);
		messageList = (ListView) findViewById(R.id.convlist);
		wallpaperView = (ImageView)findViewById(R.id.img_chat_background);
		nameLayout = (LinearLayout)findViewById(R.id.ll_name);
		chatLayout = (LinearLayout)findViewById(R.id.ll_chat);
		noMemberLayout = (LinearLayout)findViewById(R.id.ll_no_group_member);
		textLayout = (LinearLayout)findViewById(R.id.ll_text);
		mainLayout = (LinearLayout)findViewById(R.id.ll_main);
		emojiLayout = (LinearLayout) findViewById(R.id.emoji_frag);
		// Marks a group chat as the application's active chat type; set to 3 below for business
		// rooms.
		MiveZoApplication.activeChatType = 1;
		messageDao = MiveZoApplication.getDataManager();
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		enterIsSend = mPrefs.getBoolean("enter_is_send", false);
		
		// A wallpaper path stored in the application preferences is shown as the chat background.
		if(MiveZoApplication.getPreferences().contains("wallpaper")){
			String wallpaperPath = MiveZoApplication.getPreferences().getString("wallpaper", null);
			Uri uri = Uri.fromFile(new File(wallpaperPath));
			wallpaperView.setImageURI(uri);			
		}
    	resources = getResources();
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// With no extras, the static roomJid keeps whatever value the last chat screen left in it.
		final Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			isBusiness = extras.getBoolean("isBusiness");
			if(isBusiness)
				MiveZoApplication.activeChatType=3;
			roomJid = extras.getString("jid");
			getSupportActionBar().setTitle(extras.getString("name"));
			roomName = extras.getString("name");
			roomTitle = roomName;
						
			// The avatar is decoded, given rounded corners with radius 180, and shown as the
			// action bar icon.
			if(extras.getByteArray("avatar") != null){				
				avatarBytes = extras.getByteArray("avatar");
				Bitmap bmp = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
				BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
				Bitmap roundedBitmap = ImageUtils.getRoundedCornerBitmap(bmpDrawable.getBitmap(), 180);
				BitmapDrawable roundedDrawable = new BitmapDrawable(roundedBitmap);
				getSupportActionBar().setIcon(roundedDrawable);
			}
			
			// Present only when messages are handed over to be forwarded into this room.
			if(extras.getString("msg_ids") != null){
				Logger.debug("", "Forworded msges::"+ extras.getString("msg_id"));
				forwardedIds = extras.getString("msg_ids");
				
			}
		}
					
		lastrefreshTime = mPrefs.getLong("last_refresh_time_" + roomJid, 0);
		
		// A custom title view replaces the standard title; its button opens the room info through
		// ChatInfoClickListener2.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.abs__action_bar_title_item_1, null);
		
		titleView = (TextView) customView.findViewById(R.id.abs__action_bar_title);
		subtitleView = (TextView) customView.findViewById(R.id.abs__action_bar_subtitle);
		titleButton = (Button)customView.findViewById(R.id.btn_title);
		actionBar.setCustomView(customView);
		titleView.setText(roomTitle);
		titleButton.setText(roomTitle);
		subtitleView.setVisibility(View.GONE);

		sendButton.setOnClickListener(new SendClickListener3(this));
		emojiButton.setOnClickListener(new EmojiToggleListener2(this));
		// TYPE_NULL stops the soft keyboard from opening when the field gets focus.
		inputField.setInputType(InputType.TYPE_NULL);
		inputField.setOnTouchListener(new InputTouchListener(this));
		inputField.setOnKeyListener(new EnterKeyListener(this));	
		
		inputField.addTextChangedListener(new InputTextWatcher(this));
		messageList.setOnItemLongClickListener(new ChatItemLongClickListener3(this));
		messageList.setOnItemClickListener(new ChatItemClickListener4(this));		
		titleButton.setOnClickListener(new ChatInfoClickListener2(this));
	
		// These are the application's named preferences, separate from the default preferences
		// read above; the group settings and the lock flag live here.
		prefs = getSharedPreferences(MiveZoApplication.getPreferencesName(), MODE_PRIVATE);
			
		prefsEditor = prefs.edit();
		// Group settings live under this room's preference keys, roomJid plus a suffix. Missing
		// keys read as "none", a missing group type as "0" (no type).
		groupType = prefs.getString(String.valueOf(roomJid) + "_group_type", "0");
		groupQuestion = prefs.getString(String.valueOf(roomJid) + "_group_question", "none");
		admin = prefs.getString(String.valueOf(roomJid) + "_admin", "none");
		groupOptions = prefs.getString(String.valueOf(roomJid) + "_group_question_options", "none"); 	
		mucQuestion.setText(groupQuestion);
		
		// parseInt throws on a stored type that is not a number; the default "0" parses to 0.
		groupTypeNumber = Integer.parseInt(groupType);
		
		// The input is hidden first. Only the final else branch (plain chat, or a type 1 room for
		// its admin) shows it again, so types 4 and 5 depend on this line.
		chatLayout.setVisibility(View.GONE);
		// Type 1: members other than the admin see no input. For the admin the later checks all
		// fail, so the final else shows the input.
		if(groupType.equals("1") && !admin.equals(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())){
			chatLayout.setVisibility(View.GONE);
		}else if(groupType.equals("2")){
			chatLayout.setVisibility(View.GONE);
			// Yes/no poll. refreshVoteResults labels the buttons with the share of "0" answers as
			// yes and the rest as no.
			View v = this.getLayoutInflater().inflate(R.layout.inflater_muc_yes_no, mainLayout, false);
			yesButton = (Button) v.findViewById(R.id.btn_yes);
			noButton = (Button) v.findViewById(R.id.btn_no);
			
			mainLayout.addView(v);
			
			yesButton.setOnClickListener(new SubmitAnswerZeroListener(MUC_Chat.this));
			
			noButton.setOnClickListener(new SubmitAnswerOneListener(MUC_Chat.this));
			
		}else if(groupType.equals("3")){
			chatLayout.setVisibility(View.GONE);
			// Like/dislike poll; its two percentages are computed from the same count of "0"
			// answers.
			View v = this.getLayoutInflater().inflate(R.layout.inflater_muc_like_dislike, mainLayout, false);
			likeButton = (ImageButton) v.findViewById(R.id.btn_like);
			dislikeButton = (ImageButton) v.findViewById(R.id.btn_dislike);
			likeCount = (TextView) v.findViewById(R.id.txt_like);
			dislikeCount = (TextView) v.findViewById(R.id.txt_dislike);
			mainLayout.addView(v);
			
			likeButton.setOnClickListener(new SubmitOptionZeroListener(MUC_Chat.this));
			
			dislikeButton.setOnClickListener(new SubmitOptionOneListener(MUC_Chat.this));
			
		}else if(groupTypeNumber == 4){
			//one option selection
			
			View v = this.getLayoutInflater().inflate(R.layout.inflater_custome_option, mainLayout, false);
			option_list = (ListView) v.findViewById(R.id.list_option);
			Button submitButton = (Button) v.findViewById(R.id.btn_send);
			yourSelectionText = (TextView) v.findViewById(R.id.txt_selected);
			votedCountText = (TextView) v.findViewById(R.id.txt_voted);
			
			mainLayout.addView(v);
						
			
			// Option labels come from the comma-separated string; each one gets its share appended
			// below.
			String[] options = groupOptions.split(",");
			
			voters = messageDao.getVotersForGroup(roomJid);
			
			for (int i = 0; i < options.length; i++) {
				try{
					// Type 4 votes are counted under 1-based option numbers, so option i is looked
					// up as i+1. Example: options "Red,Blue,Green", 4 voters, 2 answers "2" gives
					// "Blue  50%". With no voters the division throws, the catch reports it, and
					// the label stays bare.
					int selection_count = messageDao.getVoteCountOfSpecificOption(roomJid, ("" + (i + 1)));
					options[i] = options[i] + "  " + (selection_count * 100 / voters.size()) + "%";
				}catch(Exception e){
					ACRA.getErrorReporter().handleException(e);
				}
			}
			
			
			// A position of -1 means the user has not voted yet, so the rows offer single choice.
			// Otherwise the rows are plain text and the chosen label is taken at position minus 1;
			// position 2 shows "Blue".
			if(messageDao.getPositionOfMyVote(roomJid, (MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) == -1){
				ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
						 android.R.layout.simple_list_item_single_choice, options);
				
				option_list.setAdapter(list_adapter);
				option_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list_adapter.notifyDataSetChanged();
			}else{
				ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
						 android.R.layout.simple_list_item_1,
						 options);
				
				option_list.setAdapter(list_adapter);
				option_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list_adapter.notifyDataSetChanged();
				
				yourSelectionText.setText(resources.getString(R.string.you_selected) + 
						groupOptions.split(",")[messageDao.getPositionOfMyVote(roomJid, (MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) - 1 ]);
			}
			
			// Number of recorded votes, e.g. "4 Person voted".
			votedCountText.setText(voters.size() + " Person voted");
			
			submitButton.setOnClickListener(new SubmitSelectedOptionListener(MUC_Chat.this));
			
		}else if(groupTypeNumber == 5){
			//Multiple option selection
			View v = this.getLayoutInflater().inflate(R.layout.inflater_custome_option, mainLayout, false);
			option_list = (ListView) v.findViewById(R.id.list_option);
			Button btnSubmit = (Button) v.findViewById(R.id.btn_send);
			yourSelectionText = (TextView) v.findViewById(R.id.txt_selected);
			votedCountText = (TextView) v.findViewById(R.id.txt_voted);
			
			mainLayout.addView(v);
			
			String[]  options = groupOptions.split(",");
			// One counter per option index; type 5 votes are stored as comma-separated 0-based
			// indexes.
			int[] selection_count = new int[options.length];
			
			voters = messageDao.getVotersForGroup(roomJid);
			String[] allVotesFromDb = messageDao.getAllVotesFromGroup(roomJid);			
			// Example: stored votes "0,2" and "2" with options "A,B,C" leave the counts at
			// [1,0,2]. Entries that are not numbers or fall outside the options are skipped.
			for(int i = 0; i < allVotesFromDb.length; i++){
				
				String[] optionArray = allVotesFromDb[i].split(",");
				
				for(int k = 0; k < optionArray.length; k++){
					int optionIndex;
					try{
						optionIndex = Integer.parseInt(optionArray[k]);
					}catch(NumberFormatException e){
						continue;
					}
					if(optionIndex >= 0 && optionIndex < selection_count.length){
						selection_count[optionIndex] = selection_count[optionIndex] + 1;
					}
				}
			}
			
			// Each count is divided by the number of voters, not by the number of selections. With
			// 2 voters the example gives A 50%, B 0%, C 100%, so the shares can add up to more
			// than 100.
			for (int i = 0; i < options.length; i++) {
				try{
					options[i] = options[i] + "  " + (selection_count[i] * 100/ (voters.size()) + "%");
				}catch(Exception e){
					ACRA.getErrorReporter().handleException(e);
				}
			}
			// After voting the rows become plain text, and the selection line lists the chosen
			// labels by their 0-based index: "0,2" shows "A, C".
			if(messageDao.getPositionOfMyVote(roomJid, (MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) != -1){
				ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
						 android.R.layout.simple_list_item_1,
						 options);
				
				option_list.setAdapter(list_adapter);
				option_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list_adapter.notifyDataSetChanged();
				
				String selected_id = messageDao.getMyVote(roomJid, MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix());
				String [] selectedItems = selected_id.split(",");
				String selectedItemsText = "";
				for( int i = 0; i<selectedItems.length; i++){
					if(i == 0){
						selectedItemsText = groupOptions.split(",")[Integer.parseInt(selectedItems[i])];	
					}else{
						selectedItemsText = selectedItemsText + ", " + groupOptions.split(",")[Integer.parseInt(selectedItems[i])];
					}
				}
				
				yourSelectionText.setText(resources.getString(R.string.you_selected) + " " + selectedItemsText );
			}else{
				ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
						 android.R.layout.simple_list_item_multiple_choice, options);
				
				
				option_list.setAdapter(list_adapter);
				option_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list_adapter.notifyDataSetChanged();
			}
			
			
			votedCountText.setText(voters.size() + " Person voted");
			btnSubmit.setOnClickListener(new SubmitMultipleAnswersListener(MUC_Chat.this));			
			
		}else{
			chatLayout.setVisibility(View.VISIBLE);
		}
		
		// The question line is shown for any poll type above 0.
		if(groupTypeNumber > 0){
			mucQuestion.setVisibility(View.VISIBLE);
		}else if(groupTypeNumber == 1){
			if(admin.equals(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())){
				mucQuestion.setVisibility(View.VISIBLE);
			}else{
				mucQuestion.setVisibility(View.GONE);
			}
		}else{
			mucQuestion.setVisibility(View.GONE);
		}
		// Types 2 to 5 hide the message list, so the room shows only the poll.
		if(groupTypeNumber > 1)
			messageList.setVisibility(View.GONE);
				
		// Fills in the shares straight away; when no votes exist it changes nothing.
		refreshVoteResults();
	}
	
	/**
	 * Recomputes poll shares from the stored votes and writes them into the poll views built by
	 * onCreate, so it must only run after them; with no votes it returns without a change. For
	 * types 2 and 3 the first share is the count of "0" answers times 100 divided by the voter
	 * count, truncated, and the second is the remainder: 3 of 4 answering "0" gives 75% and 25%.
	 * Type 4 rebuilds its list as onCreate does; type 5 has no branch here.
	 */
	public void refreshVoteResults(){
		
		voters = messageDao.getVotersForGroup(roomJid);
		if(voters.size() > 0){
			int totalYes = (messageDao.getVoteCountOfSpecificOption(roomJid, ("0") ) * 100) / voters.size();
			int totalNo = 100 - totalYes;
			
			if(groupType.equals("2")){
				yesButton.setText(this.getResources().getString(R.string.yes) + " (" + totalYes +"%)" );
				noButton.setText(this.getResources().getString(R.string.No) + " (" + totalNo +"%)" );
			}else if(groupType.equals("3")){
				likeCount.setText("" + totalYes + "%");
				dislikeCount.setText("" + totalNo + "%");
			}else if(groupTypeNumber == 4){
				String[] options = groupOptions.split(",");
				voters = messageDao.getVotersForGroup(roomJid);
				for (int i = 0; i < options.length; i++) {
					try{
						int selection_count = messageDao.getVoteCountOfSpecificOption(roomJid, ("" + (i + 1)));
						options[i] = options[i] + "  " + (selection_count * 100 / voters.size()) + "%";
					}catch(Exception e){
						ACRA.getErrorReporter().handleException(e);
					}
				}
				
				if(messageDao.getPositionOfMyVote(roomJid, (MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) == -1){
					ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
							 android.R.layout.simple_list_item_single_choice, options);
					
					option_list.setAdapter(list_adapter);
					option_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list_adapter.notifyDataSetChanged();
				}else{
					ArrayAdapter<String> list_adapter = new ArrayAdapter<String> (MUC_Chat.this, 
							 android.R.layout.simple_list_item_1,
							 options);
					
					option_list.setAdapter(list_adapter);
					option_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list_adapter.notifyDataSetChanged();
					
					yourSelectionText.setText(resources.getString(R.string.you_selected) + " " + 
					groupOptions.split(",")[messageDao.getPositionOfMyVote(roomJid, (MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) - 1 ]);
				}
				votedCountText.setText(voters.size() + " Person voted");
			}
		}
	}
	
	/**
	 * Sends a poll answer as a groupchat message whose body is the answer, tagged with the
	 * properties ID 6 and the room's group_type. The vote is stored locally under the user's own
	 * address only after the send returns. A failed send is reported and leaves no stored vote,
	 * and the shares are refreshed either way. The packet id is the current time in milliseconds.
	 */
	public void sendGroupMessage(String answer) {
		Message msg = new Message(roomJid, Message.Type.groupchat);
		msg.setPacketID("" + new Date().getTime());
		msg.setBody(answer);
		JivePropertiesManager.addProperty(msg, "ID", 6);
		JivePropertiesManager.addProperty(msg, "group_type", groupType);
		
		try {
			mucChat.sendMessage(msg);
			
			GroupMessage vote = new GroupMessage();
			vote.groupJid = roomJid;
			vote.voterJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
			vote.answer = answer;
			// The stored vote keeps the numeric group type, parsed again from the text field.
			vote.groupType = Integer.parseInt(groupType);
			messageDao.insertVote(vote);
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		
		refreshVoteResults();
	}
	
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(inputField, emojicon);

	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(inputField);		
	}
	
	/**
	 * Attachments are hidden in poll rooms. The lock item's title and icon depend on whether the
	 * key roomJid plus "_lock" exists in the preferences.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.muc_chat_menu, menu);
						
		if(groupTypeNumber > 0){
			MenuItem attachment = menu.findItem(R.id.menu_attachment);	
			attachment.setVisible(false);
		}
		
		if(prefs.contains(String.valueOf(roomJid) + "_lock")){
			menu.findItem(R.id.menu_muc_lock_chat).setTitle(resources.getString(R.string.unlock_chat));
			menu.findItem(R.id.menu_muc_lock_chat).setIcon(R.drawable.ic_action_unlock);
		}else{
			menu.findItem(R.id.menu_muc_lock_chat).setTitle(resources.getString(R.string.lock_chat));
			menu.findItem(R.id.menu_muc_lock_chat).setIcon(R.drawable.ic_action_lock);
		}
		
		return true;
	}
	
	/**
	 * Checks in order: an open emoji panel is closed first; a screen opened from a notification
	 * clears that flag and starts its parent task stack; otherwise back works as usual.
	 */
	@Override
	public void onBackPressed() {
		if(emojiLayout.getVisibility() == View.VISIBLE){
			emojiLayout.setVisibility(View.GONE);
			emojiButton.setImageResource(R.drawable.emoji_btn_normal);
		}else if(MiveZoApplication.isFromNotification()){
			MiveZoApplication.setFromNotification(false);
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Each picker starts with a request code that onActivityResult switches on: 99 photo, 100
	 * video, 44 location, 55 contact, 88 Drive, 77 file. Every item except home ends by returning
	 * the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case android.R.id.home:
				onBackPressed();
				return true;
				
		case R.id.menu_capture:
		
			CharSequence[] items = {"Photo","Video"};
			AlertDialog.Builder dialog = new AlertDialog.Builder(MUC_Chat.this);
	    	dialog.setTitle("Gallery");
	    	
	    	dialog.setItems(items,new AttachmentChoiceListener2(MUC_Chat.this, items));
	    	dialog.show();
			break;
		case R.id.menu_image:
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // Each capture gets a new output uri, and onActivityResult reads the file back from
	        // fileUri.
	        fileUri = MessageEncoder.getOutputMediaFileUri(1);
	        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	        startActivityForResult(captureIntent, 99);
			break;
			
		case R.id.menu_videos:
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	        fileUri = MessageEncoder.getOutputMediaFileUri(2);

	        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.8);
	        // 25 * 1024 * 1024 is 26,214,400 bytes, the same limit onActivityResult checks after a
	        // capture.
	        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 25 * 1024 * 1024);
	        startActivityForResult(intent, 100);
			break;
			
		case R.id.menu_location:
				Intent locationIntent = new Intent(MUC_Chat.this, location_share.class);
				
				startActivityForResult(locationIntent, 44);
				
			break;
		
		case R.id.menu_contact:			
			Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(contactPicker, 55);
			break;
			
		case R.id.menu_google_drive_file:
				// Let the user pick a file from Google Drive
				IntentSender intentSender = DriveClient.DriveApi.newOpenFileActivityBuilder()
						.setMimeTypes(AppConfig.DRIVE_MIME_TYPES)
		                .buildIntentSender(apiClient);
		        try {
		            startIntentSenderForResult(
		                  intentSender, 88, null, 0, 0, 0);
		        } catch (IntentSender.SendIntentException e) {
		        	// The Drive file picker could not be opened
		        }
			break;
		
		case R.id.menu_file:
				Intent loadFile = new Intent(getBaseContext(), FileDialog.class);
				loadFile.putExtra("START_PATH", "/mnt");

				loadFile.putExtra("CAN_SELECT_DIR", false);
				loadFile.putExtra("SELECTION_MODE", 1);
				loadFile.putExtra("FORMAT_FILTER", new String[] { "ade" , "adp" , "bat" , "chm" , "cmd" , "com" , "cpl" , "exe" , "hta" , "ins" , "isp" , "jse" , "lib" , "lnk" , "mde" , "msc" , "msp" , "mst" , "pif" , "scr" , "sct" , "shb" , "sys" , "vb" , "vbe" , "vbs" , "vxd" , "wsc" , "wsf" , "wsh" });
				
				startActivityForResult(loadFile, 77);
			break;			
		
		case R.id.menu_muc_menu:
			Intent muc_info = new Intent(MUC_Chat.this, MUC_Info.class);
			
			muc_info.putExtra("jid", roomJid);
			muc_info.putExtra("subject", roomName);
			// The info screen gets the room address, its name and the avatar bytes.
			muc_info.putExtra("avatar", avatarBytes);
			
			startActivity(muc_info);
			break;
			
		case R.id.menu_muc_lock_chat:
			// The title set in onCreateOptionsMenu shows the current state: the lock title means
			// the room is not locked yet.
			if(item.getTitle().toString().equals(resources.getString(R.string.lock_chat))){
				showLockDialog(titleView.getText().toString(), roomJid, true);
				
			}else{
				showLockDialog(titleView.getText().toString(), roomJid, false);				
			}
			break;
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target while the camera app is open and this screen may be rebuilt.
		outState.putParcelable("fileUri", fileUri);
	}

	/**
	 * Cancels the app's shown notifications, binds to MiveZoService, marks the chat visible, and
	 * registers the chat receiver and the network-change receiver. Each resume binds and registers
	 * again.
	 */
	@Override
	protected void onResume() {
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
		
		super.onResume();
		
		bindService(new Intent(this, MiveZoService.class), serviceConnection, BIND_AUTO_CREATE);
				
		serviceBound = true;
		chatVisible = true;
		// Another room opened on top set the static room; this one is on screen again.
		roomJid = getIntent().getStringExtra("jid");
		roomTitle = roomName;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("lastseen_broadcast");
		filter.addAction("typing");
		filter.addAction(AppConfig.CONNECTION_CHANGE_BROADCAST);
		filter.addAction("chat");
		registerReceiver(chatReceiver, filter);
		
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeListener, networkFilter);
		
	}
	
	/**
	 * Marks the chat hidden, unbinds only if a bind happened, and unregisters both receivers
	 * registered in onResume.
	 */
	@Override
	protected void onDestroy() {
		chatVisible = false;
		if(serviceBound){
			unbindService(serviceConnection);
			serviceBound = false;
		}
		unregisterReceiver(chatReceiver);
		unregisterReceiver(networkChangeListener);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		
		chatVisible = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		chatVisible = false;
		super.onPause();
	}
	
	
	/**
	 * Stores the text as an outgoing row for the room in roomJid, clears the input, and points the
	 * room's recent-chat entry at the newest row. It then starts SendMessageThread with the same
	 * id and body, so the sent packet matches the stored row. An exception is reported and skips
	 * the remaining steps, but the "chat" broadcast below is still sent.
	 */
	public static void sendTextMessage(MUC_Chat chat, String msgBody) {
		// The id is the current time in milliseconds, so two sends in the same millisecond get the
		// same id.
		String id = "" + (new Date().getTime());
		ChatMessage mMsg = new ChatMessage();
		
		try {
			mMsg.body = msgBody;
			// Every send and save method here writes the same outgoing header: direction 0,
			// readStatus 1, deliveryStatus 3 and chatType 1, with both times set to now.
			mMsg.direction = 0;
			mMsg.packetId = "" + id;
			mMsg.jid = roomJid;
			mMsg.readStatus = 1;
			mMsg.timestamp = new Date().getTime();
			mMsg.deliveryStatus = 3;
			mMsg.sentTime = new Date().getTime();
			mMsg.mediaType = "0";
			
			mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
			mMsg.chatType = 1;
			chat.messageDao.insertMessage(mMsg);
			
			chat.inputField.setText("");
			
			// The id of the newest row for the room becomes the recent-chat pointer, updated when
			// an entry exists and inserted otherwise; the other send methods repeat this step.
			int last = chat.messageDao.getLastMessageId(roomJid);
			if(chat.messageDao.hasRecentChat(roomJid)){
				chat.messageDao.updateRecentChat(roomJid, last);
			}else{
				chat.messageDao.insertRecentChat(roomJid, last);
			}
			SendMessageThread sendThread = new SendMessageThread(chat, id, msgBody );		
			sendThread.start();
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
	
		// Receivers of "chat" get the room address so they can refresh that room.
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		chat.sendBroadcast(intent);
	}

	
	/**
	 * Leaves the room's messages in messageCursor for the caller to read.
	 */
	public static void loadMessages(MUC_Chat chat) {
		chat.messageCursor = chat.messageDao.getGroupMessages(roomJid);
	}
	
	/**
	 * Deletes the room's messages one at a time by id, then sets its recent-chat pointer to 0.
	 */
	public void clearMessages()	{
		
		ArrayList<ChatMessage> allMessages = new ArrayList<ChatMessage>();
		allMessages = messageDao.getMessages(roomJid);
		
		for(ChatMessage msg:allMessages){
			messageDao.deleteMessage("" + msg.id);
		}
		
		messageDao.updateRecentChat(roomJid, 0);
	}
	
	/**
	 * Prepares an AAC recorder that writes to a new file in AUDIO_DIR, named by the current
	 * milliseconds, and opens the recording dialog. The record, cancel and send buttons get
	 * listeners that share the chronometer, the dialog and the file name. A failed prepare is
	 * reported, and the dialog still opens.
	 */
	public void startVoiceRecording(){
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		
		File folder = new File(AppConfig.AUDIO_DIR);
		
		folder.mkdirs();
		
		String fileName = AppConfig.AUDIO_DIR + System.currentTimeMillis() + ".amr"; 
		mRecorder.setOutputFile(fileName);
		
		try {
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		} catch (IOException e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		
		Dialog dialog = new Dialog(this);
		
		//This will set dialog width to 90% screen width
		View contentView = getWindow().getDecorView();
		
		// 90% of the shorter side of the window: 1080 by 1920 gives 972 pixels.
		int width = (Math.min(contentView.getWidth(), contentView.getHeight()))*90/100;
		
		dialog.getWindow().getAttributes().width = width;			
		dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.voice_dialog);
		
		
		Chronometer chrono = (Chronometer)dialog.findViewById(R.id.chronometer1);
		Button cancelRecording = (Button) dialog.findViewById(R.id.btn_cancel);
		Button sendRecording = (Button) dialog.findViewById(R.id.btn_send);
		ImageButton recordButton = (ImageButton) dialog.findViewById(R.id.btn_record);
		
		isRecording = false;

		// While recording, the input field again opens no soft keyboard on focus and gets a
		// separate touch listener.
		this.inputField.setInputType(InputType.TYPE_NULL);
		this.inputField.setOnTouchListener(new TouchInputListener(this));
		
		recordButton.setOnLongClickListener(new LongClickRecordListener(this, chrono));

		recordButton.setOnTouchListener(new RecordTouchListener3(this, chrono, recordButton));	
		
		cancelRecording.setOnClickListener(new DismissDialogListener2(this, dialog));	
		
		sendRecording.setOnClickListener(new ConfirmDialogListener(this, fileName, dialog));
		dialog.show();
	}

	/**
	 * Only 11 (images) and 22 (videos) start a picker; any other code does nothing. If no app can
	 * handle the pick, a notice with an OK button is shown.
	 */
	public void pickMedia(int requestCode){
		Intent mediaPickerIntent = new Intent(Intent.ACTION_PICK);
		
		try{
			if(requestCode == 11){
				mediaPickerIntent.setType("image/*");
				startActivityForResult(mediaPickerIntent, 11);
			}else if(requestCode == 22){
				mediaPickerIntent.setType("video/*");
				startActivityForResult(mediaPickerIntent, 22);
			}
		}catch(ActivityNotFoundException e){
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(R.string.it_seems_like_no_gallery)).setCancelable(false);
			dialog.setNegativeButton(getResources().getString(R.string.Ok), new CancelDialogListener5(this));
			AlertDialog alert = dialog.create();
			alert.show();
		
		}
		
	}
	
	
	
	/**
	 * Handles the results of every picker and capture by request code; each case acts only on
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String[] projection;
		Cursor cursor;
		String selectedImagePath;
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode)
		{
		case 11:
			if(resultCode == RESULT_OK){
				// The picked item's file path is read from its DATA column; the image is then
				// handled on a new thread.
				Uri selectedImage = intent.getData();
				projection= new String[]{MediaStore.Images.Media.DATA};
		    	
				cursor = getContentResolver().query(selectedImage, 
				    projection, null, null, null); 
				
				cursor.moveToFirst();
				
				int columnIndex = cursor.getColumnIndex(projection[0]);
				selectedImagePath = cursor.getString(columnIndex);				
				cursor.close();
				
				new Thread(new ShowMessageRunnable(MUC_Chat.this, selectedImagePath)).start();
				
			}
			
			break;
		case 22:
			if(resultCode == RESULT_OK){
				Uri selectedImage = intent.getData();
				projection= new String[]{MediaStore.Video.Media.DATA}; 	
				cursor = getContentResolver().query(selectedImage, 
				    projection, null, null, null); 
				
				cursor.moveToFirst();
				
				int columnIndex = cursor.getColumnIndex(projection[0]);
				selectedImagePath = cursor.getString(columnIndex);			
				cursor.close();
				new Thread(new VideoSendRunnable(MUC_Chat.this, selectedImagePath)).start();
			}
			break;
			
		case 44:
			if(resultCode == RESULT_OK){
				if(intent.getExtras() != null){
					Bundle extras = intent.getExtras();
														
					// The coordinates arrive as strings and are parsed in sendLocationMessage.
					sendLocationMessage(extras.getString("lat"), extras.getString("lon"), extras.getByteArray("map_thumb"));
				}
				
			}
			break;
		case 55:
			if(resultCode == RESULT_OK){
				// The contact's lookup key gives its vCard uri. The text is read in one read sized
				// by the declared length and handed to the send_contact screen, which comes back
				// as request 66.
				Cursor contactCursor = this.managedQuery(intent.getData(), null, null, null, null);
				contactCursor.moveToFirst();
				
				String lookupKey = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				AssetFileDescriptor fd;
				
				try {
					fd = this.getContentResolver().openAssetFileDescriptor(uri, "r");
					FileInputStream fis = fd.createInputStream();
					byte[] buf = new byte[(int) fd.getDeclaredLength()];
					fis.read(buf);
					String vcard = new String(buf);				
					Intent contactIntent = new Intent(MUC_Chat.this, send_contact.class);
					
					contactIntent.putExtra("vcard", vcard);
					startActivityForResult(contactIntent, 66);
				}
				catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
					e.printStackTrace();
				}
				
			}
			break;
		case 66:
			if(resultCode == RESULT_OK){
				// The thumbnail is optional; null is passed on when it is missing.
				byte[] thumb = null;
				try{
					thumb = intent.getByteArrayExtra("contact_thumb");
				}catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);
				}
				
				sendContactMessage(thumb, intent.getStringExtra("vcard"), intent.getStringExtra("name"));
			
			}
			break;
			
		case 77:
			if (resultCode == RESULT_OK) {
		        String filePath = intent.getStringExtra("RESULT_PATH");
		        File sendFile = new File(filePath);
		        // Whole megabytes, rounded down by the long division before the value becomes a
		        // double: 25.9 MB gives 25 and passes, while 26 MB and above is refused.
		        double fileSize = sendFile.length() / 1024 / 1024;
		        
		        if(fileSize > 25){
		        	Toast.makeText(this, getResources().getString(R.string.filesize_must_be_smaller), Toast.LENGTH_LONG).show();
		        }else{		        	
			        try {
						// A copy goes into FILE_DIR, but the message uses the picked path and is
						// sent even if the copy fails.
						MessageEncoder.copyFile(sendFile, new File(AppConfig.FILE_DIR + sendFile.getName()));
					} catch (IOException e) {
						e.printStackTrace();
					}
			        
			        sendFileMessage(filePath); 
		        }		             
		    }
			break;
			
		case 88:
			if(requestCode == 88 && resultCode == RESULT_OK){
				// The id is only remembered here; onConnected starts the download.
				mDriveId = (DriveId) intent.getParcelableExtra("response_drive_id");
	        }
			break;
			
		case 99:
			if (resultCode == RESULT_OK)
			{
				// Captures larger than 25 * 1024 * 1024 bytes get a notice instead of being sent.
				if((new File(fileUri.getPath())).length() > 25*1024*1024){
					DialogHelper dialog = new DialogHelper();
					dialog.showDialog(this, getResources().getString(R.string.imagesize_must_be_smaller), true);
				}else{
					sendMediaMessage(fileUri.getPath(), true);
				}
			}
			break;
		case 100:
			if (resultCode == RESULT_OK)
			{
				if((new File(fileUri.getPath())).length() > 25*1024*1024){
					DialogHelper dialog = new DialogHelper();
					dialog.showDialog(this, getResources().getString(R.string.videosize_must_be_smaller), true);
				}else{
					sendMediaMessage(fileUri.getPath(), false);
				}
			}
			break;
		}
	}
	
	/**
	 * When the Drive client connects, a pending pick is downloaded once; clearing the id stops a
	 * later reconnect from downloading it again.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		super.onConnected(connectionHint);
		if (mDriveId != null) {
		      new DriveDownloadTask2(this, MUC_Chat.this).execute(mDriveId);
		      mDriveId = null;
		}
	}
	
	/**
	 * Stores a photo or video as an outgoing media row with a thumbnail, then broadcasts "chat";
	 * this method sends nothing to the room itself. Photos are recompressed into IMAGE_DIR, while
	 * videos keep their name and are copied into VIDEO_DIR.
	 */
	public void sendMediaMessage(String filePath, boolean isImage){
			
		byte[] thumb;
		
		// A stored photo is named by the current milliseconds plus ".jpg"; videos replace this
		// with their own file name.
		String destination=String.valueOf(System.currentTimeMillis());
		String fileName = destination + ".jpg";
		int media_duration;
		int length;
		
		if(isImage){
			thumb = null;
			String chosenFileName = "";
			
			try {
				ByteArrayOutputStream outStr = new ByteArrayOutputStream();
				ByteArrayOutputStream baosThumb = new ByteArrayOutputStream();
				
				// The photo is decoded at reduced size for a 480 by 800 bound, resized if it is
				// still larger, and saved as JPEG at quality 75.
				Bitmap bitmapToStore = BitmapUtils.decodeSampledBitmap(filePath, 480, 800);
				
				if (bitmapToStore.getWidth() > 480 || bitmapToStore.getHeight() > 800) {
					Bitmap resizedBitmap = BitmapUtils.resizeBitmap(bitmapToStore, 480, 800);
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStr);
					resizedBitmap.recycle();
				} else {
					bitmapToStore.compress(Bitmap.CompressFormat.JPEG, 75, outStr);
					bitmapToStore.recycle();
				}
				
				// The thumbnail comes from a decode bounded to 100 by 100, at JPEG quality 75.
				Bitmap thumb_image = BitmapUtils.decodeSampledBitmap(filePath, 100, 100);
				
				thumb_image.compress(Bitmap.CompressFormat.JPEG, 75, baosThumb);
				thumb = baosThumb.toByteArray();
							
				File folder = new File(AppConfig.IMAGE_DIR);
				
				folder.mkdirs();
				
				chosenFileName = AppConfig.IMAGE_DIR + fileName;
				
				FileOutputStream fosImg = new FileOutputStream(chosenFileName);
				fosImg.write(outStr.toByteArray());
				fosImg.close();
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
				
			// From here filePath is the recompressed copy, so the MIME type below comes from it.
			// If decoding or writing threw, chosenFileName is still empty.
			filePath = chosenFileName;
			length = 0;
			media_duration = 0;
				
		}else{
			// The video thumbnail comes from the platform at MINI_KIND size, compressed to JPEG at
			// quality 50.
			Bitmap thumb_image = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
			
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			thumb_image.compress(Bitmap.CompressFormat.JPEG, 50, outstr);
			thumb = outstr.toByteArray();
			
			File fileVideo = new File(filePath);
			fileName = fileVideo.getName();
			
			// The size in bytes is cast to int; the duration, in milliseconds, stays 0 if the
			// player cannot open the file.
			length = (int)fileVideo.length();
			media_duration = 0;
			
			try{
				MediaPlayer mpVideo = new MediaPlayer();
				mpVideo.setDataSource(filePath);
				mpVideo.prepare();
				media_duration = mpVideo.getDuration();
				
				// The copy is only attempted once the video could be opened
				try {
					// The copy is skipped when the video already sits in VIDEO_DIR under the same
					// name.
					if(!fileVideo.getPath().equals(AppConfig.VIDEO_DIR + fileName))
						MessageEncoder.copyFile(fileVideo, new File(AppConfig.VIDEO_DIR + fileName));
				} catch (IOException e) {
					ACRA.getErrorReporter().handleException(e);
					e.printStackTrace();
				}
			}catch(Exception e){
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
		}
		
		ChatMessage mMsg = new ChatMessage();
		String id = "" + (new Date().getTime());
		
		mMsg.body = "";
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = thumb;
		mMsg.fileName = fileName;
		// The MIME type comes from the path, which for photos is now the recompressed copy.
		mMsg.mimeType = MessageEncoder.getMimeType(filePath);
		if(isImage)
			mMsg.mediaType = "1";
		else
			mMsg.mediaType = "2";
		mMsg.mediaUrl = null;
		mMsg.mediaThumb = thumb;
		mMsg.duration = media_duration;
		mMsg.fileSize = length;
		
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
					
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Stores a location row (mediaType "4") and sends it straight to the room. The coordinates go
	 * as strings and the map thumbnail Base64-encoded in properties, with a delivery receipt and
	 * event notifications requested. Parsing comes first, so text that is not a number throws
	 * before anything is stored. The list reloads before and after the send.
	 */
	public void sendLocationMessage(String lat, String lon, byte[] thumbLocation){
		ChatMessage mMsg = new ChatMessage();
		String id = "" + (new Date().getTime());
		
		mMsg.body = "";
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = null;
		
		mMsg.latitude = Double.parseDouble(lat);
		mMsg.longitude = Double.parseDouble(lon);
		
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.mediaType = "4";
		mMsg.mediaThumb = thumbLocation;
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		new LoadMessagesTask(MUC_Chat.this).execute(new String[0]);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
		
		Message msg = new Message(roomJid, Message.Type.groupchat);
    	JivePropertiesManager.addProperty(msg, "msg_type", 4);
    	msg.setPacketID("" + id);
    	msg.setBody("");
    	JivePropertiesManager.addProperty(msg, "media_type", 4);
    	// thumbLocation is encoded whole, so it must not be null at this point.
    	JivePropertiesManager.addProperty(msg, "thumb_image", Base64.encodeToString(thumbLocation, 0, thumbLocation.length));
    	JivePropertiesManager.addProperty(msg, "lat", lat);
    	JivePropertiesManager.addProperty(msg, "lon", lon);    	
    	JivePropertiesManager.addProperty(msg, "media_type", "4");
    	JivePropertiesManager.addProperty(msg, "ID", 5);
    	
    	try {
    		// Receipt and event requests are added before the send; a send failure is reported,
    		// and the stored row stays.
    		DeliveryReceiptRequest.addTo(msg);
    		MessageEventManager.addNotificationsRequests(msg, true, true, true, true);
    		
    		mucChat.sendMessage(msg);
    	} catch (Exception e) {
    		ACRA.getErrorReporter().handleException(e);
    		e.printStackTrace();
    	}
    	
    	new LoadMessagesTask(MUC_Chat.this).execute(new String[0]);
	}

	/**
	 * Stores a contact card message and sends it through SendMediaMessageThread; vcard is the
	 * vCard text.
	 */
	public void sendContactMessage(byte[] thumb, String vcard, String name){
		ChatMessage mMsg = new ChatMessage();
		String id = "" + (new Date().getTime());
		
		mMsg.body = vcard;
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = null;
		mMsg.fileName = name;
		mMsg.mediaType = "5";
		mMsg.mediaThumb = thumb;
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		new LoadMessagesTask(MUC_Chat.this).execute(new String[0]);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
		
		// The thread gets the row's id together with the vCard, thumbnail and name.
		new SendMediaMessageThread(MUC_Chat.this, id, vcard, thumb, name).start();		
		
		new LoadMessagesTask(MUC_Chat.this).execute(new String[0]);
	}
	
	/**
	 * Stores a recorded audio file as an outgoing row (mediaType "3") with its byte size and its
	 * duration in milliseconds, which is 0 if the player fails, then broadcasts "chat".
	 */
	public void sendAudioMessage(String filePath) {
		
		File audio_file = new File(filePath);
		
		String fileName = audio_file.getName();
		int length = (int)audio_file.length();
		int media_duration = 0;
		
		try{
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(filePath);
			player.prepare();
			media_duration = player.getDuration();
		}catch(Exception e){
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}
		
		ChatMessage mMsg = new ChatMessage();
		String id = "" + (new Date().getTime());
		
		mMsg.body = "";
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = null;
		mMsg.fileName = fileName;
		mMsg.mimeType = MessageEncoder.getMimeType(filePath);			
		mMsg.mediaType = "3";
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.mediaUrl = null;
		mMsg.mediaThumb = null;
		mMsg.duration = media_duration;
		mMsg.fileSize = length;
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
					
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Static. Fills the outgoing header of a message built by the caller, sets mediaType "1",
	 * stores the row and updates the recent-chat entry. Fields the caller already set, such as
	 * body or fileName, are kept.
	 */
	public static void saveImageMessage(MUC_Chat chat, ChatMessage mMsg){
		
		String id = "" + (new Date().getTime());
		
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.direction = 0;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.mediaType = "1";
		
		
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		chat.messageDao.insertMessage(mMsg);
		
		int last = chat.messageDao.getLastMessageId(roomJid);
		if(chat.messageDao.hasRecentChat(roomJid))
			chat.messageDao.updateRecentChat(roomJid, last);
		else
			chat.messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		chat.sendBroadcast(intent);
	}
	
	/**
	 * Same as saveImageMessage but with mediaType "2"; the fields set by the caller are kept.
	 */
	public void saveVideoMessage(ChatMessage mMsg){
		
		String id = "" + (new Date().getTime());
		
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.direction = 0;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.mediaType = "2";
		
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Same pattern with mediaType "3" for audio.
	 */
	public void saveAudioMessage(ChatMessage mMsg){
		String id = "" + (new Date().getTime());
		
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.direction = 0;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.mediaType = "3";
		
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Stores a generic file as an outgoing row (mediaType "6") with its name, MIME type and byte
	 * size cast to int, then broadcasts "chat".
	 */
	public void sendFileMessage(String filePath){
		File mFile = new File(filePath);
		String fileName = mFile.getName();
		
		int length = (int) mFile.length();
		
		ChatMessage mMsg = new ChatMessage();
		String id = "" + (new Date().getTime());
		
		mMsg.body = "";
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = null;
		mMsg.fileName = fileName;
		mMsg.mimeType = MessageEncoder.getMimeType(filePath);			
		mMsg.mediaType = "6";
		mMsg.mediaUrl = null;
		mMsg.mediaThumb = null;
		mMsg.duration = 0;
		mMsg.fileSize = length;
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Unlike the other save methods it clears body and thumbnail, and it keeps whatever mediaType
	 * and media fields the caller set.
	 */
	public void saveMessage(ChatMessage mMsg) {
		String id = "" + (new Date().getTime());
		
		mMsg.body = "";
		mMsg.direction = 0;
		mMsg.packetId = "" + id;
		mMsg.jid = roomJid;
		mMsg.readStatus = 1;
		mMsg.timestamp = new Date().getTime();
		mMsg.deliveryStatus = 3;
		mMsg.sentTime = new Date().getTime();
		mMsg.thumbnail = null;
				
		mMsg.senderJid = MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix();
		mMsg.chatType = 1;
		messageDao.insertMessage(mMsg);
		
		int last = messageDao.getLastMessageId(roomJid);
		if(messageDao.hasRecentChat(roomJid))
			messageDao.updateRecentChat(roomJid, last);
		else
			messageDao.insertRecentChat(roomJid, last);
			
		Intent intent = new Intent("chat");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
	
	/**
	 * Toggles one row's selection and keeps the contextual action mode in step: it starts at the
	 * first selected row, finishes when none remain, and is titled with the count, e.g. "3
	 * selected".
	 */
	public static void updateSelectionState(MUC_Chat chat, int selectedItem){
    	
    	chat.messageAdapter.toggleSelection(selectedItem);
    	boolean hasCheckedItems = chat.messageAdapter.getSelectedCount() > 0;
    	
    	if (hasCheckedItems && chat.mActionMode == null) {
    		// There are no active action mode, so start a new one.
    		chat.mActionMode = chat.startSupportActionMode(new ChatActionModeCallback2(chat));
    	} else if (!hasCheckedItems && chat.mActionMode != null) {
    		// There are active CAB, we need to close the CAB
    		chat.mActionMode.finish();
    	}
    	
    	if(chat.mActionMode != null){
    		chat.mActionMode.setTitle(String.valueOf(chat.messageAdapter.getSelectedCount()) + " selected");
    	}
	}
	
	/**
	 * Asks for a PIN in a masked text field; isLock picks the lock or unlock texts. The positive
	 * button hands the field, the direction and the room address to PinLockDialogListener2.
	 */
	private void showLockDialog(String title, String jid, Boolean isLock) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String buttonText = "";
		
		if(isLock){
			builder.setTitle(resources.getString(R.string.lock_chat));
			builder.setMessage(resources.getString(R.string.lock) + " " + title);
			buttonText = resources.getString(R.string.lock);
		}else{
			builder.setTitle(resources.getString(R.string.unlock_chat));
			builder.setMessage(resources.getString(R.string.unlock) + " " + title);
			buttonText = resources.getString(R.string.unlock);
		}
		
		EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		builder.setView(input);
		
		// Set up the buttons
		builder.setPositiveButton(buttonText, new PinLockDialogListener2(this, input, 
													isLock, jid));
		
		builder.setNegativeButton(resources.getString(R.string.cancel), new DismissDialogListener3(this));
		builder.show();
	}
	
}
