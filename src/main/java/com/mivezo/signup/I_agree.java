/*
 * Shows the agreement screen and wires its single button to an OpenSignInClickListener that
 * receives this activity.
 */
package com.mivezo.signup;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;

import com.mivezo.ui.R;

import unnamed.OpenSignInClickListener;

public class I_agree extends ActionBarActivity {
	/**
	 * declaration of objects
	 */
	Button btnAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the button lookup returns null.
		setContentView(R.layout.i_agree);
		// Initialize I Agree button
		btnAgree = (Button) findViewById(R.id.btn_i_agree);
		// attach I Agree Click Listener
		btnAgree.setOnClickListener(new OpenSignInClickListener(this));

	}
}
