// Stand-in for Groupie's kotlin-android-extensions flavour (com.xwray.groupie.kotlinandroidextensions). Does no network I/O.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import kotlinx.android.extensions.LayoutContainer

open class GroupieViewHolder(override val containerView: View) :
    com.xwray.groupie.GroupieViewHolder(containerView), LayoutContainer
