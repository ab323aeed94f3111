package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads vCard text (as the contacts provider exports it) into groups of properties. Folded lines
 * (a continuation starts with a space or tab) are joined first, so a PHOTO's base64 value arrives
 * whole.
 */
public final class VCardParser {

	/**
	 * Hands each card to the callback. A property line needs a ':'; lines with none are skipped.
	 */
	public final void parse(String vcard, String charset, VCardCallback callback)
			throws VCardParseException, IOException {
		if (vcard == null) {
			throw new VCardParseException("No vCard text");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(vcard.getBytes(charset)), charset));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
				// vCard 2.1 indents base64 lines by more than one blank; all of them are dropped.
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.trim());
			} else {
				lines.add(line);
			}
		}
		VCardEntry entry = null;
		for (String l : lines) {
			if (l.trim().length() == 0) {
				continue;
			}
			int colon = l.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = l.substring(0, colon);
			String value = l.substring(colon + 1);
			int semicolon = name.indexOf(';');
			if (semicolon >= 0) {
				name = name.substring(0, semicolon);
			}
			name = name.substring(name.lastIndexOf('.') + 1).toUpperCase();
			if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				entry = new VCardEntry();
			} else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (entry == null) {
					throw new VCardParseException("END:VCARD without BEGIN:VCARD");
				}
				callback.onEntry(entry);
				entry = null;
			} else if (entry == null) {
				throw new VCardParseException("Line outside a card: " + l);
			} else {
				entry.properties.add(new VCardProperty(name, value));
			}
		}
		if (entry != null) {
			throw new VCardParseException("Card without END:VCARD");
		}
	}
}
