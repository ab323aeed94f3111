package unnamed;

/**
 * A phone-book row while contacts are synced. The sync services create one per row but keep
 * their values in locals, so it carries no fields.
 */
public class ContactRecord2 {
}
