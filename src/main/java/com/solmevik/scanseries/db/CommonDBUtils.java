/*
 * Static helpers over ORMLite DAOs for three jobs: per-user session and cloud-token rows in the
 * ScanSeries database, list builders for the UI, and lookups over in-memory locationset lists.
 * Session and token methods each fetch the helper from GenericDBHelper.createInstance, run a query
 * or write, and log an SQLException instead of throwing it, so callers see null or nothing. Most
 * list builders read rows for the given application id and then rows stored under application id
 * 0, and turn them into names, listItem or listItemFav objects. No state is kept between calls;
 * the database is the only thing the methods share.
 */
package com.solmevik.scanseries.db;

import android.content.Context;
import android.util.Log;

import com.solmevik.scanseries.ui.listItem;
import com.solmevik.scanseries.ui.listItemFav;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CommonDBUtils 
{

	private static final String TAG = "CommonDBUtils";
	
	public static String BuildingTableName(String tag, String buildingID) 
	{
		// Example: tag SCAN and buildingID 7 give BLDG_SCAN_7; the parts are joined as given, so a
		// null part becomes the text null.
		return "BLDG_" + tag + "_" + buildingID;
	}
	
	public static void expireSession( Context context, String userid) 
	{
		// Every session and token method opens the helper with this same database name, so they
		// all read and write the same UserSession and UserToken tables.
		OrmLiteSqliteOpenHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");
	
		
		try 
		{
			Dao<UserSession, Integer> sessionDao = databaseHelper.getDao(UserSession.class);
			// Both branches store a row for userid with an empty session id and the current time;
			// only the DAO call differs, create when the table check reports no table and
			// createOrUpdate otherwise.
			if (!sessionDao.isTableExists() )
			{
				UserSession usession = createUserSession(userid,"", System.currentTimeMillis());
				sessionDao.create(usession);
			}
			else
			{
				UserSession usession = createUserSession(userid,"", System.currentTimeMillis());
				sessionDao.createOrUpdate(usession);
			}
		} 
		catch (SQLException e) 
		{
			// A failure is only logged, so the caller cannot tell whether the session row was
			// written.
			Log.e(TAG, "" + e.getMessage());
		}
		
		
	}
	
	public static String getSessionfromDB( Context context, String userid) 
	{
		// A null userid returns null before the database is touched.
		if ( userid == null)
			return null;
		OrmLiteSqliteOpenHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");

		String jsessionid = null;
		
		try 
		{
			Dao<UserSession, Integer> sessionDao = databaseHelper.getDao(UserSession.class);
			
			QueryBuilder<UserSession, Integer> sessionQuery = sessionDao.queryBuilder();
			Where<UserSession, Integer> where = sessionQuery.where();
			where.eq("userid", userid);
			PreparedQuery<UserSession> pquery = sessionQuery.prepare();
			List<UserSession> slist = sessionDao.query(pquery);
			// The statement is logged after it has already run, at verbose level.
			Log.v("getSessionfromDB", String.format("Attempting to query user table with: %s", pquery));
			
			// Only the first matching row is read; if one user has several session rows, the
			// others are ignored.
			if( slist != null && slist.size() > 0)
			{
				// the session id "1234" is treated as no session
				if (slist.get(0).jsessionid.equals("1234"))
					return null;
				jsessionid = slist.get(0).jsessionid;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "" + e.getMessage());
		}
		
		// Stays null when no row matches or when any exception is caught above.
		return jsessionid;
	}
	
	public static UserToken getTokenfromDB( Context context, String userid) 
	{
		if ( userid == null)
			return null;
		OrmLiteSqliteOpenHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");

		try 
		{
			Dao<UserToken, Integer> tokenDao = databaseHelper.getDao(UserToken.class);
			
			QueryBuilder<UserToken, Integer> tokenQuery = tokenDao.queryBuilder();
			Where<UserToken, Integer> where = tokenQuery.where();
			where.eq("userid", userid);
			PreparedQuery<UserToken> pquery = tokenQuery.prepare();
			List<UserToken> tokens = tokenDao.query(pquery);
			Log.v("getTokenfromDB", String.format("Attempting to query user table with: %s", pquery));

			// Only the first token row for the user is returned; null comes back when nothing
			// matches or when an SQLException was logged.
			if( tokens.size() > 0)
			{
				return tokens.get(0);
			}
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "" + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Builds a token in memory only; nothing is stored until saveCloudTokenToDB passes it to
	 * createOrUpdate.
	 */
	public static UserToken createUserToken( String userid, String cloudtoken, long lastlogin)
	{
		UserToken usertoken = new UserToken();
		
		usertoken.userid = userid;
		usertoken.cloudtoken = cloudtoken;
		usertoken.lastlogin = lastlogin;
		
		return usertoken;
	}
	
	/**
	 * Builds a session row in memory only; expireSession and saveSessionToDB are the callers here
	 * that store it.
	 */
	public static UserSession createUserSession( String userid, String jsessionid, long lastlogin)
	{
		UserSession usession = new UserSession();
		
		usession.userid = userid;
		usession.jsessionid = jsessionid;
		usession.lastlogin = lastlogin;
		
		return usession;
	}

	public static void removeCloudToken( Context context, String userid) 
	{
		OrmLiteSqliteOpenHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");
		
		try 
		{
			Dao<UserToken, Integer> tokenDao = databaseHelper.getDao(UserToken.class);

			QueryBuilder<UserToken, Integer> tokenQuery = tokenDao.queryBuilder();
			Where<UserToken, Integer> where = tokenQuery.where();
			where.eq("userid", userid);
	
			
			// Every token row for the user is fetched and then deleted one at a time, so duplicate
			// rows for one userid are all removed.
			List<UserToken> ulist = tokenDao.query(tokenQuery.prepare());
			
			
			if( ulist != null && ulist.size() > 0)
			{
				for( UserToken usertoken : ulist)
					tokenDao.delete(usertoken);
			}
			
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "" + e.getMessage());
		}
	}
	
	public static void saveCloudTokenToDB( Context context, String userid, String cloudtoken) 
	{
		ScanDBHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");
		
			try 
			{
				Dao<UserToken, Integer> tokenDao = databaseHelper.getDao(UserToken.class);
	
				UserToken usertoken = createUserToken(userid, cloudtoken, System.currentTimeMillis());
				
				// The table is created on demand, so the first save on a fresh database can still
				// write the row.
				if (!tokenDao.isTableExists() )
				{
					databaseHelper.createTable(UserToken.class);
				}
				tokenDao.createOrUpdate(usertoken);	
				
			} 
			catch (SQLException e) 
			{
				Log.e(TAG, "" + e.getMessage());
			}
	}
	
	public static void saveSessionToDB( Context context, String userid, String session) 
	{
		ScanDBHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");
		// Built before the try so that the retry in the catch block can insert this same row.
		UserSession usession = createUserSession(userid, session, System.currentTimeMillis());
		
			try 
			{
				Dao<UserSession, Integer> sessionDao = databaseHelper.getDao(UserSession.class);
	
				if (!sessionDao.isTableExists() )
				{
					sessionDao.create(usession);
				}
				else
				{
					sessionDao.createOrUpdate(usession);
				}
				
				
			} 
			catch (SQLException e) 
			{
				Log.e(TAG, "" + e.getMessage());
				
				// Only an SQLException whose message contains this text triggers the retry: the
				// table is created and the row inserted once more, and a second failure is printed
				// and dropped.
				if (e.getMessage().contains("Unable to run insert"))// assume that the table needs to be created
				{
					databaseHelper.createTable(UserSession.class);
					try 
					{
						Dao<UserSession, Integer> sessionDao = databaseHelper.getDao(UserSession.class);
						sessionDao.create(usession);
					}	
					catch (SQLException e1) 
					{
						e1.printStackTrace();
					}
				}
				
			} 
	}
	
	public static void removeSession( Context context, String userid) 
	{
		OrmLiteSqliteOpenHelper databaseHelper =  GenericDBHelper.createInstance(context, "ScanSeries");
		
		try 
		{
			Dao<UserSession, Integer> sessionDao = databaseHelper.getDao(UserSession.class);
	
			QueryBuilder<UserSession, Integer> sessionQuery = sessionDao.queryBuilder();
			Where<UserSession, Integer> where = sessionQuery.where();
			where.eq("userid", userid);
			
			// Same fetch-then-delete pattern as removeCloudToken, applied to the user's session
			// rows.
			List<UserSession> ulist = sessionDao.query(sessionQuery.prepare());
			
			if( ulist != null && ulist.size() > 0)
			{
				for( UserSession usession : ulist)
					sessionDao.delete(usession);
			}
			
		} 
		catch (SQLException e) 
		{
			Log.e(TAG, "" + e.getMessage());
		}
	}

	public static String addquote(String value) 
	{
		// Example: abc becomes 'abc'; quote characters already inside value are left as they are.
		return "'"+value+"'";
	}

	/**
	 * Reads the set's rows twice: first with the given applicationId (items typed 0), then with
	 * application id 0 (items typed 1). The list is sorted only when the second read is non-null. A dbClass whose
	 * rows are not manufacturer fails in the loop with ClassCastException, which is caught, and
	 * the items built so far are returned.
	 */
	public static <T> List<listItem> getManufacturerIntoListItem(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<listItem> setList = new ArrayList<listItem>();
		
		try
		{
			List<manufacturer> rows = (List<manufacturer>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
			List<manufacturer> customRows = null;

			if( rows != null)
			{
				for( manufacturer row : rows)
				{
					String name = row.getName();
					
					// Items from the first read are added even when the name is null; only the
					// second pass below skips null names.
					setList.add(new listItem(name, 0, true));
				}

				customRows = (List<manufacturer>) dbHelper.getDatabaseListFiltered(0, dbClass, "id", setId);
				if( customRows != null)
				{
					rows.addAll(customRows);
					
					for( manufacturer row : customRows)
					{
						String name = row.getName();
						
						if( name != null)
						{
							setList.add(new listItem(name, 1, true));
						}
					}
					
					Collections.sort(setList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}
	/**
	 * Same two-pass merge as getManufacturerIntoListItem, over set rows. Rows for applicationId
	 * become items typed 0, and rows stored under application id 0 become items typed 1, with null
	 * names dropped. listItem's own ordering is applied only when the second read returns a list.
	 * Exceptions are printed, and the items built so far are returned.
	 */
	public static <T> List<listItem> getSetIntoListItem(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<listItem> setList = new ArrayList<listItem>();
		
		try
		{
			List<set> rows = (List<set>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
			List<set> customRows = null;

			if( rows != null)
			{
				for( set row : rows)
				{
					String name = row.getName();
					
					setList.add(new listItem(name, 0, true));
				}

				customRows = (List<set>) dbHelper.getDatabaseListFiltered(0, dbClass, "id", setId);
				if( customRows != null)
				{
					rows.addAll(customRows);
					
					for( set row : customRows)
					{
						String name = row.getName();
						
						if( name != null)
						{
							setList.add(new listItem(name, 1, true));
						}
					}
					
					Collections.sort(setList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}

	/**
	 * Works like getSetIntoListItem but yields listItemFav, which also holds the f_set row and its
	 * favorite flag, so a caller can act on the stored row.
	 */
	public static <T> List<listItemFav> getSetIntoListItemFav(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<listItemFav> setList = new ArrayList<listItemFav>();
		
		try
		{
			List<f_set> rows = (List<f_set>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
			List<f_set> customRows = null;

			if( rows != null)
			{
				for( f_set row : rows)
				{
					String name = row.getName();
					
					setList.add(new listItemFav(row, name, 0, row.getFavorite()));
				}

				customRows = (List<f_set>) dbHelper.getDatabaseListFiltered(0, dbClass, "id", setId);
				if( customRows != null)
				{
					rows.addAll(customRows);
					
					for( f_set row : customRows)
					{
						String name = row.getName();
						
						if( name != null)
						{
							setList.add(new listItemFav(row, name, 1, row.getFavorite()));
						}
					}
					
					Collections.sort(setList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}

	/**
	 * The f_manufacturer counterpart of getSetIntoListItemFav, with the same type flags, null-name
	 * handling and sort rule.
	 */
	public static <T> List<listItemFav> getManufacturerIntoListItemFav(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<listItemFav> setList = new ArrayList<listItemFav>();
		
		try
		{
			List<f_manufacturer> rows = (List<f_manufacturer>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
			List<f_manufacturer> customRows = null;

			if( rows != null)
			{
				for( f_manufacturer row : rows)
				{
					String name = row.getName();
					
					setList.add(new listItemFav(row, name, 0, row.getFavorite()));
				}

				customRows = (List<f_manufacturer>) dbHelper.getDatabaseListFiltered(0, dbClass, "id", setId);
				if( customRows != null)
				{
					rows.addAll(customRows);
					
					for( f_manufacturer row : customRows)
					{
						String name = row.getName();
						
						if( name != null)
						{
							setList.add(new listItemFav(row, name, 1, row.getFavorite()));
						}
					}
					
					Collections.sort(setList);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}

	/**
	 * Returns plain names: both reads are merged into rows before filtering, so null names from
	 * either read are dropped, and the result is sorted ignoring case, for example b, A, c becomes
	 * A, b, c.
	 */
	public static <T> List<String> getSet(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<String> setList = new ArrayList<String>();
		try
		{
			List<set> rows = (List<set>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
			
			if( rows != null)
			{
				rows.addAll((List<set>) dbHelper.getDatabaseListFiltered(0, dbClass, "id", setId));
				
				for( set row : rows)
				{
					String name = row.getName();
					
					if( name != null)
					{
						setList.add(name);
					}
				}
				
				Collections.sort(setList, new Comparator<String>()
				{
					public int compare(String lhs, String rhs) 
				    {
				        return lhs.compareToIgnoreCase(rhs);
				    }
				});
			}
			else 
			{
				// A null first read is turned into an exception so it gets printed; the caller
				// still receives the empty list.
				throw new SQLException("table not found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    
		return setList;
	}

	/**
	 * Reads only favorites for applicationId, with no second read under id 0 and no sort, so names
	 * keep the order the helper returns.
	 */
	public static <T> List<String> getSetFavorites(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<String> setList = new ArrayList<String>();
		
		try
		{
			List<f_set> rows = (List<f_set>) dbHelper.getDatabaseListFavorites(applicationId, dbClass, "id", setId);
	
			if( rows != null)
			{
				for( f_set row : rows)
				{
					String name = row.getName();
					
					if( name != null)
					{
						setList.add(name);
					}
				}
			}
			else 
			{
				throw new SQLException("table not found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}

	/**
	 * rows is reassigned before the null check. So a null from the helper is returned as null,
	 * while an exception from the helper returns the initial empty list.
	 */
	public static <T> List<f_set> getSetFavoritesRaw(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<f_set> rows = new ArrayList<f_set>();
		
		try
		{
			rows = (List<f_set>) dbHelper.getDatabaseListFavorites(applicationId, dbClass, "id", setId);
			
			if( rows == null)
			{
				throw new SQLException("table not found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return rows;
	}

	/**
	 * Same contract as getSetFavoritesRaw, typed for manufacturer favorites.
	 */
	public static <T> List<f_manufacturer> getSetFavoritesRawManufacturer(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<f_manufacturer> rows = new ArrayList<f_manufacturer>();
		
		try
		{
			rows = (List<f_manufacturer>) dbHelper.getDatabaseListFavorites(applicationId, dbClass, "id", setId);
			
			if( rows == null)
			{
				throw new SQLException("table not found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return rows;
	}

	/**
	 * Linear scan that returns the category of the first locationset whose name equals itemName
	 * exactly; an empty string, not null, means there was no match or the list was null.
	 */
	public static String getItemCategory(List<locationset> locationSets, String itemName) 
	{
		if (locationSets != null)
		{
			for( locationset aset : locationSets)
			{
				if (aset.getName() != null)
				{
					if (aset.getName().equals(itemName))
						return aset.getCategory();
				}
			}
		}
		return "";
	}

	/**
	 * Keeps first-seen order: categories X, Y, X give [X, Y]. A null category is added once, since
	 * ArrayList.contains accepts null.
	 */
	public static List<String> getLocationSetDistinctCategorys(List<locationset> locationSets) 
	{
		List<String> categorys = new ArrayList<String>();
		
		if (locationSets != null)
		{
			for( locationset aset : locationSets)
			{
				if (categorys.contains(aset.getCategory()) == false)
				{
					categorys.add(aset.getCategory());
				}
			}
		}
		
		return categorys;
	}
	
	/**
	 * Sets with a null category are skipped, so a null category argument matches nothing; the
	 * names of matching sets are added even when null.
	 */
	public static List<String> getLocationSetListByCategory(List<locationset> locationSets, String category) 
	{
		List<String> setNames = new ArrayList<String>();
		
		if (locationSets != null)
		{
			for( locationset aset : locationSets)
			{
				if (aset.getCategory() != null)
				{
					if (aset.getCategory().equals(category))
						setNames.add(aset.getName());
				}
			}
		}
		
		return setNames;
	}	
	
	/**
	 * Same filter as getLocationSetListByCategory, but it matches each set's list field against
	 * list.
	 */
	public static List<String> getLocationSetListByListNumber(List<locationset> locationSets, String list) 
	{
		List<String> setNames = new ArrayList<String>();
		
		if (locationSets != null)
		{
			for( locationset aset : locationSets)
			{
				if (aset.getList() != null)
				{
					if (aset.getList().equals(list))
						setNames.add(aset.getName());
				}
			}
		}
		
		return setNames;
	}	
	
	/**
	 * Favorites are filtered by locationsetid, category and list inside the helper; a null from
	 * the helper is returned as null, while an exception leaves the initial empty list.
	 */
	public static <T> List<f_set> getLocationSetFavoritesRaw(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId, String category, String list) 
	{
		List<f_set> rows = new ArrayList<f_set>();
		
		try
		{
			rows = (List<f_set>) dbHelper.getDatabaseListLocationSetFavorites(applicationId, dbClass, "locationsetid", setId, category, list);
			
			if( rows == null)
			{
				throw new SQLException("table not found");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return rows;
	}

	/**
	 * setId filters "locationsetid" and category filters "id". Both reads are ordered by
	 * sortorder, and the result is not re-sorted, so that order is kept.
	 */
	public static <T> List<listItemFav> getLocationSetIntoListItemFav(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId, String category) 
	{
		List<listItemFav> setList = new ArrayList<listItemFav>();
		
		try
		{
			// One map drives both reads, so the second pass uses exactly the same filters.
			HashMap<String,Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("locationsetid", setId);
			fieldValues.put("id", category);
			
			List<f_set> rows = (List<f_set>) dbHelper.getDatabaseListMultiFilteredAndOrderBy(applicationId, dbClass, fieldValues, "sortorder", true);
			List<f_set> customRows = null;

			if( rows != null)
			{
				for( f_set row : rows)
				{
					String name = row.getName();
					
					setList.add(new listItemFav(row, name, 0, row.getFavorite()));
				}

				customRows = (List<f_set>) dbHelper.getDatabaseListMultiFilteredAndOrderBy(0, dbClass, fieldValues, "sortorder", true);
				if( customRows != null)
				{
					rows.addAll(customRows);
					
					for( f_set row : customRows)
					{
						String name = row.getName();
						
						if( name != null)
						{
							setList.add(new listItemFav(row, name, 1, row.getFavorite()));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return setList;
	}

	/**
	 * There is no try block here, so anything the helper throws reaches the caller; each row
	 * contributes its value field rather than a name, and null values are dropped.
	 */
	public static <T> List<String> getLookup(GenericDBHelper dbHelper, int applicationId, Class<T> dbClass, String setId) 
	{
		List<lookup> rows = (List<lookup>) dbHelper.getDatabaseListFiltered(applicationId, dbClass, "id", setId);
		List<String> setList = new ArrayList<String>();

		if( rows != null)
		{
			for( lookup row : rows)
			{
				String name = row.getValue();
				
				if( name != null)
				{
					setList.add(name);
				}
			}
		}
		
		return setList;
	}
	
	/**
	 * Returns null when the group table is missing or no row has this groupid, and otherwise the
	 * first matching row. The String parameter named group does not hide the entity type, so
	 * group.class still refers to the class.
	 */
	public static group getGroupCommand(ScanDBHelper dbHelper, int applicationId, String group) 
	{
		if (!dbHelper.tableExists(group.class))
		{
			return null;
		}
		List<group> rows = (List<group>) dbHelper.getDatabaseListFiltered(applicationId, group.class, "groupid", group);
		if (rows != null)
		{
			if (rows.size() > 0)
				return rows.get(0);
		}
		return null;
	}

	public static boolean tableExists(GenericDBHelper dbHelper, String tag)
	{
		try
		{
			// queryraw gives the raw query a dao to run through the GenericDBHelper

			GenericRawResults<String[]> rawResults; 		
			String sqlString = "SELECT name FROM sqlite_master WHERE type='table' AND name='%s'";
			// Doubling single quotes keeps tag inside the quoted SQL literal: a tag of o'x is sent
			// as 'o''x'.
			String safeTag = (tag == null) ? null : tag.replace("'", "''");
			rawResults =
					dbHelper.queryRaw(queryraw.class, 
							String.format(sqlString, safeTag));
	
			// Any returned row means sqlite_master lists a table with exactly that name; no rows,
			// or an SQLException, give false.
			if( rawResults != null)
			{
				if ( rawResults.getResults().size() > 0)
				{
					return true; 
				}
			}
			
		}
		catch( SQLException ex)
		{
			Log.e(TAG, "" + ex.getMessage());
		}
		
		return false;
	}

}
