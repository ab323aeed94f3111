/*
 * Fills the SMS verification screen's code input with the pin carried by broadcasts whose action
 * is "sms". The pin is also kept in the activity's smsText field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.signup.SMS_Varification;

public final class SmsReceiver extends BroadcastReceiver {
    final SMS_Varification smsActivity;
    private int receiverFlag = 0;

    public SmsReceiver(SMS_Varification smsActivity) {
	super();
	this.smsActivity = smsActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
	// Broadcasts with any other action are ignored, but each one must carry an action, since
	// getAction is used without a check.
	if (intent.getAction().equals("sms")) {
	    this.smsActivity.smsText = intent.getExtras().getString("pin");
	    this.smsActivity.codeInput.setText(this.smsActivity.smsText);
	}
    }
}
