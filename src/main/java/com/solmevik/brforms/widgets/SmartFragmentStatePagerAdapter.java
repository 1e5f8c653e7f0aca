package com.solmevik.brforms.widgets;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter that keeps track of the fragments currently instantiated,
 * so they can be looked up by position.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    //Sparse array to keep track of registered fragment in memory
    protected SparseArray<T> registeredFragments;
    protected View container;

    /**
     * Creates the registry through setFragmentCapacity, sized to the expected fragment count.
     */
    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager, int fragmentCapacity) {
        super(fragmentManager);
        this.setFragmentCapacity (fragmentCapacity);
    }

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.registeredFragments = new SparseArray<>();
    }

    // Unregister the fragment when the item is destroyed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the entry before the base class destroys the fragment, so lookups never return a
        // destroyed fragment.
        this.registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keeps the latest container passed in by the pager.
        this.container = container;

        T fragment = (T) super.instantiateItem(container, position);
        this.registeredFragments.put(position, fragment);
        return fragment;
    }

    // Get a registered fragment
    public T getRegisteredFragment(int position) {
        return this.registeredFragments.get(position);
    }

    /**
     * Provide a capacity for the sparse array used to for registering fragments
     * @param fragmentCapacity The initial capacity of the sparse array
     */
    public void setFragmentCapacity(int fragmentCapacity) {
        this.registeredFragments = new SparseArray<>(fragmentCapacity);
    }
}
