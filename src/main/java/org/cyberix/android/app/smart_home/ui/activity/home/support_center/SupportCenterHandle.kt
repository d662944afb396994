/*
 * The support centre screen's view binding together with the fragment: SupportCenterFragment keeps
 * it as its renderer (first: the binding whose root it reads), and the two list buttons'
 * SupportCenterClickListener navigate through the fragment in secondary.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import androidx.viewbinding.ViewBinding

class SupportCenterHandle(@JvmField val first: ViewBinding, @JvmField val secondary: SupportCenterFragment)
