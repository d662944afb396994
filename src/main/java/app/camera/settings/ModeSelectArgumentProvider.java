/*
 * Returns one value from the result of the sheet's n0() for each kind: 0 gives the request key, 1
 * gives the option list, and anything else gives the current choice.
 */
package app.camera.settings;

// Лямбда-провайдер, который по индексу возвращает значение из аргументов фрагмента (request key, список опций или текущий выбор) для ModeSelectBottomSheet.
public final class ModeSelectArgumentProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ModeSelectBottomSheet host;

    public ModeSelectArgumentProvider(ModeSelectBottomSheet modeSelectBottomSheet, int kind) {
        this.kind = kind;
        this.host = modeSelectBottomSheet;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        androidx.fragment.app.Fragment fragment = this.host;
        switch (kind) {
            case 0:
                String string = fragment.requireArguments().getString("mode_select_request_key");
                // A missing key gives an empty string instead of null, while the default branch
                // can still return null when no current value is stored.
                return string == null ? "" : string;
            case 1:
                Object parcelableArrayList = fragment.requireArguments().getParcelableArrayList("mode_select_options");
                // A missing list falls back to kotlin.collections.CollectionsKt.emptyList().
                return parcelableArrayList == null ? kotlin.collections.CollectionsKt.emptyList() : parcelableArrayList;
            default:
                return fragment.requireArguments().getString("mode_select_current");
        }
    }
}
