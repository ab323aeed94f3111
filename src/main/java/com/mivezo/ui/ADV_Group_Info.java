/*
 * Shows stored settings for one group, identified by the "jid" intent extra, and lets the user
 * edit its topic. Type, question and admin are read from shared preferences under keys prefixed
 * with the jid. The type is an index into a fixed label list, and the options area is visible only
 * for index 5. The edit button's listener leads to editTopic, which joins the multi-user chat and
 * opens a topic dialog. The service is bound in onResume and unbound in onPause.
 */
package com.mivezo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.service.MiveZoService;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.DismissNoOpDialogListener;
import unnamed.GroupInfoConnectClickListener;
import unnamed.GroupInfoServiceConnection;
import unnamed.GroupQuestionSaveListener;

public class ADV_Group_Info extends SherlockBaseActivity{
	public String groupJid;
	public String groupType=null;
	public TextView  topicView;
	ImageButton editTopicButton;
	Button updateButton,addOptionsButton;
	TextView groupTypeView;
	LinearLayout optionsLayout;
	String groupQuestion=null,groupAdmin=null;
	public ChatDataManager appController;
	public SharedPreferences.Editor preferencesEditor;
	public Resources resources;
	public String draftTopic = null;

	public MiveZoService service;

	SharedPreferences preferences;
	public AbstractXMPPConnection connection;
	public MultiUserChat multiUserChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv_group_info);
		groupTypeView=(TextView)findViewById(R.id.txt_group_type);
		topicView=(TextView)findViewById(R.id.txt_group_topic);
		editTopicButton=(ImageButton)findViewById(R.id.btn_edit_topic);
		addOptionsButton=(Button)findViewById(R.id.btn_add_options);
		updateButton=(Button)findViewById(R.id.btn_update);
		optionsLayout=(LinearLayout)findViewById(R.id.ll_options);
		resources = getResources();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			groupJid = extras.getString("jid");
		}
		appController = MiveZoApplication.getDataManager();
		// Label order matters: each position matches the stored type index, so "0" is the
		// placeholder and "5" is the custom option group.
		List<String> listItems = new ArrayList<String>();
		listItems.add("Select group type");
		listItems.add("Broadcast group");
		listItems.add("Yes/No group");
		listItems.add("Like/DisLike group");
		listItems.add("Business Group");
		listItems.add("Custome option group");
		preferences=getSharedPreferences(MiveZoApplication.getPreferencesName(),MODE_PRIVATE);
		preferencesEditor=preferences.edit();
		// For a jid "g1" the keys are "g1_group_type", "g1_group_question" and "g1_admin"; missing
		// keys fall back to type "0" and "none" text.
		groupType=preferences.getString(groupJid+"_group_type", "0");
		groupQuestion=preferences.getString(groupJid+"_group_question", "none");
		groupAdmin=preferences.getString(groupJid+"_admin", "none");
		topicView.setText(groupQuestion);
		// The stored type string is parsed and used directly as the list position, so it has to be
		// a whole number from 0 to 5.
		groupTypeView.setText(listItems.get(Integer.parseInt(groupType)));
		// Only the custom option type shows the options list and its add button; every other type
		// hides both.
		if(groupType.equals("5")){
			optionsLayout.setVisibility(View.VISIBLE);
			addOptionsButton.setVisibility(View.VISIBLE);
		}else{
			optionsLayout.setVisibility(View.GONE);
			addOptionsButton.setVisibility(View.GONE);
		}
		editTopicButton.setOnClickListener(new GroupInfoConnectClickListener(this));
	}

	/**
	 * Uses multiUserChat, so it must be set before this runs; the topic dialog opens even when
	 * joining throws, because each error is only printed.
	 */
	public final void editTopic() {
		JSONObject packetJson = new JSONObject();
		JSONObject newOptionObj = new JSONObject();
		
		try {
			multiUserChat.join(groupJid);
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder alert =new AlertDialog.Builder(ADV_Group_Info.this);
		alert.setTitle("Topic");
		final EditText input = new EditText(ADV_Group_Info.this);
        // The text box starts with the shown topic, all selected on focus, so typing replaces it.
        input.setText(topicView.getText());
        input.setSelectAllOnFocus(true);
		alert.setView(input); 
		// OK hands the text box and two empty JSON objects to GroupQuestionSaveListener, which
		// builds and saves the new question; cancel only dismisses.
		alert.setPositiveButton(getResources().getString(R.string.Ok), new GroupQuestionSaveListener(this, input, newOptionObj, packetJson));

		alert.setNegativeButton(getResources().getString(R.string.cancel), new DismissNoOpDialogListener(this));

		alert.show();
	}

	@Override
	protected void onPause() {
		// Unbinds on every pause, paired with the bind in onResume, so the service link lasts only
		// while the screen is in front.
		if(isBound)
		{
			unbindService(serviceConnection);
			isBound=false;
		}
		super.onPause();
	}
	Boolean isBound;
	private ServiceConnection serviceConnection = new GroupInfoServiceConnection(this);
	@Override
	protected void onResume() {
		// Binds again on each resume with BIND_AUTO_CREATE, creating MiveZoService if needed;
		// GroupInfoServiceConnection gets this activity to act on when the link comes up.
		Intent intent = new Intent(this,MiveZoService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound =true;
		super.onResume();
	}
	
}
