// Stand-in for the host application's structure class: a CDK molecule and the SMILES it was read from.
package chemaxon.struc;

import org.openscience.cdk.interfaces.IAtomContainer;

public class Molecule {

    private final IAtomContainer atomContainer;
    private final String smiles;

    public Molecule(IAtomContainer atomContainer, String smiles) {
        this.atomContainer = atomContainer;
        this.smiles = smiles;
    }

    public IAtomContainer getAtomContainer() {
        return atomContainer;
    }

    @Override
    public String toString() {
        return smiles;
    }
}
