/*
 * Gathers many small callbacks behind one class, with the type given at construction choosing what
 * each interface method does. accept handles results and errors of various requests, mostly by
 * passing a message to hr.d_2.a. apply with one argument rebuilds an s1.b_2 from a Bundle (type
 * 21), writes one into a Bundle (type 22), or otherwise reads a long from an o3.a_2. apply with
 * two arguments pairs a response with a House. The Bundle writer and reader share keys, so a
 * Bundle written by type 22 reads back through type 21.
 */
package app.home2;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import app.remote.KeyTester;
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity;
import org.cyberix.android.iotapi.entity.house.House;

public final class ListenerFactory implements SimpleCallback, Consumer, df.b_2, t1.f_2, ta.f_2, oa.w_2 {

    /**
     * Fixed per instance; each method interprets it independently, so the same number can mean
     * different things in accept, apply and onDone.
     */
    public final int type;

    public ListenerFactory(int type) {
        this.type = type;
    }

    /**
     * Always uses type 29, which has no case of its own in accept and so reaches the default
     * branch there; the argument is not stored.
     */
    public ListenerFactory(KeyTester keyTester) {
        this.type = 29;
    }

    @Override
    public Object apply(Object approveResponse, Object house) {
        // Casts only, so a wrong argument type throws ClassCastException; the response comes first
        // and the house second.
        return Pair.create((retrofit2.Response) approveResponse, (House) house);
    }

    @Override
    public void onDone() {
        switch (type) {
            case 0:
                int defaultFlags2 = CreateHouseActivity.DEFAULT_FLAGS2;
                break;
            case 19:
                int defaultIndex2 = ProfileDeleteActivity.DEFAULT_INDEX;
                break;
            case 18:
                int defaultIndex5 = ProfileActivity.DEFAULT_INDEX;
                break;
            default:
                int defaultIndex = SmartHomeBaseActivity.DEFAULT_FLAGS;
                break;
        }
    }

    @Override
    public void accept(Object data) {
        // data is a Throwable for most types, but a retrofit2.Response for 11, 14, 16 and the default branch,
        // and an ExecutorService for 20; a mismatch throws ClassCastException.
        switch (type) {
            case 1:
                Timber.e("Request getRooms onError: %s", ((Throwable) data).getMessage());
                break;
            case 2:
                Timber.e("Request getSectionItems onError: : %s", ((Throwable) data).getMessage());
                break;
            case 3:
                // Formats getCause rather than getMessage, so an error without a cause produces
                // the text null.
                String errorMessage = String.format("Failed to approve share %s", ((Throwable) data).getCause());
                Timber.e(errorMessage);
                break;
            case 5:
                ((Throwable) data).printStackTrace();
                break;
            case 6:
                Timber.w("Retry request addSh20Hub: %s", ((Throwable) data).getMessage());
                break;
            case 7:
                Timber.w("Retry request addSh130Hub: %s", ((Throwable) data).getMessage());
                break;
            case 8:
                Timber.w("Retry request addZigbeeRouterHub: %s", ((Throwable) data).getMessage());
                break;
            case 9:
                Timber.w("Retry request addController: %s", ((Throwable) data).getMessage());
                break;
            case 10:
                Timber.w("Retry request addSh131Hub: %s", ((Throwable) data).getMessage());
                break;
            case 11:
                if (((retrofit2.Response) data).raw().isSuccessful()) {
                    Timber.e("sendActionCloud success");
                } else {
                    Timber.e("sendActionCloud failed");
                }
                break;
            case 12:
                Timber.e((Throwable) data);
                break;
            case 13:
                Timber.e("Failed to share House %s", ((Throwable) data).getCause());
                break;
            case 14:
                retrofit2.Response response = (retrofit2.Response) data;
                Timber.d("postNotificationsSettings localServer OK");
                break;
            case 15:
                Throwable err = (Throwable) data;
                Timber.e("postNotificationsSettings localServer error");
                err.printStackTrace();
                break;
            case 16:
                retrofit2.Response response2 = (retrofit2.Response) data;
                Timber.d("postNotificationsSettings OK");
                break;
            case 17:
                Throwable err2 = (Throwable) data;
                Timber.e("postNotificationsSettings error");
                err2.printStackTrace();
                break;
            case 20:
                ((ExecutorService) data).shutdown();
                break;
            case 25:
                Timber.w("Retry request tryToUpdateToken: %s", ((Throwable) data).getMessage());
                break;
            case 27:
                Throwable retryError = (Throwable) data;
                int startFlags = StartAppActivity.DEFAULT_FLAGS;
                Timber.e(retryError, "errorRetryLoop");
                break;
            case 28:
                Timber.e("Error changing device property");
                break;
            default:
                // Reached by type 29 from the KeyTester constructor and by any other unlisted
                // type; those must pass a retrofit2.Response.
                if (((retrofit2.Response) data).raw().isSuccessful()) {
                    Timber.i("Test with key %s", "POWER");
                }
                break;
        }

    }

