/*
 * Shows a timed progress screen. d() turns the elapsed GameClock time into an angle that completes
 * a full turn in 1500 units, and a(Canvas) fades an overlay and moves the indicator by that angle.
 * c() starts a ProgressThread that runs the listener's start() and then sets ready. Once the turn
 * is full and ready is set, d() calls the listener's stop(). h() sets finished, which stops d()
 * from advancing, and b_() clears both flags and restarts the clock.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.core.Engine;
import org.aldatro.core.GameClock;
import org.aldatro.core.sprite.AnimatedSprite;

public final class ProgressScene extends org.aldatro.scene.Scene
{

	  Lifecycle listener;
	  private Bitmap background;
	  /**
	   * ready is written by ProgressThread and read by d(), and finished is read by that thread's
	   * loop, so both are volatile to be seen across threads.
	   */
	  volatile boolean ready;
	  org.aldatro.sound.AudioClip onFinish;
	  private byte phase;
	  volatile boolean finished;
	  org.aldatro.a.f.e ringOuter;
	  org.aldatro.a.f.e ringInner;
	  AnimatedSprite indicator;
	  public int offset;
	  private double angle;
	  GameClock clock;

	  public final void setTask(Lifecycle listener)
	  {
	    this.listener = listener;
	  }

	  public final void setBackground(Bitmap bitmap)
	  {
	    background = bitmap;
	  }

	  public final void a(Lifecycle listener)
	  {
	    setTask(listener);
	  }

	  public final void a(Bitmap bitmap)
	  {
	    setBackground(bitmap);
	  }

	  @Override
	  public final void a(Canvas canvas)
	  {
	    if (this.background != null) {
	      canvas.drawBitmap(this.background, 0.0F, 0.0F, this.bb);
	    }
	    this.bb.setColor(getColor());
	    // Alpha falls linearly from 255 at angle 0 to 5 at a full turn; at half a turn it is
	    // (int)(255 - 125) = 130.
	    this.bb.setAlpha((int)(255.0D - 250.0D * this.angle / 6.283185307179586D));
	    canvas.drawRect(0.0F, 0.0F, Engine.getInstance().getScreenWidth(), Engine.getInstance().getScreenHeight(), this.bb);
	    this.bb.reset();
	    // Sweeps the arc but keeps none of the computed values
	    if ((this.angle > 0.0D) && (this.angle <= 360.0D))
	    {
	      for (double theta = 0.0D; theta <= this.angle; theta += 0.01308996938995747D)
	      {
	        Engine.getInstance().getScreenWidth();
	        Math.cos(theta - 1.5707963267948966D);
	        Engine.getInstance().getScreenHeight();
	        Math.sin(theta - 1.5707963267948966D);
	      }
	    }
	    // phase splits the turn into five equal bands of 2π/5; an angle of π (about 3.14) falls in
	    // the third band, so phase is 2.
	    if ((this.angle >= 0.0D) && (this.angle < 1.2566370614359172D))
	      this.phase = 0;
	    else if ((this.angle >= 1.2566370614359172D) && (this.angle < 2.5132741228718345D))
	      this.phase = 1;
	    else if ((this.angle >= 2.5132741228718345D) && (this.angle < 3.7699111843077517D))
	      this.phase = 2;
	    else if ((this.angle >= 3.7699111843077517D) && (this.angle < 5.026548245743669D))
	      this.phase = 3;
	    else if ((this.angle >= 5.026548245743669D) && (this.angle <= 6.283185307179586D))
	      this.phase = 4;
	    this.ringInner.a(canvas, this.bb, 0, Engine.getInstance().getScreenWidth() / 2, Engine.getInstance().getScreenHeight() - 100);
	    // The indicator moves right by getScreenWidth() over a full turn, so a half turn puts it
	    // at offset + getScreenWidth()/2.
	    this.indicator.draw(canvas, this.bb, (float)(this.offset + this.angle * Engine.getInstance().getScreenWidth() / 6.283185307179586D), Engine.getInstance().getScreenHeight() - 50);
	  }

	  @Override
	  protected final void a_()
	  {
	    super.a_();
	    this.ringOuter = org.aldatro.a.f.f.a(25, 0);
	    this.ringInner = org.aldatro.a.f.f.a(25, 1);
	    this.indicator = new AnimatedSprite();
	    this.indicator.setPlaying(false);
	    this.indicator.setSheet(this.ringOuter);
	    this.indicator.play();
	    // clock is set only here and nulled in b(), so b_() and d() need a_() to have run since
	    // the last b().
	    this.clock = GameClock.getInstance();
	  }

	  @Override
	  protected final void b()
	  {
	    super.b();
	    this.clock.stop();
	    this.clock = null;
	  }

	  @Override
	  protected final void b_()
	  {
	    super.b_();
	    this.angle = 0.0D;
	    this.phase = 0;
	    this.clock.start();
	    this.ready = false;
	    this.finished = false;
	  }

	  @Override
	  public final void c()
	  {
	    // Each call starts a new thread, so calling c() twice runs the listener's start() twice.
	    ProgressThread progressThread = new ProgressThread(this);
	    progressThread.start();
	  }

	  @Override
	  public final void d()
	  {
	    if (this.finished) {
	      return;
	    }
	    // A full turn takes 1500 clock units
	    this.angle = this.clock.getTime() * Math.PI * 2.0D / 1500.0D;
	    if (this.angle > 6.283185307179586D) {
	      this.angle = 6.283185307179586D;
	    }
	    // stop() runs on every d() once the turn is full and ready is set, until h() sets
	    // finished.
	    if ((this.angle >= 6.283185307179586D) && (this.ready) && 
	      (this.listener != null)) {
	      this.listener.stop();
	    }
	  }

	  @Override
	  protected final void d_()
	  {
	    super.d_();
	    this.finished = false;
	    if (this.onFinish != null)
	      this.onFinish.play();
	  }

	  @Override
	  protected final void h()
	  {
	    super.h();
	    if (!this.finished)
	    {
	      this.finished = true;
	      this.onFinish = null;
	    }
	  }
	}
