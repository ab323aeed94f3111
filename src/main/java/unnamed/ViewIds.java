package unnamed;

import com.mivezo.ui.R;

/**
 * Views of the ActionBarPreferenceActivity layout (see LayoutIds).
 */
public final class ViewIds {
	/** The Toolbar standing in for the action bar. */
	public static final int toolbar = R.id.abp_toolbar;
	/** The shadow under the Toolbar; removed from Lollipop on, where the Toolbar casts its own. */
	public static final int shadowView = R.id.abp_shadow;

	private ViewIds() {
	}
}