    @Override
    public Object apply(Object data) {
        switch (type) {
            // Rebuilds an s1.b_2 from a Bundle written by type 22. Missing optional keys fall back
            // to fixed defaults: -Float.MAX_VALUE for floats and Integer.MIN_VALUE for ints. The
            // exceptions are shear and z-index, which default to 0.
            case 21: {
                // Bundle -> s1.b_2
                Bundle bundle = (Bundle) data;
                CharSequence text = bundle.getCharSequence(s1.b_2.s);
                if (text != null) {
                    // Spans are restored only when text is present. Each span bundle carries
                    // start, end, flags and a type number that picks the span class, matching the
                    // numbers 1 to 4 passed in type 22.
                    ArrayList<Bundle> spanBundles = bundle.getParcelableArrayList(s1.b_2.t);
                    if (spanBundles != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        text = spannable;
                        for (Bundle spanBundle : spanBundles) {
                            int start = spanBundle.getInt(s1.d_2.a);
                            int end = spanBundle.getInt(s1.d_2.b);
                            int flags = spanBundle.getInt(s1.d_2.c);
                            // A missing type reads as -1 and, like any unknown number, adds no
                            // span.
                            int spanType = spanBundle.getInt(s1.d_2.d, -1);
                            Bundle spanData = spanBundle.getBundle(s1.d_2.e);
                            switch (spanType) {
                                case 1:
                                    // Types 1 and 4 require their string entry, and a missing one
                                    // makes requireNonNull throw. A missing spanData bundle throws
                                    // NullPointerException for types 1, 2 and 4.
                                    spannable.setSpan(new s1.g_2(Objects.requireNonNull(spanData.getString(s1.g_2.c)),
                                            spanData.getInt(s1.g_2.d)), start, end, flags);
                                    break;
                                case 2:
                                    spannable.setSpan(new s1.h(spanData.getInt(s1.h.d), spanData.getInt(s1.h.e),
                                            spanData.getInt(s1.h.f)), start, end, flags);
                                    break;
                                case 3:
                                    spannable.setSpan(new s1.e_2(), start, end, flags);
                                    break;
                                case 4:
                                    spannable.setSpan(new s1.i(Objects.requireNonNull(spanData.getString(s1.i.b))),
                                            start, end, flags);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(s1.b_2.u);
                Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(s1.b_2.v);
                // A bitmap replaces the text
                Bitmap bitmap = (Bitmap) bundle.getParcelable(s1.b_2.w);
                if (bitmap == null) {
                    byte[] bitmapBytes = bundle.getByteArray(s1.b_2.x);
                    if (bitmapBytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                        text = null;
                    }
                } else {
                    text = null;
                }
                float line;
                int lineType;
                // line and lineType are read only as a pair; if either key is missing, both take
                // the defaults, so a lone line value is discarded.
                if (bundle.containsKey(s1.b_2.y) && bundle.containsKey(s1.b_2.z)) {
                    line = bundle.getFloat(s1.b_2.y);
                    lineType = bundle.getInt(s1.b_2.z);
                } else {
                    line = -Float.MAX_VALUE;
                    lineType = Integer.MIN_VALUE;
                }
                int lineAnchor = bundle.containsKey(s1.b_2.A) ? bundle.getInt(s1.b_2.A) : Integer.MIN_VALUE;
                float position = bundle.containsKey(s1.b_2.B) ? bundle.getFloat(s1.b_2.B) : -Float.MAX_VALUE;
                int positionAnchor = bundle.containsKey(s1.b_2.C) ? bundle.getInt(s1.b_2.C) : Integer.MIN_VALUE;
                float textSize;
                int textSizeType;
                // Text size and its type likewise come only as a pair.
                if (bundle.containsKey(s1.b_2.E) && bundle.containsKey(s1.b_2.D)) {
                    textSize = bundle.getFloat(s1.b_2.E);
                    textSizeType = bundle.getInt(s1.b_2.D);
                } else {
                    textSize = -Float.MAX_VALUE;
                    textSizeType = Integer.MIN_VALUE;
                }
                float size = bundle.containsKey(s1.b_2.F) ? bundle.getFloat(s1.b_2.F) : -Float.MAX_VALUE;
                float bitmapHeight = bundle.containsKey(s1.b_2.G) ? bundle.getFloat(s1.b_2.G) : -Float.MAX_VALUE;
                int windowColor;
                boolean hasWindowColor;
                if (bundle.containsKey(s1.b_2.H)) {
                    windowColor = bundle.getInt(s1.b_2.H);
                    hasWindowColor = true;
                } else {
                    // Without key H the color keeps a fixed default, and windowColorSet below is
                    // forced to false.
                    windowColor = -16777216;
                    hasWindowColor = false;
                }
                // windowColorSet needs both the stored flag and a stored color; with the flag true
                // but no color it is false.
                boolean windowColorSet = bundle.getBoolean(s1.b_2.I, false) && hasWindowColor;
                int verticalType = bundle.containsKey(s1.b_2.J) ? bundle.getInt(s1.b_2.J) : Integer.MIN_VALUE;
                float shearDegrees = bundle.containsKey(s1.b_2.K) ? bundle.getFloat(s1.b_2.K) : 0.0F;
                int zIndex = bundle.containsKey(s1.b_2.L) ? bundle.getInt(s1.b_2.L) : 0;
                // The argument order differs from the read order: textSizeType comes before
                // textSize.
                return new s1.b_2(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor,
                        position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet,
                        windowColor, verticalType, shearDegrees, zIndex);
            }
            // Writes every scalar field unconditionally, so a Bundle from here always holds the
            // optional keys type 21 checks for and never triggers its defaults. Only text, the
            // span list and the bitmap bytes can be absent.
            case 22: {
                // s1.b_2 -> Bundle
                s1.b_2 cue = (s1.b_2) data;
                Bitmap bitmap = cue.d;
                Bundle bundle = new Bundle();
                CharSequence text = cue.a;
                if (text != null) {
                    bundle.putCharSequence(s1.b_2.s, text);
                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        ArrayList<Bundle> spanBundles = new ArrayList<>();
                        // Each span class is collected separately with getSpans over the whole
                        // text, so spans end up grouped by class rather than kept in text order.
                        for (s1.g_2 span : spanned.getSpans(0, spanned.length(), s1.g_2.class)) {
                            Bundle spanData = new Bundle();
                            spanData.putString(s1.g_2.c, span.a);
                            spanData.putInt(s1.g_2.d, span.b);
                            spanBundles.add(s1.d_2.a(spanned, span, 1, spanData));
                        }
                        for (s1.h span : spanned.getSpans(0, spanned.length(), s1.h.class)) {
                            Bundle spanData = new Bundle();
                            spanData.putInt(s1.h.d, span.a);
                            spanData.putInt(s1.h.e, span.b);
                            spanData.putInt(s1.h.f, span.c);
                            spanBundles.add(s1.d_2.a(spanned, span, 2, spanData));
                        }
                        for (s1.e_2 span : spanned.getSpans(0, spanned.length(), s1.e_2.class)) {
                            spanBundles.add(s1.d_2.a(spanned, span, 3, null));
                        }
                        for (s1.i span : spanned.getSpans(0, spanned.length(), s1.i.class)) {
                            Bundle spanData = new Bundle();
                            spanData.putString(s1.i.b, span.a);
                            spanBundles.add(s1.d_2.a(spanned, span, 4, spanData));
                        }
                        // An empty span list is not stored, so type 21 then finds no span list and
                        // keeps the text as it came.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(s1.b_2.t, spanBundles);
                        }
                    }
                }
                bundle.putSerializable(s1.b_2.u, cue.b);
                bundle.putSerializable(s1.b_2.v, cue.c);
                bundle.putFloat(s1.b_2.y, cue.e);
                bundle.putInt(s1.b_2.z, cue.f);
                bundle.putInt(s1.b_2.A, cue.g);
                bundle.putFloat(s1.b_2.B, cue.h);
                bundle.putInt(s1.b_2.C, cue.i);
                // The text size type goes under key D and the size under key E; type 21 reads them
                // back from the same keys.
                bundle.putInt(s1.b_2.D, cue.n);
                bundle.putFloat(s1.b_2.E, cue.o);
                bundle.putFloat(s1.b_2.F, cue.j);
                bundle.putFloat(s1.b_2.G, cue.k);
                bundle.putBoolean(s1.b_2.I, cue.l);
                bundle.putInt(s1.b_2.H, cue.m);
                bundle.putInt(s1.b_2.J, cue.p);
                bundle.putFloat(s1.b_2.K, cue.q);
                bundle.putInt(s1.b_2.L, cue.r);
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 0 does not lower quality; the
                    // boolean result of compress is passed to ob.u1_2.z.
                    ob.u1_2.z(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream));
                    bundle.putByteArray(s1.b_2.x, stream.toByteArray());
                }
                return bundle;
            }
            // Returns field b of the o3.a_2 argument as a long, with the single value
            // -9223372036854775807L mapped to 0.
            default: {
                long value = ((o3.a_2) data).b;
                return value == -9223372036854775807L ? 0L : value;
            }
        }
    }

}
