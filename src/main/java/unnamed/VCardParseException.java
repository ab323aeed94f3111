package unnamed;

/**
 * The text is not a vCard (no text, or a line outside BEGIN:VCARD ... END:VCARD).
 */
public final class VCardParseException extends Exception {

	public VCardParseException(String message) {
		super(message);
	}
}
