/*
 * Shows the stored service material rows in a vertical list and passes a tapped row to the hosting
 * activity. newInstance packs the application type, session id and app id into arguments, and
 * onCreate unpacks them. onCreateView then reads every material row from the local database into
 * the shared ServiceMaterialItemListContent and binds an adapter over its ITEMS. The host activity
 * must implement OnListFragmentInteractionListener, and the reference is held from onAttach to
 * onDetach.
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
import com.solmevik.scanseries.serviceticket.adapters.MyServiceMaterialRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceMaterialItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

class ServiceMaterialFragment : Fragment() {

    /**
     * Callback the host activity implements to receive the ServiceMaterial the user picked from
     * the list.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item : ServiceMaterial)
    }

    private var jsessionid : String = ""
    private var applicationType = "SafetyScan"
    private var appId : Int = 0
    protected var listener: OnListFragmentInteractionListener? = null
    /**
     * Set in onCreateView and null until the view has been built, so getAdapter returns null
     * before then.
     */
    private var materialAdapter : MyServiceMaterialRecyclerViewAdapter? = null

    companion object {

        const val APP_TYPE = "servicematerial.applicationtype"
        const val JSESSIONID = "servicematerial.jsessionid"
        const val APP_ID = "servicematerial.appid"


        @JvmStatic
        fun newInstance(appId : Int, applicationType: String, jsessionid: String): ServiceMaterialFragment {
            val fragment = ServiceMaterialFragment()
            val args = Bundle()
            args.putString(JSESSIONID, jsessionid)
            args.putString(APP_TYPE, applicationType)
            args.putInt(APP_ID, appId)

            fragment.arguments = args
            return fragment
        }


    }

    /**
     * Reads all material rows regardless of app id; when the table does not exist yet it creates
     * it and returns an empty list, so a first run shows an empty list rather than failing.
     */
    fun getServiceMaterialItems() : List<ServiceMaterial> {
        val db = GenericDBHelper.createInspectInstance(context, applicationType)
        val exists = db.tableExists(ServiceMaterial::class.java)

        return if (exists) {
            db.getDatabaseListNoAppId(ServiceMaterial::class.java)
        } else {
            db.createTable(ServiceMaterial::class.java)
            return ArrayList<ServiceMaterial>()
        }
    }

    fun getAdapter() : MyServiceMaterialRecyclerViewAdapter? {
        return materialAdapter
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host cannot receive item taps.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key makes getString return null, which toString turns into the text "null"
            // instead of keeping the default.
            jsessionid = it.getString(JSESSIONID).toString()
            applicationType = it.getString(APP_TYPE).toString()
            appId = it.getInt(APP_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_servicematerial_list, container, false)

        // The list is configured only when the layout's root is itself a RecyclerView; otherwise
        // the view is returned unbound and no adapter is created.
        if (view is RecyclerView) {
            with(view) {
                val divider = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
                val dividerDrawable = ContextCompat.getDrawable(view.context, R.drawable.dividermaintenancedevicelist)
                divider.setDrawable(dividerDrawable!!)
                view.addItemDecoration(divider)

                layoutManager = LinearLayoutManager(context)
                // The item list lives outside this fragment, so it is emptied first; without this,
                // rebuilding the view would append every row a second time.
                ServiceMaterialItemListContent.removeAllItems()
                val materials =  getServiceMaterialItems()

                materials?.let {
                    if (it.size > 0) {
                        for(material in it) {
                            ServiceMaterialItemListContent.addItem(material)
                        }
                    }
                }

                materialAdapter = MyServiceMaterialRecyclerViewAdapter(ServiceMaterialItemListContent.ITEMS, listener)
                adapter = materialAdapter
            }
        }
        return view
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
