package unnamed;

import com.mivezo.ui.R;

/**
 * Layout of ActionBarPreferenceActivity: a Toolbar above the preference list, with a shadow view
 * under the Toolbar.
 */
public final class LayoutIds {
	public static final int actionBarLayout = R.layout.action_bar_preference;

	private LayoutIds() {
	}
}
