package com.solmevik.scanseries.widget;

import android.content.Context;

import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.OrmLiteSimpleCursorAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

/**
 * Binds the downloaded buildings to list rows: each row is inflated from the layout and filled by
 * the caller's ViewBinder.
 */
public class BuildingListSimpleCursorAdapter extends OrmLiteSimpleCursorAdapter<BuildingIDData> {

    public BuildingListSimpleCursorAdapter(Context context, int layout, Dao<BuildingIDData, ?> dao,
            PreparedQuery<BuildingIDData> query, ViewBinder<BuildingIDData> viewBinder) throws SQLException {
        super(context, layout, dao, query, viewBinder);
    }
}
