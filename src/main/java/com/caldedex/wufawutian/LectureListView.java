/*
 * Builds a lecture list screen with a search bar, a row of four category tabs with a sliding
 * underline, and a scroll area of course lists fetched page by page from "DataList.ashx". The
 * constructor lays out the views and posts the first request. Each response reaches
 * complete.onComplete, which renames fields in the JSON text, draws a list block below any earlier
 * ones and sets a scroll-to-bottom listener that posts the next page. Tapping a tab resets paging
 * to page 1 with a new "Type" and posts again, while pars, lectureView and the refresh label's tag
 * carry the paging state between these calls.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopSearch;

import org.json.JSONException;

/**
 * Views are built in code; ids 20 and 21 link the search bar, tab row and scroll view through
 * RelativeLayout BELOW rules.
 */
@SuppressLint("InflateParams")  
public class LectureListView extends MyRelativeLayout implements View.OnClickListener{
	private TextView refresh;
	private String url;
	private MyScrollView myScrollView;
	private RelativeLayout scrollContentView;
	private LinearLayout lectureView;
	/**
	 * Static, so each new instance recomputes FZ_Scale and leftTopSpace and overwrites the values
	 * seen by all instances.
	 */
	private static float FZ_Scale;
	private static int leftTopSpace;
	/**
	 * Request parameters; paging and tab clicks rewrite "page" and "Type" here, so each request
	 * reuses the last values.
	 */
	private MyJSONObject pars;
	private RelativeLayout menuView;
	/**
	 * Key of the last tapped tab; it starts empty, so the first tap on any tab triggers a load.
	 */
	private String checkID="";
	public LectureListView(Context context) {  
        super(context);
    	FZ_Scale=DensityUtil.getScale(getContext());
    	leftTopSpace=(int)(Config.blank*FZ_Scale);
    	TopSearch top_search=new TopSearch(context);
    	top_search.setId(20);
    	this.addView(top_search);
    	menuView=new RelativeLayout(getContext());
    	RelativeLayout.LayoutParams menuViewParams=new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT
    	); 
    	menuViewParams.addRule(RelativeLayout.BELOW,20);
    	menuView.setLayoutParams(menuViewParams); 
    	menuView.setBackgroundColor(Color.parseColor("#ffffff"));
    	menuView.setId(21);
    	this.addView(menuView);
		myScrollView=new MyScrollView(context);  
		RelativeLayout.LayoutParams myScrollViewParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		); 
		myScrollViewParams.addRule(RelativeLayout.BELOW,21);
        this.addView(myScrollView,myScrollViewParams);  
        scrollContentView=new RelativeLayout(context);
		RelativeLayout.LayoutParams scrollContentViewParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		); 
		myScrollView.addView(scrollContentView, scrollContentViewParams);
		// Tab labels sit at x + i*(tvw+w) for i from 0 to 3, all with the same top margin y.
		int x=leftTopSpace*3/2;
		int y=(int)(5 * FZ_Scale);
		int tvw=0,tvh=0;
		TextView tempLb=new TextView(getContext());
		RelativeLayout.LayoutParams  tempLbParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		); 
		tempLbParams.setMargins(0, y, 0, 0);
		tempLb.setLayoutParams(tempLbParams);
		tempLb.setX(x);
		TextPaint pan=tempLb.getPaint();
		pan.setFakeBoldText(true);
		tempLb.setTextSize(14);
		pan.setColor(Color.parseColor("#999999"));
		tempLb.setGravity(Gravity.CENTER);
		tempLb.setText("全部");
		tempLb.setTag(0);
		tempLb.setContentDescription("");
		tempLb.setOnClickListener(this);
		// The first label is measured before layout so its width and height can size the gaps, the
		// underline and the divider.
		tempLb.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
		menuView.addView(tempLb);
		tvw=tempLb.getMeasuredWidth();
		tvh=tempLb.getMeasuredHeight();
		// Gap between labels; e.g. screen width 1080, tvw 100 and leftTopSpace 30 give
		// w=(1080-500-60)/3=173, so labels start at 45, 318, 591 and 864.
		int w=(DensityUtil.getWidth(getContext())-tvw*5-leftTopSpace*2)/3;
		
		// Underline for the selected tab, starting under "全部" with that label's measured width.
		View lineBackground=new View(getContext());
		RelativeLayout.LayoutParams lineParams=new RelativeLayout.LayoutParams(
				tvw,
				y+tvh+leftTopSpace+(int)( 2 * FZ_Scale)
		);
		lineBackground.setLayoutParams(lineParams);
		lineBackground.setX(tempLb.getX());
		lineBackground.setY(y+tvh+leftTopSpace);
		lineBackground.setBackgroundColor(Color.parseColor("#00a0ea"));
		// onClick finds the underline by this tag, so no other child of menuView may use tag 100.
		lineBackground.setTag(100);
		lineBackground.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
		menuView.addView(lineBackground);
		
		
		tempLb=new TextView(getContext());
		tempLbParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		); 
		tempLbParams.setMargins(0, y, 0, 0);
		tempLb.setLayoutParams(tempLbParams);
		tempLb.setX(x+tvw+w);
		pan=tempLb.getPaint();
		pan.setFakeBoldText(true);
		tempLb.setTextSize(14);
		pan.setColor(Color.parseColor("#00a0ea"));
		tempLb.setGravity(Gravity.CENTER);
		tempLb.setText("微课");
		tempLb.setTag(1);
		// Tag plus content description forms the tab key compared in onClick; only "全部" has an
		// empty description.
		tempLb.setContentDescription("1");
		tempLb.setOnClickListener(this);
		menuView.addView(tempLb);
		
		tempLb=new TextView(getContext());
		tempLbParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		tempLbParams.setMargins(0, y, 0, 0);
		tempLb.setLayoutParams(tempLbParams);
		tempLb.setX((tvw+w)*2+x);
		pan=tempLb.getPaint();
		pan.setFakeBoldText(true);
		tempLb.setTextSize(14);
		pan.setColor(Color.parseColor("#00a0ea"));
		tempLb.setGravity(Gravity.CENTER);
		tempLb.setText("专题课");
		tempLb.setTag(2);
		tempLb.setContentDescription("2");
		tempLb.setOnClickListener(this);
		menuView.addView(tempLb);
		
		tempLb=new TextView(getContext());
		tempLbParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		tempLbParams.setMargins(0, y, 0, 0);
		tempLb.setLayoutParams(tempLbParams);
		tempLb.setX((tvw+w)*3+x);
		pan=tempLb.getPaint();
		pan.setFakeBoldText(true);
		tempLb.setTextSize(14);
		pan.setColor(Color.parseColor("#00a0ea"));
		tempLb.setGravity(Gravity.CENTER);
		tempLb.setText("系列课");
		tempLb.setTag(3);
		tempLb.setContentDescription("3");
		tempLb.setOnClickListener(this);
		menuView.addView(tempLb);
		RelativeLayout.LayoutParams lineParams1=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(1 * FZ_Scale)
		);   
		lineParams1.setMargins(0, y+tvh+leftTopSpace+(int)( 2 * FZ_Scale), 0, 0);
		View lineBackground1=new View(getContext());
		lineBackground1.setLayoutParams(lineParams1);  
		lineBackground1.setBackgroundColor(Color.parseColor("#eeeeee"));
		menuView.addView(lineBackground1);
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
		
		myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {  
		    @Override  
		    public void onMyScrollChange(MyScrollView scrollView, int l, int t,  
		            int oldl, int oldt) {  
		    }  
		});
		refresh=new TextView(getContext());
		RelativeLayout.LayoutParams relativeLayoutParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		// A top margin of one screen height keeps the label below the visible area until a
		// response repositions it.
		relativeLayoutParams.setMargins(0, DensityUtil.getHeight(getContext()), 0, 0);
		refresh.setGravity(Gravity.CENTER);
		refresh.setTextColor(Color.parseColor("#999999"));
		refresh.setTextSize(12);
		refresh.setLayoutParams(relativeLayoutParams);
		scrollContentView.addView(refresh);
		url="DataList.ashx";
		try {
			// If parsing throws, pars stays null and the post below receives null.
			pars=new MyJSONObject("{TypeId:3,page:1}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    HttpUtil.post(getContext(),url, pars, new complete());
	}  
	/**
	 * Response handler; a new instance is passed to every post, including paging and tab requests.
	 */
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// A null response changes nothing; otherwise work moves to the UI thread, which
			// requires the context to be an Activity.
			if(jsonObject!=null){
				((Activity)getContext()).runOnUiThread(new Runnable(){  
					@Override
					public void run() {
						// replaceAll rewrites the whole serialised text, so every occurrence of
						// each substring, in keys or values, is renamed; "DataList" becomes
						// "LDataList", the array read below.
						String jo1Str=jsonObject.toString();
						jo1Str=jo1Str.replaceAll("DataList", "LDataList");
						jo1Str=jo1Str.replaceAll("Id", "courseID");
						jo1Str=jo1Str.replaceAll("LiveType", "typeid");
						jo1Str=jo1Str.replaceAll("CourseName", "name");
						jo1Str=jo1Str.replaceAll("TeacherName", "teachername");
						jo1Str=jo1Str.replaceAll("LawFrim", "lawfirm");
						jo1Str=jo1Str.replaceAll("Duty", "identitys");
						jo1Str=jo1Str.replaceAll("LiveTime", "StartDateTime");
						jo1Str=jo1Str.replaceAll("pirurl", "teacherPhoto");
						jo1Str=jo1Str.replaceAll("PreferPrice", "yprice");
						MyJSONObject jo = null;
						try {
							jo = new MyJSONObject(jo1Str);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// A count of "0" ends paging; the empty-content view replaces the
							// lists only on the first page.
							if(jo.getString("Count").equals("0")){
								//无数据
								if(pars.getInt1("page")<=1&&jsonObject.getInt1("Count")<=0){
									//节目单显示无数据页面
									scrollContentView.removeAllViews();
									scrollContentView.addView(refresh);
									scrollContentView.addView(new NoContent(getContext()));
									}
								// Refresh tag values: 0 means another page may load, 1 means a
								// load is in progress, 2 means all data is loaded; the bottom
								// listener loads only on 0.
								refresh.setTag(2);
								refresh.setText("数据已全部加载完毕");
							}else{
								// A first page, or a page with no earlier list, clears the scroll
								// content and re-adds only the refresh label. Later pages are
								// appended below the earlier lists.
								int page=pars.getInt("page");
								if(page<=1||lectureView==null){
									scrollContentView.removeAllViews();
									scrollContentView.addView(refresh);
								}
								scrollContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
								// For page 1 the list starts at leftTopSpace. For later pages the
								// list starts at the bottom of the previous list, which is its
								// height, as its height includes its own top offset.
								lectureView=MainView.FZ_CoursesView(getContext(),(page!=1&&lectureView!=null)?lectureView.getLayoutParams().height:leftTopSpace, jo.getJSONArray("LDataList"));
								scrollContentView.addView(lectureView);
								if(pars.getInt1("page")<=1&&jo.getInt1("Count")<=0){
									//节目单显示无数据页面
									lectureView.addView(new NoContent(getContext()));
									}
								Tool.setMyImageView(getContext(), (MyScrollView)scrollContentView.getParent());
								RelativeLayout.LayoutParams relativeLayoutParams=(RelativeLayout.LayoutParams)refresh.getLayoutParams();
								// When the list's Y plus height passes the screen height the label
								// goes near the list's bottom, otherwise at screen height; e.g.
								// height 2500 with leftTopSpace 30 gives margin 2500-45=2455.
								relativeLayoutParams.setMargins(0, (int)(lectureView.getY()+lectureView.getLayoutParams().height>DensityUtil.getHeight(getContext())?lectureView.getLayoutParams().height-leftTopSpace*3/2:DensityUtil.getHeight(getContext())), 0, 0);
								// Brought to front so the list block added after it does not cover
								// it.
								refresh.bringToFront();
								refresh.setLayoutParams(relativeLayoutParams);
								refresh.setText("加载下一页");
								refresh.setTag(0);
								myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {  
								    @Override  
								    public void onMyScrollBottom(MyScrollView scrollView) {
									    // The listener removes itself first, so one bottom event
									    // posts at most one request; the next successful response
									    // sets a new one.
									    scrollView.removeOnMyScrollBottomListener();
								    	if(refresh.getTag().toString().equals("0")){
											refresh.setTag(1);
											refresh.setText( "加载中");
									        try {
									        	// Page 2 becomes 3 before posting, and the response
									        	// appends its block below the existing list.
									        	pars=MyJSONObject.setJSONObject(pars,"page",String.valueOf(pars.getInt("page")+1));
												HttpUtil.post(getContext(),url, pars, new complete());
											} catch (JSONException e) {
												e.printStackTrace();
											}
								    	}
								    }  
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			    });
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Key for the tapped tab, e.g. "0" for "全部" and "11" for "微课"; tapping the selected tab
		// again does nothing.
		String aid=v.getTag().toString()+v.getContentDescription();
		if(!checkID.equals(aid)){
			checkID=aid;
			// Only the newest block is removed here; with lectureView null the next response
			// clears all scroll content and starts at leftTopSpace.
			scrollContentView.removeView(lectureView);
			lectureView=null;
			View line1=((View)v.getParent()).findViewWithTag(100);
			TextView label=(TextView)v;
			// Slides the underline to the tapped label's x and width, keeping its y and height.
			Tool.animations(line1,label.getX(),line1.getY(),label.getWidth(),line1.getLayoutParams().height);
			// Paging restarts at page 1 and "Type" takes the tab's tag, 0 to 3; other keys such as
			// TypeId keep their values.
			pars=MyJSONObject.setJSONObject(pars,"page", "1");
			pars=MyJSONObject.setJSONObject(pars,"Type", v.getTag().toString());
			HttpUtil.post(getContext(), url, pars, new complete());
		}
	}
	
	

}
