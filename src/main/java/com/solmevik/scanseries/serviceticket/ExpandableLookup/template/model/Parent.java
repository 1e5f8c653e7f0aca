package com.solmevik.scanseries.serviceticket.ExpandableLookup.template.model;

import java.util.List;

/**
 * A row of an expandable list that holds child rows.
 *
 * @param <C> the type of the children
 */
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
