/*
 * Memoizes one URLSpan per URL annotation, so repeated lookups return the same span.
 */
package app.text

import android.text.style.URLSpan
import java.util.WeakHashMap
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.UrlAnnotation

@OptIn(ExperimentalTextApi::class)
class UrlSpanCache {

    private val urlSpanCache: WeakHashMap<UrlAnnotation, URLSpan> = WeakHashMap()

    /**
     * Weak keys let an entry disappear once its annotation is no longer referenced; a miss creates
     * and stores a new span.
     */
    fun getUrlSpan(urlAnnotation: UrlAnnotation): URLSpan {
        val cached = urlSpanCache[urlAnnotation]
        if (cached != null) return cached
        val urlSpan = URLSpan(urlAnnotation.url)
        urlSpanCache[urlAnnotation] = urlSpan
        return urlSpan
    }
}
