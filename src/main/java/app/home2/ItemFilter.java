/*
 * Predicate whose test is picked by the action code, used for filtering dashboard sections,
 * devices, cameras and rooms.
 */
package app.home2;

import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.dashboards.Section;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.house.Room;

public final class ItemFilter implements Predicate {
    public final int action;

    public ItemFilter(int action) {
        this.action = action;
    }

    @Override
    public final boolean test(Object obj) {
        switch (action) {
            case 0:
                // Action 0 matches sections with no inner items, so removeIf(new ItemFilter(0))
                // strips empty sections.
                return ((SectionItem) obj).getInnerItems().isEmpty();
            case 1:
                return ((Device) obj).isFavorite;
            case 2:
                return ((CameraCommon) obj).isFavorite();
            case 3:
                // Rooms match on the literal id FAVORITE; a null id throws here.
                return ((Room) obj).getId().equals("FAVORITE");
            case 4:
                return ((Room) obj).getId().equals("FAVORITE");
            case 5:
                // Exact, case-sensitive match on the section type CLIMATE.
                return ((Section) obj).getSectionType().equals("CLIMATE");
            default:
                return ((Room) obj).getId().equals("FAVORITE");
        }
    }
}
