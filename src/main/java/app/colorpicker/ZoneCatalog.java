package app.colorpicker;

import app.camera2.PerimeterVertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ZoneCatalog {
    public static final List zones;
    public static final Object coordinateTemplates;

    static {
        Zone[] zoneArray = new Zone[]{new Zone(0, 25), new Zone(25, 50), new Zone(50, 75), new Zone(75, 100)};
        zones = kg.j_2.c0(zoneArray);
        // Polygon vertices in percent, keyed by vertex count
        jg.h[] templates = new jg.h[]{new jg.h(3, kg.j_2.c0(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 95), new PerimeterVertex(10, 95)})), new jg.h(4, kg.j_2.c0(new PerimeterVertex[]{new PerimeterVertex(10, 5), new PerimeterVertex(90, 5), new PerimeterVertex(90, 95), new PerimeterVertex(10, 95)})), new jg.h(5, kg.j_2.c0(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 41), new PerimeterVertex(70, 95), new PerimeterVertex(30, 95), new PerimeterVertex(10, 41)})), new jg.h(6, kg.j_2.c0(new PerimeterVertex[]{new PerimeterVertex(50, 5), new PerimeterVertex(90, 27), new PerimeterVertex(90, 73), new PerimeterVertex(50, 95), new PerimeterVertex(10, 73), new PerimeterVertex(10, 27)}))};
        coordinateTemplates = kg.w_2.h0(templates);
    }

    // Scales the template for the clamped vertex count into the horizontal range of the clamped zone
    public static final ArrayList generatePoints(int zone, int quantity) {
        Object selectedZone = ZoneCatalog.zones.get(br.f_2.n(zone - 1, 0, zones.size() - 1));
        int vertexCount = br.f_2.n(quantity, 3, 6);
        Iterable templates = (Iterable) kg.w_2.d0((Map) coordinateTemplates, vertexCount);

        ArrayList points = new ArrayList(kg.k_2.g0(templates, 10));

        for (Object item : templates) {
            int x = ((PerimeterVertex) item).x;
            PerimeterVertex point = new PerimeterVertex(((Zone) selectedZone).x0 + (x * (((Zone) selectedZone).x1 - ((Zone) selectedZone).x0) / 100),
                    ((PerimeterVertex) item).y * 100 / 100);
            points.add(point);
        }

        return points;
    }
}
