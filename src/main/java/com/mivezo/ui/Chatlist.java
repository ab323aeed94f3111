package com.mivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.application.SherlockFragmentBaseActivity;
import com.mivezo.service.MiveZoService;

import org.jivesoftware.smack.AbstractXMPPConnection;

import unnamed.ChatlistServiceConnection;
import unnamed.ContactListFragment;

/**
 * The chat list on its own screen: opened after leaving a group or broadcast and as the parent
 * of a chat opened from a notification. Binds MiveZoService while it exists; the connection
 * sends an available presence once bound.
 */
public class Chatlist extends SherlockFragmentBaseActivity {
	/** The bound service; set and cleared by the service connection. */
	public MiveZoService service;
	/** The service's XMPP connection, stored by the service connection. */
	public static AbstractXMPPConnection connection;
	public SharedPreferences prefs;
	private ChatlistServiceConnection serviceConnection = new ChatlistServiceConnection(this);
	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatlist);
		prefs = getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.chatlist_frame, new ContactListFragment()).commit();
		}
		bound = bindService(new Intent(this, MiveZoService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
		super.onDestroy();
	}
}
