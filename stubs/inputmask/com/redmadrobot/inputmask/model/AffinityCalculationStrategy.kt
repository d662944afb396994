/*
 * Stand-in for input-mask-android (com.redmadrobot.inputmask), which no registry here serves: how a
 * mask's fit to the typed text is scored when several masks compete. With the single mask that
 * CustomTextInputLayout gives, the whole string is matched.
 */
package com.redmadrobot.inputmask.model

enum class AffinityCalculationStrategy {
    WHOLE_STRING,
}
