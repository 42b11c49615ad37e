/*
 * Shows the result of a payment from the "result" extra: 1 means success, which shows the paid
 * order number and price and offers the order list and sharing; any other value shows the failure
 * picture and a button to pay again. The success flag decides where the confirm button leads.
 * After success it leaves the whole payment flow through goBack; after failure it only finishes
 * this page.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.AppConfig;
import com.na517.uas.ErrorReporter;
import com.na517.util.LogUtil;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity {
	/**
	 * Shows the payment outcome carried in the result extra. Leaving by either back path finishes
	 * the activity and calls AppConfig.finishPayPages.
	 */
	private ImageView resultImage;
	private TextView priceView;
	private TextView orderNumView;
	private TextView orderDetailView;
	private LinearLayout resultContainer;
	private Button confirmButton;
	private Button shareRedPackageButton;
	/**
	 * Set in onCreate from the result code; only ConfirmClickListener reads it.
	 */
	boolean succeeded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, such as absent extras leaving bundle null, is printed and
		// the remaining steps are skipped.
		try {
			super.onCreate(savedInstanceState);
			LogUtil.info("devlog", "PayResultActivity onCreate");
			setContentView(ResourceUtil.getResId(activity, "layout", "activity_pay_result"));
			titleBar.setTitle("支付结果");

			// 图片
			resultImage = (ImageView) findViewById(ResourceUtil.getResId(activity, "id", "pay_img"));

			priceView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "pay_price"));
			orderNumView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "pay_order_num"));
			orderDetailView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "pay_order_detail"));
			orderDetailView.setOnClickListener(new OrderDetailClickListener(this));

			resultContainer = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "is_show"));

			// 确定
			confirmButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "pay_resure"));
			confirmButton.setOnClickListener(new ConfirmClickListener(this));

			// 分享红包
			shareRedPackageButton = (Button) findViewById(ResourceUtil.getResId(activity, "id",
					"pay_share_redpackage"));
			shareRedPackageButton.setOnClickListener(new ShareClickListener(this));

			Bundle bundle = getIntent().getExtras();
			// getInt gives 0 when "result" is missing, so a missing code shows the failure screen.
			int resultCode = bundle.getInt("result");
			if (resultCode == 1) {
				ErrorReporter.onClick(activity, "95", null);
				succeeded = true;
				resultContainer.setVisibility(View.VISIBLE);
				String payOrderNum = bundle.getString("payOrder");
				// getDouble gives 0.0 when "payPrice" is missing.
				double payPrice = bundle.getDouble("payPrice");
				orderNumView.setText(payOrderNum);
				// The price goes through String.valueOf first, so 1280.0 reaches PriceFormatter
				// as the string 1280.0.
				priceView.setText("￥" + PriceFormatter.format(String.valueOf(payPrice)));
				resultImage.setImageResource(ResourceUtil.getResId(activity, "drawable", "pay_success"));
				confirmButton.setText(getResources().getString(
						ResourceUtil.getResId(activity, "string", "pay_result_btn")));
			} else {
				succeeded = false;
				resultContainer.setVisibility(View.GONE);
				int resID = ResourceUtil.getResId(activity, "drawable", "pay_fail");
				resultImage.setImageResource(resID);
				confirmButton.setText(getResources().getString(
						ResourceUtil.getResId(activity, "string", "pay_reagain")));
			}
			LogUtil.info("devlog", "PayResultActivity onCreate end");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*********************************************************************/
	/***************************** 返回逻辑  *****************************/
	/*********************************************************************/	
	
    @Override
    public final void goBack() {
        // Finishes this page before AppConfig.finishPayPages closes the other payment pages.
        finish();
        AppConfig.finishPayPages();
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// The back key is handled on key-up and consumed, so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AppConfig.finishPayPages();
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}

	/** 查看订单: the order list (the paid order is at its top); the payment pages close. */
	static final class OrderDetailClickListener implements View.OnClickListener {
		private final PayResultActivity page;

		OrderDetailClickListener(PayResultActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// The order list is opened before goBack closes this page and the other payment pages.
			page.openActivity(OrderListActivity.class, null);
			page.goBack();
		}
	}

	/** 确定 after a payment leaves the flow; 重新支付 goes back to the payment page. */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final PayResultActivity page;

		ConfirmClickListener(PayResultActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// goBack also closes the other payment pages; finish alone returns to the page below.
			if (page.succeeded) {
				page.goBack();
			} else {
				page.finish();
			}
		}
	}

	/** 分享: the system share sheet with the paid order. */
	static final class ShareClickListener implements View.OnClickListener {
		private final PayResultActivity page;

		ShareClickListener(PayResultActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// The text carries whatever orderNumView shows, which onCreate fills only after a
			// successful payment.
			share.putExtra(android.content.Intent.EXTRA_TEXT, "机票订单 " + page.orderNumView.getText() + " 已支付");
			page.startActivity(android.content.Intent.createChooser(share, "分享"));
		}
	}
}
