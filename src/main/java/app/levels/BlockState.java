package app.levels;

/**
 * <p>
 * Description: 砖块状态
 * </p>
 */
public enum BlockState {
	/** 待初始化 */
	Init,
	/** 下落动画 */
	Fall,
	/** 正常 */
	Normal,
	/** 被选择 */
	Selected,
	/** 正在消失 */
	Broken,
	/** 已经消失 */
	Died;
}
