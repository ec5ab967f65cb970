/*
 * Lets the user pick the voice language from two radio buttons, which start out set from the
 * "language" shared preference. Each change writes the new choice back to that preference. It then
 * has the given TextReader reload its language from preferences and play a test, so the user hears
 * the result at once. The confirm button only closes the dialog, because the choice is already
 * saved.
 */
package com.prisavan.ready2run.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prisavan.ready2run.IOCustomTools.Consts;
import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.R;

public class ChoseLanguageDialog extends Dialog {
    public ChoseLanguageDialog(final Context context, final TextReader reader) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_language_dialog);

        RadioGroup group = (RadioGroup) findViewById(R.id.languageGroup);
        RadioButton bUS = (RadioButton) findViewById(R.id.voiceUS);
        RadioButton bUK = (RadioButton) findViewById(R.id.voiceUK);
        Button confirmButton = (Button) findViewById(R.id.confirmButton);

        // The preference file name comes from a string resource, so every reader of "language"
        // must open the file under that same name.
        final SharedPreferences sharedPref =context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
        // A missing value falls back to US; any stored value other than the two language codes
        // leaves both buttons unchecked.
        switch(sharedPref.getInt("language",Consts.LANGUAGE_US)){
            case Consts.LANGUAGE_US:
                bUS.setChecked(true);
                break;
            case Consts.LANGUAGE_UK:
                bUK.setChecked(true);
                break;
        }

        // The listener is attached after the initial setChecked calls, so restoring the saved
        // choice fires no toast, no preference write and no test voice.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.voiceUS:
                        Toast.makeText(context,"language US", Toast.LENGTH_SHORT).show();
                        sharedPref.edit().putInt("language", Consts.LANGUAGE_US).apply();
                        break;
                    case R.id.voiceUK:
                        Toast.makeText(context,"language UK", Toast.LENGTH_SHORT).show();
                        sharedPref.edit().putInt("language",Consts.LANGUAGE_UK).apply();
                        break;
                }
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so the reader already sees the new value here.
                reader.setLanguageFromPreferences();
                reader.testVoice();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
