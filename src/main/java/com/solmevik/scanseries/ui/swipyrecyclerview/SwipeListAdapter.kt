/*
 * Binds a mutable list of strings to checkable single-line rows. The row whose text equals
 * selectedItem is checked, and a clicked row's current position is passed to the delegate.
 * removeItem deletes a row in place and offers undo through a Snackbar that puts the text back at
 * its old index.
 */
package com.solmevik.scanseries.ui.swipyrecyclerview

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

class SwipeListAdapter(private val delegate:SwipeListAdapter.ListItemClickListener, private val dataset:MutableList<String>, private val selectedItem:String):RecyclerView.Adapter<SwipeListAdapter.MainViewHolder>() {
    /**
     * These hold the most recent removal so the undo action can reinsert it; a second removal
     * before undo overwrites both.
     */
    private var removedItem: String = ""
    private var removedPosition = 0
    private var lastCheckedPosition = -1

    interface ListItemClickListener {
        fun onListItemClick(position: Int)
    }


    class MainViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val title: TextView
        init {
            title = v.findViewById(android.R.id.text1)
        }
    }

    /**
     * The dataset changes before notifyItemRemoved so the RecyclerView sees the new size; position
     * must be a valid index or get throws.
     */
    fun removeItem(position: Int, viewHolder:RecyclerView.ViewHolder) {
        removedItem = dataset.get(position)
        removedPosition = position
        dataset.removeAt(position)
        notifyItemRemoved(position)
        val snackbar = Snackbar.make(viewHolder.itemView, "$removedItem removed", Snackbar.LENGTH_LONG)
        snackbar.setAction("UNDO"){
            dataset.add(removedPosition, removedItem)
            notifyItemInserted(removedPosition)
        }
        snackbar.show()
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        holder.title.text = dataset[position]
        holder.title.tag = position

        // lastCheckedPosition records where the selected row was last bound; the checked state
        // itself follows the row's text, so it stays with the item when rows move.
        if (dataset[position]==selectedItem){
            lastCheckedPosition = position
        }
        (holder.title as CheckedTextView).isChecked = dataset[position] == selectedItem

        holder.title.setOnClickListener {
            // The position is read at click time rather than captured at bind, since removals and
            // undos shift rows; NO_POSITION means the row is leaving and the click is dropped.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                Log.i("onClick","onItemClick: $currentPosition")
                delegate.onListItemClick(currentPosition)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        // simple_list_item_checked supplies a CheckedTextView with id text1, which both the holder
        // lookup and the cast in onBindViewHolder rely on.
        val v = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_checked, parent, false)
        return MainViewHolder(v)
    }

    override fun getItemCount() = dataset.size

}
