/*
 * Event that also exposes a metadata snapshot, delivered through queryMetadata's pending result.
 */
package unnamed;

public interface MetadataResult extends Event{
    MetadataSnapshot getMetadata();
}
