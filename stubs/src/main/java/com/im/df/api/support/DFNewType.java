// Stand-in for the host application's API: a type of new item, with its options.
package com.im.df.api.support;

import com.im.commons.progress.DFEnvironmentRW;

import java.util.Arrays;
import java.util.List;

public abstract class DFNewType<T> {

    private final DFNewTypeOptions options;
    private final List<Class<?>> capabilities;

    /**
     * The capabilities are those that every item of this type carries.
     */
    protected DFNewType(DFNewTypeOptions options, Class<?>... capabilities) {
        this.options = options;
        this.capabilities = Arrays.asList(capabilities);
    }

    public DFNewTypeOptions getOptions() {
        return options;
    }

    public List<Class<?>> getCapabilities() {
        return capabilities;
    }

    /**
     * Creates the items that the options describe.
     */
    public abstract List<T> create(DFEnvironmentRW env);
}
