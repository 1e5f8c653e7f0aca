/*
 * Shows a list of listItemFav rows, each with a label, a favorite toggle and, for any itemtype
 * other than 0, a red delete button. Taps on either button pass the row's adapter position and
 * itemtype to the delegate, through onListFavoriteItemClick or onListDeleteItemClick. removeItem
 * takes the row out of the list right away and shows a Snackbar with UNDO. Only when that Snackbar
 * closes without UNDO is delegate.deleteCustomItem called, so the final delete waits until the
 * undo window is over. toggleVisiblityListItem flips the favorite flag in place and rebinds every
 * row.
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
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * The delegate must also be a Context, because it is cast to one whenever a button tint is looked
 * up.
 */
class CustomLookupEditListFavoriteAdapter(private val delegate: ListItemClickListener, private val dataset: MutableList<listItemFav>, private val selectedItem: String) :RecyclerView.Adapter<CustomLookupEditListFavoriteAdapter.MainViewHolder>() {
    private var previousFavorite = false

    private lateinit var removedItem: listItemFav
    private var removedPosition = 0

    private lateinit var itemToHide: listItemFav
    private var hidePosition = 0

    interface ListItemClickListener {
        fun onListFavoriteItemClick(position: Int, itemType: Int, holder: RecyclerView.ViewHolder)
        fun onListDeleteItemClick(position: Int, itemType: Int, holder: RecyclerView.ViewHolder)
        /**
         * Receives the removed item only after its Snackbar has closed without UNDO.
         */
        fun deleteCustomItem(item: listItemFav)
    }

    /**
     * A removed row disappears at once, but deleteCustomItem runs only later, from the Snackbar
     * callback.
     */
    fun removeItem(position: Int, viewHolder: RecyclerView.ViewHolder) {
        removedItem = dataset[position]
        removedPosition = position
        dataset.removeAt(position)

        this.notifyItemRemoved(position)
        val snackbar = Snackbar.make(
            viewHolder.itemView,
            removedItem.label + " removed",
            Snackbar.LENGTH_LONG
        )
        // UNDO puts the item back at its old index. For example, removing index 2 from [A, B, C,
        // D] leaves [A, B, D], and UNDO gives [A, B, C, D].
        snackbar.setAction("UNDO") { // undo is selected, restore the deleted item
            dataset.add(removedPosition, removedItem)
            this.notifyItemInserted(removedPosition)
        }
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar?>() {
            private val itemToDelete = removedItem
            // Every close other than DISMISS_EVENT_ACTION leads to the delete, including timeout,
            // swipe, a call to dismiss, and being replaced by the next Snackbar.
            override fun onDismissed(transientBottomBar: Snackbar? , event: Int) {
                super.onDismissed(transientBottomBar, event)
                // The item is captured when this snackbar is created, and is kept when UNDO was used.
                if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) delegate.deleteCustomItem(itemToDelete)
            }

            // Adds nothing to the default behavior when the Snackbar appears.
            override fun onShown(transientBottomBar: Snackbar?) {
                super.onShown(transientBottomBar)
            }
        })
        snackbar.show()

    }

    // toggle the favorite state of the item
    fun toggleVisiblityListItem(position: Int, viewHolder: RecyclerView.ViewHolder) {
        itemToHide = dataset[position]
        hidePosition = position
        // Flips the flag on the stored object, so the change stays in the shared list.
        itemToHide.favorite = !itemToHide.favorite
        // Rebinds all rows, so the star icon and tint of the changed row are redrawn.
        this.notifyDataSetChanged()
        if(itemToHide.favorite) {
            Snackbar.make(viewHolder.itemView, itemToHide.label + " favorite", Snackbar.LENGTH_LONG).show()
        } else {
            Snackbar.make(viewHolder.itemView, itemToHide.label + " not favorite", Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * The row layout must contain tvItem, imageButtonFavorite and imageButtonDelete, or the
     * non-null fields fail while the holder is built.
     */
    class MainViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val item: TextView = v.findViewById(R.id.tvItem)
        val buttonFavorite: ImageButton = v.findViewById(R.id.imageButtonFavorite)
        val buttonDelete: ImageButton     = v.findViewById(R.id.imageButtonDelete)
    }


    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val itemList = dataset[position]
        holder.item.text = itemList.label
        holder.item.tag = position

        holder.buttonFavorite.setTag(itemList.itemtype)
        // Both buttons carry the itemtype, which the click listeners pass on to the delegate.
        holder.buttonDelete.tag = itemList.itemtype

        if (itemList.itemtype == 0) {
            // itemtype 0 has no delete button
            holder.buttonDelete.visibility = View.GONE
        }
        else
        {
            // Holders are recycled, so a row once bound to type 0 must be made visible again here.
            holder.buttonDelete.visibility = View.VISIBLE
            // other item types get the red delete button
            holder.buttonDelete.setImageResource(R.drawable.remove)
            holder.buttonDelete.setColorFilter(ContextCompat.getColor(delegate as Context, R.color.red))
            holder.buttonDelete .setOnClickListener { view ->
                holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { delegate.onListDeleteItemClick(it, (view as ImageButton).tag as Int, holder) }
            }
        }

        // Both branches set the icon and tint, so a recycled holder never shows a stale favorite
        // state.
        if (itemList.favorite) {
            holder.buttonFavorite.setImageResource(R.drawable.favorite)
            holder.buttonFavorite.setColorFilter(
                ContextCompat.getColor(
                    delegate as Context,
                    R.color.blue
                )
            )
        } else {
            holder.buttonFavorite.setImageResource(R.drawable.not_favorite)
            holder.buttonFavorite.setColorFilter(
                ContextCompat.getColor(
                    delegate as Context,
                    R.color.light_gray
                )
            )
        }

        // Set on every bind, so the listener always reports the holder's current position instead
        // of the position it had when bound.
        holder.buttonFavorite.setOnClickListener { view ->
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { delegate.onListFavoriteItemClick(it, (view as ImageButton).tag as Int, holder) }
        }

        if (previousFavorite) {
            if (itemList.favorite) {
            }
        }
        // Keeps the favorite flag of the row bound last, which follows scroll order, not list
        // order.
        previousFavorite = itemList.favorite
    }

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): MainViewHolder {
        val layoutInflater = LayoutInflater.from(parent.getContext())
        val view = layoutInflater.inflate(R.layout.activity_custom_lookup_edit_row, parent, false)
        // This is the same row layout used by CustomLookupEditListAdapter.
        return MainViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }


}
