/*
 * View binding of fragment_auth_greetings: the first sign-in screen with its email and password
 * inputs, the sign-in, registration and server buttons, the local center banner, the social
 * sign-in buttons and the privacy policy footer.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds the twenty-one views of one sign-in greeting layout in final public fields filled once by
 * the constructor. Nothing in the holder looks views up or checks them, so whatever builds it
 * decides which view each field gets. As a ViewBinding it returns the outer LinearLayout from
 * getRoot.
 */
public final class FragmentAuthGreetingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView cyberixYearSign;
    @NonNull
    public final CyberixButton enterByEmail;
    @NonNull
    public final CyberixButton enterByExtra;
    @NonNull
    public final CyberixButton enterByLogin;
    @NonNull
    public final CyberixButton forgotPasswordButton;
    @NonNull
    public final CyberixButton greetingsServerButton;
    /**
     * greetingsText1 and greetingsText2 are both TextViews; only their constructor slots keep them
     * apart.
     */
    @NonNull
    public final TextView greetingsText1;
    @NonNull
    public final TextView greetingsText2;
    /**
     * The only CyberixBanner here, so its slot cannot be confused with another argument.
     */
    @NonNull
    public final CyberixBanner localBanner;
    @NonNull
    public final CyberixButton loggedBySocial;
    /**
     * loginInput and passwordInput are both CyberixEditTextInput and are told apart only by
     * constructor position.
     */
    @NonNull
    public final CyberixEditTextInput loginInput;
    @NonNull
    public final TextView orDivider;
    @NonNull
    public final CyberixEditTextInput passwordInput;
    /**
     * Separate from rootView although it has the same type; the constructor takes it right after
     * passwordInput.
     */
    @NonNull
    public final LinearLayout privacyPolicyFooter;
    @NonNull
    public final TextView privacyPolicyText;
    @NonNull
    public final CyberixButton registerLink;
    @NonNull
    public final TextView socialDivider;
    /**
     * socialMailru, socialVk and socialYandex are ShadowLayout wrappers, unlike the other sign-in
     * actions, which are typed as CyberixButton.
     */
    @NonNull
    public final ShadowLayout socialMailru;
    @NonNull
    public final TextView socialTitle;
    @NonNull
    public final ShadowLayout socialVk;
    @NonNull
    public final ShadowLayout socialYandex;

    /**
     * The twenty-two arguments follow field order. Seven are CyberixButton and seven are TextView,
     * so a shifted argument still compiles and silently binds, for example, forgotPasswordButton
     * to the greetingsServerButton view.
     */
    public FragmentAuthGreetingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView cyberixYearSign,
            @NonNull CyberixButton enterByEmail,
            @NonNull CyberixButton enterByExtra,
            @NonNull CyberixButton enterByLogin,
            @NonNull CyberixButton forgotPasswordButton,
            @NonNull CyberixButton greetingsServerButton,
            @NonNull TextView greetingsText1,
            @NonNull TextView greetingsText2,
            @NonNull CyberixBanner localBanner,
            @NonNull CyberixButton loggedBySocial,
            @NonNull CyberixEditTextInput loginInput,
            @NonNull TextView orDivider,
            @NonNull CyberixEditTextInput passwordInput,
            @NonNull LinearLayout privacyPolicyFooter,
            @NonNull TextView privacyPolicyText,
            @NonNull CyberixButton registerLink,
            @NonNull TextView socialDivider,
            @NonNull ShadowLayout socialMailru,
            @NonNull TextView socialTitle,
            @NonNull ShadowLayout socialVk,
            @NonNull ShadowLayout socialYandex) {
        this.rootView = rootView;
        this.cyberixYearSign = cyberixYearSign;
        this.enterByEmail = enterByEmail;
        this.enterByExtra = enterByExtra;
        this.enterByLogin = enterByLogin;
        this.forgotPasswordButton = forgotPasswordButton;
        this.greetingsServerButton = greetingsServerButton;
        this.greetingsText1 = greetingsText1;
        this.greetingsText2 = greetingsText2;
        this.localBanner = localBanner;
        this.loggedBySocial = loggedBySocial;
        this.loginInput = loginInput;
        this.orDivider = orDivider;
        this.passwordInput = passwordInput;
        this.privacyPolicyFooter = privacyPolicyFooter;
        this.privacyPolicyText = privacyPolicyText;
        this.registerLink = registerLink;
        this.socialDivider = socialDivider;
        this.socialMailru = socialMailru;
        this.socialTitle = socialTitle;
        this.socialVk = socialVk;
        this.socialYandex = socialYandex;
    }

    /**
     * Returns the rootView passed first to the constructor.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
