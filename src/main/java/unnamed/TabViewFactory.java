package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of every tab: an empty view, because the pager beside the tab host shows the real
 * fragments.
 */
final class TabViewFactory implements TabHost.TabContentFactory {
	private final Context context;

	TabViewFactory(Context context) {
		this.context = context;
	}

	@Override
	public final View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
