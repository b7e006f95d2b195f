/*
 * Callback a Notifier calls with itself when its event is delivered.
 */
package org.aldatro.event;

public interface EventListener {
	void onEvent(Notifier notifier);
}
