/*
 * List page with no adapter, so it shows the "no products" text; that text is set in
 * onActivityCreated, once the list view exists.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.mivezo.ui.R;

/**
 * Second page of the new company flow: the company's products. None are kept yet, so it shows its
 * empty text.
 */
public class ProductListFragment extends ListFragment {

	public ProductListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getResources().getString(R.string.no_products));
	}
}
