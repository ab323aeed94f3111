/*
 * Copies the chosen sector text into CompanyInfoFragment.sector.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SectorSelectedListener implements AdapterView.OnItemSelectedListener {
	final CompanyInfoFragment fragment;
	/**
	 * Must be the same list the spinner adapter shows, so pos picks the displayed string. At pos 0
	 * the placeholder "Select sector" itself is stored.
	 */
	private final List sectors;

	SectorSelectedListener(CompanyInfoFragment fragment, List sectorsList) {
		this.fragment = fragment;
		sectors = sectorsList;
	}

	@Override
	public final void onItemSelected(
			final AdapterView<?> parent,
			final View view,
			final int pos,
			final long id) {
		fragment.sector = (String) sectors.get(pos);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
