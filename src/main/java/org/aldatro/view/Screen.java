/*
 * A node in the screen tree that the engine drives from the root. Entry points recurse into the
 * children, iterating snapshots so hooks may add or remove nodes mid-walk. The lifecycle flags
 * loaded, entered and started keep load and enter from repeating until release or exit resets
 * them. add catches a new child up with its parent's state. Before drawing or hit-testing, layout
 * turns position, size, anchor and the parent's place into absolute bounds. Touches go to the
 * topmost child first and become clicks only when down and up both land on the node.
 */
package org.aldatro.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.core.draw.DrawContext;
import org.aldatro.core.draw.Painter;
import org.aldatro.event.Notifier;

/**
 * Node of the screen tree. The public entry points (prepare, start, update, draw, release, pause,
 * resume, touch, key) recurse into the children and call the hooks; each readable hook's default
 * body calls its short twin, so subclasses may override either; only onDraw (after the children)
 * and a(Canvas) (before them) are two steps.
 */
public class Screen {
	/** Event id posted by clickNotifier when a node is tapped. */
	public static final int CLICKED = Engine.getEventId("engine.screen.clicked");
	/**
	 * Short aliases of the same id, paint, bounds and notifier follow; each refers to the same
	 * object as its readable name.
	 */
	public static final int bs = CLICKED;

	public final Paint paint = new Paint();
	public final Paint bb = paint;
	public final Bounds bounds = new Bounds();
	public final Bounds aQ = bounds;
	public final Notifier clickNotifier = new Notifier(CLICKED);
	public final Notifier bt = clickNotifier;

	/**
	 * Set by add and cleared by removeChild; a node has at most one parent.
	 */
	Screen parent;
	final Vector<Screen> children = new Vector<Screen>();
	final Vector<Painter> painters = new Vector<Painter>();
	float x, y, width, height;
	/**
	 * Anchor 20 sets none of the bits 1, 2, 8 or 32 that layout tests, so nodes default to
	 * top-left placement. Alpha starts opaque.
	 */
	int anchor = 20, color, alpha = 255, zOrder;
	boolean filled, visible = true, enabled = true, active = true;
	/**
	 * loaded lasts from prepare until release, entered from prepare until exit, and started from
	 * start until exit.
	 */
	boolean loaded, entered, started;
	/** A touch went down on this node and has not come up yet. */
	protected boolean pressed;

	// ---- entry points ----

	/** Loads once, then enters. */
	public void prepare() {
		// Load runs once until release clears loaded; enter runs again after each exit, followed
		// by onRestore.
		if (!loaded) {
			loaded = true;
			onLoad();
		}
		if (!entered) {
			entered = true;
			onEnter();
			onRestore();
		}
		for (Screen child : snapshot())
			child.prepare();
	}

	/** Becomes current. */
	public void start() {
		// Not guarded, so each call runs onStart again.
		started = true;
		onStart();
		for (Screen child : snapshot())
			child.start();
	}

	public void exit() {
		if (entered) {
			// Clearing entered lets a later prepare re-enter without reloading.
			entered = false;
			started = false;
			onExit();
		}
		for (Screen child : snapshot())
			child.exit();
	}

	public void update() {
		// A disabled node skips its own update and its whole subtree.
		if (!enabled)
			return;
		onUpdate();
		for (Screen child : snapshot())
			if (child.enabled) // a subclass's own update() body (TimeBar's) stops with it
				child.update();
	}

	public void draw(Canvas canvas) {
		if (!visible)
			return;
		// Layout first, so content, children and painters all use bounds for the current position.
		layout();
		// save and restore bracket the node, so canvas changes made in c(canvas) do not leak to
		// siblings.
		canvas.save();
		c(canvas);
		a(canvas);
		for (Screen child : ordered())
			child.draw(canvas);
		onDraw(canvas); // the readable classes draw their numbers, text and effects over their children
		if (painters.size() > 0) {
			// Painters get a fresh context with the node's left, top, size and paint, and are
			// prepared before each paint.
			DrawContext context = new DrawContext(bounds.i, bounds.j, width, height, paint);
			for (Painter painter : painters.toArray(new Painter[0])) {
				painter.prepare();
				painter.paint(canvas, context);
			}
		}
		onDrawOver(canvas);
		canvas.restore();
	}

	public void release() {
		// Exit first, then the children are released, and this node unloads last, after its
		// subtree.
		exit();
		for (Screen child : snapshot())
			child.release();
		if (loaded) {
			loaded = false;
			onUnload();
		}
	}

	public void pause() {
		onPause();
		for (Screen child : snapshot())
			child.pause();
	}

