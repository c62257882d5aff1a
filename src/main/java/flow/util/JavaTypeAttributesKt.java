package flow.util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility;
import kotlin.reflect.jvm.internal.impl.types.TypeUsage;

public final class FlowBuilderKt {

    public static final JavaTypeAttributes create(TypeUsage this_create, boolean onBufferOverflow, boolean flag, TypeParameterDescriptor filter) {
        Intrinsics.checkNotNullParameter(this_create, "<this>");
        // A null filter stays null rather than becoming an empty set.
        Set set = filter != null ? SetsKt.setOf(filter) : null;
        return new JavaTypeAttributes(this_create, JavaTypeFlexibility.INFLEXIBLE, flag, onBufferOverflow, set, null);
    }

    // Default-argument entry point: each set bit of mask replaces the matching argument with its default.
    public static JavaTypeAttributes create$default(TypeUsage this_create, boolean onBufferOverflow, boolean flag, TypeParameterDescriptor filter, int mask, Object marker) {
        // Example: mask 5 sets onBufferOverflow to false and filter to null, and keeps flag as
        // passed.
        return create(this_create, (mask & 1) != 0 ? false : onBufferOverflow, (mask & 2) != 0 ? false : flag, (mask & 4) != 0 ? null : filter);
    }
}
