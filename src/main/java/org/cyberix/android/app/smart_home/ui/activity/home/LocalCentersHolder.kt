/*
 * The local centers list screen as its row and toolbar clicks see it: the list binding (whose
 * container showCenters refills) and the activity that owns it.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import common.ListScreenBinding

class LocalCentersHolder(val binding: ListScreenBinding, val owner: LocalCenterListActivity)
