/*
 * Shows a list of listItem rows in a RecyclerView, each with a label and one image button whose
 * look depends on itemtype: type 0 gets an eye icon that reflects the item's visible flag, every
 * other type gets a red remove icon. A button tap changes no data itself; it passes the row's
 * current adapter position and itemtype to the delegate. removeItem and toggleVisiblityListItem
 * change the list passed in, in place, refresh the RecyclerView and show a Snackbar. After a
 * removal, that Snackbar offers UNDO to put the item back.
 */
package com.solmevik.scanseries.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.google.android.material.snackbar.Snackbar

/**
 * The delegate must also be a Context, because onBindViewHolder casts it to one to look up colors,
 * and a non-Context listener would throw ClassCastException there.
 */
class CustomLookupEditListAdapter(private val delegate: ListItemClickListener, private val dataset: MutableList<listItem>, private val selectedItem: String) :RecyclerView.Adapter<CustomLookupEditListAdapter.MainViewHolder>() {
    private var lastCheckedPosition = -1

    private lateinit var removedItem: listItem
    private var removedPosition = 0

    private lateinit var itemToHide: listItem
    private var hidePosition = 0



    interface ListItemClickListener {
        /**
         * itemType is the tapped row's itemtype, read from the button tag, and holder is the row
         * that was tapped.
         */
        fun onListItemClick(position: Int, itemType: Int, holder: RecyclerView.ViewHolder?)
    }

    /**
     * Removes the row first and only then notifies, so the item count already matches. UNDO puts
     * removedItem back at removedPosition. For example, removing index 1 from [A, B, C] leaves [A,
     * C], and UNDO restores [A, B, C].
     */
    fun removeItem(position: Int, viewHolder: RecyclerView.ViewHolder) {
        removedItem = dataset[position]
        removedPosition = position
        dataset.removeAt(position)

        this.notifyItemRemoved(position)
        Snackbar.make(
            viewHolder.itemView,
            removedItem.item + " removed",
            Snackbar.LENGTH_LONG
        ).setAction("UNDO") { // undo is selected, restore the deleted item
            dataset.add(removedPosition, removedItem)
            this.notifyItemInserted(removedPosition)
        }.show()
    }

    // change properties
    fun toggleVisiblityListItem(position: Int, viewHolder: RecyclerView.ViewHolder) {
        itemToHide = dataset[position]
        hidePosition = position
        // Flips the flag on the stored object itself, so the change stays in the shared list.
        itemToHide.visible = !itemToHide.visible
        // Rebinds every row, so the eye icon of the changed row is redrawn from its new visible
        // value.
        this.notifyDataSetChanged()
        if(itemToHide.visible) {
            Snackbar.make(viewHolder.itemView, itemToHide.item + " visible", Snackbar.LENGTH_LONG).show()
        } else {
            Snackbar.make(viewHolder.itemView, itemToHide.item + " hidden", Snackbar.LENGTH_LONG).show()
        }
    }

    class MainViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val item: TextView = v.findViewById(R.id.tvItem)
        val button: ImageButton = v.findViewById(R.id.imageButtonFavorite)
    }


    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val itemList = dataset[position]
        holder.item.text = itemList.item
        // Both branches below set the icon and tint, so a recycled holder never keeps the look of
        // its previous row.
        holder.item.tag = position

        // Stores the itemtype on the button, so the click listener can read it from the tapped
        // view.
        holder.button.setTag(itemList.itemtype)

        if (itemList.itemtype == 0) {
            // itemtype 0 gets the eye button to hide/unhide the item
            if (itemList.visible) {
                holder.button.setImageResource(R.drawable.visible_eye)
            }
            else {
                holder.button.setImageResource(R.drawable.notvisible_eye)
            }
            holder.button.setColorFilter(
                ContextCompat.getColor(
                    delegate as Context,
                    R.color.light_gray
                )
            )
        } else {
            // other item types get the red remove button
            holder.button.setImageResource(R.drawable.remove)
            holder.button.setColorFilter(
                ContextCompat.getColor(
                    delegate as Context,
                    R.color.red
                )
            )
        }

        // The position is read from the holder when the button is tapped. It reaches the delegate
        // together with the itemtype from the tag.
        holder.button.setOnClickListener { view ->
            val currentPosition = holder.adapterPosition
            // The holder reports NO_POSITION while its row is being removed or is not yet laid
            // out, and such taps are ignored.
            if (currentPosition != RecyclerView.NO_POSITION) {
                delegate.onListItemClick(currentPosition, (view as ImageButton).tag as Int, holder)
            }
        }
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): MainViewHolder {
        val layoutInflater = LayoutInflater.from(parent.getContext())
        // Every view type uses this same row layout.
        val view = layoutInflater.inflate(R.layout.activity_custom_lookup_edit_row, parent, false)
        return MainViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is read live from the shared list, so it matches each removeAt and add made
        // above.
        return dataset.size
    }


}
