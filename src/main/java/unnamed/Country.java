/*
 * A plain mutable holder; id equals the row's index in CountryCodeHelper's list, and indexOf
 * returns it as the position.
 */
package unnamed;

/**
 * One country of the sign-in screen's list: its place in the list, name, dialling code (digits,
 * no "+") and ISO code.
 */
public final class Country {
	public int id;
	public String name;
	public String code;
	public String iso;

	public Country(int id, String name, String code, String iso) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.iso = iso;
	}
}
