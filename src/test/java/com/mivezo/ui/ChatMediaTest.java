/*
 * Sends a camera picture from a Robolectric chat screen to a test peer and has the peer send it
 * back, checking the stored link, the bytes on the web service and the download into IMAGE_DIR. A
 * second test covers a picture without a thumbnail, tapped when no viewer is installed, and a chat
 * reopened after the picture's file is deleted. read() fetches a link's bytes and is also used by
 * ChatMediaKindsTest.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivezo.TestSupport;
import com.mivezo.application.MiveZoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig;
import unnamed.ChatMessage;

/**
 * Media through the web service: a picture taken with the camera goes up to the upload endpoint
 * and its link reaches the second client; a picture the second client sends is downloaded. Image,
 * video, audio and file rows share this upload-then-send and link-then-download path.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

	/**
	 * Opens the link through java.net.URL and returns every byte; try-with-resources closes the
	 * stream even when reading fails.
	 */
	static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void pictureGoesUpThroughTheWebServiceAndOneComingInIsDownloaded() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);

		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_image));
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64 by 48 bitmap saved as JPEG at quality 90 to the path the camera intent named, so
		// the app finds a real image there.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(target.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// No data intent is returned, as the picture is already at the output path.
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// the row is shown, its upload runs, and the message with the link reaches the peer
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 1, 10000));
		ChatTextTest.row(chat, 0);
		assertTrue(TestSupport.waitFor(() -> {
			for (Message m : peer.received)
				if (JivePropertiesManager.getProperty(m, "path") != null)
					return true;
			return false;
		}, 20000));
		// Unlike ChatMediaKindsTest.withPath, this loop keeps the last linked message, not the
		// first.
		Message sent = null;
		for (Message m : peer.received)
			if (JivePropertiesManager.getProperty(m, "path") != null)
				sent = m;
		assertEquals("1", JivePropertiesManager.getProperty(sent, "media_type").toString());
		String url = JivePropertiesManager.getProperty(sent, "path").toString();
		// The stored row is looked up by the sent stanza's id, so the two ids must match. The
		// bytes on the server are compared with the file the row names in IMAGE_DIR, rather than
		// with the JPEG written above.
		ChatMessage row = MiveZoApplication.getDataManager().getMessage(sent.getStanzaId());
		assertEquals(url, row.mediaUrl);
		assertArrayEquals(Files.readAllBytes(new File(AppConfig.IMAGE_DIR + row.fileName).toPath()),
				read(url));

		// the peer sends the picture back: the row downloads it
		Message in = new Message();
		in.setBody("");
		// media_type is added here as the integer 1, whereas sendBack copies whatever value the
		// sent message held.
		JivePropertiesManager.addProperty(in, "media_type", 1);
		JivePropertiesManager.addProperty(in, "mime_type", "image/jpeg");
		JivePropertiesManager.addProperty(in, "path", url);
		// The sent thumbnail is passed on.
		JivePropertiesManager.addProperty(in, "thumb_image",
				JivePropertiesManager.getProperty(sent, "thumb_image"));
		ChatManager.getInstanceFor(peer.connection)
				.createChat(MiveZoApplication.getUserName() + "@localhost").sendMessage(in);
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1);
		assertTrue(TestSupport.waitFor(() -> {
			// The chat's second stored message, read fresh on each poll.
			ChatMessage got = MiveZoApplication.getDataManager().getMessages(Chat.jid).get(1);
			return got.fileName != null && new File(AppConfig.IMAGE_DIR + got.fileName).isFile();
		}, 20000));
		// stored re-encoded as JPEG
		ChatMessage got = MiveZoApplication.getDataManager().getMessages(Chat.jid).get(1);
		// Only a non-empty file is required, not the original bytes.
		assertTrue(new File(AppConfig.IMAGE_DIR + got.fileName).length() > 0);
	}

	/** A picture coming in without a thumbnail: with no viewer on the device a tap says so; its file deleted, the chat opened again lists it. */
	@Test
	public void pictureWithoutThumbnailTappedWithNoViewerAndListedOnceItsFileIsGone() throws Exception {
		ChatTextTest.Peer peer = new ChatTextTest.Peer();
		Chat chat = ChatTextTest.openChat(peer);
		chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_image));
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// A blank bitmap is enough here.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// Only media_type and mime_type go back, so the incoming picture has no thumbnail.
		ChatMediaKindsTest.sendBack(peer, ChatMediaKindsTest.uploaded(chat, peer), "media_type", "mime_type");
		assertTrue(TestSupport.waitFor(() -> chat.messageList.getCount() == 2, 10000));
		ChatTextTest.row(chat, 1);
		File got = ChatMediaKindsTest.downloaded(chat, 1, AppConfig.IMAGE_DIR);
		// With checking on, starting an activity that no installed app handles fails, so the tap
		// reaches the no-viewer path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ChatTextTest.row(chat, 1).findViewById(R.id.image).performClick();
		assertEquals(chat.getString(R.string.you_dont_have_app),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Deleting the download before reopening leaves the new screen a row whose file is gone.
		got.delete();
		// A new Chat built from the same intent and taken through setup, so it loads the messages
		// again.
		Chat again = Robolectric.buildActivity(Chat.class, chat.getIntent()).setup().get();
		assertTrue(TestSupport.waitFor(() -> again.messageAdapter != null && again.messageList.getCount() == 2, 20000));
		// The image view of that row must carry no tag.
		assertNull(ChatTextTest.row(again, 1).findViewById(R.id.image).getTag());
	}
}
