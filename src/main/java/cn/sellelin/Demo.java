/*
 * A full-screen portrait test screen with five buttons. Each button starts a purchase through the
 * billing library's GameInterface with its own pay code and string argument, and all five share
 * one PayCallback for the results. The library is initialised in onCreate before any button
 * exists. A successful purchase makes the callback call saveBillingTime, which overwrites a log
 * file on external storage with the current epoch time in seconds. The back key is consumed and
 * runs the library's initialisation again instead of leaving the screen.
 */
package cn.sellelin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Demo extends Activity {

	/** Writes the current time in seconds to the billing log file. */
	static void saveBillingTime() {
		// The path is fixed, and the file is truncated on each call because append is false, so
		// only the latest time is kept.
		File log = new File("/mnt/sdcard", "__tag__.log");
		 
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(log, false));
			// getTime returns milliseconds, and integer division drops the fraction, so 1,500,999
			// ms becomes 1500.
			writer.write(String.valueOf(new Date().getTime() / 1000));
			writer.newLine();
			
		} catch (IOException e) {
			// A failure is only printed; the caller receives no sign of it.
			e.printStackTrace();
		} finally {
			// close runs in finally so the writer is released even when write fails, and closing
			// also flushes the buffered text.
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Build b = new Build();
		
		GameInterface.initializeApp(this);
		final PayCallback payCallback = new PayCallback(this);
		
		// requestWindowFeature must be called before setContentView, which comes at the end of
		// this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFormat(PixelFormat.TRANSLUCENT);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int w = dm.widthPixels;
		final int h = dm.heightPixels;
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		Button button1 = new Button(this);
		button1.setText("Button 1");
		button1.setWidth(w);
		// Each button is one fifth of the display height read above, so the five together span
		// about the whole screen.
		button1.setHeight(h/5);
		button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The two true flags and the string argument go straight to the library,
						// and the result is delivered to payCallback.
						GameInterface.doBilling(Demo.this, true, true, "PAY_CODE_1", 
								"7", payCallback);
						
					}
				});
		layout.addView(button1);
		
		Button button2 = new Button(this);
		button2.setText("Button 2");
		button2.setWidth(w);
		button2.setHeight(h/5);
		button2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GameInterface.doBilling(Demo.this, true, true, "PAY_CODE_2", 
								"15", payCallback);
						
					}
				});
		layout.addView(button2);
		
		Button button3 = new Button(this);
		button3.setText("Button 3");
		button3.setWidth(w);
		button3.setHeight(h/5);
		button3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GameInterface.doBilling(Demo.this, true, true, "PAY_CODE_3", 
								"5", payCallback);
						
					}
				});
		layout.addView(button3);
		
		Button button4 = new Button(this);
		button4.setText("Button 4");
		button4.setWidth(w);
		button4.setHeight(h/5);
		button4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GameInterface.doBilling(Demo.this, true, true, "PAY_CODE_4", 
								"10", payCallback);
						
					}
				});
		layout.addView(button4);
		
		Button button5 = new Button(this);
		button5.setText("Button 5");
		button5.setWidth(w);
		button5.setHeight(h/5);
		button5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GameInterface.doBilling(Demo.this, true, true, "PAY_CODE_5", 
								"20", payCallback);
						
					}
				});
		layout.addView(button5);
		
		setContentView(layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键 
			Build b = new Build();
			GameInterface.initializeApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);  
		
	}
	
	@Override
	protected void onResume() {
		// Portrait orientation is requested before super.onResume on every resume, so returning to
		// this screen forces portrait again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}
	
}
