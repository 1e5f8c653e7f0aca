package com.solmevik.scanseries.db;

/**
 * Abstract BRDataTable base that obliges subclasses to expose a name through getName and setName.
 */
public abstract class set extends BRDataTable {

	public set() {
	}
	
	public abstract String getName();
    public abstract void setName(String name);

}
