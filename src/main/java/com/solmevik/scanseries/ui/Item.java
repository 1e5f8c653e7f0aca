package com.solmevik.scanseries.ui;

/**
 List entry that may be a section header.
 */
interface Item {
    /**
     * True when this entry is a section header.
     */
    boolean isSection();
    String getTitle();
}
