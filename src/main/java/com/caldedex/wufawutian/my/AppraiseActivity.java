/*
 * Lists courses in two tabs, one for unrated and one for rated. The list is paged in as the scroll
 * view reaches its bottom, and tapping a card opens an overlay where the user sets a star score
 * and a comment, then publishes it or changes it. onCreate reads the stored session id and, only
 * when it is present, posts the first list request. Every reply comes back through a complete
 * instance, which on the UI thread builds the scroll view once and then either draws the tab bar
 * and cards or reacts to a publish or change. The field pars is the shared state: tab clicks,
 * paging and the reload after a change all edit it and resend it, and complete and
 * createAppraiseUI read its action, TypeId and page to decide what to draw. Card clicks, stars and
 * overlay buttons share one listener that switches on the view tag and finds the stars and edit
 * box by child index, so the order in which the overlay adds its children must be kept.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseActivity extends Activity {
	/**
	 * Set once in onCreate as Config.blank times the density scale, and used as the base unit for
	 * every margin, gap and corner radius below.
	 */
	private static int leftTopSpace;//边距距离
	/**
	 * Density scale from DensityUtil; every fixed design size below, such as 30*FZ_Scale, is
	 * multiplied by it.
	 */
	private static float FZ_Scale;
	private MyRelativeLayout parentLayout;//主窗口
	
	private LayoutInflater inflater;
	private MyScrollView myScrollView;
	private MyRelativeLayout scrollContentView;
	private TopMenu topMenu;
	
	/**
	 * menuView is built once and kept for the life of the screen; AppraiseView is set to null
	 * whenever the list has to be rebuilt, and createAppraiseUI recreates it on the next reply.
	 */
	MyRelativeLayout menuView,AppraiseView;
	
	String sessionId;
	String url;//请求地址
	/**
	 * The last list request (action 2). Tab clicks, paging and the reload after a change all
	 * mutate this object and post it again; the publish and change handlers build their own local
	 * request and leave this one as it is.
	 */
	MyJSONObject pars;
	/**
	 * Key of the selected tab, built as tag plus contentDescription, so it is "01" or "02" once a
	 * tab has been tapped.
	 */
	String checkID;
	
	/**
	 * Label kept below the last card; its tag holds the paging state: 0 means the next page may be
	 * requested, 1 means it is loading and 2 means everything has been loaded.
	 */
	MyTextView refresh;
	/**
	 * The open edit overlay, or null when none is shown. Back, cancel and both submit paths remove
	 * it and set it back to null.
	 */
	MyRelativeLayout editView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater=getLayoutInflater();
		
		// The scale must be read before leftTopSpace, which is derived from it.
		FZ_Scale=DensityUtil.getScale(this);
		leftTopSpace=(int) (Config.blank*FZ_Scale);
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout=new MyRelativeLayout(this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// The session id is read from local storage under the name "data". A null or empty value
		// means no list request is ever sent and the screen shows only the top menu.
		sessionId=FileSystems.read(AppraiseActivity.this,"data");
		// "0" matches neither tab key ("01" or "02"), so the first tab tap always goes through,
		// even a tap on the tab that is already highlighted.
		checkID="0";//默认点未评价
		topMenu=new TopMenu(this, new TopMenu.BackCallback() {
			@Override
			public void onBackCallback() {
				// Back first closes the edit overlay if one is open, and only a second back
				// finishes the activity.
				if(editView!=null){//修改子项
					((ViewGroup) editView.getParent()).removeView(editView);
					editView=null;
					return;
				}
				finish();
			}
		},"课程评价");//建菜单
		parentLayout.addView(topMenu);
		
		if(sessionId!=null&&!sessionId.equals("")){//用户已登录
			url="Member.ashx";
			try {
				// TypeId 1 asks for the same list as the first tab (contentDescription "1"), and
				// page starts at 1; createAppraiseUI later reads both values back from this
				// object.
				pars=new MyJSONObject("{action:2,TypeId:1,page:1,sessionId:"+sessionId+"}");
				HttpUtil.post(this, url,pars,new complete());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Callback handed to every post in this activity. Each post gets its own instance, so the
	 * change flag belongs to one request only.
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete{
		/**
		 * Set to true only by the confirm-change handler (tag 1); every other instance keeps
		 * false, and the branch is then chosen from the field pars.
		 */
		boolean change;//修改评价的回复
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			// Views may only be touched on the UI thread, so all handling runs inside
			// runOnUiThread; a null reply is ignored entirely.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (jsonObject!= null) {
						// The scroll view, its content layout and the refresh label are created on
						// the first non-null reply only, and later replies reuse them.
						if (myScrollView==null) {
							myScrollView=(MyScrollView) inflater.inflate(R.layout.activity_main, null);;
							// Placed at the bottom edge of the top menu, pulled up by leftTopSpace
							// and pushed down by one scaled unit.
							myScrollView.setY(topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace+1*FZ_Scale);
							// The height fills the space from that y down to the bottom of the
							// screen, less the status bar; for example, a 1920 screen with a 60
							// status bar and y 150 gives 1710.
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int)(DensityUtil.getHeight(AppraiseActivity.this)-DensityUtil.getStatusBarHeight(AppraiseActivity.this)-myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							
							
							// findViewById searches the window, which only holds the inflated
							// layout after the addView above, so the order of these steps matters.
							scrollContentView=(MyRelativeLayout) findViewById(R.id.relativeLayout);//滚动窗口
							refresh=new MyTextView(AppraiseActivity.this);
							RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							// The label starts a full screen height down, below any first page;
							// createAppraiseUI moves it under the last card once cards exist.
							params.setMargins(0, DensityUtil.getHeight(AppraiseActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(params);
							scrollContentView.addView(refresh);
						}
						// A reply marked as a change goes to the publish or change branch;
						// otherwise the request last stored in pars decides: action 2 is a list
						// load, anything else is the reply to a publish or change.
						if (!change&&pars.getString1("action").equals("2")) {//加载列表
							createMenuUI();
							createAppraiseUI(jsonObject);
						}else{
							// This reads TypeId from the field pars, which is the list type last
							// requested, and not the TypeId of the publish or change request that
							// produced this reply.
							if (pars.getString1("TypeId").equals("1")) {//创建成功
								Tool.alert(AppraiseActivity.this, "评价成功");
							}else{//修改过
								Tool.alert(AppraiseActivity.this, "修改成功");
								if (AppraiseView!=null) {
									((ViewGroup)AppraiseView.getParent()).removeView(AppraiseView);
								}
								// The list view is dropped and TypeId is forced to "2" and page to 1
								// so the same pars reloads the rated list from scratch.
								AppraiseView=null;
								try {
									pars.put("TypeId", "2");
									pars.put("page", "1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The new complete has change set to false, so its reply takes the
								// list-load branch and rebuilds AppraiseView from page 1.
								HttpUtil.post(AppraiseActivity.this, url,pars,new complete());
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Builds the tab bar once and adds it to the scroll content. Later calls find menuView set and
	 * do nothing, so the bar survives list reloads while only AppraiseView is rebuilt.
	 */
	void createMenuUI(){//创建选项及标题
		if (menuView==null) {
			// The height is provisional; it is reset at the end to reach the bottom of the last
			// line added.
			menuView=new MyRelativeLayout(this,0,0,DensityUtil.getWidth(this),leftTopSpace/3+77*FZ_Scale);
			float lines1X=0;//基准X
			float lines1Y=0;//基准Y
			float lines1Width=DensityUtil.getWidth(this);//宽
			float lines1Height=leftTopSpace/3;//高
			MyRelativeLayout line=new MyRelativeLayout(this,lines1X, lines1Y, lines1Width, lines1Height);//标题线
			line.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(line);
			
			float titleLbX=0;//标题
			float titleLbY=line.getY()+line.getLayoutParams().height+leftTopSpace;
			float titleLbWidth=-2;
			MyTextView titleLb=new MyTextView(this,titleLbX, titleLbY, titleLbWidth, -2);
			titleLb.setBoldofSize(15);
			titleLb.setTextColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			// contentDescription carries the TypeId this tab requests, and tag 0 is the prefix of
			// its checkID key ("0" + "1").
			titleLb.setContentDescription("1");
			titleLb.setTag(0);
			titleLb.setText("未评价");
			titleLb.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb);
			
			// Splits the free width into three parts: half a part outside each tab and two parts
			// between them. With width 1080 and a label width of 150, space is 260, the first tab
			// sits at x 130 and the second at 130 + 150 + 520 = 800, which leaves 130 on the
			// right.
			int space=(int) ((DensityUtil.getWidth(this)-titleLb.getWidth1()*2)/3);
			
			titleLb.setX(space/2);
			// A thin vertical divider at the exact horizontal centre, as tall as the label.
			float lines2X=DensityUtil.getWidth(this)/2;//标题划分线
			float lines2Y=titleLb.getY();
			float lines2Width=1*FZ_Scale;
			float lines2Height=titleLb.getHeight1();
			MyRelativeLayout lines2=new MyRelativeLayout(this, lines2X, lines2Y, lines2Width,lines2Height);
			lines2.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(lines2);
			
			
			// The underline starts under the first tab. It must stay the fourth child of menuView
			// (index 3), because the tab click handler fetches it by that index.
			float lines6X=titleLb.getX();//标题划分选中线
			float lines6Y=titleLb.getY()+titleLb.getHeight1()+leftTopSpace;
			float lines6Width=titleLb.getWidth1();
			float lines6Height=3*FZ_Scale;
			MyRelativeLayout lines6=new MyRelativeLayout(this, lines6X, lines6Y, lines6Width,lines6Height);
			lines6.setBackgroundColor(Color.parseColor("#00a0ea"));
			menuView.addView(lines6);
			
			
			// The second label is offset by the first label's width, so both margins match only
			// when the two labels have equal widths.
			float titleLb1X=titleLb.getX()+titleLb.getWidth1()+space*2;//标题
			float titleLb1Y=titleLb.getY();
			float titleLb1Width=-2;
			MyTextView titleLb1=new MyTextView(this,titleLb1X, titleLb1Y, titleLb1Width, -2);
			titleLb1.setBoldofSize(15);
			titleLb1.setTextColor(Color.parseColor("#777777"));
			titleLb1.setGravity(Gravity.CENTER);
			titleLb1.setContentDescription("2");
			titleLb1.setTag(0);
			titleLb1.setText("已评价");
			titleLb1.setOnClickListener(new menuLabelTouchUpInside());
			menuView.addView(titleLb1);
			
			float lines5X=0;//标题底线
			float lines5Y=lines6.getY()+lines6.getLayoutParams().height;
			float lines5Width=DensityUtil.getWidth(this);
			float lines5Height=1*FZ_Scale;
			MyRelativeLayout lines5=new MyRelativeLayout(this, lines5X, lines5Y, lines5Width,lines5Height);
			lines5.setBackgroundColor(Color.parseColor("#eeeeee"));
			menuView.addView(lines5);
			
			// The bar's height is trimmed to end at the bottom line, and createAppraiseUI places
			// AppraiseView directly under that edge.
			menuView.setLayoutParams(menuView.getLayoutParams().width, lines5.getY()+lines5.getLayoutParams().height);
			scrollContentView.addView(menuView);
		}
	}
	/**
	 * Switches tabs. It recolours the labels, drops the current list, slides the underline under
	 * the tapped label, and only then requests page 1 of that tab's list.
	 */
	class menuLabelTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			final MyTextView label=(MyTextView) view;
			// The key joins tag and contentDescription: the first tab gives "0" + "1" = "01". A
			// repeat tap on the selected tab matches checkID and returns without a request.
			String aid=label.getTag().toString()+label.getContentDescription().toString();
			if (checkID.equals(aid)) {//选中当前选项
				return;
			}
			checkID=aid;
			// The label's parent is menuView; every MyTextView in it is a tab label, so all of
			// them turn grey before the tapped one is highlighted.
			MyRelativeLayout vp=(MyRelativeLayout) label.getParent();//获取标题组件
			for (int i = 0; i < vp.getChildCount(); i++) {
				View rl=vp.getChildAt(i);
				if(rl instanceof MyTextView){//将组件标题修改为灰色
					MyTextView tf=(MyTextView) rl;
					tf.setTextColor(Color.parseColor("#888888"));
				}
			}
			label.setTextColor(Color.parseColor("#00a0ea"));
			// The old list is removed and set to null before the new request goes out, so
			// createAppraiseUI builds a fresh container for the new tab.
			if (AppraiseView!=null) {
				((ViewGroup) AppraiseView.getParent()).removeView(AppraiseView);//删除列表组件
			}
			AppraiseView=null;
			MyRelativeLayout line=(MyRelativeLayout)((ViewGroup) label.getParent()).getChildAt(3);//拿到选中线
			float titleLbX=label.getX();//标题
			float titleLbY=line.getY();
			int titleLbWidth=label.getWidth();
			int titleLbHeight=line.getLayoutParams().height;
			
			// Animates the underline to the tapped label's x and width; the new list is requested
			// from the xOver callback, not straight after this call.
			Tool.animations(line, titleLbX, titleLbY, titleLbWidth, titleLbHeight, 0, new Tool.ValueAnimatorCallBack() {
				@Override
				public void yOver() {
				}
				@Override
				public void xOver() {
					//加载列表
					try {
						// Page returns to 1 and TypeId takes the tab's value, while action stays
						// 2, so the reply takes the list branch in complete.
						pars.put("page", 1+"");
						pars.put("TypeId", label.getContentDescription().toString());
						HttpUtil.post(AppraiseActivity.this, url,pars,new complete());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Appends one card per DataList entry to AppraiseView, creating it when it is null, so
	 * successive pages grow the same container. The card layout depends on the field pars TypeId:
	 * "1" draws an unrated card, "2" a rated card with stars, and any other value leaves an empty
	 * card shell. An empty page either shows NoContent or marks the end of the list.
	 */
	void createAppraiseUI(MyJSONObject data){
		// An empty reply object does nothing. A missing DataList logs the exception and leaves
		// jsonArray null, which skips everything, including the refresh label.
		if(data.length()>0){//有返回数据
			JSONArray jsonArray = null;
			try {
				jsonArray = data.getJSONArray("DataList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (jsonArray!=null) {
				if (AppraiseView==null) {
					float appraseViewX=0;
					// The container sits just under the tab bar, starts a screen height tall, and
					// is resized as each card is added.
					float appraseViewY=menuView.getY()+menuView.getLayoutParams().height;//基准Y
					float appraseViewWidth=DensityUtil.getWidth(this);
					float appraseViewHeight=DensityUtil.getHeight(this);
					AppraiseView=new MyRelativeLayout(this, appraseViewX, appraseViewY, appraseViewWidth, appraseViewHeight);
					AppraiseView.setBackgroundColor(Color.parseColor("#eeeeee"));
					scrollContentView.addView(AppraiseView);
				}
				if (jsonArray.length()>0) {
					int	w=(int)(100*FZ_Scale);
					// Images use a 16:9 box; with FZ_Scale 3, w is 300 and h is 2700/16, truncated
					// to 168.
					int	h=w*9/16;
					for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject subData = null;
							try {
								subData = jsonArray.getJSONObject(i);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							float rlX=leftTopSpace;
							float rlY=leftTopSpace;
							// Each card stacks below the current last child: its y plus its height
							// plus one leftTopSpace gap. The first card on an empty container
							// starts at leftTopSpace.
							if (AppraiseView.getChildCount()>0){
								rlY=AppraiseView.getChildAt(AppraiseView.getChildCount()-1).getY()+AppraiseView.getChildAt(AppraiseView.getChildCount()-1).getLayoutParams().height+leftTopSpace;//基准Y
							}
							float rlWidth=DensityUtil.getWidth(this)-leftTopSpace*2;
							// The height is provisional; both branches reset it to fit their last
							// element.
							float rlHeight=h+80*FZ_Scale;
							MyRelativeLayout rl=new MyRelativeLayout(this, rlX, rlY, rlWidth, rlHeight, leftTopSpace, 0, "#ffffff");//基层

							String TypeId=pars.getString1("TypeId");
							if (TypeId.equals("1")) {
								float itemViewX=leftTopSpace;
								float itemViewY=leftTopSpace;
								float itemViewWidth=w;
								float itemViewHeight=h+40*FZ_Scale;
								// The left block holds the course image above a 30*FZ_Scale
								// view-count strip.
								MyRelativeLayout itemView=new MyRelativeLayout(this, itemViewX, itemViewY, itemViewWidth, itemViewHeight, leftTopSpace/2, 0, "#ffffff");//基层
								rl.addView(itemView);
								
								
								float img1X=0;
								float img1Y=0;
								float img1Width=w;
								float img1Height=h;
								MyImageView img=new MyImageView(this,img1X, img1Y, img1Width, img1Height);//课程配图
								try {
									img.setImageURL(subData.getString("picurl"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								itemView.addView(img);
								
								float oldedTitleLbX=img.getX();//观看次数背景
								float oldedTitleLbY=img.getY()+img.getLayoutParams().height;
								float oldedTitleLbWidth=w;
								float oldedTitleLbHeight=30*FZ_Scale;
								MyTextView oldedTitleLb=new MyTextView(this, oldedTitleLbX, oldedTitleLbY, oldedTitleLbWidth, oldedTitleLbHeight);//初始化标题
								oldedTitleLb.setBackgroundColor(Color.parseColor("#eeeeee"));//设置文字背景颜色
								oldedTitleLb.setGravity(Gravity.CENTER);
								oldedTitleLb.setTextSize(12);
								oldedTitleLb.setTextColor(Color.parseColor("#888888"));
								try {
									oldedTitleLb.setText("观看次数"+subData.getString("clicknumber")+"次");//浏览次数
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								itemView.addView(oldedTitleLb);//加入主框
								
								
								float nameLbX=(float) (itemView.getX()+itemView.getLayoutParams().width+leftTopSpace/1.3);//课程主标题
								float nameLbY=itemView.getY()-2*FZ_Scale;
								float nameLbWidth=rl.getLayoutParams().width-(itemView.getX()+itemView.getLayoutParams().width+leftTopSpace);
								MyTextView nameLb=new MyTextView(this, nameLbX, nameLbY, nameLbWidth, -2);//初始化标题
								nameLb.setBoldofSize(14);
								nameLb.setTextColor(Color.parseColor("#4b4b4b"));
								try {
									nameLb.setText(subData.getString("name"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								rl.addView(nameLb);
								
								
								float teacherLbX=nameLb.getX();//副标题
								float teacherLbY=nameLb.getY()+nameLb.getHeight2()+leftTopSpace/2;
								float teacherLbWidth=rl.getLayoutParams().width-(itemView.getX()+itemView.getLayoutParams().width+12*FZ_Scale);
								MyTextView teacherLb=new MyTextView(this, teacherLbX, teacherLbY,teacherLbWidth, -2);//初始化标题
								teacherLb.setTextSize(14);
								teacherLb.setTextColor(Color.parseColor("#888888"));
								try {
									teacherLb.setText(subData.getString("teachername")+"|"+subData.getString("lawfirm")+subData.getString("identitys"));//讲师|律所
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								rl.addView(teacherLb);
								
								
								
								
								float durationLbX=teacherLb.getX();//副标题
								float durationLbY=teacherLb.getY()+teacherLb.getHeight2()+leftTopSpace/2;
								float durationLbWidth=rl.getLayoutParams().width-(itemView.getX()+itemView.getLayoutParams().width+12*FZ_Scale);
								MyTextView durationLb=new MyTextView(this, durationLbX, durationLbY,durationLbWidth, -2);//初始化标题
								durationLb.setTextSize(14);
								durationLb.setTextColor(Color.parseColor("#888888"));
								try {
									durationLb.setText(subData.getString("duration"));//时长
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								rl.addView(durationLb);
								
								
								
								
								// The status badge is positioned from the screen's right edge, not
								// the card's, and sits 15*FZ_Scale above the duration line.
								float isStudyX=DensityUtil.getWidth(this)-92*FZ_Scale;//学习状态标签
								float isStudyY=durationLb.getY()-15*FZ_Scale;
								float isStudyWidth=110*FZ_Scale;
								float isStudyHeight=60*FZ_Scale;
								MyImageView isStudy=new MyImageView(this, isStudyX, isStudyY, isStudyWidth, isStudyHeight);//学习状态标签
								rl.addView(isStudy);
								
								
								float isStudyTitleX=isStudy.getX()+leftTopSpace*3;
								float isStudyTitleY=isStudy.getY()+13*FZ_Scale;
								float isStudyTitleWidth=isStudy.getLayoutParams().width;
								float isStudyTitleHeight=isStudy.getLayoutParams().height/2;
								MyTextView isStudyTitle=new MyTextView(this, isStudyTitleX, isStudyTitleY, isStudyTitleWidth, isStudyTitleHeight);
								isStudyTitle.setTextSize(12);
								isStudyTitle.setTextColor(Color.parseColor("#ffffff"));
								rl.addView(isStudyTitle);
								
								
								try {
									// A studyend of 0 shows the "not finished" badge, and any
									// other integer shows "finished"; a missing value leaves the
									// badge blank and logs the error.
									if (subData.getInt("studyend")==0) {
										isStudy.setBackgroundResource(R.drawable.lable5);
										isStudyTitle.setText("未学完");
									}else{
										isStudy.setBackgroundResource(R.drawable.lable2);
										isStudyTitle.setText("已学完");
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								
								float appraiseRLX=leftTopSpace;//基层
								float appraiseRLY=isStudyTitle.getY()+isStudyTitle.getLayoutParams().height;
								float appraiseRLWidth=(rl.getLayoutParams().width-leftTopSpace*2);
								float appraiseRLHeight=30*FZ_Scale;
								MyRelativeLayout appraiseRL=new MyRelativeLayout(this,appraiseRLX, appraiseRLY, appraiseRLWidth, appraiseRLHeight,leftTopSpace/2,1,"#00a0ea");
								rl.addView(appraiseRL);
								
								float img2X=(DensityUtil.getWidth(this)-100*FZ_Scale)/2;//配图
								float img2Y=6*FZ_Scale;
								float img2Width=18*FZ_Scale;
								float img2Height=18*FZ_Scale;
								
								// The isStudy variable is reused here for the icon inside the
								// rating row; the status badge stays in rl under its own view.
								isStudy=new MyImageView(this, img2X, img2Y, img2Width, img2Height);//配图
								isStudy.setBackgroundResource(R.drawable.pingjia4);
								appraiseRL.addView(isStudy);
								
								float appraiseTitleX=isStudy.getX()+isStudy.getLayoutParams().width+leftTopSpace;
								float appraiseTitleY=isStudy.getY()-1*FZ_Scale;
								MyTextView appraiseTitleLb=new MyTextView(this, appraiseTitleX, appraiseTitleY,-2,-2);
								appraiseTitleLb.setTextSize(14);
								appraiseTitleLb.setTextColor(Color.parseColor("#00a0ea"));
								appraiseTitleLb.setText("评价");
								appraiseRL.addView(appraiseTitleLb);
								// Keeps the rating row below the image block: leftTopSpace top
								// margin + h + 30*FZ_Scale strip + one more leftTopSpace. With h
								// 168, scale 3 and gap 30, the row starts no higher than 318.
								if(appraiseRL.getY()<h+30*FZ_Scale+leftTopSpace*2){
									appraiseRL.setY(h+30*FZ_Scale+leftTopSpace*2);
								}
								float itemViewLineX=leftTopSpace;//分割
								float itemViewLineY=appraiseRL.getY()+appraiseRL.getLayoutParams().height+leftTopSpace;
								float itemViewLineWidth=DensityUtil.getWidth(this)-leftTopSpace*2;
								float itemViewLineHeight=leftTopSpace/15;
								MyRelativeLayout itemViewLine=new MyRelativeLayout(this, itemViewLineX, itemViewLineY, itemViewLineWidth, itemViewLineHeight);
								itemViewLine.setBackgroundColor(Color.parseColor("#e6e6e6"));
								rl.addView(itemViewLine);
								
								// The card height is fitted to end at the bottom of the divider
								// line.
								rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, itemViewLine.getY()+itemViewLine.getLayoutParams().height);
							}else if (TypeId.equals("2")) {
								float itemViewX=leftTopSpace;
								float itemViewY=leftTopSpace;
								float itemViewWidth=rl.getLayoutParams().width-leftTopSpace*2;
								float itemViewHeight=h+leftTopSpace*2;
								MyRelativeLayout itemView=new MyRelativeLayout(this, itemViewX, itemViewY, itemViewWidth, itemViewHeight, leftTopSpace/2, 0, "#ffffff");//基层
								rl.addView(itemView);
								
								
								
								float headerX=leftTopSpace;
								float headerY=leftTopSpace;
								float headerWidth=w;
								float headerHeight=h;
								MyImageView headerImg=new MyImageView(this,headerX, headerY, headerWidth, headerHeight);//课程配图
								try {
									headerImg.setImageURL(subData.getString("picurl"),leftTopSpace/2);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								itemView.addView(headerImg);
								
								
								float nicknameLbX=(float) (headerImg.getX()+headerImg.getLayoutParams().width+leftTopSpace/1.3);//课程名
								float nicknameLbY=headerImg.getY();
								float nicknameLbWidth=(float) (rl.getLayoutParams().width-(headerImg.getX()+headerImg.getLayoutParams().width+leftTopSpace*2.7));
								MyTextView nicknameLb=new MyTextView(this, nicknameLbX, nicknameLbY, nicknameLbWidth, -2);//初始化标题
								nicknameLb.setBoldofSize(14);
								nicknameLb.setTextColor(Color.parseColor("#4b4b4b"));
								try {
									nicknameLb.setText(subData.getString("name"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								itemView.addView(nicknameLb);
								
								
								
								float durationLbX=nicknameLb.getX();//副标题
								float durationLbY=nicknameLb.getY()+nicknameLb.getHeight2()+leftTopSpace/2;
								float durationLbWidth=rl.getLayoutParams().width-(headerImg.getX()+headerImg.getLayoutParams().width+12*FZ_Scale);
								float durationLbHeight=30*FZ_Scale;
								MyTextView durationLb=new MyTextView(this, durationLbX, durationLbY,durationLbWidth, durationLbHeight);//初始化标题
								durationLb.setTextSize(14);
								durationLb.setTextColor(Color.parseColor("#888888"));
								try {
									durationLb.setText(subData.getString("duration"));//时长
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								itemView.addView(durationLb);
								
								
								
								// If a tall duration label runs past the white block, the block
								// grows to hold it plus one gap.
								if (durationLb.getY()+durationLb.getLayoutParams().height+leftTopSpace>itemView.getLayoutParams().height) {
									itemView.setFrame(itemView.getX(), itemView.getY(), itemView.getLayoutParams().width, durationLb.getY()+durationLb.getLayoutParams().height+leftTopSpace);
								}
								
								float itemViewLineX=leftTopSpace/2;//分割
								float itemViewLineY=itemView.getY()+itemView.getLayoutParams().height+leftTopSpace;
								float itemViewLineWidth=rl.getLayoutParams().width-leftTopSpace;
								float itemViewLineHeight=1*FZ_Scale;
								MyRelativeLayout itemViewLine=new MyRelativeLayout(this, itemViewLineX, itemViewLineY, itemViewLineWidth, itemViewLineHeight);
								itemViewLine.setBackgroundColor(Color.parseColor("#cccccc"));
								rl.addView(itemViewLine);
								
								int points = 0;
								try {
									points = subData.getInt("points");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								float startLbX=leftTopSpace;//分数详情
								float startLbY=itemViewLine.getY()+itemViewLine.getLayoutParams().height+leftTopSpace;
								float startLbWidth=-2;
								float startLbHeight=-2;
								MyTextView startLb=new MyTextView(this, startLbX, startLbY,startLbWidth, startLbHeight);//初始化标题
								startLb.setBoldofSize(14);
								startLb.setTextColor(Color.parseColor("#ff385a"));
								// The score label text comes from getDesc, so for example 0 shows
								// the not-yet-rated text.
								startLb.setText(getDesc(points));
								rl.addView(startLb);
								
								MyImageView img=null;
								// Five stars run left to right after the score label, each
								// starting where the previous one ends. Star j is lit when j+1 <=
								// points, so points 3 lights the first three.
								for (int j = 0; j < 5; j++) {//星星
									float img1Y=startLb.getY()-8*FZ_Scale;
									float img1Width=30*FZ_Scale;
									float img1Height=30*FZ_Scale;
									float img1X;
									if (j==0) {
										img1X=startLb.getX()+startLb.getWidth1()+leftTopSpace;
									}else{
										img1X=img.getX()+img.getLayoutParams().width;
									}
									img=new MyImageView(this,img1X, img1Y, img1Width, img1Height);
									img.setBackgroundResource(j+1<=points?R.drawable.wujiaoxing:R.drawable.wujiaoxing1);
									rl.addView(img);
								}
								float contentX=leftTopSpace;//用户评定
								float contentY=startLb.getY()+startLb.getHeight1()+leftTopSpace;
								float contentWidth=rl.getLayoutParams().width-leftTopSpace*2;
								MyTextView contentLb=new MyTextView(this, contentX, contentY,contentWidth, -2);//初始化标题
								contentLb.setTextSize(14);
								contentLb.setTextColor(Color.parseColor("#333333"));
								try {
									contentLb.setText(subData.getString("contents"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								rl.addView(contentLb);
								
								
								float appraiseRLX=leftTopSpace;//基层
								float appraiseRLY=contentLb.getY()+contentLb.getHeight2()+leftTopSpace;
								float appraiseRLWidth=(rl.getLayoutParams().width-leftTopSpace*2);
								float appraiseRLHeight=33*FZ_Scale;
								MyRelativeLayout appraiseRL=new MyRelativeLayout(this,appraiseRLX, appraiseRLY, appraiseRLWidth, appraiseRLHeight,leftTopSpace/2,1,"#aaaaaa");
								rl.addView(appraiseRL);
								
								float img2X=(DensityUtil.getWidth(this)-130*FZ_Scale)/2;//配图
								float img2Y=leftTopSpace/6;
								float img2Width=30*FZ_Scale;
								float img2Height=30*FZ_Scale;
								
								MyImageView isStudy=new MyImageView(this, img2X, img2Y, img2Width, img2Height);//配图
								isStudy.setBackgroundResource(R.drawable.pingjia2);
								appraiseRL.addView(isStudy);
								
								float appraiseTitleX=isStudy.getX()+isStudy.getLayoutParams().width+leftTopSpace/2;
								float appraiseTitleY=2*FZ_Scale;
								float appraiseTitleWidth=appraiseRL.getLayoutParams().width/2;
								float appraiseTitleHeight=30*FZ_Scale;
								MyTextView appraiseTitle=new MyTextView(this, appraiseTitleX, appraiseTitleY,appraiseTitleWidth,appraiseTitleHeight);
								appraiseTitle.setTextSize(14);
								appraiseTitle.setTextColor(Color.parseColor("#666666"));
								appraiseTitle.setText("修改评价");
								appraiseRL.addView(appraiseTitle);
								
								// The card height ends one gap below the "change rating" row.
								rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, appraiseRL.getY()+appraiseRL.getLayoutParams().height+leftTopSpace);
							}
							// Tag 0 sends card taps to the overlay branch of
							// courseLabelTouchUpInside, which rebuilds the item from the full JSON
							// stored in contentDescription. accessibilityValue keeps the item Id
							// so the publish branch can find this card again.
							rl.setTag(0);
							rl.setContentDescription(subData.toString());
							try {
								rl.accessibilityValue=subData.getString("Id");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							rl.setOnClickListener(new courseLabelTouchUpInside());
							// The container is grown to the new card's bottom plus one gap before
							// the card is added; for a card at y 30 with height 400 and a gap of
							// 30, the height becomes 460.
							AppraiseView.setFrame(AppraiseView.getX(), AppraiseView.getY(), AppraiseView.getLayoutParams().width, rl.getY()+rl.getLayoutParams().height+leftTopSpace);
							AppraiseView.addView(rl);
					}
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) refresh.getLayoutParams();//刷新提示
					// The refresh label goes to whichever is lower, the bottom of the list or one
					// screen height, so a short list still leaves it off screen.
					params.setMargins(0, (int) (AppraiseView.getY()+AppraiseView.getLayoutParams().height>DensityUtil.getHeight(AppraiseActivity.this)?AppraiseView.getY()+AppraiseView.getLayoutParams().height:DensityUtil.getHeight(AppraiseActivity.this)), 0, 0);
					refresh.bringToFront();
					refresh.setLayoutParams(params);
					refresh.setText("加载下一页");
					// Tag 0 arms loading of the next page.
					refresh.setTag(0);
					// The listener is installed again after every non-empty page.
					myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
						@Override
						public void onMyScrollBottom(MyScrollView scrollView) {
							if (AppraiseView==null) {
								return;
							}
							RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)refresh.getLayoutParams();
							params.setMargins(0, (int) (AppraiseView.getY()+AppraiseView.getLayoutParams().height>DensityUtil.getHeight(AppraiseActivity.this)?AppraiseView.getY()+AppraiseView.getLayoutParams().height:DensityUtil.getHeight(AppraiseActivity.this)), 0, 0);
							// It removes itself on firing, so one bottom hit sends at most one
							// request until the next non-empty reply installs it again.
							scrollView.removeOnMyScrollBottomListener();
							// Only tag 0 proceeds; tag 1 (loading) and tag 2 (all loaded) do
							// nothing here.
							if(refresh.getTag().toString().equals(0+"")){
								refresh.setTag(1);
								refresh.setText("加载中");
								try {
									// Page is bumped, for example "1" to "2", while TypeId and
									// action are kept, so this fetches the next page of the same
									// tab.
									pars=MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
									HttpUtil.post(AppraiseActivity.this, url,pars,new complete());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					return;
				}
				// NoContent appears only when page 1 itself is empty and Count is at most 0; an
				// empty later page just marks the end.
				if (pars.getInt1("page")<=1&&data.getInt1("Count")<=0) {
					AppraiseView.addView(new NoContent(this));
				}
				// Tag 2 stops further loading, and no scroll listener is installed on this path.
				refresh.setTag(2);
				refresh.setText("数据已全部加载完毕");
			}
		}
	}
	/**
	 * One listener serves cards, stars and overlay buttons, and chooses its action by the view's
	 * Integer tag: 0 opens the overlay, 1 confirms a change, 2 cancels, 3 publishes and 4 sets the
	 * star score.
	 */
	class courseLabelTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			final int tag=(int) view.getTag();
			if (tag==0) {//点击课程显示评价页
				JSONObject subData = null;
				try {
					// The card's contentDescription holds the item JSON written by
					// createAppraiseUI; it is parsed back here to fill the overlay.
					String s=view.getContentDescription().toString();
					subData=new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				float rlX=0;//基准X
				// The overlay sits at the scroll view's y, covering the list but not the top menu.
				// It is added to parentLayout and not to the scroll content.
				float rlY=myScrollView.getY()+1*FZ_Scale;//基准Y
				float rlWidth=DensityUtil.getWidth(AppraiseActivity.this);
				float rlHeight=DensityUtil.getHeight(AppraiseActivity.this);
				MyRelativeLayout rl=new MyRelativeLayout(AppraiseActivity.this, rlX, rlY, rlWidth, rlHeight);//基层
				rl.setBackgroundColor(Color.parseColor("#ffffff"));
				
				int points = 0;
				try {
					// A missing or non-integer points value leaves points at 0, so every star
					// starts dim.
					points = subData.getInt("points");
				} catch (JSONException e1) {
				}
				
				MyImageView img=null;
				int w=(int)(100*FZ_Scale);
				int h=w*9/16;
				// The stars are the first five children of rl (indexes 0 to 4); the submit
				// handlers and the star handler read them back by those indexes, so nothing may be
				// added to rl before them.
				for (int i = 0; i < 5; i++) {//星星
					float imgX;
					if (i==0) {
						imgX=leftTopSpace;
					}else{
						imgX=img.getX()+img.getLayoutParams().width;
					}
					float imgY=leftTopSpace;
					float imgWidth=30*FZ_Scale;
					float imgHeight=30*FZ_Scale;
					img=new MyImageView(AppraiseActivity.this,imgX, imgY, imgWidth, imgHeight);
					img.setBackgroundResource(i+1<=points?R.drawable.wujiaoxing:R.drawable.wujiaoxing1);
					// contentDescription marks a lit star, read when submitting the points
					img.setContentDescription(String.valueOf(i+1<=points?R.drawable.wujiaoxing:R.drawable.wujiaoxing1));
					rl.addView(img);
					// Tag 4 routes star taps to the scoring branch.
					img.setTag(4);
					// The star's index, 0 to 4, which the scoring branch parses back into an int.
					img.restorationIdentifier=String.valueOf(i);
					img.setOnClickListener(new courseLabelTouchUpInside());
				}
				
				float startLbX=leftTopSpace;
				float startLbY=img.getY()+img.getLayoutParams().height+leftTopSpace;
				float startLbWidth=DensityUtil.getWidth(AppraiseActivity.this);
				float startLbHeight=-2;
				MyTextView startLb=new MyTextView(AppraiseActivity.this, startLbX, startLbY,startLbWidth, startLbHeight);//初始化标题
				startLb.setBoldofSize(14);
				startLb.setTextColor(Color.parseColor("#ff385a"));
				String title;
				// A score of 0 shows only the description; otherwise the number comes first, for
				// example "3分 讲得还行".
				if (points==0) {
					title=getDesc(points);
				}else{
					title=points+"分 "+getDesc(points);
				}
				startLb.setText(title);
				rl.addView(startLb);
				
				float itemViewX=leftTopSpace;
				float itemViewY=startLb.getY()+startLb.getHeight1()+leftTopSpace;
				float itemViewWidth=rl.getLayoutParams().width-leftTopSpace*2;
				float itemViewHeight=h+leftTopSpace*2;
				MyRelativeLayout itemView=new MyRelativeLayout(AppraiseActivity.this, itemViewX, itemViewY, itemViewWidth, itemViewHeight, leftTopSpace/2, 1, "#dddddd");//基层
				rl.addView(itemView);
				
				
				
				float headerX=leftTopSpace;
				float headerY=leftTopSpace;
				float headerWidth=w;
				float headerHeight=h;
				MyImageView headerImg=new MyImageView(AppraiseActivity.this,headerX, headerY, headerWidth, headerHeight);//课程配图
				try {
					headerImg.setImageURL(subData.getString("picurl"),leftTopSpace/2);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				itemView.addView(headerImg);
				
				
				float nicknameLbX=(float) (headerImg.getX()+headerImg.getLayoutParams().width+leftTopSpace/1.3);//课程名
				float nicknameLbY=headerImg.getY();
				float nicknameLbWidth=(float) (itemView.getLayoutParams().width-(headerImg.getX()+headerImg.getLayoutParams().width+leftTopSpace*1.3));
				MyTextView nicknameLb=new MyTextView(AppraiseActivity.this, nicknameLbX, nicknameLbY, nicknameLbWidth, -2);//初始化标题
				nicknameLb.setBoldofSize(14);
				nicknameLb.setTextColor(Color.parseColor("#4b4b4b"));
				try {
					nicknameLb.setText(subData.getString("name"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				itemView.addView(nicknameLb);
				
				
				
				float durationLbX=nicknameLb.getX();//副标题
				float durationLbY=nicknameLb.getY()+nicknameLb.getHeight2()+leftTopSpace/2;
				float durationLbWidth=rl.getLayoutParams().width-(headerImg.getX()+headerImg.getLayoutParams().width+12*FZ_Scale);
				float durationLbHeight=30*FZ_Scale;
				MyTextView durationLb=new MyTextView(AppraiseActivity.this, durationLbX, durationLbY,durationLbWidth, durationLbHeight);//初始化标题
				durationLb.setTextSize(14);
				durationLb.setTextColor(Color.parseColor("#888888"));
				try {
					durationLb.setText(subData.getString("duration"));//时长
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				itemView.addView(durationLb);
				
				
				
				if (durationLb.getY()+durationLb.getLayoutParams().height+leftTopSpace>itemView.getLayoutParams().height) {
					itemView.setFrame(itemView.getX(), itemView.getY(), itemView.getLayoutParams().width, durationLb.getY()+durationLb.getLayoutParams().height+leftTopSpace);
				}
				
				
				
				
				
				
				float contentX=leftTopSpace;//用户评定基层
				float contentY=itemView.getY()+itemView.getLayoutParams().height+leftTopSpace;
				float contentWidth=rl.getLayoutParams().width-leftTopSpace*2;
				float contentHeight=160*FZ_Scale;
				// contenRL's first child must be the edit box, because the submit handlers fetch
				// it through getChildAt(0) on the button's parent.
				MyRelativeLayout contenRL=new MyRelativeLayout(AppraiseActivity.this, contentX, contentY,contentWidth, contentHeight,leftTopSpace/2,0,"#eeeeee");//基层
				rl.addView(contenRL);
				
				String contentStr="";
				try {
					contentStr=subData.getString("contents");
				} catch (JSONException e1) {
				}
				
				float contentLbX=leftTopSpace;//用户评定
				float contentLbY=leftTopSpace;
				float contentLbWidth=contenRL.getLayoutParams().width-leftTopSpace*2;
				float contentLbHeight=90*FZ_Scale;
				MyEditText contentLb=new MyEditText(AppraiseActivity.this, contentLbX, contentLbY,contentLbWidth, contentLbHeight);//初始化编辑
				contentLb.setBackgroundColor(Color.parseColor("#ffffff"));
				contentLb.setMinLines(10);
				contentLb.setGravity(Gravity.TOP);
				contentLb.setTextSize(14);
				contentLb.setTextColor(Color.parseColor("#333333"));
				contentLb.setText(contentStr);
				contenRL.addView(contentLb);
				
				
				MyTextView appraiseTitle;
				// An empty or missing comment offers "publish" (tag 3), and an existing one offers
				// "confirm change" (tag 1); both buttons and the cancel button carry the item Id
				// in contentDescription.
				if (contentStr==null||contentStr.equals("")) {
					// Centres a pair of 100*FZ_Scale buttons, each with one gap. With width 1000,
					// scale 3 and gap 30, the pair takes 660, the first button sits at 170 and
					// cancel at 170 + 300 + 60 = 530.
					float appraiseTitleX=(contenRL.getLayoutParams().width-(100*FZ_Scale+leftTopSpace)*2)/2;//发布
					float appraiseTitleY=contentLb.getY()+contentLb.getLayoutParams().height+leftTopSpace;
					float appraiseTitleWidth=100*FZ_Scale;
					float appraiseTitleHeight=40*FZ_Scale;
					float appraiseTitleRadius=20*FZ_Scale;
					appraiseTitle=new MyTextView(AppraiseActivity.this, appraiseTitleX, appraiseTitleY,appraiseTitleWidth, appraiseTitleHeight,appraiseTitleRadius,0,"#ff385a");
					appraiseTitle.setGravity(Gravity.CENTER);
					appraiseTitle.setTextSize(14);
					appraiseTitle.setTextColor(Color.parseColor("#ffffff"));
					appraiseTitle.setText("发布");
					contenRL.addView(appraiseTitle);
					appraiseTitle.setTag(3);
					try {
						appraiseTitle.setContentDescription(subData.getString("Id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					appraiseTitle.setOnClickListener(new courseLabelTouchUpInside());
				}else{
					float appraiseTitleX=(contenRL.getLayoutParams().width-(100*FZ_Scale+leftTopSpace)*2)/2;//确认修改
					float appraiseTitleY=contentLb.getY()+contentLb.getLayoutParams().height+leftTopSpace;
					float appraiseTitleWidth=100*FZ_Scale;
					float appraiseTitleHeight=40*FZ_Scale;
					float appraiseTitleRadius=20*FZ_Scale;
					appraiseTitle=new MyTextView(AppraiseActivity.this, appraiseTitleX, appraiseTitleY,appraiseTitleWidth, appraiseTitleHeight,appraiseTitleRadius,0,"#ff385a");
					appraiseTitle.setGravity(Gravity.CENTER);
					appraiseTitle.setTextSize(14);
					appraiseTitle.setTextColor(Color.parseColor("#ffffff"));
					appraiseTitle.setText("确认修改");
					contenRL.addView(appraiseTitle);
					appraiseTitle.setTag(1);
					try {
						appraiseTitle.setContentDescription(subData.getString("Id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					appraiseTitle.setOnClickListener(new courseLabelTouchUpInside());
				}
				MyTextView appraiseTitle1;
				float appraiseTitle1X=appraiseTitle.getX()+appraiseTitle.getLayoutParams().width+leftTopSpace*2;//取消
				float appraiseTitle1Y=appraiseTitle.getY();
				float appraiseTitle1Width=appraiseTitle.getLayoutParams().width;
				float appraiseTitle1Height=appraiseTitle.getLayoutParams().height;
				float appraiseTitle1Radius=20*FZ_Scale;
				appraiseTitle1=new MyTextView(AppraiseActivity.this, appraiseTitle1X, appraiseTitle1Y,appraiseTitle1Width, appraiseTitle1Height,appraiseTitle1Radius,1,"#666666");
				appraiseTitle1.setGravity(Gravity.CENTER);
				appraiseTitle1.setTextSize(14);
				appraiseTitle1.setTextColor(Color.parseColor("#666666"));
				appraiseTitle1.setText("取消");
				contenRL.addView(appraiseTitle1);
				appraiseTitle1.setTag(2);
				try {
					appraiseTitle1.setContentDescription(subData.getString("Id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				appraiseTitle1.setOnClickListener(new courseLabelTouchUpInside());
				
				
				// Recorded so that back, cancel and both submit paths can remove this overlay.
				editView=rl;
				parentLayout.addView(editView);
			}else if (tag==1) {//提交修改
				// The button's parent is contenRL, whose child 0 is the edit box.
				MyEditText contenttEdit=(MyEditText) ((ViewGroup) view.getParent()).getChildAt(0);
				if (contenttEdit.getText().toString().length()>0) {
					String points = "0";
					// Scans all five stars and keeps the last lit one, so points becomes its index
					// plus 1; with the first three lit it is "3", and with none lit it stays "0".
					for (int i = 0; i < 5; i++) {
						MyImageView img=(MyImageView) ((ViewGroup) view.getParent().getParent()).getChildAt(i);
						if (img.getContentDescription().equals(String.valueOf(R.drawable.wujiaoxing))) {
							points=String.valueOf(i+1);
						}
					}
					try {
						// JSONObject.quote wraps the comment in quotes and escapes it, so any text
						// the user types stays a valid JSON string. This local pars shadows the
						// field, and the request goes to UserInfo.ashx instead of url.
						MyJSONObject pars=new MyJSONObject("{action:3,TypeId:3,DataID:\""+view.getContentDescription()+"\",points:\""+points+"\",Comment:"+JSONObject.quote(contenttEdit.getText().toString())+",sessionId:"+sessionId+"}");
						complete changeComplete=new complete();
						// With change set, the reply takes the change branch in complete, which
						// alerts and reloads the rated list from page 1.
						changeComplete.change=true;
						HttpUtil.post(AppraiseActivity.this, "UserInfo.ashx",pars,changeComplete);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((ViewGroup) editView.getParent()).removeView(editView);
					// The overlay closes right after the post is sent, without waiting for the
					// reply.
					editView=null;
					return;
				}
				// With an empty comment nothing is sent; the edit box takes focus so the user can
				// type.
				contenttEdit.setFocusable(true);
				contenttEdit.setFocusableInTouchMode(true);
				contenttEdit.requestFocus();
			}else if (tag==2) {//取消
				// Removes the overlay only if it is still attached; editView is cleared in either
				// case.
				if (editView!=null&&editView.getParent()!=null) {
					((ViewGroup)editView.getParent()).removeView(editView);
				}
				editView=null;
			}else if(tag==3){//发布
				MyEditText contenttEdit=(MyEditText) ((ViewGroup) view.getParent()).getChildAt(0);
				if (contenttEdit.getText().toString().length()>0) {
					String points = "0";
					for (int i = 0; i < 5; i++) {
						MyImageView img=(MyImageView) ((ViewGroup) view.getParent().getParent()).getChildAt(i);
						if (img.getContentDescription().equals(String.valueOf(R.drawable.wujiaoxing))) {
							points=String.valueOf(i+1);
						}
					}
					try {
						// Same request shape as a change but with TypeId 1 and ParentId 0; its
						// complete keeps change false.
						MyJSONObject pars=new MyJSONObject("{action:3,TypeId:1,DataID:\""+view.getContentDescription()+"\",points:\""+points+"\",Comment:"+JSONObject.quote(contenttEdit.getText().toString())+",ParentId:0,sessionId:"+sessionId+"}");
						HttpUtil.post(AppraiseActivity.this, "UserInfo.ashx",pars,new complete());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((ViewGroup) editView.getParent()).removeView(editView);
					editView=null;
					
					MyRelativeLayout Appraise;
					int h=0;
					// The published card is hidden locally instead of reloading the list: the card
					// whose accessibilityValue equals the button's Id is hidden and the container
					// shrinks by h.
					for (int i = 0; i < AppraiseView.getChildCount(); i++) {
						Appraise=(MyRelativeLayout) AppraiseView.getChildAt(i);
						if (Appraise.accessibilityValue.equals(view.getContentDescription())) {
							// h is the height of the hidden card plus the gap below it, so later
							// cards take its place; for a card with height 200, h is 200 plus
							// leftTopSpace.
							h= (int) (Appraise.getLayoutParams().height+leftTopSpace);
							Appraise.setVisibility(View.GONE);
							AppraiseView.setFrame(AppraiseView.getX(), AppraiseView.getY(), AppraiseView.getLayoutParams().width, AppraiseView.getLayoutParams().height-h);
						}
						// h stays 0 until the match is found, so cards before it keep their place,
						// and the matched card and every card after it move up by h.
						if (h>0){
							Appraise.setFrame(Appraise.getX(), Appraise.getY()-h, Appraise.getLayoutParams().width, Appraise.getLayoutParams().height);//上移
						}
					}
					// The success alert appears as soon as the request is sent, before any reply
					// arrives.
					Tool.alert(AppraiseActivity.this, "发布成功");
					return;
				}
				contenttEdit.setFocusable(true);
				contenttEdit.setFocusableInTouchMode(true);
				contenttEdit.requestFocus();
			}else if (tag==4) {//点击评分		
				// Lights every star up to and including the tapped index and dims the rest;
				// tapping index 2 lights stars 0, 1 and 2, which a later submit reads as points
				// "3".
				for (int i = 0; i < 5; i++) {//星星
					final MyImageView img=(MyImageView) ((ViewGroup) view.getParent()).getChildAt(i);
					// contentDescription is updated together with the drawable, because the submit
					// handlers judge a star lit by comparing it with the lit drawable id.
					img.setBackgroundResource(i<=Integer.parseInt(((MyImageView) view).restorationIdentifier)?R.drawable.wujiaoxing:R.drawable.wujiaoxing1);
					img.setContentDescription(String.valueOf(i<=Integer.parseInt(((MyImageView) view).restorationIdentifier)?R.drawable.wujiaoxing:R.drawable.wujiaoxing1));
				}
			}
		}
	}
	/**
	 * Maps a score of 0 to 5 to its description; any value outside that range gets the prompt to
	 * tap the stars.
	 */
	String getDesc(int points){
		return points==0?"尚未评分":
			points==1?"有待改进":
			points==2?"讲得一般":
			points==3?"讲得还行":
			points==4?"比较满意":
			points==5?"非常满意":
			"请点上面的星星评分";
	}
}
