/*
 * Renders status flags into list rows with an icon and a title. It inflates the row layout only
 * when no recycled view is offered and caches the row's two views in a holder kept in the row tag.
 */
package com.solmevik.brforms.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;

/**
 * custom adapter used for displaying status flags
 */
public class StatusFlagAdapter extends ArrayAdapter<StatusFlag> {
    Context context;
    int layoutResourceId;
    StatusFlag data[] = null;

    public StatusFlagAdapter(Context context, int layoutResourceId,
                      StatusFlag[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        StatusHolder holder;
        if(row == null)
        {
            // Casting requires the context to be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new StatusHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imageStatus);
            holder.txtTitle = (TextView)row.findViewById(R.id.statustext);
            row.setTag(holder);
        }
        else
        {
            holder = (StatusHolder)row.getTag();
        }

        // Reads the array kept at construction; a null entry leaves the row as it was inflated or
        // recycled.
        StatusFlag flag = data[position];

        if(flag !=  null){
            holder.txtTitle.setText(flag.title);
            // The icon must be a drawable resource id, as it is passed straight to
            // setImageResource.
            holder.imgIcon.setImageResource(flag.icon);
        }

        return row;
    }

    static class StatusHolder
    {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
