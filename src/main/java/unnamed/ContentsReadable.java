package unnamed;

public interface ContentsReadable extends MetadataQuery {
    /**
     * Opens contents in the given mode and reports progress to the listener.
     */
    PendingResult<DriveContents> readContents(ApiClient client, int mode, ProgressListener listener);
}
