// Stand-in for the host application's API: the items of one kind that a schema, entity or tree holds.
package com.im.df.api.ddl;

import com.im.df.api.support.DFNewType;

import java.util.ArrayList;
import java.util.List;

public class DFContainer<T extends DFItem<T>> {

    private final List<T> items = new ArrayList<T>();
    private final List<DFNewType<T>> newTypes = new ArrayList<DFNewType<T>>();

    public List<T> getItems() {
        return items;
    }

    /**
     * The types of new items that this container can create.
     */
    public List<DFNewType<T>> getNewTypes() {
        return newTypes;
    }

    public T findItemByName(String name) {
        for (T item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
