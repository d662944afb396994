/*
 * Base activity of the plain screens that give their layout through ScreenLayout: onCreate sets
 * that layout as the content view, so a subclass finds its views right after super.onCreate.
 */
package compat;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import screen.ScreenLayout;

public abstract class ComponentHost extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof ScreenLayout) {
            setContentView(((ScreenLayout) this).getLayoutId());
        }
    }
}
