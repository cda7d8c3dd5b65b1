// Stand-in for the host application's API: a structure term with an optional chemical terms filter.
package com.im.df.api.dml;

import chemaxon.struc.Molecule;

import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFField;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.DfPattern;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

public class DFTermExpression extends DFTerm {

    /**
     * The filters that the stand-in computes: mass() or atomCount() compared with a number.
     */
    private static final Pattern FILTER = Pattern.compile("\\s*(mass|atomCount)\\(\\)\\s*(<=|>=|<|>|=)\\s*(\\d+(\\.\\d*)?)\\s*");
    private final DFOperator operator;
    private final DFField field;
    private final Molecule query;
    private final String filter;
    private final DfPattern pattern;

    DFTermExpression(DFOperator operator, DFField field, Object[] values) {
        this.operator = operator;
        this.field = field;
        query = ((MarvinStructure) values[0]).getMolecule();
        filter = (String) values[1];
        pattern = DfPattern.findSubstructure(query.getAtomContainer());
    }

    /**
     * Reports a filter that is neither empty nor one that the stand-in computes.
     */
    public TermErrors validate(DFDataTree dataTree) {
        TermErrors errors = new TermErrors();
        if (!filter.trim().isEmpty() && !FILTER.matcher(filter).matches()) {
            errors.add(this, "Unknown chemical terms filter: " + filter);
        }
        return errors;
    }

    /**
     * Whether the row's structure holds the query and passes the filter; an unreadable filter
     * throws.
     */
    boolean matches(Map<String, Object> row) {
        Object value = row.get(field.getId());
        if (!(value instanceof Molecule) || !pattern.matches(((Molecule) value).getAtomContainer())) {
            return false;
        }
        if (filter.trim().isEmpty()) {
            return true;
        }
        Matcher m = FILTER.matcher(filter);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unknown chemical terms filter: " + filter);
        }
        IAtomContainer mol = ((Molecule) value).getAtomContainer();
        double actual = "mass".equals(m.group(1)) ? AtomContainerManipulator.getMass(mol)
                : mol.getAtomCount() + AtomContainerManipulator.getImplicitHydrogenCount(mol);
        int cmp = Double.compare(actual, Double.parseDouble(m.group(3)));
        String op = m.group(2);
        return op.equals("<") ? cmp < 0 : op.equals("<=") ? cmp <= 0 : op.equals(">") ? cmp > 0 : op.equals(">=") ? cmp >= 0 : cmp == 0;
    }

    @Override
    public String toString() {
        return field.getName() + " " + operator + " " + query + (filter.trim().isEmpty() ? "" : " [" + filter + "]");
    }
}
