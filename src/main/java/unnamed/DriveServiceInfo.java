/*
 * Carries out the Drive calls on the local file system. query lists the numbered files in id order
 * and filters them on their metadata, getFile hands out a DriveFileHandle, newContents gives a
 * temp file to write, and createFile turns written contents into the next numbered file with its
 * metadata. Metadata lives in a Java Properties file beside each data file; readMetadata adds the
 * id and last-modified time from the file itself, and writeMetadata merges changes into what is
 * stored. Every call finishes before it returns, so each PendingResult already holds its result. A
 * new id is the highest existing number plus one, so deleting the highest file frees its id again.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenFileIntentSenderRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.internal.ComparisonFilter;
import com.google.android.gms.drive.query.internal.LogicalFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * The Drive service a connected ApiClient reaches. This stand-in keeps the files in a local
 * folder (system property "drive.folder", by default "drive" in the temp directory): file N is
 * stored as "N", its title and MIME type in "N.properties". It is the root folder that files are
 * created in, and it answers queries over all files.
 */
public final class DriveServiceInfo implements ContentsCreatable {

	/**
	 * Shared by every successful result.
	 */
	private static final Status SUCCESS = new Status(0, "Success");

	private final Context context;

	DriveServiceInfo(Context context) {
		this.context = context;
	}

	/** The folder that holds the Drive files. */
	public static File getFolder() {
		// Read on every call, so changing the property sends later calls to another folder.
		return new File(System.getProperty("drive.folder",
				new File(System.getProperty("java.io.tmpdir"), "drive").getPath()));
	}

	/** Completion events need an exported event service; the stand-in has none. */
	public final boolean isExported() {
		return false;
	}

	public final DriveServiceInfo getService() {
		return this;
	}

	/**
	 * The file picker. The stand-in has no picker of its own, so this opens the system's content
	 * picker for the first MIME type asked for.
	 */
	public final IntentSender openFileIntentSender(OpenFileIntentSenderRequest request) throws RemoteException {
		// An empty list of types opens the picker for any type.
		String type = request.mimeTypes.length > 0 ? request.mimeTypes[0] : "*/*";
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type);
		// FLAG_IMMUTABLE stops the sender from filling in the intent.
		return PendingIntent.getActivity(context, 88, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
	}

	// ---------------------------------------------------------------- Drive calls

	/** The metadata of every file that matches the query, oldest first. */
	public final PendingResult<CloudQueryResponse> query(ApiClient client, Query query) {
		List<Bundle> rows = new ArrayList<Bundle>();
		for (File file : listFiles()) {
			MetadataBundle metadata = readMetadata(file);
			// A query without a filter returns every stored file.
			if (query.filter == null || matches(query.filter, metadata)) {
				Bundle row = new Bundle();
				// Each row stores the four fields under their DriveMetadataFields names, so
				// readers of the buffer find them by those names.
				row.putString(DriveMetadataFields.TITLE.getName(), metadata.a(DriveMetadataFields.TITLE));
				row.putString(DriveMetadataFields.MIME_TYPE.getName(), metadata.a(DriveMetadataFields.MIME_TYPE));
				row.putParcelable(DriveMetadataFields.DRIVE_ID.getName(), metadata.a(DriveMetadataFields.DRIVE_ID));
				// listFiles returns only numeric names, so readMetadata has always set DRIVE_ID
				// and LAST_MODIFIED, and putLong's unboxing gets a value.
				row.putLong(DriveMetadataFields.LAST_MODIFIED.getName(), metadata.a(DriveMetadataFields.LAST_MODIFIED));
				rows.add(row);
			}
		}
		// The rows go into a DataHolder that the MetadataBuffer reads from, with an empty metadata
		// Bundle.
		MetadataBuffer buffer = new MetadataBuffer(new DataHolder(rows, new Bundle()), null);
		return new PendingResult<CloudQueryResponse>(new CloudQueryResponse(SUCCESS, buffer));
	}

	/** A handle on the file with the given id. */
	public final DriveFileHandle getFile(ApiClient client, DriveId driveId) {
		// The handle does not check that the file exists; its calls do.
		return new DriveFileHandle(this, driveId);
	}

	/** Empty contents to write, for a file createFile makes later. */
	public final PendingResult<DriveContents> newContents(ApiClient client) {
		try {
			// The temp name is not numeric, so listFiles and queries never see it until createFile
			// renames it.
			File file = File.createTempFile("new", ".contents", getFolder());
			// A null id is what makes createFile move this file rather than copy it.
			return new PendingResult<DriveContents>(new ContentsResult(SUCCESS, this, file, null,
					ParcelFileDescriptor.MODE_WRITE_ONLY));
		} catch (IOException e) {
			return new PendingResult<DriveContents>(failure(e));
		}
	}

	/**
	 * Creates a file from the given contents, with the title and MIME type of the change set.
	 */
	@Override
	public final PendingResult<FileCreateResult> createFile(ApiClient client, MetadataChangeSet changeSet,
			DriveContents contents) {
		try {
			// Closed first so the streams are released before the file is moved or copied.
			contents.close();
			// The cast accepts only ContentsResult; any other implementation throws
			// ClassCastException.
			File source = ((ContentsResult) contents).file;
			long id = nextId();
			File file = new File(getFolder(), String.valueOf(id));
			// Contents from newContents are moved into place; contents of an existing file are
			// copied, which leaves that file as it was.
			if (contents.getDriveId() == null) {
				if (!source.renameTo(file))
					throw new IOException("Cannot move " + source + " to " + file);
			} else {
				copy(source, file);
			}
			// The same DriveId that readMetadata builds for this file, so later lookups by name
			// agree with it.
			DriveId driveId = new DriveId(1, String.valueOf(id), id, 0);
			// A change set with no title stores readMetadata's fallback, the file's own name; for
			// example, file 3 gets the title "3".
			writeMetadata(file, changeSet.getBundle());
			return new PendingResult<FileCreateResult>(new ContentsResult(SUCCESS, this, file, driveId,
					ParcelFileDescriptor.MODE_READ_ONLY));
		} catch (IOException e) {
			return new PendingResult<FileCreateResult>(failure(e));
		}
	}

