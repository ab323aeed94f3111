package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one card, from BEGIN:VCARD to END:VCARD, in their order.
 */
public final class VcardGroup {

	public List<VcardProperty> properties = new ArrayList<VcardProperty>();
}
