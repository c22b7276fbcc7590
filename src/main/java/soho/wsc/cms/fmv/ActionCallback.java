/*
 * Declares a callback run once an action completes, without a result.
 */
package soho.wsc.cms.fmv;

public interface ActionCallback {
    void onActionDone();
}
