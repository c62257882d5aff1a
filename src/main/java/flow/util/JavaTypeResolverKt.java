/*
 * Holds one shared FqName for java.lang.Class and returns it through a static getter.
 */
package flow.util;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class JavaTypeResolverKt {


    private static final FqName JAVA_LANG_CLASS_FQ_NAME = new FqName("java.lang.Class");


    public static final FqName getJavaLangClassFqName() {
        return JAVA_LANG_CLASS_FQ_NAME;
    }
}
