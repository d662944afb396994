/*
 * A view binding shared by many small layouts: the root in b and up to three children in c, d
 * and e, which callers cast to the types their layout holds; a is the layout's number.
 */
package com.google.firebase.messaging;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class v_2 implements ViewBinding {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    public v_2(Object root, Object first, Object second, Object third, int layout) {
        this.a = layout;
        this.b = root;
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    @NonNull
    public View getRoot() {
        return (View) b;
    }
}
