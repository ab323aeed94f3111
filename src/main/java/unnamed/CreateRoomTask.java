/*
 * An AsyncTask. onPreExecute shows a progress dialog that cannot be cancelled, doInBackground does
 * the network and XMPP work with blocking calls, and onPostExecute dismisses the dialog and then
 * either shows an error or opens the room's chat. The room's local part is the user name plus the
 * current time in milliseconds, and it also names the uploaded and locally cached picture files.
 * Any exception in the background step is reported through ACRA and becomes a false result; steps
 * already done, such as the upload, stay done.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.NewCompany;
import com.mivezo.ui.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.acra.ACRA;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONObject;

/**
 * Creates NewCompany's room off the main thread: uploads its picture, creates the room
 * persistent and members-only, named after the subject, with the description MiveZoService.joinGroup
 * reads ({"data": {owner_jid, group_type, question, topic (the options), detail (the picture's
 * address, empty without one)}}), makes the members, stores the room through joinGroup and invites
 * them. On success MUC_Chat opens for the room.
 */
public final class CreateRoomTask extends AsyncTask<Void, Void, Boolean> {
	final NewCompany company;
	final String subject, groupType, question, options;
	final ArrayList<String> members;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
	 * thread.
	 */
	String roomJid;
	ProgressDialog progressDialog;

	public CreateRoomTask(NewCompany company, String subject, String groupType, String question,
			String options, ArrayList<String> members) {
		this.company = company;
		this.subject = subject;
		this.groupType = groupType;
		this.question = question;
		this.options = options;
		this.members = members;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(company);
		progressDialog.setMessage(company.getResources().getString(R.string.creating_group));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		try {
			// For example, user "bob" at 12345 ms gives "bob_12345", and the room becomes
			// "bob_12345@conference." followed by the host string.
			String local = MiveZoApplication.getUserName() + "_" + new Date().getTime();
			roomJid = local + "@conference." + company.getResources().getString(R.string.host);
			String detail = "";
			if (company.photoBytes != null) {
				// The upload service keeps a room's picture as uploads/groupicon/<room>.jpeg.
				String host = company.getResources().getString(R.string.webservice_host);
				RequestParams upload = new RequestParams();
				// Sent from the in-memory bytes, named after the room's local part with ".jpeg".
				upload.put("uploaded_file", new ByteArrayInputStream(company.photoBytes), local + ".jpeg", "image/jpeg");
				upload.put("jID", roomJid);
				// SyncHttpClient blocks this background thread until the upload returns; detail is
				// then set to the address whatever the reply.
				new SyncHttpClient().post(host + company.getResources().getString(R.string.avatar_upload_webservice),
						upload, new JsonHttpResponseHandler());
				detail = host + "uploads/groupicon/" + local + ".jpeg";
				// mkdirs creates the cache folder when it is absent, and the same bytes are then
				// cached under the room's local part.
				new File(MiveZoApplication.profileImageDir).mkdirs();
				FileOutputStream out = new FileOutputStream(MiveZoApplication.profileImageDir + local + ".png");
				out.write(company.photoBytes);
				out.close();
			}
			// joinGroup parses this JSON back from the room description, so these AppConfig keys
			// must stay in step with it.
			JSONObject data = new JSONObject();
			data.put(AppConfig.KEY_OWNER_JID, MiveZoApplication.getUserJid());
			data.put(AppConfig.KEY_GROUP_TYPE, groupType);
			data.put(AppConfig.KEY_QUESTION, question);
			data.put(AppConfig.KEY_TOPIC, options);
			data.put(AppConfig.KEY_DETAIL, detail);
			JSONObject description = new JSONObject();
			description.put("data", data);

			MultiUserChat room = MiveZoService.getMucManager().getMultiUserChat(roomJid);
			// Creating the room under this nickname makes the current user its owner, which
			// sending the configuration form requires.
			room.create(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix());
			// createAnswerForm starts from the server's fields, so only the answers set below
			// change.
			Form form = room.getConfigurationForm().createAnswerForm();
			form.setAnswer("muc#roomconfig_roomname", subject);
			form.setAnswer("muc#roomconfig_roomdesc", description.toString());
			// Persistent so the room outlives its last occupant; members-only so that only those
			// granted membership below can enter.
			form.setAnswer("muc#roomconfig_persistentroom", true);
			form.setAnswer("muc#roomconfig_membersonly", true);
			// Members may read the member list, which joinGroup does, only in a non-anonymous room.
			form.setAnswer("muc#roomconfig_whois", Arrays.asList("anyone"));
			room.sendConfigurationForm(form);
			// Membership is granted before the invitations, because a members-only room refuses
			// anyone not on its list.
			room.grantMembership(members);

			// joinGroup reads the configured room, so it runs only after the form is sent.
			company.chatService.joinGroup(roomJid);
			// Each invited app joins through its RoomInvitationHandler.
			for (String jid : members)
				room.invite(jid, subject);
			return true;
		} catch (Exception e) {
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean created) {
		// Checked so a dialog that is no longer shown is not dismissed again.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if (!created) {
			new DialogHelper().showDialog(company, company.getResources().getString(R.string.group_create_failed), true);
			return;
		}
		// The broadcast lets listening screens reload their group lists before the chat opens.
		company.sendBroadcast(new Intent("group_list"));
		Intent intent = new Intent(company, MUC_Chat.class);
		intent.putExtra("jid", roomJid);
		intent.putExtra("name", subject);
		// Null when no picture was chosen.
		intent.putExtra("avatar", company.photoBytes);
		company.startActivity(intent);
		// NewCompany finishes, so Back from the chat does not return to the creation form.
		company.finish();
	}
}
