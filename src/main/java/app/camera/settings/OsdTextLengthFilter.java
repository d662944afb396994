/*
 * Watches edits to an OSD EditText. When an insertion would bring the text above 40 characters, it
 * sets nameTooLong on the OSDFragment and posts a DispatchRunnable to the field.
 */
package app.camera.settings;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import org.cyberix.android.feature.camera.ui.settings.OSDFragment;
import app.camera3.DispatchRunnable;

// InputFilter для текста OSD: при добавлении символов сверх 40 помечает фрагмент и ставит задачу в очередь поля ввода; сам ввод не обрезает.
public final class OsdTextLengthFilter implements InputFilter {
    public final OSDFragment fragment;
    public final EditText editText;

    public OsdTextLengthFilter(OSDFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Computes the length after the edit as the inserted characters plus the old text minus
        // the replaced span. Example: a 40-character text plus one typed character gives 41 and is
        // flagged, while replacing 2 characters with 1 gives 39 and is not.
        int newLength = end - start + (dest.length() - (dend - dstart));
        // end > start skips pure deletions. Returning null keeps the edit as typed, so the text
        // can grow past 40.
        if (end > start && newLength > 40) {
            OSDFragment fragment = this.fragment;
            fragment.nameTooLong = true;
            DispatchRunnable runnable = new DispatchRunnable(22, fragment);
            this.editText.post(runnable);
        }
        return null;
    }
}
