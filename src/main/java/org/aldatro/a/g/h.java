package org.aldatro.a.g;

import org.aldatro.a.f.e;
import org.aldatro.core.widget.Button;
import org.aldatro.event.Notifier;

/** Short names of org.aldatro.core.widget.Button. */
public final class h extends Button {
	public static final int n = SELECTED, p = UNSELECTED;
	public final Notifier o = selectNotifier, q = unselectNotifier;

	public void a(e sheet) { setNormalImage(sheet); }
	public void b(e sheet) { setPressedImage(sheet); }
	public void j() { setToggle(true); }
	public void k() { setShowSelected(true); }
	public void m() { unselect(); }
	public boolean w() { return isEnabled(); }
}
