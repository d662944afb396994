package app.common;

public enum SsdpNotificationType {
    ALIVE,
    BYEBYE,
    UPDATE
}
