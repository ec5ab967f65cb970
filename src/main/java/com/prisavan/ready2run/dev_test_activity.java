/*
 * Opens a test screen and connects the Google API client inherited from GDriveActivity right after
 * setting the layout.
 */
package com.prisavan.ready2run;

import android.os.Bundle;

import com.prisavan.ready2run.IOCustomTools.GDriveActivity;

public class dev_test_activity extends GDriveActivity {



    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_dev_test_activity);
        mGoogleApiClient.connect();
    }
}
