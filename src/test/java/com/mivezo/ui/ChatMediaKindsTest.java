/*
 * Sends files, Drive picks, videos and voice clips from a Robolectric chat screen to a test peer,
 * then has the peer send them back to check downloads, playback, cancellation and failed saves.
 * The helpers share outside state: peer.received, the AppConfig media folders, static shadow
 * registries, and a separate web-service process whose log requests() counts and whose pid stall()
 * signals. A typical test opens a chat, triggers a send, waits in uploaded() for the peer's linked
 * message, deletes the local copy, calls sendBack(), binds the new row and waits in downloaded().
 * Every stall(true) needs a stall(false) in a finally, or the process stays stopped for later
 * tests.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;
import com.google.android.gms.drive.DriveId;
import com.mivezo.util.DriveBaseFragmentActivity;
import com.mivezo.util.FileDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;

/**
 * The other media kinds through the web service: a file picked in the file dialog goes up and its
 * link reaches the second client; a file the second client sends is downloaded into FILE_DIR.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaKindsTest {

	/**
	 * Scans the peer's messages in arrival order and returns the first that carries a "path"
	 * property, or null. Callers poll it, so messages without a link are passed over.
	 */
	static Message withPath(ChatTextTest.Peer peer) {
		for (Message m : peer.received)
			if (JivePropertiesManager.getProperty(m, "path") != null)
				return m;
		return null;
	}

	/** The chat's one row shown and bound (its upload starts); the message with its link, once the peer has it. */
	static Message uploaded(Chat chat, ChatTextTest.Peer peer) throws Exception {
		// Exactly one row is required, so this fits only a fresh chat with a single outgoing
		// message; the limit is 10 s.
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 10000));
		// The returned view is dropped; the call itself is what the wait below depends on.
		ChatTextTest.row(chat, 0);
		// 20 s covers both the upload and the delivery to the peer.
		assertTrue(TestSupport.waitFor(() -> withPath(peer) != null, 20000));
		// Looked up again because the polling lambda cannot hand its match out; this returns the
		// same first match.
		return withPath(peer);
	}

	/** What the platform's retriever reads from a recorded clip at the path: size, length and a frame. */
	static void asRecordedClip(String path) {
		// The bitmap's 64 by 48 size matches the width and height given as metadata below.
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff33cc66);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		// The duration string is in milliseconds (2000 = 2 s), while addFrame takes its time in
		// microseconds, so 1000000 places the frame at 1 s, halfway through the clip.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
	}

	/**
	 * Waits until the chat's list (its own cursor, which rows are bound from) holds the row's media
	 * downloaded into the folder; the file the row names. Each binding of a file row not yet
	 * downloaded starts a download of its own, so a later one may name another copy.
	 */
	static File downloaded(Chat chat, int position, String dir) throws Exception {
		// Re-reads the adapter's current cursor on every call, because reloads replace it and the
		// name may still be null. The name is appended to dir with no separator, so dir must
		// already end with one.
		Callable<File> file = () -> {
			String name = ((Cursor) chat.messageList.getAdapter().getItem(position)).getString(12);
			// A null name gives null rather than a File, so the wait keeps polling instead of
			// failing.
			return name == null ? null : new File(dir + name);
		};
		// Passes only when the row names a file and that path is a regular file on disk. The two
		// calls read the cursor separately.
		assertTrue(TestSupport.waitFor(() -> file.call() != null && file.call().isFile(), 20000));
		// A third read, so the file returned is the one the row names after the wait.
		return file.call();
	}

	/**
	 * Puts a plain file where the folder was, so nothing can be saved in it: the app makes the
	 * folder again before each download, which a file of its name stops. The file, to delete after.
	 */
	static File blocked(String dir) throws Exception {
		// Precondition: the folder exists as a directory. Otherwise listFiles returns null and the
		// loop throws.
		File folder = new File(dir);
		// Only direct children are removed. A subfolder would survive and make the folder's delete
		// fail the assertion below.
		for (File f : folder.listFiles())
			f.delete();
		// The folder must be deleted and a plain file created at its path. Both results are
		// asserted, so a failure stops the test before anything is sent.
		assertTrue(folder.delete() && folder.createNewFile());
		return folder;
	}

	/** How often the web-service stand-in has served the link (its log, see stubs/server/start.sh). */
	static long requests(String url) throws Exception {
		// Only successful GETs of this link's path count, and getPath drops any query. For
		// example, a link whose path is /a/b.txt matches only the line GET /a/b.txt 200 exactly.
		String served = "GET " + new URL(url).getPath() + " 200";
		// The log folder comes from STUB_DIR, with a fallback. The whole log is reread on each
		// call and lines are compared whole, so a line with anything extra is not counted.
		return Files.readAllLines(Paths.get(System.getenv().getOrDefault("STUB_DIR", "/tmp/mivezo-stubs"),
				"stub.log")).stream().filter(served::equals).count();
	}

	/** Blank input opens the recorder: the record button is held while the clip (the content) is recorded, then it is sent. Its path. */
	static String sendVoice(Chat chat, byte[] content) throws Exception {
		// the platform's type table, as a device has it for the recorder's files
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("amr", "audio/amr");
		chat.findViewById(R.id.sendButton).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// The recorder's output path is read from its shadow, so the test writes the clip exactly
		// where the app will look for it.
		String path = shadowOf(chat.voiceRecorder).getOutputPath();
		View record = voice.findViewById(R.id.btn_record);
		// Pressing starts the recording. The content is written between press and release, so when
		// release stops the recording the file holds known bytes that the upload must reproduce.
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; all are
		// zero here except the action.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(path).toPath(), content);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Send follows release. The path is returned so callers can delete or compare the file.
		voice.findViewById(R.id.btn_send).performClick();
		return path;
	}

	/** A voice row's play button plays its clip (2 s); paused midway and tapped again, it goes on from where it stopped. */
	static void playsAndGoesOnAfterAPause(View row) {
		View play = row.findViewById(R.id.btn_audio_play);
		// The play button's tag is the clip's data source. Registering MediaInfo under that same
		// source gives the shadow player a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getTag().toString()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		play.performClick();
		// Runs the posted work so preparation and start complete; after that the seek bar's
		// maximum must equal the 2000 ms duration.
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seek = (SeekBar) row.findViewById(R.id.seek_audio_play);
		assertEquals(2000, seek.getMax());
		// 600 ms of main-looper time lets playback advance, so progress must be above 0.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		int reached = seek.getProgress();
		assertTrue(reached > 0);
		// The first click pauses and the second resumes, both at the same looper time.
		play.performClick();
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// After 100 ms more, progress may not fall below where the pause left it, so a resume that
		// restarts from 0 fails. The message shows both values.
		assertTrue(seek.getProgress() + " after " + reached, seek.getProgress() >= reached);
	}

	/** Stops (true) or lets go on the web-service stand-in's process: a network that stalls. */
	static void stall(boolean stopped) throws Exception {
		// The pid file lives in the same STUB_DIR folder as the log; trim drops a trailing
		// newline.
		String pid = new String(Files.readAllBytes(Paths.get(System.getenv().getOrDefault("STUB_DIR", "/tmp/mivezo-stubs"),
				"stub.pid")), "UTF-8").trim();
		// kill -STOP freezes the process so connections to it hang instead of failing, and -CONT
		// lets it go on. A non-zero exit fails the test. This needs a Unix kill command on the
		// PATH.
		assertEquals(0, new ProcessBuilder("kill", stopped ? "-STOP" : "-CONT", pid).start().waitFor());
	}

	/** The peer sends the message back to the user: the properties given and its link. */
	static void sendBack(ChatTextTest.Peer peer, Message sent, String... properties) throws Exception {
		// The body is left empty; only properties are carried.
		Message in = new Message();
		in.setBody("");
		// Only properties present on the sent message are copied, so a name missing there is left
		// out rather than added with a null value.
		for (String p : properties)
			if (JivePropertiesManager.getProperty(sent, p) != null)
				JivePropertiesManager.addProperty(in, p, JivePropertiesManager.getProperty(sent, p));
		// The link is always copied, whatever names are passed.
		JivePropertiesManager.addProperty(in, "path", JivePropertiesManager.getProperty(sent, "path"));
		// Sent over the peer's own connection to the user's name at localhost, so it comes into
		// the open chat as an incoming message.
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(in);
	}

	/**
	 * The screen's "Google Drive file" item, answered as Google Play services answers it: the
	 * DriveId of a text file (the name given) that the Drive stand-in's folder holds. The screen is
	 * covered by the picker and comes back. Gives the file's content.
	 */
	static byte[] pickFromDrive(DriveBaseFragmentActivity screen, String name) throws Exception {
		// A fresh temporary folder on each call, named through the drive.folder system property,
		// which stays set for later calls in the same JVM.
		File drive = Files.createTempDirectory("drive").toFile();
		System.setProperty("drive.folder", drive.getPath());
		// The name plus a new user name makes the content unique, so a copy left by an earlier run
		// cannot match.
		byte[] content = (name + " " + TestSupport.newUserName()).getBytes("UTF-8");
		// The entry is a data file named 1 plus its properties file. title gives the saved name
		// (report gives report.txt) and mimeType gives the type.
		Files.write(new File(drive, "1").toPath(), content);
		Files.write(new File(drive, "1.properties").toPath(),
				("title=" + name + ".txt\nmimeType=text/plain\n").getBytes("UTF-8"));
		// Removing any old copy first means the wait below sees only the fresh download.
		new File(AppConfig.FILE_DIR + name + ".txt").delete();

		// shown() fails unless the item is visible in a freshly built menu.
		screen.onOptionsItemSelected(ChatLockTest.shown(screen, R.id.menu_google_drive_file));
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pause, result and resume come in that order, as when the picker covers the screen and
		// returns. The request code is the one the screen used for its IntentSender request, so
		// the result reaches that handler.
		instrumentation.callActivityOnPause(screen);
		shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode,
				Activity.RESULT_OK, new Intent().putExtra("response_drive_id", new DriveId(1, "1", 1, 0)));
		instrumentation.callActivityOnResume(screen);
		// Waits up to 20 s for a non-empty copy in FILE_DIR, then requires the exact bytes.
		assertTrue(TestSupport.waitFor(() -> new File(AppConfig.FILE_DIR + name + ".txt").length() > 0, 20000));
		assertArrayEquals(content, Files.readAllBytes(new File(AppConfig.FILE_DIR + name + ".txt").toPath()));
		return content;
	}

	@Test
	public void driveFileIsCopiedIntoTheDocumentsAndGoesUp() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		byte[] content = pickFromDrive(chat, "report");

		// media_type is compared in its string form. read() fetches the link, so the bytes held by
		// the web service must equal the picked content.
		Message sent = uploaded(chat, peer);
		assertEquals("6", JivePropertiesManager.getProperty(sent, "media_type").toString());
		assertArrayEquals(content, ChatMediaTest.read(JivePropertiesManager.getProperty(sent, "path").toString()));
	}

	@Test
	public void fileGoesUpThroughTheWebServiceAndOneComingInIsDownloaded() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);

		// A RoboMenuItem carrying only the id is enough for onOptionsItemSelected here; no menu is
		// built.
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_file));
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		// The pick must go to FileDialog, started for a result.
		assertEquals(FileDialog.class.getName(), pick.intent.getComponent().getClassName());
		File picked = File.createTempFile("notes", ".txt");
		byte[] content = ("notes " + TestSupport.newUserName()).getBytes("UTF-8");
		Files.write(picked.toPath(), content);
		// The dialog's answer hands back the picked file's absolute path under RESULT_PATH.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(FileDialog.RESULT_PATH, picked.getAbsolutePath()));

		// the row is shown, its upload runs, and the message with the link reaches the peer
		Message sent = uploaded(chat, peer);
		assertEquals("6", JivePropertiesManager.getProperty(sent, "media_type").toString());
		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		assertArrayEquals(content, ChatMediaTest.read(url));

		// the peer sends the file back: the row downloads it into FILE_DIR
		new File(AppConfig.FILE_DIR + picked.getName()).delete();
		// The mime type copied here is the one the viewer intent must carry below.
		sendBack(peer, sent, "media_type", "mime_type", "media_name", "media_size");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		// Binding row 1 is what the wait in downloaded() relies on.
		ChatTextTest.row(chat, 1);
		File got = downloaded(chat, 1, AppConfig.FILE_DIR);
		assertArrayEquals(content, Files.readAllBytes(got.toPath()));
		// the row offers its open button (no other download), which hands the file with its type to a viewer
		assertEquals(View.VISIBLE, ChatTextTest.row(chat, 1).findViewById(R.id.btn_view_file).getVisibility());
		ChatTextTest.row(chat, 1).findViewById(R.id.btn_view_file).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(got), open.getData());
		// The viewer's type must be the exact mime type the sent message carried.
		assertEquals(JivePropertiesManager.getProperty(sent, "mime_type").toString(), open.getType());
	}

	@Test
	public void videoGoesUpThroughTheWebServiceAndOneComingInIsDownloaded() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);

		// The camera is asked to write to EXTRA_OUTPUT. The test writes there itself, seeds
		// metadata, and returns RESULT_OK with no data intent, since the clip is already at that
		// path.
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_videos));
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		byte[] content = ("video " + TestSupport.newUserName()).getBytes("UTF-8");
		Files.write(new File(path).toPath(), content);
		asRecordedClip(path);
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Message sent = uploaded(chat, peer);
		assertEquals("2", JivePropertiesManager.getProperty(sent, "media_type").toString());
		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		assertArrayEquals(content, ChatMediaTest.read(url));

		// Clears any copy with the captured file's name in VIDEO_DIR before the download.
		new File(AppConfig.VIDEO_DIR + new File(path).getName()).delete();
		// Duration and thumbnail are copied too, unlike the file case.
		sendBack(peer, sent, "media_type", "mime_type", "media_name", "media_size", "media_duration",
				"thumb_image");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1);
		File got = downloaded(chat, 1, AppConfig.VIDEO_DIR);
		assertArrayEquals(content, Files.readAllBytes(got.toPath()));
		// the row's play button hands the downloaded clip to a player
		ChatTextTest.row(chat, 1).findViewById(R.id.btn_video_play).performClick();
		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The type is checked as video/mp4 whatever the content, and the data path must lie in
		// VIDEO_DIR under the downloaded name.
		assertEquals("video/mp4", play.getType());
		assertEquals(AppConfig.VIDEO_DIR + got.getName(), play.getData().getPath());
	}

	@Test
	public void voiceMessageGoesUpThroughTheWebServiceAndOneComingInIsDownloaded() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		byte[] content = ("voice " + TestSupport.newUserName()).getBytes("UTF-8");
		String path = sendVoice(chat, content);

		Message sent = uploaded(chat, peer);
		assertEquals("3", JivePropertiesManager.getProperty(sent, "media_type").toString());
		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		assertArrayEquals(content, ChatMediaTest.read(url));
		// the sent clip plays from its own row too
		playsAndGoesOnAfterAPause(ChatTextTest.row(chat, 0));

		// The recording is removed, so the file checked later can only be the downloaded one.
		new File(path).delete();
		sendBack(peer, sent, "media_type", "mime_type", "media_name", "media_size", "media_duration");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1);
		// The incoming clip is expected in AUDIO_DIR.
		File got = downloaded(chat, 1, AppConfig.AUDIO_DIR);
		assertArrayEquals(content, Files.readAllBytes(got.toPath()));
		// the row's play button plays the downloaded file
		playsAndGoesOnAfterAPause(ChatTextTest.row(chat, 1));
	}

	/** A voice message cancelled from its row while it goes up is not sent, and the row offers the upload again. */
	@Test
	public void voiceMessageCancelledWhileGoingUpIsNotSentAndOffersTheUploadAgain() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		// Stalled before sending, so the upload hangs. The finally resumes the process even when
		// an assertion fails.
		stall(true);
		try {
			sendVoice(chat, "voice".getBytes("UTF-8"));
			assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 10000));
			ChatTextTest.row(chat, 0);
			String id = ((Cursor) chat.messageList.getAdapter().getItem(0)).getString(0);
			// Waits for the stored message's uploadStatus to read 2 before looking for the cancel
			// button.
			assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessage(id).uploadStatus == 2, 10000));
			// the row bound again, as each reload binds it, while the upload runs
			View cancel = ChatTextTest.row(chat, 0).findViewById(R.id.btn_audio_cancel_upload);
			assertEquals(View.VISIBLE, cancel.getVisibility());
			cancel.performClick();
		} finally {
			stall(false);
		}
		// After the process resumes, the peer must still not get a linked message within 5 s.
		// assertFalse on the wait turns a timeout into a pass, so a passing run takes the full 5
		// s.
		assertFalse(TestSupport.waitFor(() -> withPath(peer) != null, 5000));
		// The row, bound again, must show the upload button.
		assertEquals(View.VISIBLE, ChatTextTest.row(chat, 0).findViewById(R.id.btn_audio_upload).getVisibility());
	}

	/** A voice message coming in whose download is cancelled from its row is not saved; the row offers the download. */
	@Test
	public void voiceMessageComingInWhoseDownloadIsCancelledIsNotSaved() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		sendVoice(chat, "voice".getBytes("UTF-8"));
		Message sent = uploaded(chat, peer);
		// Stalled only after uploaded(), so the upload is done and only the download hangs.
		stall(true);
		try {
			sendBack(peer, sent, "media_type", "mime_type", "media_name", "media_size", "media_duration");
			assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
			// bound twice, as reloads bind it, while the download runs
			ChatTextTest.row(chat, 1);
			View cancel = ChatTextTest.row(chat, 1).findViewById(R.id.btn_audio_cancel_download);
			assertEquals(View.VISIBLE, cancel.getVisibility());
			cancel.performClick();
		} finally {
			stall(false);
		}
		// Column 12, which downloaded() reads as the file name, must stay null for 5 s after the
		// process resumes.
		assertFalse(TestSupport.waitFor(() -> ((Cursor) chat.messageList.getAdapter().getItem(1)).getString(12) != null, 5000));
		// The row, bound again, must offer the download.
		assertEquals(View.VISIBLE, ChatTextTest.row(chat, 1).findViewById(R.id.btn_audio_download).getVisibility());
	}

	/** A file coming in that cannot be saved (no documents folder) is not marked downloaded. */
	@Test
	public void fileComingInThatCannotBeSavedIsNotMarkedDownloaded() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_file));
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		File picked = File.createTempFile("notes", ".txt");
		Files.write(picked.toPath(), "notes".getBytes("UTF-8"));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(FileDialog.RESULT_PATH, picked.getAbsolutePath()));
		Message sent = uploaded(chat, peer);

		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		// The count is taken before the send, so the wait below needs a new successful fetch of
		// the same link.
		long before = requests(url);
		// From here on, the documents folder is a plain file. The finally removes that file even
		// if an assertion fails, and no folder is made in its place.
		File folder = blocked(AppConfig.FILE_DIR);
		try {
			sendBack(peer, sent, "media_type", "mime_type", "media_name", "media_size");
			assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
			ChatTextTest.row(chat, 1);
			String id = ((Cursor) chat.messageList.getAdapter().getItem(1)).getString(0);
			// Shows the download request was actually served, so the check after it concerns
			// saving, not fetching.
			assertTrue(TestSupport.waitFor(() -> requests(url) > before, 20000));
			// Within 3 s of that fetch, the stored uploadStatus must not read 0.
			assertFalse(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessage(id).uploadStatus == 0, 3000));
		} finally {
			folder.delete();
		}
	}

	/** A video coming in that cannot be saved (no video folder) keeps no file name. */
	@Test
	public void videoComingInThatCannotBeSavedKeepsNoFileName() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_videos));
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(new File(path).toPath(), "video".getBytes("UTF-8"));
		asRecordedClip(path);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Message sent = uploaded(chat, peer);

		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		long before = requests(url);
		File folder = blocked(AppConfig.VIDEO_DIR);
		try {
			// media_name and media_size are not copied in this case.
			sendBack(peer, sent, "media_type", "mime_type", "media_duration", "thumb_image");
			assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
			ChatTextTest.row(chat, 1);
			assertTrue(TestSupport.waitFor(() -> requests(url) > before, 20000));
			// The row's column 12 must stay null for 3 s.
			assertFalse(TestSupport.waitFor(() -> ((Cursor) chat.messageList.getAdapter().getItem(1)).getString(12) != null, 3000));
		} finally {
			folder.delete();
		}
	}

	/** A voice message whose recording is gone before its upload starts offers the upload again. */
	@Test
	public void voiceMessageWhoseRecordingIsGoneOffersTheUploadAgain() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		// The same steps as sendVoice, except that the recording is deleted after release and
		// before send.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("amr", "audio/amr");
		chat.findViewById(R.id.sendButton).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		String path = shadowOf(chat.voiceRecorder).getOutputPath();
		View record = voice.findViewById(R.id.btn_record);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(path).toPath(), "voice".getBytes("UTF-8"));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		new File(path).delete();
		voice.findViewById(R.id.btn_send).performClick();

		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 10000));
		ChatTextTest.row(chat, 0);
		String id = ((Cursor) chat.messageList.getAdapter().getItem(0)).getString(0);
		// Waits up to 20 s for uploadStatus to read 1; then the upload button must be visible.
		assertTrue(TestSupport.waitFor(() -> MiveZoApplication.getDataManager().getMessage(id).uploadStatus == 1, 20000));
		assertEquals(View.VISIBLE, ChatTextTest.row(chat, 0).findViewById(R.id.btn_audio_upload).getVisibility());
	}
}