	public void resume() {
		onResume();
		for (Screen child : snapshot())
			child.resume();
	}

	/** Offers a touch to the children, topmost first, then to this node when it is under the point. */
	public boolean touch(MotionEvent e) {
		// An inactive node also hides its children, since they are only reached through it.
		if (!visible || !enabled || !active)
			return false;
		Screen[] list = ordered();
		// The last element of the z-ordered list is drawn on top, so it gets the touch first.
		for (int k = list.length - 1; k >= 0; k--)
			if (list[k].touch(e))
				return true;
		layout();
		float tx = e.getX(), ty = e.getY();
		// Right and bottom edges are excluded. A node at left 10 with width 50 takes x 59.9 but
		// not 60.
		if (tx < bounds.i || ty < bounds.j || tx >= bounds.i + width || ty >= bounds.j + height) {
			// a finger that went down here and comes up elsewhere clicks nothing
			pressed &= e.getActionMasked() == MotionEvent.ACTION_MOVE;
			return false;
		}
		boolean handled = onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			// pressed is set before onTouchDown, so that hook already sees it.
			handled |= onTouchDown(e);
			break;
		case MotionEvent.ACTION_MOVE:
			handled |= onTouchMove(e);
			break;
		case MotionEvent.ACTION_UP:
			handled |= onTouchUp(e);
			// A click needs both a down and an up on this node with no cancel or outside lift
			// between them.
			if (pressed) {
				pressed = false;
				handled |= onClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			handled |= onTouchCancel(e);
			break;
		}
		return handled;
	}

	public boolean key(KeyEvent e) {
		// Keys go to the children in the order they were added, not by z order; only visible,
		// enabled children take part.
		for (Screen child : snapshot())
			if (child.visible && child.enabled && child.key(e))
				return true;
		// Any action other than down, including multiple-key events, goes to onKeyUp.
		return e.getAction() == KeyEvent.ACTION_DOWN ? onKeyDown(e) : onKeyUp(e);
	}

	/** Posts the click to the listeners; a node with none lets the touch pass on. */
	protected boolean onClick() {
		// Returning false here lets the touch continue to nodes underneath.
		if (clickNotifier.getListeners().size() == 0)
			return false;
		clickNotifier.post(this);
		return true;
	}

	// ---- readable hooks, each calling its short twin ----

	protected void onLoad() { a_(); }
	protected void onUnload() { b(); }
	protected void onEnter() { b_(); }
	protected void onExit() { c_(); }
	protected void onRestore() { l(); }
	protected void onStart() { c(); }
	protected void onUpdate() { d(); }
	protected void onPause() { h(); }
	protected void onResume() { d_(); }
	/**
	 * No short twin: content drawn over the children, before the painters.
	 */
	protected void onDraw(Canvas canvas) {}
	protected void onDrawOver(Canvas canvas) { b(canvas); }
	public boolean onTouchEvent(MotionEvent e) { return a(e); }
	protected boolean onTouchDown(MotionEvent e) { return c(e); }
	protected boolean onTouchMove(MotionEvent e) { return d(e); }
	protected boolean onTouchUp(MotionEvent e) { return b(e); }
	protected boolean onTouchCancel(MotionEvent e) { return e(e); }
	protected boolean onKeyDown(KeyEvent e) { return false; }
	protected boolean onKeyUp(KeyEvent e) { return false; }

	// ---- short hooks ----

	protected void a_() {}
	protected void b() {}
	protected void b_() {}
	protected void c_() {}
	protected void l() {}
	protected void c() {}
	protected void d() {}
	protected void h() {}
	protected void d_() {}
	protected void c(Canvas canvas) {}
	protected void b(Canvas canvas) {}
	protected boolean a(MotionEvent e) { return false; }
	protected boolean c(MotionEvent e) { return false; }
	protected boolean d(MotionEvent e) { return false; }
	protected boolean b(MotionEvent e) { return false; }
	protected boolean e(MotionEvent e) { return false; }

	/** Own content; by default the fill colour, once one is set. */
	protected void a(Canvas canvas) {
		// Nothing is drawn until setColor sets filled. Alpha is applied after the colour because
		// setColor on a Paint also overwrites its alpha.
		if (filled && alpha > 0) {
			paint.setColor(color);
			paint.setAlpha(alpha);
			canvas.drawRect(bounds.i, bounds.j, bounds.i + width, bounds.j + height, paint);
		}
	}

	// ---- tree ----

	public void add(Screen child) {
		// Removing from the old parent first runs the child's exit, so a moved node re-enters
		// under its new parent.
		if (child.parent != null)
			child.parent.removeChild(child);
		child.parent = this;
		children.add(child);
		// A child added to an already loaded or started parent is caught up at once, since the
		// parent's own prepare and start have already run.
		if (loaded)
			child.prepare();
		if (started)
			child.start();
	}

