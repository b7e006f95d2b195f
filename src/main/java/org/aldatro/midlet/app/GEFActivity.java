/*
 * Base Activity that logs each lifecycle callback under the "AldaTro" tag and registers itself
 * with MidletContext when created. In onCreate it also builds a ViewHandler, which lets other code
 * post a View to become this activity's content.
 */
package org.aldatro.midlet.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

public class GEFActivity extends Activity {
	
	private GameLifecycle lifecycle;
	
	protected GEFActivity () {}
	
    @Override
    protected void onCreate (Bundle save) {
        super.onCreate(save);
        // ViewHandler uses Handler's default constructor, so it binds to the thread running
        // onCreate, the main thread. Views posted through it are therefore set on the UI thread.
        handler = new ViewHandler(this);
        Log.v("AldaTro", "create");
        MidletContext.setActivity(this);
    }
    
    @Override
    protected void onDestroy () {
    	super.onDestroy();
    	Log.v("AldaTro", "destroy");
    	if(lifecycle != null) {
    		GameLifecycle current = lifecycle;
    	}
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.v("AldaTro", "pause");
    	if(lifecycle != null) {
    		GameLifecycle current = lifecycle;
    	}
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Log.v("AldaTro", "restart");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.v("AldaTro", "resume");
    	if(lifecycle != null) {
    		GameLifecycle current = lifecycle;
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.v("AldaTro", "start");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.v("AldaTro", "stop");
    }
    
     /**
      * Package-private, so classes in this package can post view-swap messages (what == 1) through
      * it.
      */
     Handler handler;
}
