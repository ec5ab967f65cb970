/*
 * Edits the voice and auto-pause flags of a shared TrainingSettingsWrapper through two switches.
 * Changes are copied into that same object only on confirm, so closing the dialog any other way
 * leaves the settings untouched.
 */
package com.prisavan.ready2run.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;

import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.R;

public class SettingsDialog extends Dialog {

    Switch sVoice;
    Switch sPause;
    Button bConfirm;

    private TrainingSettingsWrapper mSettings;

    public SettingsDialog(Context context, TrainingSettingsWrapper settings){
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.small_settings_dialog);
        sVoice = (Switch)findViewById(R.id.switchTTS);
        sPause = (Switch)findViewById(R.id.autoPauseSwitch);
        bConfirm = (Button)findViewById(R.id.trainingButton);
        mSettings = settings;

        // Switches are only turned on here; when a flag is false, the switch keeps whatever state
        // the layout gives it.
        if(mSettings.voiceActive)
            sVoice.setChecked(true);
        if(mSettings.autoPauseActive)
            sPause.setChecked(true);

        bConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes go straight into the caller's object, so the caller reads the new values
                // from it after dismissal.
                mSettings.voiceActive = sVoice.isChecked();
                mSettings.autoPauseActive = sPause.isChecked();
                dismiss();
            }
        });
    }
}
