/*
 * Carries the login, its login type and an optional language for a one-time-code request. The
 * properties are private, so from Kotlin code the class can only be built, compared, hashed and
 * printed. Equality and hashing both use all three fields, and a null language is compared like
 * any other value.
 */
package org.cyberix.android.iotapi.entity.account

/**
 * Представляет собой запрос на отправку ОТП-кода для доступа при входе
 * @property login логин (e-mail или телефон)
 * @property loginType тип логина (e-mail или телефон)
 * @property language язык локализации
 */
public class OtpRequest(private val login: String,
                        private val loginType: LoginType,
                        private val language: String?) {

    /**
     * Проверяет [other] на равенство
     *
     * @param other обьект для проверки
     * @return true если обьекты равны, иначе false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtpRequest) return false

        if (login != other.login) return false
        if (loginType != other.loginType) return false
        if (language != other.language) return false

        return true
    }

    /**
     * Вычисляет хеш-код сущности
     */
    override fun hashCode(): Int {
        // login and loginType are non-null and are hashed directly; a null language adds 0 after
        // the last multiplication by 31.
        var result = login.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    /**
     * Возвращает строковое представление обьекта
     */
    override fun toString(): String {
        return "OtpRequest(login=$login, loginType=$loginType, language=$language)"
    }
}
