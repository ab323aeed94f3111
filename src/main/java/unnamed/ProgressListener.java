/*
 * Callback receiving a progress value and a total as two longs.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(long progress, long total);
}
