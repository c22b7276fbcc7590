/*
 * Callback through which data loading reports a status code and messages for the user.
 */
package soho.wsc.cms.fmv;

public interface LoadListener {
    void onStatus(int status);
    void showMessage(String message);
}
