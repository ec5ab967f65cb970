/*
 * Lists the app's private files directory and splits its entries into finished and unfinished
 * trainings by whether the name contains ".fin".
 */
package com.prisavan.ready2run.IOCustomTools;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class MemoryReader {
    private Context mContext;

    public MemoryReader(Context context){
        mContext = context;
    }

    public File[] getAllFiles(){
        File file = mContext.getFilesDir();
        File files[] = file.listFiles();
        return files;
    }

    public ArrayList<File> getNotFinishedTrainingFiles (){
        ArrayList <File> files = new ArrayList<>();
        for(File f : getAllFiles()){
            // A plain substring test: ".fin" anywhere in the name, not just at the end, counts as
            // finished, and directories are included too.
            if(!f.getName().contains(".fin"))
                files.add(f);
        }

        return files;
    }

    public ArrayList<File> getFinishedTrainingFiles (){
        ArrayList <File> files = new ArrayList<>();
        for(File f : getAllFiles()){
            if(f.getName().contains(".fin"))
                files.add(f);
        }

        return files;
    }
}
