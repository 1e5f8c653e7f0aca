package com.solmevik.brforms.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class BRListHelperFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "BRListHelperFragment";

    /**
     * Fragment argument keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Fragment's Adapter
     */
    private ListAdapter mAdapter;

    private ArrayList<String> itemList;

    private String selectedValue;

    private OnFragmentInteractionListener mListener;

    /**
     * One instance is shared by every newInstance call until that instance is destroyed.
     */
    private static BRListHelperFragment mFormFragment = null;

    /**
     * Returns the shared instance of this fragment with the given item list
     * and selected value.
     */
    public static BRListHelperFragment newInstance(ArrayList<String> itemList, String selectedValue) {
        // Reuses the shared instance and overwrites its arguments with the new list and selected
        // value.
        if (mFormFragment == null)
            mFormFragment = new BRListHelperFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PARAM1, itemList);
        args.putString(ARG_PARAM2, selectedValue);
        mFormFragment.setArguments(args);

        return mFormFragment;
    }

    /**
     * ArrayAdapter wraps itemList directly, so the list shown and the list read in onItemClick are
     * the same object.
     */
    private void setFragmentAdapter()
    {

        // initialize the array adapter
        mAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                itemList
        );

        // Set the adapter
        ((AdapterView<ListAdapter>) mListView).setAdapter(((ArrayAdapter) mAdapter));
    }



    /**
     * Runs after onCreateView, so mListView is already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty selectedValue leaves the list unscrolled; otherwise the first equal item
        // is used.
        if(selectedValue != null && selectedValue.length() > 0 ) {
            int pos = (-1);
            int i = 0;
            for(String item:itemList){
                if (item.equals(selectedValue)) {
                    pos = i;
                    break;
                }
                i = i + 1;
            }
            // pos stays -1 when no item matches, and the selection is then left alone.
            if (pos > (-1)) mListView.setSelection(pos);
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */

    public BRListHelperFragment() {
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteractionClick( String selectedValue );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; the cast failure is
            // rethrown with the activity named in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments itemList and selectedValue stay null.
            itemList = getArguments().getStringArrayList(ARG_PARAM1);
            selectedValue = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listhelper_list, container, false);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        ((AdapterView<ListAdapter>) mListView).setOnItemClickListener(this);

        // Set the list empty view
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        setFragmentAdapter();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFormFragment == this)
            mFormFragment = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is null after onDetach, so clicks then are ignored.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.

            mListener.onFragmentInteractionClick(itemList.get(position));


        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Only valid after onCreateView has set mListView.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }


}
