// Stand-in for Groupie's view-binding flavour (com.xwray.groupie.viewbinding). Does no network I/O.
package com.xwray.groupie.viewbinding;

import android.view.View;

import com.xwray.groupie.Item;

import java.util.List;

/** An item whose view holder carries the ViewBinding made by initializeViewBinding. */
public abstract class BindableItem<T extends androidx.viewbinding.ViewBinding> extends Item<GroupieViewHolder<T>> {

    /**
     * Only the id constructor exists here; real Groupie's items also have a no-argument
     * constructor that assigns a generated id.
     */
    public BindableItem(long id) {
        super(id);
    }

    @Override
    public GroupieViewHolder<T> createViewHolder(View itemView) {
        return new GroupieViewHolder<>(initializeViewBinding(itemView));
    }

    @Override
    public void bind(GroupieViewHolder<T> viewHolder, int position) {
        bind(viewHolder.binding, position);
    }

    @Override
    public void bind(GroupieViewHolder<T> viewHolder, int position, List<Object> payloads) {
        bind(viewHolder.binding, position, payloads);
    }

    public abstract void bind(T viewBinding, int position);

    public void bind(T viewBinding, int position, List<Object> payloads) {
        bind(viewBinding, position);
    }

    protected abstract T initializeViewBinding(View view);
}
