package com.mivezo.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.util.Select_Contact_List;

import java.util.ArrayList;

import unnamed.CancelDialogListener4;
import unnamed.ChatDataManager;
import unnamed.ChatOpenListener;
import unnamed.Contact;
import unnamed.DismissDialogListener;
import unnamed.LeaveDialogListener;
import unnamed.ListRefreshReceiver;
import unnamed.MemberListAdapter;
import unnamed.MemberLoadTask;
import unnamed.MenuItemDialogListener;
import unnamed.NoopDialogListener;
import unnamed.RenameDialogListener;

/**
 * Broadcast list details, opened from Broadcast_chat with the list's "jid" and "name": the
 * members (MemberLoadTask, from the comma-separated jids stored in the preferences under the
 * list's jid), adding a member (Select_Contact_List), removing one, renaming and deleting the list.
 * A tapped member opens a one-to-one chat (ChatOpenListener).
 */
public class Broadcast_info extends SherlockBaseActivity {
	/**
	 * Request code for Select_Contact_List; it answers with result code 1 and the "jid" extra.
	 */
	static final int REQUEST_ADD_MEMBER = 1;
	public String broadcastJid;
	/**
	 * The signed-in user, who made the list; MemberListAdapter marks this jid as admin.
	 */
	public String adminJid;
	public String memberIds;
	public String[] memberIdArray;
	public ArrayList<Contact> members = new ArrayList<Contact>();
	public MemberListAdapter memberAdapter;
	public ListView memberList;
	public TextView nameText;
	public ChatDataManager database;
	public SharedPreferences preferences;
	/**
	 * The chat list rows (ChatDataManager.queryChats); ChatOpenListener looks a member up here.
	 */
	public Cursor chatCursor;
	/**
	 * The member whose context menu is open, for the remove confirmation.
	 */
	int selectedPosition = -1;
	BroadcastReceiver listRefreshReceiver = new ListRefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_info);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		nameText = (TextView) findViewById(R.id.txt_name);
		memberList = (ListView) findViewById(R.id.list_members);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			broadcastJid = extras.getString("jid");
			nameText.setText(extras.getString("name"));
		}
		database = MiveZoApplication.getDataManager();
		preferences = getSharedPreferences(MiveZoApplication.getPreferencesName(), MODE_PRIVATE);
		adminJid = MiveZoApplication.getUserJid();
		chatCursor = database.queryChats(null);

		memberList.setOnItemClickListener(new ChatOpenListener(this));
		registerForContextMenu(memberList);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_list");
		filter.addAction("network_status");
		registerReceiver(listRefreshReceiver, filter);
		new MemberLoadTask(this).execute(new String[0]);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(listRefreshReceiver);
		if (chatCursor != null)
			chatCursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.broadcast_info_menu, menu);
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
		getMenuInflater().inflate(R.menu.broadcast_member_menu, menu);
	}

	/**
	 * A member's context menu item runs only after the confirmation (MenuItemDialogListener).
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.remove_member_question) + " "
						+ members.get(selectedPosition).getName() + "?")
				.setPositiveButton(getResources().getString(R.string.Ok), new MenuItemDialogListener(this, item))
				.setNegativeButton(getResources().getString(R.string.cancel), new NoopDialogListener(this))
				.show();
		return true;
	}

	/**
	 * The actions of the options menu and of a member's context menu.
	 */
	public final void handleMenuItem(int itemId) {
		if (itemId == R.id.menu_add_member) {
			startActivityForResult(new Intent(this, Select_Contact_List.class), REQUEST_ADD_MEMBER);
		} else if (itemId == R.id.menu_edit_broadcast_name) {
			EditText input = new EditText(this);
			input.setText(nameText.getText());
			input.setSelectAllOnFocus(true);
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.edit_broadcast_name))
					.setView(input)
					.setPositiveButton(getResources().getString(R.string.Ok), new RenameDialogListener(this, input))
					.setNegativeButton(getResources().getString(R.string.cancel), new DismissDialogListener(this))
					.show();
		} else if (itemId == R.id.menu_delete_broadcast) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.delete_broadcast_question))
					.setPositiveButton(getResources().getString(R.string.Ok), new LeaveDialogListener(this))
					.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener4(this))
					.show();
		} else if (itemId == R.id.menu_remove_member && selectedPosition >= 0) {
			ArrayList<String> ids = memberIdList();
			ids.remove(members.get(selectedPosition).getJid());
			saveMembers(ids);
		}
	}

	/**
	 * A contact picked in Select_Contact_List joins the list unless it is a member already.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_MEMBER && resultCode == 1 && data != null) {
			String jid = data.getStringExtra("jid");
			ArrayList<String> ids = memberIdList();
			if (jid != null && !ids.contains(jid)) {
				ids.add(jid);
				saveMembers(ids);
			}
		}
	}

	final ArrayList<String> memberIdList() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : preferences.getString(broadcastJid, "").split(","))
			if (id.length() > 0)
				ids.add(id);
		return ids;
	}

	/**
	 * Stores the member jids comma separated and reloads the list through "update_list"
	 * (ListRefreshReceiver). memberIdArray is reset here because MemberLoadTask keeps the old one
	 * when nothing is stored.
	 */
	final void saveMembers(ArrayList<String> ids) {
		StringBuilder joined = new StringBuilder();
		for (String id : ids) {
			if (joined.length() > 0)
				joined.append(",");
			joined.append(id);
		}
		preferences.edit().putString(broadcastJid, joined.toString()).commit();
		memberIdArray = null;
		sendBroadcast(new Intent("update_list"));
	}

	/**
	 * Deletes the list: its members, its messages and chat-list entry, and its contact row.
	 */
	public final void leaveBroadcast() {
		preferences.edit().remove(broadcastJid).commit();
		database.deleteChat(broadcastJid);
		database.deleteBroadcast(broadcastJid);
	}
}
