/*
 * Wraps a list of TabEntity values as an event payload; the list is kept by reference and can be
 * replaced later with setTabObjects.
 */
package com.torderix.metro.tabindicator.event;

import com.torderix.metro.tabindicator.widget.TabEntity;

import java.util.List;

public class ChangeTabEvent {
    private List<TabEntity> tabObjects;

    public ChangeTabEvent(List<TabEntity> tabs) {
        tabObjects = tabs;
    }

    public void setTabObjects(List<TabEntity> tabObjects) {
        this.tabObjects = tabObjects;
    }

    public List<TabEntity> getTabObjects() {
        return tabObjects;
    }
}
