/*
 * Supplies the two pages of the new company pager: company info and product lists. Each page has a
 * title taken from string resources.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivezo.ui.NewCompany_FragmentActivity;
import com.mivezo.ui.R;

public final class CompanyPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Built from the static NewCompany_FragmentActivity.context at construction time, so that
	 * context must be set before this adapter is created. Must stay the same length as fragments.
	 */
	String[] titles = {
			NewCompany_FragmentActivity.context.getResources().getString(R.string.company_info),
			NewCompany_FragmentActivity.context.getResources().getString(R.string.product_lists)
	};
	
	/**
	 * Created once per adapter, so getItem always hands back these same two instances.
	 */
	Fragment[] fragments = {
			new CompanyInfoFragment(),
			new ProductListFragment()
	};
	
	public CompanyPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public final Fragment getItem(int position) {
		switch(position){
		
		case 0:
			return fragments[0];
		// Any position other than 0 maps to the second page.
		default:
			return fragments[1];
		}
	}
	
	@Override
	public final int getCount(){
		return fragments.length;
	}
	
	@Override
	public final CharSequence getPageTitle(int position){
		return titles[position];
	}
}
