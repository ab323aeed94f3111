package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the self-destruct timer of a secret-chat message: when it runs out, the "sec" broadcast
 * carries the message id and the chat jid to the service, which deletes the message
 * (NetworkStatusReceiver2).
 */
public final class SelfDestructTimer {

	final Context context;

	public SelfDestructTimer(Context context) {
		this.context = context;
	}

	/**
	 * Sends "sec" for messageId after the given seconds. A second call for the same message
	 * replaces the pending alarm.
	 */
	public final void schedule(String messageId, long seconds, String jid) {
		Intent intent = new Intent("sec");
		intent.putExtra("message_id", messageId);
		intent.putExtra("jid", jid);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				messageId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ seconds * 1000L, pendingIntent);
	}
}
