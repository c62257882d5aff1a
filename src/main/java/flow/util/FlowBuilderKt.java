package flow.util;

import fg.p_2;

import java.util.Set;

import mi.r1_2;

import sf.t0_2;

import vg.f1_2;

public final class FlowBuilderKt {

    public static final ChannelConfig create(r1_2 this_create, boolean onBufferOverflow, boolean flag, f1_2 filter) {
        p_2.g(this_create, "<this>");
        // A null filter stays null rather than becoming an empty set.
        Set set = filter != null ? t0_2.c(filter) : null;
        return new ChannelConfig(this_create, null, flag, onBufferOverflow, set, null, 34, null);
    }

    // Default-argument entry point: each set bit of mask replaces the matching argument with its default.
    public static ChannelConfig create$default(r1_2 this_create, boolean onBufferOverflow, boolean flag, f1_2 filter, int mask, Object marker) {
        // Example: mask 5 sets onBufferOverflow to false and filter to null, and keeps flag as
        // passed.
        return create(this_create, (mask & 1) != 0 ? false : onBufferOverflow, (mask & 2) != 0 ? false : flag, (mask & 4) != 0 ? null : filter);
    }
}
