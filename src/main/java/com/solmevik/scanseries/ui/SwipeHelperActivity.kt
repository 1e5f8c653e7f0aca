/*
 * Shows a string list from the launching intent, or a fixed five-item default, where each row can
 * be swiped left or right to remove it or tapped to pick it. onCreate reads the extras, builds
 * dataset and a SwipeListAdapter over it, then attaches an ItemTouchHelper that paints a red strip
 * and a delete icon under the moving row. A tap reaches onListItemClick, which returns the chosen
 * string with tag and linkId as RESULT_OK and closes the activity.
 */
package com.solmevik.scanseries.ui

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.databinding.ActivitySwipeListHelperBinding
import com.solmevik.scanseries.ui.swipyrecyclerview.SwipeListAdapter

class SwipeHelperActivity : AppCompatActivity(),
        SwipeListAdapter.ListItemClickListener {

    val EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERTITLE"
    val EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERARRAY"
    val EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERRESULT"
    val EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERTAG"
    val EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERLINKID"
    val EXTRA_LISTHELPERSELECTEDVALUE = "com.solmevik.scanseries.ui.ListSwipeHelperActivity.LISTHELPERSELECTEDVALUE"

    private lateinit var binding: ActivitySwipeListHelperBinding
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Stays null when the intent has no array extra, which selects the default list.
     */
    private var itemList: ArrayList<String>? = null
    private var tag: String? = ""
    private var linkId: Int = 0
    /**
     * Null when no selection extra was sent; onCreate then gives the adapter an empty string
     * instead.
     */
    private var  selectedValue: String? = ""

    private val defaultData = listOf("Chicken", "Fish", "Beef", "Pork", "Lamb")
    /**
     * Replaced in onCreate by a fresh copy; it is the list given to the adapter and the one
     * onListItemClick indexes.
     */
    private var dataset = mutableListOf("Chicken", "Fish", "Beef", "Pork", "Lamb")

    private lateinit var deleteIcon: Drawable
    private lateinit var colorDrawableBackground: ColorDrawable



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySwipeListHelperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras are read under ListHelperActivity's keys
        val title = intent.getStringExtra(
                "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTITLE"
        )
        if (title != null) {
            setTitle(title)
        }

        itemList = intent.getStringArrayListExtra(
                "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERARRAY"
        )
        tag = intent.getStringExtra(
                "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG"
        )
        linkId = intent.getIntExtra(
                "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID",0
        )
        selectedValue = intent.getStringExtra(
                "com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERSELECTEDVALUE"
        )

        // With no array extra, the fixed default list is shown. Otherwise the passed items are
        // copied into a new list.
        dataset = if (itemList != null) itemList!!.toMutableList() else defaultData.toMutableList()

        // Both branches build the same adapter over dataset; only the preselected string differs,
        // so the adapter never receives null.
        viewAdapter = if (selectedValue != null) SwipeListAdapter(this, dataset, selectedValue!!) else SwipeListAdapter(this,dataset,"")

        viewManager = LinearLayoutManager(this)

        // icon and background shown while swiping to delete
        deleteIcon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete)!!

        val initColor = "#ff0000"
        colorDrawableBackground = ColorDrawable(Color.parseColor(initColor))


        binding.recyclerview.apply {
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager
            adapter = viewAdapter

            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // Drag flags 0 and swipe flags LEFT or RIGHT: rows can be swiped either way but never
        // dragged.
        val itemTouchHelperCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, viewHolder1: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                //Remove swiped item from the list
                val position = viewHolder.bindingAdapterPosition
                (viewAdapter as SwipeListAdapter).removeItem(position, viewHolder)
            }

            // Paints the uncovered area on every frame of the swipe, before super shifts the row
            // by dX, so the row is drawn over what lies beneath it.
            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val itemView = viewHolder.itemView
                val itemHeight = itemView.height

                // Centers the icon vertically: a 120 px row with a 48 px icon gives a 36 px margin
                // above and below.
                val deleteIconMargin = (itemHeight - deleteIcon.intrinsicHeight) / 2

                // Right swipe: the red strip runs from the row's left edge to x = dX, with the
                // icon near the left edge; for example, dX 200 fills left..200.
                if (dX > 0) {
                    colorDrawableBackground.setBounds(itemView.left, itemView.top, dX.toInt(), itemView.bottom)
                    deleteIcon.setBounds(itemView.left + deleteIconMargin,
                            itemView.top + deleteIconMargin,
                            itemView.left + deleteIconMargin + deleteIcon.intrinsicWidth,
                            itemView.bottom - deleteIconMargin)
                } else {
                    // Left swipe, and also dX of 0: with right at 1080 and dX at -300, the strip
                    // covers 780..1080 and the icon sits against the right edge.
                    colorDrawableBackground.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                    deleteIcon.setBounds(itemView.right - deleteIconMargin - deleteIcon.intrinsicWidth, itemView.top + deleteIconMargin, itemView.right - deleteIconMargin, itemView.bottom - deleteIconMargin)
                    deleteIcon.level = 0
                }
                colorDrawableBackground.draw(c)

                // Saves the canvas before clipping so the clip is undone before the row itself is
                // drawn.
                c.save()
                // Clips to the same strip as the background, so the icon appears only as the swipe
                // uncovers it.
                if (dX > 0) c.clipRect(itemView.left, itemView.top, dX.toInt(), itemView.bottom) else c.clipRect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                deleteIcon.draw(c)
                c.restore()

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }
        val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerview)

    }


    /**
     * Maps the tapped index to the string in dataset, then ends the activity with that string as
     * its result.
     */
    override fun onListItemClick(clickedItemIndex: Int) {
        val dataSelected = dataset[clickedItemIndex]
        // Result is returned under ListHelperActivity's keys
        val result = intent
        result.putExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT",dataSelected)
        result.putExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG", tag)
        result.putExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", linkId)
        setResult(Activity.RESULT_OK,result)
        finish()
    }

}
