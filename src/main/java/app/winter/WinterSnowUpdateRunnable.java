/*
 * Draws the snow through SnowDrawThread, by mode: mode 0 first fits the background bounds and the
 * inner renderer to the thread's stored width and height, and any other mode only draws.
 */
package app.winter;

public final class WinterSnowUpdateRunnable implements Runnable {
    public final int mode;
    public final SnowDrawThread renderer;

    public WinterSnowUpdateRunnable(SnowDrawThread renderer, int mode) {
        this.mode = mode;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SnowDrawThread renderer = this.renderer;
                int currentSurfaceWidth = renderer.width;
                int currentSurfaceHeight = renderer.height;
                renderer.background.setBounds(
                        0,
                        0,
                        currentSurfaceWidth,
                        currentSurfaceHeight
                );
                // Sizing comes before drawFrame, so the first frame after a size change already
                // uses the new dimensions.
                renderer.renderer.layoutFlakes(currentSurfaceWidth, currentSurfaceHeight);
                renderer.drawFrame();
                break;
            }
            default:
                renderer.drawFrame();
                break;
        }
    }
}
