/*
 * Exposes a React Native module named "Navigator" that lets JavaScript open screens and close the
 * current one. navigateToPage asks ReactNativeRouter to turn the given text into an Intent and
 * starts it from the current Activity. back finishes that Activity.
 */
package com.pelvevik.reactnative;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class Navigator extends ReactContextBaseJavaModule {
	
	public static final String REACTCLASSNAME = "Navigator";

	public Navigator(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return REACTCLASSNAME;
	}

	@ReactMethod
	public void modalPage(String text) {

	}	
	
	@ReactMethod
	public void dismiss() {

	}
	
	@ReactMethod
	public void navigateToPage(String text){
		// Failures while building or starting the Intent are printed and swallowed, so the call
		// from JavaScript does not crash the app.
		try{
			Activity currentActivity = getCurrentActivity();
			// There is no current Activity when the React host is not in the foreground. The
			// request is then silently dropped.
			if (currentActivity == null) {
				return;
			}
			Intent intent = ReactNativeRouter.buildIntent(currentActivity, text);
			currentActivity.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@ReactMethod
	public void back(){
		try {
			Activity currentActivity = getCurrentActivity();
			if (currentActivity == null) {
				return;
			}
			currentActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@ReactMethod
	public void backToRoot(){
		
	}
}
