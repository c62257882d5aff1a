/*
 * Immutable value holding a range: a start and end Position, a Counter limit and an inclusive
 * flag, where a null end marks the range open-ended. Equality and hashing use start, end and
 * limit, each compared null-safe.
 */
package geometry.range;

import model.Counter;
import model.Position;

/*package*/ final class Interval {
    private final Position start;
    private final Position end;
    private final Counter limit;
    private final boolean inclusive;

    Interval(Position ks, Position ke, Counter lim, boolean inc) {
        start = ks;
        end = ke;
        limit = lim;
        inclusive = inc;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Interval)) return false;
        Interval k = (Interval) o;
        return nullSafeEquals(start, k.start) && nullSafeEquals(end, k.end) && nullSafeEquals(limit, k.limit);
    }

    @Override
    public String toString() {
        // A null limit prints as null; otherwise the limit's value is shown, e.g. [ a , b : 5 ].
        return "[ "+start+" , "+end+" : "+ (limit==null? "null" : limit.getValue()) +" ]";
    }

    private static boolean nullSafeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int nullSafeHash(Object a) {
        return a == null ? 0 : a.hashCode();
    }

    Counter getLimit() {
        return limit;
    }

    Position getStart() {
        return start;
    }

    Position getEnd() {
        return end;
    }

    public boolean isOpenEnded() {
        return end == null;
    }

    @Override
    public int hashCode() {
        // XOR of the same three fields that equals compares, so equal intervals share a hash; a
        // null field adds 0.
        return nullSafeHash(start) ^ nullSafeHash(end) ^ nullSafeHash(limit);
    }
}
