// Stand-in for the host application's API: a named item of a schema, with its capabilities.
package com.im.df.api.ddl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DFItem<T extends DFItem<T>> {

    private static final AtomicInteger LAST_ID = new AtomicInteger();
    private final String id = "item" + LAST_ID.incrementAndGet();
    private final List<Object> capabilities;
    String name;

    DFItem(String name, Object... capabilities) {
        this.name = name;
        this.capabilities = new ArrayList<Object>(Arrays.asList(capabilities));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Object> getCapabilities() {
        return capabilities;
    }

    @SuppressWarnings("unchecked")
    public Handle<T> getHandle() {
        return new Handle<T>((T) this);
    }

    /**
     * Refers to an item; the stand-in keeps every item in memory, so it holds the item itself.
     */
    public static final class Handle<T> {

        private final T instance;

        Handle(T instance) {
            this.instance = instance;
        }

        public T getInstance() {
            return instance;
        }
    }
}
