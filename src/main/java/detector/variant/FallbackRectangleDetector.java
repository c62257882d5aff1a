/*
 * A ParamCreationException subtype whose protected constructor passes null to its parent.
 */
package detector.variant;

public class FallbackRectangleDetector extends ParamCreationException {
	protected FallbackRectangleDetector() {
		super(null);
	}
}