	public final void addChild(Screen child) { add(child); }

	public final void add(Painter painter) { painters.add(painter); }

	public void removeChild(Screen child) {
		if (children.remove(child)) {
			// The child is exited but stays loaded; release is needed to unload it.
			child.exit();
			child.parent = null;
		}
	}

	public final void removeAll() {
		// Iterates a snapshot because removeChild changes the vector.
		for (Screen child : snapshot())
			removeChild(child);
	}

	public final void removeFromParent() {
		if (parent != null)
			parent.removeChild(this);
	}

	public final Screen getParent() { return parent; }

	final Screen[] snapshot() { return children.toArray(new Screen[0]); }

	/** Children in drawing order: by z order, then as added. */
	final Screen[] ordered() {
		Screen[] list = snapshot();
		// Arrays.sort on objects is stable, so children with equal z order keep the order they
		// were added.
		java.util.Arrays.sort(list, new java.util.Comparator<Screen>() {
			public int compare(Screen a, Screen b) { return a.zOrder - b.zOrder; }
		});
		return list;
	}

	/** Sizes the node to its content; a node without content keeps its size. */
	public void pack() {}

	/** Refreshes bounds from the position, size, anchor and the parent's place. */
	public final void layout() {
		// The parent's getLeft and getTop lay the parent out first, recursing to the root, so one
		// call yields absolute coordinates.
		float left = parent == null ? 0 : parent.getLeft(), top = parent == null ? 0 : parent.getTop();
		bounds.c = width;
		bounds.d = height;
		bounds.g = left + x;
		bounds.h = top + y;
		// Example: parent at (100, 50), x 20, y 10, width 40, height 30, anchor 3 give anchor
		// point (120, 60) and top-left (100, 45).
		bounds.i = bounds.g - ((anchor & 1) != 0 ? width / 2 : (anchor & 8) != 0 ? width : 0);
		bounds.j = bounds.h - ((anchor & 2) != 0 ? height / 2 : (anchor & 32) != 0 ? height : 0);
	}

	// ---- properties ----

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float v) { x = v; }
	public void setY(float v) { y = v; }
	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public void setWidth(float v) { width = v; }
	public void setHeight(float v) { height = v; }
	public final void setAnchor(int a) { anchor = a; }

	/** Absolute left and top of the node on screen. */
	public final float getLeft() { layout(); return bounds.i; }
	public final float getTop() { layout(); return bounds.j; }
	public final float getScreenX() { return getLeft(); }
	public final float getScreenY() { return getTop(); }
	/** Absolute anchor point, where the node's frames are drawn. */
	public final float getDrawX() { layout(); return bounds.g; }
	public final float getDrawY() { layout(); return bounds.h; }
	/** Absolute centre. */
	public final float getPivotX() { return getLeft() + width / 2; }
	public final float getPivotY() { return getTop() + height / 2; }

	public boolean isVisible() { return visible; }
	public void setVisible(boolean v) { visible = v; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean v) { enabled = v; }
	public final void setActive(boolean v) { active = v; }
	/** Takes input only while it and every parent are active. */
	public final boolean isActive() { return active && (parent == null || parent.isActive()); }

	public final int getColor() { return color; }
	/**
	 * Setting any colour turns the fill on; there is no setter that turns it off.
	 */
	public final void setColor(int c) { color = c; filled = true; }
	public final int getAlpha() { return alpha; }
	/**
	 * Clamped to 0..255, so 300 stores 255 and -5 stores 0.
	 */
	public final void setAlpha(int a) { alpha = a < 0 ? 0 : a > 255 ? 255 : a; }
	public final void setZOrder(int z) { zOrder = z; }

	// ---- short members ----

	public final void a(float v) { setX(v); }
	public final void b(float v) { setY(v); }
	public final void c(float v) { setWidth(v); }
	public final void d(float v) { setHeight(v); }
	public final void h(int a) { setAnchor(a); }
	public final void O() { pack(); }
	public final void a(boolean v) { setActive(v); }
	public final void b(boolean v) { setVisible(v); }
	public final void c(boolean v) { setEnabled(v); }
	public final float A() { return getWidth(); }
	public final float B() { return getHeight(); }
	public final float J() { return getLeft(); }
	public final float L() { return getTop(); }
	public final void N() { removeFromParent(); }
	public final void a(Screen child) { add(child); }
	public final void b(Screen child) { removeChild(child); }
	public final void a(Painter painter) { add(painter); }
}
