/*
 * Concrete data binding for activity_login_bound. A static table maps each child's view id to a
 * slot index. The public constructor has mapBindings walk the tree into an 11-slot array, with
 * slot 0 as the root ConstraintLayout, and the private constructor passes slots 1 to 10 to the
 * base fields. No variables or observable fields are declared, so the dirty flag only marks a
 * pending initial pass, which executeBindings clears.
 */
package com.solmevik.scanseries.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.solmevik.scanseries.R;

public class ActivityLoginBoundBindingImpl extends ActivityLoginBoundBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each index chosen here must match the bindings[] index the private constructor reads for
        // the same field; for example, cancelLogin is slot 8 and is read from bindings[8].
        sViewsWithIds.put(R.id.toolbarLogin, 1);
        sViewsWithIds.put(R.id.guideline, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.usernameLogin, 4);
        sViewsWithIds.put(R.id.passwordLogin, 5);
        sViewsWithIds.put(R.id.showPassword, 6);
        sViewsWithIds.put(R.id.enableBiometrics, 7);
        sViewsWithIds.put(R.id.cancelLogin, 8);
        sViewsWithIds.put(R.id.loginLogin, 9);
        sViewsWithIds.put(R.id.successLogin, 10);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginBoundBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the array size: slot 0 for the root plus the ten ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBoundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument is the local field count, 0 because nothing observable is bound; the
        // toolbar slot is wrapped in MyToolbarBinding only when mapBindings found it, otherwise
        // toolbarLogin is null.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , bindings[1] != null ? MyToolbarBinding.bind((android.view.View) bindings[1]) : null
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can later find the binding from the
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because the layout declares no variables; 0x1 stands for
                // the one pending full pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means executeBindings has not run since the last invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is registered, so there is no change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same monitor that invalidateAll and hasPendingBindings use, so a
            // concurrent invalidate is not half-seen.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
