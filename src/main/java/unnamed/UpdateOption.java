/*
 * Names the kinds of change tracked as pending per widget and tested by WatchElementUtils.
 */
package unnamed;

public enum UpdateOption {
    ClockName,
    Location,
    Date,
    Weather,
    DialHSVA,
    BackplateHSVA,
    Seconds,
    General,
    TicTacSeconds
}
