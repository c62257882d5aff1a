package flow.util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility;
import kotlin.reflect.jvm.internal.impl.types.TypeUsage;

public final class JavaTypeAttributesKt {

    public static final JavaTypeAttributes toAttributes(TypeUsage usage, boolean isForAnnotationParameter, boolean isRaw, TypeParameterDescriptor upperBoundForTypeParameter) {
        Intrinsics.checkNotNullParameter(usage, "<this>");
        // A null upperBoundForTypeParameter stays null rather than becoming an empty set.
        Set set = upperBoundForTypeParameter != null ? SetsKt.setOf(upperBoundForTypeParameter) : null;
        return new JavaTypeAttributes(usage, JavaTypeFlexibility.INFLEXIBLE, isRaw, isForAnnotationParameter, set, null);
    }

    // Default-argument entry point: each set bit of mask replaces the matching argument with its default.
    public static JavaTypeAttributes toAttributes$default(TypeUsage usage, boolean isForAnnotationParameter, boolean isRaw, TypeParameterDescriptor upperBoundForTypeParameter, int mask, Object marker) {
        // Example: mask 5 sets isForAnnotationParameter to false and upperBoundForTypeParameter to
        // null, and keeps isRaw as passed.
        return toAttributes(usage, (mask & 1) != 0 ? false : isForAnnotationParameter, (mask & 2) != 0 ? false : isRaw, (mask & 4) != 0 ? null : upperBoundForTypeParameter);
    }
}
