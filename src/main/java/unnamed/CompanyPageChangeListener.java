/*
 * Keeps the action bar's selected navigation item in step with the page the user swipes to in
 * NewCompany_FragmentActivity.
 */
package unnamed;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

import com.mivezo.ui.NewCompany_FragmentActivity;

public final class CompanyPageChangeListener extends SimpleOnPageChangeListener 
{
	final NewCompany_FragmentActivity activity;
	
	public CompanyPageChangeListener(NewCompany_FragmentActivity activity){
		super();
		this.activity=activity;
	}
	
	@Override
	public final void onPageSelected(int position) {
		// Page position and navigation item index are used one to one, so tab order must match
		// page order.
		activity.actionBar.setSelectedNavigationItem(position);
	}
}
