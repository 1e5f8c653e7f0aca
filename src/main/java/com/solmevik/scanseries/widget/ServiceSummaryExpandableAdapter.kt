/*
 * Binds a two-level summary list of service results: each group is a ServiceSummaryHeaderInfo
 * whose name becomes a heading, and each child is one entry of that header's deviceList. Group
 * rows are colored green when the name contains the localized "passed" string and red otherwise.
 * Child rows are either sub-header rows, which show the trimmed device type plus bold column
 * labels, or data rows, which show translated type, service, comment and solution text plus a
 * count. Each bound row's text fields are hand-trimmed of characters at or below U+0020, and font
 * size is picked from the trimmed length. Comment and solution columns stay blank when
 * Scanner.isXM5() is true or the entry passed.
 */
package com.solmevik.scanseries.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.preference.PreferenceManager

import com.solmevik.scanseries.R
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.servicesummary.ServiceSummaryActivity

import java.util.ArrayList

/**
 * headerList is read by index on every call and is not copied, so a caller that changes it must
 * notify the list through the adapter before the next redraw.
 */
class ServiceSummaryExpandableAdapter(private val context: ServiceSummaryActivity, private val headerList: ArrayList<ServiceSummaryHeaderInfo>) : BaseExpandableListAdapter() {
    /**
     * Caches the five TextViews of a child row and lives in that row's tag; each field is nullable
     * because the row layout may lack the matching id.
     */
    class ViewHolder {
        var summaryService: TextView? = null
        var summaryComment: TextView? = null
        var summarySolution: TextView? = null
        var summaryInfo: TextView? = null
        var summaryCount: TextView? = null
    }

