// Stand-in for the host application's API: a query operator.
package com.im.df.api.dml;

public final class DFOperator {

    private final String name;

    DFOperator(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
