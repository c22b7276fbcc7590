/*
 * Downloads one URL on a background thread into a file and reports start, percent progress and
 * completion to a DownloadListener on the UI thread. The whole body is buffered in memory and
 * written to outputFile only after reading ends without cancellation. Errors are caught, appended
 * to a text log readable through getLog, and produce a false result.
 */
package soho.wsc.cms.fmv;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private DownloadListener listener;
    private File outputFile;
    /**
     * Accumulates the content length and exception messages, each on a new CRLF-separated line;
     * starts empty.
     */
    private String log;

    public DownloadTask(DownloadListener listener, File outputFile) {
        super();
        this.listener = listener;
        this.outputFile = outputFile;
        log = "";
    }

    @Override
    protected void onPreExecute() {
        this.listener.onDownloadStarted();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        try {
            URL url = new URL(params[0]);
            URLConnection urlConnection = url.openConnection();
            // 设置连接超时为5秒
            urlConnection.setConnectTimeout(5000);
            // 设置读取超时为10秒
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            int totalSize = urlConnection.getContentLength();
            log = log + "\r\nContentLength:" + totalSize;
            // A length of 0 or unknown (-1) skips reading and cancels, so onCancelled rather than
            // onPostExecute delivers false to the listener.
            if (totalSize > 0) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream(), 1024 * 4);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024 * 4];
                int bufferLength;
                long total = 0;
                // Cancellation is checked after each read; the block just read is then dropped and
                // the loop ends.
                while ((bufferLength = inputStream.read(buffer)) != -1 && !isCancelled()) {
                    total = total + bufferLength;
                    outputStream.write(buffer, 0, bufferLength);
                    // total is a long, so total * 100 cannot overflow int; e.g. 2048 of 8192 bytes
                    // gives 25.
                    int progress = (int) ((total * 100) / totalSize);
                    this.publishProgress(progress);
                }
                outputStream.flush();
                // Skipping the write on cancel leaves outputFile untouched.
                if (!isCancelled()) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outputFile);
                        outputStream.writeTo(fos);
                        fos.close();
                        result = true;
                    } catch (Exception e) {
                        log = log + "\r\n" + e.getMessage();
                        if (null != fos) fos.close();
                        e.printStackTrace();
                    }
                }
                outputStream.close();
                inputStream.close();
            } else {
                this.cancel(false);
            }
        } catch (SocketTimeoutException e) {
            log = log + "\r\n" + e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            log = log + "\r\n" + e.getMessage();
            e.printStackTrace();
        }
        // False unless the file write completed.
        return result;
    }

    public String getLog() {
        return log;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.listener.onDownloadProgress(values[0]);
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        // Cancelled runs still end with onDownloadFinished, so listeners get the same finish call
        // either way.
        this.listener.onDownloadFinished(result);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.listener.onDownloadFinished(result);
    }
}
