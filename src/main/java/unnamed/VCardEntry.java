package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one card, from BEGIN:VCARD to END:VCARD, in their order.
 */
public final class VCardEntry {

	public List<VCardProperty> properties = new ArrayList<VCardProperty>();
}
