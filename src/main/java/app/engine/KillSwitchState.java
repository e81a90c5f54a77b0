package app.engine;

/** What the system's always-on VPN and lockdown settings make of this app's kill switch. */
public enum KillSwitchState {
    ARMED,
    PARTIAL,
    NOT_ARMED,
    UNKNOWN
}
