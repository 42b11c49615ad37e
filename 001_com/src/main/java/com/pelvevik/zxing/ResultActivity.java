/*
 * Shows a scanned code's text and, when its bytes are given, its image. The image is sized from
 * the width and height extras, with a 30 dp top margin and 20 dp side margins.
 */
package com.pelvevik.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class ResultActivity extends Activity {
	private TextView resultText;
	private ImageView resultImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxing_result);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		resultImage = (ImageView) findViewById(R.id.result_image);
		resultText = (TextView) findViewById(R.id.result_text);
		// Without extras, only the bare layout is shown.
		if(bundle != null) {
			// Missing width or height extras read as 0.
			int width = bundle.getInt("width");
			int height = bundle.getInt("height");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			// Margins are converted from dp to pixels for the screen density; for example, 20 dp
			// at density 2.0 is 40 px.
			lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			resultImage.setLayoutParams(lp);
			String result = bundle.getString("result");
			Log.i("jdoe", result);
			resultText.setText(result);
			byte[] readBytes = bundle.getByteArray("barcode_bitmap");
			Bitmap bitmapCopy = null;
			if(readBytes != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.length, null);
				// copy makes a mutable RGB_565 bitmap at 2 bytes per pixel.
				bitmapCopy = bitmap.copy(Bitmap.Config.RGB_565, true);
			}
			// With no barcode bytes, the image view is given null and shows no picture.
			resultImage.setImageBitmap(bitmapCopy);
		}
	}

}
