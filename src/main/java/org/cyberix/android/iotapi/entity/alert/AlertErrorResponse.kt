/*
 * Holds an error reply for alert operations: status, code and message all start as null and there
 * is no constructor, so only directly written backing fields can give them other values.
 * findErrorCode turns the raw code string into an AlertErrorCode constant; the remaining members
 * compare, hash and print all three fields.
 */
package org.cyberix.android.iotapi.entity.alert

public class AlertErrorResponse {

    private val status: String? = null

    private val errorCode: String? = null

    private val message: String? = null

    /**
     * Ищет в [AlertErrorCode] значение, равное [errorCode]
     *
     * @return Значение, найденное в [AlertErrorCode], или null, если элемент не был найден
     */
    public fun findErrorCode(): AlertErrorCode? {
        // Scans the constants in declaration order and returns the first whose value equals
        // errorCode. A string that matches no constant's value yields null, so callers must handle
        // a missing match.
        return AlertErrorCode.values().find { errorCode == it.value }
    }

    /**
     * Проверяет [other] на равенство.
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertErrorResponse) return false

        if (status != other.status) return false
        if (errorCode != other.errorCode) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Высчитывает хеш-код сущности.
     */
    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    /**
     * Возвращает строковое представление обьекта.
     */
    override fun toString(): String {
        return "AlertErrorResponse(status=$status, errorCode=$errorCode, message=$message)"
    }
}
