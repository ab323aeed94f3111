package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cards the parser reads, in their order.
 */
public final class VCardCallback {

	public List<VCardEntry> entries = new ArrayList<VCardEntry>();

	/** Called by the parser for each complete card. */
	public final void onEntry(VCardEntry entry) {
		entries.add(entry);
	}
}
