// Stand-in for Groupie's kotlin-android-extensions flavour (com.xwray.groupie.kotlinandroidextensions). Does no network I/O.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

abstract class Item(id: Long) : com.xwray.groupie.Item<GroupieViewHolder>(id) {

    override fun createViewHolder(itemView: View): GroupieViewHolder = GroupieViewHolder(itemView)
}
