package unnamed;

public interface ContentsCreatable extends MetadataQuery{
    /**
     * Creates a file from the given metadata and initial contents.
     */
    PendingResult<FileCreateResult> createFile(ApiClient client, MetadataChangeSet changeSet, DriveContents contents);
}
