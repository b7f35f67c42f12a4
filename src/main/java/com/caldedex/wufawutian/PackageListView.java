/*
 * Builds a scrollable page of package cards under a TopSearch bar. The constructor lays out the
 * fixed views, sets the shared static scale and spacing, and posts a TypeId 4 request to
 * DataList.ashx. The complete callback then switches to the UI thread, builds the ads header with
 * createAdsUI and the card column below it with createPackageListUI, and ties image handling to
 * scrolling. createAdsUI must run first because the card column's top offset is the header's
 * height. All positions are computed by hand from screen width, FZ_Scale and leftTopSpace.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐列表视图
 */
@SuppressLint("InflateParams")
public class PackageListView extends MyRelativeLayout {
	/**
	 * Density scale from DensityUtil, static so every instance shares the value set by the latest
	 * constructor; nearly every size below is multiplied by it.
	 */
	private static float FZ_Scale;
	private MyScrollView myScrollView;
	private RelativeLayout scrollContentView;
	/**
	 * Base spacing unit in pixels, Config.blank scaled by FZ_Scale; margins and gaps are multiples
	 * or fractions of it.
	 */
	private static int leftTopSpace;
	private String url;
	private MyJSONObject pars;
	private RelativeLayout adsView;
	private LinearLayout packageListView;

