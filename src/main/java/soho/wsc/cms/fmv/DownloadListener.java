/*
 * Receives start, percentage progress and finish events from a DownloadTask.
 */
package soho.wsc.cms.fmv;

public interface DownloadListener {
    void onDownloadStarted();

    void onDownloadProgress(Integer value);

    void onDownloadFinished(Boolean success);
}
