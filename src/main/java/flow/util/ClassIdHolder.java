package flow.util;

import uh.c_2;

public final class ClassIdHolder {


    /**
     * Created once and shared by every caller.
     */
    private static final c_2 CLASS_TYPE_ID = new c_2("java.lang.Class");


    public static final c_2 getClassTypeId() {
        return CLASS_TYPE_ID;
    }
}
