package unnamed;

/**
 * A field that is only valid while its query result is open; frozen copies leave it out.
 */
public class TransientMetadataField<T> extends MetadataField<T> {

	public TransientMetadataField(String name) {
		super(name);
	}
}
