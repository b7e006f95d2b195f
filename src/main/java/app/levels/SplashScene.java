/*
 * Shows two logos in turn on a white screen. Each is revealed by a fade, held for three seconds
 * and faded out, and then splashOverId is posted through sceneSwitcher. start resets the phase and
 * creates the fade overlay, and draw advances a six-phase state machine each frame while drawing
 * the current logo centred.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.core.Engine;
import org.aldatro.screen.FadeEffect;
import org.aldatro.screen.FadeMode;
import org.aldatro.scene.Scene;
import org.aldatro.event.Notifier;

//Splash场景，Splash播放结束后通过通知器切换场景
public final class SplashScene extends Scene {
	/**
	 * Posted once the second logo has faded out.
	 */
	public static final int splashOverId = Engine.getEventId("diamond.splashScene.splashover");
	public final Notifier sceneSwitcher=new Notifier(splashOverId);
	private Bitmap logo1;
	private Bitmap logo2;
	private Bitmap currentLogo;
    private byte phase;
    private long startTime;
    private FadeEffect fadeEffect;
    private boolean fadeDone;
    public SplashScene()
    {
    	logo1=Engine.getInstance().imageManager.loadBitmap(this, "logo/logo1.png");
    	logo2=Engine.getInstance().imageManager.loadBitmap(this, "logo/logo2.png");
    	setColor(0xffffff);
	}		
	@Override
	public final void release()
	{
		super.release();	
		if(currentLogo!=null)
		{
			Engine.getInstance().imageManager.releaseBitmap(this, currentLogo);
			currentLogo=null;
		}
		if(logo1!=null)
			Engine.getInstance().imageManager.releaseBitmap(this, logo1);
		logo1=null;
		if(logo2!=null)
			Engine.getInstance().imageManager.releaseBitmap(this, logo2);
		logo2=null;
		
		
	}

	@Override
	public final void start()
	{
		// fadeDone and phase are cleared here so a restarted scene plays both logos and posts again.
		super.start();		
		fadeDone=false;
		phase=0;
		prepare();
		//开始动画
		fadeEffect=new FadeEffect(FadeMode.FadeOut);
		// The overlay starts fully opaque white and fades out over a duration of 100, revealing
		// logo1 from white.
		fadeEffect.setColor(0xffffff);
		fadeEffect.setAlpha(0xff);
		fadeEffect.setDuration(100);
		addChild(fadeEffect);
		fadeEffect.start();
		currentLogo=logo1;
	}
	//画面切换的状态机
	@Override
	public final void	draw(Canvas c)
	{
		super.draw(c);
		paint.setColor(Color.WHITE);
		c.drawRect(0, 0, Engine.getInstance().getScreenWidth(),Engine.getInstance().getScreenHeight(), paint);
		if(currentLogo!=null)
		{
			// Phase 0 waits for logo1's reveal and 1 holds it; 2 fades to white; 3 swaps in logo2
			// and waits for its reveal; 4 holds it; 5 waits for the last fade and posts once.
			// Progress happens only while draw is called.
			switch(phase){
			case 0:
				if(fadeEffect.isFinished())
				{
					
					phase=1;
					startTime=Engine.getInstance().clock.getElapsed();
				}
				break;
			case 1:
				// startTime is taken when the hold phase begins, so the hold ends on the first
				// frame after more than 3000 has passed on the engine clock, at any frame rate.
				if(Engine.getInstance().clock.getElapsed()-startTime>3000)//显示3秒
				{
					phase=2;
					fadeEffect.play(FadeMode.FadeIn);
				}
				break;
			case 2:
				if(fadeEffect.isFinished())
				{
					phase=3;
					currentLogo=logo2;
					fadeEffect.play(FadeMode.FadeOut);
				}
				break;
			case 3:
				if(fadeEffect.isFinished())
				{
					phase=4;
					startTime=Engine.getInstance().clock.getElapsed();
				}
				break;
			case 4:
				if(Engine.getInstance().clock.getElapsed()-startTime>3000)//显示3秒
				{
					phase=5;
					fadeEffect.play(FadeMode.FadeIn);
				}
				break;
				
			case 5:
				// fadeDone stops later frames in phase 5 from posting again.
				if(fadeEffect.isFinished()&&!fadeDone)
				{
					sceneSwitcher.post(this);
					fadeDone=true;
				}
				break;			
			}
			c.drawBitmap(currentLogo, getWidth()/2.0F-currentLogo.getWidth()/2, getHeight()/2.0F-currentLogo.getHeight()/2, paint);
		}
	}
	@Override
	public final void update()
	{
		super.update();
						
	}
	
}
