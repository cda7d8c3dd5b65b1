// Stand-in for the host application's structure classes: text that is not a structure.
package chemaxon.formats;

public class MolFormatException extends Exception {

    public MolFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
