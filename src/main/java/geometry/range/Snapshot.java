/*
 * Holds a copied list of intervals with a version number and a locked flag. Equality and hashing
 * use the items and the locked flag, so two snapshots with different versions can still be equal.
 */
package geometry.range;

import java.util.ArrayList;
import java.util.List;

/*package*/ final class Snapshot {
    private final List<Interval> items;
    private final int version;
    private final boolean locked;

    Snapshot(List<Interval> list, int version, boolean locked) {
        this.items = new ArrayList<>(list);
        this.version = version;
        this.locked = locked;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Snapshot)) return false;
        Snapshot s = (Snapshot) o;
        return items.equals(s.getItems()) && locked == s.locked;
    }

    List<Interval> getItems() {
        return items;
    }

    int getVersion() {
        return version;
    }

    /**
     * Compares only the items, not the locked flag that equals also checks.
     */
    boolean matches(List<Interval> o) {
        return items.equals(o);
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ ((Boolean) locked).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
