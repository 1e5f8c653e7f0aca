package com.solmevik.scanseries.widget;

import android.content.Context;

import com.solmevik.scanseries.db.BuildingIDData_iOS;
import com.solmevik.scanseries.db.OrmLiteSimpleCursorAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

/**
 * Binds the buildings of a database made by the iOS app (BuildingIDData_iOS) to list rows, filled
 * by the caller's ViewBinder.
 */
public class BuildingListSimpleCursorAdapter_iOS extends OrmLiteSimpleCursorAdapter<BuildingIDData_iOS> {

    public BuildingListSimpleCursorAdapter_iOS(Context context, int layout, Dao<BuildingIDData_iOS, ?> dao,
            PreparedQuery<BuildingIDData_iOS> query, ViewBinder<BuildingIDData_iOS> viewBinder) throws SQLException {
        super(context, layout, dao, query, viewBinder);
    }
}
