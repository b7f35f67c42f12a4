/*
 * Shows a course catalogue screen: a top bar, a class menu bar, a tab bar, two drop-down panels,
 * and a scrolling list of courses that loads one page at a time. All server traffic goes through
 * `HttpUtil.post` with the shared `pars` object, and each reply comes back through `complete`.
 * `complete` checks the `action` key to decide what to do. The constructor asks for the class tree
 * (action 1). Its reply builds the bars, panels and scroll view, then switches `pars` to action 0
 * and asks for the first page of courses. Every later tab, class, sort or scroll-to-bottom event
 * edits `pars` and posts again, and each action 0 reply appends rows through `createCourseListUI`.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A relative layout that builds its whole view tree in code, and builds most of it only after the
 * first server reply. `ClassId`, `type` and `name` are read when the replies are handled, not in
 * the constructor, so a caller that sets them right after construction still affects the first
 * request for courses.
 */
@SuppressLint("InflateParams")
public class CourseListView extends MyRelativeLayout implements View.OnClickListener {
	/**
	 * Static, so it is shared by all instances and recomputed by each constructor as
	 * `Config.blank` times the screen scale; almost every spacing and margin below is a multiple
	 * or fraction of it.
	 */
	private static int leftTopSpace;
	/**
	 * Density scale from `DensityUtil`; every fixed size is multiplied by it, so for example 39 at
	 * a scale of 3 becomes 117 pixels.
	 */
	private static float FZ_Scale;
	private MyScrollView myScrollView;
	private LayoutInflater inflater;
	private MyRelativeLayout subMenuView;
	private MyRelativeLayout menuView;
	/**
	 * Key of the last chosen tab, built from its tag and content description. It starts empty, so
	 * the first tab click never matches it.
	 */
	private String checkID = "";
	private MyRelativeLayout courseMenuView;
	private int parentMenuWidth;
	private MyRelativeLayout courseListView;
	private MyRelativeLayout orderByMenuView;
	private RelativeLayout scrollContentView;
	private TextView refresh;
	private String url;
	private TextView orderByMenuLabel;
	private ImageView courseMenuLabel;
	/**
	 * Request body shared by every request; each handler replaces it with a copy that has one or
	 * two keys changed, so earlier choices such as `ClassId` or `OrderKey` carry over into later
	 * page requests.
	 */
	private MyJSONObject pars;
	/**
	 * Optional filters: `ClassId` and `type` are sent as 0 when null, and `type` "1" or "2" also
	 * moves the tab underline to the matching tab.
	 */
	public String ClassId;
	public String type;
	public String name;
	/**
	 * Needs an `Activity` context, because both the inflater and `runOnUiThread` in the reply
	 * handler cast to it; any other `Context` throws `ClassCastException`.
	 */
	public CourseListView(Context context) {
		super(context);
		this.inflater=((Activity) context).getLayoutInflater();
		FZ_Scale= DensityUtil.getScale(getContext());
		leftTopSpace=(int)(Config.blank*FZ_Scale);
		url="DataList.ashx";
		try {
			// Action 1 asks for the class tree. If parsing failed, `pars` would stay null and the
			// post below would receive null.
			pars =new MyJSONObject("{action:1,TypeId:1}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first of two chained requests; the course list request is only sent from the reply
		// to this one.
		HttpUtil.post(getContext(), url,pars, new complete());
	}
	private MyRelativeLayout top_search;
	/**
	 * Single handler for every reply. It moves the work onto the UI thread and drops null replies
	 * without touching the view.
	 */
	@SuppressLint("NewApi")
	public class complete implements HttpUtil.OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject != null) {
						try {
							// action 0 = course list page, otherwise the class data used to build the menus
							int action=pars.getInt("action");
							// `action` is read from the current `pars` when the reply arrives, not
							// from the request that produced it, so the branch follows whatever
							// `pars` holds at that moment.
							if(action==0){
								// `createCourseListUI` needs `scrollContentView`, `refresh` and
								// `myScrollView`, which only the action 1 branch creates, so an
								// action 0 reply must not arrive first.
								Tool.setActivityArray(getContext());
								createCourseListUI(jsonObject);
								// One-shot listener: it unregisters itself on the first layout
								// pass after the rows are added, then hands the scroll view to
								// `Tool.setMyImageView`, the same call the scroll-stop listener
								// makes.
								scrollContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						            public void onGlobalLayout() {
						            	scrollContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						            	Tool.setMyImageView(getContext(), ((MyScrollView)scrollContentView.getParent()));
						            }
						        });
							}else{
								JSONArray ja=null;
								try {
									// Synthetic first entry, so the class menu always starts with
									// an all-courses row whose only child is a view-all item; the
									// server's classes follow it in their original order.
									ja=new JSONArray("[{\"TypId\":\"0\",\"TypeName\":\"全部课程\",\"TypeList\":[{\"SortId\":\"0\",\"SortName\":\"查看全部\"}]}]");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Throws `JSONException` if the reply lacks `CourseClassData`; the
								// outer catch then stops all UI building for this reply.
								JSONArray CourseClassDataArray=jsonObject.getJSONArray("CourseClassData");
								for(int i=0;i<CourseClassDataArray.length();i++){
									ja.put(CourseClassDataArray.getJSONObject(i));
								}
								jsonObject.put("CourseClassData", ja);
								// unify the server keys to the id/name/CourseClassData shape used by the menu builders
								String joStr=(jsonObject.toString().replaceAll("TypId", "id").replaceAll("TypeName", "name").replaceAll("SortId", "id").replaceAll("SortName", "name").replaceAll("TypeList", "CourseClassData"));
								
								// If re-parsing the renamed text fails, `jo` stays null and
								// `createClassUI` below fails on it.
								MyJSONObject jo=null;
								try {
									jo=new MyJSONObject(joStr);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// The search bar is used when both `ClassId` and `type` are null,
								// or when `name` is null; otherwise a titled `TopMenu` shows
								// `name`.
								if((ClassId==null&&type==null)||(name==null)){
									top_search = new TopSearch(getContext());
								}else{
									top_search=new TopMenu(getContext(),name);
								}
								addView(top_search);
								
								// The class menu bar is placed at the top bar's layout height, so
								// it sits right under it.
								createMenuUI(top_search.getLayoutParams().height);
								// At this point `menuView` still refers to the class menu bar, so
								// the tab bar starts at that bar's y plus its height.
								// `createSubMenuUI` then reassigns `menuView` to the tab bar.
								createSubMenuUI((int)(menuView.getY()+menuView.getLayoutParams().height));
								
								myScrollView = (MyScrollView) inflater
										.inflate(R.layout.activity_main, null);
								RelativeLayout.LayoutParams myScrollViewRLP = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								// Id 30 is the id given to the tab bar in `createSubMenuUI`.
								myScrollViewRLP.addRule(RelativeLayout.BELOW, 30);
								// 84 is the sum of the two bar heights, 39 and 45, both scaled by
								// `FZ_Scale`.
								myScrollViewRLP.setMargins(0, (int)(84*FZ_Scale), 0, 0);
								addView(myScrollView, myScrollViewRLP);
								
								// After each scroll stops, the scroll view is passed to
								// `Tool.setMyImageView` again.
								myScrollView.setOnMyScrollStopListener(new MyScrollView.OnMyScrollStopListener() {
									public void onMyScrollStop(MyScrollView myScrollView) {
										Tool.setMyImageView(getContext(), myScrollView);
									}
								});
								// The content container is looked up in this view's own scroll
								// view, and the list and footer are added into it.
								scrollContentView=(MyRelativeLayout)myScrollView.findViewById(R.id.relativeLayout);
								
								// Footer label for paging. Its top margin equals the full screen
								// height, so it starts below the first screen of content. Its tag
								// drives the paging state used in `createCourseListUI`.
								refresh = new TextView(getContext());
								RelativeLayout.LayoutParams refreshRLP=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								refreshRLP.setMargins(0, DensityUtil.getHeight(getContext()), 0, 0);
								refresh.setGravity(Gravity.CENTER);
								refresh.setTextColor(Color.parseColor("#999999"));
								refresh.setTextSize(12);
								refresh.setLayoutParams(refreshRLP);
								scrollContentView.addView(refresh);
								
								// `menuView` now refers to the tab bar, so the class panel opens
								// at the tab bar's y. Its height is the rest of the screen below
								// that point, minus the status bar.
								createClassUI(jo,(int)(menuView.getY()),(int)(DensityUtil.getHeight(getContext())-DensityUtil.getStatusBarHeight(getContext())-menuView.getY()));
								// Must run after `createClassUI`, because it adds its panel into
								// `courseMenuView` and reads `parentMenuWidth`, which that method
								// sets.
								createSubClassUI(jo);
								// The sort drop-down is positioned from the tab bar's y as well.
								createOrderByMenuUI((int)(menuView.getY()));
								
								// Switches to action 0, page 1 and `OrderKey` 1. `OrderKey` 1
								// matches the sort row that `createOrderBySubMenuUI` marks as
								// checked. `ClassId` is inserted into the JSON text unquoted.
								pars = new MyJSONObject("{action:0,TypeId:2,ClassId:"+(ClassId==null?"0":ClassId)+",type:"+(type==null?"0":type)+",OrderKey:1,page:1}");
								HttpUtil.post(getContext(), url,pars, new complete());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	/**
	 * Handles the three tabs. It closes both drop-downs, ignores a click on the tab already
	 * chosen, removes the current list, and slides the underline to the clicked tab before
	 * reloading.
	 */
	public void onClick(View v) {
		courseMenuView.setVisibility(View.GONE);
		orderByMenuView.setVisibility(View.GONE);
		// Tag plus content description, for example tag 2 and description "2" give "22"; equal
		// keys mean the same tab was clicked again.
		String aid=v.getTag().toString()+v.getContentDescription();
		if(checkID.equals(aid))
			return;
		checkID=aid;
		scrollContentView.removeView(courseListView);
		courseListView=null;
		// The underline is the sibling tagged 100 in the tab bar; it is animated to the clicked
		// tab's x and width while keeping its y and height.
		View line=((View)(v.getParent())).findViewWithTag(100);
		Tool.animations(line,v.getX(),line.getY(),v.getWidth(),line.getLayoutParams().height,0,new Tool.ValueAnimatorCallBack(){

			@Override
			public void xOver() {
				// The reload is only sent from the animation's `xOver` callback, so the request
				// goes out after the horizontal move completes.
				pars = (MyJSONObject.setJSONObject(pars, "page", "1"));
				pars = (MyJSONObject.setJSONObject(pars, "Type", v.getTag().toString()));
				HttpUtil.post(getContext(), url,pars, new complete());
			}

			@Override
			public void yOver() {

			}});
		
	}
	/**
	 * Builds the first bar: a class label with an arrow that toggles the class panel, and a sort
	 * label with an icon that toggles the sort panel. Both toggles hide the other panel first, so
	 * at most one drop-down is open at a time.
	 */
	void createMenuUI(int y) {
		menuView = new MyRelativeLayout(
				getContext());
		menuView.setY(y);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(39*FZ_Scale));
		menuView.setLayoutParams(menuParams);
		menuView.setBackgroundColor(Color.parseColor("#ffffff"));

		MyTextView tempLb = new MyTextView(getContext());
		tempLb.setX(leftTopSpace*2);
		tempLb.setY(leftTopSpace/2);
		RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tempLb.setLayoutParams(tempParams);
		tempLb.setTextSize(15);
		tempLb.setText("全部课程");
		tempLb.setTag(0);
		// Measuring with UNSPECIFIED specs gives the label's natural width before any layout pass,
		// so the arrow can be placed right after the text.
		tempLb.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		// Toggles the class panel and swaps the arrow image. When opening, the panel is brought to
		// the front so it draws over the list.
		tempLb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderByMenuView.setVisibility(View.GONE);
				if (courseMenuView.getVisibility() == View.GONE) {
					courseMenuLabel.setBackgroundResource(R.drawable.jiantouxia1);
					courseMenuView.setVisibility(View.VISIBLE);
					courseMenuView.getParent()
					.bringChildToFront(courseMenuView);
				}else{
					courseMenuLabel.setBackgroundResource(R.drawable.shangjiantou);
					courseMenuView.setVisibility(View.GONE);
				}
			}
		});
		menuView.addView(tempLb);
		
		
		courseMenuLabel = new ImageView(getContext());
		// Arrow x is label width plus `leftTopSpace` plus 4 scaled units; for a measured width of
		// 150 and a `leftTopSpace` of 30 at scale 3, it sits at 192.
		courseMenuLabel.setX(tempLb.getMeasuredWidth() + leftTopSpace + 4*FZ_Scale);
		courseMenuLabel.setY(tempLb.getY()-6*FZ_Scale);
		RelativeLayout.LayoutParams courseMenuParams = new RelativeLayout.LayoutParams(
				(int)(32*FZ_Scale),
				(int)(32*FZ_Scale));
		courseMenuLabel.setLayoutParams(courseMenuParams);
		courseMenuLabel.setBackgroundResource(R.drawable.shangjiantou);
		courseMenuLabel.setTag(1);
		menuView.addView(courseMenuLabel);
		
		
		RelativeLayout.LayoutParams orderByParams = new RelativeLayout.LayoutParams(
				DensityUtil.getWidth(getContext())/3,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		orderByMenuLabel = new TextView(getContext());
		orderByMenuLabel.setY(tempLb.getY());
		orderByMenuLabel.setLayoutParams(orderByParams);
		orderByMenuLabel.setGravity(Gravity.RIGHT | Gravity.TOP);
		orderByMenuLabel.setTextSize(15);
		orderByMenuLabel.setText("综合");
		orderByMenuLabel.setTag(2);
		// Right-aligned label one third of the screen wide; at width 1080 and scale 3 this is 360
		// wide at x = 1080 - 120 - 360 = 600, leaving room for the icon on its right.
		orderByMenuLabel.setX(DensityUtil.getWidth(getContext())-40*FZ_Scale-orderByMenuLabel.getLayoutParams().width);
		
		orderByMenuLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				courseMenuView.setVisibility(View.GONE);
				if (orderByMenuView.getVisibility() == View.GONE) {
					orderByMenuView.setVisibility(View.VISIBLE);
					orderByMenuView.getParent()
					.bringChildToFront(orderByMenuView);
				}else{
					orderByMenuView.setVisibility(View.GONE);
				}
			}
		});
		menuView.addView(orderByMenuLabel);
		

		ImageView ico = new ImageView(getContext());
		// The icon starts 4 scaled units before the label's right edge, so it slightly overlaps
		// the text box.
		ico.setX(orderByMenuLabel.getX()+orderByMenuLabel.getLayoutParams().width - 4*FZ_Scale);
		ico.setY(tempLb.getY()-1*FZ_Scale);
		RelativeLayout.LayoutParams icoParams = new RelativeLayout.LayoutParams(
				(int)(22*FZ_Scale),
				(int)(22*FZ_Scale));
		ico.setLayoutParams(icoParams);
		ico.setBackgroundResource(R.drawable.zonghe);
		menuView.addView(ico);
		
		
		// One-unit-tall separator along the bottom edge of the bar.
		MyRelativeLayout _lineBackground = new MyRelativeLayout(getContext(),0,menuView.getLayoutParams().height-1*FZ_Scale,DensityUtil.getWidth(getContext()),1*FZ_Scale);
		_lineBackground.setBackgroundColor(Color.parseColor("#eeeeee"));
		menuView.addView(_lineBackground);
		
		addView(menuView);
	}
	/**
	 * Builds the three-tab bar, evenly spread across the screen width, with a blue underline under
	 * the chosen tab. It replaces `menuView`, so later uses of that field refer to this bar.
	 */
	void createSubMenuUI(int y) {
		menuView = new MyRelativeLayout(
				getContext());
		menuView.setY(y);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(45*FZ_Scale));
		menuView.setLayoutParams(menuParams);
		menuView.setBackgroundColor(Color.parseColor("#ffffff"));

		int x=leftTopSpace*2;
		TextView tempLb = new TextView(getContext());
		tempLb.setX(x);
		RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tempLb.setLayoutParams(tempParams);
		tempLb.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tempLb.setTextSize(15);
		tempLb.setText("全部");
		tempLb.setTag(0);
		tempLb.setContentDescription("0");
		tempLb.setOnClickListener(this);
		tempLb.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		menuView.addView(tempLb);
		int ww=tempLb.getMeasuredWidth();
		// Spacing is based on the first tab's width: (screen - 2x - 3.6 × ww) / 2. For example,
		// with a screen of 1080, x of 60 and ww of 90 the gap is 318, so the tabs start at 60, 468
		// and 876.
		int gap=(int)((DensityUtil.getWidth(getContext())-x*2-ww*3.6)/2.0);
		// underline of the selected tab, found again by its tag 100 when switching tabs
		MyRelativeLayout _lineBackground = new MyRelativeLayout(getContext());
		_lineBackground.setX(tempLb.getX());
		_lineBackground.setY(menuView.getLayoutParams().height - (int)(3*FZ_Scale));
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				tempLb.getMeasuredWidth(),
				(int)(2*FZ_Scale));
		_lineBackground.setLayoutParams(lineParams);
		_lineBackground.setBackgroundColor(Color.parseColor("#00a0ea"));
		_lineBackground.setTag(100);
		menuView.addView(_lineBackground);

		TextView tempLb1 = new TextView(getContext());
		// The second and third tabs are placed one and two steps of `ww + gap` from the first.
		// Only the first tab's width sets the step, so wider labels are not accounted for.
		tempLb1.setX(x+ww+gap);
		RelativeLayout.LayoutParams temp1Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tempLb1.setLayoutParams(temp1Params);
		tempLb1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tempLb1.setTextSize(15);
		tempLb1.setText("微课");
		tempLb1.setTag(1);
		tempLb1.setContentDescription("1");
		tempLb1.setOnClickListener(this);
		tempLb1.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		menuView.addView(tempLb1);
		// With `type` "1" or "2" the underline starts under that tab and takes its measured width;
		// any other value leaves it under the first tab.
		if(type!=null){
			if(type.equals("1")){
				_lineBackground.setX(tempLb1.getX());
				RelativeLayout.LayoutParams lineParams1 = new RelativeLayout.LayoutParams(
						tempLb1.getMeasuredWidth(),
						_lineBackground.getLayoutParams().height);
				_lineBackground.setLayoutParams(lineParams1);
			}
		}
		TextView tempLb2 = new TextView(getContext());
		tempLb2.setX((ww+gap)*2+x);
		RelativeLayout.LayoutParams temp2Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tempLb2.setLayoutParams(temp2Params);
		tempLb2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tempLb2.setTextSize(15);
		tempLb2.setText("专题课");
		tempLb2.setTag(2);
		tempLb2.setContentDescription("2");
		tempLb2.setOnClickListener(this);
		tempLb2.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		menuView.addView(tempLb2);
		if(type!=null){
			if(type.equals("2")){
				_lineBackground.setX(tempLb2.getX());
				RelativeLayout.LayoutParams lineParams2 = new RelativeLayout.LayoutParams(
						tempLb2.getMeasuredWidth(),
						_lineBackground.getLayoutParams().height);
				_lineBackground.setLayoutParams(lineParams2);
			}
		}
		MyRelativeLayout _lineBackground1 = new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams horizontalLineRLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(1*FZ_Scale));
		horizontalLineRLP.setMargins(0, menuView.getLayoutParams().height - (int)(1*FZ_Scale), 0, 0);
		_lineBackground1.setLayoutParams(horizontalLineRLP);
		_lineBackground1.setBackgroundColor(Color.parseColor("#eeeeee"));
		menuView.addView(_lineBackground1);
		
		// Id 30 is what the scroll view's BELOW rule refers to.
		menuView.setId(30);
		addView(menuView);
	}
	
	/**
	 * Builds the hidden class panel: a left column of top-level classes, one row per entry of
	 * `CourseClassData`. The first row starts highlighted, and clicking a row highlights it and
	 * shows only its sub classes. Throws if an entry lacks `name` or `id`.
	 */
	void createClassUI(MyJSONObject jsonObject,int y,int h) throws JSONException{
		JSONArray ja=jsonObject.getJSONArray("CourseClassData");
		parentMenuWidth=(int)(100*FZ_Scale);
		courseMenuView = new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
		courseMenuView.setY(y);
		courseMenuView.setLayoutParams(listParams);
		courseMenuView.setBackgroundColor(Color.parseColor("#f6f7f9"));
		courseMenuView.setVisibility(View.GONE);
		addView(courseMenuView);
		
		MyRelativeLayout courseMenu = new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams courseMenuParams = new RelativeLayout.LayoutParams(parentMenuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		courseMenu.setLayoutParams(courseMenuParams);
		courseMenu.setBackgroundColor(Color.parseColor("#eeeeee"));

		// Rows share 4/5 of the panel height, using integer division: with h of 1500 and 4
		// classes, 1500/4 = 375 and 375×4/5 = 300 per row. With an empty array this divides by
		// zero.
		int itemHeight=h/ja.length()*4/5;
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo=ja.getJSONObject(i);
			
			MyRelativeLayout parentClassView = new MyRelativeLayout(getContext());
			RelativeLayout.LayoutParams parentClassParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
			parentClassParams.setMargins(0, i*itemHeight, 0, 0);
			parentClassView.setLayoutParams(parentClassParams);
			
			// Each row's children are added in a fixed order: background 0, blue bar 1, title 2,
			// hidden id 3. The click handler below addresses them by these indexes.
			MyRelativeLayout _backgroundView = new MyRelativeLayout(getContext());
			RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(100*FZ_Scale));
			_backgroundView.setLayoutParams(backgroundParams);
			_backgroundView.setBackgroundColor(Color.parseColor("#ffffff"));
			parentClassView.addView(_backgroundView);
			
			MyRelativeLayout _lineView = new MyRelativeLayout(getContext());
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
					(int)(5*FZ_Scale),
					(int)(100*FZ_Scale));
			_lineView.setLayoutParams(lineParams);
			_lineView.setBackgroundColor(Color.parseColor("#00a0ea"));
			parentClassView.addView(_lineView);
			
			TextView _titelLabel = new TextView(getContext());
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			_titelLabel.setLayoutParams(titleParams);
			_titelLabel.getPaint().setFakeBoldText(true);
			_titelLabel.setTextColor(Color.parseColor("#333333"));
			_titelLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			parentClassView.addView(_titelLabel);
			
			TextView _idLabel = new TextView(getContext());
			RelativeLayout.LayoutParams idParams = new RelativeLayout.LayoutParams(
					(int)parentMenuWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			_idLabel.setLayoutParams(idParams);
			_idLabel.setVisibility(View.GONE);
			parentClassView.addView(_idLabel);
			
			_titelLabel.setText(jo.getString("name"));
			_idLabel.setText(jo.getString("id"));
			
			// Only the first row keeps the white background, visible blue bar and dark title,
			// matching the first sub class group, which is the only one left visible.
			if(i>0){
				_backgroundView.setBackgroundColor(Color.parseColor("#eeeeee"));
				_lineView.setVisibility(View.GONE);
				_titelLabel.setTextColor(Color.parseColor("#666666"));
			}
			
			// The row's tag is the class id as a string; the click handler compares it with each
			// sub panel tag's string form.
			parentClassView.setTag(jo.getString("id"));
			// highlight the chosen parent class and show its sub classes
			parentClassView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MyRelativeLayout r = (MyRelativeLayout)v;
					ViewGroup p=(ViewGroup) r.getParent();
		
					// Resets every row to the unselected look before highlighting the clicked one.
					for(int i=0;i<p.getChildCount();i++){
						((ViewGroup)p.getChildAt(i)).getChildAt(0).setBackgroundColor(Color.parseColor("#eeeeee"));
						((ViewGroup)p.getChildAt(i)).getChildAt(1).setVisibility(View.GONE);
						((TextView)((ViewGroup)p.getChildAt(i)).getChildAt(2)).setTextColor(Color.parseColor("#666666"));
					}
					r.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
					r.getChildAt(1).setVisibility(View.VISIBLE);
					((TextView)r.getChildAt(2)).setTextColor(Color.parseColor("#333333"));
					// Shows only the sub class group whose tag matches the row's id, so an id with
					// no group leaves the right side empty.
					for(int i=0;i<subMenuView.getChildCount();i++){
						subMenuView.getChildAt(i).setVisibility(View.GONE);
						if(v.getTag().toString().equals(subMenuView.getChildAt(i).getTag().toString())){
							subMenuView.getChildAt(i).setVisibility(View.VISIBLE);
						}
					}
				}
			});
			
			courseMenu.addView(parentClassView);
		}
		courseMenuView.addView(courseMenu);
	}
	/**
	 * Builds the right side of the class panel: one group per top-level class, tagged with its
	 * integer id. Each group lays out that class's children in a two-column grid, and choosing a
	 * child reloads the list filtered by that id.
	 */
	void createSubClassUI(JSONObject CourseClassData) throws JSONException{
		subMenuView = new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams subMenuParams = new RelativeLayout.LayoutParams(DensityUtil.getWidth(getContext())-parentMenuWidth-leftTopSpace, RelativeLayout.LayoutParams.MATCH_PARENT);
		subMenuView.setX((int)(parentMenuWidth+leftTopSpace));
		subMenuView.setLayoutParams(subMenuParams);
		courseMenuView.addView(subMenuView);
		
		JSONArray dataArray=CourseClassData.getJSONArray("CourseClassData");
		if(dataArray!=null){
			for(int i=0;i<dataArray.length();i++){
				JSONObject classObject=dataArray.getJSONObject(i);
				// Column width is half the panel width after removing two `leftTopSpace` margins.
				int _w=((subMenuView.getLayoutParams().width-leftTopSpace*2)/2);
				MyRelativeLayout subClassView = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams subClassParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				subClassView.setLayoutParams(subClassParams);
				// `getInt` on an id that is not numeric throws `JSONException`, which stops
				// building the remaining groups.
				subClassView.setTag((int)(classObject.getInt("id")));
				if(i>0){
					subClassView.setVisibility(View.GONE);
				}
				// This is the renamed `TypeList`, so each class's children are read from the same
				// key name as the top level.
				JSONArray courseChildclassArray=classObject.getJSONArray("CourseClassData");
				for(int k=0;k<courseChildclassArray.length();k++){
					JSONObject courseChildclass=courseChildclassArray.getJSONObject(k);
					TextView _titleLb=new TextView(getContext());
					RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(
							_w,
							leftTopSpace*5);
					// Even k goes in the left column and odd k in the right, with row k/2 stepping
					// 4 × `leftTopSpace` down. For k = 3 the item is in the right column, at a top
					// of 5 × `leftTopSpace`.
					titleLabelParams.setMargins(k%2==0? leftTopSpace:leftTopSpace+_w, leftTopSpace + (k/2)*leftTopSpace*4, 0, 0);
					_titleLb.setLayoutParams(titleLabelParams);
					_titleLb.getPaint().setFakeBoldText(true);
					_titleLb.setTextSize(14);
					_titleLb.setTextColor(Color.parseColor("#666666"));
					_titleLb.setText(courseChildclass.getString("name"));
					_titleLb.setContentDescription(courseChildclass.getString("id"));
					_titleLb.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TextView t = (TextView)v;
							ViewGroup p=(ViewGroup) t.getParent();
							
							// Recolours every item in this group; items in other groups keep their
							// colour.
							for(int i=0;i<p.getChildCount();i++){
								((TextView)p.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
							}
							
							t.setTextColor(Color.parseColor("#00a0ea"));
							
							courseMenuView.setVisibility(View.GONE);
							orderByMenuView.setVisibility(View.GONE);
							// The list is removed from whatever parent holds it, so the next
							// action 0 reply creates a fresh container.
							if(courseListView!=null)
								((ViewGroup)(courseListView.getParent())).removeView(courseListView);
							courseListView=null;
							
							// Child 0 of the class menu bar is the first label added in
							// `createMenuUI`; it is retitled with the chosen item and the arrow is
							// moved to its new right edge.
							MyTextView tempLb=(MyTextView) ((ViewGroup)courseMenuLabel.getParent()).getChildAt(0);
							tempLb.setLayoutParams(-2.0F, tempLb.getLayoutParams().height);
							
							tempLb.setText(t.getText());
							courseMenuLabel.setX(tempLb.getX()+tempLb.getWidth1());
							// reload the list from page 1 for the chosen class
							pars = (MyJSONObject.setJSONObject(pars, "page", "1"));
							// `ClassId` stays in `pars`, so later paging and sort requests keep
							// this class filter.
							pars = (MyJSONObject.setJSONObject(pars, "ClassId", v.getContentDescription().toString()));
							HttpUtil.post(getContext(), url,pars, new complete());
						}
					});
					subClassView.addView(_titleLb);
				}
				subMenuView.addView(subClassView);
			}
		}
	}
	/**
	 * Builds the hidden sort drop-down, anchored near the right edge just above the given y, with
	 * a pointer image above a dark list of six options and a `MaskView` laid over the list.
	 */
	void createOrderByMenuUI(int y){
		// Width is the screen width divided by 2.6, truncated; at width 1080 it is 415.
		int _w=((int)((double)DensityUtil.getWidth(getContext())/(double)2.6));
		orderByMenuView=new MyRelativeLayout(getContext());
		addView(orderByMenuView);
		RelativeLayout.LayoutParams orderByParams=new RelativeLayout.LayoutParams(_w, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin makes the panel end `leftTopSpace` from the right edge of the screen.
		orderByParams.setMargins(DensityUtil.getWidth(getContext())-leftTopSpace-_w, (int)(y-8*FZ_Scale), 0, 0);
		orderByMenuView.setLayoutParams(orderByParams);
		orderByMenuView.setVisibility(View.GONE);
		
		ImageView imgView=new ImageView(getContext());
		RelativeLayout.LayoutParams imgParams=new RelativeLayout.LayoutParams((int)(30*FZ_Scale), (int)(30*FZ_Scale));
		imgParams.setMargins((int)(orderByMenuView.getLayoutParams().width-50*FZ_Scale), 0, 0, 0);
		imgView.setLayoutParams(imgParams);
		imgView.setBackgroundResource(R.drawable.sanjiao);
		orderByMenuView.addView(imgView);
		
		MyRelativeLayout optionList=new MyRelativeLayout(getContext());
		// 240 scaled units hold exactly six rows of 40 each, matching the six calls below.
		RelativeLayout.LayoutParams optionListParams=new RelativeLayout.LayoutParams(_w, (int)(240*FZ_Scale));
		optionListParams.setMargins(0, (int)(imgView.getLayoutParams().height-10*FZ_Scale), 0, 0);
		optionList.setLayoutParams(optionListParams);
		optionList.setBackgroundColor(Color.parseColor("#414141"));
		createOrderBySubMenuUI(0, optionList, "综合排序",R.drawable.moren3,true);
		createOrderBySubMenuUI(1, optionList, "人气最高",R.drawable.renqi2,false);
		createOrderBySubMenuUI(2, optionList, "评价最高",R.drawable.pingjia5,false);
		createOrderBySubMenuUI(3, optionList, "最新上线",R.drawable.zuixin5,false);
		createOrderBySubMenuUI(4, optionList, "价格升序",R.drawable.jiage2,false);
		createOrderBySubMenuUI(5, optionList, "价格降序",R.drawable.jiage,false);
		orderByMenuView.addView(optionList);
		

		// The mask reuses the list's layout params, so it covers the same area.
		MaskView maskView = new MaskView(getContext(),optionList,leftTopSpace/2);
		maskView.setLayoutParams(optionListParams);
		orderByMenuView.addView(maskView);
	}
	/**
	 * Adds one sort row at position `index`. The row's content description, `index + 1`, becomes
	 * `OrderKey`, so rows 0 to 5 send keys 1 to 6. `Checked` only sets the starting colour.
	 */
	void createOrderBySubMenuUI(int index,MyRelativeLayout container,String name,int id,Boolean Checked){
		int _w=((int)((double)DensityUtil.getWidth(getContext())/(double)2.6));
		String _c="#ffffff";
		if(Checked)
			_c="#00a0ea";
		int h=(int)(40*FZ_Scale);
		// Rows are stacked by offset: row i starts at i × 40 scaled units.
		MyRelativeLayout relativeLayout=new MyRelativeLayout(getContext(),0,index*h,container.getLayoutParams().width,h);
		relativeLayout.setContentDescription(String.valueOf(index+1));
		container.addView(relativeLayout);
		relativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewGroup vp=((ViewGroup)(v.getParent()));
				// Walks every row in the list: text turns white and icons get a white filter,
				// except in the clicked row, where both turn blue and the sort label takes the row
				// text.
				for(int i=0;i<vp.getChildCount();i++){
					ViewGroup p=((ViewGroup)vp.getChildAt(i));
					for(int k=0;k<p.getChildCount();k++){
						if(p.getChildAt(k) instanceof TextView){
							TextView t=((TextView)p.getChildAt(k));
							t.setTextColor(Color.parseColor("#ffffff"));
							if(v.equals(p)){
								t.setTextColor(Color.parseColor("#00a0ea"));
								orderByMenuLabel.setText(t.getText());
								orderByMenuView.setVisibility(View.GONE);
							}
						}else if(p.getChildAt(k) instanceof ImageView){
							((ImageView)p.getChildAt(k)).setColorFilter(Color.parseColor("#ffffff"));
							if(v.equals(p)){
								((ImageView)p.getChildAt(k)).setColorFilter(Color.parseColor("#00a0ea"));
							}
						}
					}
				}
				if(courseListView!=null)
					((ViewGroup)(courseListView.getParent())).removeView(courseListView);
				courseListView=null;
				// reload the list from page 1 with the chosen sort order
				pars = (MyJSONObject.setJSONObject(pars, "page", "1"));
				// The content description is `index + 1`, so the fourth row, index 3, sends
				// `OrderKey` "4".
				pars = (MyJSONObject.setJSONObject(pars, "OrderKey", v.getContentDescription().toString()));
				HttpUtil.post(getContext(), url,pars, new complete());
			}
		});
		
		
		TextView tempLb = new TextView(getContext());
		RelativeLayout.LayoutParams tempParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
		tempParams.setMargins(leftTopSpace*3/2, 0, 0, 0);
		tempLb.setLayoutParams(tempParams);
		tempLb.setTextSize(13);
		tempLb.setTextColor(Color.parseColor(_c));
		tempLb.setGravity(Gravity.CENTER_VERTICAL);
		tempLb.setText(name);
		tempLb.setContentDescription(String.valueOf(index+1));
		tempLb.setTag(index);
		relativeLayout.addView(tempLb);
		
		ImageView ico=new ImageView(getContext());
		RelativeLayout.LayoutParams icoParams = new RelativeLayout.LayoutParams(
				(int)(20*FZ_Scale),
				(int)(20*FZ_Scale));
		icoParams.setMargins((int)(_w-28*FZ_Scale), (int)((h-20*FZ_Scale)/2), 0, 0);
		ico.setLayoutParams(icoParams);
		ico.setTag("100"+index);
		ico.setColorFilter(Color.parseColor(_c));
		ico.setImageResource(id);
		relativeLayout.addView(ico);
		
		MyRelativeLayout _lineBackground=new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams _lineParams=new RelativeLayout.LayoutParams(_w-leftTopSpace, (int)(1*FZ_Scale));
		_lineParams.setMargins(leftTopSpace/2, (int)(tempLb.getLayoutParams().height-1*FZ_Scale), 0, 0);
		_lineBackground.setLayoutParams(_lineParams);
		_lineBackground.setBackgroundColor(Color.parseColor("#eeeeee"));
		// Rows 0 to 4 get a bottom separator; the last row has none.
		if(index<5)
			relativeLayout.addView(_lineBackground);
	}
	/**
	 * Appends one page of courses to the list container, creating the container if an earlier
	 * handler removed it. It then re-arms paging, or marks the end when the reply has no items.
	 */
	@SuppressWarnings("deprecation")
	void createCourseListUI(MyJSONObject jsonObject) throws JSONException{
		scrollContentView.setBackgroundColor(Color.parseColor("#ffffff"));
		// The container is kept between pages, so page 2 and later replies append below the rows
		// already shown.
		if(courseListView==null){
			courseListView = new MyRelativeLayout(getContext());
			courseListView.setY(leftTopSpace/3);
			RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			courseListView.setLayoutParams(listViewParams);
			scrollContentView.addView(courseListView);
		}
		
		// `Count` is compared as text; any value other than "0" leads to reading `DataList`.
		if(!jsonObject.getString("Count").equals("0")){
			JSONArray ja=jsonObject.getJSONArray("DataList");
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo=ja.getJSONObject(i);
				// Cover width is 200/750 of the screen and height is width × 300/533; at width
				// 1080 this gives 288 × 162.
				int imgWidth=DensityUtil.getWidth(getContext())*200/750;
				int coverHeight=imgWidth*9/16;
				int imgHeight=imgWidth*300/533;
				MyRelativeLayout courseList = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams courseListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// each item is followed by a separator line, so the previous item sits two children back
				if(courseListView.getChildCount()>1){
					// The lookup happens before this item is added. The last child is then the
					// previous item's separator line, and index count - 2 is the previous item
					// itself.
					courseListParams.addRule(RelativeLayout.BELOW, courseListView.getChildAt(courseListView.getChildCount()-2).getId());
					courseListParams.setMargins(0,leftTopSpace, 0, 0);
				}
				courseList.setLayoutParams(courseListParams);
				courseList.setMaxHeight=1;
				courseList.setContentDescription(jo.getString("Id"));
				// The course id doubles as the view id. The separator's BELOW rule and the
				// previous-item lookup both depend on it.
				courseList.setId((int)(jo.getInt("Id")));
				// open the course detail page
				courseList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getContext(),CourseContentActivity.class);
						intent.putExtra("id", v.getContentDescription().toString());
						getContext().startActivity(intent);
					}});
				courseListView.addView(courseList);
				
				MyRelativeLayout _backgroundView = new MyRelativeLayout(getContext());
				courseList.addView(_backgroundView);
				
				MyImageView _imageView = new MyImageView(getContext());
				_imageView.setCompressValue(80);
				courseList.addView(_imageView);
				
				ImageView _imageIcoView = new ImageView(getContext());
				courseList.addView(_imageIcoView);
				
				// Overlay strip along the bottom right third of the cover; it is only shown for
				// courses whose `CourseState` is 2.
				MyRelativeLayout _background1View = new MyRelativeLayout(getContext(),leftTopSpace+imgWidth-imgWidth/3,leftTopSpace/2+imgHeight-15*FZ_Scale,imgWidth/3,15*FZ_Scale);
				courseList.addView(_background1View);
				
				MyTextView _titel1Label = new MyTextView(getContext());
				_background1View.addView(_titel1Label);
				
				MyRelativeLayout infoView = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(DensityUtil.getWidth(getContext())-(leftTopSpace*3+imgWidth),LayoutParams.WRAP_CONTENT);
				infoView.setX(leftTopSpace*2+imgWidth);
				infoView.setY(leftTopSpace/3);
				infoView.setLayoutParams(infoParams);
				courseList.addView(infoView);
				
				// view ids are offset by the course id so the relative rules can reference them
				TextView _titelLabel = new TextView(getContext());
				_titelLabel.setId(1000000+jo.getInt("Id"));
				infoView.addView(_titelLabel);
				
				MyTextView _speakerLabel = new MyTextView(getContext());
				_speakerLabel.setId(2000000+jo.getInt("Id"));
				_speakerLabel.paintType=0;
				_speakerLabel.paintColor="#f4f4f4";
				_speakerLabel.radius=3*FZ_Scale;
				infoView.addView(_speakerLabel);
				
				MyTextView _lawfirmLabel = new MyTextView(getContext());
				_lawfirmLabel.setId(3000000+jo.getInt("Id"));
				_lawfirmLabel.paintType=0;
				_lawfirmLabel.paintColor="#f4f4f4";
				_lawfirmLabel.radius=3*FZ_Scale;
				infoView.addView(_lawfirmLabel);
				
				MyRelativeLayout infoRow = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Both rows are placed with RELATIVE rules on the offset ids, which only resolve
				// within the same `infoView` parent.
				rowParams.addRule(RelativeLayout.BELOW, 2000000+jo.getInt("Id"));
				infoView.addView(infoRow,rowParams);
				
				MyRelativeLayout timeRow = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams timeRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(20*FZ_Scale));
				timeRowParams.setMargins(0,(int)(1*FZ_Scale), 0, 0);
				timeRow.setLayoutParams(timeRowParams);
				infoRow.addView(timeRow);
				
				ImageView _timeIcoView = new ImageView(getContext());
				timeRow.addView(_timeIcoView);
				
				MyTextView _countLabel = new MyTextView(getContext());
				timeRow.addView(_countLabel);
				
				MyRelativeLayout priceRow = new MyRelativeLayout(getContext());
				RelativeLayout.LayoutParams priceRowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(20*FZ_Scale));
				priceRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				priceRow.setLayoutParams(priceRowParams);
				timeRow.addView(priceRow);
				
				// Badge for the discount type. It is hidden when neither a limit nor a group price
				// is set.
				MyTextView _descriptions4 = new MyTextView(getContext(),0,0,(int)(14*FZ_Scale),(int)(14*FZ_Scale),leftTopSpace/3,0,"#ffffff");
				priceRow.addView(_descriptions4);
				
				MyTextView _descriptions5 = new MyTextView(getContext());
				priceRow.addView(_descriptions5);
				
				MyTextView _priceLabel = new MyTextView(getContext());
				priceRow.addView(_priceLabel);
				
				TextView _idLabel = new TextView(getContext());
				TextView _speakeridLabel = new TextView(getContext());
				MyRelativeLayout _lineView = new MyRelativeLayout(getContext());
				// The separator is added after the item, so each item is followed by exactly one
				// line; the lookup above relies on this pairing.
				courseListView.addView(_lineView);
				
				
				
				RelativeLayout.LayoutParams bgParams=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				_backgroundView.setLayoutParams(bgParams);
				
				_backgroundView.setX(leftTopSpace);
				_backgroundView.setY(leftTopSpace);
				_backgroundView.setLayoutParams(bgParams);
				_backgroundView.setBackgroundColor(Color.parseColor("#eeeeee"));
				
				RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(
						imgWidth, imgHeight);
				_imageView.setX(leftTopSpace);
				_imageView.setY(leftTopSpace/2);
				_imageView.setLayoutParams(imageParams);
				
				RelativeLayout.LayoutParams imageIcoParams=new RelativeLayout.LayoutParams(
						imgWidth,leftTopSpace+imgHeight);
				_imageIcoView.setX(leftTopSpace);
				_imageIcoView.setY(0);
				_imageIcoView.setLayoutParams(imageIcoParams);
				
				_background1View.setAlpha(0.5f);
				_background1View.setVisibility(View.GONE);
				
				_titel1Label.setLayoutParams(_background1View.getLayoutParams());
				_titel1Label.setVisibility(View.GONE);
				_titel1Label.setGravity(Gravity.CENTER);
				_titel1Label.setTextSize(8);
				_titel1Label.setTextColor(Color.parseColor("#ffffff"));
				
				TextPaint paint = _titelLabel.getPaint();  
				paint.setFakeBoldText(true); 
				_titelLabel.setTextSize(14);
				_titelLabel.setTextColor(Color.parseColor("#666666"));
				RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				_titelLabel.setLayoutParams(titleParams);
				RelativeLayout.LayoutParams speakerParams=new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,(int)(17*FZ_Scale));
				speakerParams.setMargins(0, (int)(3*FZ_Scale), 0, 0);
				speakerParams.addRule(RelativeLayout.BELOW, 1000000+jo.getInt("Id"));
				_speakerLabel.setLayoutParams(speakerParams);
				_speakerLabel.setTextSize(12);
				_speakerLabel.setTextColor(Color.parseColor("#999999"));
				RelativeLayout.LayoutParams lawfirmParams=new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,(int)(17*FZ_Scale));
				lawfirmParams.setMargins(leftTopSpace/2, (int)(3*FZ_Scale), 0, 0);
				_lawfirmLabel.setLayoutParams(lawfirmParams);
				_lawfirmLabel.setTextSize(12);
				_lawfirmLabel.setTextColor(Color.parseColor("#999999"));
				
				RelativeLayout.LayoutParams timeIcoParams=new RelativeLayout.LayoutParams(
						(int)(11*FZ_Scale), (int)(11*FZ_Scale));
				timeIcoParams.setMargins(0, (int)(4*FZ_Scale), (int)(1*FZ_Scale), 0);
				_timeIcoView.setLayoutParams(timeIcoParams);
				_timeIcoView.setBackgroundResource(R.drawable.shichang);
				
				RelativeLayout.LayoutParams countParams=new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				countParams.setMargins((int)(12*FZ_Scale), 0, 0, 0);
				_countLabel.setLayoutParams(countParams);
				_countLabel.setTextSize(12);
				_countLabel.setTextColor(Color.parseColor("#999999"));
				
				RelativeLayout.LayoutParams descParams4=new RelativeLayout.LayoutParams(
						(int)(14*FZ_Scale), (int)(14*FZ_Scale));
				descParams4.setMargins(0,(int)(2*FZ_Scale), 0, 0);
				_descriptions4.setLayoutParams(descParams4);
				_descriptions4.setTextSize(10);
				_descriptions4.setGravity(Gravity.CENTER);
				_descriptions4.setTextColor(Color.parseColor("#ffffff"));
				RelativeLayout.LayoutParams descParams5=new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				_descriptions5.setLayoutParams(descParams5);
				_descriptions5.setX(_descriptions4.getX()+_descriptions4.getLayoutParams().width+leftTopSpace);
				_descriptions5.setTextSize(12);
				_descriptions5.setTextColor(Color.parseColor("#999999"));
				_descriptions5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				_descriptions5.getPaint().setAntiAlias(true);
				RelativeLayout.LayoutParams priceParams=new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				_priceLabel.setLayoutParams(priceParams);
				_priceLabel.setTextSize(12);
				_priceLabel.setTextColor(Color.parseColor("#ea4c5f"));
				
				RelativeLayout.LayoutParams line=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int)(1*FZ_Scale));
				line.setMargins(0, (int)(leftTopSpace-5*FZ_Scale), 0, 0);
				line.addRule(RelativeLayout.BELOW, courseList.getId());
				_lineView.setLayoutParams(line);
				_lineView.setBackgroundColor(Color.parseColor("#e6e6e6"));
				
				_idLabel.setVisibility(View.GONE);
				_speakeridLabel.setVisibility(View.GONE);
				
				// The cover loads from the `pirurl` string with a corner value of `leftTopSpace /
				// 2`.
				_imageView.setImageURL(jo.getString("pirurl"),leftTopSpace/2);
				_imageIcoView.setVisibility(View.GONE);
				_titelLabel.setText(jo.getString("CourseName"));
				_titelLabel.setContentDescription(jo.getString("Id"));
				
				
				
				if(jo.getInt("CourseState")==2){
					_background1View.setBackgroundColor(Color.parseColor("#000000"));
					_background1View.setRadians(0, 0, 0, leftTopSpace/2);
					_background1View.masksColor="#ffffff";
					_background1View.setVisibility(View.VISIBLE);
					_titel1Label.setVisibility(View.VISIBLE);
					_titel1Label.setText("更新中");
				}
				
				
				
				_speakerLabel.setText(" "+jo.getString("TeacherName")+" ");
				RelativeLayout.LayoutParams RLP=((RelativeLayout.LayoutParams)_lawfirmLabel.getLayoutParams());
				// Puts the second label on the same line as the speaker, under the title and to
				// its right.
				RLP.addRule(RelativeLayout.BELOW, 1000000+jo.getInt("Id"));
				RLP.addRule(RelativeLayout.RIGHT_OF, _speakerLabel.getId());
				_lawfirmLabel.setText(" "+(jo.getString("LawFrim") + jo.getString("Duty"))+" ");
				_countLabel.setText(jo.getString("Duration"));
				
				_idLabel.setText(jo.getString("Id"));
				_speakeridLabel.setText(jo.getString("Originalprice"));
				_descriptions5.setText(jo.getString("Originalprice"));
				
				String yprice=jo.getString("LimitPrice");
				String gprice=jo.getString("GroupPrice");
				String price=jo.getString("Price");
				// A limit price beats a group price, and `Price` is used only when both are "0".
				// For example, limit "19" with group "29" shows the first badge and ￥19.
				if(yprice.equals("0")&&gprice.equals("0")){
					_descriptions4.setVisibility(View.GONE);
				}else if(!yprice.equals("0")){
					_descriptions4.setText("惠");
					_descriptions4.setPaintColor("#ff385a");
					price=yprice;
				}else{
					_descriptions4.setText("团");
					_descriptions4.setPaintColor("#e8a400");
					price=gprice;
				}
				// A final price of "0" shows the free label instead of an amount.
				_priceLabel.setText(price.equals("0")?"免费":"￥"+price);
				_priceLabel.setX(_descriptions5.getX()+_descriptions5.getWidth1() + leftTopSpace/2);
				// The price row's width is recomputed as the price label's right edge, so
				// ALIGN_PARENT_RIGHT with a 7-unit right margin keeps the whole row flush right.
				RelativeLayout.LayoutParams priceRowParams2 = new RelativeLayout.LayoutParams((int)(_priceLabel.getX()+_priceLabel.getWidth1()),RelativeLayout.LayoutParams.WRAP_CONTENT);
				priceRowParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				priceRowParams2.setMargins(0,0, (int)(7*FZ_Scale), 0);
				priceRow.setLayoutParams(priceRowParams2);
			}
			
			
			// After a non-empty page the footer is hidden and the state is reset to 0, so the next
			// scroll to the bottom may load again.
			refresh.setVisibility(View.GONE);
			refresh.setText("加载下一页");
			refresh.setTag(0);
			// tag 0 = can load more, 1 = loading, 2 = everything loaded
			myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
				@Override
				public void onMyScrollBottom(final MyScrollView scrollView) {
					// The listener removes itself before requesting, so one bottom hit sends at
					// most one request; it is registered again only when a later reply has items.
					scrollView.removeOnMyScrollBottomListener();
					if(refresh.getTag().toString().equals("0")){
						refresh.setTag(1);
						refresh.setText("加载中");
						try {
							// Increments the page kept in `pars`; for example, page 2 becomes "3"
							// while class and sort keys stay unchanged.
							pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
							HttpUtil.post(getContext(), url,pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}else{
			// The empty view is shown only when the first page is empty; an empty later page just
			// ends paging.
			if(pars.getInt1("page")<=1&&jsonObject.getInt1("Count")<=0)
				courseListView.addView(new NoContent(getContext()));
			// State 2 ends paging: no bottom listener is registered again for this branch.
			refresh.setTag(2);
			refresh.setText("数据已全部加载完毕");
		}
	}
	
	
}
