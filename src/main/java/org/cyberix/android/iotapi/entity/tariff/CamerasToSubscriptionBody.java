/*
 * Builds a request body naming the cameras to attach to a subscription. The constructor maps each
 * element of the input list through SubscriptionCameraMapper into a SubscriptionCamera and keeps
 * the collected list. SubscriptionCamera is an immutable value that pairs an entity ID with an
 * OptionType, and it builds its equality, hash and text from both fields.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import mapper.SubscriptionCameraMapper;

public class CamerasToSubscriptionBody {

    @NonNull
    private final List<SubscriptionCamera> entities;

    /**
     * Mapping runs once, eagerly. collect builds a new list, so later changes to slotsForITC do
     * not reach entities. The element type is not checked; the cast relies on the mapper returning
     * SubscriptionCamera values.
     */
    public CamerasToSubscriptionBody(@NonNull List slotsForITC) {
        entities = (List) slotsForITC.stream().map(new SubscriptionCameraMapper(11)).collect(Collectors.toList());
    }

    public static final class SubscriptionCamera {

        @NonNull
        private final String entityId;
        @NonNull
        private final OptionType tariffOptionType;

        public SubscriptionCamera(@NonNull String entityId, @NonNull OptionType tariffOptionType) {
            // Both fields are null-checked here, so equals and hashCode never meet null values in
            // practice.
            this.entityId = Objects.requireNonNull(entityId, "Entity ID cannot be null");
            this.tariffOptionType = Objects.requireNonNull(tariffOptionType, "Tariff option type cannot be null");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof SubscriptionCamera) {
                SubscriptionCamera second = (SubscriptionCamera) o;
                return Objects.equals(entityId, second.entityId) && Objects.equals(tariffOptionType, second.tariffOptionType);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The hash is the entity ID hash times 31 plus the type hash. Equal objects therefore
            // always hash alike, as equals compares the same two fields.
            return Objects.hashCode(entityId) * 31 + Objects.hashCode(tariffOptionType);
        }

        @Override
        public String toString() {
            return SubscriptionCamera.class.getSimpleName() + "[entityId=" + entityId + ", tariffOptionType=" + tariffOptionType + "]";
        }
    }
}
