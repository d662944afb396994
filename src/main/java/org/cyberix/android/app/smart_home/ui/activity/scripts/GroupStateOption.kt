package org.cyberix.android.app.smart_home.ui.activity.scripts

/**
 * Вариант состояния группы
 */
data class GroupStateOption(
    val title: Int,
    val controlType: String,
    val targetValue: String?
)
