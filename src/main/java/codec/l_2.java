package codec;

import android.content.Context;

import com.bumptech.glide.load.engine.t_2;

/**
 * Transforms a resource into another resource of the same type.
 *
 * @param <T> The type of resource that will be transformed.
 */
public interface l_2<T> extends Key {
    /** Returns a transformed resource. */
    public t_2<T> transform(Context context, t_2<T> resource, int outWidth, int outHeight);
}
