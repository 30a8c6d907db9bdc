package app.settings.server;

// Empty marker interface
public interface Marker {
}
