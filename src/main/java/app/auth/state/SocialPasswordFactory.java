/*
 * Builds a ViewModelFactory for an AuthSocialPasswordFragment each time invoke is called. It
 * creates a AuthRequestFlow through RepositoryFactory from SessionCallback(1) and
 * SessionDefaults.DEFAULT. The kind given at construction picks the factory's second argument:
 * kind 0 gives 1, and any other value gives 2.
 */
package app.auth.state;

import kotlin.jvm.functions.Function0;

import app.session.SessionCallback;
import app.session.SessionDefaults;

import injection.RepositoryFactory;

import app.auth3.AuthRequestFlow;

import org.cyberix.android.feature.auth.ui.social.AuthSocialPasswordFragment;

public final class SocialPasswordFactory implements Function0<Object> {

    public final int kind;
    public final AuthSocialPasswordFragment fragment;

    public SocialPasswordFactory(AuthSocialPasswordFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.fragment.getComponent().getClass();
                AuthRequestFlow repository = RepositoryFactory.create(new SessionCallback(1), SessionDefaults.DEFAULT);
                return new ViewModelFactory(repository, 1);
            }
            default: {
                // As in the case above, getClass() throws NullPointerException if getComponent()
                // returns null, so nothing is built for a fragment without a component.
                this.fragment.getComponent().getClass();
                AuthRequestFlow repository = RepositoryFactory.create(new SessionCallback(1), SessionDefaults.DEFAULT);
                return new ViewModelFactory(repository, 2);
            }
        }
    }
}
