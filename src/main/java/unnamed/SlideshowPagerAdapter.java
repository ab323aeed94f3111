package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivezo.ui.R;

/**
 * The slideshow's pages, one layout each; SlideshowPageListener shows the image of each.
 */
public final class SlideshowPagerAdapter extends FragmentPagerAdapter {
	private static final int[] PAGES = { R.layout.slide_page_1, R.layout.slide_page_2,
			R.layout.slide_page_3, R.layout.slide_page_4, R.layout.slide_page_5,
			R.layout.slide_page_6 };

	public SlideshowPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		return ContentFragment.newInstance(PAGES[position]);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}
}
