/*
 * Shows the password layout on top of SherlockBaseActivity; it wires no views or behavior.
 */
package com.mivezo.signup;

import android.os.Bundle;

import com.mivezo.application.SherlockBaseActivity;
import com.mivezo.ui.R;

public class password extends SherlockBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
	}

}
