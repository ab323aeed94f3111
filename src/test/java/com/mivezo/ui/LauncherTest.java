/*
 * Runs the app's launcher path under Robolectric with native graphics, so views really draw.
 * launch() resolves the package's launch intent and sets up each activity in turn, following on
 * only when the current one finishes during setup. The test then saves a picture of the final
 * window and checks that it is the slideshow with six pages, an indicator and a visible start
 * button.
 */
package com.mivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the manifest's launcher activity as Android would, follows the screens it opens, and
 * saves what the last one shows as target/launcher.png (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	/** Starts the launcher and each activity it hands on to; returns the one left showing. */
	public static Activity launch() throws Exception {
		// Null when the manifest declares no launcher activity; the loop is then skipped and
		// launch() returns null.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			// An activity that stays open ends the chain; one that finishes without starting
			// another also yields null here and is the one returned.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		return activity;
	}

	/** Draws the activity's window into target/launcher.png. */
	static void screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size comes from the layout done in setup(); a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or this throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void firstLaunchShowsTheSlideshow() throws Exception {
		Activity activity = launch();
		// Saved before the assertions so the picture exists even when they fail.
		screenshot(activity);
		assertEquals(slideshow.class, activity.getClass());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		assertNotNull(activity.findViewById(R.id.indicator));
		assertTrue(activity.findViewById(R.id.btn_start_messanging).isShown());
	}
}
