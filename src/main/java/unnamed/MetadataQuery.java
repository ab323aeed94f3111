/*
 * Single operation that starts a metadata query through a client, returning a pending result.
 */
package unnamed;

public interface MetadataQuery {
    PendingResult<MetadataResult> queryMetadata(ApiClient client);
}
