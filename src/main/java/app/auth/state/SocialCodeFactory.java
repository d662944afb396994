/*
 * Builds a ViewModelFactory for an AuthSocialCodeFragment each time invoke is called. It
 * creates a AuthRequestFlow through RepositoryFactory from SessionCallback(1) and
 * SessionDefaults.DEFAULT. The kind given at construction picks the factory's second argument:
 * kind 0 gives 1, and any other value gives 0.
 */
package app.auth.state;

import kotlin.jvm.functions.Function0;

import app.session.SessionCallback;
import app.session.SessionDefaults;

import injection.RepositoryFactory;

import app.auth3.AuthRequestFlow;

import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment;

public final class SocialCodeFactory implements Function0<Object> {

    public final int kind;
    public final AuthSocialCodeFragment fragment;

    public SocialCodeFactory(AuthSocialCodeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // getClass() on the result throws NullPointerException when getComponent() returns
                // null, so a missing component fails here before any repository is created.
                this.fragment.getComponent().getClass();
                AuthRequestFlow repository = RepositoryFactory.create(new SessionCallback(1), SessionDefaults.DEFAULT);
                return new ViewModelFactory(repository, 1);
            }
            default: {
                this.fragment.getComponent().getClass();
                AuthRequestFlow repository = RepositoryFactory.create(new SessionCallback(1), SessionDefaults.DEFAULT);
                return new ViewModelFactory(repository, 0);
            }
        }
    }
}