	public PackageListView(Context context) {
		super(context);

		TopSearch top_search = new TopSearch(context);
		// Id 40 is the anchor the scroll view's BELOW rule refers to, so the two must change
		// together.
		top_search.setId(40);
		this.addView(top_search);

		myScrollView = new MyScrollView(context);
		// -1 is MATCH_PARENT; the -2 below is WRAP_CONTENT, so the content view grows to its
		// tallest child.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-1, -1);
		layoutParam.addRule(RelativeLayout.BELOW, 40);
		this.addView(myScrollView, layoutParam);

		// 创建内容视图
		scrollContentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams scrollContentViewLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		myScrollView.addView(scrollContentView, scrollContentViewLayoutParams);

		FZ_Scale = DensityUtil.getScale(getContext());
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		
		url = "DataList.ashx";
		// If this literal fails to parse, pars stays null and is still passed to HttpUtil.post.
		try {
			pars = new MyJSONObject("{TypeId:4}"); //4-套餐；
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(getContext(), url, pars, new complete());
	}
	
	/**
	 * Builds the fixed-height header: a thin grey rule, a white title box centred over it, and
	 * four icon-and-label tiles, then adds it as the first child of the scroll content.
	 */
	void createAdsUI() {
		adsView = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams adsViewLayoutParams = new RelativeLayout.LayoutParams(-1, (int) (154 * FZ_Scale));
		adsView.setLayoutParams(adsViewLayoutParams);
		adsView.setBackgroundColor(Color.parseColor("#ffffff"));

		// line 1
		RelativeLayout line = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams((DensityUtil.getWidth(getContext()) - leftTopSpace * 2), (int) (2 * FZ_Scale));
		// The rule sits leftTopSpace * 2.3 down, and the title box added after it starts at
		// leftTopSpace / 1.2, so its white background hides the middle of the rule; with
		// leftTopSpace 20 and FZ_Scale 2 the rule is at 46 and the title spans 16 to 68.
		lineLayoutParams.setMargins(leftTopSpace, (int) (leftTopSpace * 2.3), 0, 0);
		line.setLayoutParams(lineLayoutParams);
		line.setBackgroundColor(Color.parseColor("#eeeeee"));
		adsView.addView(line);

		// 套餐会员特权
		TextView titleLb = new TextView(getContext());
		RelativeLayout.LayoutParams _titleLabelLayoutParams = new RelativeLayout.LayoutParams((int) (120 * FZ_Scale), (int) (26 * FZ_Scale));
		// A left margin of (screen width - box width) / 2 centres the 120 * FZ_Scale box
		// horizontally.
		_titleLabelLayoutParams.setMargins((int) ((DensityUtil.getWidth(getContext()) - 120 * FZ_Scale) / 2), (int) (leftTopSpace / 1.2), 0, 0);
		titleLb.setLayoutParams(_titleLabelLayoutParams);
		titleLb.setBackgroundColor(Color.parseColor("#ffffff"));
		titleLb.setGravity(Gravity.CENTER);
		TextPaint tp = titleLb.getPaint();
		tp.setFakeBoldText(true);
		titleLb.setTextSize(15);
		titleLb.setTextColor(Color.parseColor("#333333"));
		titleLb.setText("套餐会员特权");
		adsView.addView(titleLb);

		// 四个img
		createSubAdsUI(0, R.drawable.hailiang, "海量课程");
		createSubAdsUI(1, R.drawable.ziliao, "文档资料");
		createSubAdsUI(2, R.drawable.fuwu1, "贴心服务");
		createSubAdsUI(3, R.drawable.zungui, "尊贵标识");
		scrollContentView.addView(adsView);
	}
	
	ImageView createSubAdsUI(int i, int img, String title) {
		int y = (int) (leftTopSpace * 4.6);
		// Four equal squares fill the width with five gaps of 2 * leftTopSpace; for width 1080 and
		// leftTopSpace 20, w = (1080 - 200) / 4 = 220 and tile 3 starts at x = 260 * 3 + 40 = 820,
		// ending 40 from the right edge.
		int w = (DensityUtil.getWidth(getContext()) - leftTopSpace * 2 * 5) / 4;
		int x = (leftTopSpace * 2 + w) * i + leftTopSpace * 2;

		// Img
		ImageView imageView = new ImageView(getContext());
		RelativeLayout.LayoutParams _imagelayoutParams = new RelativeLayout.LayoutParams(w, w);
		_imagelayoutParams.setMargins(x, y, 0, 0);
		imageView.setLayoutParams(_imagelayoutParams);
		imageView.setBackgroundResource(img);
		adsView.addView(imageView);

		// Title
		TextView _titelLabel = new TextView(getContext());
		RelativeLayout.LayoutParams _titelLabellayoutParams = new RelativeLayout.LayoutParams(w, (int) (24 * FZ_Scale));
		// The label sits directly under its image at y + w with the same width.
		_titelLabellayoutParams.setMargins(x, y + w, 0, 0);
		_titelLabel.setLayoutParams(_titelLabellayoutParams);
		_titelLabel.setTextSize(14);
		_titelLabel.setTextColor(Color.parseColor("#8c8c8c"));
		_titelLabel.setGravity(Gravity.CENTER);
		_titelLabel.setText(title);
		adsView.addView(_titelLabel);
		return imageView;
	}
	
	/**
	 * Builds one card per DataList entry in a vertical LinearLayout, each followed by a spacer,
	 * starting y + lineHeight down where y is the ads header height; throws JSONException when
	 * DataList or any field read is missing.
	 */
	void createPackageListUI(MyJSONObject jsonObject, int y) throws JSONException {
		final JSONArray ja = jsonObject.getJSONArray("DataList");
		int imgWidth = DensityUtil.getWidth(this.getContext()) - leftTopSpace * 2;
		// Cards span the width minus leftTopSpace on each side with a 16:9 image; for width 1080
		// and leftTopSpace 20, imgWidth is 1040 and imgHeight 585.
		int imgHeight = imgWidth * 9 / 16;
		int lineHeight = leftTopSpace * 3 / 2;
		// Leaves 16 * leftTopSpace under the image for the title, dashed rule, description rows
		// and price.
		int packageListHeight = imgHeight + leftTopSpace * 16;
		
		packageListView = new LinearLayout(getContext());
		packageListView.setOrientation(LinearLayout.VERTICAL);
		// setX and setY only translate the view, so layout still places it at the top; its height
		// therefore counts the y + lineHeight offset plus one card and spacer per entry, making
		// the scroll content reach the last card's bottom.
		packageListView.setX(leftTopSpace);
		packageListView.setY(y + lineHeight);
		LinearLayout.LayoutParams packageListViewLayoutParams = new LinearLayout.LayoutParams(imgWidth, (y + lineHeight + (packageListHeight + lineHeight) * ja.length()));
		packageListView.setLayoutParams(packageListViewLayoutParams);
		packageListView.setBackgroundColor(Color.parseColor("#eeeeee"));
		scrollContentView.addView(packageListView);
		
		for (int i = 0; i < ja.length(); i++) {
			final JSONObject jo = ja.getJSONObject(i);
			
			// packageList 1
			MyRelativeLayout packageList = new MyRelativeLayout(getContext(), 0, 0, imgWidth, packageListHeight, leftTopSpace / 2, 0, "#ffffff");
			// jo is final, so each listener keeps its own entry and opens PackageContentActivity
			// with that entry's id.
			packageList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PackageContentActivity.class);
					try {
						intent.putExtra("id", (jo.getString("id")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					getContext().startActivity(intent);
				}
			});
			packageListView.addView(packageList);

			// ImageView
			MyImageView _imageView = new MyImageView(getContext());
			_imageView.setCompressValue(80);
			packageList.addView(_imageView);
			RelativeLayout.LayoutParams _imageViewLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			_imageView.setLayoutParams(_imageViewLayoutParams);
			_imageView.setBackgroundColor(Color.parseColor("#eeeeee"));

			// titelLabel
			TextView _titelLabel = new TextView(getContext());
			packageList.addView(_titelLabel);
			RelativeLayout.LayoutParams _titelLabelLayoutParams = new RelativeLayout.LayoutParams(imgWidth - leftTopSpace * 2, (int) (34 * FZ_Scale));
			// Rows below stack with leftTopSpace gaps, each top margin summing the image height
			// and the heights of all rows above, so changing one row's height shifts every row
			// beneath it.
			_titelLabelLayoutParams.setMargins(leftTopSpace, leftTopSpace + imgHeight, 0, 0);
			_titelLabel.setLayoutParams(_titelLabelLayoutParams);
			TextPaint tp = _titelLabel.getPaint();
			tp.setFakeBoldText(true);
			_titelLabel.setGravity(Gravity.CENTER);
			_titelLabel.setTextSize(14);
			_titelLabel.setTextColor(Color.parseColor("#333333"));

			// 虚线
			RelativeLayout _lineView = new RelativeLayout(getContext());
			packageList.addView(_lineView);
			RelativeLayout.LayoutParams _lineViewLayoutParams = new RelativeLayout.LayoutParams(imgWidth - leftTopSpace * 2, (int) (2 * FZ_Scale));
			_lineViewLayoutParams.setMargins(leftTopSpace, leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace, 0, 0);
			_lineView.setLayoutParams(_lineViewLayoutParams);
			// A software layer is used because dashed strokes in shape drawables are not drawn as
			// dashes under hardware acceleration.
			_lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			_lineView.setBackgroundResource(R.drawable.dash_line);

			// descriptions1
			TextView _descriptions1 = new TextView(getContext());
			packageList.addView(_descriptions1);
			RelativeLayout.LayoutParams _descriptions1LayoutParams = new RelativeLayout.LayoutParams(imgWidth - leftTopSpace * 2, (int) (20 * FZ_Scale));
			_descriptions1LayoutParams.setMargins(leftTopSpace, leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace, 0, 0);
			_descriptions1.setLayoutParams(_descriptions1LayoutParams);
			_descriptions1.setTextSize(14);
			_descriptions1.setTextColor(Color.parseColor("#666666"));
			
			// descriptions2
			TextView _descriptions2 = new TextView(getContext());
			packageList.addView(_descriptions2);
			RelativeLayout.LayoutParams _descriptions2LayoutParams = new RelativeLayout.LayoutParams(imgWidth - leftTopSpace * 2, (int) (20 * FZ_Scale));
			_descriptions2LayoutParams.setMargins(leftTopSpace, leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace + _descriptions1.getLayoutParams().height + leftTopSpace, 0, 0);
			_descriptions2.setLayoutParams(_descriptions2LayoutParams);
			_descriptions2.setTextSize(14);
			_descriptions2.setTextColor(Color.parseColor("#666666"));
			
			// descriptions3
			TextView _descriptions3 = new TextView(getContext());
			packageList.addView(_descriptions3);
			RelativeLayout.LayoutParams _descriptions3LayoutParams = new RelativeLayout.LayoutParams(imgWidth - leftTopSpace * 2, (int) (20 * FZ_Scale));
			_descriptions3LayoutParams.setMargins(leftTopSpace, leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace + _descriptions1.getLayoutParams().height + leftTopSpace + _descriptions2.getLayoutParams().height + leftTopSpace, 0, 0);
			_descriptions3.setLayoutParams(_descriptions3LayoutParams);
			_descriptions3.setTextSize(14);
			_descriptions3.setTextColor(Color.parseColor("#666666"));

			// descriptions4
			MyTextView _descriptions4 = new MyTextView(getContext(), (int) (imgWidth - imgWidth / 2.5), (leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace + _descriptions1.getLayoutParams().height + leftTopSpace + 4 * FZ_Scale), (int) (15 * FZ_Scale), (int) (15 * FZ_Scale), leftTopSpace / 3, 0, "#e8a400");
			packageList.addView(_descriptions4);
			_descriptions4.setGravity(Gravity.CENTER);
			_descriptions4.setTextSize(10);
			_descriptions4.setTextColor(Color.parseColor("#ffffff"));

			// priceLabel
			MyTextView _priceLabel = new MyTextView(getContext());
			packageList.addView(_priceLabel);
			RelativeLayout.LayoutParams _priceLabellayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (24 * FZ_Scale));
			// The price row starts right under descriptions1, level with descriptions2; its final
			// x is set after its text.
			_priceLabellayoutParams.setMargins(0, leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace + _descriptions1.getLayoutParams().height + leftTopSpace, leftTopSpace, 0);
			_priceLabel.setLayoutParams(_priceLabellayoutParams);
			_priceLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tp = _priceLabel.getPaint();
			tp.setFakeBoldText(true);
			_priceLabel.setTextSize(16);
			_priceLabel.setTextColor(Color.parseColor("#ff385a"));

			// descriptions5
			TextView _descriptions5 = new TextView(getContext());
			packageList.addView(_descriptions5);
			RelativeLayout.LayoutParams _descriptions5LayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (20 * FZ_Scale));
			// descriptions5 starts right of the badge's initial x and one row lower, under the
			// badge, with right-aligned text.
			_descriptions5LayoutParams.setMargins((int) (imgWidth - imgWidth / 2.5 + _descriptions4.getLayoutParams().width + leftTopSpace), leftTopSpace + imgHeight + _titelLabel.getLayoutParams().height + leftTopSpace + _lineView.getLayoutParams().height + leftTopSpace + _descriptions1.getLayoutParams().height + leftTopSpace + _descriptions4.getLayoutParams().height + leftTopSpace + leftTopSpace / 2, leftTopSpace, 0);
			_descriptions5.setLayoutParams(_descriptions5LayoutParams);
			_descriptions5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			_descriptions5.setTextSize(14);
			_descriptions5.setTextColor(Color.parseColor("#666666"));

