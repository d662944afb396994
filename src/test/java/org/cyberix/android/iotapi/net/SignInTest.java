/*
 * Runs the account interfaces against a local server holding one account. Password sign-in yields
 * tokens, and the access token, sent as a bearer header, lists one current session. Revoking it
 * makes the same call fail with 401. A refresh yields a different access token that still works.
 * Every service comes from one helper whose interceptor logs each request address into sent, so a
 * test can check that no address carries the refresh token.
 */
package org.cyberix.android.iotapi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.GsonBuilder;

import org.cyberix.android.iotapi.entity.account.AuthUserEntity;
import org.cyberix.android.iotapi.entity.account.GrantType;
import org.cyberix.android.iotapi.entity.account.LoggedInObj;
import org.cyberix.android.iotapi.entity.account.LogoutRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import standin.CloudServer;

/** Sign-in, its session list, sign-out and token refresh through the app's account interfaces. */
public class SignInTest {
    private CloudServer server;
    private String bearer;
    /** The addresses of the requests sent, as the server and any proxy log them. */
    private final List<HttpUrl> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown, keeps sessions and revoked tokens from
        // carrying over between tests.
        server = new CloudServer().start().addAccount("user@example.com", "secret");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Built as BaseApiClient builds its services; the bearer stands for AuthInterceptor's header. */
    private <T> T service(Class<T> type) {
        // The interceptor reads bearer on each request, so setting it after sign-in affects later
        // calls, and while it is null, login and refresh go out with no Authorization header.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(bearer == null
                    ? chain.request() : chain.request().newBuilder().header("Authorization", "Bearer " + bearer).build());
        }).build();
        // Retrofit asks converter factories in order, so plain String values go through the
        // scalars converter before Gson handles the rest.
        return new Retrofit.Builder().client(client).baseUrl(server.url())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build().create(type);
    }

    @Test
    public void signInShowsTheSessionAndSignOutEndsIt() {
        // blockingFirst waits for the first value, so each call finishes before the next line
        // runs.
        AuthUserEntity tokens = service(IAuthUser.class).login("user@example.com", "secret", GrantType.PASSWORD).blockingFirst();
        bearer = tokens.getAccessToken();
        LoggedInObj active = service(ILoggedIn.class).getLoggedIn(true, 20, 0).blockingFirst();
        assertEquals(1, active.getData().size());
        assertTrue(active.getData().get(0).isCurrent());

        assertTrue(service(IRevokeToken.class).tokenRevoke(new LogoutRequest("app")).blockingFirst().isSuccessful());
        // fail raises an AssertionError, not an HttpException, so a call that wrongly succeeds is
        // not swallowed by the catch.
        try {
            service(ILoggedIn.class).getLoggedIn(true, 20, 0).blockingFirst();
            fail("a revoked token still works");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void refreshGivesAWorkingToken() {
        AuthUserEntity first = service(IAuthUser.class).login("user@example.com", "secret", GrantType.PASSWORD).blockingFirst();
        AuthUserEntity renewed = service(IRefreshToken.class).refreshToken("refresh_token", first.getRefreshToken()).blockingFirst();
        assertNotEquals(first.getAccessToken(), renewed.getAccessToken());
        // the long-lived refresh token goes in the body, never in an address that logs keep
        assertTrue(sent.stream().noneMatch(url -> url.toString().contains(first.getRefreshToken())));
        bearer = renewed.getAccessToken();
        // The refresh leaves the session count at one rather than adding a second session.
        assertEquals(1, service(ILoggedIn.class).getLoggedIn(true, 20, 0).blockingFirst().getData().size());
    }
}
