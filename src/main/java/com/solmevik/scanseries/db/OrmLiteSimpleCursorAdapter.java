package com.solmevik.scanseries.db;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

/**
 * A list adapter over the rows an ORMLite query selects. Each row is inflated from the layout and
 * handed, mapped to its entity, to the ViewBinder; subclasses may bind from the cursor instead.
 *
 * CursorAdapter needs an "_id" column; the tables shown here have "Id"/"id" instead, so the cursor
 * answers "_id" with that column (or the first column when there is none).
 */
public class OrmLiteSimpleCursorAdapter<T> extends CursorAdapter {
	private static final String TAG = "OrmLiteSimpleCursorAdapter";

	/** Fills one row view from its entity. */
	public interface ViewBinder<T> {
		void bindView(View view, T item);
	}

	protected final int layout;
	protected final PreparedQuery<T> preparedQuery;
	protected ViewBinder<T> viewBinder;
	private final LayoutInflater inflater;

	public OrmLiteSimpleCursorAdapter(Context context, int layout, Dao<T, ?> dao, PreparedQuery<T> query,
			ViewBinder<T> viewBinder) throws SQLException {
		super(context, queryCursor(dao, query), 0);
		this.layout = layout;
		this.preparedQuery = query;
		this.viewBinder = viewBinder;
		this.inflater = LayoutInflater.from(context);
	}

	private static <T> Cursor queryCursor(Dao<T, ?> dao, PreparedQuery<T> query) throws SQLException {
		AndroidCompiledStatement statement = (AndroidCompiledStatement) query.compile(
				dao.getConnectionSource().getReadOnlyConnection(dao.getTableName()),
				StatementBuilder.StatementType.SELECT);
		return new IdCursor(statement.getCursor());
	}

	/** Answers "_id" with the table's id column. */
	private static class IdCursor extends CursorWrapper {
		private final int idColumn;

		IdCursor(Cursor cursor) {
			super(cursor);
			int i = cursor.getColumnIndex("_id");
			if (i < 0) i = cursor.getColumnIndex("id");
			idColumn = i < 0 ? 0 : i;
		}

		@Override
		public int getColumnIndex(String columnName) {
			if ("_id".equals(columnName)) return idColumn;
			return super.getColumnIndex(columnName);
		}

		@Override
		public int getColumnIndexOrThrow(String columnName) {
			if ("_id".equals(columnName)) return idColumn;
			return super.getColumnIndexOrThrow(columnName);
		}
	}

	/** The entity at the cursor's current row. */
	protected T cursorToObject(Cursor cursor) throws SQLException {
		return preparedQuery.mapRow(new AndroidDatabaseResults(cursor, null, false));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (viewBinder == null) return;
		try {
			viewBinder.bindView(view, cursorToObject(cursor));
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/** The entity shown at the position, or null when there is none. */
	@Override
	public T getItem(int position) {
		Cursor cursor = getCursor();
		if (cursor == null || !cursor.moveToPosition(position)) return null;
		try {
			return cursorToObject(cursor);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
			return null;
		}
	}
}
