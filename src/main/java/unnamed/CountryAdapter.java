/*
 * Shows a list of Country entries as one text row each, for both the closed spinner and its
 * drop-down. Both view callbacks go through buildView, which inflates a country_list_item row and
 * fills its txt_country text from the entry's name.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivezo.signup.signin;
import com.mivezo.ui.R;

import java.util.ArrayList;

public final class CountryAdapter extends ArrayAdapter<Country> {
	private Activity activity;
	private ArrayList countries;
	public Resources resources;
	Country currentItem = null;
	LayoutInflater inflater;

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(position, parent);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, parent);
	}

	/**
	 * A new row is inflated on every call, so the recycled convertView passed in is never reused.
	 * currentItem ends up holding the entry of the last row built.
	 */
	private View buildView(int position, ViewGroup parent) {

		View spinnerView = inflater.inflate(R.layout.country_list_item, parent, false);
		currentItem = null;
		currentItem = (Country) countries.get(position);

		TextView txtCountry = (TextView) spinnerView.findViewById(R.id.txt_country);

		// Any exception while setting the text is swallowed, and the row keeps the layout's own
		// text.
		try {
			txtCountry.setText(currentItem.name);
		} catch (Exception e) {
		}

		return spinnerView;
	}

	public CountryAdapter(signin signin, int id, ArrayList countries,
			Resources resources) {
		super(signin, R.layout.country_list_item, countries);
		this.activity = signin;
		this.countries = countries;
		this.resources = resources;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

}
