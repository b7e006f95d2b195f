package org.aldatro.midlet.app;

/**
 * The program that a GEFActivity hosts.
 */
public interface GameLifecycle {
}
