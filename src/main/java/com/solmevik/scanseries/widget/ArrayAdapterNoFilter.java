package com.solmevik.scanseries.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * An ArrayAdapter whose filter keeps every item, so a ComboBox's drop-down always offers the whole
 * suggestion list whatever has been typed.
 */
public class ArrayAdapterNoFilter<T> extends ArrayAdapter<T> {

    private final Filter noFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public ArrayAdapterNoFilter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public Filter getFilter() {
        return noFilter;
    }
}
