/*
 * Handles the disclaimer dialog's two buttons. Quit leaves the app and asks to uninstall it.
 * Accept records acceptance and moves on to the main screen.
 */
package soho.wsc.cms.fmv;

import android.content.DialogInterface;

class DisclaimerClickListener implements DialogInterface.OnClickListener {

    final DisclaimerHelper disclaimerHelper;

    DisclaimerClickListener(DisclaimerHelper disclaimerHelper) {
        this.disclaimerHelper = disclaimerHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                this.disclaimerHelper.uninstallApp();
                this.disclaimerHelper.activity.finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Saving acceptance first makes later showDisclaimer calls skip the dialog and
                // open MainActivity directly.
                this.disclaimerHelper.settings.setAccepted(true);
                dialog.dismiss();
                this.disclaimerHelper.openMainActivity();
                break;
            // Any other button id, such as neutral, is ignored.
            default:
                break;
        }
    }
}
