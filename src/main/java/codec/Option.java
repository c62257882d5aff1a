package codec;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * An immutable option identified by its key, with a value and a callback that
 * feeds the key and a value into a message digest.
 *
 * @param <T> The type of the value.
 */
public final class Option<T> {
    /**
     * One shared instance serves every type because it ignores its arguments. Options built by
     * memory therefore add nothing to a digest.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    private final T defaultValue;
    private final CacheKeyUpdater<T> cacheKeyUpdater;
    private final String key;
    private volatile byte[] keyBytes;

    /**
     * Creates an option with the given key, value and digest callback.
     */
    private Option(String key, T value, CacheKeyUpdater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.defaultValue = value;
        this.cacheKeyUpdater = Preconditions.checkNotNull(updater);
    }

    private byte[] getKeyBytes() {
        // Lazy and unsynchronized: concurrent first calls may each encode the key, but they yield
        // equal bytes, so either result can stay.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }

        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the key, so options with the same key but different defaults
        // or updaters count as one.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * A callback that updates a message digest with an option's key bytes and value.
     */
    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    public static <T> Option<T> disk(String key, T value, CacheKeyUpdater<T> updater) {
        return new Option<>(key, value, updater);
    }

    private static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    public static <T> Option<T> memory(String key) {
        // There is no default, so Options.get returns null while this option is unset.
        return new Option<>(key, /*value=*/ null, Option.<T>emptyUpdater());
    }

    public static <T> Option<T> memory(String key, T value) {
        return new Option<>(key, value, Option.<T>emptyUpdater());
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void update(T value, MessageDigest messageDigest) {
        cacheKeyUpdater.update(getKeyBytes(), value, messageDigest);
    }
}
