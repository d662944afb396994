/*
 * For each kind, reads one value from the result of ObjectSelectSheet's n0(): 0 gives the request
 * key, 1 gives the option list, and anything else gives the current choice.
 */
package app.camera.settings;

// Лямбда-провайдер, который по индексу возвращает значение из аргументов фрагмента (request key, список опций или текущий выбор) для ObjectSelectSheet.
public final class DetectionObjectArgumentProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ObjectSelectSheet host;

    public DetectionObjectArgumentProvider(ObjectSelectSheet objectSelectSheet, int kind) {
        this.kind = kind;
        this.host = objectSelectSheet;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        androidx.fragment.app.Fragment fragment = this.host;
        switch (kind) {
            case 0:
                String string = fragment.requireArguments().getString("detection_object_select_request_key");
                // An absent key gives "" here and an empty list for the list, so only the current
                // choice can come back null.
                return string == null ? "" : string;
            case 1:
                Object parcelableArrayList = fragment.requireArguments().getParcelableArrayList("detection_object_select_options");
                return parcelableArrayList == null ? kotlin.collections.CollectionsKt.emptyList() : parcelableArrayList;
            default:
                return fragment.requireArguments().getString("detection_object_select_current");
        }
    }
}
