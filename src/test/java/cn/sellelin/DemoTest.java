/*
 * Builds the Demo activity, finds its five buttons as the children of the content view's first
 * child, clicks each one and reads the toast after running the main looper. GameInterface.setPaid
 * decides between the failure and the success text, and the @After method clears it so the paid
 * state does not carry into other tests.
 */
package cn.sellelin;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;

import cn.cmgame.billing.api.GameInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The billing demo: each of its buttons bills its own pay code and toasts the outcome. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	@After
	public void unpaid() {
		GameInterface.setPaid(false);
	}

	@Test
	public void eachButtonBillsItsPayCode() {
		Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
		ViewGroup content = demo.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertEquals(5, layout.getChildCount());
		for (int i = 0; i < 5; i++) {
			Button button = (Button) layout.getChildAt(i);
			// Each button spans the full width of the content view.
			assertEquals(content.getWidth(), button.getWidth());
			button.performClick();
			ShadowLooper.idleMainLooper();
			// Unpaid, button i bills PAY_CODE_(i+1), so the fifth button's toast names PAY_CODE_5
			// with the failure text.
			assertEquals("购买道具：[PAY_CODE_" + (i + 1) + "] 失败！", ShadowToast.getTextOfLatestToast());
		}
		// Paid: the time goes to the log file; where it cannot be written the error is only printed.
		GameInterface.setPaid(true);
		layout.getChildAt(4).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("购买道具：[PAY_CODE_5] 成功！", ShadowToast.getTextOfLatestToast());
	}
}
