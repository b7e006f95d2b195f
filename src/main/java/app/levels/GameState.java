package app.levels;

/**
 * Only Begin and Playing have work in GameBoard.update(); other states idle.
 */
public enum GameState
{
	Unstart,	//未开始
	Begin,  //开始动画
	Playing,//正在游戏
	Blast,
	Fail,
	Pass,
	Pause;
	
};
