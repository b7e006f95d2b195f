/*
 * Tracks elapsed time against an adjustable limit and draws a vertical bar whose visible part
 * shrinks from the top as time passes. update reads the clock each frame. Once the limit is
 * reached, it reports the result through the scene and stops play. timer is assigned in onLoad, so
 * reset, update, pause and resume need onLoad to have run.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.GameClock;
import org.aldatro.view.Screen;

/**
 * 倒计时的时间栏，时间流逝时块越来越少，直到为0 ,产生一个游戏结束的事件
 */
final class TimeBar extends Screen{
	 GameScreen scene;

	// 计时器
	public GameClock timer;

	Bitmap timeBlockImage;

	Bitmap timeBarImage;

	// 纪录经过的毫秒数.
	private long elapsed;

	// 最大允许耗时(毫秒)
	private long maxTime = 1000;

	public TimeBar(GameScreen scene) {		
		this.scene = scene;
	}
	/**
	 * 重置计时器，将用户耗费的时间清零
	 * @param  maxTime 最大允许耗时
	 * */
	public final void reset(long maxTime) {
		timer.reset();
		this.maxTime=maxTime;
		elapsed = 0;
	}

	@Override
	protected final void onDraw(Canvas c) {
		super.onDraw(c);
		int cx = (int) this.bounds.i;
		float cy = this.bounds.j;
		// Pixels hidden from the top of the bar. Example: height 400, maxTime 60000, elapsed 15000
		// gives 100. A maxTime of zero hides the whole bar.
		long convert = this.maxTime > 0 ? this.elapsed * this.timeBarImage.getHeight()
				/ this.maxTime : this.timeBarImage.getHeight();
		c.drawBitmap(this.timeBlockImage, cx, cy, paint);
		c.save();
		// Clipping from convert downward draws only the remaining part of the bar image over the
		// block image.
		c.clipRect(cx, convert + cy, cx + this.timeBarImage.getWidth(),
				cy + this.timeBarImage.getHeight());
		c.drawBitmap(this.timeBarImage, cx, cy, paint);
		c.restore();
	}

	@Override
	protected final void onLoad() {
		super.onLoad();
		this.timeBarImage = Engine.getInstance().imageManager.loadBitmap(this,"gamerun/time.png");
		this.timeBlockImage = Engine.getInstance().imageManager.loadBitmap(this,"gamerun/timeblock.png");
		// The bar's size is fixed at 9 by 427 here rather than taken from the loaded images.
		setWidth(9);
		setHeight(427);
		layout();
		this.timer = GameClock.getInstance();
	}

	/** 释放资源 */
	@Override
	public final void release() {
		super.release();
		Engine.getInstance().imageManager.releaseBitmap(this, this.timeBarImage);
		Engine.getInstance().imageManager.releaseBitmap(this, this.timeBlockImage);
		// 定时器停止
		this.timer.stop();
		this.timer = null;	
		this.timeBarImage=null;
		this.timeBlockImage=null;
	}

	/**
	 * [PUBLIC]增加最大允许耗时
	 * @param ms  需要加入的毫秒数
	 * @see  {@link app.levels.TimeBar#setMaxTime(long)}
	 * */
	public final void addTime(long ms)
	{
		// A negative ms shortens the limit but never below zero, whereas setMaxTime rejects
		// negative values.
		this.maxTime+=ms;
		if(this.maxTime<0)
			this.maxTime=0;
	}
	
	@Override
	public final void start() {
		super.start();
	}
	
	/**
	 * [PUBLIC]设置时间条的最大时间
	 * */
	public final void setMaxTime(long num)
	{
		if(num<0)
			throw new IllegalArgumentException("TimeSlot.setMaxTime():num不能为负值");
		this.maxTime=num;
	}

	/**
	 * 每帧更新耗时，时间用完时结束游戏
	 * 
	 */
	@Override
	public final void update() {
		super.update();
		this.elapsed = this.timer.getElapsed();
		// Elapsed is clamped so the draw hides exactly the full bar. The scene is then told the
		// outcome, its HUD is deactivated and particles are cleared.
		if (this.elapsed >= this.maxTime) {
			this.elapsed = this.maxTime;
			//游戏中止
			this.scene.dispatchState();
			setEnabled(false);
			this.scene.paused=true;
			this.scene.hudLayer.setActive(false);			
			//消掉粒子效果
			Particles.deactivateAll();			

		}
	}

	
	/**
	 * 继续计时
	 */
	@Override
	public final void resume() {
		super.resume();
		this.timer.resume();
	}

	/**
	 * 暂停计时
	 * 
	 */
	@Override
	public final void pause() {
		super.pause();
		this.timer.pause();
	}
}
