package resources.ids;

/**
 * Holds a view resource id.
 */
public final class ResourceIds {

  public static final int viewId;

  static {
    // Assigned once in the static initializer; the number is used as is, not looked up.
    viewId = 2131296969;
  }
}
