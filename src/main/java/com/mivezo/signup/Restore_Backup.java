/*
 * Offers restoring a local backup. The screen starts with the prompt panel visible and the
 * progress panel gone. No hands control to StartSyncClickListener and Yes to
 * RestoreBackupClickListener, each given this activity, while the public panels and data manager
 * expose the screen's state outside the class.
 */
package com.mivezo.signup;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import unnamed.ChatDataManager;
import unnamed.BackupDatabase;
import unnamed.StartSyncClickListener;
import unnamed.RestoreBackupClickListener;

public class Restore_Backup extends ActionBarActivity {
	/**
	 * Declare Objects
	 */
	Button btnYes, btnNo;
	public RelativeLayout rlBackup, rlBackupProcess;
	public ChatDataManager backupManager;
	/**
	 * Not assigned in this class, so it starts as null.
	 */
	public BackupDatabase backupState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_backup);
		/*
		 * Initialize UI Component
		 */
		btnNo = (Button) findViewById(R.id.btn_no);
		btnYes = (Button) findViewById(R.id.btn_yes);
		rlBackup = (RelativeLayout) findViewById(R.id.rl_backup);
		rlBackupProcess = (RelativeLayout) findViewById(R.id.rl_backup_process);
		// Both visibilities are set explicitly so the prompt, not the progress view, is what shows
		// first.
		rlBackup.setVisibility(RelativeLayout.VISIBLE);
		rlBackupProcess.setVisibility(RelativeLayout.GONE);
		/*
		 * Get the chat data manager from MiveZoApplication
		 */
		backupManager = MiveZoApplication.getDataManager();
		/*
		 * btn No Click Listener
		 */
		btnNo.setOnClickListener(new StartSyncClickListener(this));
		/*
		 * btn Yes Click Listener
		 */
		btnYes.setOnClickListener(new RestoreBackupClickListener(this));
	}
}
