package com.solmevik.scanseries.serviceticket.ExpandableLookup.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.model.Parent;

/**
 * ViewHolder of a parent row in an ExpandableRecyclerAdapter. A tap on the row expands or collapses
 * its children.
 *
 * @param <P> the parent type
 * @param <C> the type of its children
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {

    interface ExpansionListener {
        void onParentTapped(int adapterPosition);
    }

    private boolean expanded;
    ExpansionListener expansionListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                setExpanded(!expanded);
                onExpansionToggled(expanded);
                if (expansionListener != null) {
                    expansionListener.onParentTapped(position);
                }
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the state shown by this row without animating; called when the row is bound.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called after a tap has changed the state; subclasses animate here.
     */
    public void onExpansionToggled(boolean expanded) {
    }
}
