package codec;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Key;

/**
 * Transforms a resource into another resource of the same type.
 *
 * @param <T> The type of resource that will be transformed.
 */
public interface Transformation<T> extends Key {
    /** Returns a transformed resource. */
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
