/*
 * Holds the server's reply to a request to send a one-time code. All three fields are vals with
 * fixed initial values (null or zero) and there is no constructor, so other values can only come
 * from writing the backing fields directly rather than from normal Kotlin construction. Equality,
 * hashing and the string form all cover status, expireAt and timeout in that order.
 */
package org.cyberix.android.iotapi.entity.account

/**
 * Представляет собой ответ от сервера об отправке ОТП-кода для доступа при входе
 */
public class OtpCodeResponse {

    /**
     * Статус отправки ОТП-кода
     */
    private val status: String? = null

    /**
     * Время истечения ОТП-кода на сервере
     */
    public val expireAt: Long = 0

    /**
     * Время, спустя которое клиент может сделать повторный запрос о получении ОТП-кода
     */
    public val timeout: Long = 0

    /**
     * Проверяет [other] на равенство
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtpCodeResponse) return false

        if (status != other.status) return false
        if (expireAt != other.expireAt) return false
        if (timeout != other.timeout) return false

        return true
    }

    /**
     * Вычисляет хеш-код сущности
     */
    override fun hashCode(): Int {
        // A null status contributes 0, and each later field is added after multiplying by 31; for
        // example, status null, expireAt 5 and timeout 0 give 31 * (31 * 0 + 5) + 0 = 155.
        var result = status?.hashCode() ?: 0
        result = 31 * result + expireAt.hashCode()
        result = 31 * result + timeout.hashCode()
        return result
    }

    /**
     * Возвращает строковое представление обьекта
     */
    override fun toString(): String {
        return "OtpCodeResponse(status=$status, expireAt=$expireAt, timeout=$timeout)"
    }
}
