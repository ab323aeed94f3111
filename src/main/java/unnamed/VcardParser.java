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
public final class VcardParser {

	/**
	 * Hands each card to the callback. A property line needs a ':'; lines with none are skipped.
	 */
	public final void parse(String vcard, String charset, VcardCallback callback)
			throws VcardParseException, IOException {
		if (vcard == null) {
			throw new VcardParseException("No vCard text");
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
		VcardGroup group = null;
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
				group = new VcardGroup();
			} else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (group == null) {
					throw new VcardParseException("END:VCARD without BEGIN:VCARD");
				}
				callback.onGroup(group);
				group = null;
			} else if (group == null) {
				throw new VcardParseException("Line outside a card: " + l);
			} else {
				group.properties.add(new VcardProperty(name, value));
			}
		}
		if (group != null) {
			throw new VcardParseException("Card without END:VCARD");
		}
	}
}
