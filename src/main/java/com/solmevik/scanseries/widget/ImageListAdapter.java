/*
 * Shows a list of associated images, each as a title plus a thumbnail that Glide loads from the
 * item's image data. getView inflates its own row layout and caches its two views in a ViewHolder
 * stored as the row tag. updateItem moves or replaces an entry at a given index through the
 * ArrayAdapter's remove and insert.
 */
package com.solmevik.scanseries.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.AssociatedImage;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<AssociatedImage> {

    static class ViewHolder {
        protected TextView titleView;
        protected ImageView imageView;
    }

    private final Context context;
    private final List<AssociatedImage> items;

    public ImageListAdapter(Context context, List<AssociatedImage> items) {
        super(context, R.layout.layout_fail_other_image_row, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This bit forces new view creation, even if a convert view is available
        if (Build.MODEL.contains("SM-G9")) {
            // With convertView cleared, the branch below inflates a fresh row and holder on these
            // devices.
            convertView = null;
        }

        AssociatedImage item = items.get(position);
        ViewHolder viewHolder;
        // The holder avoids repeating the findViewById lookups when a recycled row is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_imagelist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.imageNote);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageThumbnail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the row showing whatever title and image it last held.
        if (item != null) {
            viewHolder.titleView.setText(item.getTitle());
            Glide.with(context)
                    .load(item.getImageData())
                    .into(viewHolder.imageView);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are simply positions, so they change when items are inserted or removed.
        return position;
    }

    public List<AssociatedImage> getItemList(){
        return items;
    }

    /**
     * Removes the first entry equal to the item, then inserts the item at the given index.
     */
    public void updateItem(AssociatedImage item, int position){
        this.remove(item);
        this.insert(item, position);
        this.notifyDataSetChanged();
    }
}
