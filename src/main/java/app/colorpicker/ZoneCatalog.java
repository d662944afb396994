/*
 * Places a polygon of three to six vertices inside one of four equal horizontal bands spanning 0
 * to 100. generatePoints clamps its inputs, picks a band and a percent template from the static
 * tables, and squeezes the template's x values into that band while keeping y.
 */
package app.colorpicker;

import app.camera2.PerimeterVertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public abstract class ZoneCatalog {
    public static final List zones;
    public static final Object coordinateTemplates;

    static {
        Zone[] zoneArray = new Zone[]{new Zone(0, 25), new Zone(25, 50), new Zone(50, 75), new Zone(75, 100)};
        zones = CollectionsKt.listOf(zoneArray);
        // Polygon vertices in percent, keyed by vertex count
        Pair[] templates = new Pair[]{new Pair(3, CollectionsKt.listOf(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 95), new PerimeterVertex(10, 95)})), new Pair(4, CollectionsKt.listOf(new PerimeterVertex[]{new PerimeterVertex(10, 5), new PerimeterVertex(90, 5), new PerimeterVertex(90, 95), new PerimeterVertex(10, 95)})), new Pair(5, CollectionsKt.listOf(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 41), new PerimeterVertex(70, 95), new PerimeterVertex(30, 95), new PerimeterVertex(10, 41)})), new Pair(6, CollectionsKt.listOf(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 27), new PerimeterVertex(90, 73), new PerimeterVertex(50, 95), new PerimeterVertex(10, 73), new PerimeterVertex(10, 27)}))};
        coordinateTemplates = MapsKt.mapOf(templates);
    }

    // Scales the template for the clamped vertex count into the horizontal range of the clamped zone
    public static final ArrayList<PerimeterVertex> generatePoints(int zone, int quantity) {
        // zone is 1-based: 1 picks Zone(0, 25) and 4 picks Zone(75, 100); 0 or less clamps to the
        // first band, anything above 4 to the last.
        Object selectedZone = ZoneCatalog.zones.get(RangesKt.coerceIn(zone - 1, 0, zones.size() - 1));
        // Counts outside 3..6 are clamped, so 2 gives the triangle and 10 the hexagon, and
        // getValue always finds a key after this.
        int vertexCount = RangesKt.coerceIn(quantity, 3, 6);
        Iterable templates = (Iterable) MapsKt.getValue((Map) coordinateTemplates, vertexCount);

        ArrayList<PerimeterVertex> points = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(templates, 10));

        for (Object item : templates) {
            int x = ((PerimeterVertex) item).x;
            // x maps as x0 + x*(x1-x0)/100 with integer division: in Zone(25, 50), template x 10
            // gives 25 + 250/100 = 27, and 90 gives 25 + 2250/100 = 47; y passes through
            // unchanged.
            PerimeterVertex point = new PerimeterVertex(((Zone) selectedZone).x0 + (x * (((Zone) selectedZone).x1 - ((Zone) selectedZone).x0) / 100),
                    ((PerimeterVertex) item).y * 100 / 100);
            points.add(point);
        }

        return points;
    }
}
