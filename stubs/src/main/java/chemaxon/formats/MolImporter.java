// Stand-in for the host application's structure classes: reads SMILES with CDK.
package chemaxon.formats;

import chemaxon.struc.Molecule;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

public class MolImporter {

    private static final Aromaticity AROMATICITY = new Aromaticity(ElectronDonation.daylight(), Cycles.all());

    /**
     * Aromaticity is perceived on every molecule read, so Kekulé and aromatic forms match alike.
     */
    public static Molecule importMol(String smiles) throws MolFormatException {
        try {
            // Only SMILES is read; the chemaxon importer also detects other formats.
            IAtomContainer mol = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles);
            AROMATICITY.apply(mol);
            return new Molecule(mol, smiles);
        } catch (CDKException e) {
            throw new MolFormatException(e.getMessage(), e);
        }
    }
}
