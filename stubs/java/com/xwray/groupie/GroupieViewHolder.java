// Stand-in for Groupie (com.xwray.groupie). Does no network I/O.
package com.xwray.groupie;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupieViewHolder extends RecyclerView.ViewHolder {

    public GroupieViewHolder(View rootView) {
        super(rootView);
    }

    /**
     * Only the item's content is bound; unlike real Groupie, no item click or long-click listeners
     * are attached here.
     */
    @SuppressWarnings("unchecked")
    public void bind(Item item, int position, List<Object> payloads) {
        item.bind(this, position, payloads);
    }
}
