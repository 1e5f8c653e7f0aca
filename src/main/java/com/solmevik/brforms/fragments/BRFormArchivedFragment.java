/*
 * Shows inspections marked deleted as an archived list and passes taps on to the hosting activity.
 * getFormItems runs a raw join of InspectionMainRecords with Forms and rebuilds the static
 * ListArchiveInspectionContent store, whose ITEM_DISPLAY_MAP feeds the SimpleAdapter; refreshList
 * repeats this on every onResume and notifies the adapter. Click handlers index
 * ListArchiveInspectionContent.ITEMS by list position, so that list and the display map must stay
 * in the same order. The hosting activity must implement OnFragmentInteractionListener or
 * attaching throws.
 */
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
import com.solmevik.brforms.data.ListArchiveInspectionContent;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.brforms.db.queryraw;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

public class BRFormArchivedFragment extends Fragment implements AbsListView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "BRFormArchived";
    private String mParam1;
    private String mParam2;

    private ListAdapter mAdapter;

    /**
     * The instance newInstance handed out last, until that instance is destroyed.
     */
    private static BRFormArchivedFragment mFormFragment = null;
    private OnFragmentInteractionListener mListener;

    private AbsListView mListView;
    static private final String TEXT1 = "text1";
    static private final String TEXT2 = "text2";

    public BRFormArchivedFragment() {
        // Required empty public constructor
    }

    /**
     * Creates InspectionMainRecords if needed so the join does not fail on a new database; Forms
     * is not created here, and a query error from it lands in the outer catch.
     */
    public static void getFormItems(Context context) {
        GenericDBHelper genericDBHelper = BRFormsDBHelper.createInstance(context);
        try {
            if (!genericDBHelper.tableExists(InspectionMainRecords.class))
                genericDBHelper.createTable(InspectionMainRecords.class);

            // Only inspections whose FormID and Version match a Forms row are listed, newest
            // StartDateTime first. Index order matters below: 0 deletedDate, 1 InspectionNumberID,
            // 2 FormID, 3 Version, 4 Title, 5 InspectionIdentifier, 10 FormTitle; columns 6 to 9
            // are not read here.
            String query = String.format(
                    "SELECT deletedDate,InspectionNumberID,InspectionMainRecords.FormID,InspectionMainRecords.Version,InspectionMainRecords.Title,InspectionIdentifier,Note,LinkBuildingID,InspectionLinkID,InspectionLinkAppID,Forms.Title as FormTitle FROM InspectionMainRecords,Forms"
                            + " where InspectionMainRecords.FormID=Forms.FormID AND InspectionMainRecords.Version=Forms.Version AND deleted='1' order by StartDateTime Desc");

            GenericRawResults<String[]> results = genericDBHelper.queryRaw(queryraw.class, query);
            if (results != null) {
                // Clearing happens before results are read, so an error in getResults leaves the
                // list empty, while a null results object keeps the old items.
                ListArchiveInspectionContent.removeAllItems();
                try {
                    List<String[]> queryStringResults = results.getResults();
                    if (queryStringResults.size() > 0) {
                        for (String[] stringResult : queryStringResults) {
                            // The id, FormID and Version columns must hold integers; a null or
                            // non-numeric value throws NumberFormatException, which neither catch
                            // handles.
                            ListArchiveInspectionContent.FormListItem inspectionItem = new ListArchiveInspectionContent.FormListItem(Integer.parseInt(stringResult[1]));
                            inspectionItem.deletedDate = CommonUtils.formatDateTimeToString(context, stringResult[0]);
                            inspectionItem.formID = Integer.parseInt(stringResult[2]);
                            inspectionItem.formVersion = Integer.parseInt(stringResult[3]);
                            inspectionItem.formInspectionTitle = stringResult[4];
                            inspectionItem.formInspectionIdentifier = stringResult[5];
                            // formName is the form's title from Forms, while formInspectionTitle
                            // is the inspection's own Title.
                            inspectionItem.formName = stringResult[10];

                            ListArchiveInspectionContent.addItem(inspectionItem);
                            Log.d(TAG, inspectionItem.toString());
                        }
                    }

                } catch (SQLException e) {
                    Log.e("getFormItems", "" + e.getMessage());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static BRFormArchivedFragment newInstance(String param1, String param2) {
        // Each call makes a new instance, so a replace shows a freshly queried list and no
        // instance already added is handed new arguments.
        mFormFragment = new BRFormArchivedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        mFormFragment.setArguments(args);
        return mFormFragment;
    }

    private void setFragmentAdapter() {
        String[] from = new String[]{TEXT1, TEXT2};
        // Binds the TEXT1 and TEXT2 keys of each map entry to text1 and text2 in
        // item_send_inspection; the adapter holds the list itself, so refreshed contents appear
        // after notifyDataSetChanged.
        mAdapter = new SimpleAdapter(getActivity(), ListArchiveInspectionContent.ITEM_DISPLAY_MAP, R.layout.item_send_inspection, from, new int[]{R.id.text1, R.id.text2});
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time rather than at the first click, and is rethrown naming
            // the activity.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brformitem_archived_list, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);

        ((AdapterView<ListAdapter>) mListView).setOnItemClickListener(this);
        ((AdapterView<ListAdapter>) mListView).setOnItemLongClickListener(this);
        // One row can be highlighted at a time; refreshList clears it.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Set the view shown when the list is empty
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        if (emptyView != null) {
            mListView.setEmptyView(emptyView);
        }

        // Needs mListView, so it can only run after the view lookup above.
        setFragmentAdapter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the static field still points here, so a newer instance from
        // newInstance keeps its reference.
        if (mFormFragment == this)
            mFormFragment = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, clicks arriving after detach do nothing.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteractionClick(
                    ListArchiveInspectionContent.ITEMS.get(position).formID,
                    ListArchiveInspectionContent.ITEMS.get(position).formVersion,
                    ListArchiveInspectionContent.ITEMS.get(position).inspectionId,
                    ListArchiveInspectionContent.ITEMS.get(position).formName,
                    ListArchiveInspectionContent.ITEMS.get(position).formInspectionTitle
            );
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            mListener.onFragmentInteractionLongClick(
                    ListArchiveInspectionContent.ITEMS.get(position).inspectionId,
                    ListArchiveInspectionContent.ITEMS.get(position).formName,
                    ListArchiveInspectionContent.ITEMS.get(position).formInspectionTitle,
                    ListArchiveInspectionContent.ITEMS.get(position).formInspectionIdentifier
            );
        }
        // Returning false leaves the press unconsumed, so the list may also handle it as a normal
        // click.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reruns the query each time the fragment returns to the foreground, so items archived
        // meanwhile appear.
        refreshList();
    }

    public void refreshList() {
        getFormItems(getActivity());
        // The adapter is null until onCreateView has run.
        if (mAdapter != null)
            ((SimpleAdapter) mAdapter).notifyDataSetChanged();
        if (mListView != null) {
            // A highlighted position could point at a different item after the reload, so it is
            // dropped.
            mListView.clearChoices();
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the form id and version with the inspection id, enough to open that
         * inspection's form.
         */
        public void onFragmentInteractionClick(int formID, int formVersion, int inspectionId, String formName, String inspectionTitle);

        /**
         * Long clicks also pass the inspection identifier but no form id or version.
         */
        public void onFragmentInteractionLongClick(int inspectionId, String formName, String inspectionTitle, String inspectionIdentifier);
    }

}
