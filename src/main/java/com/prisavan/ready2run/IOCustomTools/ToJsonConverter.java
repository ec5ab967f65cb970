/*
 * Turns a training plan into one JSON object for saving, using Gson for each fragment and for the
 * summary.
 */
package com.prisavan.ready2run.IOCustomTools;

import com.google.gson.Gson;
import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToJsonConverter {

    public ToJsonConverter(){}

    /**
     * Gives the keys name, fragments and summary. Each fragments element and the summary value are
     * JSON text stored as strings, not nested objects, so a reader must parse them a second time.
     * On JSONException the partly built object is returned.
     */
    public static JSONObject convertFragmentsToJson(ArrayList<FragmentInfo> fragmentsToTrain, TrainingInfo trainingSummary) {

        JSONObject training                 = new JSONObject();
        Gson gson = new Gson();
        try{
                training.put("name", trainingSummary.name);

                JSONArray fragmentsArray = new JSONArray();
                for(FragmentInfo f : fragmentsToTrain){
                    // Changes the caller's fragment: its listener is detached before Gson walks
                    // its fields.
                    f.unregisterListener();
                    String sf = gson.toJson(f);
                    fragmentsArray.put(sf);
                }
                training.put("fragments",fragmentsArray);
                training.put("summary",gson.toJson(trainingSummary));


        } catch (JSONException e) {
                e.printStackTrace();
        }
        return training;
    }

    public static String ConvertObjectToJson(Object o){
        Gson gson = new Gson();
        return gson.toJson(o);
    }
}
