/*
 * Serves two unrelated roles through one class: a view binding that holds up to three child views
 * of an inflated layout, and a process-wide cache of two permission checks for Firebase Messaging.
 * The static bind methods look up required children by ID, throw if any is missing, and tag the
 * result with a layout number that getRoot later uses to cast the stored root. The no-arg
 * constructor, reached through getInstance, leaves the shared Object fields null so the permission
 * methods can fill them with Boolean results on first use. A given instance should only be used in
 * one of these roles, because the same fields hold views in one and Booleans in the other.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayDeque;

import app.util2.SharedHelpers;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CustomTextInputLayout;
import org.cyberix.android.core.ui.CyberixCheckbox;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.designapi.CyberixButton;

public final class LayoutBinding implements ViewBinding {
    /**
     * Selects the root's cast in getRoot; 0 for the permission instance, 1 and 18 from the fixed
     * constructors, 24, 26 and 27 from the bind methods.
     */
    public final int layoutId;
    /**
     * Holds the second child view for a binding, or the cached ACCESS_NETWORK_STATE result (null
     * until first checked) for the permission instance.
     */
    public Object networkStatePermission;
    /**
     * Only the no-arg constructor puts an empty ArrayDeque here; for bindings it holds the third
     * child view.
     */
    public final Object pendingQueue;
    public Object root;
    /**
     * Lazily set by getInstance; it stays null until that first call.
     */
    public static LayoutBinding instance;
    /**
     * Holds the first child view for a binding, or the cached WAKE_LOCK result for the permission
     * instance.
     */
    public Object wakeLockPermission;

    /**
     * General binding constructor used by the bind methods; the caller must pass a layoutId whose
     * getRoot case matches the actual type of group.
     */
    public LayoutBinding(ViewGroup group, Object first, Object second, Object third, int layoutId) {
        this.layoutId = layoutId;
        this.root = group;
        this.wakeLockPermission = first;
        this.networkStatePermission = second;
        this.pendingQueue = third;
    }

    /**
     * Always tags the binding as layout 1, so getRoot casts the root to ConstraintLayout.
     */
    public LayoutBinding(ConstraintLayout rootLayout, ImageView imageView, ConstraintLayout layout, CyberixTariffButton tariffButton, TextView textView) {
        this.layoutId = 1;
        this.root = rootLayout;
        this.wakeLockPermission = imageView;
        this.networkStatePermission = tariffButton;
        this.pendingQueue = textView;
    }

    /**
     * Always tags the binding as layout 18; only inputLayout, checkBox and editText are kept
     * besides the root.
     */
    public LayoutBinding(ConstraintLayout rootLayout, ImageView imageView, Button button, CustomTextInputLayout inputLayout, Button otherButton, CheckBox checkBox, EditText editText) {
        this.layoutId = 18;
        this.root = rootLayout;
        this.wakeLockPermission = inputLayout;
        this.networkStatePermission = checkBox;
        this.pendingQueue = editText;
    }

    // Permission-check instance used through getInstance()
    public LayoutBinding() {
        this.layoutId = 0;
        this.root = null;
        this.wakeLockPermission = null;
        this.networkStatePermission = null;
        this.pendingQueue = new ArrayDeque<>();
    }

    /**
     * The id variable always names the view being looked up, so if help and manualInputButton are
     * found but the scanner is not, the exception reports zxing_barcode_scanner.
     */
    public static LayoutBinding bindBarcodeScanner(View view) {
        int id = R.id.help;
        CyberixButton helpButton = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.help);
        if (helpButton != null) {
            id = R.id.manualInputButton;
            CyberixButton manualInputButton = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.manualInputButton);
            if (manualInputButton != null) {
                id = R.id.zxing_barcode_scanner;
                DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) SharedHelpers.findChildViewById(view, R.id.zxing_barcode_scanner);
                if (barcodeView != null) {
                    // Layout 24 maps to LinearLayout in getRoot, so this cast and that one must
                    // agree.
                    return new LayoutBinding((LinearLayout) view, helpButton, manualInputButton, barcodeView, 24);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Checks children in the order checkbox, description, title and stops at the first one
     * missing, reporting that one's resource name.
     */
    public static LayoutBinding bindRecurrentPayment(View view) {
        int id = R.id.recurrentCheckbox;
        CyberixCheckbox checkbox = (CyberixCheckbox) SharedHelpers.findChildViewById(view, R.id.recurrentCheckbox);
        if (checkbox != null) {
            id = R.id.recurrentDescription;
            TextView description = (TextView) SharedHelpers.findChildViewById(view, R.id.recurrentDescription);
            if (description != null) {
                id = R.id.recurrentTitle;
                TextView title = (TextView) SharedHelpers.findChildViewById(view, R.id.recurrentTitle);
                if (title != null) {
                    // Tag 26 makes getRoot cast the root back to ConstraintLayout.
                    return new LayoutBinding((ConstraintLayout) view, checkbox, description, title, 26);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A root that is not a LinearLayout fails with ClassCastException at the constructor call,
     * after all three lookups succeed.
     */
    public static LayoutBinding bindServiceStub(View view) {
        int id = R.id.service_stub_button;
        MaterialButton button = (MaterialButton) SharedHelpers.findChildViewById(view, R.id.service_stub_button);
        if (button != null) {
            id = R.id.service_stub_summary;
            TextView summary = (TextView) SharedHelpers.findChildViewById(view, R.id.service_stub_summary);
            if (summary != null) {
                id = R.id.service_stub_title;
                TextView title = (TextView) SharedHelpers.findChildViewById(view, R.id.service_stub_title);
                if (title != null) {
                    return new LayoutBinding((LinearLayout) view, button, summary, title, 27);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Synchronized so concurrent first calls cannot create two permission caches; later calls
     * return the same object.
     */
    public static synchronized LayoutBinding getInstance() {
        if (instance == null) {
            instance = new LayoutBinding();
        }
        return instance;
    }

    /**
     * Only valid on an instance whose field is null or a Boolean; a binding holding a view here
     * would fail the cast.
     */
    public boolean hasNetworkStatePermission(Context context) {
        if (this.networkStatePermission == null) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED; the outcome is cached, so a
            // permission granted later is not seen by this instance.
            this.networkStatePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        }
        // Level 3 is Log.DEBUG, so the warning is logged only when debug logging is enabled for
        // the tag, and again on every call that finds the permission missing.
        if (!(Boolean) this.networkStatePermission && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return (Boolean) this.networkStatePermission;
    }

    /**
     * Same lazy check-and-cache pattern as the network state check, but stored in a separate
     * field.
     */
    public boolean hasWakeLockPermission(Context context) {
        if (this.wakeLockPermission == null) {
            this.wakeLockPermission = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
        }
        if (!(Boolean) this.wakeLockPermission && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return (Boolean) this.wakeLockPermission;
    }

    // The root view type depends on the layout this binding was created for
    @Override
    public View getRoot() {
        // Casting a null root still succeeds, so the permission instance (layoutId 0) returns null
        // through the default branch.
        ViewGroup rootView;
        switch (this.layoutId) {
            case 1:
                rootView = (ConstraintLayout) this.root;
                break;
            case 2:
                rootView = (ConstraintLayout) this.root;
                break;
            case 3:
                rootView = (LinearLayout) this.root;
                break;
            case 4:
                rootView = (NestedScrollView) this.root;
                break;
            case 5:
                rootView = (LinearLayout) this.root;
                break;
            case 6:
                rootView = (LinearLayout) this.root;
                break;
            case 7:
                rootView = (LinearLayout) this.root;
                break;
            case 8:
                rootView = (FrameLayout) this.root;
                break;
            case 9:
                rootView = (FrameLayout) this.root;
                break;
            case 10:
                rootView = (LinearLayout) this.root;
                break;
            case 11:
                rootView = (LinearLayout) this.root;
                break;
            case 12:
                rootView = (LinearLayout) this.root;
                break;
            case 13:
                rootView = (LinearLayout) this.root;
                break;
            case 14:
                rootView = (ConstraintLayout) this.root;
                break;
            case 15:
                rootView = (ConstraintLayout) this.root;
                break;
            case 16:
                rootView = (NestedScrollView) this.root;
                break;
            case 17:
                rootView = (LinearLayout) this.root;
                break;
            case 18:
                rootView = (ConstraintLayout) this.root;
                break;
            case 19:
                rootView = (LinearLayout) this.root;
                break;
            case 20:
                rootView = (NestedScrollView) this.root;
                break;
            case 21:
                rootView = (LinearLayout) this.root;
                break;
            case 22:
                rootView = (ConstraintLayout) this.root;
                break;
            case 23:
                rootView = (FrameLayout) this.root;
                break;
            case 24:
                rootView = (LinearLayout) this.root;
                break;
            case 25:
                rootView = (FrameLayout) this.root;
                break;
            case 26:
                rootView = (ConstraintLayout) this.root;
                break;
            case 27:
                rootView = (LinearLayout) this.root;
                break;
            case 28:
                rootView = (LinearLayout) this.root;
                break;
            // Covers 0 and any number not listed above; for example, a root of a different type
            // with layoutId 29 throws ClassCastException here.
            default:
                rootView = (LinearLayout) this.root;
        }
        return rootView;
    }
}
