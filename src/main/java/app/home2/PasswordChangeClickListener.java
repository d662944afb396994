/*
 * Handles the two buttons of the profile password screen, with the action code choosing which one.
 * Action 0 closes the screen. Any other action validates the two password fields and, if they
 * pass, disables the apply button, keeps the new password on the activity and sends it to the
 * local server or to the cloud user-parameters endpoint. Both routes run on providerThree, deliver
 * on the main thread and report to the same PasswordChangeCallback.
 */
package app.home2;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonObject;
import logging.Logger3;
import app.network2.ConnectionMode;
import app.network2.SslSocketFactoryProvider;
import org.cyberix.android.app.smart_home.ui.activity.home.ProfilePasswordActivity;
import org.cyberix.android.iotapi.entity.house.PasswordBody;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import app.auth.password.PasswordValidator;
import app.di.holders.ProviderHolder;

public final class PasswordChangeClickListener implements View.OnClickListener {

    public final int action;
    public final ProfilePasswordActivity activity;

    public PasswordChangeClickListener(ProfilePasswordActivity profilePasswordActivity, int action) {
        this.action = action;
        this.activity = profilePasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ProfilePasswordActivity profilePasswordActivity = this.activity;
        switch (action) {
            case 0: {
                int i = ProfilePasswordActivity.NONE;
                profilePasswordActivity.finish();
                return;
            }
            default: {
                // The text is read from the first field before validation, and the second field
                // goes only to the validator.
                String text = profilePasswordActivity.passwordField1.getText();
                if (PasswordValidator.validatePasswords(profilePasswordActivity, profilePasswordActivity.passwordField1, profilePasswordActivity.passwordField2)) {
                    // Disabling the button here stops another tap from starting a second request,
                    // and nothing in this listener enables it again.
                    profilePasswordActivity.applyButton.setEnabled(false);
                    // newPassword is kept for PasswordDeviceListener, which later sends the same
                    // password to a device's controller as a platform parameter.
                    profilePasswordActivity.newPassword = text;
                    PasswordChangeCallback passwordChangeCallback = new PasswordChangeCallback(profilePasswordActivity, 0);
                    // The local route is taken when the connection mode is LOCAL_ONLY or when the
                    // activity's isUsingSlApi flag is set.
                    if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY || profilePasswordActivity.isUsingSlApi) {
                        HomeViewModelLocal repository = profilePasswordActivity.getRepository();
                        Logger3.log.debug("postNewPasswordLocalServer", new Object[0]);
                        ApiServiceClient apiServiceClient = new ApiServiceClient(2);
                        // The user id comes from user_id_sl, which HomeLocalObserver writes when
                        // the local server returns user info.
                        String string = ((SharedPreferences) repository.prefStore.preferences).getString("user_id_sl", "");
                        // A null or empty id becomes an empty string, so the request is still
                        // sent, but without a user id.
                        if (TextUtils.isEmpty(string)) {
                            string = "";
                        }
                        apiServiceClient.postNewPassword2(string, new PasswordBody(text)).subscribeOn(ProviderHolder.providerThree)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(passwordChangeCallback);
                        return;
                    }
                    HomeViewModel houseViewModel = profilePasswordActivity.getHouseViewModel();
                    Logger3.log.debug("postNewPasswordCloud", new Object[0]);
                    // The cloud request sends a JSON object whose password property holds the new
                    // text, addressed by the house view model's user id.
                    JsonObject bodyJson = new JsonObject();
                    bodyJson.addProperty("password", text);
                    houseViewModel.getApiClient().postNewUserParameter2(houseViewModel.getUserId(), bodyJson)
                            .subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(passwordChangeCallback);
                }
                return;
            }
        }
    }
}
