/*
 * Holds one parsed vCard line as a mutable name/value pair, with public fields and no checks.
 */
package unnamed;

/**
 * One vCard line: its name without parameters or group prefix ("TEL" for
 * "item1.TEL;TYPE=CELL:+4912345") and its value ("+4912345").
 */
public final class VCardProperty {

	public String name;
	public String value;

	public VCardProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
