/*
 * Builds a scrollable personal-centre screen from two chained POST requests and routes taps on its
 * rows to other screens. init creates the scroll container, reads the stored session id and posts
 * the first request. complete1 keeps that reply in h5jsonObject and then posts the member request.
 * complete draws the page only when both replies are non-null. createMyPersonCenterUI lays out the
 * header, then stacks menu rows through createMenuUI, each call returning the y where the next row
 * starts. onClick switches on each view's integer tag and sends every tap to login while sessionId
 * is empty.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.my.AppraiseActivity;
import com.caldedex.wufawutian.my.FeedbackActivity;
import com.caldedex.wufawutian.my.MessageCenterActivity;
import com.caldedex.wufawutian.my.MyAccountTimeActivity;
import com.caldedex.wufawutian.my.MyCouponActivity;
import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.my.MyFavoritesActivity;
import com.caldedex.wufawutian.my.MyGroupSignupActivity;
import com.caldedex.wufawutian.my.MyInfoActivity;
import com.caldedex.wufawutian.my.MyOrderActivity;
import com.caldedex.wufawutian.my.MySetupActivity;
import com.caldedex.wufawutian.my.MyWalletActivity;
import com.caldedex.wufawutian.my.ShoppingCartActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyPersonCenterView extends MyRelativeLayout implements View.OnClickListener{
	
	/**
	 * The only child of myScrollView; complete later reaches the scroll view again through this
	 * view's parent.
	 */
	private RelativeLayout scrollContentView;
	/**
	 * Holds the header, separators and every menu row, each placed at an absolute y rather than by
	 * layout rules.
	 */
	private MyRelativeLayout PersonCenterView;   //页面
	private MyScrollView myScrollView;
	
	private MyImageView userImageView;
	private TextView username;
	/**
	 * Static and reassigned by every constructor, so all instances share it; design units are
	 * multiplied by it, e.g. a scale of 2 makes a 50-unit row 100 px tall.
	 */
	private static float FZ_Scale;
	/**
	 * Base spacing in pixels, truncated to int; most gaps, line heights and badge paddings are
	 * multiples of it.
	 */
	private static int leftTopSpace;  //左侧与边距
	
	
	/**
	 * First reply, which supplies the notice row, the join-us and translation texts and the links
	 * that onClick opens; it stays null until complete1 runs.
	 */
	private MyJSONObject h5jsonObject;
	/**
	 * Request body, overwritten before each of the two posts.
	 */
	private MyJSONObject pars;
	private String url;
	/**
	 * An empty string means no login: the header shows the default avatar, no badges are drawn and
	 * any tap opens the login screen.
	 */
	private String sessionId;
	
	public MyPersonCenterView(Context context) {
		super(context);
		// Must be computed before init, because init already uses FZ_Scale for the scroll view
		// margin.
		FZ_Scale=DensityUtil.getScale(getContext());
		leftTopSpace=(int)(Config.blank*FZ_Scale);  //左侧与边距
		url="Member.ashx";
		init(context);
	}
	void init(Context context) {
		//创建滚动页面
		myScrollView=new MyScrollView(context);
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// A negative top margin of 7 units pulls the scroll view up under whatever sits above it.
		scrollViewParams.setMargins(0, (int)(-7*FZ_Scale), 0, 0);
		addView(myScrollView, scrollViewParams);
		
	    scrollContentView=new RelativeLayout(context);
	    RelativeLayout.LayoutParams scrollContentViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    myScrollView.addView(scrollContentView, scrollContentViewParams);
	    
	    // Read before either request is sent, so both callbacks and onClick see the same value.
	    sessionId=FileSystems.read(getContext(), "data");
	    
		//获取JSON数据中心
	    try {
	    	// The org.json parser accepts unquoted keys; if parsing threw, pars would keep its
	    	// previous value, null here, and that is what gets posted.
	    	pars=new MyJSONObject("{TypeId:14,Id:2}");
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		// Starts the chain; the member request is sent only from complete1.
		HttpUtil.post(getContext(),"DataList.ashx",pars,new complete1());
	}
	/**
	 * 获取数据回调
	 *
	 */
	public class complete1 implements HttpUtil.OnComplete{

		/**
		 * The Activity cast means this view must be created with an Activity context, otherwise
		 * the callback throws ClassCastException.
		 */
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			((Activity) getContext()).runOnUiThread(new Runnable(){  //必须在主线程更新UI
				public void run()
				{
					// Stored even when null; complete then skips drawing the page.
					h5jsonObject=jsonObject;
					try {
						// JSONObject.quote escapes the id and wraps it in quotes, so any
						// characters in it still give valid JSON.
						pars=new MyJSONObject("{action:9,sessionId:"+JSONObject.quote(sessionId)+"}");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posting from inside the first callback guarantees h5jsonObject is already
					// assigned when complete runs.
					HttpUtil.post(getContext(),url,pars,new complete());
				}
			});
		}
		
	}
	/**
	 * 获取数据回调
	 *
	 */
	public class complete implements HttpUtil.OnComplete{

		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			((Activity) getContext()).runOnUiThread(new Runnable(){  //必须在主线程更新UI
				public void run()
				{
					// If either request returned null, nothing is added and the scroll view stays
					// empty.
					if(jsonObject!=null&&h5jsonObject!=null){
						try {
							// Network images are set after the layout exists, because
							// Tool.setMyImageView is handed the scroll view that now contains the
							// avatar.
							createMyPersonCenterUI(jsonObject);
							//设置网络图片
						      Tool.setMyImageView(getContext(), (MyScrollView)scrollContentView.getParent());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}
			});
		}
		
	}

	void createMyPersonCenterUI(MyJSONObject d) throws JSONException {
		// Header height; e.g. with scale 3, h is 300 px, the avatar is 180 px square and sits at
		// 60,60, so it is centred vertically (60+180+60=300).
		int h=(int)(100*FZ_Scale);
		
		PersonCenterView=new MyRelativeLayout(getContext());
		RelativeLayout.LayoutParams personCenterParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		PersonCenterView.setLayoutParams(personCenterParams);
		scrollContentView.addView(PersonCenterView);
		
		//topbg
		RelativeLayout topbg=new RelativeLayout(getContext());
		RelativeLayout.LayoutParams topbgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,h);
		topbg.setLayoutParams(topbgParams);
		topbg.setBackgroundColor(Color.parseColor("#00a0ea"));
		PersonCenterView.addView(topbg);
		
		//头像
		userImageView=new MyImageView(getContext());
		// The avatar is a square 60% of the header height.
		RelativeLayout.LayoutParams userImageParams = new RelativeLayout.LayoutParams((int)(topbg.getLayoutParams().height*0.6),(int)(topbg.getLayoutParams().height*0.6));
		userImageView.setLayoutParams(userImageParams);
		
		// A 20% offset on both axes leaves equal space above and below the avatar.
		userImageView.setX((int)(topbg.getLayoutParams().height*0.2));
		userImageView.setY((int)(topbg.getLayoutParams().height*0.2));
		topbg.addView(userImageView);
		
		//用户名
		username=new TextView(getContext());
		RelativeLayout.LayoutParams usernameParams = new RelativeLayout.LayoutParams(DensityUtil.getWidth(getContext())/2,(int)(20*FZ_Scale));
		username.setLayoutParams(usernameParams);
		// Starts the name 1.5 spacing units right of the avatar's right edge; e.g. avatar x 60,
		// width 180, spacing 20 gives x 270.
		username.setX((float)(userImageView.getX()+userImageView.getLayoutParams().width+leftTopSpace*1.5));
		username.setY(userImageView.getY()+leftTopSpace);
		TextPaint paint=username.getPaint();
		//设置字体加粗
		paint.setFakeBoldText(true);
		username.setTextSize(15);
		username.setTextColor(Color.parseColor("#ffffff"));
		username.setText("点击登录");
		topbg.addView(username);
		
		//》
		ImageView imageView=new ImageView(getContext());
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams((int)(20*FZ_Scale),(int)(20*FZ_Scale));
		imageView.setLayoutParams(arrowParams);
		// Placed 30 units from the right edge with a 20-unit width, leaving 10 units of margin,
		// and centred vertically in the header.
		imageView.setX(DensityUtil.getWidth(getContext()) - 30*FZ_Scale);
		imageView.setY((topbg.getLayoutParams().height - 20*FZ_Scale)/2);
		
		imageView.setImageResource(R.drawable.youjiantou);
		imageView.setColorFilter(Color.parseColor("#ffffff"));
		topbg.addView(imageView);
		
		//描述
		MyTextView titleLb=new MyTextView(getContext(),(float)(userImageView.getX()+userImageView.getLayoutParams().width+leftTopSpace*1.5),(username.getY()+username.getLayoutParams().height+leftTopSpace),-2, -2,leftTopSpace/3,1,"#ffffff");
		titleLb.setGravity(Gravity.CENTER);
		paint=titleLb.getPaint();
		//设置字体加粗
		paint.setFakeBoldText(true);
		titleLb.setTextSize(10);
		titleLb.setTextColor(Color.parseColor("#ffffff"));
		titleLb.setText("Hi，欢迎来到吾法吾天");
		topbg.addView(titleLb);
		// With a session, the second reply supplies the photo, the name and the "VIP" label;
		// otherwise the bundled default avatar is shown.
		if(!sessionId.equals("")){
			//设置头像边框色
			userImageView.noCheck=true;
			userImageView.setImageURL(d.getString("Photo"),true,1,"#ffffff");

			
			
			String UserName=d.getString("UserName");
			// A missing or empty name falls back to "我".
			if(UserName==null||UserName.equals("")){
				UserName="我";
			}
			username.setText(UserName);
			titleLb.setText("VIP");
		}else{
			//设置个人头像
			userImageView.setBackgroundResource(R.drawable.touxiang);
			
		}
		// Called after the text branch above, so the same sizing call runs for both the welcome
		// text and "VIP".
		titleLb.setLayoutParams(titleLb.getWidth1()+leftTopSpace, titleLb.getHeight1()+2*FZ_Scale);

		//跳转
		topbg.setTag(2);
		topbg.setOnClickListener(this);
		
		//细线
		RelativeLayout _lineView=new RelativeLayout(getContext());
		// A grey gap band 1.3 spacing units tall, the same style as the thick separator used by
		// the menu rows.
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(leftTopSpace*1.3));
		_lineView.setLayoutParams(lineParams);
	    // topbg never has setY called, so its y is 0 and the band starts exactly at the header's
	    // height.
	    _lineView.setY(topbg.getY()+topbg.getLayoutParams().height);
	    
	    _lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
		PersonCenterView.addView(_lineView);
		
		// Running cursor: each createMenuUI call draws one row plus its separator and returns the
		// y below them.
		int y=(int)(_lineView.getY()+_lineView.getLayoutParams().height);
		
		////会员福利 ---打开H5页面
		if(h5jsonObject.getInt1("NoticeFlag")==1){
			y=createMenuUI(d,y,R.drawable.fuli100,h5jsonObject.getString1("NoticeTxt"),1,20,h5jsonObject.getString1("NoticeColor"));
		}
		//////专题课
		y=createMenuUI(d,y,R.drawable.zhuanti100,"我的专题课",0,8);
		///////微课
		y=createMenuUI(d,y,R.drawable.weike100,"我的微课",0,9);
		// lineStyle 1 ends a group with a thick full-width band; 0 gives a thin inset line.
		y=createMenuUI(d,y,R.drawable.zhibo100,"我的直播课",1,10);
		y=createMenuUI(d,y,R.drawable.shoucang100,"我的收藏",0,12);
		//待评价
		y=createMenuUI(d,y,R.drawable.pingjia100,"待评价",1,13);
		///////我的余额
		y=createMenuUI(d,y,R.drawable.yue100,"我的余额",0,11);
		//////优惠券
		y=createMenuUI(d,y,R.drawable.yiuhuijian100,"我的优惠券",0,6);
		y=createMenuUI(d,y,R.drawable.dindan100,"我的订单",0,4);
		y=createMenuUI(d,y,R.drawable.tuanbao100,"我的团报",0,7);
		//购物车
		y=createMenuUI(d,y,R.drawable.gouwuche100,"我的购物车",1,14);
		
		//////我的钱包
		y=createMenuUI(d,y,R.drawable.qianbao100,"我的钱包",1,5);
		// Row texts come from the first reply; tags 18 and 19 open web pages whose links come from
		// the same reply.
		y=createMenuUI(d,y,R.drawable.jiangshi100,h5jsonObject.getString1("JoinUsTxt"),0,18);
		y=createMenuUI(d,y,R.drawable.fanyi100,h5jsonObject.getString1("TranslationTxt"),1,19);
		
		y=createMenuUI(d,y,R.drawable.shezhi100,"设置",0,15);
		y=createMenuUI(d,y,R.drawable.bangzhou100,"帮助与反馈",0,16);		////帮助与反馈
		// The last row's return value is ignored because nothing is placed below it.
		createMenuUI(d,y,R.drawable.xiaoxi100,"消息中心",1,17);
	}

	/**
	 * Overload with no text colour, so the label keeps the default grey.
	 */
	int createMenuUI(MyJSONObject d,int y,int icoName,String title,int lineStyle,int tag) throws JSONException{
		return createMenuUI(d,y,icoName,title,lineStyle,tag,null);
	}
	int createMenuUI(MyJSONObject d,int y,int icoName,String title,int lineStyle,int tag,String textColor) throws JSONException{
		// Row height; e.g. with scale 2 and spacing 20, a row at y=0 is 100 px tall, and the
		// method returns 102 for lineStyle 0 (2 px line) or 126 for lineStyle 1 (26 px band).
		int _h=(int)(50*FZ_Scale);
		//整个容器
		RelativeLayout menuView=new RelativeLayout(getContext());
		RelativeLayout.LayoutParams menuViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,_h);
		menuView.setLayoutParams(menuViewParams);
		menuView.setY(y);
		menuView.setTag(tag);
		menuView.setOnClickListener(this);
		//图标
		int x=0;  //图片X坐标调整
		int w=(int)(17*FZ_Scale);  //图片宽
		int h=(int)(17*FZ_Scale);  //图片高
		// Per-tag icon tweaks: tag 6 gets a narrower icon nudged right, tag 11 a larger icon
		// nudged left.
		if(tag==6){ //优惠券的图标大小调整
			x=(int)(2*FZ_Scale);
			w=(int)(13*FZ_Scale);
		}else if(tag==11){
			x=(int)(-1*FZ_Scale);
			w=(int)(19*FZ_Scale);
			h=(int)(19*FZ_Scale);
		}
		ImageView imageView=new ImageView(getContext());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(w,h);
		imageView.setLayoutParams(imageParams);
		imageView.setX(leftTopSpace+1*FZ_Scale+x);
		// Centres the icon vertically, then moves it down one unit.
		imageView.setY((_h - imageView.getLayoutParams().height)/2+1*FZ_Scale);
		imageView.setBackgroundResource(icoName);
		menuView.addView(imageView);
		
		//标题
		TextView label=new TextView(getContext());
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(DensityUtil.getWidth(getContext())/2,_h);
		label.setLayoutParams(labelParams);
		label.setGravity(Gravity.CENTER_VERTICAL);
		// x is added a second time here, so an icon nudge also moves its label.
		label.setX(imageView.getX()+imageView.getLayoutParams().width+leftTopSpace+x);
		label.setTextSize(15);
		label.setTextColor(Color.parseColor("#666666"));
		// An unparsable colour string throws inside Color.parseColor; the catch keeps the grey
		// already set.
		if(textColor!=null){
			try{
				label.setTextColor(Color.parseColor(textColor));
			}catch(Exception ex){};
		}
		label.setText(title);
		menuView.addView(label);
		
		
		// The pending-review badge is drawn whenever a session exists, even for a count of 0,
		// while the message badge below needs a count above 0.
		if(!sessionId.equals("")&&tag==13){
		//数量标签----待评论
			TextView titleLb=new TextView(getContext());
			RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			titleLb.setLayoutParams(badgeParams);
			titleLb.setBackgroundColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(11);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText(d.getString("CommentsNum"));
			// Measuring with UNSPECIFIED yields the text's natural size, which the fixed badge
			// size below is built from.
			titleLb.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			// Badge size is the text size plus padding; e.g. a measured width of 30 with spacing
			// 20 gives a width of 60.
			RelativeLayout.LayoutParams badgeSizeParams = new RelativeLayout.LayoutParams((int)(titleLb.getMeasuredWidth() + leftTopSpace*1.5), titleLb.getMeasuredHeight()+leftTopSpace/5);
		    titleLb.setLayoutParams(badgeSizeParams);
		    // Right-aligns the badge so it ends 3 spacing units plus one unit from the screen
		    // edge, to the left of the arrow.
		    titleLb.setX(DensityUtil.getWidth(getContext()) - titleLb.getLayoutParams().width - leftTopSpace*3 - 1*FZ_Scale);
			titleLb.setY((_h - titleLb.getLayoutParams().height)/2);
			menuView.addView(titleLb);
		    
		    MaskView maskView=new MaskView(getContext(),titleLb,titleLb.getLayoutParams().height/3,1,"#00a0ea");
		    // Shares the badge's size params and is added after it, so it is drawn over the badge
		    // at the same size.
		    maskView.setLayoutParams(badgeSizeParams);
		    maskView.setXY();
		    menuView.addView(maskView);
		}
		// Message badge: only with a session and a NoticeNum above 0.
		if(!sessionId.equals("")&&tag==17&&d.getInt1("NoticeNum")>0){
			//数量标签----消息
			TextView titleLb=new TextView(getContext());
			RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			titleLb.setLayoutParams(badgeParams);
			titleLb.setBackgroundColor(Color.parseColor("#00a0ea"));
			titleLb.setGravity(Gravity.CENTER);
			titleLb.setTextSize(11);
			titleLb.setTextColor(Color.parseColor("#ffffff"));
			titleLb.setText(d.getString("NoticeNum"));
			titleLb.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			RelativeLayout.LayoutParams badgeSizeParams = new RelativeLayout.LayoutParams((int)(titleLb.getMeasuredWidth() + leftTopSpace*1.5), titleLb.getMeasuredHeight()+leftTopSpace/5);
		    titleLb.setLayoutParams(badgeSizeParams);
		    titleLb.setX(DensityUtil.getWidth(getContext()) - titleLb.getLayoutParams().width - leftTopSpace*3 - 1*FZ_Scale);
			titleLb.setY((_h - titleLb.getLayoutParams().height)/2);
			menuView.addView(titleLb);
		    
		    MaskView maskView=new MaskView(getContext(),titleLb,titleLb.getLayoutParams().height/2,1,"#00a0ea");
		    maskView.setLayoutParams(badgeSizeParams);
		    maskView.setXY();
		    menuView.addView(maskView);
		}
		//右箭头
		ImageView arrowView=new ImageView(getContext());
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams((int)(20*FZ_Scale),(int)(20*FZ_Scale));
		arrowView.setLayoutParams(arrowParams);
		arrowView.setX(DensityUtil.getWidth(getContext()) - 30*FZ_Scale);
		arrowView.setY((_h - arrowView.getLayoutParams().height)/2);
		arrowView.setBackgroundResource(R.drawable.youjiantou);
		menuView.addView(arrowView);
		
		// The row is added before its separator, whose y is computed from this row's bottom.
		PersonCenterView.addView(menuView);
		
		//下面的线
		RelativeLayout _lineView=new RelativeLayout(getContext());
		if(lineStyle==0){ //有间距的细线
			// Thin line from the label's x to 1.5 spacing units short of the right edge, so it
			// lines up under the text rather than the icon.
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((int)(DensityUtil.getWidth(getContext()) - (leftTopSpace*1.5) - label.getX()),(int)(1*FZ_Scale));
			_lineView.setLayoutParams(lineParams);
			_lineView.setX(leftTopSpace);
			_lineView.setX(label.getX());
			_lineView.setY(menuView.getY()+menuView.getLayoutParams().height);
		}else{  //无间距的加粗的线
			// Full-width band 1.3 spacing units tall that separates groups.
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(leftTopSpace*1.3));
			_lineView.setLayoutParams(lineParams);
		    _lineView.setY(menuView.getY()+menuView.getLayoutParams().height);
		}
	    _lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
		PersonCenterView.addView(_lineView);
		
		// Bottom of the separator, which is where the next row starts.
		return (int)(_lineView.getY()+_lineView.getLayoutParams().height);
	}

	@Override
	public void onClick(View v) {  //跳转页面
		// Tags are set as Integer, so parsing their string form gives back the same number.
		int tag=Integer.parseInt(v.getTag().toString());
		// Without a session every tap, whatever its tag, opens the login screen first.
		if(sessionId.equals("")){
			MyLoginActivity.go(getContext());
		}else if(tag==2){  //用户界面
			Intent intent=new Intent(getContext(),MyInfoActivity.class);
			getContext().startActivity(intent);
		}else if(tag==3){
			
		}else if(tag==4){  //订单
			Intent intent=new Intent(getContext(),MyOrderActivity.class);
			getContext().startActivity(intent);
		}else if(tag==5){  //钱包
			Intent intent=new Intent(getContext(),MyWalletActivity.class);
			getContext().startActivity(intent);
		}else if(tag==6){  //优惠券
			Intent intent=new Intent(getContext(),MyCouponActivity.class);
			getContext().startActivity(intent);				
		}else if (tag==7) { //团报
			Intent intent=new Intent(getContext(),MyGroupSignupActivity.class);
			getContext().startActivity(intent);	
		}else if(tag==8){  //专题课
			Intent intent=new Intent(getContext(),MyCoursesActivity.class);
			// The type extra picks the course list for MyCoursesActivity: 2 for topics, 1 for
			// micro courses and 0 for live ones.
			intent.putExtra("type",2);
			getContext().startActivity(intent);
		}else if(tag==9){  //微课
			Intent intent=new Intent(getContext(),MyCoursesActivity.class);
			intent.putExtra("type",1);
			getContext().startActivity(intent);	
		}else if(tag==10){  //直播课
			Intent intent=new Intent(getContext(),MyCoursesActivity.class);
			intent.putExtra("type",0);
			getContext().startActivity(intent);	
		}else if(tag==11){  //我的余额
			Intent intent=new Intent(getContext(),MyAccountTimeActivity.class);
			getContext().startActivity(intent);	
		}else if (tag==12) { //我的收藏
			Intent intent=new Intent(getContext(),MyFavoritesActivity.class);
			getContext().startActivity(intent);	
		}else if(tag==13){ //待评价
			Intent intent=new Intent(getContext(),AppraiseActivity.class);
			getContext().startActivity(intent);
		}else if (tag==14) { //购物车
			Intent intent=new Intent(getContext(),ShoppingCartActivity.class);
			getContext().startActivity(intent);	
		}else if(tag==15){ //设置
			Intent intent=new Intent(getContext(),MySetupActivity.class);
			getContext().startActivity(intent);
		}else if(tag==16){ //帮助与反馈
			Intent intent=new Intent(getContext(),FeedbackActivity.class);
			getContext().startActivity(intent);				
		}else if (tag==17) { //消息中心
			Intent intent=new Intent(getContext(),MessageCenterActivity.class);
			getContext().startActivity(intent);	
		}else if(tag==18){  //加入我们
			// Tags 18 to 20 open WebBrowserActivity with a title and link taken from the first
			// reply.
			Intent intent=new Intent(getContext(),WebBrowserActivity.class);
			intent.putExtra("name",h5jsonObject.getString1("JoinUsTxt"));
			intent.putExtra("Mlink", h5jsonObject.getString1("JoinUsUrl"));
			getContext().startActivity(intent);
		}else if(tag==19){  //原文&译文
			Intent intent=new Intent(getContext(),WebBrowserActivity.class);
			intent.putExtra("name",h5jsonObject.getString1("TranslationTxt"));
			intent.putExtra("Mlink", h5jsonObject.getString1("TranslationUrl"));
			getContext().startActivity(intent);	
		}else if(tag==20){  //会员福利
			Intent intent=new Intent(getContext(),WebBrowserActivity.class);
			intent.putExtra("name",h5jsonObject.getString1("NoticeTxt"));
			intent.putExtra("Mlink", h5jsonObject.getString1("NoticeUrl"));
			getContext().startActivity(intent);	
		}
		
	}
	
	
}
