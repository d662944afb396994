/*
 * Contract for comparing items twice: by identity and by content.
 */
package org.cyberix.android.iotapi.entity;

public interface IDiffItem<T> {
    boolean areContentsTheSame(T other);

    boolean areItemsTheSame(T other);
}
