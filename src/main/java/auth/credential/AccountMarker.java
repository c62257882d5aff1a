package auth.credential;

/**
 * Declares no members of its own. All of its members come from the interface it extends.
 */
public interface AccountMarker extends b6.d_2 {
}
