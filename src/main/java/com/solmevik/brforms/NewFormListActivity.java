/*
 * Shows the newest version of each form as a searchable list and returns the chosen form to the
 * caller. getFormItems runs a raw SQL join that keeps the highest version per form ID, ordered by
 * title, and refills the shared ListFormsContent store. onCreate then binds ITEM_DISPLAY_FORMS_MAP
 * through FilteredAdapter. Search text filters the adapter, and publishResults rewrites that same
 * shared map, so a clicked position is looked up in the map currently displayed. The click parses
 * the version and form ID from the row's second text and returns them as "formID|version",
 * together with the tag and link ID that were received.
 */
package com.solmevik.brforms;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.data.ListFormsContent;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.queryraw;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the latest version of each form, filterable by a search view,
 * and returns the chosen form ID and version to the caller.
 */
public class NewFormListActivity extends ListActivity {
    public final static String EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTITLE";
    public final static String EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG";
    public final static String EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID";
    public final static String EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT";
    public final static String EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERARRAY";
    public final static String EXTRA_LISTHELPERSELECTEDVALUE = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERSELECTEDVALUE";
    private SearchView searchView;
    private AbsListView mListView;
    private ListAdapter mAdapter;

    private static final String TEXT1 = "text1";
    private static final String TEXT2 = "text2";
    private String tag = "";
    private int linkId = 0;
    private List<String> itemList;
    private String selectedValue = "";

