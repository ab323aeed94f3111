/*
 * Walks a first start with no user signed in: the launcher shows the slideshow, its start button
 * finishes it and starts I_agree, and the agree button finishes that and starts signin. reset()
 * runs before the test so that a user or connection left behind by another test cannot change what
 * the launcher shows.
 */
package com.mivezo.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.R;
import com.mivezo.ui.slideshow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@Before
	public void setUp() {
		SignupSupport.reset();
	}

	/** The launcher's slideshow, its start button, the terms, then sign-in. */
	@Test
	public void slideshowAndTermsLeadToSignin() throws Exception {
		Activity shown = LauncherTest.launch();
		assertEquals(slideshow.class, shown.getClass());
		shown.findViewById(R.id.btn_start_messanging).performClick();
		assertTrue(shown.isFinishing());
		Intent toTerms = shadowOf(shown).getNextStartedActivity();
		assertEquals(I_agree.class.getName(), toTerms.getComponent().getClassName());

		// The intent slideshow produced is used to build I_agree, so its extras reach the next
		// screen unchanged.
		I_agree terms = Robolectric.buildActivity(I_agree.class, toTerms).setup().get();
		terms.findViewById(R.id.btn_i_agree).performClick();
		assertTrue(terms.isFinishing());
		assertEquals(signin.class.getName(),
				shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
	}
}
