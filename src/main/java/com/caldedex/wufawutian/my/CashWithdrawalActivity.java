/*
 * Builds a withdrawal-request screen entirely in code and posts the request to the server.
 * onCreate reads the available balance from the launching intent and a session id from stored
 * data, and builds the page only when that session id is non-empty. createPageUI places each view
 * at absolute coordinates taken from the previous view's position plus scaled spacing: an amount
 * field, three payout-method selectors, an account-details box and a submit label. All of these
 * controls share one click listener that branches on the view's tag. Selecting a method updates
 * Cashtype, and submitting validates the input before HttpUtil.post, whose reply message the
 * complete callback shows on the UI thread.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class CashWithdrawalActivity extends Activity{
	/**
	 * Base spacing unit, Config.blank multiplied by the density scale. It is static, so every
	 * onCreate overwrites it for all instances.
	 */
	private static int leftTopSpace;
	/**
	 * Density factor applied to every hard-coded dimension, so that, for example, 38*FZ_Scale
	 * gives the row height in pixels.
	 */
	private static float FZ_Scale;
	private MyRelativeLayout parentLayout;
	/**
	 * Available balance as text from the intent extra, replaced by "0" when absent. It is shown in
	 * the header and parsed with Float.parseFloat on submit.
	 */
	private String WaitTotalCash;
	/**
	 * Selected payout method, copied from the chosen selector's accessibilityValue ("0", "1" or
	 * "2"). It starts as "0" because the first selector is drawn selected.
	 */
	private String Cashtype;
	/**
	 * Read from stored "data". It gates both building the page and sending the request.
	 */
	private String sessionId;
	/**
	 * Built in onCreate before createPageUI, which positions the first row directly below it.
	 */
	private TopMenu topMenu;
	/**
	 * Free-text account field inside the bordered bgView. Its text is sent as the Account value.
	 */
	private MyEditText tv;
	/**
	 * Amount input. Its text is validated against WaitTotalCash and sent as Money.
	 */
	private MyEditText WaitTotalCashlb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale=DensityUtil.getScale(CashWithdrawalActivity.this);
		leftTopSpace=(int)(Config.blank * FZ_Scale);
		WaitTotalCash= getIntent().getStringExtra("WaitTotalCash");
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(CashWithdrawalActivity.this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// With a null or empty session id nothing else is added, so the screen stays a plain white
		// layout.
		this.sessionId=FileSystems.read(CashWithdrawalActivity.this, "data");
		if(sessionId!=null&&!sessionId.equals(""))
		{
			topMenu = new TopMenu(CashWithdrawalActivity.this, "提现申请");
			parentLayout.addView(topMenu);
			// A default of "0" keeps the later Float.parseFloat calls numeric, and the submit
			// branch then just reports the zero balance.
			if(WaitTotalCash==null)
			{
				WaitTotalCash="0";
			}
			createPageUI();
		}
	}
	/**
	 * Requires topMenu to be laid out already. Each row's y is the previous view's y plus its
	 * height plus leftTopSpace, so inserting a row means re-chaining the rows after it.
	 */
	void createPageUI()
	{
		float layoutX = leftTopSpace;
		float layoutY = topMenu.getY()+topMenu.getLayoutParams().height;
		float width = DensityUtil.getWidth(CashWithdrawalActivity.this)-leftTopSpace*2;
		float height = 38*FZ_Scale;
		MyTextView lb = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		lb.setGravity(Gravity.CENTER_VERTICAL);
		lb.setTextColor(Color.parseColor("#666666"));
		lb.setTextSize(14);
		lb.setText("可提现金额:￥"+WaitTotalCash);
		parentLayout.addView(lb);
		layoutX = 0;
		layoutY = lb.getY()+lb.getLayoutParams().height+leftTopSpace;
		width = DensityUtil.getWidth(CashWithdrawalActivity.this);
		height = 1*FZ_Scale;
		MyTextView lb1 = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		lb1.setBackgroundColor(Color.parseColor("#eeeeee"));
		parentLayout.addView(lb1);
		layoutX = leftTopSpace;
		layoutY = lb1.getY()+lb1.getLayoutParams().height+leftTopSpace;
		height = 40*FZ_Scale;
		// Width -2 is the value of WRAP_CONTENT, so the label sizes to its text. The field beside
		// it is then offset by lb2.getWidth1().
		MyTextView lb2 = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,-2,height);
		lb2.setGravity(Gravity.CENTER_VERTICAL);
		lb2.setTextColor(Color.parseColor("#666666"));
		lb2.setTextSize(14);
		lb2.setText("提现金额");
		parentLayout.addView(lb2);
		layoutX = lb2.getX()+lb2.getWidth1()+leftTopSpace;
		layoutY = lb2.getY();
		// Fills the rest of the row: screen width minus the label width minus three spacings (left
		// margin, gap, right margin).
		width = DensityUtil.getWidth(CashWithdrawalActivity.this)-lb2.getWidth1()-leftTopSpace*3;
		height = 40*FZ_Scale;
		int padding=(int)(leftTopSpace/2);
		WaitTotalCashlb = new MyEditText(CashWithdrawalActivity.this, layoutX,layoutY,width,height,padding,1,"#666666");
		// The number class without the decimal flag gives a digits keyboard, so amounts are
		// entered as whole numbers.
		WaitTotalCashlb.setInputType(InputType.TYPE_CLASS_NUMBER);
		parentLayout.addView(WaitTotalCashlb);
		layoutX = 0;
		layoutY = WaitTotalCashlb.getY()+WaitTotalCashlb.getLayoutParams().height+leftTopSpace;
		width = DensityUtil.getWidth(CashWithdrawalActivity.this);
		height = 1*FZ_Scale;
		MyTextView lb3 = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		lb3.setBackgroundColor(Color.parseColor("#eeeeee"));
		parentLayout.addView(lb3);
		layoutX = leftTopSpace;
		layoutY = lb3.getY()+lb3.getLayoutParams().height+leftTopSpace*2-2*FZ_Scale;
		MyTextView lb4 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,-2,-2);
		lb4.setTextColor(Color.parseColor("#666666"));
		lb4.setTextSize(14);
		lb4.setText("提  现  到");
		parentLayout.addView(lb4);
		layoutX = lb4.getX()+lb4.getWidth1()+12*FZ_Scale;
		layoutY = lb4.getY()+3*FZ_Scale;
		width=15*FZ_Scale;
		height=15*FZ_Scale;
		MyImageView img = new MyImageView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		img.setBackgroundResource(R.drawable.weixin2);
		parentLayout.addView(img);
		layoutX = img.getX()+img.getLayoutParams().width+1*FZ_Scale;
		layoutY = lb4.getY();
		MyTextView lb5 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,-2,-2);
		lb5.setTextColor(Color.parseColor("#666666"));
		lb5.setTextSize(14);
		lb5.setText("微信");
		parentLayout.addView(lb5);
		layoutX = lb5.getX()+lb5.getWidth1()+1*FZ_Scale;
		layoutY = lb5.getY()+2*FZ_Scale;
		width = 16*FZ_Scale;
		height = 16*FZ_Scale;
		MyTextView bt = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,width,height);
		bt.setBackgroundResource(R.drawable.xuanze6);
		// accessibilityValue carries the method code that the listener copies into Cashtype. This
		// first selector starts with the selected drawable.
		bt.accessibilityValue="0";
		parentLayout.addView(bt);
		Cashtype=bt.accessibilityValue;
		// Tag 0 marks a method selector. The listener resets every MyTextView child tagged 0, so
		// all three selectors act as one radio group.
		bt.setTag(0);
		bt.setOnClickListener(new menuLabelTouchUpInside());
		layoutX = bt.getX()+bt.getLayoutParams().width+4*FZ_Scale+leftTopSpace*2;
		layoutY = img.getY();
		width=15*FZ_Scale;
		height=15*FZ_Scale;
		MyImageView img1 = new MyImageView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		img1.setBackgroundResource(R.drawable.zhifubao);
		parentLayout.addView(img1);
		layoutX = img1.getX()+img1.getLayoutParams().width+1*FZ_Scale;
		layoutY = lb5.getY();
		MyTextView lb6 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,-2,-2);
		lb6.setTextColor(Color.parseColor("#666666"));
		lb6.setTextSize(14);
		lb6.setText("支付宝");
		parentLayout.addView(lb6);
		layoutX = lb6.getX()+lb6.getWidth1()+1*FZ_Scale;
		layoutY = bt.getY();
		width = 16*FZ_Scale;
		height = 16*FZ_Scale;
		MyTextView bt1 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,width,height);
		// Non-default selectors start with the unselected drawable.
		bt1.setBackgroundResource(R.drawable.xuanze5);
		bt1.accessibilityValue="1";
		parentLayout.addView(bt1);
		bt1.setTag(0);
		bt1.setOnClickListener(new menuLabelTouchUpInside());
		layoutX = bt1.getX()+bt1.getLayoutParams().width+2*FZ_Scale+0+leftTopSpace;
		layoutY = img1.getY()-5*FZ_Scale;
		width=24*FZ_Scale;
		height=24*FZ_Scale;
		MyImageView img2 = new MyImageView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		img2.setBackgroundResource(R.drawable.yinlian);
		parentLayout.addView(img2);
		layoutX = img2.getX()+img2.getLayoutParams().width-3*FZ_Scale;
		layoutY = lb6.getY();
		MyTextView lb7 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,-2,-2);
		lb7.setTextColor(Color.parseColor("#666666"));
		lb7.setTextSize(14);
		lb7.setText("银行卡");
		parentLayout.addView(lb7);
		layoutX = lb7.getX()+lb7.getWidth1()+1*FZ_Scale;
		layoutY = bt1.getY();
		width = 16*FZ_Scale;
		height = 16*FZ_Scale;
		MyTextView bt2 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,width,height);
		bt2.setBackgroundResource(R.drawable.xuanze5);
		bt2.accessibilityValue="2";
		parentLayout.addView(bt2);
		bt2.setTag(0);
		bt2.setOnClickListener(new menuLabelTouchUpInside());
		layoutX = 0;
		// Uses lb7's height rather than a fixed height, so the divider clears the tallest text in
		// the method row.
		layoutY = lb7.getY()+lb7.getHeight1()+leftTopSpace*2;
		width = DensityUtil.getWidth(CashWithdrawalActivity.this);
		height = 1*FZ_Scale;
		MyTextView lb8 = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,width,height);
		lb8.setBackgroundColor(Color.parseColor("#eeeeee"));
		parentLayout.addView(lb8);
		layoutX = leftTopSpace;
		layoutY = lb8.getY()+lb8.getLayoutParams().height+leftTopSpace*1;
		MyTextView lb9 = new MyTextView(CashWithdrawalActivity.this, layoutX,layoutY,-2,-2);
		lb9.setTextColor(Color.parseColor("#666666"));
		lb9.setTextSize(14);
		lb9.setText("账号信息");
		parentLayout.addView(lb9);
		layoutX = lb9.getX()+lb9.getWidth1()+leftTopSpace;
		layoutY = lb9.getY();
		width = DensityUtil.getWidth(CashWithdrawalActivity.this)-lb9.getWidth1()-leftTopSpace*3;
		height = 160*FZ_Scale;
		padding=(int)(leftTopSpace/2);
		// Bordered container for the account field. The padding, border width and colour are
		// passed to MyRelativeLayout.
		MyRelativeLayout bgView = new MyRelativeLayout(CashWithdrawalActivity.this,layoutX,layoutY,width,height,padding,1,"#999999");
		parentLayout.addView(bgView);
		layoutX = leftTopSpace/2;
		layoutY = 0;
		// The field is inset by half a spacing, so its text stays inside bgView's border.
		width = bgView.getLayoutParams().width-leftTopSpace/2;
		height = bgView.getLayoutParams().height-leftTopSpace/2;
		tv=new MyEditText(CashWithdrawalActivity.this,layoutX,layoutY,width,height);
		tv.setPlaceholder("请输入您的相关信息", Color.parseColor("#999999"));
		tv.setGravity(Gravity.TOP);
		tv.setMinLines(10);
		// Removes the edit text's own background, so only bgView's border frames it.
		tv.setBackgroundResource(0);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(14);
		bgView.addView(tv);
		layoutX = leftTopSpace;
		layoutY = bgView.getY()+bgView.getLayoutParams().height+leftTopSpace;
		width = DensityUtil.getWidth(CashWithdrawalActivity.this)-leftTopSpace*2;
		height = 40*FZ_Scale;
		padding=(int)(leftTopSpace/2);
		MyTextView lb10 = new MyTextView(CashWithdrawalActivity.this,layoutX,layoutY,width,height,padding,0,"#ff385a");
		lb10.setGravity(Gravity.CENTER);
		lb10.setTextColor(Color.parseColor("#ffffff"));
		lb10.setTextSize(14);
		lb10.setText("立即提现");
		parentLayout.addView(lb10);
		// Tag 1 routes clicks on this label to the submit branch of the shared listener.
		lb10.setTag(1);
		lb10.setOnClickListener(new menuLabelTouchUpInside());
	}
	@SuppressLint("InflateParams")
	public class complete implements OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(jsonObject!=null)
                	{
                		Tool.alert(CashWithdrawalActivity.this, jsonObject.getString1("msg"));
                	}
                }
            });
		}
	}
	// Tag 0: withdrawal type selector; tag 1: submit button
	class menuLabelTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Tags were set as int, so equals compares against autoboxed Integer values 0 and 1.
			if (v.getTag().equals(0)){
				MyTextView bt=(MyTextView)v;
	        	// Resets every selector sharing the clicked view's parent. The submit label is
	        	// tagged 1 and is skipped.
	        	for (int i = 0; i < ((ViewGroup) bt.getParent()).getChildCount(); i++) {
	        		if(((ViewGroup) bt.getParent()).getChildAt(i) instanceof MyTextView
	        				&& Integer.valueOf(0).equals(((ViewGroup) bt.getParent()).getChildAt(i).getTag()))
	        			((MyTextView)((ViewGroup) bt.getParent()).getChildAt(i)).setBackgroundResource(R.drawable.xuanze5);
				}
	        	bt.setBackgroundResource(R.drawable.xuanze6);
				Cashtype=bt.accessibilityValue;
			}else if(v.getTag().equals(1)){
				// Checks run in order: a positive balance, a non-empty amount, a non-empty
				// account, then 0 < amount <= balance. For example, balance "50" with amount "60"
				// triggers the exceeds-available alert.
				if(Float.parseFloat(WaitTotalCash)>0){
					if(WaitTotalCashlb.getText().length()>0){
						if(tv.getText().length()>0){
							float WaitTotalCashlbFloat=Float.parseFloat(WaitTotalCashlb.getText().toString());
							if(WaitTotalCashlbFloat>0&&WaitTotalCashlbFloat<=Float.parseFloat(WaitTotalCash)){
								// No alert is shown when the session id is missing, so the click
								// does nothing.
								if(sessionId!=null&&!sessionId.equals("")){
									try {
										// The request is built as JSON text with action 9 and
										// TypeId 1. Only the account text goes through
										// JSONObject.quote, which escapes quotes and newlines
										// typed by the user; the other values are inserted as-is.
										HttpUtil.post(CashWithdrawalActivity.this,"UserInfo.ashx",new MyJSONObject("{action:"+9+",TypeId:"+1+",sessionId:"+sessionId+",Money:"+WaitTotalCashlb.getText().toString()+",Cashtype:"+Cashtype+",Account:"+JSONObject.quote(tv.getText().toString())+"}"),new complete());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}else{
								Tool.alert(CashWithdrawalActivity.this, "提现金额不能大于可提现金额");
								// The field is made focusable in touch mode before requestFocus,
								// so the focus request can land on it.
								WaitTotalCashlb.setFocusable(true);
								WaitTotalCashlb.setFocusableInTouchMode(true);
								WaitTotalCashlb.requestFocus();
							}
						}else{
							Tool.alert(CashWithdrawalActivity.this, "请输入账号信息");
							tv.requestFocus();
						}
					}else{
						Tool.alert(CashWithdrawalActivity.this, "请输入提现金额");
						WaitTotalCashlb.requestFocus();
					}
				}else{
					// Reached when the balance parses to zero or less, and echoes it, for example
					// "0" when the extra was missing.
					Tool.alert(CashWithdrawalActivity.this, "您的提现金额为:"+WaitTotalCash);
				}
			}
		}
	}
}
