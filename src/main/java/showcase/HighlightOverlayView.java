/*
 * The dimmed layer of a walkthrough page. ShowcaseHighlighter sets its paint and a path that
 * covers everything but a rounded hole around the highlighted view (holeCoordinates: left, top,
 * right, bottom); the view draws that path. padding, the space around the hole, is shared by all
 * overlays.
 */
package showcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class HighlightOverlayView extends View {

    public static int padding;

    public Paint paint;
    public Path path;
    public int[] holeCoordinates;

    public HighlightOverlayView(Context context) {
        super(context);
    }

    public int[] getHoleCoordinates() {
        return holeCoordinates;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null && paint != null) {
            canvas.drawPath(path, paint);
        }
    }
}
