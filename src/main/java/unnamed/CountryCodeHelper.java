/*
 * Each resource row is parsed once, at construction, into a Country whose id is its row index, so
 * list position and id stay equal. Lookups then scan that list linearly and compare ISO codes
 * without regard to case.
 */
package unnamed;

import android.content.res.Resources;

import com.mivezo.ui.R;

import java.util.ArrayList;

/**
 * The country list of the sign-in screen, read from R.array.countries ("ISO,dialling code,name"
 * rows), and the dialling code of an ISO code.
 */
public final class CountryCodeHelper {
	public final ArrayList<Country> countries = new ArrayList<Country>();

	public CountryCodeHelper(Resources resources) {
		String[] rows = resources.getStringArray(R.array.countries);
		for (int i = 0; i < rows.length; i++) {
			// The name comes last, so a comma in it stays in the name.
			String[] fields = rows[i].split(",", 3);
			// A row with fewer than three fields throws ArrayIndexOutOfBoundsException here.
			countries.add(new Country(i, fields[2], fields[1], fields[0]));
		}
	}

	/**
	 * The dialling code of the upper-case ISO code, e.g. "44" for "GB"; null when it is not in the
	 * list.
	 */
	public String getCountryCode(String iso) {
		int index = indexOf(iso);
		// Relies on id matching the list index, which the constructor guarantees.
		return index < 0 ? null : countries.get(index).code;
	}

	/** Position of the ISO code in the list (case ignored), or -1. */
	public int indexOf(String iso) {
		for (Country country : countries) {
			// The first match wins, so a later row with the same ISO code is never returned; a
			// null iso matches nothing.
			if (country.iso.equalsIgnoreCase(iso)) {
				return country.id;
			}
		}
		return -1;
	}
}
