package org.cyberix.android.app.smart_home.ui.activity.scripts

/**
 * Вариант состояния группы
 */
data class GroupStateOption(
    val titleRes: Int,
    val controlType: String,
    val targetValue: String?
)
