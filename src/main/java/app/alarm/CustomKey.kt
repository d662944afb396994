/*
 * Wraps a string as a value-style key: two instances are equal exactly when their key strings
 * match. The hash code is taken from the key, so equal keys hash alike.
 */
package app.alarm

import strings.StringFormatter

class CustomKey(val key: String) : AlertClickListener {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CustomKey) {
            return false
        }
        if (key != other.key) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return StringFormatter.concat("Custom(key=", this.key, ")")
    }
}
