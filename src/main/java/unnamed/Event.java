package unnamed;

/**
 * A result that a Drive call delivers about one item (file created, metadata fetched).
 */
public interface Event extends Result {
}
