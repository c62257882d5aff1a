/*
 * Stores option values keyed by Option, where two options with the same key string count as one
 * entry, and acts as a Key for caching. get falls back to an option's default when nothing is set,
 * and updateDiskCacheKey lets each stored option write its key bytes and value into the digest
 * through its own updater.
 */
package codec;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A set of {@link Option} values that also serves as a {@link Key}.
 *
 * <p> To add a value use {@link #set(Option, Object)}.
 */
public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateDiskCacheKey(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }

    /**
     * The cast is unchecked; it relies on set, which keeps each value matched to its option's
     * type.
     */
    private static <T> void updateDiskCacheKey(Option<T> key, Object value, MessageDigest digest) {
        key.update((T) value, digest);
    }

    public <T> T get(Option<T> option) {
        // containsKey decides, not a null check, so an option set to null returns null rather than
        // its default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options other) {
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    public <T> Options set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }
}
