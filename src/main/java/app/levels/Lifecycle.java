package app.levels;

/**
 * Declares a start/stop pair with no arguments or results.
 */
public interface Lifecycle
{
    void start();
    void stop();
}
