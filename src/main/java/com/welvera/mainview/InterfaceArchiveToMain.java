package com.welvera.mainview;

/**
 * Lets ArchiveFragment hide the bottom tabs of its host while in edit mode and show them again.
 */
public interface InterfaceArchiveToMain {

    void hideTabLayout();

    void showTabLayout();
}
