/*
 * Groupie adapter that, after each normal bind, hands the supplied lifecycle owner to data-binding
 * item views so their LiveData expressions update; plain view bindings and a null owner are left
 * alone.
 */
package com.meltevik.elcomaccess.core.adapter

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.viewbinding.GroupieViewHolder

class ElcomAccessAdapter(private val lifecycleOwner: LifecycleOwner?) : GroupAdapter<GroupieViewHolder<*>>() {

    override fun onBindViewHolder(holder: GroupieViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        lifecycleOwner?.let {
            (holder.binding as? ViewDataBinding)?.lifecycleOwner = it
        }
    }
}
