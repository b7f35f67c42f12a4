/*
 * Builds a teacher directory screen entirely in code from replies to POST requests sent to one
 * endpoint. onCreate asks for the category menu (action 1). The complete callback runs each reply
 * on the UI thread: for action 1 it builds the menu bar, the scroll view and a footer label, then
 * asks for page 1 of teachers (action 2). Each action-2 reply goes to createPageUI, which appends
 * cards, moves the footer below them and arms a scroll-to-bottom listener that requests the next
 * page. Picking a category clears the cards and restarts at page 1, and the shared pars field
 * decides which branch a reply takes.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyScrollView.OnMyScrollBottomListener;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListActivity extends Activity {
	
	/**
	 * Density scale from DensityUtil; every fixed size below is multiplied by it so layouts keep
	 * their proportions across screens.
	 */
	private float FZ_Scale;		//屏幕比例
	/**
	 * Gutter in pixels (Config.blank times the scale), reused as margin, padding and spacing unit
	 * throughout the layout math.
	 */
	private int leftTopSpace;	//左，上间距
	
    private RelativeLayout parentLayout,topMenu;
    private MyScrollView myScrollView;
    private MyRelativeLayout scrollContentView,menu,menuList;
    private MyTextView refresh, _joinUsLb;
    
    /**
     * Replaced or updated before every request and read back in complete to choose the branch, so
     * it must still hold the action of the request whose reply arrives.
     */
    private MyJSONObject pars;		//请求参数
    private String url;				//请求网址

    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int) (Config.blank *FZ_Scale);
		LayoutParams params = 
				new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(params);
        setContentView(parentLayout);
        
        
        // Every request, menu or page, goes to this same url; only pars changes.
        url = "Default.ashx";	//初始化请求网址
		//初始化请求参数
		try {
			// Action 1 fetches the category menu; its reply is handled in complete, which then
			// starts the teacher list.
			pars = new MyJSONObject("{TypeId:8,action:1}");
			HttpUtil.post(this, url, pars, new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
	/**
	 * Needs topMenu already added, which complete does before calling here, because the menu bar
	 * is placed just under it.
	 */
	void createMenuUI(MyJSONObject jsonObject){
		parentLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		//菜单栏
		float x,y,w,h;
		// Starts one gutter above the bottom of the top bar so the two bars overlap slightly.
		x = 0f;y = topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace;
		w = DensityUtil.getWidth(this);
		h = 50f * FZ_Scale;
		menu = new MyRelativeLayout(this, x, y, w, h);
		menu.setBackgroundColor(Color.parseColor("#ffffff"));
		parentLayout.addView(menu);
		
		//菜单栏文字
		x = leftTopSpace;y = (float) (leftTopSpace * 1.8);
		// -2 is the value of LayoutParams.WRAP_CONTENT, so the label sizes to its text.
		w = -2f;h = -2f;
		MyTextView lb = new MyTextView(this, x, y, w, h);
		lb.setTextSize(16);
		lb.setTextColor(Color.parseColor("#333333"));
		lb.setText("业务领域");
		// The label must be child 0 and the arrow child 1 of menu, because MenuListTouchUpInside
		// finds them by those indexes.
		menu.addView(lb);
		lb.setOnClickListener(new MenuTouchUpInside());
		
		//菜单栏箭头
		x = lb.getX() + lb.getWidth1() - 8f*FZ_Scale;
		y = lb.getY() - 9f*FZ_Scale;
		w = 40f *FZ_Scale;
		h = 40f *FZ_Scale;
		MyImageView im = new MyImageView(this, x, y, w, h);
		im.setBackgroundResource(R.drawable.jiantouxia);
		menu.addView(im);
		
		//成为讲师链接
		x = lb.getX();
		y = lb.getY();
		int p = leftTopSpace/2;
		_joinUsLb = new MyTextView(this, x, y, -2, -2, p, 1, "#00a0ea");
		_joinUsLb.setGravity(Gravity.CENTER);
		_joinUsLb.setTextSize(13);
		_joinUsLb.setTextColor(Color.parseColor("#00a0ea"));
		_joinUsLb.setText("成为讲师");
		// Right-aligns the link with one gutter at the edge: screen 1080, text 100, gutter 30
		// gives x = 1080 - 190 = 890 and width 160, ending at 1050.
		_joinUsLb.setFrame(DensityUtil.getWidth(this)-(_joinUsLb.getWidth1() + leftTopSpace*3),
				_joinUsLb.getY() -2f*FZ_Scale, _joinUsLb.getWidth1() + leftTopSpace*2, _joinUsLb.getHeight1() + leftTopSpace/2);
		menu.addView(_joinUsLb);
		
		//下拉菜单列表
		x = lb.getX();
		y = menu.getY() + menu.getLayoutParams().height;
		w = 100f *FZ_Scale; 
		h = DensityUtil.getHeight(this);
		// Starts screen-high and hidden; its height is trimmed to fit its entries after the loop.
		menuList = new MyRelativeLayout(this, x, y, w, h);
		menuList.setBackgroundColor(Color.parseColor("#e0e0e0"));
		parentLayout.addView(menuList);
		menuList.setVisibility(View.GONE);
		
		
		JSONArray menuListData = null;
		try {
			menuListData = jsonObject.getJSONArray("DataList");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		for(int i=0 ;i<menuListData.length();i++){
			//列表内容
			JSONObject obj = null;
			try {
				obj = menuListData.getJSONObject(i);
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			x = leftTopSpace;
			if (i==0) {
				y = leftTopSpace;
			}else {
				// For i >= 1 the previous iteration always added a separator, so the last child is
				// that line and the next entry goes one gutter below it.
				y = menuList.getChildAt(menuList.getChildCount()-1).getY()
						+ menuList.getChildAt(menuList.getChildCount()-1).getLayoutParams().height;
				y = y + leftTopSpace;
			}
			w = menuList.getLayoutParams().width;
			h = 20f *FZ_Scale;
			MyTextView lb2 = new MyTextView(this, x, y, w, h);
			lb2.setTextSize(13);
			lb2.setTextColor(Color.parseColor("#666666"));
			try {
				// Category id is kept in contentDescription and sent as Classid when the entry is
				// tapped.
				lb2.setContentDescription(obj.getString("id"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				lb2.setText(obj.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			menuList.addView(lb2);
			lb2.setOnClickListener(new MenuListTouchUpInside());
			
			//线条
			x = 2f * FZ_Scale;
			y = lb2.getY() + lb2.getLayoutParams().height + leftTopSpace;
			w = menuList.getLayoutParams().width- 4f*FZ_Scale;
			h = 1f * FZ_Scale;
			MyRelativeLayout line = new MyRelativeLayout(this, x, y, w, h);
			line.setBackgroundColor(Color.parseColor("#eeeeee"));
			// The separator is added only between entries, never after the last one.
			if (i < menuListData.length()-1) {
				menuList.addView(line);
			}
		}
		// Shrinks the list to the bottom of its last entry plus one gutter.
		menuList.setFrame(menuList.getX(), menuList.getY(), menuList.getLayoutParams().width,
				menuList.getChildAt(menuList.getChildCount()-1).getY() + menuList
				.getChildAt(menuList.getChildCount()-1).getLayoutParams().height + leftTopSpace);
	}
	
    
    
	//创建页面内容
	void createPageUI(MyJSONObject jsonObject){
		
		//成为讲师链接地址
		if (_joinUsLb.getContentDescription() == null) {
			// The null check makes the join link's URL and listener get set only on the first page
			// reply.
			try {
				_joinUsLb.setContentDescription(jsonObject.getString("JoinUsUrl"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			_joinUsLb.setOnClickListener(new TeacherListTouchUpInside1());
		}
		
		JSONArray dataList = null;
		try {
			dataList = jsonObject.getJSONArray("DataList");
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		
		
		// An empty page after the first ends paging; the first reply still runs this branch
		// because refresh is null then.
		if (dataList.length() > 0 || refresh== null) {
			
			scrollContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
			
			for(int i=0 ;i<dataList.length();i++){
				
				//列表对象
				JSONObject obj = null;
				try {
					obj = dataList.getJSONObject(i);
				} catch (JSONException e3) {
					e3.printStackTrace();
				}
				
				//列表背景
				float x,y,w,h;
				x = leftTopSpace;
				// A count of 0 or 1 means only the footer is present, so the first card sits one
				// gutter from the top.
				if (scrollContentView.getChildCount()<=1) {
					y = leftTopSpace;
				}else {
					// After the first page, bringToFront has moved the footer to the last index,
					// so later pages stack below the footer's position.
					y = scrollContentView.getChildAt(scrollContentView.getChildCount()-1).getY() + 
							scrollContentView.getChildAt(scrollContentView.getChildCount()-1).getLayoutParams().height;
					y = y + leftTopSpace;
				}
				w = DensityUtil.getWidth(this) - leftTopSpace*2;
				h = -2f;
				int p = leftTopSpace/2;
				// Card height starts as wrap content and is set explicitly once its last button is
				// placed, so the next card's y can be read from it.
				MyRelativeLayout myRelativeLayout = new MyRelativeLayout(this, x, y, w, h, p, 0, "#ffffff");
				scrollContentView.addView(myRelativeLayout);
				
				//图片
				x = (float) (leftTopSpace/1.2);
				y = (float) (leftTopSpace/1.2);
				w = 83f *FZ_Scale;
				h = 113f *FZ_Scale;
				MyImageView im = new MyImageView(this, x, y, w, h);
				try {
					im.setImageURL(obj.getString("photo"),leftTopSpace/2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myRelativeLayout.addView(im);
				
				//名字
				x = im.getX() + im.getLayoutParams().width + leftTopSpace;
				y = im.getY();
				w = -2f;
				h = -2f;
				MyTextView lb = new MyTextView(this, x, y, w, h);
				lb.setBoldofSize(14);
				try {
					lb.setText( String.valueOf(obj.getString("name")) + " | ");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myRelativeLayout.addView(lb);
				
				//律所
				int myInt = (int) lb.getHeight1();
				x = lb.getX() + lb.getWidth1();
				y = im.getY();
				// Fills the rest of the row up to three gutters from the screen edge.
				w = DensityUtil.getWidth(this) - leftTopSpace*3 - lb.getX() - lb.getWidth1();
				h = -2f;
				MyTextView lb1 = new MyTextView(this, x, y, w, h);
				lb1.setTextSize(14);
				lb1.setTextColor(Color.parseColor("#333333"));
				try {
					lb1.setText( String.valueOf(obj.getString("lawfirm")) + obj.getString("identitys"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myRelativeLayout.addView(lb1);
				
				//业务领域
				x = im.getX() + im.getLayoutParams().width + leftTopSpace;
				y = lb1.getY() + (lb1.getHeight2()>0 ? lb1.getHeight2() :myInt) + leftTopSpace/2;
				w = -2f;h = -2f;
				MyTextView lb2 = new MyTextView(this, x, y, w, h);
				lb2.setTextSize(12);
				lb2.setTextColor(Color.parseColor("#666666"));
				lb2.setText("业务领域: ");
				myRelativeLayout.addView(lb2);
				
				int myInt1 = (int) lb2.getHeight1();
				x = lb2.getX() + lb2.getWidth1();
				y = lb2.getY();
				w = DensityUtil.getWidth(this) - leftTopSpace*3 - lb2.getX() - lb2.getWidth1();
				h = -2f;
				MyTextView lb3 = new MyTextView(this, x, y, w, h);
				lb3.setTextSize(12);
				lb3.setTextColor(Color.parseColor("#666666"));
				try {
					lb3.setText(obj.getString("business"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myRelativeLayout.addView(lb3);
				
				//累计讲授课时
				myInt1 = lb3.getHeight2()>0 ? (int) lb3.getHeight2() :myInt1;
				x = im.getX() + im.getLayoutParams().width + leftTopSpace;
				y = lb3.getY() + myInt1 + leftTopSpace/2;
				w = -2f;h = -2f;
				MyTextView lb5 = new MyTextView(this, x, y, w, h);
				lb5.setTextSize(12);
				lb5.setTextColor(Color.parseColor("#666666"));
				lb5.setText("累计讲授课时: ");
				myRelativeLayout.addView(lb5);
				
				x = lb5.getX() + lb5.getWidth1();
				y = lb5.getY();
				w = DensityUtil.getWidth(this) - leftTopSpace*3 - lb5.getX() - lb5.getWidth1();
				h = -2f;
				MyTextView lb6 = new MyTextView(this, x, y, w, h);
				lb6.setTextSize(12);
				lb6.setTextColor(Color.parseColor("#666666"));
				try {
					lb6.setText(obj.getString("TotalDuration"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myRelativeLayout.addView(lb6);
				
				//线条
				x = im.getX() + im.getLayoutParams().width + leftTopSpace;
				y = lb6.getY() + lb6.getHeight1() + leftTopSpace;
				w = DensityUtil.getWidth(this) - leftTopSpace*4 - im.getX() - im.getLayoutParams().width;
				h = 1f * FZ_Scale;
				MyRelativeLayout line = new MyRelativeLayout(this, x, y, w, h);
				line.setBackgroundColor(Color.parseColor("#dddddd"));
				myRelativeLayout.addView(line);
				
				//进入老师主页
				x = line.getX();
				y = line.getY() + line.getLayoutParams().height + leftTopSpace;
				w = 120f * FZ_Scale;
				h = 26f * FZ_Scale;
				p = leftTopSpace /2;
				MyTextView lb8 = new MyTextView(this, x, y, w, h, p, 1, "#00a0ea");
				lb8.setGravity(Gravity.CENTER);
				lb8.setTextSize(12);
				lb8.setTextColor(Color.parseColor("#00a0ea"));
				lb8.setText("进入老师主页");
				myRelativeLayout.addView(lb8);
				try {
					// Teacher userid rides in contentDescription and becomes the "id" extra when
					// the button is tapped.
					lb8.setContentDescription(obj.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lb8.setOnClickListener(new TeacherListTouchUpInside());
				// Fixes the card height to the button's bottom plus a gutter; the stacking above
				// depends on this height.
				myRelativeLayout.setLayoutParams(myRelativeLayout.getLayoutParams().width, lb8.getY() + lb8.getLayoutParams().height + leftTopSpace);
			}
			
			//将刷新按钮置于底部
			final View lastChild = scrollContentView.getChildAt(scrollContentView.getChildCount()-1);
			LayoutParams layoutParams = (LayoutParams) refresh.getLayoutParams();
			int allPadding = 0;
			// Footer top is max(bottom of last child, screen height): bottom 2400 on a 1920 screen
			// gives 2400, bottom 1200 gives 1920, keeping it just off screen.
			allPadding = (int) (lastChild.getY()+lastChild.getLayoutParams().height>DensityUtil.getHeight(this) ? lastChild.getY()+lastChild.getLayoutParams().height : DensityUtil.getHeight(this));
			layoutParams.setMargins(0, allPadding, 0, 0);
			// Moves the footer to the end of the child list and draws it above the cards.
			refresh.bringToFront();
			refresh.setLayoutParams(layoutParams);
			refresh.setText("加载下一页");
			// Tag 0 means ready to load, 1 loading, 2 everything loaded.
			refresh.setTag(0);

			myScrollView.setOnMyScrollBottomListener(new OnMyScrollBottomListener() {
				
				@Override
				public void onMyScrollBottom(MyScrollView scrollView) {
					LayoutParams layoutParams = (LayoutParams) refresh.getLayoutParams();
					int allPadding = 0;
					allPadding = (int) (lastChild.getY()+lastChild.getLayoutParams().height>DensityUtil.getHeight(TeacherListActivity.this) ? lastChild.getY()+lastChild.getLayoutParams().height : DensityUtil.getHeight(TeacherListActivity.this));
					layoutParams.setMargins(0, allPadding, 0, 0);
					// Removed so the bottom event fires once per page; the next createPageUI call
					// installs a new one.
					scrollView.removeOnMyScrollBottomListener();
					// Only a ready footer starts a request; setting 1 blocks duplicates until the
					// reply arrives.
					if (refresh.getTag().toString().equals("0")) {
						refresh.setTag(1);
						refresh.setText("加载中");
						try {
							// pars still holds action 2, so bumping page (1 to 2, 2 to 3) routes
							// the reply back to createPageUI.
							pars = MyJSONObject.setJSONObject(pars, "page", 
									String.valueOf(pars.getInt("page") + 1));
							HttpUtil.post(TeacherListActivity.this, url, pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		}else {
			// The else branch installs no scroll listener, so no further pages are requested.
			refresh.setTag(2);
			refresh.setText("数据已全部加载完毕");
		}
	
	
	}
	
	
	
	
	/**
	 * complete OnComplete方法的等效实现 用于数据请求成功后的回调
	 *
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete
	{
		/**
		 * Receives each reply for this screen and hands it to the UI thread, since all work below
		 * touches views.
		 */
		@Override
		public void onComplete(final MyJSONObject jsonObject)
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A null reply builds nothing, and in the paging case the footer stays at tag
					// 1.
					if (jsonObject != null) {
						// The top bar is created once, on the first non-null reply.
						if (topMenu == null) {
							topMenu = new TopMenu(TeacherListActivity.this, "老师列表");
							parentLayout.addView(topMenu);
						}
						
						// The branch comes from the request parameters, not from the reply's
						// content.
						String action = pars.getString1("action");
						if (action.equals("1")) {					//获取菜单列表数据
							createMenuUI(jsonObject);
							
							// The inflated root is used as a MyScrollView; findViewById can find
							// its inner layout only after it is added to parentLayout below.
							myScrollView = (MyScrollView) getLayoutInflater().inflate(R.layout.activity_main, null);			
							myScrollView.setY(menu.getY()+menu.getLayoutParams().height);
							// Height is screen minus status bar minus the view's top offset, e.g.
							// 1920 - 60 - 300 = 1560.
							ActionBar.LayoutParams lparams = 
									new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,(int) 
									(DensityUtil.getHeight(TeacherListActivity.this) - 
											DensityUtil.getStatusBarHeight(TeacherListActivity.this) - myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							//增加刷新文字提示
							refresh = new MyTextView(TeacherListActivity.this);
							android.widget.RelativeLayout.LayoutParams relativeLayoutParams = 
									new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// Footer starts one screen height down, off screen until the first
							// page repositions it.
							relativeLayoutParams.setMargins(0, DensityUtil.getHeight(TeacherListActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.addView(refresh);
							
							try {
								// pars is replaced, switching later replies to the action-2 branch
								// starting at page 1.
								pars = new MyJSONObject("{TypeId:8,action:2,page:1}");
								HttpUtil.post(TeacherListActivity.this, url, pars, new complete());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else if (action.equals("2")) {				//获取老师列表数据
							createPageUI(jsonObject);	
						}
						
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * Toggles the category dropdown; bringChildToFront keeps it above the scroll view, which was
	 * added to parentLayout after it.
	 */
	class MenuTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(menuList.getVisibility()==View.GONE){
				menuList.getParent().bringChildToFront(menuList);
				menuList.setVisibility(View.VISIBLE);
			}else {
				menuList.setVisibility(View.GONE);
			}
		}	
	}
	
	
	/**
	 * Applies a chosen category: relabels the header, realigns the arrow, hides the list, and
	 * reloads teachers from page 1.
	 */
	class MenuListTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			MyTextView lb = (MyTextView) v;
			MyTextView lb1 = (MyTextView) menu.getChildAt(0);
			lb1.setText(lb.getText().toString());
			// Reset to wrap content so the header label resizes to the new text before the arrow
			// position is measured.
			lb1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			menu.getChildAt(1).setX(lb1.getX() + lb1.getWidth1() - 8f*FZ_Scale);
			((View) v.getParent()).setVisibility(View.GONE);
			// Clears all cards but keeps the footer, so the next reply restarts stacking from the
			// top.
			scrollContentView.removeAllViews();
			scrollContentView.addView(refresh);
			// action stays 2 in pars, so the reply goes to createPageUI with the new Classid.
			pars = MyJSONObject.setJSONObject(pars, "page", "1");
			pars = MyJSONObject.setJSONObject(pars, "Classid", v.getContentDescription().toString());
			HttpUtil.post(TeacherListActivity.this, url, pars, new complete());
		}	
	}
	
	
	/**
	 * Opens the teacher detail screen with the userid stored on the tapped button.
	 */
	class TeacherListTouchUpInside implements OnClickListener{
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(TeacherListActivity.this, TeacherContentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", v.getContentDescription().toString());
			startActivity(intent);														
			System.gc();
		}
	} 
	
	
	/**
	 * Opens the in-app browser on the JoinUsUrl stored on the link, with a fixed title.
	 */
	class TeacherListTouchUpInside1 implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TeacherListActivity.this, WebBrowserActivity.class);
			intent.putExtra("name", "我要成为讲师");
			intent.putExtra("Mlink", v.getContentDescription().toString());
			TeacherListActivity.this.startActivity(intent);	
		}
	}
	
	
	
	
	
}
