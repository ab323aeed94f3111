/*
 * Click listener for the Toolbar's navigation icon that finishes the preference activity it was
 * given, returning to the screen below it.
 */
package unnamed;

import android.view.View;

import com.lb.action_bar_preference_activity_library.ActionBarPreferenceActivity;

/**
 * The Toolbar's navigation icon closes the preference screen, as home/up does in settings.
 */
public final class NavigationClickListener implements View.OnClickListener {
	final ActionBarPreferenceActivity activity;

	public NavigationClickListener(final ActionBarPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
