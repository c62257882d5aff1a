package detector.variant;

/**
 * The app framework's checked exception: thrown when a value (a cipher, a hash, a parameter) cannot
 * be made. Callers log it as "MCARE FRAMEWORK EXCEPTION".
 */
public class ParamCreationException extends Exception {
	public ParamCreationException(String message) {
		super(message);
	}

	public ParamCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
