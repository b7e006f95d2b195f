package app.billing;

import app.levels.Kingdom;
import app.text.FloatText;

import org.aldatro.core.Engine;

public final class ItemCatalog {

	// title - description - effects for each item
	public static final String[][] itemTable = {
		{
			"小鱼雷",
			"消除相连同色鱼的道具，数量5颗，价格1元。",
			"购买小鱼雷成功"
		},
		{
			"连环雷",
			"消除所有同色鱼的道具，数量100颗。价格20元。",
			"购买连环雷成功"
		},
		{
			"旋转球",
			"刷新所有彩色鱼的道具，数量10颗，价格5元。",
			"购买旋转球成功"
		},
		{
			"时间牌",
			"增加游戏时间的道具，数量10颗。价格3元。",
			"购买时间牌一成功"
		},
		{
			"闪电",
			"释放纵横闪电的道具，数量20颗。价格6元。",
			"购买闪电成功"
		},
		{
			"变色龙",
			"改变单一彩色鱼颜色的道具，数量30颗。价格8元。",
			"购买变色龙成功"
		},
		{
			"经验卡",
			"一定步数内得分双倍的道具，数量30颗。价格10元",
			"购买经验卡成功"
		},
		{
			"石头鱼",
			"摧毁石头鱼的道具，数量8颗。价格2元。",
			"购买石头鱼成功"
		},
		{
			"硬卡",
			"想继续考验自己的智慧，在海底环游吗？价格4元。",
			"购买硬卡成功"
		},
		{
			"试玩包",
			"3颗小鱼雷，仅需0.1元？",
			"购买试玩包成功"
		},
	};
	// the code number for each item
	public static final String[] itemCodes = new String[]{
		"002", "003", "004", "005", "006",
		"007", "008", "009", "001", "010",
	};
	
	// set the item to consume or not
	public static final boolean[] consumable = new boolean[] {
		
		true, true, true, true, true,
		true, true, true, false, true
	};
	
	// hard card unlocked flag
	public static boolean hardCardUnlocked = false;
	
	// trial pack unlocked flag
	public static boolean trialPackUnlocked = false;
	
	// the number of items of each type
	public static final int[] itemCounts = { 
		5, 100, 10, 10, 20,
		30, 30, 8
	};
	
	// purchase the given item
	public static void purchaseItem( int item ) {
		
		// test whether no payment is in progress
		if( PayManager.getPayState() == 0 ) {
			
			PayManager.setPayState( ( byte )50 );
			pendingItem = item;
			
			// start the purchase process
			PayManager.startBilling( Engine.getInstance().getContext(), itemCodes[ pendingItem ], consumable[ pendingItem ] );
		}
	}
	
	// the currently being purchased item
	public static int pendingItem; 
	
	// apply the given item to scene
	public static void applyItem( int item ) {
		
		// test whether the payment succeeded
		if( PayManager.getPayState() == 100 ) {
			
			// clear the payment state
			PayManager.setPayState( ( byte )0 );
			
			// add the resources to kingdom
			if( item >= 0 && item <= 7 ) {
				
				Kingdom.getCurrent().addResources( item, itemCounts[ item ] );
				
				// refresh the players
				Kingdom.createPlayers();
			}
			
			// set the hard card effect
			if( item == 8 ) {
				
				hardCardUnlocked = true;
			}
			
			// set the trial pack effect
			if( item == 9 ) {
				
				trialPackUnlocked = true;
				
				// give 3 of each of the first 8 items
				for( int i = 0;i < 8;i ++ ) {
					
					Kingdom.getCurrent().addResources( i, 3 );
				}
			}
			
			// refresh the players
			Kingdom.createPlayers();
			
			// show the purchase message
			FloatText.setTextSize( 26 );
			// The message is column 2 of the item's row, drawn at half of getScreenWidth() and 20
			// above half of getScreenHeight().
			FloatText.obtainPersistent( itemTable[ item ][ 2 ], Engine.getInstance().getScreenWidth() / 2, Engine.getInstance().getScreenHeight() / 2 - 20 );
		}
	}
}
