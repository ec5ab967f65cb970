/*
 * Wraps one Android TextToSpeech engine in a shared instance so that screens can announce training
 * events. createInstance builds the engine and stores it for getInstance. The engine starts
 * asynchronously, and once init succeeds it applies the saved language and tells the registered
 * listener. speak and speakNow stay silent when training settings are attached and voice is off,
 * and end releases the engine.
 */
package com.prisavan.ready2run.IOCustomTools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.ITextToSpeech;
import com.prisavan.ready2run.R;

import java.util.Locale;

public class TextReader {


    /**
     * Set only by createInstance, so getInstance returns null until that has run, and returns the
     * newest reader after each call.
     */
    private static TextReader trInstance;

    private Context mContext;

    private SharedPreferences sharedPref;

    private TextToSpeech reader;

    /**
     * Read only when engine init finishes, so a listener registered after that point gets no
     * initComplieted call.
     */
    private ITextToSpeech userActivity;

    /**
     * Null means no gate: speak and speakNow then always talk.
     */
    private TrainingSettingsWrapper mTrainingSettings;

    public void setTrainingSettings(TrainingSettingsWrapper settings){
        mTrainingSettings=settings;
    }

    /**
     * Each call builds a fresh reader with its own engine and replaces the stored one.
     */
    public static void createInstance(Context context){
        trInstance= new TextReader(context);
    }

    public static TextReader getInstance(){
        return trInstance;
    }

    public TextReader(Context c){
        mContext=c;
        sharedPref = c.getSharedPreferences(c.getString(R.string.preferences_name), Context.MODE_PRIVATE);
        reader = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure the language is not set and the listener is not notified.
                if (status != TextToSpeech.ERROR) {
                    setLanguageFromPreferences();
                    if(userActivity!=null){
                        userActivity.initComplieted();
                    }
                }
            }
        });
    }

    /**
     * A missing "language" key counts as LANGUAGE_US. Any value other than LANGUAGE_US or
     * LANGUAGE_UK leaves the engine's language unchanged.
     */
    public void setLanguageFromPreferences(){
        switch (sharedPref.getInt("language",Consts.LANGUAGE_US)){
            case Consts.LANGUAGE_US:
                reader.setLanguage(Locale.US);
                break;
            case Consts.LANGUAGE_UK:
                reader.setLanguage(Locale.UK);
                break;
        }
    }

    public void testVoice(){
        speakNow(mContext.getString(R.string.test_voice_message));
    }



    public void registerListener(ITextToSpeech r){
        userActivity=r;
    }

    public void speak(String text){
        if(mTrainingSettings == null || mTrainingSettings.voiceActive) {
            // API 21 and newer take the four-argument speak, here with no params bundle and no
            // utterance id; older releases only have the three-argument form. QUEUE_ADD plays the
            // text after anything already queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                reader.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            } else {
                reader.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    public void speakNow(String text){
        if(mTrainingSettings == null || mTrainingSettings.voiceActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops whatever is queued or playing, so this text is heard at once;
                // testVoice goes through here for that reason.
                reader.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                reader.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Frees the engine; the reader is not meant to speak after this.
     */
    public void end(){
        reader.shutdown();
    }


}
