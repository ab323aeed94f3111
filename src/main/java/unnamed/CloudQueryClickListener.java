/*
 * Handles the tap that searches the user's Drive for the backup file. When the activity is
 * connected, it swaps the backup panel for the progress panel and sends a title query whose
 * results go to the activity's Drive callback. Otherwise it only shows a wait message.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.internal.ComparisonFilter;
import com.google.android.gms.drive.query.internal.LogicalFilter;
import com.google.android.gms.drive.query.internal.MatchAllFilter;
import com.google.android.gms.drive.query.internal.Operator;
import com.mivezo.signup.Restore_Backup_Cloud;
import com.mivezo.ui.R;

public final class CloudQueryClickListener implements View.OnClickListener {
	final Restore_Backup_Cloud restoreActivity;
	
	public CloudQueryClickListener(Restore_Backup_Cloud cloud) {
		super();
		this.restoreActivity = cloud;
	}

	@Override
	public final void onClick(View view) {
		if(this.restoreActivity.connected){
			this.restoreActivity.rlBackup.setVisibility(View.GONE);
			this.restoreActivity.rlBackupProcess.setVisibility(View.VISIBLE);
			FilterBuilder fb = new FilterBuilder();
			ComparisonFilter<String> titleFilter = new ComparisonFilter<String>(
					Operator.a, DriveMetadataFields.TITLE, "mivezo.db");
			if (!((Object) titleFilter instanceof MatchAllFilter)) {
				fb.filters.add(titleFilter);
			}
			// The title comparison is the only filter added, and it is wrapped in a logical
			// filter. The builder's page token, sort order and fields are passed on unchanged.
			Query query = new Query(
					new LogicalFilter(
							Operator.f, fb.filters), fb.pageToken, fb.sortOrder, fb.fields);
			
			DriveClient.DriveApi.query(this.restoreActivity.getApiClient(), query)
			.setResultCallback(Restore_Backup_Cloud.getDriveCallbacks(restoreActivity));
		}else{
			// No query is sent until the activity's connected flag is set, so the user must tap
			// again after connecting.
			this.restoreActivity.showToast(this.restoreActivity.getResources().getString(R.string.wait_while_connect_to_google_account));
		}
		
	}
}
