// Stand-in for Groupie (com.xwray.groupie). Does no network I/O.
package com.xwray.groupie;

import android.view.View;

import java.util.List;

/** One adapter row: its layout (also its view type), its id and how it binds a view holder. */
public abstract class Item<VH extends GroupieViewHolder> implements Group {

    private final long id;
    private GroupDataObserver parentDataObserver;

    public Item(long id) {
        this.id = id;
    }

    public abstract int getLayout();

    public abstract void bind(VH viewHolder, int position);

    public void bind(VH viewHolder, int position, List<Object> payloads) {
        bind(viewHolder, position);
    }

    @SuppressWarnings("unchecked")
    public VH createViewHolder(View itemView) {
        return (VH) new GroupieViewHolder(itemView);
    }

    public long getId() {
        return id;
    }

    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position != 0) throw new IndexOutOfBoundsException("Wanted item at position " + position + " but an Item is a Group of size 1");
        return this;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        parentDataObserver = observer;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver observer) {
        if (parentDataObserver == observer) parentDataObserver = null;
    }

    /** Rebinds this item's row in the adapter holding it, passing payload to bind(.., payloads). */
    public void notifyChanged(Object payload) {
        if (parentDataObserver != null) parentDataObserver.onItemChanged(this, 0, payload);
    }
}
