/*
 * Reads saved training files as JSON and turns them into app objects via Gson. The top-level
 * object keeps "summary" and each entry of the "fragments" array as strings holding nested JSON,
 * so each is parsed twice: first by org.json to get the string, then by Gson into TrainingInfo or
 * FragmentInfo. Every parse error is caught and printed, so callers get null, a partial list or
 * partly filled wrappers instead of an exception.
 */
package com.prisavan.ready2run.IOCustomTools;

import com.google.gson.Gson;
import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFromFileReader {

    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line terminators and the lines are joined without them, so the text
        // comes back as one line.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile (File f) throws Exception {
        FileInputStream fin = new FileInputStream(f);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static TrainingInfo getSummaryFromFile (File f){
        // Stays null if reading fails, and that null is still handed to getSummaryFromString,
        // whose catch turns any parse failure into a null result.
        String json = null;

        try {
            json = getStringFromFile(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getSummaryFromString(json);
    }

    public static TrainingInfo getSummaryFromString (String json){
        Gson gson = new Gson();
        TrainingInfo i = null;
        try{
            JSONObject jObject = new JSONObject(json);
            // The cast requires "summary" to be stored as a JSON string; a nested object would
            // throw ClassCastException, which is caught below and gives null.
            String joString = (String) jObject.get("summary");
            i = gson.fromJson(joString, TrainingInfo.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return i;
    }

    public static ArrayList<FragmentInfo> getFragmentsFromFile (File f){
        String json = null;

        try {
            json = getStringFromFile(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getFragmentsFromString(json);
    }

    public static ArrayList<FragmentInfo> getFragmentsFromString (String json){
        Gson gson = new Gson();
        ArrayList<FragmentInfo> fragments = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);

            JSONArray array = jObject.getJSONArray("fragments");
            for (int i = 0; i < array.length(); i++) {
                // Each fragment must likewise be a string; the first entry that fails ends the
                // loop, keeping the fragments parsed before it.
                String fragment = (String)array.get(i);
                FragmentInfo frag = gson.fromJson(fragment, FragmentInfo.class);

                fragments.add(frag);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return fragments;
    }

    public static void loadTrainingData(TrainingDataWrapper dataWrapper, TrainingSettingsWrapper settingsWrapper, String json, boolean addInfinityFragment){
        Gson gson = new Gson();
        // The list is replaced before parsing, so a failed parse leaves an empty or partial list,
        // never the previous one.
        dataWrapper.mFragments = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);

            JSONArray array = jObject.getJSONArray("fragments");
            for (int i = 0; i < array.length(); i++) {
                String fragment = (String)array.get(i);
                FragmentInfo frag = gson.fromJson(fragment, FragmentInfo.class);

                dataWrapper.mFragments.add(frag);
            }

            // Counted before the extra fragment is appended, so totalCheckpoints covers only the
            // loaded fragments: 4 loaded gives 4, though the list then holds 5.
            dataWrapper.totalCheckpoints = dataWrapper.mFragments.size();

            if(addInfinityFragment){
                FragmentInfo infFrag = new FragmentInfo(0.0d, "00:00");
                infFrag.changeState(CommonUtils.FS_INFINITY);
                dataWrapper.mFragments.add(infFrag);
            }

            // Read last, so a missing "name" leaves trainingName unchanged after fragments and
            // totalCheckpoints are already set; an earlier failure leaves both totalCheckpoints
            // and the name untouched.
            settingsWrapper.trainingName = jObject.getString("name");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
