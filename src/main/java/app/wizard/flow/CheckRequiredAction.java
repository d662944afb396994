/*
 * One shared AppHelper action, reached through INSTANCE and compared by identity.
 */
package app.wizard.flow;

import app.helpers.AppHelper;

public final class CheckRequiredAction extends AppHelper {
    public static final CheckRequiredAction INSTANCE = new CheckRequiredAction();
}
