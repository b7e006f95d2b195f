/*
 * A push button drawn from sprite sheets that can also act as a toggle. Screen's touch handling
 * calls onClick on release. For a toggle, onClick flips the selected state and posts to
 * selectNotifier or unselectNotifier before the ordinary click notifier runs. Drawing picks the
 * pressed sheet while a finger is down, or while the toggle is selected when showSelected is on.
 * Otherwise it uses the normal sheet, centred on the node.
 */
package org.aldatro.core.widget;

import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.event.Notifier;
import org.aldatro.view.Screen;

/**
 * A button drawn from a normal and a pressed sheet. As a toggle, each click selects or unselects
 * it and posts to the matching notifier.
 */
public class Button extends Screen {
	public static final int SELECTED = Engine.getEventId("engine.button.selected");
	public static final int UNSELECTED = Engine.getEventId("engine.button.unselected");

	public final Notifier selectNotifier = new Notifier(SELECTED);
	public final Notifier unselectNotifier = new Notifier(UNSELECTED);

	private SpriteSheet normalImage, pressedImage;
	/**
	 * The selected state changes only through onClick on a toggle and through unselect;
	 * showSelected affects only which sheet is drawn.
	 */
	private boolean toggle, selected, showSelected;

	/** Sets the normal sheet and sizes the button to it. */
	public final void setNormalImage(SpriteSheet sheet) {
		normalImage = sheet;
		// Only the normal sheet sets the node's size, so the pressed sheet is drawn centred in a
		// box sized to the normal one.
		pack();
	}
	public final void setPressedImage(SpriteSheet sheet) { pressedImage = sheet; }
	public final void setToggle(boolean toggle) { this.toggle = toggle; }
	/** A selected toggle keeps showing its pressed sheet. */
	public final void setShowSelected(boolean show) { showSelected = show; }

	/** Unselects without posting. */
	public final void unselect() { selected = false; }

	public void pack() {
		if (normalImage != null) {
			setWidth(normalImage.getWidth());
			setHeight(normalImage.getHeight());
		}
	}

	protected boolean onClick() {
		if (toggle) {
			// The state flips before posting, so listeners of either notifier already see the new
			// state.
			selected = !selected;
			(selected ? selectNotifier : unselectNotifier).post(this);
		}
		// The non-short-circuit | always runs the base click, so click listeners hear toggles too.
		// A toggle reports the touch handled even when it has no click listeners.
		return super.onClick() | toggle;
	}

	protected void a(Canvas canvas) {
		super.a(canvas);
		// A missing pressed sheet falls back to the normal one, so a button with only a normal
		// sheet never vanishes while pressed.
		SpriteSheet sheet = (pressed || selected && showSelected) && pressedImage != null ? pressedImage : normalImage;
		if (sheet != null)
			sheet.draw(canvas, paint, 0, getPivotX(), getPivotY());
	}
}
