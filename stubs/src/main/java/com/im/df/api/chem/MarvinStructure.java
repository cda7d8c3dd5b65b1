// Stand-in for the host application's API: a structure value of a query.
package com.im.df.api.chem;

import chemaxon.struc.Molecule;

public class MarvinStructure {

    private final Molecule molecule;

    public MarvinStructure(Molecule molecule) {
        this.molecule = molecule;
    }

    public Molecule getMolecule() {
        return molecule;
    }
}
