/*
 * Saves a new group question typed into a dialog. It writes owner, group type, question, topic and
 * detail into the given data JSON, nests that under data in the wrapper JSON, and submits the
 * wrapper's text as the room description. It then posts the question as a groupchat message
 * carrying property ID 7, shows it in the topic view, and stores it in preferences. The two JSON
 * objects are supplied by the caller and changed in place.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.ADV_Group_Info;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONObject;

public final class GroupQuestionSaveListener implements
		DialogInterface.OnClickListener {
	private final EditText questionField;
	private final JSONObject dataJson;
	private final JSONObject wrapperJson;
	final ADV_Group_Info groupInfo;

	public GroupQuestionSaveListener(ADV_Group_Info activity,
			EditText questionField,
			JSONObject dataJson, JSONObject wrapperJson) {
		super();
		groupInfo = activity;
		this.questionField = questionField;
		this.dataJson = dataJson;
		this.wrapperJson = wrapperJson;
	}

	/**
	 * Steps run in order and stop at the first exception. A failed configuration send therefore
	 * leaves the message, the view and the preference unchanged. Without a contact record for
	 * groupJid, reading contact.detail throws before anything is sent.
	 */
	public final void onClick(
			final DialogInterface dialog,
			final int which) {
		String groupQuestion = questionField.getText()
				.toString();
		ContactRecord contact = null;
		try {
			contact = this.groupInfo.appController
					.getContactRecord(this.groupInfo.groupJid);
			// The owner jid is the user name joined directly to the jid suffix, with no separator
			// between them.
			this.dataJson.put(
					AppConfig.KEY_OWNER_JID,
					new StringBuilder(String.valueOf(MiveZoApplication
							.getUserName())).append(
							MiveZoApplication.getJidSuffix()).toString());
			// The group type is stored as a string, built by concatenation with an empty string.
			this.dataJson.put(AppConfig.KEY_GROUP_TYPE, "" + this.groupInfo.groupType);
			this.dataJson.put(AppConfig.KEY_QUESTION, groupQuestion);
			this.dataJson.put(AppConfig.KEY_TOPIC, this.groupInfo.draftTopic);
			// The detail comes from the group's contact record fetched above; a null detail is
			// stored as the text "null".
			this.dataJson.put(AppConfig.KEY_DETAIL,
					"" + contact.detail);
			this.wrapperJson.put("data", this.dataJson);
			Form configForm = this.groupInfo.multiUserChat.getConfigurationForm()
					.createAnswerForm();
			configForm.setAnswer("muc#roomconfig_roomdesc",
					this.wrapperJson.toString());
			this.groupInfo.multiUserChat.sendConfigurationForm(configForm);
			Message message = new Message(this.groupInfo.groupJid, Message.Type.groupchat);
			JivePropertiesManager.addProperty(message, "ID", 7);
			message.setBody(groupQuestion);
			this.groupInfo.multiUserChat.sendMessage(message);
			this.groupInfo.topicView.setText(groupQuestion);
			// The key is the group jid with _group_question appended, so g@x gives
			// g@x_group_question; commit writes it synchronously.
			this.groupInfo.preferencesEditor.putString(
					new StringBuilder(String
							.valueOf(this.groupInfo.groupJid)).append(
							"_group_question").toString(),
					groupQuestion);
			this.groupInfo.preferencesEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
