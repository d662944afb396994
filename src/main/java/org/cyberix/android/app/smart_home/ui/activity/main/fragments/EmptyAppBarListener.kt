/*
 * The cameras tab's app bar drag callback: the bar can't be dragged by touching it, it moves only
 * with the scrolling list.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import com.google.android.material.appbar.AppBarLayout

class EmptyAppBarListener : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}
