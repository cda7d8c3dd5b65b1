// Stand-in for the host application's API: the errors that validating a query found.
package com.im.df.api.dml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TermErrors {

    private final Map<DFTerm, List<String>> errors = new LinkedHashMap<DFTerm, List<String>>();

    void add(DFTerm term, String message) {
        if (!errors.containsKey(term)) {
            errors.put(term, new ArrayList<String>());
        }
        errors.get(term).add(message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public Set<DFTerm> getWrongTerms() {
        return errors.keySet();
    }

    public List<String> getErrorsFor(DFTerm term) {
        return errors.get(term);
    }
}
