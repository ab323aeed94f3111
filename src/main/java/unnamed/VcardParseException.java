package unnamed;

/**
 * The text is not a vCard (no text, or a line outside BEGIN:VCARD ... END:VCARD).
 */
public final class VcardParseException extends Exception {

	public VcardParseException(String message) {
		super(message);
	}
}
