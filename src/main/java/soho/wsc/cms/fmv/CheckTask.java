/*
 * Runs a background check that ignores its string arguments, reports 100 percent progress and
 * always yields true. onPostExecute hands that result to the BooleanCallback on the UI thread. If
 * the task is cancelled, the callback is not called.
 */
package soho.wsc.cms.fmv;

import android.os.AsyncTask;

public class CheckTask extends AsyncTask<String, Integer, Boolean> {
    private BooleanCallback callback;

    public CheckTask(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        publishProgress(100);
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onBooleanResult(result);
    }

}
