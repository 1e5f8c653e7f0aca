package com.solmevik.brforms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.InspectionLinkItem;
import com.solmevik.brforms.data.LinkInspectionContent;
import com.solmevik.scanseries.databinding.FragmentBrlinkInspectionBinding;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;

import java.util.List;

/**
 * Picks the inspection of another application (FireScan, SprinklerScan, ...) that a forms
 * inspection is linked to: lists that application's local inspections, filtered by building when
 * one is given, and returns the chosen inspection's id, building id, building name and app id.
 */
public class BRLinkInspectionActivity extends BRActivity {

    /** In: the application name (e.g. "FireScan"); out: the app id (e.g. "F1"). */
    public static final String EXTRA_APPID = "com.solmevik.brforms.BRLinkInspectionActivity.EXTRA_APPID";
    /** In: the app id (e.g. "F1"). */
    public static final String EXTRA_APPLICATION_TYPE = "com.solmevik.brforms.BRLinkInspectionActivity.EXTRA_APPLICATION_TYPE";
    /** In: int building id to filter by (0 for all); out: the building id as a String. */
    public static final String EXTRA_BUILDING_ID = "com.solmevik.brforms.BRLinkInspectionActivity.EXTRA_BUILDING_ID";
    public static final String EXTRA_INSPECTION_ID = "com.solmevik.brforms.BRLinkInspectionActivity.EXTRA_INSPECTION_ID";
    public static final String EXTRA_BUILDING_NAME = "com.solmevik.brforms.BRLinkInspectionActivity.EXTRA_BUILDING_NAME";

    private FragmentBrlinkInspectionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentBrlinkInspectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String applicationName = getIntent().getStringExtra(EXTRA_APPID);
        String appId = getIntent().getStringExtra(EXTRA_APPLICATION_TYPE);
        int buildingId = getIntent().getIntExtra(EXTRA_BUILDING_ID, 0);
        setTitle(applicationName);

        getInspectionItems(applicationName, appId, buildingId);
        binding.listView.setAdapter(new SimpleAdapter(this, LinkInspectionContent.ITEM_DISPLAY_MAP,
                R.layout.item_building_search, new String[]{"text1", "text2"}, new int[]{R.id.text1, R.id.text2}));
        binding.listView.setEmptyView(binding.empty);
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InspectionLinkItem item = LinkInspectionContent.ITEMS.get(position);
                Intent data = new Intent();
                data.putExtra(EXTRA_INSPECTION_ID, item.inspectionid);
                data.putExtra(EXTRA_BUILDING_ID, item.buildingid);
                data.putExtra(EXTRA_BUILDING_NAME, item.buildingname);
                data.putExtra(EXTRA_APPID, item.appid);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Rebuilds LinkInspectionContent from the application's inspection database. */
    public void getInspectionItems(String applicationName, String appId, int buildingId) {
        LinkInspectionContent.removeAllItems();
        InspectDBHelper inspectHelper = GenericDBHelper.createInspectInstance(this, applicationName);
        if (inspectHelper == null || !inspectHelper.tableExists(BuildingIDData.class))
            return;
        List<BuildingIDData> inspections = buildingId > 0
                ? inspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, "buildingid", String.valueOf(buildingId))
                : inspectHelper.getDatabaseListNoAppId(BuildingIDData.class);
        if (inspections == null)
            return;
        for (BuildingIDData inspection : inspections) {
            if (inspection.isDeleted())
                continue;
            InspectionLinkItem item = new InspectionLinkItem();
            item.id = inspection.getInspectionId();
            item.inspectionid = inspection.getInspectionId();
            item.buildingid = inspection.buildingid;
            item.buildingname = inspection.buildingname;
            item.buildingaddress = inspection.address;
            item.applicationType = applicationName;
            item.appid = appId;
            LinkInspectionContent.addItem(item, this);
        }
    }
}
