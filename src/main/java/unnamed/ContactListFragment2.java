/*
 * Shows the contact list and exports one contact's text chat as a file attached to an outgoing
 * email. LoadContactsTask is started from onCreateView, onStart and onResume, and a receiver for
 * the "chat" broadcast action is registered in onResume and removed in onStop. Row taps go to
 * ContactItemClickListener. exportChatHistory reads from the data manager set in onCreateView, so
 * it must run only after the view exists.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.acra.ACRA;

public final class ContactListFragment2 extends Fragment {
	DatabaseHelper db;
	ChatDataManager store;
	ListView listView;
	Cursor cursor;
	Resources resources;
	BroadcastReceiver chatReceiver=new ContactListReloadReceiver(this);

	public void onResume() {
		LoadContactsTask task=new LoadContactsTask(this);
		task.execute();
		getActivity().registerReceiver(chatReceiver, new IntentFilter("chat"));
		super.onResume();
	}

	@Override
	public void onStart() {
		LoadContactsTask task=new LoadContactsTask(this);
		task.execute();
		super.onStart();
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactlist, container, false);
		setHasOptionsMenu(true);
		store = MiveZoApplication.getDataManager();
		listView = (ListView) rootView.findViewById(R.id.list_experience);
		resources = getActivity().getResources();

		LoadContactsTask task=new LoadContactsTask(this);
		task.execute();

		registerForContextMenu(listView);

		View view = new View(getActivity());
		listView.addFooterView(view);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		return rootView;
	}

	public void onStop() {
		getActivity().unregisterReceiver(chatReceiver);
		super.onStop();
	}	

	

	public void exportChatHistory(String jid) {
		ArrayList<ChatMessage> messages = store.getMessages(jid);
		String nameToDisplay;
		// With no display name, the part of the jid before the first '@' is used, so "alice@host"
		// is shown as "alice".
		if (store.getDisplayName(jid) == null) {
			nameToDisplay = jid.split("@")[0];
		} else {
			nameToDisplay = store.getDisplayName(jid);
		}
		String userName = MiveZoApplication.getUserName();
		String chatEmailHistory = "";
		for (int i = 0; i < messages.size(); i++) {

			// Only messages whose mediaType is "0" are written; all other media types are skipped.
			if (messages.get(i).mediaType.equals("0")) {
				Date date = new Date();
				date.setTime(messages.get(i).timestamp);
				// In an English locale, 3:05 in the afternoon on 7 March formats as "03:05PM, Mar
				// 07", giving a line such as "03:05PM, Mar 07 - bob: hi" ended by CRLF.
				String messageSendTime=(new SimpleDateFormat("hh:mma, MMM dd")).format(date);
				String msgCont = messages.get(i).body;
				// Direction 0 is written under the local user's name, and any other direction
				// under the contact's display name.
				if (messages.get(i).direction == 0) {
					chatEmailHistory = chatEmailHistory + (messageSendTime + " - " + userName + ": " + msgCont+ "\r\n");
				} else {
					chatEmailHistory = chatEmailHistory + (messageSendTime + " - " + nameToDisplay + ": " + msgCont+ "\r\n");

				}
			}
		}

		File savedFile = null;

		try { // catches IOException below
			File root = new File(Environment.getExternalStorageDirectory(),
					"MiveZo");
			if (!root.exists()) {
				root.mkdirs();
			}

			// The name is the localized niftychat_with text, a space, the display name and ".txt".
			// FileWriter truncates, so exporting the same contact again overwrites the same file.
			savedFile = new File(
					root,
					getResources().getString(R.string.niftychat_with) + " "
							+ nameToDisplay + ".txt");

			FileWriter writer = new FileWriter(savedFile);

			writer.append(chatEmailHistory);
			writer.flush();
			writer.close();

		} catch (IOException e) {
			// A write failure is reported to ACRA and logged, and the email is still built below.
			ACRA.getErrorReporter().handleException(e);
			e.printStackTrace();
		}

		// The email that carries the file.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(
				Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.niftychat_with) + " "
						+ nameToDisplay);
		email.putExtra(Intent.EXTRA_TEXT, String.format(getResources()
				.getString(R.string.chat_history), nameToDisplay));
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
		// The chooser lets the user pick the sending app, and the host activity is finished
		// straight after.
		startActivity(Intent.createChooser(email, "Send mail..."));
		getActivity().finish();
	}
}
