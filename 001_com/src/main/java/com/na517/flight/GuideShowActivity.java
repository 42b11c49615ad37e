/*
 * Shows a full-screen guide overlay: a GuideView built from the intent's integer extras. The first
 * touch closes it with RESULT_OK and a Try extra of false, and the back key is consumed, so a
 * touch is the only way to leave.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GuideShowActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();        
        // The extras bundle must exist. x1 and y1 default to 0, x2 and y2 to 1000, the px and py
        // values to 0, and a missing id, left, right or top also reads as 0.
        setContentView( new GuideView(
        		this,
        		this,
        		bundle.getInt("id"),
        		bundle.getInt("left"),
        		bundle.getInt("right"),
        		bundle.getInt("top"),
        		bundle.getInt("x1",0),
        		bundle.getInt("x2",1000),
        		bundle.getInt("y1",0),
        		bundle.getInt("y2",1000),
        		bundle.getInt("px1",0),
        		bundle.getInt("px2",0),
        		bundle.getInt("py1",0),
        		bundle.getInt("py2",0)
        		));                
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //interrupt the "back"
        return keyCode == KeyEvent.KEYCODE_BACK? true:super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Try",false);

        setResult(Activity.RESULT_OK,resultIntent);
        finish();
        return true;
	}

}
