/*
 * Fetches the app list in the background from JSONParser's service URL and parses the reply as
 * JSON. When the reply's success value is 1, its app_list array replaces the static AppUtils.apps.
 * doInBackground returns null, so handleResult gets null on the main thread; subclasses override
 * handleResult to act once the list is stored.
 */
package com.lorlavik.dattabavaniaudio.module;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListFetchTask extends AsyncTask<String, String, String> {

    private JSONParser jParser = new JSONParser();

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
       return loadApps(params);
    }

    protected String loadApps(String...params) {

        JSONObject json = null;

        String jsonStr = jParser.makeWebServiceCall(JSONParser.getServiceUrl(), 1);

        // A null or non-JSON reply leaves json null, so the next block skips it and AppUtils.apps
        // keeps its old value.
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            if(json != null){
                int success = json.getInt(AppUtils.TAG_SUCCESS);
                // Any success value other than 1 leaves the stored list unchanged.
                if (success == 1) {
                    AppUtils.apps = json.getJSONArray(AppUtils.TAG_ALL);
                }
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

   protected void onPostExecute(String string) { 
	handleResult(string);
	  
   }
   
   protected void handleResult(String string)
   {
	   
   }




}
