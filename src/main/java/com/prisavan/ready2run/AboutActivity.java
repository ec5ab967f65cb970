/*
 * Shows the about screen by inflating its layout when the activity is created; it has no other
 * behaviour.
 */
package com.prisavan.ready2run;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
