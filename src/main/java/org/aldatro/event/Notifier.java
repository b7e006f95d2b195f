/*
 * An event source that doubles as the event object its listeners receive. post hands delivery to
 * the engine when one exists and otherwise delivers at once. deliver records the source, sets the
 * propagate flag a, and calls listeners in insertion order. A listener stops the rest by clearing
 * a. One instance is reused for every delivery, so source and args reflect the latest one.
 */
package org.aldatro.event;

import java.util.Vector;

import org.aldatro.core.Engine;

/**
 * An event source and the event its listeners receive: delivering it calls each listener in
 * turn until one clears the propagate flag a.
 */
public class Notifier {
	private final int type;
	/**
	 * A Vector, so adding listeners from other threads is synchronised.
	 */
	private final Vector<EventListener> listeners = new Vector<EventListener>();
	private Object source;
	/**
	 * Fixed four slots the poster fills; they keep their values between deliveries.
	 */
	public final Object[] args = new Object[4];
	public boolean a;

	public Notifier(int type) {
		this.type = type;
	}

	public final int getType() { return type; }
	public final Object getSource() { return source; }
	public final Vector<EventListener> getListeners() { return listeners; }

	public final void addListener(EventListener listener) {
		// Duplicates are ignored, so a listener registered twice still hears each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Queues the event with the engine, which delivers it once the current frame or input is done. */
	public final void post(Object source) {
		if (Engine.getInstance() != null)
			Engine.getInstance().postEvent(this, source);
		else
			deliver(source);
	}

	public final void deliver(Object source) {
		this.source = source;
		a = true;
		// Iterates a copy, so listeners added during delivery wait for the next event and cannot
		// disturb this loop.
		for (EventListener listener : listeners.toArray(new EventListener[0])) {
			listener.onEvent(this);
			if (!a)
				break;
		}
	}

	/**
	 * Short twins of getType, getSource and addListener.
	 */
	public final int b() { return getType(); }
	public final Object a() { return getSource(); }
	public final void a(EventListener listener) { addListener(listener); }
}
