// Stand-in for the host application's API: builds query terms.
package com.im.df.api.dml;

import com.im.df.api.ddl.DFField;

import java.util.Map;

public final class DFTermsFactory {

    /**
     * The values are the query structure and the chemical terms filter; the options are not used by
     * the stand-in.
     */
    public static DFTermExpression createFieldOperatorValueExpr(DFOperator operator, DFField field, Map<String, Object> options, Object[] values) {
        return new DFTermExpression(operator, field, values);
    }
}
