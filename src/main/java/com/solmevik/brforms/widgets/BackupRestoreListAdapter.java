/*
 * Supplies one list row per backup entry, showing the app type label, the entry's timestamp
 * formatted as year-month-day hours:minutes:seconds, and a cloud or phone icon chosen by comparing
 * the entry's type with a string resource.
 */
package com.solmevik.brforms.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.util.RestoreFile;

import java.text.SimpleDateFormat;
import java.util.List;

public class BackupRestoreListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    private final String appType;
    public List<RestoreFile> restoreFileList;

    public BackupRestoreListAdapter(Context context, List<RestoreFile> restoreFiles, String[] values, String appType) {
        // The string array sets the ArrayAdapter's item count, while row content comes from
        // restoreFiles at the same position, so both lists must have equal length and matching
        // order.
        super(context, R.layout.layout_backup_backuplist, values);

        this.context = context;
        this.values = values;
        this.restoreFileList = restoreFiles;
        this.appType=appType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.layout_backup_backuplist, parent, false);
        TextView textView = rowView.findViewById(R.id.textApplication);
        ImageView imageView = rowView.findViewById(R.id.iconBackupType);
        TextView lastUpdated=rowView.findViewById(R.id.textLastUpdated);

        // Row content is read by position from restoreFileList.
        RestoreFile restoreFile=restoreFileList.get(position);
        textView.setText(appType);
        String strDate = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strDate = dateFormat.format(restoreFile.timeStamp);
        lastUpdated.setText(strDate);



        // From resources
        if(restoreFile.type.equals(context.getResources().getString(R.string.backup_type_cloud))) {
            // This is an exact string match against the cloud resource, so every other type,
            // including case variants, falls through to the phone icon.
            imageView.setImageResource(R.drawable.cloud);
        }
        else{
            imageView.setImageResource(R.drawable.iphone);

        }

        return rowView;
    }
}
