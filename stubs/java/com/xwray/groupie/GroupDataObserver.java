// Stand-in for Groupie (com.xwray.groupie). Does no network I/O.
package com.xwray.groupie;

/** Told when an item of a group changes (the adapter holding the group). */
public interface GroupDataObserver {

    void onItemChanged(Group group, int position, Object payload);
}
