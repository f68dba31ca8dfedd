// Stand-in for Fabric's Logger interface, which AndroidLogger implements.
package unnamed;

public interface Logger {

    boolean isLoggable(String tag, int level);

    void debug(String tag, String message, Throwable t);

    void warn(String tag, String message, Throwable t);

    void error(String tag, String message, Throwable t);

    void debug(String tag, String message);

    void verbose(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void println(int logLevel, String tag, String message);
}
