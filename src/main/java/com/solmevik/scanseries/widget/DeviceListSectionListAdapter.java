/*
 * Puts header rows between the rows of a cursor-backed list adapter. The current sort preference
 * (default "floor") decides what the headers show. updateSessionCache walks every linked row and
 * builds two ordered maps from combined list position to either a header name or a linked row
 * index. Every other adapter call then uses isSection and getLinkedPosition to send a position to
 * the header logic or to the linked adapter. The maps are rebuilt whenever the linked adapter
 * reports a change, and the methods that read or rebuild them are synchronized.
 */
package com.solmevik.scanseries.widget;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solmevik.scanseries.DeviceListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.data.DeviceListData;
import com.solmevik.scanseries.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Item clicks arriving here are split: header clicks go to sectionClicked and row clicks go to the
 * listener set through setOnItemClickListener, with the position translated.
 */
public class DeviceListSectionListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    protected final LayoutInflater inflater;

    private final ListAdapter linkedAdapter;

    private AdapterView.OnItemClickListener linkedListener;

    /**
     * Number of linked rows per header when sorting by scan number; it must be positive there,
     * because it is used with the modulo operator.
     */
    protected int rangeSize;

    /**
     * A single shared header view that getTransparentSectionView creates on first use and
     * makeSectionInvisibleIfFirstInList relabels.
     */
    private View transparentSectionView;

    /**
     * The linked adapter's view type count plus one, so headers get their own recycling type at
     * the highest index.
     */
    private int viewTypeCount;

    /**
     * Rebuilds both position maps when the linked data changes or is invalidated, reading the sort
     * preference again each time.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();

            updateSessionCache(context.getBRSharedPreference(context.appSpecific("preference_devicelist_sortitem"), "floor"));
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateSessionCache(context.getBRSharedPreference(context.appSpecific("preference_devicelist_sortitem"), "floor"));
        }
    };
    /**
     * Filter text read once in the constructor; setSectionText compares it against two known
     * unfiltered values.
     */
    private String filter = "";
    private String unfilteredMsg = "";
    private String filteredMsg = "";

    /**
     * Key = position of the section in the list
     * Value = Name displayed in section.
     */
    private final Map<Integer, String> sectionPositions = new LinkedHashMap<>();

    /**
     * Key = position of the item in the list
     * Value = Corresponds to the position of the real adapter.
     */
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<>();

    /**
     * Key = view of section
     * Value = name displayed in section.
     */
    private final Map<View, String> currentViewSections = new HashMap<>();

    /**
     * Display names for sort columns, used to fill the "not set" label; a sort key missing from it
     * is formatted as null.
     */
    private final HashMap<String, String> fieldLookup = new HashMap<>();

    private final DeviceListActivity context;

    public DeviceListSectionListAdapter(DeviceListActivity context, LayoutInflater inflater, ListAdapter linkedAdapter, int rangeSize) {
        this.context = context;
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;
        this.rangeSize = rangeSize;
        // Registered before the first build so that later cursor changes also rebuild the header
        // layout.
        this.linkedAdapter.registerDataSetObserver(dataSetObserver);

        filter = context.getBRSharedPreference(context.appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0");
        unfilteredMsg = context.getResources().getString(R.string.unfiltered_sort_filter);
        filteredMsg = String.format("*%s", unfilteredMsg);

        fieldLookup.put("floor", context.getResources().getString(R.string.floor));
        fieldLookup.put("scannumber", context.getResources().getString(R.string.scan_number_sort_display));
        fieldLookup.put("modelnumber", context.getResources().getString(R.string.modelnumber));

        // The maps must be filled here, because getCount and getView read them as soon as a list
        // attaches.
        updateSessionCache(context.getBRSharedPreference(context.appSpecific("preference_devicelist_sortitem"), "floor"));

    }

    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    private View getSectionView(View view, String sectionName) {
        if (view == null) {
            view = createNewSectionView();
        }

        setSectionText(sectionName, view);

        replaceSectionViewsInMaps(sectionName, view);

        return view;
    }

    /**
     * Position numbers are handed out in one running counter shared by headers and rows, so a
     * header always takes the slot just before the first row it covers. Outside the scan-number
     * sort, a header is added whenever a row's label differs from the one before it, so rows must
     * already arrive sorted by that label.
     */
    private synchronized void updateSessionCache(String sortItem) {
        sectionPositions.clear();
        itemPositions.clear();
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
        // Counts positions in the combined list, not just sections.
        int sectionnumber = 0;
        String previousLetter = null;
        String xNotSet = this.context.getResources().getString(R.string.x_not_set);
        String notSet = this.context.getResources().getString(R.string.not_set);
        String notAddressable = this.context.getResources().getString(R.string.not_addressable);
        int linkedRowCount = linkedAdapter.getCount();


        boolean isScanNumber = sortItem.equals("scannumber");
        boolean isModelNumber = sortItem.equals("modelnumber");
        boolean isDMY = sortItem.equals("manufacturedate");
        boolean isMDY = sortItem.equals("hydrodate");

        // Address grouping is honoured only for the four listed application types.
        boolean addressSort = this.context.getBRSharedPreference(context.appSpecific("preference_devicelist_address_sort"), "No").equals("Yes")  &&
                (this.context.applicationType.equals("FireScan") || this.context.applicationType.equals("SuppressionScan") || this.context.applicationType.equals("SecurityScan") || this.context.applicationType.equals("SprinklerScan"));
        // When both system and address grouping are on, the system branch below wins, because the
        // address branch requires systemSort to be false.
        boolean systemSort = this.context.getBRSharedPreference(context.appSpecific("preference_devicelist_group_by_systemtype"), "No").equals("Yes")  &&
                (this.context.applicationType.equals("SprinklerScan") || this.context.applicationType.equals("SuppressionScan"));

        boolean isSecurity = this.context.applicationType.equals("SecurityScan");

        String letter;
        for (int sc = 0; sc < linkedRowCount; sc++) {
            Cursor c = (Cursor) linkedAdapter.getItem(sc);
            if (isDMY) {
                // The stored value is seconds since the epoch, scaled to milliseconds for Date, or
                // a "yyyy-MM-dd HH:mm:ss" date as the app writes it. Rows are grouped by the
                // formatted year; an empty value gets the "not set" label below.
                String value = c.getString(c.getColumnIndex(sortItem));
                Date mfgDate = value.matches("\\d+") ? new Date(Long.parseLong(value) * 1000L) : CommonUtils.parseDateFromString(value);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy");
                letter = mfgDate == null ? "" : fmt.format(mfgDate);
            } else if (isMDY) {
                String value = c.getString(c.getColumnIndex(sortItem));
                Date mfgDate = value.matches("\\d+") ? new Date(Long.parseLong(value) * 1000L) : CommonUtils.parseDateFromString(value);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy");
                letter = mfgDate == null ? "" : fmt.format(mfgDate);
            } else if (addressSort && !systemSort) {
                int col_addressable = c.getColumnIndex("addressable");
                // Rows with no "addressable" column, or with the value "0", all fall into one "not
                // addressable" group.
                if (col_addressable == -1 || c.getString(col_addressable).equals("0")) {
                    letter = notAddressable;
                } else {
                    // Major and minor values are read by fixed column index 7 and 8, so the linked
                    // cursor's column order must keep them there.
                    String majorVal = c.getString(7);
                    String minorVal = c.getString(8);
                    String addressNumber = c.getString(c.getColumnIndex("address"));
                    // For example, major "1", minor "2" and address "15" give "1-2 15", or
                    // "1-2-15" for SecurityScan.
                    letter = isSecurity ? majorVal + "-" + minorVal + "-" + addressNumber: majorVal + "-" + minorVal + " " + addressNumber;

                    // An empty string here is replaced further down by the "not set" label.
                    if (majorVal.isEmpty() && minorVal.isEmpty() && addressNumber.isEmpty()) {
                        letter = "";
                    }
                }
            } else if (systemSort) {
                // A null system becomes null here and later gets the system "not set" label;
                // values are trimmed so that padded names group together.
                letter = c.isNull(c.getColumnIndex("system")) ? null : c.getString(c.getColumnIndex("system")).trim();
            } else {
                letter = c.getString(c.getColumnIndex(sortItem));
            }

            // The scan number sort uses fixed-size ranges of rows instead of one header per
            // distinct value.
            if (isScanNumber && !systemSort) { // Doesn't apply when doing system sort
                letter = DeviceListData.formatSpecialCaseScanNumber(letter);
                if (letter == null || letter.length() == 0) {
                    letter = String.format(xNotSet, fieldLookup.get(sortItem));
                }
                // A header is written only on the first row of each block of rangeSize rows.
                if (sc % rangeSize == 0 || sc == 0) {
                    // With rangeSize 10 and 25 rows, headers at rows 0 and 10 are labelled with
                    // the scan numbers of rows 10 and 20. Row 20 falls to the else branch and uses
                    // row 24. The combined list has headers at positions 0, 11 and 22, and 28
                    // entries in total.
                    if (sc + rangeSize < linkedRowCount) {
                        if (sc == 0) {
                            Cursor range = (Cursor) linkedAdapter.getItem(rangeSize + sc);
                            String rangeCompare = DeviceListData.formatSpecialCaseScanNumber(range.getString(range.getColumnIndex(sortItem)));
                            if (!letter.contains(notSet)) {
                                sectionPositions.put(sectionnumber++, letter + " - " + rangeCompare);
                            } else {
                                sectionPositions.put(sectionnumber++, letter);
                            }
                            previousLetter = rangeCompare;
                        } else {
                            Cursor range = (Cursor) linkedAdapter.getItem(rangeSize + sc);
                            String rangeCompare = DeviceListData.formatSpecialCaseScanNumber(range.getString(range.getColumnIndex(sortItem)));
                            if (!letter.contains(notSet)) {
                                sectionPositions.put(sectionnumber++, letter + " - " + rangeCompare);
                            } else {
                                sectionPositions.put(sectionnumber++, letter);
                            }
                            previousLetter = rangeCompare;
                        }
                    } else {
                        // The final, shorter block is labelled with the last row's scan number.
                        Cursor lastCursor = (Cursor) linkedAdapter.getItem(linkedRowCount - 1);
                        String lastScanNumber = DeviceListData.formatSpecialCaseScanNumber(lastCursor.getString(lastCursor.getColumnIndex(sortItem)));

                        // A range label is kept unless both ends contain the "not set" text.
                        if (!letter.contains(notSet) || !lastScanNumber.contains(notSet)) {
                            sectionPositions.put(sectionnumber++, letter + " - " + lastScanNumber);
                        } else {
                            sectionPositions.put(sectionnumber++, letter);
                        }
                        previousLetter = lastScanNumber;
                    }
                }

            } else {
                if (letter == null || letter.length() == 0) {
                    if (systemSort) {
                        letter = String.format(xNotSet, context.getString(R.string.system));
                    } else {
                        letter = String.format(xNotSet, fieldLookup.get(sortItem));
                    }
                }

                // A null-safe comparison, so consecutive rows with the same label share one
                // header.
                if (!isTheSame(previousLetter, letter)) {
                    sectionPositions.put(sectionnumber++, letter);
                    previousLetter = letter;
                }
            }
            // Each linked row takes the next combined position, just after any header added for
            // it.
            itemPositions.put(sectionnumber++, sc);
        }
    }

    @Override
    public synchronized int getCount() {
        // The combined size is all headers plus all rows.
        return (sectionPositions != null ? sectionPositions.size() : 0) + (itemPositions != null ?
                itemPositions.size() : 0);
    }

    @Override
    public synchronized Object getItem(int position) {
        return isSection(position) ? sectionPositions.get(position) : linkedAdapter.getItem(
                getLinkedPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids come from the header text, so two headers with equal names get the same id.
        return isSection(position) ? sectionPositions.get(position).hashCode() :
                (linkedAdapter != null ? linkedAdapter.getItemId(getLinkedPosition(position)) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report the extra type reserved in viewTypeCount.
        return isSection(position) ? viewTypeCount - 1 : linkedAdapter.getItemViewType(
                getLinkedPosition(position));
    }

    /**
     * A position that is not in the map falls back to linked row 0 instead of failing.
     */
    protected Integer getLinkedPosition(int position) {
        return itemPositions != null ? itemPositions.get(position) != null
                ? itemPositions.get(position) : 0 : 0;
    }

    public synchronized String getSectionName(int position) {
        return isSection(position) ? sectionPositions.get(position) : null;
    }

    /**
     * @return A transparent view with the section text on it.
     */
    public synchronized View getTransparentSectionView() {
        // Created lazily and reused, so every call returns the same view instance.
        if (transparentSectionView == null) {
            transparentSectionView = createNewSectionView();
        }
        return transparentSectionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A header reuses convertView only when the list passes one of the header type;
        // setSectionText and the view map are refreshed on every call.
        return isSection(position) ? getSectionView(convertView, sectionPositions.get(position))
                : linkedAdapter.getView(getLinkedPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return linkedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are always enabled so that clicks on them reach onItemClick.
        return isSection(position) || linkedAdapter.isEnabled(getLinkedPosition(position));
    }

    public synchronized boolean isSection(int position) {
        return sectionPositions != null && sectionPositions.containsKey(position);
    }

    /**
     * Hides the first tracked header view that shows this position's section name and makes all
     * the others visible. If the position is a row, its name is null and every header stays
     * visible. The shared transparent view is then given the name of the last header at or before
     * position + 1.
     */
    public void makeSectionInvisibleIfFirstInList(int position) {
        String sectionName = getSectionName(position);
        boolean hit = false;

        for (Map.Entry<View, String> entry : currentViewSections.entrySet()) {
            if (entry.getValue() != null && entry.getValue()
                    .equals(sectionName) && !hit) {
                entry.getKey()
                        .setVisibility(View.INVISIBLE);
                hit = true;
            } else {
                entry.getKey()
                        .setVisibility(View.VISIBLE);
            }
        }

        // With headers at 0, 11 and 22 and position 10, the entries at 0 and 11 are applied and
        // the loop stops at 22. The overlay therefore shows the second header one row before it
        // reaches the top.
        for (Map.Entry<Integer, String> entry : sectionPositions.entrySet()) {
            if (entry.getKey() > position + 1) {
                break;
            }
            setSectionText(entry.getValue(), getTransparentSectionView());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks pass the linked position, not the combined one, while the id is passed
        // unchanged.
        if (isSection(position)) {
            sectionClicked(getSectionName(position));
        } else if (linkedListener != null) {
            linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Outside observers are registered on the linked adapter itself, so they are notified by
        // it directly.
        linkedAdapter.registerDataSetObserver(observer);
    }

    /**
     * Keeps one entry per recycled header view, updated to the name it now shows.
     */
    protected synchronized void replaceSectionViewsInMaps(String sectionName, View view) {
        if (currentViewSections != null) {
            currentViewSections.remove(view);
            currentViewSections.put(view, sectionName);
        }
    }

    protected View createNewSectionView() {
        return inflater.inflate(R.layout.section_view, null);
    }

    protected void sectionClicked(String sectionName) {
        // To be overriden by anyone using this class.
    }

    protected void setSectionText(String sectionName, View sectionView) {
        TextView textView = sectionView.findViewById(R.id.listTextView);
        textView.setText(sectionName);
        textView = sectionView.findViewById(R.id.tvSortFilter);

        // Only the two exact default filter strings count as unfiltered; any other filter shows
        // the message with a leading "*".
        if (filter.equals("ifnull(i.deleted,0) = 0") || filter.equals("ifnull(i.deleted,0) = 0 and ifnull(ispumptest,0) = 0")) {
            textView.setText(unfilteredMsg);
        } else {
            textView.setText(filteredMsg);
        }
        // A new listener is attached on each call, replacing the previous one, and it opens the
        // sort and filter screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startSortFilterActivity();
            }
        });
    }

    /**
     * Returns true when both values are null or when they are equal.
     */
    private boolean isTheSame(String letter, String previousLetter) {
        if (letter == null) {
            return previousLetter == null;
        }
        return letter.equals(previousLetter);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        linkedAdapter.unregisterDataSetObserver(observer);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        linkedListener = listener;
    }

}
