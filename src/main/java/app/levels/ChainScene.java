/*
 * Runs the game screen in endless mode with the time bar hidden, and scores each cleared chain of
 * tiles. The first update either pauses behind the guide layer or resumes play. Each chain then
 * adds points, floats a length-times-value summary and may award an item before the base scoring
 * runs.
 */
package app.levels;

import java.util.Iterator;
import java.util.Vector;

import app.text.FloatText;

public final class ChainScene extends GameScreen
{
	/**
	 * Cleared before each use, so no earlier summary text carries over.
	 */
	private StringBuilder summaryBuilder = new StringBuilder();
	
	@Override
	protected final void onLoad()
	{
		// Both flags are set before super.onLoad(), so they are already in place when the base
		// setup runs.
		this.endlessMode = true;
		this.puzzleMode = false;
		super.onLoad();
		this.timeBar.setEnabled(false);
		this.timeBar.setVisible(false);
	}
	@Override
	protected final void onUpdate() {
		super.onUpdate();
		// musicStarted is set at the end of this block, so the choice between showing the guide
		// and resuming is made only on the first update after the flag was cleared.
		if (!this.musicStarted)
		{
			if (Kingdom.getCurrent().active)
			{
				this.guideVisible = true;
				this.paused = true;
				this.toggleSprite.play();
				this.iconSprite.play();
				this.guideLayer.setEnabled(true);
				this.guideLayer.setVisible(true);
				this.hudLayer.setActive(false);
			}
			else {

				resumeOrRestart();
			}
			this.musicStarted = true;
		}
	}
	@Override
	public final void applyScoreEffects(Vector paramVector) {
		if (paramVector != null)
		{
			int localChainLength = paramVector.size();
			// Chains longer than the table reuse its last entry; for example, a chain of 8 against
			// a 6-entry table uses trainLevels[5].
			int levelScore = (localChainLength < Kingdom.trainLevels.length) ? Kingdom.trainLevels[localChainLength] : Kingdom.trainLevels[(Kingdom.trainLevels.length - 1)];
			int bonus = 0;

			ChessType kind = ChessType.ChessA;
			
			Tile tile;
			int animated = 0;
			for (Iterator localIterator = paramVector.iterator(); localIterator.hasNext();)
			{
				tile = (Tile)localIterator.next();
				kind = tile.kind;
				if (tile.isAnimated()) {
					animated++;
				}
			}
			
			// a long enough chain ending in the required kind earns an extra 500
			boolean isBonus = false;
			if (this.fixedSlot > 0)
			{
				if (localChainLength >= this.fixedSlot)
				{
					if (kind == this.awardType)
					{
						isBonus = true;
						bonus = 500;
					}
				}
			}
			// Example: 4 tiles worth 20 each, one of them animated, give 80 + 100 = 180, plus 500
			// when the bonus applies.
			bonus += localChainLength * levelScore + animated * 100;
			this.scoreDisplay.addScore(bonus);
			
			summaryBuilder.delete(0, summaryBuilder.length());
			summaryBuilder.append(localChainLength);
			summaryBuilder.append("x");
			summaryBuilder.append(levelScore);
			FloatText.obtain(summaryBuilder.toString(), 
					(int)(this.board.getLeft() + this.board.getWidth() / 2.0F), 
					(int)(getTop() + getHeight() / 2.0F));
			if (isBonus)
			{
				showItemAward();
			}
			super.applyScoreEffects(paramVector);
		}
	}
}
