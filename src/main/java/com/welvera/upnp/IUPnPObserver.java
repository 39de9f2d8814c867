/*
 * Observer subtype that restates update(Observable, Object) and adds no members.
 */
package com.welvera.upnp;

import java.util.Observable;
import java.util.Observer;

public interface IUPnPObserver extends Observer {
    @Override
    void update(Observable o, Object arg);
}
