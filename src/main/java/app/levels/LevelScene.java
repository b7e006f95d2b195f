/*
 * Builds a level card centred on screen for GameScreen. a_() loads the sheets and puts the badge,
 * the start button and a ScorePanel under root. b_() adds three stars from Kingdom's current data
 * and a fresh ScorePanel, and c_() calls N() on them. The drawing pass writes the level number
 * over the badge. ScorePanel reads panelBg, ribbon, smallStar, starGlow and titleBg from this
 * class, so a_() must run before any panel's b_().
 */
package app.levels;

import android.graphics.Canvas;

import app.text.TextHelper;
import org.aldatro.core.Engine;
import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

final class LevelScene extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {

	org.aldatro.a.f.e background;
	org.aldatro.a.f.e levelBadge;
	org.aldatro.a.f.e emptyStar;
	org.aldatro.a.f.e filledStar;
	org.aldatro.a.f.e panelBg;
	org.aldatro.a.f.e titleBg;
	org.aldatro.a.f.e starGlow;
	org.aldatro.a.f.e ribbon;
	org.aldatro.a.f.e buttonUp;
	org.aldatro.a.f.e buttonDown;
	org.aldatro.a.f.e smallStar;
	Sprite root;
	Sprite levelLabel;
	org.aldatro.view.Screen scorePanel;
	Button startButton;
	Sprite[] stars;
	int starCount;
	GameScreen game;

	public LevelScene(GameScreen gameScreen)
	{
		game = gameScreen;
	}

	@Override
	public final void onEvent(org.aldatro.event.Notifier event)
	{
		// Acts only on a bs event whose source is startButton, and clears event.a the same way
		// ScorePanel does for its star taps.
		if ((event.b() == bs) && (event.a() == this.startButton))
		{
			event.a = false;
			game.levelLayer.c(false);
			game.levelLayer.b(false);
			game.guideLayer.c(false);
			game.guideLayer.b(false);
			game.resumeGame();
			game.guideVisible = false;
			game.hudLayer.a(true);
			game.counters.resetCounts();
		}
	}

	@Override
	protected final void a_()
	{
		super.a_();
		background = org.aldatro.a.f.f.a(26, 0);
		levelBadge = org.aldatro.a.f.f.a(26, 1);
		emptyStar = org.aldatro.a.f.f.a(26, 2);
		filledStar = org.aldatro.a.f.f.a(26, 3);
		panelBg = org.aldatro.a.f.f.a(26, 4);
		titleBg = org.aldatro.a.f.f.a(26, 5);
		starGlow = org.aldatro.a.f.f.a(26, 9);
		ribbon = org.aldatro.a.f.f.a(26, 10);
		buttonUp = org.aldatro.a.f.f.a(26, 11);
		buttonDown = org.aldatro.a.f.f.a(26, 12);
		smallStar = org.aldatro.a.f.f.a(26, 6);
		root = new Sprite();
		root.setSheet(background);
		root.O();
		root.h(3);
		// root is centred on screen: on an 800x480 screen, 800 >> 1 = 400 and 480 >> 1 = 240.
		root.a(Engine.getInstance().getScreenWidth() >> 1);
		root.b(Engine.getInstance().getScreenHeight() >> 1);
		a(root);
		levelLabel = new Sprite();
		levelLabel.setSheet(levelBadge);
		levelLabel.O();
		levelLabel.h(17);
		levelLabel.a(root.A() / 2.0F);
		levelLabel.b(50.0F);
		root.a(levelLabel);
		startButton = TextHelper.createJoint(buttonUp, buttonDown, (int) root.A() / 2, (int) root.B() - 50);
		startButton.bt.a(this);
		root.a(startButton);
		scorePanel = new ScorePanel(this);
		scorePanel.a(root.A() / 2.0F);
		// b_() repeats these four placement steps for its new panel, so a change here must be
		// copied there.
		scorePanel.b(root.B() / 2.0F - 5.0F);
		scorePanel.h(20);
		root.a(scorePanel);
	}

	@Override
	protected final void b()
	{
		super.b();
		background.c();
		levelBadge.c();
		emptyStar.c();
		filledStar.c();
		panelBg.c();
		titleBg.c();
		starGlow.c();
		ribbon.c();
		buttonUp.c();
		buttonDown.c();
		smallStar.c();
	}

	@Override
	protected final void b(Canvas canvas)
	{
		super.b(canvas);
		// turnCount 0 is drawn as level 1.
		NumberPainter.drawNumber(canvas, bb, NumberPainter.normalImage2, String.valueOf(1 + Kingdom.getCurrent().turnCount), levelLabel.getPivotX(), levelLabel.getPivotY(), 3);
	}

	@Override
	protected final void b_()
	{
		super.b_();
		// Star i is filled only when starCount > i, so a count of 2 fills stars 0 and 1, and any
		// count of 3 or more fills all three.
		starCount = Kingdom.getCurrent().getTroops(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
		stars = new Sprite[3];
		for (int i=0; i<3; i++)
		{
			stars[i] = new Sprite();
			if (starCount > i)
				stars[i].setSheet(filledStar);
			else
				stars[i].setSheet(emptyStar);
			stars[i].O();
			stars[i].h(3);
			// The offsets (i-1)*60 give -60, 0 and +60 around half of root.A(), all at y 120.
			stars[i].a((i-1) * 60 + root.A() / 2.0F);
			stars[i].b(120.0F);
			root.a(stars[i]);
		}
		// The panel that a_() built is replaced here, so only one stays in root.
		if (scorePanel != null)
			scorePanel.N();
		scorePanel = new ScorePanel(this);
		scorePanel.a(root.A() / 2.0F);
		scorePanel.b(root.B() / 2.0F - 5.0F);
		scorePanel.h(20);
		root.a(scorePanel);
	}

	@Override
	protected final void c_()
	{
		super.c_();
		// Nulling the field lets the check in b_() skip N() on the next entry.
		if (scorePanel != null)
		{
			scorePanel.N();
			scorePanel = null;
		}
		// b_() builds new stars on each entry, so this entry's stars leave root here.
		if (stars != null)
			for (Sprite star : stars)
				star.N();
	}

	@Override
	protected final void d()
	{
		super.d();
	}
}
