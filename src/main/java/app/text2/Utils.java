/*
 * Static helpers with no shared state. They cover an affine float formula, builders for
 * NullPointerExceptions that first report other throwables, small string and StringBuilder
 * concatenation shortcuts, a one-call boolean preference write, and closeResource, which closes,
 * shuts down or recycles a resource by its runtime type.
 */
package app.text2;

import android.content.SharedPreferences;
import android.content.res.TypedArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class Utils {
    /**
     * Computes (f - f2) * f3 + f4. For example, f=5, f2=1, f3=2, f4=10 gives 4 * 2 + 10 = 18.
     */
    public static float lerp(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    /**
     * th is handed to Exceptions.throwIfFatal before the exception is built, and th2 becomes its cause.
     * The NPE is returned, not thrown, so the caller must throw it.
     */
    public static NullPointerException newNpeWithCause(Throwable th, String str, Throwable th2) {
        Exceptions.throwIfFatal(th);
        NullPointerException nullPointerException = new NullPointerException(str);
        nullPointerException.initCause(th2);
        return nullPointerException;
    }

    /**
     * Like newNpeWithCause, but th2 is also passed to RxJavaPlugins.onError, and th3 becomes the cause.
     */
    public static NullPointerException newNpeWithCauses(Throwable th, Throwable th2, String str, Throwable th3) {
        Exceptions.throwIfFatal(th);
        RxJavaPlugins.onError(th2);
        NullPointerException nullPointerException = new NullPointerException(str);
        nullPointerException.initCause(th3);
        return nullPointerException;
    }

    /**
     * For example, ("w=", 3, ",h=", 4, "") gives "w=3,h=4". A null prefix throws, because the
     * StringBuilder(String) constructor rejects null.
     */
    public static String concatWithInt(String prefix, int arg1, String infix, int arg2, String suffix) {
        return new StringBuilder(prefix).append(arg1).append(infix).append(arg2).append(suffix).toString();
    }

    public static String concat3(String s, String s2, String s3) {
        return s + s2 + s3;
    }

    public static String concat5(String s, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s).append(s2).append(s3).append(s4).append(s5).toString();
    }

    /**
     * Mutates the caller's builder and returns its whole content, not just the appended part.
     */
    public static String appendIntAndString(StringBuilder builder, int intValue, String str) {
        builder.append(intValue);
        builder.append(str);
        return builder.toString();
    }

    /**
     * Appends an int, a label, another int and the next label to the caller's builder, as the
     * generated toString methods chain them.
     */
    public static void appendInts(StringBuilder builder, int i, String str, int i2, String str2) {
        builder.append(i).append(str).append(i2).append(str2);
    }

    /** Appends the last int and the closing text and returns the whole content. */
    public static String finishWithInt(StringBuilder builder, int intValue, String str) {
        return appendIntAndString(builder, intValue, str);
    }

    public static String appendTwo(StringBuilder builder, String str1, String str2) {
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String initial) {
        // Unlike newBuilderWithInt, a null initial is appended as the text "null" instead of
        // throwing.
        return new StringBuilder().append(initial);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int i, String separator, int i2, String suffix) {
        return new StringBuilder(prefix).append(i).append(separator).append(i2).append(suffix);
    }

    public static StringBuilder newBuilderWithLong(String prefix, long longValue, String suffix) {
        return new StringBuilder(prefix).append(longValue).append(suffix);
    }

    public static StringBuilder newBuilderWith2(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * apply returns before the value is written to disk, though later reads from the same
     * SharedPreferences already see it.
     */
    public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /** putBooleanPref under the name the PIN settings screens call. */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        putBooleanPref(prefs, key, value);
    }

    /**
     * Returns nothing; the caller keeps using the builder it passed in.
     */
    public static void appendIntStringIntString(StringBuilder sb, int i, String s, int i2, String s2) {
        sb.append(i);
        sb.append(s);
        sb.append(i2);
        sb.append(s2);
    }

    public static void appendFour(StringBuilder builder, String s1, String s2, String s3, String s4) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
    }

    /**
     * Checks run in a fixed order: AutoCloseable, then ExecutorService, then TypedArray. Any other
     * type throws IllegalArgumentException.
     */
    public static void closeResource(Object resource) throws Exception {
        if (resource instanceof AutoCloseable) {
            ((AutoCloseable) resource).close();
        } else if (resource instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) resource;
            // The common ForkJoinPool is skipped, since shutting it down has no effect.
            if (executorService != ForkJoinPool.commonPool()) {
                boolean terminated = executorService.isTerminated();
                if (!terminated) {
                    executorService.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            // Waits in one-day slices until the executor reports termination, so
                            // this call can block for as long as tasks keep running.
                            terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                            // The first interrupt escalates to shutdownNow, only once, and the
                            // loop keeps waiting for termination.
                            if (!interrupted) {
                                executorService.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    // Restores the interrupt flag that the caught exception cleared, so callers
                    // can still see it.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else {
            throw new IllegalArgumentException();
        }
    }
}
