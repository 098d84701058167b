/*
 * Stand-in for the SMILE engine's exception (smile.SMILEException), which no registry here serves.
 * Unchecked, as the programs catch it around calls that declare nothing.
 */
package smile;

public class SMILEException extends RuntimeException {

	public SMILEException(String message) {
		super(message);
	}
}
