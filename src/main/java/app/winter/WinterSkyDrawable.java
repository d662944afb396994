/*
 * Rectangle drawable filled by a shader that GradientShaderFactory builds from the winter_sky and
 * bg colors.
 */
package app.winter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import org.cyberix.android.app.smart_home_services.R;

public final class WinterSkyDrawable extends ShapeDrawable {
    public WinterSkyDrawable(Context context) {
        super(new RectShape());
        // ShapeDrawable asks the factory for a new shader whenever its bounds change, so the fill
        // spans any size.
        setShaderFactory(
                new GradientShaderFactory(
                        context.getColor(R.color.winter_sky),
                        context.getColor(R.color.bg)));
    }
}