			// idLabel
			TextView _idLabel = new TextView(getContext());
			packageList.addView(_idLabel);
			// Hidden view that only holds the entry id as text.
			_idLabel.setVisibility(View.GONE);
			
			_imageView.setImageURL(jo.getString("picurl"), (int) (3 * FZ_Scale));
			_titelLabel.setText(jo.getString("name"));

			String yprice = jo.getString("limitedTime_price");
			String gprice = jo.getString("Groupbuy_price");
			String price = jo.getString("price");

			// Prices are compared as strings, so only an exact "0" means no offer.
			// limitedTime_price "99" with Groupbuy_price "0" shows 惠 and ￥99; any group price
			// other than "0" shows 团 with that price, even when a limited price is also set.
			if(yprice.equals("0") && gprice.equals("0"))
				_descriptions4.setVisibility(View.GONE);
			else{
				_descriptions4.setVisibility(View.VISIBLE);
				if(!gprice.equals("0")){
					_descriptions4.setText("团");
					_descriptions4.setBackgroundColor(Color.parseColor("#e8a400"));
					price = gprice;
				}else{
					_descriptions4.setText("惠");
					_descriptions4.setBackgroundColor(Color.parseColor("#ff385a"));
					price = yprice;
				}
			}

			_priceLabel.setText("￥" + price);
			_idLabel.setText(jo.getString("id"));

