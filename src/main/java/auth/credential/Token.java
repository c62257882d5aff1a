package auth.credential;

/**
 * Declares nothing of its own beyond what it extends.
 */
public abstract class Token extends b6.a_2 {
}
