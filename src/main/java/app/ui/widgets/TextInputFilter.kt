/*
 * Restricts typed text according to mode. Mode 0 blocks a leading space in an empty field. Mode 1
 * accepts up to four dot-separated groups of at most three digits. Mode 2 allows at most one
 * character after a dot or comma. Any other mode strips non-digits. Following the InputFilter
 * contract, returning null keeps the proposed input and returning an empty string rejects it.
 */
package app.ui.widgets

import android.text.InputFilter
import android.text.Spanned

class TextInputFilter(private val mode: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        when (mode) {
            0 -> {
                // Запрет на ввод пробела в начале пустого поля
                if (source.toString().startsWith(" ") && dest.toString().isEmpty()) {
                    return ""
                }

                return null
            }

            1 -> {
                // Empty input passes without further checks; this includes deletions, whose source
                // is empty.
                if (source!!.isEmpty()) return null

                // Проверка: только цифры и точки
                val regex = "^[0-9.]*$".toRegex()
                if (!regex.matches(source)) return ""

                val formattedNewText = StringBuilder(dest).replace(
                    dstart,
                    dend,
                    source.toString()
                ).toString()

                // Запрет на точку в начале и на несколько точек подряд
                if (formattedNewText.startsWith(".")) return ""
                val consecutiveDotsRegex = "\\.{2,}".toRegex()
                if (consecutiveDotsRegex.containsMatchIn(formattedNewText)) return ""

                // Не более 4 частей, разделённых точками
                val parts = formattedNewText.split('.')
                if (parts.size > 4) return ""

                // Проверка: не более 3 цифр в каждой части
                parts.forEach { part ->
                    if (part.length > 3) {
                        return ""
                    }
                }

                // Проверка на ввод более 3 цифр подряд
                val consecutiveDigitRegex = "\\d{4}".toRegex()
                if (consecutiveDigitRegex.containsMatchIn(formattedNewText)) return ""

                return null
            }

            2 -> {
                // Не более одного знака после десятичного разделителя
                val resultText =
                    StringBuilder(dest).replace(dstart, dend, source!!.subSequence(start, end).toString()).toString()
                // Either a dot or a comma counts as the separator. For example, 12,5 has its
                // separator at index 2 and a length of 4, leaving 2, which passes; 12,55 leaves 3
                // and is refused.
                val dotIndex = resultText.indexOfFirst { it == '.' || it == ',' }
                if (dotIndex >= 0 && resultText.length - dotIndex > 2) {
                    return ""
                }
                return null
            }

            else -> {
                // Оставляем только цифры
                val builder = StringBuilder()
                // Scans the whole source rather than start..end, and returns only its digits as
                // the replacement text; for example, a1b2 becomes 12.
                for (i in source!!.indices) {
                    val char = source[i]
                    if (Character.isDigit(char)) {
                        builder.append(char)
                    }
                }
                return builder
            }
        }
    }
}
