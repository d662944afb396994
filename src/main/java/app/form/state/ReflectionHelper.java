/*
 * Loads android.miui.AppOpsUtils and finds its getApplicationAutoStart method by invoking
 * Class.forName and Class.getDeclaredMethod through reflection instead of calling them directly.
 * The static initializer resolves those Class methods once. A failed lookup leaves that handle and
 * any later ones null. Both public methods rethrow every failure unchecked through sneakyThrow.
 * Callers can therefore receive ClassNotFoundException or NoSuchMethodException, even though
 * neither method declares it.
 */
package app.form.state;

import android.util.Log;

import java.lang.reflect.Method;

public abstract class ReflectionHelper {

    // Class methods looked up reflectively to reach hidden MIUI APIs
    public static final Method forNameMethod;
    public static final Method getDeclaredMethodMethod;
    public static final Method getDeclaredMethodsMethod;

    static {
        Method forName = null;
        Method getDeclaredMethod = null;
        Method getDeclaredMethods = null;
        try {
            forName = Class.class.getDeclaredMethod("forName", new Class[]{String.class});
            getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
            getDeclaredMethods = Class.class.getDeclaredMethod("getDeclaredMethods", null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        forNameMethod = forName;
        getDeclaredMethodMethod = getDeclaredMethod;
        getDeclaredMethodsMethod = getDeclaredMethods;
    }

    public static Class loadAppOpsUtilsClass() {
        try {
            Method forName = forNameMethod;
            if (forName == null) {
                // A null handle means the static lookup failed; it is reported the same way as a
                // missing class.
                throw new ClassNotFoundException("Failed to obtain meta-handle");
            }
            try {
                // forName is static, so the receiver argument is null.
                Class c = (Class) forName.invoke(null, "android.miui.AppOpsUtils");
                return c;
            } catch (Exception e) {
                Log.e("DebugUtils", "Failed to load class");
                // Any invocation failure is logged and converted into ClassNotFoundException,
                // which carries the original exception's text.
                throw new ClassNotFoundException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Method getAutoStartMethod(Class cls, Class... parameterTypes)
    {
        try {
            Method getDeclaredMethod = getDeclaredMethodMethod;
            if (getDeclaredMethod == null) {
                throw new NoSuchMethodException("Failed to obtain meta-handle");
            }
            try {
                // cls is the receiver, so the lookup runs on that class; parameterTypes must match
                // the declared signature exactly, or the lookup fails and is rethrown as
                // NoSuchMethodException.
                Method m = (Method) getDeclaredMethod.invoke(cls, "getApplicationAutoStart", parameterTypes);
                return m;
            } catch (Exception e) {
                Log.e("DebugUtils", "Failed to locate function");
                throw new NoSuchMethodException(e.toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
