/*
 * Lets the user pick or type a status text and saves it. onCreate shows the current status, lists
 * the preset texts and starts loading the user's vCard. A tap on a list item, or on the current
 * text through its edit dialog, ends in updateStatus, which saves only once the vCard has been
 * loaded. The public fields are the state that the listener and task classes read and write: the
 * connection, the store, the dialog, the adapter and the status being saved.
 */
package com.mivezo.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import unnamed.ChatDataManager;
import unnamed.StatusEditClickListener;
import unnamed.StatusEditDialogListener;
import unnamed.StatusItemClickListener;
import unnamed.StatusListAdapter;
import unnamed.StatusUpdateTask;
import unnamed.StatusVCardLoadTask;
import unnamed.ToastHelper;

/**
 * The user's status text: one of the listed ones or a typed one. StatusUpdateTask stores it in the
 * account and in the vCard's SORT-STRING field and tells the roster users.
 */
public class Status extends SherlockBaseActivity {

	public TextView statusText;
	/** The status being saved by StatusUpdateTask. */
	public String selectedStatus;
	public ChatDataManager dbHelper;
	/** The user's vCard as loaded from the server (StatusVCardLoadTask). */
	public VCard vCard = new VCard();
	/**
	 * Taken once when the screen is created.
	 */
	public AbstractXMPPConnection connection;
	public String[] rosterUsers;
	public Context context;
	public ProgressDialog progressDialog;
	public ListView listView;
	public StatusListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.menu_status);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		context = this;
		dbHelper = MiveZoApplication.getDataManager();
		connection = MiveZoService.getConnection();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));

		statusText = (TextView) findViewById(R.id.txt_current_status);
		// Shows the status the application holds, read from the stored account at start.
		statusText.setText(MiveZoApplication.getStatus());
		statusText.setOnClickListener(new StatusEditClickListener(this));

		listView = (ListView) findViewById(R.id.list_status);
		// The preset texts are copied into an ArrayList, which, unlike the Arrays.asList view, can
		// change size.
		adapter = new StatusListAdapter(this, this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.status_list))));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StatusItemClickListener(this));

		// The update saves the whole vCard, so it is loaded first.
		new StatusVCardLoadTask(this).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow just closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the status; until the vCard has been loaded from the server it is loaded again and the
	 * user asked to retry, so the other vCard fields are never overwritten.
	 */
	public final void updateStatus(String status) {
		// A null JID in the empty starting vCard is what marks it as not yet loaded.
		if (vCard.getJabberId() == null) {
			new StatusVCardLoadTask(this).execute();
			ToastHelper.showToast(this, getResources().getString(R.string.please_try_again));
			return;
		}
		selectedStatus = status;
		new StatusUpdateTask(this).execute();
	}

	/** Asks for a status text of the user's own. */
	public final void showEditDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.menu_status);
		EditText input = new EditText(this);
		// Starts from the shown status, all of it selected on focus, so typing replaces it.
		input.setText(statusText.getText());
		input.setSelectAllOnFocus(true);
		alert.setView(input);
		// The listener is given the EditText so it can read the typed text when OK is pressed.
		alert.setPositiveButton(getResources().getString(R.string.Ok),
				new StatusEditDialogListener(this, input));
		// Cancel only closes the dialog.
		alert.setNegativeButton(getResources().getString(R.string.cancel), null);
		alert.show();
	}
}
