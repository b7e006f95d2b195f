package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the carrier billing SDK's GameInterface (cn.cmgame.billing.api), which no registry
 * serves. It holds only the members the game calls. No payment can be made: every request is
 * answered unpaid, unless a test's own call to setPaid says otherwise.
 */
public final class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static final String TAG = "GameInterface";

	/** Result codes as the callers read them. */
	private static final int PAID = 1, UNPAID = 2;

	private static boolean paid;

	private static Context context;

	private GameInterface() {
	}

	/** For tests only: makes later doBilling calls answer paid. */
	public static void setPaid(boolean paid) {
		GameInterface.paid = paid;
	}

	public static void initializeApp(Activity activity) {
		context = activity.getApplicationContext();
		Log.i(TAG, "initializeApp " + context.getPackageName());
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/** Answers on the main thread, as the SDK does after its own prompt. */
	public static void doBilling(Context ctx, boolean useSms, boolean repeated, final String billingIndex,
			String cpParam, final IPayCallback callback) {
		final int result = paid ? PAID : UNPAID;
		Log.i(TAG, "doBilling " + billingIndex + " -> " + result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(result, billingIndex, null);
			}
		});
	}

	/** Asks whether to leave the game; the answer goes to the callback. */
	public static void exit(Context ctx, final GameExitCallback callback) {
		new AlertDialog.Builder(ctx).setMessage("退出游戏?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	/** The SDK opens its game list here; offline, the request is only logged. */
	public static void viewMoreGames(Context ctx) {
		Log.i(TAG, "viewMoreGames from " + ctx.getClass().getName());
	}
}
