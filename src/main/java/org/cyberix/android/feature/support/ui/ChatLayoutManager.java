/*
 * Subclass of LinearLayoutManager that only passes its argument to the superclass constructor.
 */
package org.cyberix.android.feature.support.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ChatLayoutManager extends LinearLayoutManager {
    public ChatLayoutManager(Context context) {
        super(context);
    }
}
