/*
 * Shows the running score with a target number below it, and adds up points reported by the owning
 * scene. onLoad builds the frame sprite, sizes the screen to it and attaches a hidden panel child.
 * addScore hides that panel again when a doubled run ends.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.sprite.SpriteLoader;
import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.view.Screen;

final class ScoreDisplay extends Screen {
	int score;
	public int hitCount;
	StringBuilder scoreText;
	Sprite panel;
	SpriteSheet frameSprite;
	SpriteSheet spinSprite;	
	Typeface typeface;
	private GameScreen owner;
	
	public ScoreDisplay(GameScreen scene)
	{
		super();
		this.owner=scene;
	}	
	/**
	 * While the owner's score item is in use, each call adds num twice. hitCount is checked before
	 * it is incremented, so calls at counts 0 through 5 are doubled, six in all; the sixth clears
	 * the flag, hides the panel and resets the count.
	 */
	public final void addScore(int num)
	{
		if(this.owner.scoreItemUsed)
		{
			score+=num;
			score+=num;
			if(hitCount++>=5)
			{
				this.owner.scoreItemUsed=false;
				this.owner.scoreDisplay.panel.setVisible(false);
				hitCount=0;
			}
		}
		else
			score+=num;
		
	}
	@Override
	protected final void onDraw(Canvas cv) {
		super.onDraw(cv);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffff00);
		// delete clamps its end to the current length, so passing the capacity empties the
		// builder.
		scoreText.delete(0, scoreText.capacity());
		scoreText.append(score);
		// The second number is the current Kingdom's maximum value in endless mode. Otherwise it
		// is the first entry of the cost row for the current year and turn.
		if(this.owner.endlessMode)//奖励模式
		{	
			NumberPainter.drawNumber(cv, paint, NumberPainter.oneImage, scoreText.toString()
					, getX()+45.0F, getY()+getHeight()/2.0F+4, 0x24);
			NumberPainter.drawNumber(cv, paint, NumberPainter.oneImage,
					 String.valueOf(Kingdom.getCurrent().getMaxValue()), getX()+53, getY()+getHeight(), 0x24);
		}
		else
		{
			int[] t=Kingdom.getCostRow(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
			NumberPainter.drawNumber(cv, paint, NumberPainter.oneImage, scoreText.toString()
					, getX()+45.0F, getY()+getHeight()/2.0F+4, 0x24);
			NumberPainter.drawNumber(cv, paint, NumberPainter.oneImage,
					 String.valueOf(t[0]), getX()+53, getY()+getHeight(), 0x24);
		}
	}
	@Override
	protected final void onLoad()
	{
		super.onLoad();
		frameSprite = SpriteLoader.load(18, 2);
		Sprite spriteObj=new Sprite();
		spriteObj.setSheet(frameSprite);
		spriteObj.pack();
		spriteObj.setColor(Color.WHITE);
		addChild(spriteObj);
		setWidth(spriteObj.getWidth());
		setHeight(spriteObj.getHeight());
		score = 0;		
		scoreText = new StringBuilder();
		scoreText.append(score);
		
		paint.setTypeface(typeface);
		paint.setTextSize(24);
		paint.setAntiAlias(true);
		spinSprite=SpriteLoader.load(18,35);
		this.panel=new Sprite();
		this.panel.setSheet(spinSprite);
		this.panel.pack();
		panel.setX(125);
		panel.setY(5);
		panel.setFrameInterval(20);
		panel.setVisible(false);
		spriteObj.addChild(panel);
	}
	/**
	 * 释放资源
	 */
	@Override
	public final void release() {
		super.release();
		frameSprite.recycle();
		spinSprite.recycle();
	}
}
