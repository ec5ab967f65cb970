/*
 * Saves a JSON object as text to a file in the app's private storage.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.widget.Toast;

import com.prisavan.ready2run.IOCustomTools.Consts;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class FileWriter {

    private Context mContext;

    public FileWriter(Context context){
        mContext=context;
    }

    /**
     * Replaces any file of that name. Returns false if opening or writing throws; the toast
     * appears only when Consts.debug is set.
     */
    public boolean saveFile(String fileName, JSONObject trainingToSave){
        boolean saveComplited=true;
        try {
                FileOutputStream output = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                output.write(trainingToSave.toString().getBytes());
                output.close();
                if(Consts.debug)
                    Toast.makeText(mContext,"File \""+fileName+"\" saved",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            saveComplited=false;
        }
        return saveComplited;
    }
}
