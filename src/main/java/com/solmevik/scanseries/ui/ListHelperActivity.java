package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;

import java.util.ArrayList;

/**
 * Shows a caller-supplied list of strings as single-choice checkable rows, pre-checks the row
 * equal to a given value, and returns the tapped string as the activity result.
 * EXTRA_LISTHELPERARRAY must be present, because both the adapter and onResume use that list
 * directly.
 */
public class ListHelperActivity extends BRActivity {
    public static final String EXTRA_LISTHELPERHASHMAPSTRING = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERHASHMPASTRING";
    public static final String EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERARRAY";
    public static final String EXTRA_LISTHELPERFAVORITESARRAY = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERFAVORITESARRAY";
    public static final String EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTITLE";
    public static final String EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT";
    public static final String EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG";
    public static final String EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID";
    public static final String EXTRA_LISTHELPERSELECTEDVALUE = "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERSELECTEDVALUE";

    private ArrayList<String> itemList;
    private ArrayList<String> itemListFavorites;
    private String tag = "";
    private int linkId = 0;
    private String selectedValue = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_helper);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_LISTHELPERTITLE);
        if (title != null) setTitle(title);

        // Missing string extras come back as null and replace the field defaults, so tag and
        // selectedValue can be null here; linkId falls back to 0.
        itemListFavorites = intent.getStringArrayListExtra(EXTRA_LISTHELPERFAVORITESARRAY);
        itemList = intent.getStringArrayListExtra(EXTRA_LISTHELPERARRAY);
        tag = intent.getStringExtra(EXTRA_LISTHELPERTAG);
        linkId = intent.getIntExtra(EXTRA_LISTHELPERLINKID, 0);
        selectedValue = intent.getStringExtra(EXTRA_LISTHELPERSELECTEDVALUE);
        final ListView listView = (ListView) findViewById(R.id.listHelper);

        // set the type of the list to single
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // create an adapter showing the items as checkable rows
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_checked,
                itemList
        );

        listView.setAdapter(adapter);

        // now setup the item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes itemList directly because the adapter is built over that
            // same list; for items A, B, C a tap at pos 1 returns "B".
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String value = ListHelperActivity.this.itemList.get(pos);
                // Reuses the launching intent as the result, so every extra the caller sent comes
                // back too, with the result added and the tag and link id echoed unchanged.
                Intent intent = ListHelperActivity.this.getIntent();
                intent.putExtra(EXTRA_LISTHELPERRESULT, value);
                intent.putExtra(EXTRA_LISTHELPERTAG, tag);
                intent.putExtra(EXTRA_LISTHELPERLINKID, linkId);
                // Only a row tap sets RESULT_OK; leaving any other way returns without a result,
                // which the caller sees as cancelled.
                ListHelperActivity.this.setResult(RESULT_OK, intent);
                ListHelperActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up navigation closes the list without setting a result.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ListView listView = (ListView) findViewById(R.id.listHelper);
        if (listView != null) {
            // With no selected value nothing is pre-checked, and the scroll below falls back to
            // the top.
            if (selectedValue != null) {
                int idx = -1;
                int i = 0;

                // Linear search keeps the first exact, case-sensitive match, so with duplicates
                // the earliest row wins; for A, B, C and "C" idx ends as 2.
                for(String s:itemList) {
                    if (s.equals(selectedValue)) {
                        idx = i;
                        break;
                    }
                    i++;
                }

                // A value not in the list leaves idx at -1 and no row is checked.
                if (idx > -1) {
                    listView.setSelection(idx);
                    listView.setItemChecked(idx, true);
                }
            }

            // This runs after the checked row is selected and scrolls to it, or toward the top
            // when no row is checked.
            listView.smoothScrollToPosition(Math.max(listView.getCheckedItemPosition(), 0));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent msg)
    {
        // Back closes the screen without setting a result, the same as the Up button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();

            return true;
        }

        // Any other key is reported as unhandled without passing it to the superclass.
        return false;
    }
}
