package unnamed;

import com.mivezo.ui.R;

/**
 * Theme attribute that ActionBarPreferenceActivity resolves to the Toolbar's navigation icon: the
 * theme's up indicator. Zero would leave the Toolbar without an icon.
 */
public final class AttrIds {
	public static final int navigationIconAttr = R.attr.homeAsUpIndicator;

	private AttrIds() {
	}
}
