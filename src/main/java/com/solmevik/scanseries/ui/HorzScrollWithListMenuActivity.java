/*
 * Lets the user choose a device type from two panes held side by side in a sliding horizontal
 * scroll view: the app pane lists categories and the menu pane lists the device types of one
 * category. onCreate loads categories (name to label) and devices from the database for the
 * application id in the intent, then fills both lists. scrollMenu slides between the panes, swaps
 * the active toolbar and flips menuOut. Back and the home action close the menu pane when it is
 * out and finish the activity otherwise.
 */
package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.category;
import com.solmevik.scanseries.db.device;
import com.solmevik.scanseries.language.TranslationDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorzScrollWithListMenuActivity extends BRActivity {
    public static final String EXTRA_SCANNUMBER = "com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER";

    MyHorizontalScrollView scrollView;
    View menu;
    View app;
    ImageView btnSlide;
    /**
     * True while the menu pane is showing; scrollMenu flips it, while setMenuOut changes it
     * without scrolling.
     */
    boolean menuOut = false;
    Handler handler = new Handler();
    int btnWidth;

    Toolbar menuToolbar;
    Toolbar appToolbar;

    /**
     * Shared instance, set up in onCreate for the selected language before getDeviceTypes uses it.
     */
    public TranslationDeviceType translationDeviceType = TranslationDeviceType.INSTANCE;
    List<device> listDevices = new ArrayList<device>();
    /**
     * Maps category name to display label; filled once in onCreate.
     */
    HashMap<String, String> listCategory = new HashMap<String, String>();

    /**
     * Returns labels only, sorted without regard to case: heat and Smoke come out as heat, Smoke,
     * where a plain sort would put Smoke first.
     */
    public String[] getCategories() {
        List<String> list = new ArrayList<String>();
        for(Map.Entry<String,String> entry : listCategory.entrySet()) {
            list.add(entry.getValue());
        }

        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        return list.toArray(new String[0]);
    }

    public String[] getDeviceTypes(String category) {
        String language = getBRSharedPreference("preference_selected_language", "en");

        String catname = "";
        // Reverse lookup from label to name: if several names share the label, the last one met in
        // the map's order wins, and an unknown label leaves catname empty so only devices with an
        // empty category match.
        for(Map.Entry<String,String> entry : listCategory.entrySet()) {
            if( entry.getValue().equals( category ) ) {
                catname = entry.getKey();
            }
        }

        List<String> list = new ArrayList<String>();

        for (device item : listDevices) {
            if (item.getCategory().equals(catname)) {
                String type;
                // English shows stored type names as they are; any other language goes through the
                // translation table, and the sort below then orders the translated text.
                if ( language.equals("en")) {
                    type = item.getType();
                } else {
                    type = translationDeviceType.lookupDeviceTypeTranslation(this, applicationType, item.getType());
                }
                list.add(type);
            }
        }

        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        return list.toArray(new String[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);

        // The scroll view is the whole content view; both panes are inflated without a parent and
        // given to it later through initViews.
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);

        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        menuToolbar = (Toolbar)menu.findViewById(R.id.my_toolbar);
        if (menuToolbar != null) {
            setSupportActionBar(menuToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_device_type_selector);
        }

        app = inflater.inflate(R.layout.horz_scroll_app, null);
        appToolbar = (Toolbar)app.findViewById(R.id.my_toolbar);
        if (appToolbar != null) {
            // Setting the app toolbar second leaves it as the active action bar when the screen
            // opens; the menu toolbar becomes active only through scrollMenu.
            setSupportActionBar(appToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_device_type_selector);
        }

        Intent intent = getIntent();
        String scanNumber = intent.getStringExtra(EXTRA_SCANNUMBER);
        // Defaults to 0 when the extra is absent; categories, translations and devices are all
        // loaded for this id.
        int applicationId = intent.getIntExtra("com.solmevik.ScanSeries.APPLICATIONID", 0);

        for( category cat : dbHelper.getDatabaseList(applicationId, category.class) ) {
            listCategory.put(cat.getName(), cat.getLabel() );
        }

        String language = getBRSharedPreference("preference_selected_language", "en");
        // Must run before getDeviceTypes fills the menu pane, because that lookup translates
        // through this instance whenever the language is not English.
        translationDeviceType.setup(this, applicationId, applicationType, language);

        listDevices = dbHelper.getDatabaseList(applicationId, device.class);

        final ListView listView = (ListView) app.findViewById(R.id.list);
        ViewUtils.initListViewBR( this, listView, this.getCategories(), android.R.layout.simple_list_item_1, scanNumber);

        ListView listView2 = (ListView) menu.findViewById(R.id.list);
        // Uses the first label in HashMap iteration order, and the map does not define that order.
        ViewUtils.initListViewBR( this, listView2, this.getDeviceTypes((String) listCategory.values().toArray()[0]), android.R.layout.simple_list_item_1, scanNumber);

        final View[] children = new View[] { app, menu };

        int scrollToViewIdx = 1;
        scrollView.setMainActivity(this);

        Button button = (Button)menu.findViewById(R.id.backButton);

        // The menu pane's back button slides the panes the same way as the back key and the home
        // action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollMenu();
            }
        });
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(button));

    }

    static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
        View btnSlide;
        int btnWidth;

        public SizeCallbackForMenu(View btnSlide) {
            this.btnSlide = btnSlide;
        }

        @Override
        public void onGlobalLayout() {
        }

        @Override
        public void getViewSize(int idx, int w, int h, int[] dims) {
            dims[0] = w;
            dims[1] = h;
            if (idx == 0) { // If is Menu View set the width.
                dims[0] = w - btnWidth;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_horzscrolllistmenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    // Handle back button to show or close the sliding menu
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events are skipped, so holding the back key does not close the menu pane and then
        // finish the activity in one press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if( menuOut ) {
                scrollMenu();
                setSupportActionBar(appToolbar);
            }
            else
                finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the menu pane if it is out and otherwise leaves the screen.
                if( menuOut ) {
                    scrollMenu();
                }
                else
                    finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void scrollMenu() {
        setTitle(getString(R.string.title_activity_device_type_selector));

        // The measured width is known only after a layout pass; before that it is 0 and the slide
        // has no distance.
        int menuWidth = menu.getMeasuredWidth();
        menu.setVisibility(View.VISIBLE);

        // The direction depends on menuOut before the flip: when closed, it scrolls right by one
        // menu width and activates the menu toolbar; when open, it scrolls back to 0 and restores
        // the app toolbar.
        if (!menuOut) {
            scrollView.smoothScrollTo(menuWidth, 0);
            setSupportActionBar(menuToolbar);
        } else {
            scrollView.smoothScrollTo(0, 0);
            setSupportActionBar(appToolbar);
        }

        menuOut = !menuOut;
    }

    public boolean isMenuOut() {
        return menuOut;
    }

    public void setMenuOut(boolean menuOut) {
        this.menuOut = menuOut;
    }
}
