package codec;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Decodes data into a resource.
 *
 * @param <T> The type of the data to be decoded.
 * @param <Z> The type of the resource that will be returned.
 */
public interface ResourceDecoder<T, Z> {
    /** Returns {@code true} if this decoder can decode the given source. */
    boolean handles(T source, Options options) throws IOException;

    /** Returns a {@link Resource} wrapping the decoded data. */
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
