/*
 * Image-load target that, on success, shows the loaded drawable in the captchaImage view of the
 * given layout, makes that view visible and hides captchaProgress. A failure goes to the owning
 * CaptchaFragment through showError with the same root view. A placeholder is put into the
 * image view without changing any visibility.
 */
package app.ui.flow;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import imagetargets.ImageTarget;
import imagetransitions.ImageTransition;
import org.cyberix.android.app.smart_home_services.R;

public final class CaptchaBinder extends ImageTarget {

    public final View view;
    public final CaptchaFragment listener;

    public CaptchaBinder(View view, CaptchaFragment listener) {
        super();
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        // The cast assumes the loader delivers a Drawable; any other resource type throws
        // ClassCastException here.
        Drawable resource1 = (Drawable)resource;
        this.view.findViewById(R.id.captchaImage).setVisibility(View.VISIBLE);
        ((ImageView)this.view.findViewById(R.id.captchaImage)).setImageDrawable(resource1);
        this.view.findViewById(R.id.captchaProgress).setVisibility(View.GONE);

    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        this.listener.showError(this.view);
    }

    @Override
    public final void onLoadPlaceholder(Drawable placeholderDrawable) {
        ((ImageView)view.findViewById(R.id.captchaImage)).setImageDrawable(placeholderDrawable);
    }

}
