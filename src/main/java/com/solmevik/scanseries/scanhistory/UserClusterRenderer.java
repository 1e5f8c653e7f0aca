/*
 * Draws ScanHistoryMapActivity.BRItem markers on a GoogleMap through the maps utility library's
 * DefaultClusterRenderer. It decides whether to draw clusters from a shared flag on the activity's
 * companion object instead of from the size of each cluster.
 */
package com.solmevik.scanseries.scanhistory;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Renders map items as clusters depending on the current zoom state.
 */
public final class UserClusterRenderer extends DefaultClusterRenderer<ScanHistoryMapActivity.BRItem> {

    private final GoogleMap mMap;

    public UserClusterRenderer(Context context, GoogleMap map, ClusterManager<ScanHistoryMapActivity.BRItem> clusterManager) {
        super(context, map, clusterManager);
        mMap = map;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ScanHistoryMapActivity.BRItem> cluster) {
        return ScanHistoryMapActivity.Companion.getShouldCluster_zoom();
    }
}
