/*
 * Draws a score bar for the current level inside LevelScene. b_() builds the panel, three star
 * buttons placed along it by their score thresholds, and a ribbon label, all from Kingdom's
 * current year and turn. b(Canvas) fills the bar up to the best score, then draws the stars and
 * three lines of text. onEvent records which star was tapped, so the first line shows that star's
 * threshold instead of the best score. The sheets come from the owning LevelScene.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.text.TextHelper;

import org.aldatro.core.sprite.Sprite;
import org.aldatro.core.widget.Button;

final class ScorePanel extends org.aldatro.view.Screen implements org.aldatro.event.EventListener {
	Sprite panel;
	Button[] stars;
	Sprite titleLabel;
	/**
	 * starScores holds the three thresholds from getCostRow; index 2 divides both the bar fill and
	 * every star position, so it must be non-zero.
	 */
	int[] starScores;
	int bestScore;
	/**
	 * -1 shows the best score; 0 to 2 picks the star whose threshold is shown.
	 */
	int selectedStar;
	final LevelScene owner;

	ScorePanel(LevelScene levelScene)
	{
		owner = levelScene;
	}

	@Override
	protected final void a_()
	{
		super.a_();
	}

	@Override
	public final void onEvent(org.aldatro.event.Notifier event)
	{
		if (event.b() == LevelScene.bs)
		{
			// Every star is compared, so a tap on star i sets selectedStar to i and clears
			// event.a; other sources leave it unchanged.
			for (int i=0; i<stars.length; i++)
				if (event.a() == stars[i])
				{
					event.a = false;
					this.selectedStar = i;
				}
		}
	}

	@Override
	protected final void b()
	{
		super.b();
	}

	@Override
	protected final void b(Canvas canvas)
	{
		super.b(canvas);
		if (this.panel != null)
		{
			canvas.save();
			// Fill the bar only up to the best score
			canvas.clipRect(this.panel.J(), this.panel.L(), 
					this.panel.J() + this.bestScore * this.panel.A() / this.starScores[2] - 10.0F, this.panel.L() + this.panel.B());
			owner.titleBg.a(canvas, this.bb, 0, getDrawX(), getDrawY());
			canvas.restore();
			for (int i=0; i<stars.length; i++)
				owner.smallStar.a(canvas, this.bb, 0, this.stars[i].getPivotX(), this.stars[i].getPivotY());
			this.bb.setTextSize(14.0F);
			if (this.selectedStar == -1)
			{
				Paint paint = this.bb;
				String text = "当前关卡最高成绩  " + this.bestScore;
				int x = (int)this.titleLabel.J() + 10;
				int y = (int)(this.titleLabel.L() + this.titleLabel.B() / 2.0F + 4.0F);
				int width = (int)this.titleLabel.A();
				this.titleLabel.B();
				TextHelper.drawWrappedText(canvas, paint, text, x, y, width, 
						this.bb.getTextSize(), 17, Color.BLACK, Color.WHITE);
			}
			else
			{
				// The glow is drawn 22 below the selected star's pivot.
				owner.starGlow.a(canvas, this.bb, 0, this.stars[this.selectedStar].getPivotX(), 22.0F + this.stars[this.selectedStar].getPivotY());
				Paint paint = this.bb;
				String text = new StringBuilder(String.valueOf(this.starScores[this.selectedStar])).append("分可获得")
						.append(this.selectedStar + 1).append("颗星").toString();
				int x = (int)this.titleLabel.J() + 10;
				int y = (int)(this.titleLabel.L() + this.titleLabel.B() / 2.0F + 4.0F);
				int width = (int)this.titleLabel.A();
				this.titleLabel.B();
				TextHelper.drawWrappedText(canvas, paint, text, x, y, width, 
						this.bb.getTextSize(), 17, Color.BLACK, Color.WHITE);
			}
			this.bb.setTextSize(20.0F);
			// The time limit comes from getUnitCost for the same year and turn and is drawn 28
			// below the first text line; the hint sits 26 lower, 10 further left and 20 wider.
			int timeLimit = Kingdom.getCurrent().getUnitCost(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
			Paint limitPaint = this.bb;
			String limitText = "关卡限制时间：" + timeLimit + "秒";
			int limitX = (int)this.titleLabel.J() + 10;
			int limitY = (int)(this.titleLabel.L() + this.titleLabel.B() / 2.0F + 4.0F + 28.0F);
			int limitWidth = (int)this.titleLabel.A();
			this.titleLabel.B();
			TextHelper.drawWrappedText(canvas, limitPaint, limitText, limitX, limitY, limitWidth, 
					this.bb.getTextSize(), 17, Color.BLACK, Color.WHITE);
			this.bb.setTextSize(16.0F);
			Paint hintPaint = this.bb;
			int hintX = (int)this.titleLabel.J() - 10;
			int hintY = (int)(this.titleLabel.L() + this.titleLabel.B() / 2.0F + 4.0F + 28.0F + 26.0F);
			int hintWidth = (int)this.titleLabel.A() + 20;
			this.titleLabel.B();
			TextHelper.drawWrappedText(canvas, hintPaint, "(点击星星查看不同评分需要的分数)", 
					hintX, hintY, hintWidth, 
					this.bb.getTextSize(), 17, -65536, -1);
		}
	}

	@Override
	protected final void b_()
	{
		super.b_();
		panel = new Sprite();
		panel.setSheet(owner.panelBg);
		panel.a(0.0F);
		panel.b(0.0F);
		panel.O();
		panel.h(3);
		a(panel);
		if (this.stars != null)
		{
			for (int k=0; k<this.stars.length; k++)
			{
				this.stars[k].N();
				this.panel.b(this.stars[k]);
			}
			this.stars = null;
		}
		this.stars = new Button[3];
		Kingdom.getCurrent();
		this.starScores = Kingdom.getCostRow(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
		this.bestScore = Kingdom.getCurrent().getBuilding(Kingdom.getCurrent().year, Kingdom.getCurrent().turnCount);
		for (int i=0; i<this.stars.length; i++)
		{
			this.stars[i] = new Button();
			this.stars[i].setNormalImage(owner.smallStar);
			this.stars[i].setPressedImage(owner.smallStar);
			this.stars[i].h(3);
			this.stars[i].c(40.0F);
			this.stars[i].d(40.0F);
			// Each star's x is its threshold scaled to panel.A(): thresholds 30, 60 and 100 with
			// A() 200 give 60, 120 and 200.
			this.stars[i].a(this.starScores[i] * this.panel.A() / this.starScores[2]);
			this.stars[i].bt.a(this);
			this.stars[i].b(this.panel.B() / 2.0F);
			this.panel.a(this.stars[i]);
		}
		this.titleLabel = new Sprite();
		this.titleLabel.setSheet(owner.ribbon);
		this.titleLabel.a(10.0F);
		this.titleLabel.b(35.0F);
		this.titleLabel.O();
		this.titleLabel.h(3);
		a(this.titleLabel);
		// With no best score yet, star 0's threshold is shown at once; otherwise the best-score
		// line appears first.
		if (this.bestScore == 0)
			this.selectedStar = 0;
		else
			this.selectedStar = -1;
	}

	@Override
	protected final void c()
	{
		super.c();
	}
}