    override fun getGroup(groupPosition: Int): Any {
        return headerList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return headerList.size
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so an id only identifies a group
     * until the list changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Reuses givenView when offered, then sets the trimmed header name and a pass/fail background.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, givenView: View?, parent: ViewGroup?): View {
        var view = givenView
        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent means layout params on the root of work_summary_group
            // are not applied.
            view = inflater.inflate(R.layout.work_summary_group, null)
        }
        val headerItem = getGroup(groupPosition) as ServiceSummaryHeaderInfo
        val heading = view?.findViewById<View>(R.id.heading) as TextView?
        val name = headerItem.name
        // trim leading and trailing whitespace
        var startname = 0
        // Trim bounds start as the whole string; for an empty name end is -1, the loop never runs
        // and the result is "".
        val end = name.length-1
        var endname = end
        var started = false
        // Advances startname past leading characters at or below U+0020, then walks endname back
        // past trailing ones; for "  Pump A " (length 9) startname stops at 2, endname stops at 7
        // on 'A', and the result is "Pump A".
        while (startname <= endname) {
            val index = if (!started) startname else endname
            val match = name[index] <= '\u0020'
            if (!started) {
                if (!match) {
                    started = true

                } else {
                    startname = startname+1
                }
            } else {
                if (!match) break
                endname = endname-1
            }
        }
        // substring takes an exclusive end, so the last kept index is moved one past; an all-blank
        // name leaves startname one past endname and yields "".
        endname = endname+1
        heading?.text = name.substring(startIndex = startname, endIndex = endname)
        // The check runs on the untrimmed name and matches the "passed" text anywhere inside it,
        // in whatever language R.string.passed resolves to.
        if(headerItem.name.contains(context.getString(R.string.passed)))
        {
            view?.setBackgroundColor(Color.GREEN)
        }
        else
        {
            view?.setBackgroundColor(Color.RED)
        }
        // The view is never null here because a missing one was inflated above.
        return view!!
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Positions are not range-checked, so an out-of-range group or child index throws.
        return headerList[groupPosition].deviceList[childPosition]
    }

    /**
     * Child ids repeat across groups because only childPosition is used.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Binds one child row: a sub-header row when isHeader is set, otherwise a data row with
     * translated text and a count.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, givenView: View?, parent: ViewGroup?): View {
        var view = givenView
        val holder: ViewHolder
        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.work_summary_detail_row, null)
            holder = ViewHolder()
            // The holder is attached once at inflation so later reuse of this view can recover it
            // from the tag.
            view.tag = holder
        } else {
            // The cast relies on reused views having been inflated by this method with a
            // ViewHolder tag.
            holder = view.tag as ViewHolder
        }
        // All five views are looked up again on every bind and written back into the holder, so
        // the holder always matches the current view.
        val summaryInfo = view.findViewById<View>(R.id.summaryInfo) as TextView?
        val summaryService = view.findViewById<View>(R.id.summaryService) as TextView?
        val summaryComment = view.findViewById<View>(R.id.summaryComment) as TextView?
        val summarySolution = view.findViewById<View>(R.id.summarySolution) as TextView?
        val summaryCount = view.findViewById<View>(R.id.summaryCount) as TextView?
        holder.summaryInfo = summaryInfo
        holder.summaryCount = summaryCount
        holder.summarySolution = summarySolution
        holder.summaryService = summaryService
        holder.summaryComment = summaryComment
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display
        } else {
            context.windowManager.defaultDisplay
        }
        val currentInfo = getChild(groupPosition, childPosition) as ServiceSummaryDetailInfo
        // Sub-header rows set every column they use, so a recycled data row shows no stale values.
        if (currentInfo.isHeader) {
            // The header branch requires summaryInfo to exist in the row layout, or this throws.
            // The text appearance is reset on every bind because the view may be a recycled data
            // row that used the Small style.
            TextViewCompat.setTextAppearance(holder.summaryInfo!!, android.R.style.TextAppearance_DeviceDefault_Medium)
            // Same trim as in getGroupView, applied to the device type.
            var deviceTypeName = currentInfo.devicetype
            // trim leading and trailing whitespace
            var startDeviceTypeName = 0
            val endDeviceTypeStartIndex = deviceTypeName.length-1
            var endDeviceTypeName = endDeviceTypeStartIndex
            var startedDeviceTypeName = false
            while (startDeviceTypeName <= endDeviceTypeName) {
                val indexDeviceTypeName = if (!startedDeviceTypeName) startDeviceTypeName else endDeviceTypeName
                val matchDeviceTypeName = deviceTypeName[indexDeviceTypeName] <= '\u0020'
                if (!startedDeviceTypeName) {
                    if (!matchDeviceTypeName) {
                        startedDeviceTypeName = true

                    } else {
                        startDeviceTypeName = startDeviceTypeName+1
                    }
                } else {
                    if (!matchDeviceTypeName) break
                    endDeviceTypeName = endDeviceTypeName-1
                }
            }
            deviceTypeName = deviceTypeName.substring(startIndex = startDeviceTypeName, endIndex = endDeviceTypeName+1)
            holder.summaryInfo!!.text = deviceTypeName
            // Longer labels get a smaller size in sp: "Temperature sensors" has 19 characters,
            // above 17, so it gets 12; "Pump" gets 14.
            if(holder.summaryInfo!!.text.length>17)
            {
                holder.summaryInfo!!.textSize = 12F
            }
            else {
                holder.summaryInfo!!.textSize = 14F
            }

            val infoTypeface = holder.summaryInfo!!.typeface
            // Bold is applied on top of the current typeface family, which data rows later reset
            // to normal.
            holder.summaryInfo!!.setTypeface(infoTypeface, Typeface.BOLD)
            if (holder.summaryService != null) {
                val serviceTypeface = holder.summaryService!!.typeface
                holder.summaryService!!.setTypeface(serviceTypeface, Typeface.BOLD)
                holder.summaryService!!.visibility = View.VISIBLE
                // Visibility is only ever set to VISIBLE in this method, so columns are hidden by
                // empty text, not by GONE.
                holder.summaryService!!.text = context.getString(R.string.service)
            }
            if (holder.summaryComment != null) {
                val commentTypeface = holder.summaryComment!!.typeface
                holder.summaryComment!!.setTypeface(commentTypeface, Typeface.BOLD)
                // The Comment label is shown only on non-XM5 scanners for groups that did not
                // pass; otherwise the column text is cleared.
                if (!Scanner.isXM5()) {
                    if(!currentInfo.passed){
                        holder.summaryComment!!.visibility = View.VISIBLE
                        holder.summaryComment!!.text = context.getString(R.string.comment)
                    }
                    else {
                        holder.summaryComment!!.text = ""
                    }
                }
                else {
                    holder.summaryComment!!.text = ""
                }
            }
            if (holder.summarySolution != null) {
                val solutionTypeface = holder.summarySolution!!.typeface
                holder.summarySolution!!.setTypeface(solutionTypeface, Typeface.BOLD)
                // The Solution label follows the same rule as the Comment label.
                if (!Scanner.isXM5()) {
                    if(!currentInfo.passed){
                        holder.summarySolution!!.visibility = View.VISIBLE
                        holder.summarySolution!!.text = context.getString(R.string.solution)
                    }
                    else {
                        holder.summarySolution!!.text = ""
                    }
                }
                else{
                    holder.summarySolution!!.text = ""
                }
            }
            // Like summaryInfo, summaryCount is dereferenced with !! here, so the row layout must
            // contain it.
            holder.summaryCount!!.text = ""
        } else {
            // The language comes from default shared preferences, falling back to "en" when the
            // key is absent.
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val language = preferences.getString("preference_selected_language", "en")
            val translator = TranslationAttributeType
            var type = currentInfo.type
            // Nulls become "" so the translator and the trims below always receive a string.
            if (type == null) type = ""
            var service = currentInfo.service
            if (service == null) service = ""
            var comment = currentInfo.comment
            if (comment == null) comment = ""
            var solution = currentInfo.solution
            if (solution == null) solution = ""
            if (language != null) {
                // The translator is set up again for every data row bound.
                translator.setup(context, context.applicationId, context.applicationType, language)
                // All four fields are mapped through the translator for the activity's application
                // type; the displayed text is whatever these lookups return.
                type = translator.lookupAttributeTypeLanguageCurrent(context.applicationType, type)
                service = translator.lookupAttributeTypeLanguageCurrent(context.applicationType, service)
                comment = translator.lookupAttributeTypeLanguageCurrent(context.applicationType, comment)
                solution = translator.lookupAttributeTypeLanguageCurrent(context.applicationType, solution)
            }
            // Data rows use the Small style, undoing the Medium style a recycled sub-header row
            // may carry.
            TextViewCompat.setTextAppearance(holder.summaryInfo!!, android.R.style.TextAppearance_DeviceDefault_Small)
            // The summary text is built by the detail object from the already translated type,
            // then trimmed.
            var summaryInfoData = currentInfo.getSummaryInfo(context, type)
            // trim leading and trailing whitespace
            var startsummaryInfoData = 0
            val endsummaryInfoStartIndex = summaryInfoData.length-1
            var endsummaryInfo = endsummaryInfoStartIndex
            var summaryInfoStarted = false
            while (startsummaryInfoData <= endsummaryInfo) {
                val indexsummaryInfoData = if (!summaryInfoStarted) startsummaryInfoData else endsummaryInfo
                val matchsummaryInfoData = summaryInfoData[indexsummaryInfoData] <= '\u0020'
                if (!summaryInfoStarted) {
                    if (!matchsummaryInfoData) {
                        summaryInfoStarted = true

                    } else {
                        startsummaryInfoData = startsummaryInfoData+1
                    }
                } else {
                    if (!matchsummaryInfoData) break
                    endsummaryInfo = endsummaryInfo-1
                }
            }
            summaryInfoData = summaryInfoData.substring(startIndex = startsummaryInfoData, endIndex = endsummaryInfo+1)
            holder.summaryInfo!!.text = summaryInfoData
            // Same 17-character threshold as sub-header rows; 18 or more characters give 12 sp.
            if(holder.summaryInfo!!.text.length>17)
            {
                holder.summaryInfo!!.textSize = 12F
            }
            else {
                holder.summaryInfo!!.textSize = 14F
            }

            if (holder.summaryService != null) {
                // Passed entries show the service column at normal weight with no size adjustment.
                if(currentInfo.passed){
                    val serviceTypeface = holder.summaryService!!.typeface
                    // A normal-style copy of the current typeface clears bold left by a recycled
                    // sub-header row.
                    val normalTypeface = Typeface.create(serviceTypeface, Typeface.NORMAL)
                    holder.summaryService!!.visibility = View.VISIBLE
                    holder.summaryService!!.typeface = normalTypeface
                    // The null test uses the untranslated field, so a null service shows "" even
                    // if the translator returns text for "".
                    if (currentInfo.service != null) {
                        // trim leading and trailing whitespace
                        var startservice = 0
                        val endservicestartindex = service.length-1
                        var servicebreak = endservicestartindex
                        var startedservice = false
                        while (startservice <= servicebreak) {
                            val indexservice = if (!startedservice) startservice else servicebreak
                            val matchservice = service[indexservice] <= '\u0020'
                            if (!startedservice) {
                                if (!matchservice) {
                                    startedservice = true

                                } else {
                                    startservice = startservice+1
                                }
                            } else {
                                if (!matchservice) break
                                servicebreak = servicebreak-1
                            }
                        }
                        servicebreak = (servicebreak+1)
                        // Shows the translated service with characters at or below U+0020 trimmed
                        // from both ends.
                        holder.summaryService!!.text = service.substring(startIndex = startservice, endIndex = servicebreak)
                    } else {
                        holder.summaryService!!.text = ""
                    }

                }
                else {
                    // Failed entries get the same normal-weight service text plus a size rule.
                    val serviceTypeface = holder.summaryService!!.typeface
                    val normalTypeface = Typeface.create(serviceTypeface, Typeface.NORMAL)
                    holder.summaryService!!.visibility = View.VISIBLE
                    holder.summaryService!!.typeface = normalTypeface
                    if (currentInfo.service != null) {
                        // trim leading and trailing whitespace
                        var startservice = 0
                        val endservicestartindex = service.length-1
                        var servicebreak = endservicestartindex
                        var startedservice = false
                        while (startservice <= servicebreak) {
                            val indexservice = if (!startedservice) startservice else servicebreak
                            val matchservice = service[indexservice] <= '\u0020'
                            if (!startedservice) {
                                if (!matchservice) {
                                    startedservice = true

                                } else {
                                    startservice = startservice+1
                                }
                            } else {
                                if (!matchservice) break
                                servicebreak = servicebreak-1
                            }
                        }
                        servicebreak = (servicebreak+1)
                        holder.summaryService!!.text = service.substring(startIndex = startservice, endIndex = servicebreak)
                    } else {
                        holder.summaryService!!.text = ""
                    }
                    // Service, comment and solution use a lower threshold than the info column: 11
                    // or more characters give 12 sp, 10 or fewer give 14.
                    if(holder.summaryService!!.text.length>10)
                    {
                        holder.summaryService!!.textSize = 12F
                    }
                    else {
                        holder.summaryService!!.textSize = 14F
                    }
                }

            }
            if (holder.summaryComment != null) {
                // Comment text is shown only for failed entries on non-XM5 scanners; every other
                // case clears it.
                if(!Scanner.isXM5())  {
                    if (!currentInfo.passed) {
                        val commentTypeface = holder.summaryComment!!.typeface
                        val normalTypeface = Typeface.create(commentTypeface, Typeface.NORMAL)
                        holder.summaryComment!!.visibility = View.VISIBLE
                        holder.summaryComment!!.typeface = normalTypeface
                        // As with service, the raw comment decides between the translated trimmed
                        // text and "".
                        if (currentInfo.comment != null) {
                            // trim leading and trailing whitespace
                            var startcomment = 0
                            val endcommentstartindex = comment.length-1
                            var commentbreak = endcommentstartindex
                            var startedcomment = false
                            while (startcomment <= commentbreak) {
                                val indexcomment = if (!startedcomment) startcomment else commentbreak
                                val matchcomment = comment[indexcomment] <= '\u0020'
                                if (!startedcomment) {
                                    if (!matchcomment) {
                                        startedcomment = true

                                    } else {
                                        startcomment = startcomment+1
                                    }
                                } else {
                                    if (!matchcomment) break
                                    commentbreak = commentbreak-1
                                }
                            }
                            commentbreak = (commentbreak+1)
                            holder.summaryComment!!.text = comment.substring(startIndex = startcomment, endIndex = commentbreak)
                        } else {
                            holder.summaryComment!!.text = ""
                        }
                        // A translated comment such as "Replace seal" (12 characters) exceeds 10
                        // and is set to 12 sp.
                        if(holder.summaryComment!!.text.length>10)
                        {
                            holder.summaryComment!!.textSize = 12F
                        }
                        else {
                            holder.summaryComment!!.textSize = 14F
                        }
                    } else {
                        // Passed entries keep the comment column empty so an earlier bind's text
                        // does not remain.
                        holder.summaryComment!!.text = ""
                    }
                }
                else {
                    holder.summaryComment!!.text = ""
                }
            }
            if (holder.summarySolution != null) {
                // Solution text follows the same XM5 and pass/fail rule as the comment column.
                if(!Scanner.isXM5())  {
                    if (!currentInfo.passed) {
                        val solutionTypeface = holder.summarySolution!!.typeface
                        val normalTypeface = Typeface.create(solutionTypeface, Typeface.NORMAL)
                        holder.summarySolution!!.visibility = View.VISIBLE
                        holder.summarySolution!!.typeface = normalTypeface
                        // The raw solution decides between the translated trimmed text and "".
                        if (currentInfo.solution != null) {
                            // trim leading and trailing whitespace
                            var startsolution = 0
                            val endsolutionstartindex = solution.length-1
                            var solutionbreak = endsolutionstartindex
                            var startedsolution = false
                            while (startsolution <= solutionbreak) {
                                val indexsolution = if (!startedsolution) startsolution else solutionbreak
                                val matchsolution = solution[indexsolution] <= '\u0020'
                                if (!startedsolution) {
                                    if (!matchsolution) {
                                        startedsolution = true

                                    } else {
                                        startsolution = startsolution+1
                                    }
                                } else {
                                    if (!matchsolution) break
                                    solutionbreak = solutionbreak-1
                                }
                            }
                            solutionbreak = (solutionbreak+1)
                            holder.summarySolution!!.text = solution.substring(startIndex = startsolution, endIndex = solutionbreak)
                        } else {
                            holder.summarySolution!!.text = ""
                        }
                        // Same 10-character threshold: "Tighten" has 7 characters and gets 14 sp.
                        if(holder.summarySolution!!.text.length>10)
                        {
                            holder.summarySolution!!.textSize = 12F
                        }
                        else {
                            holder.summarySolution!!.textSize = 14F
                        }
                    } else {
                        // Passed entries clear the solution column.
                        holder.summarySolution!!.text = ""
                    }
                }
                else {
                    // XM5 scanners never show solution text.
                    holder.summarySolution!!.text = ""
                }
            }
            // The count column is optional in the layout; when present it always receives text.
            if (holder.summaryCount != null) {
                if (currentInfo.count != null) {
                    holder.summaryCount!!.visibility = View.VISIBLE
                    // trim leading and trailing whitespace
                    var startcount = 0
                    // The count string is trimmed in place without translation; " 3 " becomes "3".
                    val endcountstartindex = currentInfo.count!!.length-1
                    var countbreak = endcountstartindex
                    var startedcount = false
                    while (startcount <= countbreak) {
                        val indexcount = if (!startedcount) startcount else countbreak
                        val matchcount = currentInfo.count!![indexcount] <= '\u0020'
                        if (!startedcount) {
                            if (!matchcount) {
                                startedcount = true

                            } else {
                                startcount = startcount+1
                            }
                        } else {
                            if (!matchcount) break
                            countbreak = countbreak-1
                        }
                    }
                    countbreak = (countbreak+1)
                    holder.summaryCount!!.text = currentInfo.count!!.substring(startIndex = startcount, endIndex = countbreak)

                } else {
                    // A missing count is shown as "1".
                    holder.summaryCount!!.text = "1"
                }
            }
        }

        // view was assigned either from givenView or by inflation, so the assertion cannot fail
        // here.
        return view!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Counts come straight from each header's deviceList, which getChild indexes.
        return headerList[groupPosition].deviceList.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Every child row can be selected, sub-header rows included.
        return true
    }

    companion object {
        private val previousDeviceType: String? = null
    }
}
