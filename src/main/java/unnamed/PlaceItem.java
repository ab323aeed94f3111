/*
 * Fields are public and set directly; latitude and longitude stay 0 until set.
 */
package unnamed;

/**
 * One place in the location picker: its name, its surroundings, the address of its icon (null for
 * none), its coordinates and whether it is the chosen one.
 */
public final class PlaceItem {

	public String name;
	public String vicinity;
	public String iconUrl;
	public double latitude;
	public double longitude;
	public boolean selected;
}
