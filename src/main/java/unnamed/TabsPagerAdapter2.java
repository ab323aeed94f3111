/*
 * Links a TabHost and a ViewPager in both directions. Selecting a tab moves the pager to the same
 * index, and swiping the pager selects the matching tab. Tabs and pages share positions because
 * addTab appends to the tabs list and to the TabHost in the same order. getItem creates each
 * page's fragment from the stored class.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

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
        // All three links are wired here, so tabs can be added only after construction. Each added
        // tab then notifies the pager.
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public final void addTab(android.widget.TabHost.TabSpec tabspec, Class fragmentClass, Bundle args) {
        tabspec.setContent(new TabViewFactory(context));
        String tag = tabspec.getTag();
        TabInfo tabinfo = new TabInfo(tag, fragmentClass, null);
        tabs.add(tabinfo);
        tabHost.addTab(tabspec);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return tabs.size();
    }

    public final Fragment getItem(int position) {
        TabInfo tabinfo = tabs.get(position);
        // Makes a new fragment by class name whenever the pager asks for a position the fragment
        // manager does not already hold.
        return Fragment.instantiate(context, tabinfo.fragmentClass.getName(), tabinfo.args);
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        TabWidget tabwidget = tabHost.getTabWidget();
        int oldFocusability = tabwidget.getDescendantFocusability();
        // Switching tabs here must not move focus into the widget, and the old setting is
        // restored afterwards.
        tabwidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        tabwidget.setDescendantFocusability(oldFocusability);
    }

    public final void onTabChanged(String tabId) {
        // The callback gives only the tag, so the index is read from the TabHost.
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }
}
