/*
 * Checks the engine package on a bare Engine set up over a plain Robolectric activity: the node
 * lifecycle, per-frame update and draw, touch hit testing, notifiers, the clock and sprites,
 * shared bitmaps, effects, storage and audio. Nodes and listeners append to the static log, and
 * take() returns and clears it, so each assertion sees only what happened since the last take().
 * setUp clears the log and initialises the engine before every test, and tearDown pauses it
 * afterwards.
 */
package org.aldatro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.util.Arrays;

import org.aldatro.core.image.ImageLoader;
import org.aldatro.core.sprite.AnimatedSprite;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.effect.Effect;
import org.aldatro.effect.ZoomEffect;
import org.aldatro.event.EventListener;
import org.aldatro.event.Notifier;
import org.aldatro.particle.ParticleStyle;
import org.aldatro.particle.StyledParticleGroup;
import org.aldatro.scene.Scene;
import org.aldatro.screen.FadeEffect;
import org.aldatro.screen.FadeMode;
import org.aldatro.sound.AudioClip;
import org.aldatro.storage.Storage;
import org.aldatro.view.Screen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import yc.yghzv.yd.R;

/** The engine's own rules, on a bare engine over a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * Static, so that anonymous listeners can append to it without a test instance.
	 */
	static final StringBuilder log = new StringBuilder();
	Activity activity;
	Engine engine;

	/** A scene that logs its short hooks, as the game's short-named screens override them. */
	static class Node extends Scene {
		final String name;
		Node(String name) { this.name = name; }
		void log(String what) { log.append(name).append('.').append(what).append(' '); }
		/**
		 * Each hook appends name.label; the assertions compare these labels, not the hook names.
		 */
		protected void a_() { log("load"); }
		protected void b() { log("unload"); }
		protected void b_() { log("enter"); }
		protected void c_() { log("exit"); }
		protected void c() { log("start"); }
		protected void d() { log("update"); }
		protected void a(Canvas canvas) { log("draw"); }
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Engine.init(activity);
		engine = Engine.getInstance();
		log.setLength(0);
	}

	@After
	public void tearDown() {
		engine.pause();
	}

	/**
	 * Trimming drops the space each entry ends with, so an empty log compares equal to "".
	 */
	static String take() {
		String s = log.toString().trim();
		log.setLength(0);
		return s;
	}

	@Test
	public void nodeTreeLifecycleAndSceneChange() {
		Node p = new Node("p"), c = new Node("c"), d = new Node("d"), e = new Node("e");
		p.add(c);
		// Adding a child to a parent that has not been prepared calls no hooks.
		assertEquals("", take());
		p.prepare();
		// The second prepare logs nothing: the expected text holds one load and enter for each
		// node, the parent before its child.
		p.prepare();
		assertEquals("p.load p.enter c.load c.enter", take());
		// A child added to a prepared parent is loaded and entered at once; one added after start
		// is started as well.
		p.add(d);
		assertEquals("d.load d.enter", take());
		p.start();
		assertEquals("p.start c.start d.start", take());
		p.add(e);
		assertEquals("e.load e.enter e.start", take());
		// exit reaches every node, parent first, and a later prepare only enters again, with no
		// second load.
		p.exit();
		assertEquals("p.exit c.exit d.exit e.exit", take());
		p.prepare();
		assertEquals("p.enter c.enter d.enter e.enter", take());
		// removeChild logs only an exit for the removed node, no unload.
		p.removeChild(e);
		assertEquals("e.exit", take());
		// release exits first, then unloads the children before the parent, so p.unload comes
		// last; e was already removed and takes no part.
		p.release();
		assertEquals("p.exit c.exit d.exit c.unload d.unload p.unload", take());
		// After release, prepare loads the tree again.
		p.prepare();
		assertEquals("p.load p.enter c.load c.enter d.load d.enter", take());

		Node f = new Node("f");
		// take() drops p's own hooks, so the next check sees only the change: the old scene exits
		// down its tree, then the new one loads, enters and starts.
		engine.setScene(p);
		take();
		engine.setScene(f);
		assertEquals("p.exit c.exit d.exit f.load f.enter f.start", take());
		assertSame(f, engine.getScene());

		// Ids are fixed per name and distinct for distinct names, and engine.screen.clicked is
		// Screen.CLICKED.
		assertEquals(Engine.getEventId("test.a"), Engine.getEventId("test.a"));
		assertNotEquals(Engine.getEventId("test.a"), Engine.getEventId("test.b"));
		assertEquals(Screen.CLICKED, Engine.getEventId("engine.screen.clicked"));
	}

	@Test
	public void disabledNodesAreNotUpdatedAndInvisibleOnesNotDrawn() {
		Node s = new Node("s"), k = new Node("k"), g = new Node("g");
		k.add(g);
		s.add(k);
		engine.setScene(s);
		take();
		// A frame runs the update pass over the whole tree before the draw pass.
		engine.frame();
		assertEquals("s.update k.update g.update s.draw k.draw g.draw", take());
		// Disabling k skips updates for k and its child g, but both still draw.
		k.setEnabled(false);
		engine.frame();
		assertEquals("s.update s.draw k.draw g.draw", take());
		k.setEnabled(true);
		// Hiding k skips drawing k and g, while both update again.
		k.setVisible(false);
		engine.frame();
		assertEquals("s.update k.update g.update s.draw", take());
	}

	/**
	 * Adds a 40×20 box at (x, y) with the given anchor; only listened boxes log their name when
	 * clicked.
	 */
	static Screen box(Screen parent, final String name, float x, float y, int anchor, boolean listened) {
		Screen box = new Screen();
		box.setX(x);
		box.setY(y);
		box.setWidth(40);
		box.setHeight(20);
		box.setAnchor(anchor);
		if (listened)
			box.clickNotifier.addListener(new EventListener() {
				public void onEvent(Notifier n) { log.append(name).append(' '); }
			});
		parent.add(box);
		return box;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the current uptime, with meta state 0.
		engine.onTouch(engine.getView(), MotionEvent.obtain(t, t, action, x, y, 0));
	}

	String tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return take();
	}

	@Test
	public void touchesHitTheTopmostNodeUnderThePoint() {
		SurfaceView view = new SurfaceView(activity);
		view.layout(0, 0, 800, 480);
		// Touch handling is given a view laid out at 800×480 and set on the engine.
		engine.setView(view);
		Node s = new Node("s");
		engine.setScene(s);
		// centre anchor: 80..120 x 90..110; top-left: 300..340 x 100..120; bottom-centre: 480..520 x 80..100
		box(s, "centre", 100, 100, 3, true);
		box(s, "topleft", 300, 100, 20, true);
		box(s, "bottom", 500, 100, 33, true);
		take();
		// The left and top edges hit, while x 120 and y 89 miss, so the box covers [80, 120) by
		// [90, 110).
		assertEquals("centre", tap(80, 90));
		assertEquals("centre", tap(119.5f, 109.5f));
		assertEquals("", tap(120, 100));
		assertEquals("", tap(100, 89));
		// x 299 misses by one pixel; (500, 100) lies on the bottom box's lower edge, which is
		// outside it.
		assertEquals("topleft", tap(300, 100));
		assertEquals("", tap(299, 110));
		assertEquals("bottom", tap(480, 80));
		assertEquals("", tap(500, 100));

		// a child sits at its parent's top-left corner
		Screen parent = box(s, "parent", 600, 300, 20, true);
		// The child's centre is at (610, 310), so it covers 590..630 by 300..320; (630, 315) is
		// past its right edge but inside the parent's 600..640 by 300..320.
		box(parent, "child", 10, 10, 3, true);
		assertEquals("child", tap(610, 310));
		assertEquals("parent", tap(630, 315));

		// a higher z order is on top whatever the order of adding; with equal z the last added is
		box(s, "high", 200, 300, 20, true).setZOrder(1);
		box(s, "low", 200, 300, 20, true);
		box(s, "later", 200, 300, 20, true);
		assertEquals("high", tap(210, 310));
		box(s, "lower", 200, 400, 20, true);
		// 'plain' is added last at the same place but has no listener, and the tap still logs
		// 'lower'.
		box(s, "plain", 200, 400, 20, false);
		assertEquals("lower", tap(210, 410));

		Screen off = box(s, "off", 400, 300, 20, true);
		// A disabled or hidden box gets no click; an inactive parent takes its child out as well,
		// and nothing else lies under (610, 310).
		off.setEnabled(false);
		assertEquals("", tap(410, 310));
		off.setEnabled(true);
		off.setVisible(false);
		assertEquals("", tap(410, 310));
		off.setVisible(true);
		parent.setActive(false);
		assertEquals("", tap(610, 310));
		assertEquals("off", tap(410, 310));

		// down on the node and up elsewhere is no click, nor is up on it after a down elsewhere
		touch(MotionEvent.ACTION_DOWN, 410, 310);
		touch(MotionEvent.ACTION_UP, 10, 10);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 410, 310);
		assertEquals("", take());
	}

	@Test
	public void notifierCallsListenersInOrderUntilOneStopsAndPostWaits() {
		final Notifier n = new Notifier(Engine.getEventId("test.n"));
		for (final String name : new String[] { "1", "2", "3" })
			n.addListener(new EventListener() {
				public void onEvent(Notifier e) {
					log.append(name).append(e.getSource()).append(' ');
					// On the 'stop' source listener 2 writes false to the notifier, and the
					// expected log then shows listener 3 not called.
					if (name.equals("2") && "stop".equals(e.getSource()))
						e.a = false;
				}
			});
		// deliver calls the listeners at once, in the order they were added.
		n.deliver("go");
		assertEquals("1go 2go 3go", take());
		n.deliver("stop");
		assertEquals("1stop 2stop", take());

		// post delivers nothing at once: with a scene set, the next frame delivers; with a view
		// set, the next touch event delivers.
		engine.setScene(new Scene());
		n.post("p");
		assertEquals("", take());
		engine.frame();
		assertEquals("1p 2p 3p", take());
		SurfaceView view = new SurfaceView(activity);
		view.layout(0, 0, 800, 480);
		engine.setView(view);
		n.post("q");
		assertEquals("", take());
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("1q 2q 3q", take());
	}

	@Test
	public void clockAndSimulatedAnimationFreezeWhilePaused() throws Exception {
		// The clock counts only running time: sleeping 60 ms gives at least 50, a 200 ms pause
		// adds nothing, and resuming adds less than 100 right away.
		GameClock clock = new GameClock();
		clock.start();
		Thread.sleep(60);
		clock.pause();
		long t = clock.getTime();
		assertTrue(t >= 50);
		Thread.sleep(200);
		assertEquals(t, clock.getTime());
		clock.resume();
		assertTrue(clock.getTime() - t < 100);
		Thread.sleep(60);
		assertTrue(clock.getTime() >= t + 50);

		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		AnimatedSprite anim = new AnimatedSprite();
		// In Simulate mode the three-frame sprite stays on frame 0 while the engine is paused,
		// finishes within 2 s after resume, stays on its last frame 2, and play starts it over at
		// frame 0.
		anim.setMode(AnimatedSprite.Mode.Simulate);
		anim.setSheet(new org.aldatro.a.f.e(new Bitmap[] { b, b, b }));
		anim.play();
		engine.pause();
		Thread.sleep(400);
		assertEquals(0, anim.getFrame());
		assertFalse(anim.isFinished());
		engine.resume();
		long end = System.currentTimeMillis() + 2000;
		while (!anim.isFinished() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(anim.isFinished());
		Thread.sleep(150);
		assertEquals(2, anim.getFrame());
		assertTrue(anim.isFinished());
		anim.play();
		assertFalse(anim.isFinished());
		assertEquals(0, anim.getFrame());
	}

	@Test
	public void spriteLoaderReadsTheAnimFormat() throws Exception {
		// Loads the sheets, then reads the same assets directly: pic.bin holds a count and
		// length-prefixed PNGs; data.bin holds a group count, then a sheet count per group, then a
		// frame count and one picture index per frame for each sheet.
		SpriteLoader.load("anim/data.bin", "anim/pic.bin");
		AssetManager assets = activity.getAssets();
		DataInputStream in = new DataInputStream(assets.open("anim/pic.bin"));
		byte[][] pics = new byte[in.readInt()][];
		for (int i = 0; i < pics.length; i++)
			in.readFully(pics[i] = new byte[in.readInt()]);
		in = new DataInputStream(assets.open("anim/data.bin"));
		int groups = in.readInt(), sheets = 0;
		for (int g = 0; g < groups; g++)
			for (int s = 0, count = in.readInt(); s < count; s++, sheets++) {
				SpriteSheet sheet = SpriteLoader.load(g, s);
				assertEquals(in.readInt(), sheet.getFrameCount());
				for (int f = 0; f < sheet.getFrameCount(); f++) {
					byte[] png = pics[in.readInt()];
					Bitmap pic = BitmapFactory.decodeByteArray(png, 0, png.length);
					// A sheet's size is checked against its first frame's picture only.
					if (f == 0)
						assertEquals(Arrays.asList(pic.getWidth(), pic.getHeight()), Arrays.asList(sheet.getWidth(), sheet.getHeight()));
					Bitmap drawn = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
					// Frame f drawn centred on a canvas of the picture's size must match the
					// picture pixel for pixel.
					sheet.draw(new Canvas(drawn), null, f, pic.getWidth() / 2f, pic.getHeight() / 2f);
					assertTrue("group " + g + " sheet " + s + " frame " + f, drawn.sameAs(pic.copy(Bitmap.Config.ARGB_8888, false)));
				}
			}
		// More than 25 sheets shows the loops checked real data.
		assertTrue(sheets > 25);
	}

	@Test
	public void bitmapsAreSharedUntilTheirLastOwnerReleasesThem() {
		// Bitmaps are counted by owner object: two owners loading one path share one bitmap, and
		// another path gives another. The second release by the same owner changes nothing, so a
		// survives until owner two releases it, and the next load gives a new bitmap.
		ImageLoader.init();
		ImageLoader images = engine.imageManager;
		Object one = new Object(), two = new Object();
		Bitmap a = images.loadBitmap(one, "button/back.png");
		assertTrue(a.getWidth() > 0);
		assertSame(a, images.loadBitmap(two, "button/back.png"));
		assertNotSame(a, images.loadBitmap(one, "button/backs.png"));
		images.releaseBitmap(one, a);
		images.releaseBitmap(one, a);
		assertFalse(a.isRecycled());
		images.releaseBitmap(two, a);
		assertTrue(a.isRecycled());
		Bitmap again = images.loadBitmap(one, "button/back.png");
		assertNotSame(a, again);
		assertFalse(again.isRecycled());
	}

	@Test
	public void effectsGetBuffersFadesStepAndImageParticlesDraw() throws Exception {
		// After initBuffers, a new ZoomEffect has a buffer.
		Effect.initBuffers();
		assertNotNull(new ZoomEffect(new Screen()).getBuffer());

		FadeEffect fade = new FadeEffect();
		// Alpha is set to 0 and the timer reset, so a positive alpha after 60 ms can only come
		// from update stepping the fade in.
		fade.play(FadeMode.FadeIn);
		fade.setAlpha(0);
		fade.resetTime();
		Thread.sleep(60);
		fade.update();
		assertTrue(fade.getAlpha() > 0);

		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		StyledParticleGroup group = new StyledParticleGroup(1, new org.aldatro.a.f.e(new Bitmap[] { red }), ParticleStyle.Image);
		group.update(); // the first update emits a particle
		Bitmap shown = Bitmap.createBitmap(engine.getWidth(), engine.getHeight(), Bitmap.Config.ARGB_8888);
		group.draw(new Canvas(shown));
		// Compared with a blank bitmap of the engine's size, any drawn pixel shows the image
		// particle was drawn.
		assertFalse(shown.sameAs(Bitmap.createBitmap(engine.getWidth(), engine.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void storageKeepsRecords() {
		// A missing record loads null and does not exist; the second save replaces the first, so
		// only {5, 6} is read back.
		assertNull(Storage.load("test-record"));
		assertFalse(Storage.exists("test-record"));
		Storage.save("test-record", new byte[] { 1, 2, 3, 4 });
		Storage.save("test-record", new byte[] { 5, 6 });
		assertTrue(Storage.exists("test-record"));
		assertTrue(Arrays.equals(new byte[] { 5, 6 }, Storage.load("test-record")));
	}

	@Test
	public void musicPausesAndResumesTogether() {
		// With no media info given the clip does not play, and pauseAll and resumeAll must still
		// get through with it registered.
		AudioClip mute = AudioClip.create(activity, R.raw.theme);
		mute.play();
		assertFalse(mute.isPlaying());
		AudioClip.pauseAll();
		AudioClip.resumeAll();
		mute.release();

		// Every source now opens with a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioClip a = AudioClip.create(activity, R.raw.theme), b = AudioClip.create(activity, R.raw.scene1);
		try {
			a.play();
			assertTrue(a.isPlaying());
			// resumeAll restarts only clips that pauseAll stopped: b was never playing, and a,
			// paused by hand, stays paused.
			AudioClip.pauseAll();
			assertFalse(a.isPlaying());
			AudioClip.resumeAll();
			assertTrue(a.isPlaying());
			assertFalse(b.isPlaying());
			a.pause();
			AudioClip.resumeAll();
			assertFalse(a.isPlaying());

			a.play();
			// Disabling stops playing clips and keeps play and resumeAll from starting them; after
			// re-enabling, resumeAll starts both, including b, whose play came while disabled.
			AudioClip.setEnabled(false);
			assertFalse(a.isPlaying());
			b.play();
			AudioClip.resumeAll();
			assertFalse(a.isPlaying() || b.isPlaying());
			AudioClip.setEnabled(true);
			AudioClip.resumeAll();
			assertTrue(a.isPlaying() && b.isPlaying());
		} finally {
			// Re-enabled in finally because the switch is set on the AudioClip class, not on one
			// clip.
			AudioClip.setEnabled(true);
			a.release();
			b.release();
		}
	}
}
