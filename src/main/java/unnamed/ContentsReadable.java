package unnamed;

public interface ContentsReadable extends MetadataQuery {
    /**
     * Opens contents in the given mode and reports progress to the listener.
     */
    PendingResult<DownloadResult> readContents(ApiClient client, int mode, ProgressListener listener);
}
