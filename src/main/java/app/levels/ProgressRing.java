/*
 * Draws a score bar on the result panel. It is a ring sprite with three tick buttons placed at
 * three values from Kingdom.getCostRow for the current year and turn, filled up to the panel's
 * score by clipping. It reads score from its target on every draw, so the fill follows the
 * counting in GameScene.
 */
package app.levels;

import android.graphics.Canvas;

import org.aldatro.view.Screen;
import org.aldatro.core.widget.Button;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.event.EventListener;
import org.aldatro.event.Notifier;

final class ProgressRing extends Screen implements EventListener {
	int maxScore;
	Sprite ring;
	GameScene target;
	Button[] ticks;
	int[] tickValues;
	final GameScene parent;
	public ProgressRing(GameScene parent, GameScene target)
	{
		this.parent = parent;
		this.target = target;
	}
	
	@Override
	protected final void onLoad() {
		super.onLoad();
		this.ring = new Sprite();
		this.ring.setSheet(this.parent.iconShadow);
		this.ring.setX(0.0F);
		this.ring.setY(0.0F);
		this.ring.pack();
		this.ring.setAnchor(3);
		addChild(this.ring);
		
		this.ticks = new Button[3];
		Kingdom.getCurrent();
		this.tickValues=Kingdom.getCostRow(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
		this.maxScore = Kingdom.getCurrent().getBuilding(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
		for (int localIndex = 0; localIndex < this.ticks.length; localIndex++) {
			this.ticks[localIndex] = new Button();
			this.ticks[localIndex].setNormalImage(this.parent.pageImage);
			this.ticks[localIndex].setPressedImage(this.parent.pageImage);
			this.ticks[localIndex].pack();
			this.ticks[localIndex].setAnchor(3);
			// Ticks are placed in proportion to the third value, which lands on the ring's right
			// edge. With values 1000, 2000 and 4000 and a 200 px ring, they sit at x 50, 100 and
			// 200. tickValues needs at least three entries and a nonzero third.
			this.ticks[localIndex].setX(this.tickValues[localIndex] * this.ring.getWidth() / this.tickValues[2]);
			this.ticks[localIndex].clickNotifier.addListener(this);
			this.ticks[localIndex].setY(this.ring.getHeight() / 2.0F);
			this.ring.addChild(this.ticks[localIndex]);
		}
	}
	
	
	@Override
	protected final void onUnload() {
		super.onUnload();
	}
	@Override
	protected final void onEnter() {
		super.onEnter();
	}
	@Override
	protected final void onResume() {
		super.onResume();
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore bracket the clip so it does not affect later drawing.
		canvas.save();
		// only the part of the ring up to the current score is drawn
		canvas.clipRect(this.ring.getLeft(), 
				this.ring.getTop(), 
				this.ring.getLeft() + this.target.score * this.ring.getWidth() / this.tickValues[2] - 10.0F, 
				this.ring.getTop() + this.ring.getHeight());
		
		// With a third value of 4000, a 200 px ring and a score of 2000, the clip ends
		// 200*2000/4000 - 10 = 90 px past the ring's left edge.
		this.parent.tigerImage.draw(canvas, paint, 0, getDrawX(), getDrawY());
		
		for (int localIndex = 0; localIndex < this.ticks.length; localIndex++) {
			this.parent.pageImage.draw(canvas, paint, 0, this.ticks[localIndex].getPivotX(), this.ticks[localIndex].getPivotY());
		}
		
		canvas.restore();
	}
	
	@Override
	public final void onEvent(Notifier notifier)
	{
		// Only clicks whose source is one of the ticks are acted on; other notifications pass
		// through unchanged.
		if (notifier.getType() == LevelScene.CLICKED) {
			for (int localIndex = 0; localIndex < this.ticks.length; localIndex++) {
				if (notifier.getSource() == this.ticks[localIndex]) {
					notifier.a = false;
				}
			}
		}
	}
}
