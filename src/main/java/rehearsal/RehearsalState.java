package rehearsal;

/**
 * State of the rehearsal button: RUNNING shows the stop label, ENABLE the start label.
 */
public enum RehearsalState {
    RUNNING,
    ENABLE
}
