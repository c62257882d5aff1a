package auth.credential;

/**
 * Declares nothing beyond a no-argument constructor.
 */
public abstract class Identity extends b6.a_2 {

    public Identity() {
    }
}
