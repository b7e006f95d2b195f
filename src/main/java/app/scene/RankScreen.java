/*
 * Draws the current Kingdom's ranking as rows 30 pixels apart from y 100, each with rank number,
 * name and score at x 140, 210 and 390 in outlined size-24 text. One particular name is drawn in
 * red with a grey outline, and all others in a second colour pair.
 */
package app.scene;

import app.levels.Kingdom;
import app.levels.RankEntry;
import app.text.TextHelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

final class RankScreen extends org.aldatro.view.Screen {
	
	final AboutScene owner;
	
	RankScreen(AboutScene owner){
		
		super();
		this.owner = owner;
	}
	
	protected final void a_() {
		super.a_();
		
		this.O();
	}

	protected final void b() {
		super.b();
	}
	
	protected final void b(Canvas canvas) {
		super.b(canvas);
		
		// draw the user ranking
		bb.setTextSize( 24 );
		
		final RankEntry[] ranking = Kingdom.getCurrent().getRanking();
		// Row i is drawn at y = i * 30 + 100, so the third entry (i = 2) lands at 160, labelled 3.
		for( int i = 0;i < ranking.length;i ++ ) {
			
			int fillColor, strokeColor;
			if( ranking[ i ].getName().equals( "Kai.Weston" ) ) {
				fillColor = Color.RED;
				strokeColor = 0xFF808080;
			}
			else {
				fillColor = 0xFFDDD258;
				strokeColor = 0xFFD18821;
			}
			
			bb.setTextAlign( Paint.Align.LEFT );
			TextHelper.drawOutlinedText( canvas, bb, String.valueOf( i + 1 ), 140, i * 30 + 100, fillColor, strokeColor );
			TextHelper.drawOutlinedText( canvas, bb, ranking[ i ].getName(), 210, i * 30 + 100, fillColor, strokeColor );
			TextHelper.drawOutlinedText( canvas, bb, String.valueOf( ranking[ i ].getScore() ) , 390, i * 30 + 100, fillColor, strokeColor );
		}
	}
}
