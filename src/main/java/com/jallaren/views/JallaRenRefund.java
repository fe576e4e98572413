/*
 * Lists orders passed in as JSON and lets the user pay for each again through
 * JallaRenGooglePayCtrl, with the shared isRefund flag set. onCreate parses the orderList array of
 * the orderData extra into JallaRenRefundOrderInfo objects, and an inner BaseAdapter renders one
 * line for each. Tapping a row starts the payment for that order. Its callback drops the row and,
 * once the list is empty, signals checkRefundFinish and closes the screen. The back key does not
 * close this screen; the service button opens the user center.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenRefundOrderInfo;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenRefund extends JallaRenBaseActivity {
	private Activity activity;
	private JallaRenLoadingDialog loadingDialog;

	private ListView jallaren_refund_orderlist;
	private Button jallaren_refund_service;
	private String user_id;
	private String access_token;
	private String orderData;
	private ArrayList<JallaRenRefundOrderInfo> orderList = new ArrayList<JallaRenRefundOrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		JallaRenStatus.instance().currentActivity = activity;
		setContentView(JallaRenRes.getLayoutId(this, "jallaren_refund"));

		orderData = getIntent().getStringExtra("orderData");
		user_id = getIntent().getStringExtra("user_id");
		access_token = getIntent().getStringExtra("access_token");
		try {
			// A null or malformed orderData, or a missing orderList, stops onCreate with an
			// exception instead of showing a partial list. Missing string fields become empty
			// strings through optString.
			JSONObject orderObj = new JSONObject(orderData);
			JSONArray orders = orderObj.optJSONArray("orderList");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = (JSONObject)orders.get(i);
				JallaRenRefundOrderInfo info = new JallaRenRefundOrderInfo();
				info.setOrderId(order.optString("order_id"));
				info.setAccount(order.optString("account"));
				info.setCurrency(order.optString("currency"));
				info.setProductId(order.optString("product_id"));
				info.setProductName(order.optString("product_name"));
				orderList.add(info);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		jallaren_refund_orderlist = (ListView) findViewById(JallaRenRes.getId(activity, "jallaren_refund_orderlist"));
		RefundOrderAdapter adapter = new RefundOrderAdapter(this, orderList);
		jallaren_refund_orderlist.setAdapter(adapter);
		jallaren_refund_orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Ignores taps within 5000 ms of the last accepted one. With a tap accepted at
				// t=0, a tap at t=3000 is dropped and one at t=5001 goes through. lastPayTime
				// starts at 0, so the first tap passes.
				long time = System.currentTimeMillis();
				if (time - lastPayTime <= 5000) {
					return;
				}
				lastPayTime = time;
				JallaRenRefundOrderInfo info = orderList.get(position);
				Log.d("kxd", info.getAccount() + ", " + info.getCurrency() + ", " + info.getOrderId() + ", " + info.getProductName() + ", " + info.getProductId());
				JallaRenStatus.instance().isRefund = true;
				// The order id fills both the order-id slot and the last string slot, with three
				// empty strings between them; the product name, product id and account come from
				// the tapped row.
				JallaRenGooglePayCtrl.instance().startGooglePay(
						activity,
						user_id,
						access_token,
						info.getProductName(),
						info.getProductId(),
						info.getAccount(),
						info.getOrderId(),
						"",
						"",
						"",
						info.getOrderId(),
						new JallaRenCallBack() {
							@Override
							public void finish(String msg) {
								// Removes by object rather than by position, so rows removed
								// earlier cannot shift which order is dropped. When none remain,
								// checkRefundFinish is notified and the activity closes.
								orderList.remove(info);
								adapter.notifyDataSetChanged();
								if (orderList.size() <= 0) {
									JallaRenStatus.instance().checkRefundFinish.finish("finish");
									activity.finish();
								}
							}
						});
			}
		});
		jallaren_refund_service = (Button) findViewById(JallaRenRes.getId(activity, "jallaren_refund_service"));
		jallaren_refund_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JallaRenSDKImp.instance().openUserCenterImp(activity, access_token);
			}
		});
	}

	/**
	 * Back is consumed and does nothing, so this screen is left only through other paths, such as
	 * paying every order.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("kxd", "onKeyDown 1 ");
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 防止重复点击 */
	private long lastPayTime = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the same list object as orderList, so removals in the click callback appear after
	 * notifyDataSetChanged. getItem and getItemId return placeholders; the click listener reads
	 * orderList by position itself.
	 */
	private class RefundOrderAdapter extends BaseAdapter {

		private Activity context;
		private ArrayList<JallaRenRefundOrderInfo> data;
		private LayoutInflater inflater;

		public RefundOrderAdapter(Activity context, ArrayList<JallaRenRefundOrderInfo> data){
			this.context = context;
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem item = null;
			// A new row is inflated only when there is no recycled view, and its TextView is
			// cached in the tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(JallaRenRes.getLayoutId(context, "jallaren_refund_order_info"),null);
				item = new ListItem();
				item.orderInfo = (TextView)convertView.findViewById(JallaRenRes.getId(context, "jallaren_refund_order_info_tv"));
				convertView.setTag(item);
			} else {
				item = (ListItem)convertView.getTag();
			}
			JallaRenRefundOrderInfo info = data.get(position);
			// For example, product name "A", currency "B" and account "C" display as "A - B C".
			item.orderInfo.setText(info.getProductName() + " - " + info.getCurrency() + " " + info.getAccount());
			return convertView;
		}

		public final class ListItem {
			public TextView orderInfo;
		}
	}

}
