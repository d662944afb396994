package org.cyberix.android.iotapi.entity.account;

/**
 * Immutable pair of id and token, set once in the constructor, with no getters.
 */
public class ConfirmDto {
    private final String id;
    private final String token;

    public ConfirmDto(String id, String token) {
        this.id = id;
        this.token = token;
    }
}
