package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.MUC_Info;

import java.util.Date;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.xdata.Form;

/**
 * Applies the entered text as the room subject, announces it, and also tries to set it as the room
 * name.
 */
public final class RoomSubjectDialogListener
  implements DialogInterface.OnClickListener
{
  final MUC_Info info;
  private final EditText subjectInput;

  public RoomSubjectDialogListener(MUC_Info paramMUC_Info, EditText paramEditText)
  {
    this.info = paramMUC_Info;
    this.subjectInput = paramEditText;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str = this.subjectInput.getText().toString();
    try
    {
      this.info.multiUserChat.changeSubject(str);
      // A separate groupchat message carries the subject with an empty body. Its id is the prefix
      // plus the current time in milliseconds.
      Message localMessage = new Message(this.info.roomJid, Message.Type.groupchat);
      localMessage.setPacketID(AppConfig.PACKET_ID_PREFIX + new Date().getTime());
      localMessage.setSubject("" + str);
      localMessage.setBody("");
      this.info.multiUserChat.sendMessage(localMessage);
      // The room-name update has its own catch, so a rejected configuration form does not stop the
      // title update.
      try
      {
        Form localForm = this.info.multiUserChat.getConfigurationForm().createAnswerForm();
        localForm.setAnswer("muc#roomconfig_roomname", str);
        this.info.multiUserChat.sendConfigurationForm(localForm);
      }
      catch (Exception localException1)
      {
        ACRA.getErrorReporter().handleException(localException1);
      }
      // Reached only if changing the subject and sending the message both succeeded.
      this.info.titleView.setText(str);
    }
    catch (Exception localException2)
    {
      ACRA.getErrorReporter().handleException(localException2);
      localException2.printStackTrace();
    }
  }
}
