package unnamed;

/**
 * One vCard line: its name without parameters or group prefix ("TEL" for
 * "item1.TEL;TYPE=CELL:+4912345") and its value ("+4912345").
 */
public final class VcardProperty {

	public String name;
	public String value;

	public VcardProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
