package com.solmevik.brforms.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.data.ListInspectionContent;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.brforms.db.queryraw;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class BRFormFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Fragment argument keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "BRFormFragment";

    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Fragment's Adapter
     */
    private ListAdapter mAdapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private static BRFormFragment mFormFragment = null;

    // Keys for ITEM_DISPLAY_MAP
    private static final String TEXT1 = "text1";
    private static final String TEXT2 = "text2";


    /**
     * Rebuilds the shared ListInspectionContent from InspectionMainRecords joined to Forms on both
     * FormID and Version, skipping rows whose deleted flag is '0'-other, newest StartDateTime
     * first.
     */
    static public void getFormItems(Context context)
    {
        GenericDBHelper dbh = BRFormsDBHelper.createInstance(context);
        try {
            // Creating the table first lets the query run on a fresh database instead of failing
            // on a missing table.
            if (!dbh.tableExists(InspectionMainRecords.class)){
                dbh.createTable(InspectionMainRecords.class);
            }

            GenericRawResults rawResultsItem;
            String sqlQueryItem = "SELECT InspectionNumberID," +
                    "InspectionMainRecords.FormID," +
                    "InspectionMainRecords.Version," +
                    "InspectionMainRecords.Title," +
                    "InspectionIdentifier," +
                    "Note," +
                    "LinkBuildingID," +
                    "InspectionLinkID," +
                    "InspectionLinkAppID," +
                    "Forms.Title as FormTitle " +
                    "FROM InspectionMainRecords,Forms where " +
                    "InspectionMainRecords.FormID=Forms.FormID AND " +
                    "InspectionMainRecords.Version=Forms.Version AND " +
                    "deleted='0' order by StartDateTime Desc";

            // Raw Query - we need to use custom class for this to work.
            rawResultsItem = dbh.queryRaw(queryraw.class, sqlQueryItem);

            if (rawResultsItem != null) {

                // The list is cleared only once a result object exists, so a null result leaves
                // the previous items on screen.
                ListInspectionContent.removeAllItems();

                try {

                    List<String[]> results = rawResultsItem.getResults();
                    if (results.size() > 0) {

                        for (String[] resultArray : results) {
                            // Each row has its own try so a row with a non-numeric ID is logged
                            // and skipped while the other rows are still added.
                            try {
                                // Indexes follow the SELECT column order: 0 InspectionNumberID, 1
                                // FormID, 2 Version, 3 Title, 4 InspectionIdentifier, 9 FormTitle;
                                // columns 5 to 8 are not read here, and reordering the SELECT
                                // means updating these indexes.
                                ListInspectionContent.FormListItem lItem = new ListInspectionContent.FormListItem(Integer.parseInt(resultArray[0]));
                                lItem.formID = Integer.parseInt(resultArray[1]);
                                lItem.formVersion = Integer.parseInt(resultArray[2]);
                                lItem.formInspectionTitle = resultArray[3];
                                lItem.formInspectionIdentifier = resultArray[4];
                                lItem.formName = resultArray[9];
                                ListInspectionContent.addItem(lItem);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                    }
                } catch (SQLException sqle) {
                    Log.e("getFormItems", "" + sqle.getMessage());

                }
            }

        }catch (SQLException ex) {
            ex.printStackTrace();
        }

    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteractionClick(int formID, int formVersion, int inspectionId, String formName, String formTitle);
        public void onFragmentInteractionLongClick(int inspectionId, String formName, String formTitle, String formInspectionIdentifier);
    }


    /**
     * Returns a new instance of this fragment with the given arguments.
     */
    public static BRFormFragment newInstance(String param1, String param2) {
        // Each call makes a new instance, so a replace shows a freshly queried list and no
        // instance already added is handed new arguments.
        mFormFragment = new BRFormFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        mFormFragment.setArguments(args);

        return mFormFragment;
    }

    private void setFragmentAdapter()
    {
        // TEXT1 and TEXT2 are the keys read from each ITEM_DISPLAY_MAP entry; they pair by
        // position with R.id.text1 and R.id.text2.
        String[] from = {TEXT1, TEXT2};
        int[] to = {R.id.text1, R.id.text2};
        // initialize the simple adapter
        mAdapter = new SimpleAdapter(
                getActivity(),
                ListInspectionContent.ITEM_DISPLAY_MAP,
                R.layout.item_form_list_form,
                from,
                to
        );

        // Set the adapter
        ((AdapterView<ListAdapter>) mListView).setAdapter(((SimpleAdapter) mAdapter));
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BRFormFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; the cast failure is rethrown with a
            // message naming the activity.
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brformitem_form_list, container, false);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        ((AdapterView<ListAdapter>) mListView).setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // Set the list empty view
        mListView.setEmptyView(view.findViewById(android.R.id.empty));

        setFragmentAdapter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFormFragment == this)
            mFormFragment = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows ITEM_DISPLAY_MAP but the click reads ITEMS at the same position, so
        // both collections must stay in the same order and length.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.

            mListener.onFragmentInteractionClick(ListInspectionContent.ITEMS.get(position).formID,
                    ListInspectionContent.ITEMS.get(position).formVersion,
                    ListInspectionContent.ITEMS.get(position).inspectionId,
                    ListInspectionContent.ITEMS.get(position).formName,
                    ListInspectionContent.ITEMS.get(position).formInspectionTitle);


        }
    }


    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {

        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.

            mListener.onFragmentInteractionLongClick(ListInspectionContent.ITEMS.get(position).inspectionId,
                    ListInspectionContent.ITEMS.get(position).formName,
                    ListInspectionContent.ITEMS.get(position).formInspectionTitle,
                    ListInspectionContent.ITEMS.get(position).formInspectionIdentifier);


        }


        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up inspections added or changed while another screen was
        // in front.
        refreshList();
    }

    /**
     * Refresh list.
     */
    public void refreshList() {
        // The adapter keeps the ITEM_DISPLAY_MAP collection it was built with, so the refill must
        // change that collection in place for notifyDataSetChanged to show it.
        getFormItems(getActivity());
        ((SimpleAdapter) mAdapter).notifyDataSetChanged();
    }


    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // Only valid after onCreateView; before that mListView is null.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }


}
