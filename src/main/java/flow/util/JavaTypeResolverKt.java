package flow.util;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class ClassIdHolder {


    /**
     * Created once and shared by every caller.
     */
    private static final FqName CLASS_TYPE_ID = new FqName("java.lang.Class");


    public static final FqName getClassTypeId() {
        return CLASS_TYPE_ID;
    }
}
