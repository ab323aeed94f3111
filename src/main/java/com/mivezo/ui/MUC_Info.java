package com.mivezo.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.service.MiveZoService;
import com.mivezo.util.Select_Group_Member;

import java.io.File;
import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

import unnamed.AppConfig;
import unnamed.ChatDataManager;
import unnamed.ChatServiceConnection4;
import unnamed.Contact;
import unnamed.DismissInfoDialogListener;
import unnamed.GroupProfilePicClickListener;
import unnamed.MucAdminSelectListener;
import unnamed.MucAffiliationTask;
import unnamed.MucCancelListener;
import unnamed.MucDismissListener;
import unnamed.MucExitListener;
import unnamed.MucInfoReceiver;
import unnamed.MucItemClickListener;
import unnamed.MucMembersAdapter;
import unnamed.MucMenuItemListener;
import unnamed.RoomSubjectDialogListener;
import unnamed.ToastHelper;

/**
 * Group details, opened from MUC_Chat with the room's "jid", "subject" and "avatar": the picture
 * (Group_Profile_Pic), the subject, the members with the admin marked (MucMembersLoadTask, from the
 * affiliates MiveZoService.joinGroup stored), adding a member (Select_Group_Member), a new admin
 * (Select_MUC_Admin), removing a member, and leaving the group. Member and admin changes go to the
 * server first (MucAffiliationTask), then the stored affiliates are read again from it.
 */
public class MUC_Info extends SherlockBaseActivity {
	static String TAG = MUC_Info.class.getSimpleName();
	/** Select_Group_Member answers with result code 1 and the "jid" extra. */
	static final int REQUEST_ADD_MEMBER = 1;
	/** Select_MUC_Admin (MucAdminSelectListener) answers with result code 2 and the "jid" extra. */
	static final int REQUEST_NEW_ADMIN = 2;

	public String roomJid;
	public MiveZoService service;
	public AbstractXMPPConnection connection;
	/** Set and joined by JoinRoomThread2 when the user is a stored member of the room. */
	public MultiUserChat multiUserChat;
	public ChatDataManager chatData;
	public SharedPreferences preferences;
	public Context context;
	public ArrayList<Contact> members = new ArrayList<Contact>();
	public MucMembersAdapter membersAdapter;
	public ListView membersList;
	public TextView membersCount, titleView;
	public ImageView avatarView;
	/** What joinGroup stores under the room jid: its affiliates' jids, comma separated. */
	public String affiliateJids;
	/** The affiliate marked admin in the store (MucMembersAdapter labels it). */
	public String ownerJid;
	/** The admin named in the room description, stored under "<room>_admin". */
	public String groupAdminJid;
	/** The room's group type (0 chat, 1 broadcast, 2 yes/no, 3 like/dislike, 4 and 5 options). */
	public int groupType;
	/** Only the admin sees every member of a question group; the others see the admin alone. */
	public boolean showAllMembers;
	/** Set by MucItemClickListener when a stored chat with the tapped member was opened. */
	public boolean chatOpened;
	/** The "<jid>_lock" keys of the locked chats. */
	public ArrayList<String> lockedChats = new ArrayList<String>();
	/** The chat list rows (ChatDataManager.queryChats); MucItemClickListener looks a member up here. */
	public Cursor chatCursor;
	String selfJid;
	/** The member whose context menu is open, for the remove confirmation. */
	int selectedPosition = -1;
	boolean serviceBound;
	BroadcastReceiver infoReceiver = new MucInfoReceiver(this);
	private ServiceConnection serviceConnection = new ChatServiceConnection4(this);

	public static String getTag() {
		return TAG;
	}

