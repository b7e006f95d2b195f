/*
 * Static helpers that build anchored sprites and two-image buttons and lay out text on a canvas.
 * drawWrappedText breaks a string into lines at '&' or when an estimated width passes w, and draws
 * each line through drawOutlinedText. splitText returns the chunks as an array instead, breaking
 * at '|', at '&' or at a fixed width limit. Both estimate width from character counts, not from
 * measured glyphs.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;
import java.util.Vector;

import org.aldatro.core.sprite.SpriteSheet;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

public final class TextHelper {

  static Random rand;
  public static final Random sharedRandom;
  
  static {
    sharedRandom = new Random();
    rand = new Random();
  }
  
  public static Vector items = new Vector(1);
  
  public static Sprite createSprite(SpriteSheet spriteSheet, float x, float y) {
    Sprite sprite = new Sprite();
    sprite.setSheet(spriteSheet);
    sprite.pack();
    sprite.setAnchor(3);
    sprite.setX(x);
    sprite.setY(y);
    return sprite;
  }
  
  public static Button createJoint(SpriteSheet spritea, SpriteSheet spriteb, int ox, int oy) {
    Button joint = new Button();
    joint.setNormalImage(spritea);
    joint.setPressedImage(spriteb);
    joint.pack();
    joint.setAnchor(3);
    joint.setX(ox);
    joint.setY(oy);
    return joint;
  }
  
  public static void drawWrappedText( Canvas g, Paint paint, String text, int x, int y, int w, float lineHeight, int alignMode, int textColor, int borderColor ) {
    int cx = 0;
	int cy = 0;
    String ln = null;
    int drawX = x;
    for ( int i = 0; i < text.length(); i++ )
    {
      // Each character counts as lineHeight wide, so w is compared against the number of
      // characters times lineHeight.
      cx += lineHeight;
      // '&' forces a line break
      if ( text.charAt( i ) == '&' )
      {
        ln = text.substring( cy, i );
        cx = 0;
        cy = i + 1;
      }
      else if ( cx > w )
      {
        // Stepping i back moves the overflowing character to the next line, and the loop's i++
        // then visits it again. Example: with w 50 and lineHeight 20, the third character makes cx
        // 60, so the first two characters form a line and the third starts the next one.
        i--;
        ln = text.substring( cy, i + 1 );
        cx = 0;
        cy = i + 1;
      }
      else if ( i == text.length() - 1 )
      {
        ln = text.substring( cy, i + 1 );
        cx = 0;
      }

      if ( ln != null )
      {
        switch ( alignMode )
        {
        case 17:
          // Case 17 centres the line within w using the text-size width estimate and then falls
          // through to draw it. Case 20 draws at x. Every other mode draws nothing but still moves
          // y down.
          drawX = (int) (x + (w >> 1) - (ln.length() * paint.getTextSize()) / 2.0F );
          //NO break;
        case 20:
        	drawOutlinedText( g, paint, ln, drawX, y + 2, textColor, borderColor );
          break;
        case 1:
        case 2:
        case 4:
        case 8:
        case 16:
        case 32:
        default:
          break;
        }
        // Lines are spaced lineHeight plus 3 pixels apart. The +2 added to y above offsets each
        // drawn baseline.
        y += lineHeight + 3;
        ln = null;
      }
    }
  }
  
  public static void drawOutlinedText( Canvas g, Paint paint, String str, int x, int y, int fillColor, int outlineColor )
  {
    // An outline colour of 0 skips the four copies offset by one pixel. Otherwise those copies are
    // drawn first so the fill lands on top of them.
    if ( outlineColor != 0 )
    {
    	paint.setColor( outlineColor );
    	g.drawText(str, x + 1, y, paint);
    	g.drawText(str, x - 1, y, paint);
    	g.drawText(str, x, y + 1, paint);
    	g.drawText(str, x, y - 1, paint);
    }
    paint.setColor( fillColor );
    g.drawText(str, x, y, paint);
  }
  
  public static String[] splitText( String instr, Paint paint ) {
    Vector chunks = new Vector( 10, 5 );
    StringBuffer buffer = new StringBuffer();
    int i;
    int len = instr.length(); 

    for ( i = 0; i < len; i++ ) {
      char cur = instr.charAt( i );
      if ( cur == '|' || cur == '&' ) {
        // Separators are dropped, and two separators in a row produce an empty chunk.
        chunks.addElement( buffer.toString() );
        buffer.delete( 0, buffer.length() );
      }else{
        // A chunk is closed before a character is added when its estimated width plus one more
        // character would exceed 520. With text size 20, 25 characters give 500 + 20 = 520, which
        // is not over, so a 26th is appended. At 26 characters, 520 + 20 > 520, so the 27th
        // character starts a new chunk.
        if ( (int) ( buffer.toString().length() * paint.getTextSize() )+paint.getTextSize() >520.0f ){
    	  chunks.addElement( buffer.toString() );
          buffer.delete( 0, buffer.length() );
    	}
        buffer.append( cur );
      }
    }

    if ( i == len && buffer.length() > 0 ) {
      chunks.addElement( buffer.toString() );
    }

    String[] final_str = null;
    int bsize = chunks.size();

    // Returns null, not an empty array, when there are no chunks, as with an empty input string.
    if ( bsize > 0 ) {
      final_str = new String[bsize];

      for ( i = 0; i < bsize; i++ ) {
        final_str[i] = (String) chunks.elementAt( i );
      }
    }

    return final_str;
  }
}
