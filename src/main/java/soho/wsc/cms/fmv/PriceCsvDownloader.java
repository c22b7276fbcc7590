/*
 * Gets the price CSV text for FoodPriceRepository along one of two paths. startDownload stores the
 * callback and has DownloadTask fetch the configured address into a cache file; onDownloadFinished
 * then reads that file back as Big5 text and hands it, or an empty string on any failure, to
 * onStringResult. startCheck runs CheckTask and calls onActionDone once it reports back, whatever
 * the outcome.
 */
package soho.wsc.cms.fmv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PriceCsvDownloader implements BooleanCallback, DownloadListener {

    private File file = null;
    /** The system property fmv.csv.url points the fetch at another address, such as a server on this machine. */
    private String url = System.getProperty("fmv.csv.url",
            "http://www.afcd.gov.hk/english/agriculture/agr_fresh/files/" +
                    "Wholesale_Prices.csv");
    private DownloadTask downloadTask;
    private CheckTask checkTask;
    private Context context;
    private StringCallback callback;
    private ActionCallback actionCallback;
    /**
     * Grows across calls: each read failure and each download's task log are appended after a
     * "\r\nSS:" prefix.
     */
    private String errorLog = "";

    public PriceCsvDownloader(Context context) {
        this.context = context;
    }

    private String readFile() {
        String result = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            // The buffer is sized to the whole file, and the loop keeps reading until the buffer
            // is full or the stream ends, because a single read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int length = data.length;
            int offset = 0;
            int increment;
            while (offset < length &&
                    (increment = stream.read(data, offset, length - offset)) != -1) {
                offset += increment;
            }
            stream.close();
            // Decoded as Big5. On a missing or unreadable file the method returns null and the
            // message goes to errorLog.
            result = new String(data, "big5");
        } catch (FileNotFoundException e) {
            errorLog += "\r\nSS:" + e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            errorLog += "\r\nSS:" + e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    private File getCacheFile() {
        // The same fixed name in the app's private files directory is used every time.
        return new File(context.getFilesDir(), "arf.csv");
    }

    @Override
    public void onBooleanResult(Boolean successful) {
        actionCallback.onActionDone();
    }

    @Override
    public void onDownloadProgress(Integer progress) {
    }

    @Override
    public void onDownloadStarted() {
    }

    public boolean startDownload(StringCallback callback) {
        file = getCacheFile();
        this.callback = callback;
        downloadTask = new DownloadTask(this, file);
        downloadTask.execute(this.url);
        return true;
    }

    public boolean startCheck(ActionCallback callback) {
        actionCallback = callback;
        checkTask = new CheckTask(this);
        checkTask.execute("");
        return true;
    }

    public String getErrorLog() {
        return errorLog;
    }

    @Override
    public void onDownloadFinished(Boolean ok) {
        String csv = "";
        if (ok) {
            csv = readFile();
            if (csv == null)
                csv = "";
        }
        errorLog += "\r\nSS:" + downloadTask.getLog();
        downloadTask = null;
        callback.onStringResult(csv);
    }
}
