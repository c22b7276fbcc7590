/*
 * Declares a callback that receives a String result from asynchronous work.
 */
package soho.wsc.cms.fmv;

public interface StringCallback {
    void onStringResult(String result);
}
