package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Shows the number of unread incoming messages on the launcher icon.
 */
public final class UnreadNotifier {

	private UnreadNotifier() {
	}

	/**
	 * Counts the incoming messages not yet read in the store and sends the count as a launcher
	 * badge broadcast; launchers without badges ignore it.
	 */
	public static void update(Context context, ChatDataManager store) {
		Cursor c = store.getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM messages WHERE direction = 1 AND read_status = 0", null);
		int unread = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName launcher = launch == null ? null : launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", unread);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
		context.sendBroadcast(intent);
	}
}
