/*
 * Hourly refresh: each run first reposts itself on the activity's handler for 3600000 ms, then
 * reloads the data.
 */
package soho.wsc.cms.fmv;

class RefreshTask implements Runnable {
    final MainActivity activity;

    RefreshTask(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.handler.postDelayed(this, 3600000L);
        activity.loadData();
    }
}
