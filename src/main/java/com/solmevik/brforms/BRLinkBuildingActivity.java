package com.solmevik.brforms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.Building;
import com.solmevik.brforms.data.LinkBuildingContent;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.databinding.FragmentBrlinkBuildingBinding;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Picks the building a forms inspection is linked to: searches the server's building list and
 * returns the chosen building's id and name.
 */
public class BRLinkBuildingActivity extends BRActivity {
    private static final String TAG = "BRLinkBuildingActivity";

    public static final String EXTRA_BUILDING_ID = "com.solmevik.brforms.BRLinkBuildingActivity.EXTRA_BUILDING_ID";
    public static final String EXTRA_BUILDING_NAME = "com.solmevik.brforms.BRLinkBuildingActivity.EXTRA_BUILDING_NAME";

    private FragmentBrlinkBuildingBinding binding;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentBrlinkBuildingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.select_building);

        LinkBuildingContent.removeAllItems();
        adapter = new SimpleAdapter(this, LinkBuildingContent.ITEM_DISPLAY_MAP, R.layout.item_building_search,
                new String[]{"text1", "text2"}, new int[]{R.id.text1, R.id.text2});
        binding.listView.setAdapter(adapter);
        binding.listView.setEmptyView(binding.empty);
        binding.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnBuilding(LinkBuildingContent.ITEMS.get(position));
            }
        });
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchBuildings(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    public void returnBuilding(Building building) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BUILDING_ID, Integer.parseInt(building.buildingid));
        data.putExtra(EXTRA_BUILDING_NAME, building.name);
        setResult(RESULT_OK, data);
        finish();
    }

    public void searchBuildings(String search) {
        String api = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
        String user = getBRSharedPreference("preference_username", "");
        new SearchBuildingsTask(user).execute(api + SSConstants.BUILDING_URL + "&search=" + URLEncoder.encode(search));
    }

    /** Fills LinkBuildingContent from the server's building list (response/buildinglist/building). */
    private class SearchBuildingsTask extends AsyncTask<String, Void, String> {
        private final String userid;
        private final List<Building> found = new ArrayList<>();

        SearchBuildingsTask(String userid) {
            this.userid = userid;
        }

        @Override
        protected String doInBackground(String... url) {
            String error = "";
            try {
                String sess = CommonDBUtils.getSessionfromDB(BRLinkBuildingActivity.this, userid);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(CommonUtils.downloadUrl(url[0], "Cookie", "JSESSIONID=" + sess), null);
                Building building = null;
                String tag = "";
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if (tag.equals("building")) building = new Building();
                    } else if (event == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("building")) {
                            found.add(building);
                            building = null;
                        }
                        tag = "";
                    } else if (event == XmlPullParser.TEXT) {
                        String text = parser.getText();
                        if (tag.equals("error")) error = text;
                        if (building == null) continue;
                        switch (tag) {
                            case "buildingid": building.buildingid = text; break;
                            case "name": building.name = text; break;
                            case "address": building.address = text; break;
                            case "city": building.city = text; break;
                            case "state": building.state = text; break;
                            case "zipcode": building.zipcode = text; break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                return "" + e.getMessage();
            }
            return error.isEmpty() || error.equals("200 OK") ? "success" : error;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.contains("402 Invalid Session")) {
                CommonUtils.login(BRLinkBuildingActivity.this, "BRI");
                return;
            }
            if (!result.equals("success")) {
                CommonUtils.makeShortToast(BRLinkBuildingActivity.this, result);
                return;
            }
            LinkBuildingContent.removeAllItems();
            for (Building building : found)
                LinkBuildingContent.addItem(building);
            if (LinkBuildingContent.ITEMS.isEmpty())
                CommonUtils.makeShortToast(BRLinkBuildingActivity.this, getString(R.string.no_results_from_search));
            adapter.notifyDataSetChanged();
        }
    }
}
