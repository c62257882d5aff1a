/*
 * A message-only ParamCreationException subtype, which a catch can single out from its parent.
 */
package detector.variant;

public class InvalidOwnerException extends ParamCreationException {
	public InvalidOwnerException(String message) {
		super(message);
	}
}
