/*
 * Cuts seven horizontal digit strips into ten equal-width bitmaps each when the class loads, and
 * draws number strings from a strip with drawNumber. Static fields are initialized in textual
 * order, so the strip images are loaded before the first static block slices them. The second
 * static block also creates a shared queue, a 16-slot instance array and a paint, and starts the
 * game clock.
 */
package app.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

import org.aldatro.core.Engine;
import org.aldatro.core.GameClock;
import org.aldatro.util.ImageUtil;

public final class NumberPainter {
	public static Bitmap[] levelDigits = new Bitmap[10];

	public static Bitmap[] normalDigits = new Bitmap[10];
	
	public static Bitmap[] unmDigits = new Bitmap[10];
	
	public static Bitmap[] appDigits = new Bitmap[10];
	
	public static Bitmap[] scoreDigits = new Bitmap[10];
	
	public static Bitmap[] normalDigits2 = new Bitmap[10];
	
	public static Bitmap[] oneDigits = new Bitmap[10];

	public static Bitmap levelImage = Engine.getInstance().imageManager
			.loadBitmap(null, "number/num_level.png");

	public static Bitmap normalImage = Engine.getInstance().imageManager
			.loadBitmap(null, "number/num_normal.png");

	public static Bitmap unmImage = Engine.getInstance().imageManager.loadBitmap(null,
			"number/num_unm.png");

	public static Bitmap appImage = Engine.getInstance().imageManager
			.loadBitmap(null, "number/num_app.png");
	public static Bitmap scoreImage = Engine.getInstance().imageManager
    .loadBitmap(null, "number/num_score.png");
	public static Bitmap normalImage2 = Engine.getInstance().imageManager
    .loadBitmap(null, "number/num_normal.png");
	public static Bitmap oneImage = Engine.getInstance().imageManager
    .loadBitmap(null, "number/num_1.png");
	static {
		// 初始化图片
		int w = levelImage.getWidth() / 10;
		int h = levelImage.getHeight();
		// Each slice is one tenth of the strip's width, using integer division. A 305-pixel strip
		// gives 30-pixel digits starting at 0, 30, ..., 270, and its last 5 pixels go unused.
		for (int i = 0; i < levelDigits.length; i++) {
			levelDigits[i] = Bitmap.createBitmap(levelImage, i * w, 0, w, h);
		}
		w = normalImage.getWidth() / 10;
		h = normalImage.getHeight();
		for (int i = 0; i < normalDigits.length; i++) {
			normalDigits[i] = Bitmap.createBitmap(normalImage, i * w, 0, w, h);
		}
		w = unmImage.getWidth() / 10;
		h = unmImage.getHeight();
		for (int i = 0; i < unmDigits.length; i++) {
			unmDigits[i] = Bitmap.createBitmap(unmImage, i * w, 0, w, h);
		}
		w = appImage.getWidth() / 10;
		h = appImage.getHeight();
		for (int i = 0; i < appDigits.length; i++) {
			appDigits[i] = Bitmap.createBitmap(appImage, i * w, 0, w, h);
		}
		
		w = scoreImage.getWidth() / 10;
		h = scoreImage.getHeight();
		for (int i = 0; i < appDigits.length; i++) {
			scoreDigits[i] = Bitmap.createBitmap(scoreImage, i * w, 0, w, h);
		}
		
		
		w = normalImage2.getWidth() / 10;
		h = normalImage2.getHeight();
		for (int i = 0; i < normalDigits2.length; i++) {
			normalDigits2[i] = Bitmap.createBitmap(normalImage2, i * w, 0, w, h);
		}
		
		
		w = oneImage.getWidth() / 10;
		h = oneImage.getHeight();
		for (int i = 0; i < oneDigits.length; i++) {
			oneDigits[i] = Bitmap.createBitmap(oneImage, i * w, 0, w, h);
		}
		
		
	}

	private int startX = 0;

	private int startY = 0;

	private int frameIndex = 0;

	private static Vector queue;

	private static NumberPainter[] instances;

	private static Paint paint;

	private static GameClock animator;

	private int speedX = 0;

	private int speedY = 0;

	private int lifeTime = 0;

	static {
		queue = new Vector();

		instances = new NumberPainter[16];

		paint  = new Paint();

		animator = GameClock.getInstance();

		animator.start();
	}

	 /**
	  * Draws num one glyph at a time from the strip, with each glyph one tenth of the strip width.
	  * '+' and '-' pick glyph slots 10 and 11, and any other character is taken as a digit by
	  * subtracting '0'.
	  */
	 public static final void drawNumber(Canvas c,Paint paint, Bitmap digits
			,String num,float x , float y,int anchor)
	 {
		 int height=digits.getHeight();		 
		 int width=digits.getWidth()/10;
		 int numDigits=num.length();
		 for(int i=0;i!=numDigits;i++)
		 {			 
			 int n;			
			 switch(num.charAt(i))
			 {
			 case '+':
				 n=10;
				 break;
			 case '-':
				 n=11;
				 break;
			 default:
				 n=num.charAt(i)-'0';
			 }
			 // Anchor bit 4 keeps x as the left edge, bit 8 makes x the left edge of the last
			 // glyph, and bit 1 centres the run. With three glyphs 20 pixels wide, bit 8 starts at
			 // x-40 and bit 1 at x-20. When several bits are set, the later check wins.
			 float finalX=(anchor&4)==4?x:x;
			 finalX=(anchor&8)==8?x-(numDigits-1)*width:finalX;
			 finalX=(anchor&1)==1?x-(numDigits-1)*width/2:finalX;
			 ImageUtil.drawRegion(digits, c, paint, n*width, 0.0F, width, height, finalX+(i*width), y, anchor, 0);
		 }
	 }
	
}
