/*
 * Holds the parts of a structure search (operator, options, query molecule and a chemical terms
 * filter) and turns them into a query term for a given field. The operator starts as substructure
 * search and the options map starts empty. setMol must be called before buildQueryTerm or
 * createQuery, which throw otherwise.
 */
package com.im.ijc.sfs;

import chemaxon.struc.Molecule;

import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Expr  {
    private DFOperator operator;
    private List operands;
    private Map<String, Object> options;
    /**
     * The empty default means a non-null filter is always passed to the term, and
     * setChemTermsFilter keeps that rule by rejecting null.
     */
    private String chemTermsFilter = "";
    private Molecule mol;

    public Expr() {
        options = new HashMap<String, Object>();
        operator = Operators.STRUCTURE_SUBSTRUCTURE;
    }

    public List getOperands() {
        return operands;
    }

    public Map getOptions() {
        return options;
    }

    public void setOperator(DFOperator operator) {
        this.operator = operator;
    }

    public DFOperator getOperator() {
        return operator;
    }

    public void setMol(Molecule mol) {
        this.mol = mol;
    }

    public void setChemTermsFilter(String chemTermsFilter) {
        if (chemTermsFilter == null)
            throw new IllegalStateException("chemTermsFilter cannot be null");
        this.chemTermsFilter = chemTermsFilter;
    }

    DFTermExpression buildQueryTerm(DFField field) {
        if (mol == null)
            throw new IllegalStateException("mol cannot be null");
        // The value array holds the wrapped molecule first and the filter string second.
        return DFTermsFactory.createFieldOperatorValueExpr(operator, field, options, new Object[]{new MarvinStructure(mol), chemTermsFilter});
    }

    public QueryBR createQuery(FederatedSearchConfig.Item item, Runnable awtCode) {
        // The term is built against the item's own structure field. Passing false makes the runner
        // show its retrieving-all-data progress message instead of the running-query one.
        return QueryBR.createQueryBR(false, item, buildQueryTerm(item.getStructureDFField()), awtCode);
    }
}
