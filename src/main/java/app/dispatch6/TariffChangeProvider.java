/*
 * Answers one of two requests for a TariffsFragment, chosen by kind. Kind 0 reads isTariffChange
 * from the fragment's bundle g, giving false when g is null or the key is absent. Any other kind
 * dismisses the dialog.
 */
package app.dispatch6;

import android.os.BaseBundle;

public final class TariffChangeProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final TariffsFragment owner;

    public TariffChangeProvider(TariffsFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                BaseBundle args = owner.getArguments();
                return args != null ? Boolean.valueOf(args.getBoolean("isTariffChange")) : false;
            }
            default:
            {
                owner.dismissDialog();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
