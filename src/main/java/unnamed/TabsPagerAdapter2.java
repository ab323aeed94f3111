package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step: a tab change moves the pager, and a swipe selects the
 * tab.
 */
public final class TabsPagerAdapter2 extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabsPagerAdapter2(FragmentActivity fragmentactivity, TabHost tabhost, ViewPager viewpager) {
        super(fragmentactivity.getSupportFragmentManager());
        context = fragmentactivity;
        tabHost = tabhost;
        viewPager = viewpager;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public final void addTab(android.widget.TabHost.TabSpec tabspec, Class class1, Bundle bundle) {
        // Tab content is only a placeholder view, because the pager shows the real fragments.
        tabspec.setContent(new TabViewFactory(context));
        String s = tabspec.getTag();
        // Stored args are null, so every fragment is created without arguments.
        TabInfo tabinfo = new TabInfo(s, class1, null);
        tabs.add(tabinfo);
        tabHost.addTab(tabspec);
        // Notifies so that the pager's count includes the new tab.
        notifyDataSetChanged();
    }

    public final int getCount() {
        return tabs.size();
    }

    public final Fragment getItem(int i) {
        TabInfo tabinfo = tabs.get(i);
        return Fragment.instantiate(context, tabinfo.fragmentClass.getName(), tabinfo.args);
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageSelected(int i) {
        TabWidget tabwidget = tabHost.getTabWidget();
        int j = tabwidget.getDescendantFocusability();
        // 393216 is FOCUS_BLOCK_DESCENDANTS. Switching tabs here must not move focus into the
        // widget, and the old setting is restored afterwards.
        tabwidget.setDescendantFocusability(393216);
        tabHost.setCurrentTab(i);
        tabwidget.setDescendantFocusability(j);
    }

    public final void onTabChanged(String s) {
        // Tab index equals page index because both are added in the same order.
        int i = tabHost.getCurrentTab();
        viewPager.setCurrentItem(i);
    }
}
