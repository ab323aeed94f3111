/*
 * Copies the ids from the starting intent into a static field for ForwardContactsFragment to read,
 * then hosts that fragment in forward_frame. Both static fields outlive any one activity, so
 * forwardDirectly keeps whatever value was set last.
 */
package com.mivezo.ui;

import android.os.Bundle;

import com.mivezo.application.SherlockFragmentBaseActivity;

import unnamed.ForwardContactsFragment;

/**
 * Picks the contact that selected messages are forwarded to. Started by the chat screens with
 * the comma-separated message ids in "msg_ids"; the picked contact's chat then sends them.
 */
public class forward_list extends SherlockFragmentBaseActivity {
	/** The ids of the messages to forward, from "msg_ids". */
	public static String messageIds;
	/** When true, the pick goes to ForwardContactsFragment.forwardContact instead of a chat. */
	public static boolean forwardDirectly = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_list);
		messageIds = getIntent().getStringExtra("msg_ids");
		// This is skipped after recreation, when the fragment manager has already restored the
		// fragment. Adding it again would stack a second copy on top.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.forward_frame, new ForwardContactsFragment()).commit();
		}
	}
}
