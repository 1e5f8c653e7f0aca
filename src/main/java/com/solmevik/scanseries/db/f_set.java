/*
 * Abstract contract for location-set rows: a favorite flag and a name, each readable and writable.
 */
package com.solmevik.scanseries.db;

public abstract class f_set extends BRDataTable {

	public abstract boolean getFavorite();
	
	public abstract String getName();

	public abstract void setFavorite(boolean favorite);
	
	public abstract void setName(String name);

}
