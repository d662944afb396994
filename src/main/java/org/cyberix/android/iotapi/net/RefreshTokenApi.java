/*
 * Refreshes auth tokens through the IRefreshToken service, with one client per server kind.
 * getInstance keeps a local instance and a cloud instance in static volatile fields and replaces
 * one when the requested baseUrl differs from that instance's baseUrl. refreshToken builds a
 * single cached request and stores it in cachedRefresh, so concurrent callers share it until the
 * completion lambda clears the field; refreshLock guards its creation.
 */
package org.cyberix.android.iotapi.net;

import timber.log.Timber;

import org.cyberix.android.iotapi.entity.account.AuthUserEntity;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Клиент обновления токена.
 * <p>
 * Хранится по одному экземпляру для локального и облачного сервера; экземпляр
 * пересоздаётся, если baseUrl изменился.
 */
public final class RefreshTokenApi extends BaseApiClient {

    public static volatile RefreshTokenApi localInstance;
    public static volatile RefreshTokenApi cloudInstance;
    public final boolean local;
    public final Object refreshLock = new Object();
    public volatile Single cachedRefresh;


    /**
     * Возвращает существующий экземпляр клиента для заданного базового URL,
     * либо создаёт и кэширует новый, если baseUrl отличается от ранее используемого
     * или экземпляр ещё не создан.
     *
     * @param baseUrl     Базовый адрес сервера (например, URL API).
     * @param local       Создавать ли экземпляр для локального сервера
     *                    вместо облачного.
     * @return Кэшированный или вновь созданный экземпляр
     *         {@link RefreshTokenApi}, соответствующий заданному baseUrl.
     */
    public static RefreshTokenApi getInstance(final String baseUrl, final boolean local) {
        // Быстрый путь без блокировки
        final RefreshTokenApi inst = local ? localInstance : cloudInstance;
        // Lock-free read: when the stored instance already matches baseUrl, the common case
        // returns without synchronising. baseUrl must not be null.
        if (inst != null && baseUrl.equals(inst.baseUrl)) {
            return inst;
        }

        // Медленный путь с блокировкой
        synchronized (RefreshTokenApi.class) {
            final RefreshTokenApi current = local ? localInstance : cloudInstance;
            // Rechecked under the class lock, because another thread may have stored a matching
            // instance between the first check and here.
            if (current != null && baseUrl.equals(current.baseUrl)) {
                return current;
            }

            // Создание нового клиента
            final RefreshTokenApi created = new RefreshTokenApi(local);
            if (local) {
                localInstance = created;
            } else {
                cloudInstance = created;
            }
            return created;
        }
    }



    public RefreshTokenApi(final boolean local) {
        super(IRefreshToken.class, local ? ClientMode.LOCAL : ClientMode.CLOUD);
        this.local = local;
    }

    /**
     * Обновляет токены; одновременные вызовы получают один и тот же
     * закэшированный запрос.
     *
     * @param refreshTokenValue старый рефреш токен.
     * @return новая пачка токенов.
     */
    public Single refreshToken(final String refreshTokenValue) {
        // An empty token fails through the returned single instead of throwing, whereas a null
        // token throws NullPointerException here.
        if (refreshTokenValue.isEmpty()) {
            final IllegalArgumentException thrown = new IllegalArgumentException(
                "Empty refresh token");
            return Single.error(thrown);
        }

        // Read once into a local so the null check and the return see the same value, even if the
        // lambda clears the field in between.
        final Single cachedSingle = cachedRefresh;
        if (cachedSingle != null) {
            return cachedSingle;
        }

        final Single result;
        synchronized (refreshLock) {
            // Checked again inside the lock so that only one request is built when several callers
            // arrive while cachedRefresh is null.
            if (cachedRefresh == null) {

                final Object[] args = {local ? "localServer" : "iot"};
                Timber.d("TOKEN_TEST refresh request %s", args);

                final Observable<AuthUserEntity> observable =
                    ((IRefreshToken) service).refreshToken("refresh_token", refreshTokenValue);
                final Single<AuthUserEntity> single = observable.singleOrError();
                final Single<AuthUserEntity> cached = single.cache();
                // The success and error callbacks set cachedRefresh back to null, after which the
                // next call builds a fresh request instead of reusing this one.
                cachedRefresh = cached.doOnSuccess(
                    value -> cachedRefresh = null).doOnError(
                    error -> cachedRefresh = null);
            }
            result = cachedRefresh;
        }

        return result;
    }
}
