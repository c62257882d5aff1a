package codec;

import com.bumptech.glide.load.engine.t_2;

/**
 * An encoder for resources.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface k_2<T> extends Encoder<t_2<T>> {
    /**
     * Returns the {@link EncodeStrategy} for the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