    /**
     * The method returns null when the query throws or yields no result object, and also when
     * there are no rows. If a row fails to parse, it returns the items read so far. For rows
     * (7,v1), (7,v3) and (9,v2), only (7,v3) and (9,v2) come back.
     */
    public static List<ListFormsContent.FormDefItem> getFormItems( Context context)
    {
        GenericDBHelper dbHelper = BRFormsDBHelper.createInstance(context);
        GenericRawResults<String[]> gres;
        List<ListFormsContent.FormDefItem> listItems = null;

        try {
            gres = dbHelper.queryRaw(queryraw.class,
                    "Select forms.formID, forms.version, forms.title from forms inner join (SELECT  formid, MAX(version) AS version FROM Forms GROUP BY formid) as topForms on (Forms.formid=topforms.formid and Forms.version = topForms.version) order by forms.title");

            if (gres==null){
                return  null;
            }
        } catch (SQLException e1){
            e1.printStackTrace();
            return  null;
        }
        try {
            List<String[]> results = gres.getResults();

            if (results.size()>0) {
                listItems = new ArrayList<>();
                // The shared store is emptied only when at least one row came back, so an empty
                // query leaves the previous contents in place.
                ListFormsContent.removeAllFormItems();

                for (String[] stringArray : results) {
                    ListFormsContent.FormDefItem fitem = new ListFormsContent.FormDefItem();
                    // Columns arrive in SELECT order as strings: form ID, version, title.
                    fitem.formID = Integer.parseInt(stringArray[0]);
                    fitem.formVersion = Integer.parseInt(stringArray[1]);
                    fitem.formName = stringArray[2];
                    ListFormsContent.addFormItem(fitem, context);
                    listItems.add(fitem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return  listItems;
        }
        return listItems;

    }
    private void setFragmentAdapter() {
        // Set the adapter
        String[] from = {TEXT1, TEXT2};

        // The adapter shows text1 and text2 of each row in R.id.text1 and R.id.text2 of the item
        // layout.
        mAdapter = new FilteredAdapter(this,
                ListFormsContent.ITEM_DISPLAY_FORMS_MAP,
                R.layout.item_form_list_form,
                from,
                new int[]{R.id.text1, R.id.text2}
        );
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_helper_br);

        Intent i = getIntent();
        String title = i.getStringExtra(EXTRA_LISTHELPERTITLE);
        if (title!=null) {
            //Set the view's title
            this.setTitle(title);
        }

        // itemList and selectedValue are used only by onResume to preselect a row.
        itemList = i.getStringArrayListExtra(EXTRA_LISTHELPERARRAY);
        tag = i.getStringExtra(EXTRA_LISTHELPERTAG);
        linkId = i.getIntExtra(EXTRA_LISTHELPERLINKID, 0);
        selectedValue = i.getStringExtra(EXTRA_LISTHELPERSELECTEDVALUE);

		mListView = getListView();

        searchView = (SearchView) findViewById(R.id.searchTemplates);
        if (searchView != null) {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                public boolean onQueryTextChange(String newText) {
                    // Filtering with the empty string restores every original row.
                    if (TextUtils.isEmpty(newText)) {
                        ((NewFormListActivity.FilteredAdapter)getListView().getAdapter()).getFilter().filter("");
                        getListView().clearTextFilter();
                    } else {
                        ((NewFormListActivity.FilteredAdapter)getListView().getAdapter()).getFilter().filter(newText);
                    }
                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                public boolean onClose() {
                    return false;
                }
            });

        }

        // The return value is ignored; the call is made to fill ITEM_DISPLAY_FORMS_MAP. It must
        // run before setFragmentAdapter because FilteredAdapter copies the rows when it is
        // constructed.
        getFormItems(this);
        setFragmentAdapter();
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // The description holds the version and form ID after ':' separators
        String desc = ListFormsContent.ITEM_DISPLAY_FORMS_MAP.get(position).get(TEXT2);

        // For a description such as "Version: 3 ID: 42", splitting on ':' gives " 3 ID" and " 42".
        // The version is the first space-separated token of the first part, 3, and the form ID is
        // the trimmed second part, 42.
        int version = Integer.parseInt(desc.split(":")[1].trim().split(" ")[0]);
        int formID = Integer.parseInt(desc.split(":")[2].trim());
        String formchoice = String.format("%d|%d", formID, version);

        // The result reuses the launching Intent, so its original extras return to the caller
        // along with the new ones.
        Intent data = getIntent();
        data.putExtra(EXTRA_LISTHELPERRESULT, formchoice );
        data.putExtra(EXTRA_LISTHELPERTAG, tag );
        data.putExtra(EXTRA_LISTHELPERLINKID, linkId );

        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The position of the first itemList entry equal to selectedValue is used as the list
        // position to select. When there is no match, nothing is selected.
        if (selectedValue!=null && selectedValue.length()>0){
            int idx = 0;
            int matchIdx = -1;

            for (String item : itemList){
                if (item.equals(selectedValue)){
                    matchIdx = idx;
                    break;
                }
                idx++;
            }
            if (matchIdx>-1) {
                getListView().setSelection(matchIdx);
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Keeps origData, a copy of the rows taken at construction. Every filter pass searches that
     * copy rather than the currently displayed rows.
     */
    private class FilteredAdapter extends SimpleAdapter {
        List<Map<String, String>> data, origData;


        public FilteredAdapter(Context context, List<Map<String, String>> rows, int resource, String[] from, int[] to) {
            super(context, rows, resource, from, to);
            this.data = new ArrayList<>();
            this.data.addAll(rows);
            this.origData = new ArrayList<>();
            this.origData.addAll(rows);


        }



        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The constraint is lowercased and compared with lowercased row text, so
                    // matching ignores case.
                    constraint = constraint.toString().toLowerCase();
                    FilterResults result = new FilterResults();
                    if (constraint != null && constraint.toString().length() > 0) {
                        List<Map<String, String>> founded = new ArrayList<Map<String, String>>();
                        // A row matches when its first or second text contains the constraint.
                        // Because of the else-if, a row that matches both texts is added only
                        // once.
                        for (Map<String, String> item : origData) {
                            if (item.get("text1").toLowerCase().contains(constraint)) {
                                founded.add(item);
                            } else if (item.get("text2").toLowerCase().contains(constraint)) {
                                founded.add(item);
                            }
                        }
                        result.count = founded.size();
                        result.values = founded;
                    } else {
                        result.count = origData.size();
                        result.values = origData;
                    }
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // The shared map is refilled in place. It is the list the adapter was built
                    // on, so notifyDataSetChanged shows the filtered rows and click positions
                    // index the same entries.
                    ListFormsContent.ITEM_DISPLAY_FORMS_MAP.clear();
                    List<Map<String, String>> dat = (List<Map<String, String>>) results.values;
                    for (Map<String, String> item : dat) {
                        ListFormsContent.ITEM_DISPLAY_FORMS_MAP.add(item);
                    }

                    notifyDataSetChanged();

                }

            };
            return filter;
        }

    }

}