			_descriptions1.setText(jo.getString("SummaryTxt"));
			_descriptions2.setText(jo.getString("DurationTxt"));
			_descriptions3.setText(jo.getString("TotalMoneyTxt"));
			_descriptions5.setText(jo.getString("ValidityTxt"));

			// Runs after setText so getWidth1 reflects the final price; the price's right edge
			// then sits leftTopSpace inside the card, and the badge is placed leftTopSpace / 2 to
			// its left.
			_priceLabel.setX(packageList.getLayoutParams().width - _priceLabel.getWidth1() - leftTopSpace);
			_descriptions4.setX(_priceLabel.getX() - _descriptions4.getLayoutParams().width - leftTopSpace/2);
			
			// 圆
			int r = (int) (30 * FZ_Scale);
			// Two r-sized pieces in the list background colour at the image's bottom edge, offset
			// -r / 2 and imgWidth - r / 2, added after the other card views so they draw on top.
			MyRelativeLayout yuan = new MyRelativeLayout(getContext(), -r / 2, (imgHeight - r / 2), r, r, r / 2, 0, "#eeeeee");
			packageList.addView(yuan);
			yuan = new MyRelativeLayout(getContext(), (imgWidth - r / 2), (imgHeight - r / 2), r, r, r / 2, 0, "#eeeeee");
			packageList.addView(yuan);
			
