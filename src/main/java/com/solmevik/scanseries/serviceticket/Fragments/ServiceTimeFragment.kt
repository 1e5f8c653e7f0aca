/*
 * Shows every stored ServiceTime row in a RecyclerView, with no filter by ticket. newInstance puts
 * the app id, application type and session id into the arguments bundle, and onCreate reads them
 * back. onCreateView clears the shared ServiceTimeItemListContent list, fills it from the database
 * and builds the adapter on it. No refresh method exists here; callers reach the adapter through
 * the adapter property instead. The host must implement the OnListFragmentInteractionListener
 * nested in this class.
 */
package com.solmevik.scanseries.serviceticket.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTimeRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceTimeItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceTime

class ServiceTimeFragment : Fragment() {
    protected var listener: OnListFragmentInteractionListener? = null

    private var appId: Int = 0
    private var timeAdapter: MyServiceTimeRecyclerViewAdapter? = null
    private var applicationType = "SafetyScan"
    private var jsessionid = ""

    /**
     * Exposes the adapter built in onCreateView so outside code can reach it. It stays null until
     * that view has been created.
     */
    val adapter: MyServiceTimeRecyclerViewAdapter?
        get() = timeAdapter

    /**
     * Reads all ServiceTime rows on each access. Because it uses activity, it must be read while
     * the fragment is attached.
     */
    val serviceTimeItems: List<ServiceTime>
        get() {
            val helper = GenericDBHelper.createInspectInstance(activity, applicationType)

            return if (helper!!.tableExists(ServiceTime::class.java)) {
                helper.getDatabaseListNoAppId(ServiceTime::class.java)
            } else {
                // When the table does not exist yet, it is created and an empty list is returned;
                // later reads return the stored rows.
                helper.createTable(ServiceTime::class.java)
                ArrayList()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks this fragment's listener interface fails right away with
        // a RuntimeException.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle, appId stays 0 and applicationType keeps its SafetyScan
        // default.
        if (arguments != null) {
            jsessionid = arguments!!.getString(JSESSIONID).toString()
            applicationType = arguments!!.getString(APP_TYPE).toString()
            appId = arguments!!.getInt(APP_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_servicetime_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(
                            ContextCompat.getDrawable(context, R.drawable.dividermaintenancedevicelist)!!
                        )
                    })

                layoutManager = LinearLayoutManager(context)

                // The list lives on ServiceTimeItemListContent, not on the fragment, so it is
                // shared by all instances. Clearing it before loading keeps rows from being added
                // twice when the view is rebuilt.
                ServiceTimeItemListContent.removeAllItems()

                val items = serviceTimeItems

                if (items != null && items.size > 0) {
                    for (item in items) {
                        ServiceTimeItemListContent.addItem(item)
                    }
                }

                timeAdapter = MyServiceTimeRecyclerViewAdapter(
                    ServiceTimeItemListContent.ITEMS, listener)

                // Inside with(view), adapter resolves to the RecyclerView's own property, not to
                // the fragment's read-only adapter above.
                adapter = timeAdapter
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host activity once the fragment is detached.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnListFragmentInteractionListener {
        /**
         * Called with the ServiceTime row the user interacted with.
         */
        fun onListFragmentInteraction(item: ServiceTime)
    }

    companion object {
        const val JSESSIONID = "servicetime.jsessionid"
        const val APP_TYPE = "servicetime.applicationtype"
        const val APP_ID = "servicetime.appid"

        @JvmStatic
        fun newInstance(appId: Int, applicationType: String, jsessionid: String): ServiceTimeFragment {
            val fragment = ServiceTimeFragment()
            val args = Bundle()

            args.putString(JSESSIONID, jsessionid)
            args.putString(APP_TYPE, applicationType)
            args.putInt(APP_ID, appId)

            fragment.arguments = args

            return fragment
        }
    }
}
