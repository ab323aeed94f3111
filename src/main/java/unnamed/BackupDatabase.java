package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * A backup copy of the app's database (same tables as mivezo.db), placed in the app's databases
 * folder as mywhats_backup.db and read from there during a restore.
 */
public final class BackupDatabase {

	/** The backup copy's name in the databases folder. */
	public static final String FILE_NAME = "mywhats_backup.db";

	private final Context context;
	private SQLiteDatabase database;

	private BackupDatabase(Context context) {
		this.context = context;
	}

	public static BackupDatabase create(Context context) {
		return new BackupDatabase(context);
	}

	/** Opens the backup copy for reading. */
	public final void open() {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(FILE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public final void close() {
		if (database != null)
			database.close();
		database = null;
	}

	/** Every message in the backup, oldest first. */
	public final ArrayList<ChatMessage> getMessages() {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = database.query("messages", ChatDataManager.MESSAGE_COLUMNS, null, null, null, null, "_id");
		while (c.moveToNext())
			list.add(ChatDataManager.readMessage(c));
		c.close();
		return list;
	}

	/** The backup's contacts that are app users (groups and broadcast lists left out). */
	public final ArrayList<ContactRecord> getContactRecords() {
		ArrayList<ContactRecord> list = new ArrayList<ContactRecord>();
		Cursor c = database.rawQuery(
				"SELECT jid, name, phone, status, detail FROM contacts WHERE type = 1 AND registered = 1 ORDER BY _id", null);
		while (c.moveToNext()) {
			ContactRecord r = new ContactRecord();
			r.jid = c.getString(0);
			r.name = c.getString(1);
			r.phoneNumber = c.getString(2);
			r.status = c.getString(3);
			r.detail = c.getString(4);
			list.add(r);
		}
		c.close();
		return list;
	}
}
