/*
 * Builds a pick list from the string array passed in the launching intent, putting the user's
 * favourites of the list named by the tag extra in a header section above the full list. The
 * favourite flags live in SQLite: createPriorityViewTablesIfNotExist makes one favourites table
 * and one f_ view per lookup list, and getFavoriteNames reads the view for the current tag.
 * onResume rebuilds the rows and the section bookkeeping (favoriteCount) that isSection, the
 * adapter and the click handler all read. A tap returns the chosen row to the caller, and a long
 * press opens the favourites editor with the same extras.
 */
package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.databinding.ListhelperfavEntryitemBinding;
import com.solmevik.scanseries.databinding.ListhelperfavSectionitemBinding;
import com.solmevik.scanseries.db.GenericDBHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * List picker of a lookup list (service, comment, solution, manufacturer, floor, direction,
 * location, description) that shows the user's favourites of that list first. A long press opens
 * CustomLookupEditActivity to mark favourites. Extras and result as ListHelperActivity, under this
 * class's name.
 */
public class ListHelperFavActivity extends BRActivity {

    public static final String EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERARRAY";
    public static final String EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERTITLE";
    public static final String EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT";
    public static final String EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERTAG";
    public static final String EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERLINKID";
    public static final String EXTRA_LISTHELPERSELECTEDVALUE = "com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERSELECTEDVALUE";

    /** The lookup table of each list and the column its favourites table keys on. */
    private static final String[][] FAVORITE_LISTS = {
            {"service", "serviceset", "rowid"},
            {"comment", "commentset", "rowid"},
            {"solution", "solutionset", "rowid"},
            {"manufacturer", "manufacturer", "sequence"},
            {"floor", "locationset", "rowid"},
            {"direction", "locationset", "rowid"},
            {"location", "locationset", "rowid"},
            {"description", "locationset", "rowid"}};

