/*
 * ORMLite-mapped table whose only column is an int id, with no accessors.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class queryraw {

    @DatabaseField
    private int id;

    public queryraw(){

    }
	
}
