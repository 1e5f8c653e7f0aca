/*
 * Links two data-binding layouts, activity_enable_biometric_login and activity_login_bound, to
 * their binding classes. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a local constant for
 * the switch in getDataBinder. InnerLayoutIdLookup goes the other way, from a view's tag string to
 * the R.layout id. The root view's tag must be the exact "layout/<name>_0" string for a binding to
 * be created. collectDependencies adds the library's base-adapters mapper as the only dependency.
 */
package com.solmevik.scanseries;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.solmevik.scanseries.databinding.ActivityEnableBiometricLoginBindingImpl;
import com.solmevik.scanseries.databinding.ActivityLoginBoundBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local codes start at 1 because SparseIntArray.get returns 0 for unknown ids, which
     * getDataBinder reads as a layout it does not handle.
     */
    private static final int LAYOUT_ACTIVITYENABLEBIOMETRICLOGIN = 1;
    private static final int LAYOUT_ACTIVITYLOGINBOUND = 2;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.solmevik.scanseries.R.layout.activity_enable_biometric_login, LAYOUT_ACTIVITYENABLEBIOMETRICLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.solmevik.scanseries.R.layout.activity_login_bound, LAYOUT_ACTIVITYLOGINBOUND);
    }
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout id maps to 0, skips this block and returns null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYENABLEBIOMETRICLOGIN: {
                    // The tag must match exactly. Any other tag on one of these two layouts throws
                    // IllegalArgumentException instead of returning null.
                    if ("layout/activity_enable_biometric_login_0".equals(tag)) {
                        return new ActivityEnableBiometricLoginBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_enable_biometric_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGINBOUND: {
                    if ("layout/activity_login_bound_0".equals(tag)) {
                        return new ActivityLoginBoundBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_bound is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for a null tag or an unrecognised tag, and the R.layout id for either of the
        // two known tags.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-view form only checks that the first view has a tag. It returns null for every
        // layout, including the two known ones.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0, mapped to "_all", is known; SparseArray.get returns null for any other id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/activity_enable_biometric_login_0", com.solmevik.scanseries.R.layout.activity_enable_biometric_login);
            sKeys.put("layout/activity_login_bound_0", com.solmevik.scanseries.R.layout.activity_login_bound);
        }
    }
}
