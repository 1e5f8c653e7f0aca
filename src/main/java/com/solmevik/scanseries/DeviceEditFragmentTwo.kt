/*
 * Works like the attribute list fragment, but for DeviceEditActivityTwo, the same activity whose
 * fields DeviceEditDateSetListener updates. onAttach makes sure the host implements this file's
 * own OnListFragmentInteractionListener and hands it to a DeviceAttributeRecyclerViewAdapterTwo.
 * onCreateView gives that adapter the activity's listDeviceAttributes object. After the activity
 * edits those attributes, it must call refreshAdapter for the rows to show the change. Build
 * instances with newInstance so the column count arrives through the arguments.
 */
package com.solmevik.scanseries

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.db.attribute

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [DeviceEditFragmentTwo.OnListFragmentInteractionListener] interface.
 */
class DeviceEditFragmentTwo : Fragment() {
    /**
     * Read from the arguments in onCreate. Nothing in this class uses it to arrange the list.
     */
    private var mColumnCount = 1
    private var mListener: OnListFragmentInteractionListener? = null
    /**
     * Null until onCreateView runs with a RecyclerView root, and refreshAdapter is a no-op until
     * then.
     */
    private var deviceEditAdapter: DeviceAttributeRecyclerViewAdapterTwo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // A bundle without the key yields 0 here, not the default of 1.
            mColumnCount = requireArguments().getInt(ARG_COLUMN_COUNT)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the inflated root is not a RecyclerView, the view is returned with no adapter and no
        // dividers.
        val view = inflater.inflate(R.layout.fragment_attribute_list, container, false)
        // Set the adapter
        if (view is RecyclerView) {
            // The host must be DeviceEditActivityTwo. Any other context makes this cast throw.
            val context = view.getContext() as DeviceEditActivityTwo
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // Throws through !! when the drawable resource resolves to null.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividermaintenancedevicelist)!!)
            view.addItemDecoration(dividerItemDecoration)
            // Up to 15 off-screen row views stay bound, so returning to them needs no rebind.
            view.setItemViewCacheSize(15)
            val attributes =context.listDeviceAttributes
            // The listener assigned in onAttach is already set, because attach precedes view
            // creation.
            deviceEditAdapter = DeviceAttributeRecyclerViewAdapterTwo(attributes, mListener)
            view .adapter = deviceEditAdapter
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface stops the fragment at attach with a RuntimeException.
        if (context is OnListFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    fun refreshAdapter() {
        // Redraws all rows, since the attribute list is shared and changed in place by the
        // activity.
        deviceEditAdapter?.notifyDataSetChanged()
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: attribute, view:View)
        fun onListFragmentSaveAttribute(item: attribute)
    }

    companion object {

        private val ARG_COLUMN_COUNT = "column-count"

        /**
         * The column count is stored in arguments, so it is restored when the system recreates the
         * fragment.
         */
        fun newInstance(columnCount: Int): DeviceEditFragmentTwo {
            val fragment = DeviceEditFragmentTwo()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, columnCount)
            fragment.arguments = args
            return fragment
        }
    }
}