	/**
	 * Called before the group picture is read again from its file. The picture is not kept in
	 * memory here, so there is nothing to drop.
	 */
	public static void clearCache() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.muc_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		titleView = (TextView) findViewById(R.id.txt_group_subject);
		avatarView = (ImageView) findViewById(R.id.img_group_icon);
		membersCount = (TextView) findViewById(R.id.txt_member_count);
		membersList = (ListView) findViewById(R.id.list_members);
		byte[] avatar = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roomJid = extras.getString("jid");
			titleView.setText(extras.getString("subject"));
			avatar = extras.getByteArray("avatar");
		}
		chatData = MiveZoApplication.getDataManager();
		preferences = getSharedPreferences(MiveZoApplication.getPreferencesName(), MODE_PRIVATE);
		selfJid = MiveZoApplication.getUserJid();
		groupAdminJid = preferences.getString(roomJid + "_admin", "none");
		try {
			groupType = Integer.parseInt(preferences.getString(roomJid + "_group_type", "0"));
		} catch (NumberFormatException e) {
			groupType = 0;
		}
		showAllMembers = groupAdminJid.equals(selfJid);
		for (String key : preferences.getAll().keySet())
			if (key.endsWith("_lock"))
				lockedChats.add(key);
		chatCursor = chatData.queryChats(null);

		// The saved group picture (written by ProfilePicUploadHandler and AvatarResponseHandler)
		// wins over the one handed over by MUC_Chat.
		File picture = new File(MiveZoApplication.profileImageDir + roomJid.split("@")[0] + ".png");
		Bitmap bitmap = picture.exists() ? BitmapFactory.decodeFile(picture.getPath()) : null;
		if (bitmap == null && avatar != null)
			bitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		if (bitmap != null)
			avatarView.setImageBitmap(bitmap);
		avatarView.setOnClickListener(new GroupProfilePicClickListener(this));
		membersList.setOnItemClickListener(new MucItemClickListener(this));
		if (showAllMembers)
			registerForContextMenu(membersList);

		IntentFilter filter = new IntentFilter();
		filter.addAction("update_list");
		filter.addAction("network_status");
		filter.addAction(AppConfig.ACTION_PIC_CHANGED);
		registerReceiver(infoReceiver, filter);
		// ChatServiceConnection4 joins the room and loads the members once bound.
		serviceBound = bindService(new Intent(this, MiveZoService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(infoReceiver);
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		if (chatCursor != null)
			chatCursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.muc_info_menu, menu);
		// Members and the admin are changed by the admin only.
		menu.findItem(R.id.menu_add_group_member).setVisible(showAllMembers);
		menu.findItem(R.id.menu_make_admin).setVisible(showAllMembers);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		handleMenuItem(item.getItemId());
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// The admin cannot remove itself; it leaves instead.
		if (!members.get(selectedPosition).getJid().equals(selfJid))
			getMenuInflater().inflate(R.menu.muc_member_menu, menu);
	}

	/**
	 * A member's context menu item runs only after the confirmation (MucMenuItemListener).
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.remove_group_member_question) + " "
						+ members.get(selectedPosition).getName() + "?")
				.setPositiveButton(getResources().getString(R.string.Ok), new MucMenuItemListener(this, item))
				.setNegativeButton(getResources().getString(R.string.cancel), new MucCancelListener(this))
				.show();
		return true;
	}

	/**
	 * The actions of the options menu and of a member's context menu.
	 */
	public final void handleMenuItem(int itemId) {
		if (itemId == R.id.menu_add_group_member) {
			if (MiveZoApplication.isNetworkAvailable()) {
				Intent intent = new Intent(this, Select_Group_Member.class);
				intent.putExtra("jid", roomJid);
				startActivityForResult(intent, REQUEST_ADD_MEMBER);
			} else {
				ToastHelper.showToast(this, getResources().getString(R.string.no_internet_connection));
			}
		} else if (itemId == R.id.menu_make_admin) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.make_admin_question))
					.setPositiveButton(getResources().getString(R.string.Ok), new MucAdminSelectListener(this))
					.setNegativeButton(getResources().getString(R.string.cancel), new MucDismissListener(this))
					.show();
		} else if (itemId == R.id.menu_edit_subject) {
			EditText input = new EditText(this);
			input.setText(titleView.getText());
			input.setSelectAllOnFocus(true);
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.group_subject))
					.setView(input)
					.setPositiveButton(getResources().getString(R.string.Ok), new RoomSubjectDialogListener(this, input))
					.setNegativeButton(getResources().getString(R.string.cancel), new DismissInfoDialogListener(this))
					.show();
		} else if (itemId == R.id.menu_exit_group) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.exit_group_question))
					.setPositiveButton(getResources().getString(R.string.Ok), new MucExitListener(this))
					.setNegativeButton(getResources().getString(R.string.cancel), new MucCancelListener(this))
					.show();
		} else if (itemId == R.id.menu_remove_group_member && selectedPosition >= 0) {
			new MucAffiliationTask(this, MucAffiliationTask.REMOVE_MEMBER)
					.execute(members.get(selectedPosition).getJid());
		}
	}

	/**
	 * Request 1: the member picked in Select_Group_Member joins the room; request 2: the member
	 * picked in Select_MUC_Admin becomes its admin.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || data.getStringExtra("jid") == null)
			return;
		if (requestCode == REQUEST_ADD_MEMBER && resultCode == 1) {
			new MucAffiliationTask(this, MucAffiliationTask.ADD_MEMBER).execute(data.getStringExtra("jid"));
		} else if (requestCode == REQUEST_NEW_ADMIN && resultCode == 2) {
			new MucAffiliationTask(this, MucAffiliationTask.NEW_ADMIN).execute(data.getStringExtra("jid"));
		}
	}

	public final void setSelfJid(String jid) {
		selfJid = jid;
	}

	/**
	 * Leaves the room for good: MiveZoService.leaveRoom leaves it on the server, drops its
	 * bookmark and the stored group; its messages, chat list entry and settings go here.
	 */
	public final void exitRoom() {
		if (service != null)
			service.leaveRoom(roomJid);
		else
			chatData.deleteGroup(roomJid);
		chatData.deleteChat(roomJid);
		preferences.edit().remove(roomJid).remove(roomJid + "_admin").remove(roomJid + "_group_type")
				.remove(roomJid + "_group_question").remove(roomJid + "_group_question_options")
				.remove(roomJid + "_lock").commit();
		Intent intent = new Intent("group_list");
		intent.putExtra("jid", "" + roomJid);
		sendBroadcast(intent);
	}
}
