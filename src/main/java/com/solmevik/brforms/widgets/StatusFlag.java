/*
 * Pairs a drawable resource id for an icon with the title shown beside it.
 */
package com.solmevik.brforms.widgets;

public class StatusFlag {
    public int icon;
    public String title;

    public StatusFlag(){}

    public StatusFlag(int icon, String title){
        super();
        this.icon = icon;
        this.title = title;
    }
}
