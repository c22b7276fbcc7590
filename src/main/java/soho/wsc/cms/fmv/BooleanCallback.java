/*
 * Declares a callback that receives a Boolean outcome from background work.
 */
package soho.wsc.cms.fmv;

public interface BooleanCallback {
    void onBooleanResult(Boolean result);
}
