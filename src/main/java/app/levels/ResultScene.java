/*
 * Scores each cleared group of tiles, shows floating feedback and extra time, and reports the
 * final result. applyScoreEffects runs once per clear and then passes the units to the parent.
 * update makes a one-time choice between showing the guide and resuming. dispatchState packs the
 * result into the event hub and posts it.
 */
package app.levels;

import java.util.Vector;

import app.sound.SoundManager;
import app.text.FloatText;
import org.aldatro.core.Engine;

public final class ResultScene extends GameScreen {

	private StringBuilder summaryBuilder;
	
	public ResultScene()
	{
		super();		
		summaryBuilder=new StringBuilder();		
	}
	
	//根据消除结果计算分数
	@Override
	public final void applyScoreEffects(Vector units)
	{
		if(units!=null){
			int unitCount=units.size();
			int gemCount; // 依据unitCount取得倍数
			// Groups larger than the table use its last entry, so the multiplier stops growing.
			if (unitCount < Kingdom.trainLevels.length) {
				gemCount = Kingdom.trainLevels[unitCount];
			} else {
				gemCount = Kingdom.trainLevels[Kingdom.trainLevels.length - 1];
			}					
			ChessType kind=ChessType.ChessA;
			boolean bonusCondition=false;
			int awardMs=0;
			int score=0;
			for(int i=0;i<units.size();i++)
			{
				Tile s=(Tile)units.elementAt(i);
				// kind ends up as the last tile's type, and only that type is compared with
				// awardType below.
				kind=s.kind;//取得类型
				if(s.isAnimated())
					awardMs++;
			}
			if(fixedSlot>0)
			{
				bonusCondition=(unitCount>=fixedSlot&&kind==awardType)?true:false;
			}
			// With a multiplier of 10, four tiles, one animated tile and no bonus, this gives 10*4
			// + 100 = 140.
			score=gemCount*unitCount+awardMs*100+(bonusCondition?500:0);
			
		    scoreDisplay.addScore(score);
		    summaryBuilder.delete(0, summaryBuilder.length());
			summaryBuilder.append(unitCount);
			summaryBuilder.append("x");
			summaryBuilder.append(gemCount);
			FloatText.obtain(summaryBuilder.toString(),
					(int) (board.getLeft() + board.getWidth() / 2.0F),
					(int) (getTop() + getHeight() / 2.0F));

			// Each animated tile adds five seconds: the text shows awardMs*5 and the bar gets
			// awardMs*5000 milliseconds.
			if (awardMs > 0) {//闪烁砖多奖励时间
				int time = awardMs * 5;
				FloatText.obtainPersistent(Engine.getInstance().getContext().getString(yc.yghzv.yd.R.string.time_award)+"+" + time + "秒", (int) (board.getLeft()
						+ board.getWidth() / 2.0F), (int) (board.getTop() + board.getHeight()
						/ 2.0F + 150.0F));
				timeBar.addTime(awardMs * 5000);
				SoundManager.soundPool.play(4);
			}
			
			if(bonusCondition)
			{
				showItemAward();
			}
			
			super.applyScoreEffects(units);
		}
	}
	@Override
	public final void start()
	{
		board.pieceLimit=20;		
		super.start();
	}
	@Override
	public final void update()
	{
		super.update();
		// musicStarted limits this branch to a single run; it is set after the choice is made.
		if(!this.musicStarted)
		{
		
			if(Kingdom.getCurrent().active)
			{
				this.guideVisible=true;
				this.paused=true;
				this.toggleSprite.play();
				this.iconSprite.play();
				this.guideLayer.setEnabled(true);
				this.guideLayer.setVisible(true);
				this.hudLayer.setActive(false);
			}
			else				
			{
				this.resumeOrRestart();
			}
				
			musicStarted = true;
		}
	}
	@Override
	protected final void dispatchState()
	{
		int year=Kingdom.getCurrent().year;
		int turnCount=Kingdom.getCurrent().turnCount;
		int[] taps=new int[8];
		for(int i=0;i<taps.length;i++)
		{
			taps[i]=counters.getSavedCount(i);
		}
		int[] goalRow=Kingdom.getGoalRow(year, turnCount);
		this.eventHub.args[0] = this.scoreDisplay.score;
		this.eventHub.args[1] = taps;
		this.eventHub.args[2] = Kingdom.getTotalCost(year, turnCount);
		this.eventHub.args[3] = goalRow;
		this. eventHub.post((Object) this);
	}
}
