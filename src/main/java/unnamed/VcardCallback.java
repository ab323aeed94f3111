package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cards the parser reads, in their order.
 */
public final class VcardCallback {

	public List<VcardGroup> groups = new ArrayList<VcardGroup>();

	/** Called by the parser for each complete card. */
	public final void onGroup(VcardGroup group) {
		groups.add(group);
	}
}
