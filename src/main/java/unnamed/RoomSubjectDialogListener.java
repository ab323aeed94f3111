/*
 * Applies a room subject typed into a dialog. It changes the subject on the joined room and sends
 * a groupchat message that carries the subject with an empty body. It then tries to set the room
 * name to the same text through the configuration form, and shows the subject as the screen title.
 * If only the rename fails, the error is reported and the title is still updated. Any earlier
 * failure is reported and leaves the title unchanged.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivezo.ui.MUC_Info;

import java.util.Date;

import org.acra.ACRA;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.xdata.Form;

public final class RoomSubjectDialogListener
  implements DialogInterface.OnClickListener
{
  final MUC_Info info;
  private final EditText subjectInput;

  public RoomSubjectDialogListener(MUC_Info info, EditText subjectInput)
  {
    this.info = info;
    this.subjectInput = subjectInput;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String subject = this.subjectInput.getText().toString();
    try
    {
      this.info.multiUserChat.changeSubject(subject);
      Message message = new Message(this.info.roomJid, Message.Type.groupchat);
      message.setPacketID(AppConfig.PACKET_ID_PREFIX + new Date().getTime());
      message.setSubject("" + subject);
      message.setBody("");
      this.info.multiUserChat.sendMessage(message);
      try
      {
        Form form = this.info.multiUserChat.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_roomname", subject);
        this.info.multiUserChat.sendConfigurationForm(form);
      }
      catch (Exception e)
      {
        ACRA.getErrorReporter().handleException(e);
      }
      this.info.titleView.setText(subject);
    }
    catch (Exception e)
    {
      ACRA.getErrorReporter().handleException(e);
      e.printStackTrace();
    }
  }
}
