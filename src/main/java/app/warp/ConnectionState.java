package app.warp;

/** The phases of a connection, in the order ConnectionStateRenderer switches on. */
public enum ConnectionState {
    Disconnected,
    NeedsVpnPermission,
    Preparing,
    StartingEngine,
    EstablishingVpn,
    Connected,
    Reconnecting,
    Stopping,
    Error
}
