/*
 * Draws short-lived text labels that rise and fade out over two seconds, taken from a fixed static
 * pool. obtain claims the first free slot, records the position, the text and a start time from
 * the shared GameClock, and returns the slot. Each drawAll call moves every active label up, fades
 * it, and frees it once more than 2000 ms have passed. All labels share one Paint, so setTextSize
 * changes every label at once. releaseAll frees every slot.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.aldatro.core.GameClock;

public final class FloatText {
  /**
   * Fixed pool of 16 slots; when all are in use, the obtain methods return null and show nothing.
   */
  private static FloatText[] pool = new FloatText[16];
  private static Paint paint = new Paint();
  /**
   * The clock starts as soon as the class loads, so start times can be compared from the first
   * obtain onward.
   */
  private static GameClock timer = GameClock.getInstance();
  static {
	  timer.start();
  }
  
  private boolean inUse;
  private int x, y, alignMode;
  private String text;
  private long startTime;
  private boolean persistent;
  private Typeface typeface;
  
  private FloatText() {
  }
  
  public static FloatText obtainPersistent(String t, int _x, int _y) {
    FloatText ft = FloatText.obtain(t, _x, _y);
    if (ft == null) return null;
    ft.persistent = true;
    return ft;
  }
  
  public static FloatText obtainCentered(String t, int _x, int _y) {
    FloatText ft = FloatText.obtain(t, _x, _y);
    if (ft == null) return null;
    ft.persistent = true;
    ft.alignMode = 3;
    return ft;
  }
  
  public static FloatText obtain(String t, int _x, int _y) {
    for (int i = 0; i < pool.length; i++) {
      // Slots are created lazily. A slot freed by drawAll or releaseAll is reused with its old
      // persistent, alignMode and typeface values left unchanged.
      if (pool[i] == null) pool[i] = new FloatText();
      if (!pool[i].inUse) {
        pool[i].inUse = true;
        pool[i].x = _x;
        pool[i].y = _y;
        pool[i].text = t;
        pool[i].startTime = timer.getTime();
        return pool[i];
      }
    }
    return null;
  }
  
  public static void releaseAll() {
    for (int i = 0; i < pool.length; i++)
      if (pool[i] != null) pool[i].inUse = false;
  }
  
  public static void setTextSize(int size){
	  paint.setTextSize(size);
  }
  
  public static void drawAll(Canvas g) {
    for (int i = 0; i < pool.length; i++) {
      if (pool[i] != null && pool[i].inUse) {
        FloatText t = pool[i];
        if (t.typeface == null) {
        	paint.setTextAlign(Paint.Align.CENTER);
        	paint.setAntiAlias(true);
        }
        long diff = timer.getTime() - t.startTime;
        if (diff > 2000) {
          t.inUse = false;
          t.alignMode = 20;
        } else {
          // The shift is applied to y on every call and grows with the label's age, so it
          // accumulates: at 500 ms one call moves the label up 5 pixels, and at 1500 ms it moves
          // 15.
          t.y -= (int) (diff / 1000.0F * 10);
          paint.setColor(Color.WHITE);
          // Alpha falls linearly from 255 at the start to 0 at 2000 ms. At 500 ms it is 1500 * 255
          // / 2000 = 191.
          paint.setAlpha((int) ((2000 - diff) * 255.0F / 2000));
          float xfloat = t.x;
          if (t.alignMode == 17) {
            // Mode 17 shifts the label left by half of an estimated width, taken as the text
            // length times the text size.
            xfloat -= t.text.length() * paint.getTextSize() / 2.0F;
          }
         
          g.drawText(t.text, xfloat, t.y, paint);
        }
      }
    }
  }
}
