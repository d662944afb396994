/*
 * Callback handed an old list and a new list together in one call.
 */
package app.form.state;

import java.util.List;

public interface ListsChangeListener {

    void onChanged(List<?> oldList, List<?> newList);
}
