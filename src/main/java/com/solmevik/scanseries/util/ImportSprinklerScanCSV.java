/*
 * Loads the bundled discharge-device lookup CSV into the FlowChart table of the SprinklerScan
 * database on a background thread. doInBackground drops any existing table and recreates it. It
 * then parses each line into a FlowChart with dischargedev, size, psi and value, and inserts all
 * rows in one batch after the whole file is read. It returns "success" even after an IOException,
 * and onPostExecute does nothing, so read failures show only in the log.
 */
package com.solmevik.scanseries.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.FlowChart;
import com.solmevik.scanseries.db.GenericDBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ImportSprinklerScanCSV extends AsyncTask<String, Void, String> {
    private Context context;

    public ImportSprinklerScanCSV(Context context) {
        this.context = context;
    }

    protected String doInBackground(String... strings) {

        GenericDBHelper analyzerInstance = GenericDBHelper.createInstance(context, "SprinklerScan");
        //delete all data if exist
        if(analyzerInstance.tableExists(FlowChart.class)) {
            // Dropping before creating makes each run replace the table rather than add to it, so
            // repeated imports give the same rows.
            analyzerInstance.dropTable(FlowChart.class);
        }

        //create the table
            analyzerInstance.createTable(FlowChart.class);

        List<FlowChart> objectList = new ArrayList<>();
        //extract data from csv

        InputStream inputStream = context.getResources().openRawResource(R.raw.dischargedeviceslookup);
        BufferedReader csvReader = new BufferedReader((new InputStreamReader(inputStream)));

        String line = "";
        try {
            while ((line = csvReader.readLine()) != null) {
                // Commas are plain separators with no quoting, and split drops trailing empty
                // fields: "A,1/2,10," yields three fields, so row[3] throws
                // ArrayIndexOutOfBoundsException, which the IOException handler below does not
                // catch.
                String[] row = line.split(",");
                FlowChart flowChart = new FlowChart();
                flowChart.dischargedev = row[0];
                flowChart.size = row[1];
                flowChart.psi = row[2];
                flowChart.value = row[3];
                objectList.add(flowChart);
            }
            // Rows are inserted only after the whole file is read, so an IOException partway
            // through leaves the freshly created table empty.
            analyzerInstance.insertBatch(FlowChart.class, objectList);
        }
        catch (IOException e1) {
            Log.e("importSprkCSV","" +e1.getMessage());
        } finally {
            try {
                // Closing in finally releases the raw resource stream whether parsing succeeded or
                // not.
                inputStream.close();
            } catch (IOException e) {

            }
        }
        return "success";
    }

    protected void onPostExecute(String result) {
    }
}
