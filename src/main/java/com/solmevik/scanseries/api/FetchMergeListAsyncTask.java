/*
 * Fetches a comma-separated merge list, makes one further request per entry to look up a building
 * name, and delivers two parallel lists to CloudMergeActivity. mergeList holds "id:item" strings
 * and displayList holds the matching labels; both are filled together, so index i in one list
 * matches index i in the other. An "invalid token" reply during any lookup stops the loop and
 * leads to loginFailed. Other outcomes go to setMergeList or noMergeFilesFound.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;

import com.solmevik.scanseries.merge.cloud.CloudMergeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FetchMergeListAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;

    private List<String> mergeList;
    private List<String> displayList;

    public FetchMergeListAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute(){

    }

    /**
     * Returns the text between the first opening tag and the first closing tag, e.g.
     * "<buildingname>Main</buildingname>" gives "Main". When the closing tag is absent, endPos is
     * -1 and the empty string is returned.
     */
    private String parseSimpleXmlTag(String xml, String tag) {

        int startPos = xml.indexOf(String.format("<%s>", tag)) + String.format("<%s>", tag).length();
        int endPos = xml.indexOf(String.format("</%s>", tag));

        if (startPos >= 0 && endPos >= 0) {
            return xml.substring(startPos, endPos);
        } else {
            return "";
        }
    }

    @Override
    protected String doInBackground(String... args) {
        // args[0] is the list URL. args[1] is the lookup base that gets "&buildingID=" appended,
        // so it must already carry a query string.
        String url = args[0];

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            // An IOException from this request or from any lookup in the loop ends in "failed".
            String responseXml = client.newCall(request).execute().body().string();

            if (responseXml.contains("mergelist:")) {
                // The list is everything after the first colon, e.g. "mergelist:12_a,15_b" gives
                // the items "12_a" and "15_b".
                String responseMergeList = responseXml.substring(responseXml.indexOf(":") + 1);
                String[] mergeListArray = responseMergeList.split(",");
                mergeList = new ArrayList<>();
                displayList = new ArrayList<>();

                for (String mergeItem : mergeListArray) {
                    // An item without "_" is skipped; the building ID is the text before the first
                    // one. mergeList stores "id:item", e.g. "12:12_a".
                    if (mergeItem.indexOf("_") < 0) {
                        continue;
                    }
                    String buildingID = mergeItem.substring(0, mergeItem.indexOf("_"));
                    mergeList.add(String.format("%s:%s", buildingID, mergeItem));

                    // Each accepted item triggers its own synchronous lookup, so repeated building
                    // IDs are looked up again.
                    url = args[1] + String.format("&buildingID=%s", buildingID);
                    request = new Request.Builder()
                            .url(url)
                            .build();

                    responseXml = client.newCall(request).execute().body().string();

                    // Returning here discards the lists built so far; onPostExecute matches
                    // "invalid token" and calls loginFailed.
                    if (responseXml.contains("invalid token")) {
                        // We have to re-login
                        return "invalid token";
                    } else if (responseXml.isEmpty() || responseXml.contains("nothing found")) {
                        // When no name is available the bare ID is shown. Each branch adds exactly
                        // one label, so displayList stays the same length as mergeList.
                        displayList.add(buildingID);
                    } else {
                        String buildingName = parseSimpleXmlTag(responseXml, "buildingname");
                        if (buildingName.length() > 0) {
                            displayList.add(String.format("%s - %s", buildingID, buildingName));
                        } else {
                            displayList.add(buildingID);
                        }
                    }
                }

                return "success";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Also returned when the first response lacks "mergelist:"; onPostExecute reports that
        // case through noMergeFilesFound.
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {
        // The context must be a CloudMergeActivity for every outcome, since each branch casts it.
        if (result.contains("success")) {
            ((CloudMergeActivity) context).setMergeList(mergeList, displayList);
        } else if (result.contains("invalid token")) {
            ((CloudMergeActivity)context).loginFailed();
        } else {
            ((CloudMergeActivity)context).noMergeFilesFound();
        }
    }
}
