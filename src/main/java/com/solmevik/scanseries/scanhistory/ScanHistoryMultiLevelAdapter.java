/*
 * Binds the nodes of a multi-level scan history list to row views, using each node's view type as
 * its nesting depth. onCreateViewHolder picks a layout for each type. onBindViewHolder fills the
 * title and two subtitles from the node's wrapped object through getTitle, getSubTitle and
 * getSubTitle2. It also sets a type-specific icon, the expand arrow and a left indent that grows
 * with depth. Holder's click handler redraws the arrow and, on a placeholder "no history" row,
 * opens an explanatory dialog. The adapter indexes the same list it hands to the MultiLevelAdapter
 * base, so positions in both refer to the same nodes.
 */
package com.solmevik.scanseries.scanhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.scanhistory.multilevel.MultiLevelAdapter;
import com.solmevik.scanseries.scanhistory.multilevel.MultiLevelRecyclerView;
import com.solmevik.scanseries.scanhistory.xml.BuildingListEntry;
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryDevice;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryMultiLevelAdapter extends MultiLevelAdapter {
    private Context mContext;
    private MultiLevelRecyclerView mMultiLevelRecyclerView;
    /**
     * Overwritten with the holder being bound on every onBindViewHolder call, so it only means
     * something inside that method.
     */
    private ScanHistoryMultiLevelAdapter.Holder mViewHolder;
    /**
     * Node for the position being bound, replaced on each bind just like mViewHolder.
     */
    private ScanHistoryNode mItem;
    /**
     * Shared with the base adapter rather than copied, so node lookups by adapter position in bind
     * and click see the same entries the base works on.
     */
    private List<ScanHistoryNode> mListItems;

    private class Holder extends RecyclerView.ViewHolder {
        LinearLayout mTextBox;
        ImageView mExpandIcon;
        LinearLayout mExpandButton;
        TextView mTitle;
        TextView mSubtitle;
        TextView mSubtitle2;
        ImageView mViewIcon;
        ColorStateList mSubtitleColors;
        float mSubtitleSize;

        Holder(View inflate) {
            super(inflate);

            this.mTitle = inflate.findViewById(R.id.title);
            this.mSubtitle = inflate.findViewById(R.id.subtitle);
            // The layout's original subtitle colors and size, in pixels, are captured once here.
            // onBindViewHolder can then restore them on a recycled holder that was last styled as
            // a blue "more info" row.
            this.mSubtitleColors = this.mSubtitle.getTextColors();
            this.mSubtitleSize = this.mSubtitle.getTextSize();
            this.mSubtitle2 = inflate.findViewById(R.id.subtitle1);
            this.mExpandIcon = inflate.findViewById(R.id.image_view);
            this.mTextBox = inflate.findViewById(R.id.text_box);
            this.mExpandButton = inflate.findViewById(R.id.expand_field);
            this.mViewIcon = inflate.findViewById(R.id.image_icon);
            // Stashes the expand icon as the row's tag so the click listener can reach it from the
            // clicked view alone.
            inflate.setTag(this.mExpandIcon);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v.getTag();
                    // The arrow is drawn for the opposite of the node's current expanded flag,
                    // looked up by the holder's present adapter position.
                    setExpandButton(imageView, !mListItems.get(Holder.this.getAdapterPosition()).isExpanded());
                    // onBindViewHolder puts the "more info" string in the subtitle only for rows
                    // whose title contains the "no history found" text, so this dialog only opens
                    // for those placeholder rows.
                    if ( mSubtitle.getText().equals(mContext.getString(R.string.scanhistory_more_info))) {
                        new AlertDialog.Builder(mContext)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setMessage(R.string.no_history_found)
                                .setTitle(R.string.no_history_found_title)
                                .create()
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Keeps a reference to the caller's list instead of a copy, so later changes to that list are
     * seen here and in the base.
     */
    ScanHistoryMultiLevelAdapter(Context context, List<ScanHistoryNode> listItems, MultiLevelRecyclerView multiLevelRecyclerView) {
        super(listItems);
        mListItems = new ArrayList<>();
        this.mListItems = listItems;
        this.mContext = context;
        this.mMultiLevelRecyclerView = multiLevelRecyclerView;
    }

    private String getBuildingAddress(BuildingListEntry buildingListItem) {
        if (buildingListItem.getAddress() != null) {
            return buildingListItem.getAddress();
        }
        return "";
    }

    /**
     * Builds the second address line from whichever parts are non-null. For example, city
     * "Austin", state "TX" and zip "78701" give "Austin, TX 78701", and a null zip gives "Austin,
     * TX".
     */
    private String getBuildingCityState(BuildingListEntry buildingListItem) {
        String text = "";
        if (buildingListItem.getCity() != null) {
            text += buildingListItem.getCity();
        }
        if (buildingListItem.getState() != null) {
            text += ", " + buildingListItem.getState();
        }
        if (buildingListItem.getZipcode() != null) {
            text += " " + buildingListItem.getZipcode();
        }
        return text;
    }

    private String getDeviceInspectionDate(ScanHistoryDevice device) {
        // Delegates the parsing and reformatting to CommonUtils, which receives the target pattern
        // "MM-dd-yyyy HH:mm".
        return CommonUtils.reFormatStringDate(device.getInspectiondate(), "MM-dd-yyyy HH:mm");
    }

    /**
     * Appends each non-null part followed by a space. For example, floor "2", direction "N",
     * location "Lobby" and a null description give "2 N Lobby " with a trailing space, and all
     * nulls give "".
     */
    private String getDeviceLocation(ScanHistoryDevice deviceListItem) {
        String result = "";
        if (deviceListItem.getFloor() != null) {
            result += deviceListItem.getFloor() + " ";
        }
        if (deviceListItem.getDirection() != null) {
            result += deviceListItem.getDirection() + " ";
        }
        if (deviceListItem.getLocation() != null) {
            result += deviceListItem.getLocation() + " ";
        }
        if (deviceListItem.getLoc_description() != null) {
            result += deviceListItem.getLoc_description() + " ";
        }
        return result;
    }

    private String getDeviceSubtitle( ScanHistoryDevice deviceListItem ) {
        return "InspectionID: " + deviceListItem.getInspectionid();
    }

    private String getDeviceSubtitle2( ScanHistoryDevice deviceListItem ) {
        return deviceListItem.getDeviceType() + " - " + deviceListItem.getDeviceid();
    }

    /**
     * Because getDeviceLocation already ends in a space, the separator here leaves two spaces
     * between the location and the inspection date.
     */
    private String getDeviceTitle( ScanHistoryDevice deviceListItem) {
        return  getDeviceLocation( deviceListItem ) + " " + getDeviceInspectionDate( deviceListItem );
    }

    /**
     * Chooses the row icon by the node's wrapped object. A BRApp gets a drawable looked up by
     * name, a null object gets no icon, and any other object gets the generic logo.
     */
    private Drawable getItemDrawable(ScanHistoryNode item) {
        Drawable result = null;
        Object object = item.object;
        if (object instanceof BRApp) {
            BRApp brApp = (BRApp) object;
            // The resource name comes from the app name in lower case, so "FireScan" becomes
            // "watermark_firescan".
            String iconId = String.format("watermark_%s", brApp.getName().toLowerCase());
            // Resolves the drawable by name at run time, because the icon depends on the app name
            // rather than on a compile-time R constant.
            @SuppressLint("DiscouragedApi") final int resourceId = mContext.getResources().getIdentifier(iconId, "drawable", "com.solmevik.ScanSeries");
            BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(mContext, resourceId);
            // Centers the bitmap within the drawable's bounds instead of stretching it to fill
            // them.
            bd.setGravity(Gravity.CENTER);
            result = bd;
        }
        else if (object == null) {
            result = null;
        } else {
            result = ContextCompat.getDrawable(mContext, R.drawable.brc_logo_300dpi);
        }
        return result;
    }

    /**
     * First subtitle: a building row shows its street address and a device row shows its
     * inspection ID. BRApp rows and unrecognized objects leave it empty.
     */
    private String getSubTitle(ScanHistoryNode item) {
        String result = "";
        Object object = item.object;
        if (object instanceof BRApp) {
            result = "";
        } else if (object instanceof BuildingListEntry) {
            BuildingListEntry brApp = (BuildingListEntry) object;
            result = getBuildingAddress(brApp);
        } else if (object instanceof ScanHistoryDevice) {
            ScanHistoryDevice brApp = (ScanHistoryDevice) object;
            result = getDeviceSubtitle(brApp);
        }
        return result;
    }

    /**
     * Second subtitle: a building row shows city, state and zip, and a device row shows device
     * type and ID. Other rows get an empty string.
     */
    private String getSubTitle2(ScanHistoryNode item) {
        String result = "";
        Object object = item.object;
        if (object instanceof BRApp) {
            result = "";
        } else if (object instanceof BuildingListEntry) {
            BuildingListEntry brApp = (BuildingListEntry) object;
            result = getBuildingCityState(brApp);
        } else if (object instanceof ScanHistoryDevice) {
            ScanHistoryDevice brApp = (ScanHistoryDevice) object;
            result = getDeviceSubtitle2(brApp);
        }
        return result;
    }

    /**
     * Titles come from the wrapped object when its type is known. Otherwise the node's own text is
     * used, and "Title" only appears when that text has been set to null, since it defaults to "".
     */
    private String getTitle(ScanHistoryNode item) {
        String result = "";
        Object object = item.object;
        if (object instanceof BRApp) {
            BRApp brApp = (BRApp) object;
            result = brApp.getName();
        } else if (object instanceof BuildingListEntry) {
            BuildingListEntry brApp = (BuildingListEntry) object;
            result = brApp.getName();
        } else if (object instanceof ScanHistoryDevice) {
            ScanHistoryDevice brApp = (ScanHistoryDevice) object;
            result = getDeviceTitle(brApp);
        } else if (item.text != null) {
            result = item.text;
        } else {
            result = "Title";
        }
        return result;
    }

    /**
     * Like isDevicePassed, this is false for any node that does not wrap a ScanHistoryDevice.
     */
    private boolean isDeviceTested( ScanHistoryNode item ) {
        return item.isDeviceTested();
    }

    private boolean isDevicePassed( ScanHistoryNode item ) {
        return item.isDevicePassed();

    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ) {
        // This cast holds because onCreateViewHolder only ever returns Holder instances.
        mViewHolder = (Holder) viewHolder;
        mItem = mListItems.get(position);

        int viewType = getItemViewType(position);
        switch( viewType ) {
            // Type 3 rows only get a red background here, and their icon is left as the layout
            // provides it.
            case 3:
                viewHolder.itemView.setBackgroundColor(Color.RED);
                break;

            case 2:
                // A device shows the passed or failed icon only once it has been tested, so an
                // untested device shows the "not tested" icon whatever its passed flag says.
                if (isDeviceTested( mItem) ) {
                    if (isDevicePassed( mItem) ) {
                        mViewHolder.mViewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.testedpassed));
                    } else {
                        mViewHolder.mViewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.testedfailed));
                    }
                } else {
                    mViewHolder.mViewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.testednot));
                }
                break;
            // Type 1 rows keep whatever icon their level-1 layout defines.
            case 1:
                break;
            case 0:
                // Type 0 rows may get a null drawable, which clears the icon when the node wraps
                // nothing.
                Drawable itemDrawable = getItemDrawable(mItem);
                mViewHolder.mViewIcon.setImageDrawable(itemDrawable);
                break;

            default:
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
        }

        String title = getTitle(mItem);
        mViewHolder.mTitle.setText(title);

        String subtitle = getSubTitle(mItem);
        mViewHolder.mSubtitle.setText(subtitle);

        String subtitle2 = getSubTitle2(mItem);
        mViewHolder.mSubtitle2.setText(subtitle2);


        // Recycled holders may show another node's state, so the arrow is reset from this node's
        // expanded flag on every bind.
        setExpandButton(mViewHolder.mExpandIcon, mItem.isExpanded());

        // The expand control only appears when the node reports children and the child list is
        // non-empty.
        if (mItem.hasChildren() && mItem.getChildren().size() > 0) {
            mViewHolder.mExpandButton.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mExpandButton.setVisibility(View.GONE);
        }
        // Placeholder rows get their subtitle replaced by the "more info" text, colored blue and
        // set to 12 (setTextSize with no unit uses scaled pixels). Every other row gets the
        // captured original color and pixel size back, which undoes that styling on recycled
        // holders.
        if (getTitle(mItem).contains(mContext.getString(R.string.scanhistory_no_history_found))) {
            mViewHolder.mSubtitle.setText( R.string.scanhistory_more_info );
            mViewHolder.mSubtitle.setTextColor(Color.parseColor("blue"));
            mViewHolder.mSubtitle.setTextSize(12);
        } else {
            mViewHolder.mSubtitle.setTextColor(mViewHolder.mSubtitleColors);
            mViewHolder.mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHolder.mSubtitleSize);
        }
        // Nested rows are indented by 20 dp per level, rounded to the nearest pixel. For example,
        // type 2 at density 2.0 gives 2 × (20 × 2.0) + 0.5 = 80.5, which becomes 80 px. Type 0
        // keeps the layout's margin.
        if( viewType > 0 ) {
            // Dynamically update margin for the icon.
            Resources r = mContext.getResources();
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mViewHolder.mViewIcon.getLayoutParams();
            mlp.leftMargin = (int)((getItemViewType(position) * (2 * 10 * r.getDisplayMetrics().density)) + 0.5f);
        }

    }

    /**
     * Types 1 and 2 get their own level layouts, while type 0 and any other type, including 3,
     * share the base item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
        if (viewType == 1) {
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_level1, viewGroup, false));
        }
        if (viewType == 2) {
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_level2, viewGroup, false));
        }
        if (viewType == 0) {
            return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout, viewGroup, false));
        }
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout, viewGroup, false));
    }

    /**
     * Shows the up arrow when isShow is true and the down arrow otherwise.
     */
    private void setExpandButton(ImageView expandButton, boolean isShow) {
        expandButton.setImageResource(isShow ? R.drawable.ic_keyboard_arrow_up_black_24dp: R.drawable.ic_keyboard_arrow_down_black_24dp);
    }
}
