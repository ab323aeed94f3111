/*
 * Cloud counterpart of the restore prompt, built on DriveBaseActivity. It sets up the same two
 * panels, routes No to RestoreStartClickListener and Yes to CloudQueryClickListener, and records
 * in connected whether the Drive connection has been made. Query results arrive through
 * driveCallbacks, reached via getDriveCallbacks, while downloaded contents go to
 * driveFileCallback. Both handlers are created with this activity at construction time.
 */
package com.mivezo.signup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;
import com.mivezo.util.DriveBaseActivity;

import unnamed.DriveContents;
import unnamed.CloudQueryResponse;
import unnamed.ResultCallback;
import unnamed.ContentsReadable;
import unnamed.ChatDataManager;
import unnamed.BackupDatabase;
import unnamed.RestoreBackupResultHandler;
import unnamed.BackupDownloadHandler;
import unnamed.RestoreStartClickListener;
import unnamed.CloudQueryClickListener;

public class Restore_Backup_Cloud extends DriveBaseActivity {
	/**
	 * Declare Objects
	 */
	Button btnYes, btnNo;
	public RelativeLayout rlBackup, rlBackupProcess;
	public ChatDataManager backupManager;
	public BackupDatabase backupState;
	public ContentsReadable driveHelper;
	/**
	 * Boxed flag that only onDriveConnected sets, to true; nothing in this class resets it.
	 */
	public Boolean connected = false; // connected to drive?

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_backup_cloud);
		/*
		 * Initialize UI Component
		 */
		btnNo = (Button) findViewById(R.id.btn_no);
		btnYes = (Button) findViewById(R.id.btn_yes);
		rlBackup = (RelativeLayout) findViewById(R.id.rl_backup);
		rlBackupProcess = (RelativeLayout) findViewById(R.id.rl_backup_process);
		rlBackup.setVisibility(RelativeLayout.VISIBLE);
		rlBackupProcess.setVisibility(RelativeLayout.GONE);
		/*
		 * Get the chat data manager from MiveZoApplication
		 */
		backupManager = MiveZoApplication.getDataManager();
		/*
		 * btn No Click Listener
		 */
		btnNo.setOnClickListener(new RestoreStartClickListener(this));
		/*
		 * btn Yes Click Listener
		 */
		btnYes.setOnClickListener(new CloudQueryClickListener(this));
		
	}

	/**
	 * called when connected to google-drive
	 */
	@Override
	public final void onDriveConnected(Bundle connectionHint) {
		super.onDriveConnected(connectionHint);
		connected = true; // connection made, flag the connection
		
	}

	/**
	 * Field initializers run while the activity is constructed, before onCreate, so this handler
	 * holds the activity before its views are looked up.
	 */
	private final ResultCallback<CloudQueryResponse> driveCallbacks = new RestoreBackupResultHandler(this);

	public ResultCallback<DriveContents> driveFileCallback = new BackupDownloadHandler(this);

	/**
	 * Static accessor for the private query callback; it returns the raw ResultCallback type, so
	 * callers lose the CloudQueryResponse parameter.
	 */
	public static ResultCallback getDriveCallbacks(Restore_Backup_Cloud activity) {
		return activity.driveCallbacks;
	}

}
