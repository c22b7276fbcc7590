/*
 * Opens an email composer addressed to the developer when a view on the About screen is clicked.
 */
package soho.wsc.cms.fmv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DeveloperEmailListener implements View.OnClickListener {

    final AboutActivity activity;

    DeveloperEmailListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // ACTION_SENDTO with a mailto URI routes this to email apps.
        this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + this.activity.getString(R.string.the_developer_email))));
    }
}
