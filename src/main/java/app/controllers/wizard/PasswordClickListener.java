/*
 * Routes clicks on the Wi-Fi password page: type 0 submits the form through the owning holder, and
 * every other type asks the wizard controller to select the page before the holder's position; for
 * example, position 4 goes to page 3.
 */
package app.controllers.wizard;

import android.view.View;

public final class PasswordClickListener implements View.OnClickListener {
    public final int type;
    public final WifiPasswordViewHolder owner;

    public PasswordClickListener(WifiPasswordViewHolder owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                owner.submit();
                break;
            case 1:
                owner.adapter.controller.selectPage(owner.position - 1);
                break;
            default:
                owner.adapter.controller.selectPage(owner.position - 1);
                break;
        }
    }
}