    /**
     * Creates the favourites tables (id = the entry's rowid, or sequence for manufacturers) and the
     * f_ views the favourite lists read (the entry joined with its favourite flag, 0 when unset).
     */
    public static void createPriorityViewTablesIfNotExist(GenericDBHelper dbHelper) {
        // Example: {"floor","locationset","rowid"} gives table floor_favorite and view
        // f_floorlocationset, while {"service","serviceset","rowid"} gives serviceset_favorite and
        // f_serviceset. The four lists on locationset need the list name in both names so that
        // each keeps its own flags.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (String[] list : FAVORITE_LISTS) {
            String favoriteTable = (list[1].equals("locationset") ? list[0] : list[1]) + "_favorite";
            String view = list[1].equals("locationset") ? "f_" + list[0] + "locationset" : "f_" + list[1];
            // Lists whose lookup table is not in this database are skipped, so neither a
            // favourites table nor a view is made for them.
            if (!tableExists(db, list[1])) {
                continue;
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + favoriteTable + " (id INTEGER PRIMARY KEY, favorite INTEGER DEFAULT 0)");
            // The LEFT JOIN keeps every lookup row, and ifnull turns a missing favourites row into
            // 0. For manufacturers the join key is t.sequence and not t.rowid.
            db.execSQL("CREATE VIEW IF NOT EXISTS " + view + " AS SELECT t.rowid AS rowid, t.*, ifnull(f.favorite, 0) AS favorite FROM "
                    + list[1] + " t LEFT JOIN " + favoriteTable + " f ON f.id = t." + list[2]);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        // Bound parameter against sqlite_master; true only if a table (not a view) of that exact
        // name exists.
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The names marked favourite in the list named by tag. */
    private Set<String> getFavoriteNames(String tag) {
        Set<String> names = new HashSet<>();
        // Builds the view name the same way as createPriorityViewTablesIfNotExist. A tag that
        // matches no list leaves the set empty, so no favourites section is shown.
        for (String[] list : FAVORITE_LISTS) {
            if (list[0].equalsIgnoreCase(tag)) {
                String view = list[1].equals("locationset") ? "f_" + list[0] + "locationset" : "f_" + list[1];
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT name FROM " + view + " WHERE favorite = 1", null);
                try {
                    while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return names;
    }

    /**
     * Rows exactly as shown. With favourites it holds the header, the favourites, a blank closing
     * row and then the whole list, so favourite names appear twice.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    /**
     * Number of favourite rows in the section, 0 when there is no section. isSection reads it to
     * find the two non-selectable rows.
     */
    private int favoriteCount = 0;
    /**
     * Names the lookup list. It picks the favourites view and is echoed back in the result.
     */
    private String tag = "";
    private int linkId = 0;
    private String selectedValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_helper_fav);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_LISTHELPERTITLE);
        if (title != null) setTitle(title);
        tag = intent.getStringExtra(EXTRA_LISTHELPERTAG);
        linkId = intent.getIntExtra(EXTRA_LISTHELPERLINKID, 0);
        // May be null when the caller passes no current value; onResume checks for that.
        selectedValue = intent.getStringExtra(EXTRA_LISTHELPERSELECTEDVALUE);

        ListView listView = (ListView) findViewById(R.id.listHelper);
        // Single choice mode lets onResume mark the current value as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Header and blank rows are also disabled in the adapter; this check makes sure
                // they never produce a result.
                if (isSection(pos)) {
                    return;
                }
                // The result reuses the launching intent, so the caller gets its own extras back
                // together with the picked row text, the tag and the link id.
                Intent result = getIntent();
                result.putExtra(EXTRA_LISTHELPERRESULT, rows.get(pos));
                result.putExtra(EXTRA_LISTHELPERTAG, tag);
                result.putExtra(EXTRA_LISTHELPERLINKID, linkId);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Copies the launching intent, so the editor receives the same array, title and
                // tag. Returning true consumes the press, so no tap selection follows it.
                Intent edit = new Intent(getIntent());
                edit.setClass(ListHelperFavActivity.this, CustomLookupEditActivity.class);
                startActivity(edit);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so favourites edited in CustomLookupEditActivity show at once.
        createPriorityViewTablesIfNotExist(dbHelper);
        ArrayList<String> itemList = getIntent().getStringArrayListExtra(EXTRA_LISTHELPERARRAY);
        // A missing array extra shows an empty list, with no favourites section.
        if (itemList == null) itemList = new ArrayList<>();
        Set<String> favoriteNames = getFavoriteNames(tag);
        ArrayList<String> favorites = new ArrayList<>();
        for (String item : itemList) {
            // Favourites keep the order of the passed array, and only names present in that array
            // are shown.
            if (favoriteNames.contains(item)) favorites.add(item);
        }
        rows.clear();
        favoriteCount = favorites.size();
        if (favoriteCount > 0) {
            rows.add(getString(R.string.custom_edit_favorites_title));
            rows.addAll(favorites);
            rows.add("");
        }
        rows.addAll(itemList);

        ListView listView = (ListView) findViewById(R.id.listHelper);
        // Layout resource 0 is never inflated because getView is overridden. The two view types
        // keep header rows and entry rows apart when the list recycles views.
        listView.setAdapter(new ArrayAdapter<String>(this, 0, rows) {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return isSection(position) ? 1 : 0;
            }

            @Override
            public boolean isEnabled(int position) {
                return !isSection(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (isSection(position)) {
                    ListhelperfavSectionitemBinding section = ListhelperfavSectionitemBinding.inflate(getLayoutInflater(), parent, false);
                    section.listItemSectionText.setText(rows.get(position));
                    return section.getRoot();
                }
                ListhelperfavEntryitemBinding entry = ListhelperfavEntryitemBinding.inflate(getLayoutInflater(), parent, false);
                entry.text1.setText(rows.get(position));
                return entry.getRoot();
            }
        });
        // lastIndexOf finds the copy in the full list rather than the one in the favourites
        // section. Example: with 2 favourites, a value at full-list index 3 lands on row 7.
        int idx = selectedValue == null ? -1 : rows.lastIndexOf(selectedValue);
        if (idx > -1 && !isSection(idx)) {
            listView.setSelection(idx);
            listView.setItemChecked(idx, true);
        }
    }

    /** The favourites header and the blank row closing that section. */
    private boolean isSection(int position) {
        return favoriteCount > 0 && (position == 0 || position == favoriteCount + 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow closes the picker without calling setResult, so the caller gets
        // RESULT_CANCELED.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
