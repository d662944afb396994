package api.connection;

// [이벤트]
public interface SessionEvent {}
