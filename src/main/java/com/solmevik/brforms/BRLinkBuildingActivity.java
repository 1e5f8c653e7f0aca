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
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.databinding.FragmentBrlinkBuildingBinding;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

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

    /** Fills LinkBuildingContent from the server's building list. */
    private class SearchBuildingsTask extends AsyncTask<String, Void, String> {
        private final String userid;
        private XmlBuildingHandler handler;

        SearchBuildingsTask(String userid) {
            this.userid = userid;
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                String sess = CommonDBUtils.getSessionfromDB(BRLinkBuildingActivity.this, userid);
                handler = new XmlBuildingHandler(BRLinkBuildingActivity.this);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                XMLReader xr = spf.newSAXParser().getXMLReader();
                xr.setContentHandler(handler);
                xr.parse(new InputSource(CommonUtils.downloadUrl(url[0], "Cookie", "JSESSIONID=" + sess)));
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                return "" + e.getMessage();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.contains("402 Invalid Session")) {
                CommonUtils.login(BRLinkBuildingActivity.this, "BRI");
                return;
            }
            LinkBuildingContent.removeAllItems();
            if (handler != null) {
                for (com.solmevik.scanseries.api.Building found : handler.listBuildings) {
                    Building building = new Building();
                    building.buildingid = found.buildingid;
                    building.name = found.name;
                    building.address = found.address;
                    building.city = found.city;
                    building.state = found.state;
                    building.zipcode = found.zipcode;
                    LinkBuildingContent.addItem(building);
                }
            }
            if (LinkBuildingContent.ITEMS.isEmpty())
                CommonUtils.makeShortToast(BRLinkBuildingActivity.this, getString(R.string.no_results_from_search));
            adapter.notifyDataSetChanged();
        }
    }
}
