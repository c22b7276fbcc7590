/*
 * Inflates the disclaimer layout and hands the activity to a DisclaimerHelper, whose
 * showDisclaimer does the displaying.
 */
package soho.wsc.cms.fmv;

import android.os.Bundle;

public class DisclaimerActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        final DisclaimerHelper helper = new DisclaimerHelper(this);
        helper.showDisclaimer();
    }
}
