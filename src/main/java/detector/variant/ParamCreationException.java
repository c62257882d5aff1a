package detector.variant;

/**
 * The app's checked failure: a value, parameter or object it needs could not be made.
 */
public class ParamCreationException extends Exception {
	public ParamCreationException(String message) {
		super(message);
	}
}