	/** The root folder's own metadata. */
	@Override
	public final PendingResult<MetadataResult> queryMetadata(ApiClient client) {
		// Built from the folder itself, so its title is the folder's name and it has no id unless
		// that name is numeric.
		return new PendingResult<MetadataResult>(new ContentsResult(SUCCESS, this, getFolder(), null, 0));
	}

	// ---------------------------------------------------------------- the folder

	static ContentsResult failure(Exception e) {
		// Has no file and no service, so only getStatus is meaningful on it.
		return new ContentsResult(new Status(8, e.toString()), null, null, null, 0);
	}

	/** The stored file with the given id. */
	static File fileOf(DriveId driveId) {
		// The file name is the DriveId's b field.
		return new File(getFolder(), driveId.b);
	}

	/** The stored files (names are their numeric ids), in id order. */
	private static List<File> listFiles() {
		List<File> files = new ArrayList<File>();
		File[] all = getFolder().listFiles();
		// File.listFiles returns null for a missing or unreadable folder, and that counts as no
		// files.
		if (all == null)
			return files;
		for (File file : all) {
			// Only all-digit names count, which leaves out the .properties files and temp
			// contents.
			if (file.isFile() && file.getName().matches("[0-9]+"))
				files.add(file);
		}
		// Sorted as numbers, not as names, so "10" comes after "9".
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.getName()).compareTo(Long.valueOf(b.getName()));
			}
		});
		return files;
	}

	private static long nextId() {
		long max = 0;
		for (File file : listFiles())
			max = Math.max(max, Long.parseLong(file.getName()));
		return max + 1;
	}

	/** Only "and" of filters and "equals" comparisons are asked for; anything else matches. */
	private static boolean matches(Filter filter, MetadataBundle metadata) {
		if (filter instanceof LogicalFilter) {
			// Any LogicalFilter is evaluated as "and": every part must match.
			for (Filter part : ((LogicalFilter) filter).filters) {
				if (!matches(part, metadata))
					return false;
			}
			return true;
		}
		if (filter instanceof ComparisonFilter) {
			ComparisonFilter<?> comparison = (ComparisonFilter<?>) filter;
			Object value = metadata.a(comparison.field);
			// The comparison's operator is not consulted, only equality; a null value matches only
			// a field that is absent.
			return comparison.value == null ? value == null : comparison.value.equals(value);
		}
		// Any other filter type lets every file through.
		return true;
	}

	/** The file's metadata: title and MIME type as stored, its id and time of change. */
	static MetadataBundle readMetadata(File file) {
		Properties properties = new Properties();
		File metadataFile = new File(file.getPath() + ".properties");
		// Without a properties file, the defaults below apply.
		if (metadataFile.isFile()) {
			try {
				FileInputStream in = new FileInputStream(metadataFile);
				properties.load(in);
				in.close();
			} catch (IOException e) {
				// unreadable metadata: the file is listed without title and type
			}
		}
		MetadataBundle bundle = MetadataBundle.a();
		// The title falls back to the file name, e.g. "4" for file 4 without metadata; the MIME
		// type then stays null.
		bundle.put(DriveMetadataFields.TITLE, properties.getProperty("title", file.getName()));
		bundle.put(DriveMetadataFields.MIME_TYPE, properties.getProperty("mimeType"));
		// Only numbered files get an id; the folder and temp files have none.
		if (file.getName().matches("[0-9]+")) {
			long id = Long.parseLong(file.getName());
			bundle.put(DriveMetadataFields.DRIVE_ID, new DriveId(1, file.getName(), id, 0));
		}
		bundle.put(DriveMetadataFields.LAST_MODIFIED, file.lastModified());
		return bundle;
	}

	/** Stores the title and MIME type the changes carry; fields not given keep their value. */
	static void writeMetadata(File file, MetadataBundle changes) throws IOException {
		// Current values are read first, so a change set with only a title keeps the stored MIME
		// type.
		MetadataBundle current = readMetadata(file);
		Properties properties = new Properties();
		String title = changes.a(DriveMetadataFields.TITLE);
		String mimeType = changes.a(DriveMetadataFields.MIME_TYPE);
		title = title != null ? title : current.a(DriveMetadataFields.TITLE);
		mimeType = mimeType != null ? mimeType : current.a(DriveMetadataFields.MIME_TYPE);
		if (title != null)
			properties.setProperty("title", title);
		if (mimeType != null)
			properties.setProperty("mimeType", mimeType);
		// Rewrites the whole properties file, which holds only title and mimeType.
		FileOutputStream out = new FileOutputStream(file.getPath() + ".properties");
		properties.store(out, null);
		out.close();
	}

	private static void copy(File source, File target) throws IOException {
		FileOutputStream out = new FileOutputStream(target);
		// Reads the whole source into memory and writes it in one call over the truncated target.
		out.write(BackupManager.readFile(source));
		out.close();
	}
}
