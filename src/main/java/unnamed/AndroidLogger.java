package unnamed;

import android.util.Log;

/**
 * Logger that writes to Android's log, dropping messages below a minimum level.
 */
public class AndroidLogger implements Logger {

    /** Minimum level of the messages that are logged. */
    private int level;

    /**
     * Constructor.
     *
     * @param level Minimum level to log.
     */
    public AndroidLogger(final int level) {
        this.level = level;
    }

    /**
     * Constructor. Defaults to {@link Log#INFO}.
     */
    public AndroidLogger() {
        this(Log.INFO);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLoggable(final String tag, final int level) {
        // The tag is ignored. Log constants rise with severity, so with a minimum of INFO, WARN is
        // logged and DEBUG is dropped.
        return this.level <= level;
    }

    /** {@inheritDoc} */
    @Override
    public void debug(final String tag, final String message, final Throwable t) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, t);
        }
    }

    public void verbose(final String tag, final String message, final Throwable t) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message, t);
        }
    }

    public void info(final String tag, final String message, final Throwable t) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, message, t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void warn(final String tag, final String message, final Throwable t) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void error(final String tag, final String message, final Throwable t) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void debug(final String tag, final String message) {
        // A null throwable means no stack trace is appended.
        debug(tag, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void verbose(final String tag, final String message) {
        verbose(tag, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void info(final String tag, final String message) {
        info(tag, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void warn(final String tag, final String message) {
        warn(tag, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void error(final String tag, final String message) {
        error(tag, message, null);
    }

    /** {@inheritDoc} */
    @Override
    public void println(final int logLevel, final String tag, final String message) {
        // Never forced, so the minimum level applies.
        println(logLevel, tag, message, false);
    }

    /**
     * Writes a message to Android's log.
     *
     * @param logLevel Log level to use: can be any of {@link Log}'s constants.
     * @param tag Tag to be used for the message.
     * @param message Message to log.
     * @param force If <code>true</code>, the message is logged regardless of the
     *  minimum level.
     */
    public void println(final int logLevel, final String tag,
            final String message, final boolean force) {

        // force skips the level check entirely.
        if (force || isLoggable(tag, logLevel)) {
            Log.println(logLevel, tag, message);
        }
    }

}
