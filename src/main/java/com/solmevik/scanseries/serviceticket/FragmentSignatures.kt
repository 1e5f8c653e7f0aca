/*
 * Shows the technician and contact signatures of one service ticket and lets the user edit the
 * signer names. Both records are read from the database through the host
 * ServiceTicketSignaturesActivity's dbInspectHelper, filtered by ticket id and a type string, and
 * kept in currentServiceSignature and currentContactSignature. Each non-empty keystroke in a name
 * field writes the kept record back to the database. A tap on a signature area passes control to
 * the activity's editSignatures with the matching type. refreshSignatures rebuilds the display
 * from the database and uses the view binding, so it can only run after onCreateView.
 */
package com.solmevik.scanseries.serviceticket

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.solmevik.brforms.util.SignatureView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRFragmentX
import com.solmevik.scanseries.databinding.FragmentSignaturesBinding
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature
import com.solmevik.scanseries.util.CommonUtils

import java.util.Date

class FragmentSignatures : BRFragmentX() {
        private var _binding: FragmentSignaturesBinding? = null
    /**
     * Non-null only after onCreateView has inflated the layout; reading it before then throws.
     */
    private val binding get() = _binding!!

    /**
     * Technician row that the technician name field writes to; replaced on each refreshSignatures
     * call and null when the ticket has no technician row.
     */
    var currentServiceSignature : ServiceTicketSignature? = null
    var currentContactSignature : ServiceTicketSignature? = null

    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View {
            // Inflate the layout for this fragment
            _binding = FragmentSignaturesBinding.inflate(inflater, container, false)
            return binding.root
            }

            /**
             * Clears whatever the container held and adds a read-only SignatureView drawn from the
             * stored bytes, sized to fill the container. It then sets the container to half
             * opacity.
             */
            private fun setSignatureImage(container : LinearLayout, signatureBytes: ByteArray) {
                val brSignatureView = SignatureView(activity, null, null)
                brSignatureView.setBackgroundColor(Color.WHITE)
                brSignatureView.setIsReadOnly(true)
                brSignatureView.setByteArrayImage(signatureBytes)

                container.removeAllViews()
                container.addView(brSignatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                container.alpha = 0.5f
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resolved once here and captured by both text listeners; when the host is a different
        // activity, signatures are not loaded and name edits are not stored.
        val parentActivity = activity as? ServiceTicketSignaturesActivity
        val editTechName = view.findViewById<EditText>(R.id.editTechName)
        val editContactName = view.findViewById<EditText>(R.id.editContactName)

        if (parentActivity != null) {
            refreshSignatures(parentActivity)
        }

        editTechName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field is never written, so clearing the name leaves the previous name
                // in the database; every other keystroke stores the whole row again.
                if (s.toString().length > 0) {
                    currentServiceSignature?.name = s.toString()
                    parentActivity?.dbInspectHelper?.let{
                        it.updateSingleDatabaseRow(
                            ServiceTicketSignature::class.java,
                            currentServiceSignature)
                    }
                }
            }
        })

        // Same rule as the technician listener, applied to the contact record.
        editContactName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().length > 0) {
                    currentContactSignature?.name = s.toString()
                    parentActivity?.dbInspectHelper?.let{
                        it.updateSingleDatabaseRow(
                            ServiceTicketSignature::class.java,
                            currentContactSignature)
                    }
                }
            }
        })

        // Passes the same type string that refreshSignatures uses to look up the contact record.
        view.findViewById<LinearLayout>(R.id.llSignatureContact).setOnClickListener{
            val act = (activity as? ServiceTicketSignaturesActivity)
            act?.editSignatures("contact")
        }

            view.findViewById<LinearLayout>(R.id.llSignatureTech).setOnClickListener{
                val act = (activity as? ServiceTicketSignaturesActivity)
                act?.editSignatures("technician")
            }
        }

         /**
          * Handles each type in turn. A record with signature bytes gets its image, signed date
          * and name shown. A record without bytes shows the not-signed text. When no record
          * exists, that row's views keep their current content.
          */
         fun refreshSignatures(parentActivity: ServiceTicketSignaturesActivity) {
            currentServiceSignature = getCurrentServiceSignature("technician", parentActivity.serviceTicketId)
            if (currentServiceSignature != null) {
                if (currentServiceSignature!!.signature != null) {
                    setSignatureImage(binding.llSignatureTech, currentServiceSignature!!.signature!!)
                    // The date is reduced to milliseconds through .time, so
                    // setSignatureDateTextTech can test it against zero and format it again.
                    val currentSignatureDate = CommonUtils.formatDateTime(parentActivity, currentServiceSignature!!.datesigned).time

                    setSignatureDateTextTech(currentSignatureDate)
                    binding.editTechName.setText(currentServiceSignature!!.name)
                }
                else{
                    setSignatureDateTextTech(0)
                }
            }
            currentContactSignature = getCurrentServiceSignature("contact", parentActivity.serviceTicketId)
            if (currentContactSignature != null) {
                if (currentContactSignature!!.signature != null) {
                    setSignatureImage(binding.llSignatureContact, currentContactSignature!!.signature!!)
                    val currentSignatureDate = CommonUtils.formatDateTime(parentActivity, currentContactSignature!!.datesigned).time
                    setSignatureDateTextContact(currentSignatureDate)
                    binding.editContactName.setText(currentContactSignature?.name)
                }
                else{
                    setSignatureDateTextContact(0)
                }
            }
        }

        // Getter to return Signatures for current serviceticketid and type
        protected fun getCurrentServiceSignature(type: String, serviceticketid: Int): ServiceTicketSignature? {
            // Only the first matching row is used: an empty result returns null, and any further
            // matches are ignored.
            var currentRecord: ServiceTicketSignature? = null
            val filters: HashMap<String, Any> = HashMap()
            filters["serviceticketid"] = serviceticketid
            filters["type"] = type

            val resultList = (activity as? ServiceTicketSignaturesActivity)?.dbInspectHelper?.getDatabaseListMultiFilteredNoAppId(
                ServiceTicketSignature::class.java,
                filters) as List<ServiceTicketSignature>

            if (resultList.size > 0) {
                currentRecord = resultList[0]
            }

            return currentRecord
        }

        @SuppressLint("SetTextI18n")
        fun setSignatureDateTextContact(lastSignatureDate: Long)
        {
            // Any value above zero counts as a signing time; 0, which refreshSignatures passes for
            // a record without signature bytes, shows the not-signed text, and so does a negative
            // value.
            if(lastSignatureDate > 0L){
                binding.tvSignatureDateContact.setText(resources.getText(R.string.signed).toString() + " " + CommonUtils.formatDateTime(context, Date(lastSignatureDate)))
            }
            else{
                binding.tvSignatureDateContact.setText(resources.getText(R.string.notsigned).toString())
            }
        }

        @SuppressLint("SetTextI18n")
        fun setSignatureDateTextTech(lastSignatureDate: Long)
        {
            // Same rule as setSignatureDateTextContact, applied to the technician date view.
            if(lastSignatureDate > 0L){
                binding.tvSignatureDateTech.setText(resources.getText(R.string.signed).toString() + " " + CommonUtils.formatDateTime(context, Date(lastSignatureDate)))
            }
            else{
                binding.tvSignatureDateTech.setText(resources.getText(R.string.notsigned).toString())
            }
        }

}
