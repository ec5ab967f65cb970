/*
 * Collects the settings for a training (an interval in seconds, a voice switch and an auto-pause
 * switch) and hands them back to the calling activity as a result intent. Turning the voice switch
 * off locks the interval field at 30. Confirming checks the field and, when it is valid, returns
 * the three values under the public key constants and closes the screen.
 */
package com.prisavan.ready2run;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

public class BeforeTrainingActivity extends AppCompatActivity {

    /**
     * Extra keys shared with whichever activity reads the result: INTERVAL carries an int, and
     * VOICE and AUTOPAUSE carry booleans.
     */
    public static final  String INTERVAL   = "INTERVAL";
    public static final  String VOICE      = "VOICE";
    public static final String AUTOPAUSE   = "AUTOPAUSE";
    private Switch voice;
    private Switch pause;
    private EditText eText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_training);

        voice = (Switch) findViewById(R.id.switchTTS);
        pause = (Switch) findViewById(R.id.autoPauseSwitch);
        eText = (EditText) findViewById(R.id.editTextInterval);

        voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With voice off the field is forced to 30 and greyed out, so the check on confirm
                // always passes in that state; the listener only runs on a change, not for the
                // switch's starting state.
                if (!isChecked) {
                    eText.setText("30");
                    eText.setEnabled(false);
                    eText.setTextColor(Color.parseColor("#b2b2b2"));
                } else {
                    eText.setEnabled(true);
                    eText.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    /**
     * Click handler for the confirm button. An empty field or a value under 20 only shows a toast
     * and leaves the screen open with no result set. For example, 15 is rejected and 20 is
     * accepted.
     */
    public void confirmAdditionalData(View view) {
        if (eText.getText().toString().matches("")) {
            Toast.makeText(this, "Interval time can not be empty", Toast.LENGTH_SHORT).show();
        } else {
            int interval = Integer.parseInt(eText.getText().toString());
            if (interval < 20) {
                Toast.makeText(this, "Interval time can not be less than 20 seconds", Toast.LENGTH_SHORT).show();
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(INTERVAL, interval);
                returnIntent.putExtra(VOICE, voice.isChecked());
                returnIntent.putExtra(AUTOPAUSE, pause.isChecked());
                // The caller receives RESULT_OK together with these extras once finish runs.
                setResult(RESULT_OK, returnIntent);
                Log.d ( "Hmmmm" , "voice " + voice.isChecked() );
                Log.d ( "Hmmmm" , "pause " + pause.isChecked() );
                finish();
            }
        }
    }
}
