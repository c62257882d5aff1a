package detector.variant;

public class NamedRectangleDetector extends ParamCreationException {
	public NamedRectangleDetector(String message) {
		super(message);
	}
}
