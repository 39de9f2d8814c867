// Stand-in for Groupie (com.xwray.groupie). Does no network I/O.
package com.xwray.groupie;

/** A run of one or more adapter items. */
public interface Group {

    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(GroupDataObserver observer);

    void unregisterGroupDataObserver(GroupDataObserver observer);
}
