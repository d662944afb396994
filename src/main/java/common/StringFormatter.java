/*
 * Static helpers: inflating a layout for a list row, and the signed-in user's role, read from the
 * home view model with a null check that names the call it came from.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.home2.HomeViewModel;
import java.util.Objects;
import org.cyberix.android.iotapi.entity.account.UserInfo;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static UserInfo.Role requireRole(String expression) {
        return Objects.requireNonNull(HomeViewModel.getInstance().getUserInfo().getRole(), expression);
    }
}
