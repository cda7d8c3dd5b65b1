// Stand-in for the host application's API: the query operators.
package com.im.df.api.dml;

public final class Operators {

    public static final DFOperator STRUCTURE_SUBSTRUCTURE = new DFOperator("substructure");
}
