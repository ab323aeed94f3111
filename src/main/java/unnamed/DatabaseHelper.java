package unnamed;

/**
 * Type of ContactListFragment2's db field, which nothing reads; its list comes from the
 * ChatDataManager.
 */
final class DatabaseHelper {
}