			// 用于行间距
			RelativeLayout line1 = new RelativeLayout(getContext());
			// packageListView's height counts one of these lineHeight spacers per card.
			RelativeLayout.LayoutParams lineLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
			line1.setLayoutParams(lineLayoutParams1);
			packageListView.addView(line1);
		}
	}
	
	/**
	 * Handler for the DataList response; the cast to Activity below means this view must be
	 * created with an Activity context.
	 */
	@SuppressLint("NewApi")
	public class complete implements HttpUtil.OnComplete {
		/**
		 * All view work is posted with runOnUiThread, so it runs on the main thread whichever
		 * thread calls onComplete; a null response builds nothing.
		 */
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
							
			((Activity) getContext()).runOnUiThread(new Runnable() {
				public void run() {
					if (jsonObject != null) {
													
						try {
							// Each scroll passes myScrollView, the content view's parent, to
							// Tool.setMyImageView.
							myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
								@Override
								public void onMyScrollChange(MyScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {							
									Tool.setMyImageView(getContext(), (MyScrollView) scrollContentView.getParent());
								}
							});
							
							scrollContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
							
							createAdsUI();
							Tool.setActivityArray(getContext());								
							// adsView exists only after createAdsUI just above, and its height
							// becomes the card column's top offset.
							createPackageListUI(jsonObject, adsView.getLayoutParams().height);
							
							//主动触发onMyScrollChange事件
							scrollContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							   @Override
							   public void onGlobalLayout() {
							           // The listener removes itself first, so it runs once, after
							           // the first layout of the new views, and
							           // Tool.setMyImageView is called before any scroll happens.
							           scrollContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							           Tool.setMyImageView(getContext(), (MyScrollView) scrollContentView.getParent());
							   }
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
