/*
 * Shows the user's coupons in two tabs, unclaimed and owned, with six category chips on the owned
 * tab, and lets the user claim a coupon or open the screen where an owned one can be used.
 * onCreate reads the stored session id and posts the first list request. Each response goes
 * through complete, which builds the menu and scroll view once and then calls createMyCouponUI to
 * append one ticket-shaped card per entry. The shared pars object carries TypeId, ClassId and page
 * across requests. Menu taps reset page to 1 and discard the list view, while reaching the bottom
 * of the scroll view raises page by one and appends the next page.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.MainActivity;
import com.caldedex.wufawutian.PackageContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.WebBrowserActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.ImaginaryLineView;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.tool.Tool.ValueAnimatorCallBack;
import com.caldedex.wufawutian.view.TopMenu;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are built in code with absolute positions, and each coordinate is derived from the
 * position and size of an earlier view, so resizing one view shifts everything placed after it.
 */
public class MyCouponActivity extends Activity {
    
    //引入layout的loader
    private LayoutInflater inflater;
    /**
     * Density scale from DensityUtil; every design size in this class is multiplied by it to get
     * pixels, e.g. 41 units become 123 px at a scale of 3.
     */
    private float FZ_Scale;
    /**
     * Standard gap in pixels, Config.blank times the scale, used as the margin between cards,
     * chips and card contents.
     */
    private int leftTopSpace;
    //TopMenu
    private TopMenu topMenu;
    //主视图容器
    private MyRelativeLayout parentLayout;
    //在滚动视图上添加内容的视图
    private MyRelativeLayout scrollContentView;
    
    /**
     * checkID is the key of the last handled menu tap, the tag digit followed by the content
     * description, e.g. "02"; it starts as "0", so the first tap never matches it. url is the list
     * endpoint and is set only once a session id exists.
     */
    private String checkID,sessionId,url;
    /**
     * Parameters reused for every list request: TypeId picks the tab, ClassId the category chip
     * and page the page number. Menu taps and scroll paging rewrite it in place.
     */
    private MyJSONObject pars;
    /**
     * menuView is built once and kept. myCouponView holds the cards of the current list and is set
     * to null whenever the tab or chip changes, so the next response builds a fresh one.
     */
    private MyRelativeLayout menuView,myCouponView;
    
    /**
     * Created on the first list response; createMyCouponUI relies on it and on refresh already
     * existing.
     */
    private MyScrollView myScrollView;
    /**
     * Footer label whose tag holds the paging state (0 ready, 1 loading, 2 nothing more) and whose
     * top margin keeps it below the cards, or at least one screen height down.
     */
    private MyTextView refresh;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		inflater = getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int)(Config.blank*FZ_Scale);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(params);
        setContentView(parentLayout);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        
        checkID = "0";
		
		//创建TopMenu
        topMenu = new TopMenu(this,"我的优惠券");
		parentLayout.addView(topMenu);
		
		// Without a stored session id no request is sent, and the screen shows only the top menu,
		// because the menu and list are built from the response.
		sessionId = FileSystems.read(this, "data");
		
		if(sessionId!=null && !sessionId.equals("")){
		    try {
                url = "Member.ashx";
                // First request: action 4 on the unclaimed tab (TypeId 2, the tab first drawn in
                // blue) at page 1, with the session id spliced into the JSON text as it is.
                pars = new MyJSONObject("{action:4,TypeId:2,sessionId:"+sessionId+",page:1}");
                // The reply arrives in complete.onComplete, which builds the menu and the list.
                HttpUtil.post(this, url, pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	
	//创建menuUI
	void createMenuUI(){
	    // Builds the menu on the first list response; later calls only resize it for the current
	    // TypeId. Child order matters: index 0 is the first tab, 1 the underline, 2 the second
	    // tab, 3 the separator and 4 to 9 the chips, and the height rules at the end read child 3
	    // and the last child.
	    if(menuView==null){
	        int width = (int)(75*FZ_Scale);
	        // Thin strip starting leftTopSpace above the TopMenu's bottom edge; the menu is
	        // stacked directly under it.
	        float top1Y = topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace;
            float top1W = DensityUtil.getWidth(this);
            float top1H = 1*FZ_Scale;
            MyRelativeLayout top1 = new MyRelativeLayout(this,0,top1Y,top1W,top1H);
            parentLayout.addView(top1);
            
            
            float menuY = top1.getY()+top1.getLayoutParams().height;
            float menuW = DensityUtil.getWidth(this);
            float menuH = 41*FZ_Scale;
            menuView = new MyRelativeLayout(this,0,menuY,menuW,menuH);
            
            // Splits the width left after two nominal tab widths into quarters: one quarter goes
            // before the first tab and two go between the tabs. At width 1080 and scale 3,
            // (1080-450)/4 = 157.5, so the first tab starts at x 157.5.
            float titleLbX = (DensityUtil.getWidth(this)-width*2)/4;
            float titleLbH = menuView.getLayoutParams().height;
            MyTextView titleLb = new MyTextView(this,titleLbX,0,LayoutParams.WRAP_CONTENT,titleLbH);
            titleLb.setBoldofSize(14);
            titleLb.setTextColor(Color.parseColor("#00a0ea"));
            titleLb.setGravity(Gravity.CENTER);
            // Tag 0 marks a tab for the click handler, and the content description is the TypeId
            // it requests; this unclaimed tab sends 2 and starts selected in blue.
            titleLb.setContentDescription("2");
            titleLb.setTag(0);
            titleLb.setText("未领优惠券");
            titleLb.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb);
            
            // Underline starts under the first tab; a tab tap animates it to the tapped tab's x
            // and width.
            float lineX = titleLb.getX();
            float lineY = menuView.getLayoutParams().height-2*FZ_Scale;
            float lineW = titleLb.getWidth1();
            float lineH = 2*FZ_Scale;
            MyImageView line = new MyImageView(this,lineX,lineY,lineW,lineH);
            line.setBackgroundColor(Color.parseColor("#00a0ea"));
            menuView.addView(line);
            
            // Second tab starts after the first tab's width plus two quarters; with a 225 px first
            // tab in the example above it lands at 157.5+225+315 = 697.5.
            float titleLb1X = titleLb.getX()+titleLb.getWidth1()+(DensityUtil.getWidth(this)-width*2)/4*2;
            float titleLb1Y = titleLb.getY();
            float titleLb1W = titleLb.getWidth1();
            float titleLb1H = titleLb.getLayoutParams().height;
            MyTextView titleLb1 = new MyTextView(this,titleLb1X,titleLb1Y,titleLb1W,titleLb1H);
            titleLb1.setBoldofSize(14);
            titleLb1.setTextColor(Color.parseColor("#333333"));
            titleLb1.setGravity(Gravity.CENTER);
            // TypeId 1, the owned-coupon tab, is the only TypeId for which createMenuUI makes room
            // for the chips.
            titleLb1.setContentDescription("1");
            titleLb1.setTag(0);
            titleLb1.setText("我的优惠券");
            titleLb1.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb1);
            
            float line1Y = titleLb1.getY()+titleLb1.getLayoutParams().height;
            float line1W = DensityUtil.getWidth(this);
            MyRelativeLayout line1 = new MyRelativeLayout(this,0,line1Y,line1W,1);
            line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
            menuView.addView(line1);
            
            // Category chips have tag 1 and send their content description, 1 to 6, as ClassId.
            // They sit three per row, each a third of the width left after four gaps: at width
            // 1080 with a 30 px gap each is (1080-120)/3 = 320 wide, at x 30, 380 and 730.
            float titleLb2X = leftTopSpace;
            float titleLb2Y = line1.getY()+line1.getLayoutParams().height+leftTopSpace;
            float titleLb2W = (DensityUtil.getWidth(this)-leftTopSpace*4)/3;
            float titleLb2H = 30*FZ_Scale;
            // A corner radius of half the height turns each chip into a pill.
            float titleLb2CornerRadius = 15*FZ_Scale;
            MyTextView titleLb2 = new MyTextView(this,titleLb2X,titleLb2Y,titleLb2W,titleLb2H,titleLb2CornerRadius,0,"#eeeeee");
            titleLb2.setBoldofSize(12);
            titleLb2.setTextColor(Color.parseColor("#555555"));
            titleLb2.setGravity(Gravity.CENTER);
            titleLb2.setContentDescription("1");
            titleLb2.setTag(1);
            titleLb2.setText("单课优惠券");
            titleLb2.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb2);
            
            float titleLb3X = titleLb2.getX()+titleLb2.getLayoutParams().width+leftTopSpace;
            float titleLb3Y = titleLb2.getY();
            float titleLb3W = titleLb2.getLayoutParams().width;
            float titleLb3H = titleLb2.getLayoutParams().height;
            float titleLb3CornerRadius = titleLb2.getLayoutParams().height/2;
            MyTextView titleLb3 = new MyTextView(this,titleLb3X,titleLb3Y,titleLb3W,titleLb3H,titleLb3CornerRadius,0,"#eeeeee");
            titleLb3.setBoldofSize(12);
            titleLb3.setTextColor(Color.parseColor("#333333"));
            titleLb3.setGravity(Gravity.CENTER);
            titleLb3.setContentDescription("2");
            titleLb3.setTag(1);
            titleLb3.setText("套餐课优惠券");
            titleLb3.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb3);
            
            float titleLb4X = titleLb3.getX()+titleLb3.getLayoutParams().width+leftTopSpace;
            float titleLb4Y = titleLb3.getY();
            float titleLb4W = titleLb3.getLayoutParams().width;
            float titleLb4H = titleLb3.getLayoutParams().height;
            float titleLb4CornerRadius = titleLb3.getLayoutParams().height/2;
            MyTextView titleLb4 = new MyTextView(this,titleLb4X,titleLb4Y,titleLb4W,titleLb4H,titleLb4CornerRadius,0,"#eeeeee");
            titleLb4.setBoldofSize(12);
            titleLb4.setTextColor(Color.parseColor("#333333"));
            titleLb4.setGravity(Gravity.CENTER);
            titleLb4.setContentDescription("3");
            titleLb4.setTag(1);
            titleLb4.setText("直播课优惠券");
            titleLb4.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb4);
            
            // Second row restarts at the left margin, one gap below the first row.
            float titleLb5X = leftTopSpace;
            float titleLb5Y = titleLb4.getY()+titleLb4.getLayoutParams().height+leftTopSpace;
            float titleLb5W = titleLb4.getLayoutParams().width;
            float titleLb5H = titleLb4.getLayoutParams().height;
            float titleLb5CornerRadius = titleLb4.getLayoutParams().height/2;
            MyTextView titleLb5 = new MyTextView(this,titleLb5X,titleLb5Y,titleLb5W,titleLb5H,titleLb5CornerRadius,0,"#eeeeee");
            titleLb5.setBoldofSize(12);
            titleLb5.setTextColor(Color.parseColor("#333333"));
            titleLb5.setGravity(Gravity.CENTER);
            titleLb5.setContentDescription("4");
            titleLb5.setTag(1);
            titleLb5.setText("新会员优惠券");
            titleLb5.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb5);
            
            float titleLb6X = titleLb5.getX()+titleLb5.getLayoutParams().width+leftTopSpace;
            float titleLb6Y = titleLb5.getY();
            float titleLb6W = titleLb5.getLayoutParams().width;
            float titleLb6H = titleLb5.getLayoutParams().height;
            float titleLb6CornerRadius = titleLb5.getLayoutParams().height/2;
            MyTextView titleLb6 = new MyTextView(this,titleLb6X,titleLb6Y,titleLb6W,titleLb6H,titleLb6CornerRadius,0,"#eeeeee");
            titleLb6.setBoldofSize(12);
            titleLb6.setTextColor(Color.parseColor("#333333"));
            titleLb6.setGravity(Gravity.CENTER);
            titleLb6.setContentDescription("5");
            titleLb6.setTag(1);
            titleLb6.setText("微信绑定赠送劵");
            titleLb6.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb6);
            
            float titleLb7X = titleLb6.getX()+titleLb6.getLayoutParams().width+leftTopSpace;
            float titleLb7Y = titleLb6.getY();
            float titleLb7W = titleLb6.getLayoutParams().width;
            float titleLb7H = titleLb6.getLayoutParams().height;
            float titleLb7CornerRadius = titleLb6.getLayoutParams().height/2;
            MyTextView titleLb7 = new MyTextView(this,titleLb7X,titleLb7Y,titleLb7W,titleLb7H,titleLb7CornerRadius,0,"#eeeeee");
            titleLb7.setBoldofSize(12);
            titleLb7.setTextColor(Color.parseColor("#333333"));
            titleLb7.setGravity(Gravity.CENTER);
            titleLb7.setContentDescription("6");
            titleLb7.setTag(1);
            titleLb7.setText("节日活动优惠券");
            titleLb7.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb7);
            
            parentLayout.addView(menuView);
	    }
	    
	    // Sets the menu height to end at the separator, so the chips lie below it; this runs again
	    // on every list response because the tab may have changed.
	    menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, menuView.getChildAt(3).getY()+menuView.getChildAt(3).getLayoutParams().height);
	    
	    // On the owned tab the height grows to the bottom of the last chip plus a gap, which
	    // brings both chip rows inside the menu; complete then places the scroll view below that
	    // new bottom.
	    if(pars.getString1("TypeId").equals("1")){
	        menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, menuView.getChildAt(menuView.getChildCount()-1).getY()+menuView.getChildAt(menuView.getChildCount()-1).getLayoutParams().height+leftTopSpace);
        }
	}
	
	//创建页面UI,传入后台信息
	void createMyCouponUI(MyJSONObject data){
	    // Builds or extends the card list from one list response; a response with no keys does
	    // nothing. Cards are appended below whatever myCouponView already holds, which is how
	    // later pages stack under earlier ones.
	    if(data.length()>0){
	        JSONArray array = null;
            try {
                // If DataList is missing, the exception is printed, array stays null and the
                // instanceof check skips the rest.
                array = data.getJSONArray("DataList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            if(array instanceof JSONArray){
                int imgW = (int)(100*FZ_Scale);
                // 16:9 thumbnail; at scale 3 it is 300 by 168 px, the integer division dropping
                // the fraction.
                int imgH = imgW*9/16;
                
                JSONArray dataArray = array;
                
                // Only the first page after a reset creates the container; paging keeps the
                // existing one. Its height starts as one card slot per entry, or a full screen
                // when there are none, which leaves room for the empty-state artwork, and it is
                // corrected after each card.
                if(myCouponView==null){
                    float couponViewY = myCouponView==null?0:myCouponView.getY()+myCouponView.getLayoutParams().height;
                    float couponViewW = DensityUtil.getWidth(this);
                    float couponViewH = dataArray.length()>0?dataArray.length()*(leftTopSpace*2+imgH+1*FZ_Scale):DensityUtil.getHeight(this);
                    myCouponView = new MyRelativeLayout(this,0,couponViewY,couponViewW,couponViewH);
                    // This grey is also the colour of the ticket notches, so they look cut out of
                    // the card.
                    myCouponView.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    scrollContentView.addView(myCouponView);
                }
                
                //有数据时逐条创建优惠券
                if(dataArray.length()>0){
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject m = null;
                        try {
                            m = dataArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // First card sits one gap below the top, and each later card one gap below
                        // the container's current last child, so a new page continues the same
                        // column.
                        float courseY = myCouponView.getChildCount()==0?leftTopSpace:myCouponView.getChildAt(myCouponView.getChildCount()-1).getY()+myCouponView.getChildAt(myCouponView.getChildCount()-1).getLayoutParams().height+leftTopSpace;
                        float courseW = DensityUtil.getWidth(this)-leftTopSpace*2;
                        float courseH = leftTopSpace*2+imgH+1*FZ_Scale;
                        // Card height is the thumbnail plus a gap above and below plus one scaled
                        // pixel; with a 30 px gap at scale 3 that is 30*2+168+3 = 231 px.
                        MyRelativeLayout couponCellView = new MyRelativeLayout(this,leftTopSpace,courseY,courseW,courseH,leftTopSpace/2,0,"#ffffff");
                        myCouponView.addView(couponCellView);
                        
                        float bgW = couponCellView.getLayoutParams().width;
                        float bgH = couponCellView.getLayoutParams().height;
                        MyRelativeLayout bgView = new MyRelativeLayout(this,0,0,bgW,bgH,leftTopSpace/2,0,"#ffffff");
                        couponCellView.addView(bgView);
                        
                        // Two circles in the list background colour, centred on the card's top and
                        // bottom edges 120 scaled units in from the screen's right edge; half of
                        // each hangs outside the card and forms a ticket notch.
                        float topNotchX = DensityUtil.getWidth(this)-120*FZ_Scale;
                        float topNotchY = -7*FZ_Scale;
                        float topNotchW = 14*FZ_Scale;
                        float topNotchH = 14*FZ_Scale;
                        MyRelativeLayout topNotchView = new MyRelativeLayout(this,topNotchX,topNotchY,topNotchW,topNotchH,(int)(7*FZ_Scale),0,"#e0e0e0");
                        bgView.addView(topNotchView);
                        
                        float bottomNotchX = topNotchView.getX();
                        float bottomNotchY = couponCellView.getLayoutParams().height-topNotchView.getLayoutParams().width/2;
                        float bottomNotchW = topNotchView.getLayoutParams().width;
                        float bottomNotchH = topNotchView.getLayoutParams().height;
                        MyRelativeLayout bottomNotchView = new MyRelativeLayout(this,bottomNotchX,bottomNotchY,bottomNotchW,bottomNotchH,topNotchView.getLayoutParams().width/2,0,"#e0e0e0");
                        bgView.addView(bottomNotchView);
                        
                        // Dashed divider runs between the notches: centred on their x, starting
                        // one notch height below the card's top and ending one notch height above
                        // its bottom.
                        float verticalX = bottomNotchView.getX()+bottomNotchView.getLayoutParams().height/2;
                        float verticalY = bottomNotchView.getLayoutParams().height;
                        float verticalW = 1*FZ_Scale;
                        float verticalH = bgView.getLayoutParams().height-bottomNotchView.getLayoutParams().height*2;
                        MyRelativeLayout verticalLineView = new MyRelativeLayout(this,verticalX,verticalY,verticalW,verticalH);
                        bgView.addView(verticalLineView);
                        
                        ImaginaryLineView vertical_line = new ImaginaryLineView(this);
                        int verticalLineW = verticalLineView.getLayoutParams().width;
                        int verticalLineH = verticalLineView.getLayoutParams().height;
                        vertical_line.setLayoutParams(new ActionBar.LayoutParams(verticalLineW, verticalLineH));
                        vertical_line.setLineAttribute(0xffc0c0c0, 5, new float []{10,5,5,5});
                        verticalLineView.addView(vertical_line);
                        
                        
                        float imgX = leftTopSpace;
                        float imgY = leftTopSpace;
                        MyImageView img = new MyImageView(this,imgX,imgY,imgW,imgH);
                        try {
                            // Thumbnail is loaded from picurl with its corners rounded by half a
                            // gap.
                            img.setImageURL(m.getString("picurl"), leftTopSpace/2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        couponCellView.addView(img);
                        
                        String amountStr = null,TypeId = null,isuse = null;
                        int expdate = 0,leaveDays = 0;
                        try {
                            amountStr = m.getString("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // TypeId is read from the request, not the entry, so every card in a
                            // response follows the tab it was fetched for.
                            TypeId = pars.getString("TypeId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            isuse = m.getString("isuse");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            expdate = m.getInt("expdate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Unclaimed coupons (TypeId 2) take their days left from
                            // Tool.TimeInterval1 between now and the parsed enddate; owned coupons
                            // take expdate from the entry as their days left.
                            if(TypeId.equals("2")){
                                leaveDays = Tool.TimeInterval1(new Date(), Tool.strToDate(m.getString("enddate")));
                            }else{
                                leaveDays = expdate;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        int imgId = 0;
                        
                        // A used coupon gets the used stamp even if it has also expired; otherwise
                        // zero or fewer days left gives the expired stamp, and imgId 0 means no
                        // stamp.
                        if(isuse!=null && isuse.equals("1")){
                            imgId = R.drawable.yishiyong;
                        }else if(leaveDays<=0){
                            imgId = R.drawable.yiguoqi;
                        }
                        
                        // A stamped card shows only the stamp on the right; a live card gets the
                        // amount, the action button and the minimum-spend line there instead.
                        if(imgId!=0){
                            float courseImgX = couponCellView.getLayoutParams().width-84*FZ_Scale;
                            float courseImgY = leftTopSpace;
                            float courseImgW = 60*FZ_Scale;
                            float courseImgH = 60*FZ_Scale;
                            MyImageView img1 = new MyImageView(this,courseImgX,courseImgY,courseImgW,courseImgH);
                            img1.setBackgroundResource(imgId);
                            couponCellView.addView(img1);
                        }else{
                            // The ¥ sign starts just right of the dashed divider, and the amount
                            // follows it in a larger font, raised by one gap.
                            float symbolRX = verticalLineView.getX()+verticalLineView.getLayoutParams().width;
                            float symbolRY = img.getY()+leftTopSpace/4;
                            MyTextView yuanLb = new MyTextView(this,symbolRX,symbolRY,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                            yuanLb.setBoldofSize(10);
                            yuanLb.setTextColor(Color.parseColor("#00a0ea"));
                            yuanLb.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                            yuanLb.setText("￥");
                            couponCellView.addView(yuanLb);
                            
                            float amountY = yuanLb.getY()-leftTopSpace;
                            float amountW = LayoutParams.WRAP_CONTENT;
                            float amountH = LayoutParams.WRAP_CONTENT;
                            MyTextView amountLb = new MyTextView(this,yuanLb.getX()+yuanLb.getWidth1(),amountY,amountW,amountH);
                            amountLb.setTextSize(20);
                            amountLb.setTextColor(Color.parseColor("#00a0ea"));
                            amountLb.setText(amountStr);
                            couponCellView.addView(amountLb);
                            
                            // Centres the ¥ and amount pair in the strip from the sign's start to
                            // the card's right edge. For a card 1020 wide, with the sign at 700
                            // and 30 wide and the amount 90 wide, the 200 px left over is halved,
                            // so the sign moves to 800 and the amount to 830.
                            yuanLb.setX(yuanLb.getX()+(couponCellView.getLayoutParams().width-yuanLb.getX()-yuanLb.getWidth1()-amountLb.getWidth1())/2);
                            amountLb.setX(yuanLb.getX()+yuanLb.getWidth1());
                            
                            float noWaitH = 20*FZ_Scale;
                            float noWaitX = verticalLineView.getX()+verticalLineView.getLayoutParams().width+leftTopSpace;
                            // Button sits half a gap below the sign and spans from one gap right
                            // of the divider to one gap short of the card's right edge.
                            float noWaitY = yuanLb.getY()+yuanLb.getHeight1()+leftTopSpace/2;
                            float noWaitW = couponCellView.getLayoutParams().width-(verticalLineView.getX()+verticalLineView.getLayoutParams().width+leftTopSpace*2);
                            MyTextView noWaitLb = new MyTextView(this,noWaitX,noWaitY,noWaitW,noWaitH,noWaitH,1,"#00a0ea");
                            noWaitLb.setGravity(Gravity.CENTER);
                            noWaitLb.setBoldofSize(10);
                            noWaitLb.setTextColor(Color.parseColor("#00a0ea"));
                            try {
                                // On the unclaimed tab the button has tag 2 and holds the coupon
                                // id in its content description, which the click handler sends as
                                // DataId in the claim request.
                                noWaitLb.setContentDescription(m.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            noWaitLb.setTag(2);
                            noWaitLb.setText("领券使用");
                            // On the owned tab it becomes tag 3 and holds the entry's typeid,
                            // DataId and Location in the three fields the click handler reads to
                            // choose the screen to open.
                            if(pars.getInt1("TypeId")==1){
                                noWaitLb.setTag(3);
                                noWaitLb.setText("去使用");
                                try {
                                    noWaitLb.accessibilityIdentifier = m.getString("typeid");
                                    noWaitLb.accessibilityValue = m.getString("DataId");
                                    noWaitLb.setContentDescription(m.getString("Location"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            noWaitLb.setOnClickListener(new menuLabelTouchUpInside());
                            couponCellView.addView(noWaitLb);
                            
                            // Minimum-spend line spans the button's width widened by one gap on
                            // each side.
                            float moneyLbX = noWaitLb.getX()-leftTopSpace;
                            float moneyLbY = noWaitLb.getY()+noWaitLb.getLayoutParams().height+leftTopSpace/5;
                            float moneyLbW = noWaitLb.getLayoutParams().width+leftTopSpace*2;
                            float moneyLbH = 20*FZ_Scale;
                            MyTextView moneyLb = new MyTextView(this,moneyLbX,moneyLbY,moneyLbW,moneyLbH);
                            moneyLb.setGravity(Gravity.CENTER);
                            moneyLb.setTextSize(11);
                            moneyLb.setTextColor(Color.parseColor("#999999"));
                            try {
                                moneyLb.setText("满"+m.getString("requirement")+"元使用");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            couponCellView.addView(moneyLb);
                        }
                        
                        
                        String str = null;
                        try {
                            str = m.getString("requirement");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        // Name sits right of the thumbnail, and its width ends 120 scaled units
                        // plus part of a gap short of the screen's right edge, which keeps it left
                        // of the divider.
                        float nameLbX = (float) (img.getX()+img.getLayoutParams().width+leftTopSpace/1.6);
                        float nameLbY = img.getY();
                        float nameLbW = DensityUtil.getWidth(this)-(img.getX()+img.getLayoutParams().width+leftTopSpace+120*FZ_Scale);
                        MyTextView nameLb = new MyTextView(this,nameLbX,nameLbY,nameLbW,LayoutParams.WRAP_CONTENT);
                        nameLb.setBoldofSize(14);
                        nameLb.setTextColor(Color.parseColor("#333333"));
                        
                        try {
                            nameLb.setText(m.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        couponCellView.addView(nameLb);
                        
                        float typeidLbX = nameLb.getX();
                        // Status line starts 20 scaled units above the thumbnail's bottom and,
                        // being 30 units tall, ends 10 units below it.
                        float typeidLbY = img.getY()+img.getLayoutParams().height-20*FZ_Scale;
                        float typeidLbW = DensityUtil.getWidth(this)-(img.getX()+img.getLayoutParams().width+leftTopSpace+100*FZ_Scale);
                        float typeidLbH = 30*FZ_Scale;
                        MyTextView typeidLb = new MyTextView(this,typeidLbX,typeidLbY,typeidLbW,typeidLbH);
                        typeidLb.setTextSize(12);
                        typeidLb.setTextColor(Color.parseColor("#00a0ea"));
                        
                        String str2 = null;
                        
                        if(isuse!=null && isuse.equals("1")){
                            str2 = "已使用";
                        }else if(leaveDays<=0){
                            // The expired count is 1 - leaveDays, so a coupon with 0 days left
                            // reads as expired for 1 day and one with -2 as expired for 3 days.
                            str2 = "已过期"+(0-leaveDays+1)+"天";
                        }else{
                            // Otherwise the text is the number of days left followed by the expiry
                            // wording.
                            str2 = String.valueOf(leaveDays);
                            str2 = new StringBuilder(str2).append("天后过期").toString();
                        }
                        
                        typeidLb.setText(str2);
                        couponCellView.addView(typeidLb);
                        
                        
                        
                        
                        // Grows the container to the bottom of the newest card plus a gap,
                        // replacing the starting height estimate.
                        myCouponView.setLayoutParams(myCouponView.getLayoutParams().width, couponCellView.getY()+couponCellView.getLayoutParams().height+leftTopSpace);
                    }
                    
                    myCouponView.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    // Scroll content height follows the container's bottom, so the scroll range
                    // grows with each page.
                    scrollContentView.setLayoutParams(new FrameLayout.LayoutParams(scrollContentView.getLayoutParams().width, (int)(myCouponView.getY()+myCouponView.getLayoutParams().height)));
                    LayoutParams lp = (LayoutParams)refresh.getLayoutParams();
                    // Footer goes to the list's bottom or one screen height down, whichever is
                    // larger, so it stays out of view while the list is shorter than the screen;
                    // tag 0 makes paging ready again.
                    lp.setMargins(0, (int)(myCouponView.getY()+myCouponView.getLayoutParams().height>DensityUtil.getHeight(this) ? myCouponView.getY()+myCouponView.getLayoutParams().height : DensityUtil.getHeight(this)), 0, 0);
                    // refresh was added to the scroll content before myCouponView, so it is
                    // brought to the front to be drawn above the list.
                    refresh.bringToFront();
                    refresh.setLayoutParams(lp);
                    refresh.setText("加载下一页");
                    refresh.setTag(0);
                    
                    
                    // Installed again after every non-empty page. It calls
                    // removeOnMyScrollBottomListener on its first bottom hit, and the tag check
                    // below adds a second guard. An empty page never installs it again, so paging
                    // stops there.
                    myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener(){
                        @Override
                        public void onMyScrollBottom(MyScrollView scrollView) {
                            // A tab or chip tap may have dropped the list between the listener
                            // being installed and it firing.
                            if (myCouponView == null) {
                                return;
                            }
                            LayoutParams lp = (LayoutParams)refresh.getLayoutParams();
                            lp.setMargins(0, (int)(myCouponView.getY()+myCouponView.getLayoutParams().height>DensityUtil.getHeight(MyCouponActivity.this) ? myCouponView.getY()+myCouponView.getLayoutParams().height : DensityUtil.getHeight(MyCouponActivity.this)), 0, 0);
                            scrollView.removeOnMyScrollBottomListener();
                            
                            // Only the ready state starts a request; tag 1 blocks overlapping
                            // loads until the response sets the tag to 0 or 2.
                            if(refresh.getTag().toString().equals("0")){
                                refresh.setTag(1);
                                refresh.setText("加载中");
                                try {
                                    // page is stored back as a string, e.g. page 1 becomes "2";
                                    // JSONObject.getInt reads such a numeric string back as an int
                                    // on the next increment.
                                    pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
                                    HttpUtil.post(MyCouponActivity.this, url, pars, new complete());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else{
                    
                    // Empty page: on page 1 the list view gets the empty-state picture and two
                    // messages, on later pages nothing is added, and either way the footer
                    // switches to the finished state.
                    String page = null;
                    
                    try {
                        page = pars.getString("page");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    
                    if(page.equals("1")){
                        float emptyImgX = (DensityUtil.getWidth(this)-80*FZ_Scale)/2;
                        float emptyImgY = 40*FZ_Scale;
                        float emptyImgW = 80*FZ_Scale;
                        float emptyImgH = 80*FZ_Scale;
                        MyImageView img = new MyImageView(this,emptyImgX,emptyImgY,emptyImgW,emptyImgH);
                        img.setBackgroundResource(R.drawable.yhq);
                        myCouponView.addView(img);
                        
                        float titleLb0Y = img.getY()+img.getLayoutParams().height+30*FZ_Scale;
                        float titleLb0W = DensityUtil.getWidth(this);
                        float titleLb0H = 30*FZ_Scale;
                        MyTextView titleLb0 = new MyTextView(this,0,titleLb0Y,titleLb0W,titleLb0H);
                        titleLb0.setBoldofSize(20);
                        titleLb0.setTextColor(Color.parseColor("#666666"));
                        titleLb0.setGravity(Gravity.CENTER);
                        titleLb0.setText("很遗憾");
                        myCouponView.addView(titleLb0);
                        
                        float titleLbY = titleLb0.getY()+titleLb0.getLayoutParams().height+25*FZ_Scale;
                        float titleLbW = DensityUtil.getWidth(this);
                        float titleLbH = 30*FZ_Scale;
                        MyTextView titleLb = new MyTextView(this,0,titleLbY,titleLbW,titleLbH);
                        titleLb.setBoldofSize(14);
                        titleLb.setTextColor(Color.parseColor("#999999"));
                        titleLb.setGravity(Gravity.CENTER);
                        titleLb.setText("您暂无可以使用的优惠券");
                        myCouponView.addView(titleLb);
                        
                        
                    }
                    
                    refresh.setTag(2);
                    refresh.setText("数据已全部加载完毕");
                }
            }
	    }
	}
	
	//发送请求的回调函数
	@SuppressLint("InflateParams")
	public class complete implements OnComplete{
        /**
         * Action override for this callback, set only for the claim request, whose action differs
         * from the list action kept in pars.
         */
        private String requestAction;
        
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // Everything below changes views, so the handling is posted to the UI thread.
            MyCouponActivity.this.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                	// A null response is ignored, and the screen stays as it was.
                	if(jsonObject!=null){
                        try {
                            // The branch follows the action of the request that produced this
                            // response, or the action stored in pars when none was given.
                            String action = requestAction!=null?requestAction:pars.getString("action");
                            if(action.equals("4")){//返回优惠券列表
                                // The menu goes first because the scroll view's position below
                                // depends on the menu's height for the current TypeId.
                                createMenuUI();
                                
                                // On the first list response the activity_main layout is inflated
                                // as the scroll container. findViewById can find its content
                                // layout because the inflated view is by then inside the content
                                // view.
                                if(myScrollView==null){
                                    myScrollView = (MyScrollView)inflater.inflate(R.layout.activity_main, null);
                                    parentLayout.addView(myScrollView);
                                    
                                    scrollContentView = (MyRelativeLayout)findViewById(R.id.relativeLayout);
                                    refresh = new MyTextView(MyCouponActivity.this);
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT);
                                    // Footer starts one screen height down, out of view until a
                                    // page lays it out.
                                    lp.setMargins(0,DensityUtil.getHeight(MyCouponActivity.this), 0, 0);
                                    refresh.setGravity(Gravity.CENTER);
                                    refresh.setTextColor(Color.parseColor("#999999"));
                                    refresh.setTextSize(12);
                                    refresh.setLayoutParams(lp);
                                    scrollContentView.addView(refresh);
                                }
                                
                                // Placed again on every list response because switching tabs
                                // changes the menu height; its height is the screen minus the
                                // status bar minus the menu's bottom.
                                myScrollView.setY(menuView.getY()+menuView.getLayoutParams().height);
                                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(DensityUtil.getHeight(MyCouponActivity.this)-DensityUtil.getStatusBarHeight(MyCouponActivity.this)-(menuView.getY()+menuView.getLayoutParams().height)));
                                myScrollView.setLayoutParams(lparams);
                                
                                createMyCouponUI(jsonObject);
                            }else if(action.equals("8")){//领取优惠券后提示结果
                                // The claim result message is shown in an alert, and the list is
                                // not rebuilt.
                                Tool.alert(MyCouponActivity.this, jsonObject.getString1("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                	}
                }
            });
        }
    }
	
	//点击
	class menuLabelTouchUpInside implements OnClickListener{
        /**
         * The tag gives each label's role: 0 tab, 1 category chip, 2 claim button, 3 use button.
         * Every view given this listener is a MyTextView, which the cast relies on.
         */
        @Override
        public void onClick(View v) {
            MyTextView label = (MyTextView)v;
            int tag = Integer.parseInt(label.getTag().toString());
            
            // Use button, where typeid must parse as an integer. A missing, empty or non-positive
            // DataId, or a typeid other than 1, 2, 3 or 6, opens MainActivity at selectedIndex 2.
            // Otherwise typeid picks the course, package, lecture or web page screen, and the web
            // page screen gets Location as its link.
            if(tag==3){
                int typeid = Integer.parseInt(label.accessibilityIdentifier);
                String DataId = label.accessibilityValue; 
                
                Intent intent = new Intent();
                
                if(DataId==null || DataId.contentEquals("") || Integer.parseInt(DataId)<=0){
                    intent.setClass(MyCouponActivity.this, MainActivity.class);
                    intent.putExtra("selectedIndex", 2);
                }else{
                    if(typeid==1){
                        intent.setClass(MyCouponActivity.this, CourseContentActivity.class);
                        intent.putExtra("id", DataId);
                    }else if (typeid==2){
                        intent.setClass(MyCouponActivity.this, PackageContentActivity.class);
                        intent.putExtra("id", DataId);
                    }else if (typeid==3){
                        intent.setClass(MyCouponActivity.this, LectureContentActivity.class);
                        intent.putExtra("id", DataId);
                    }else if (typeid==6){
                        intent.setClass(MyCouponActivity.this, WebBrowserActivity.class);
                        intent.putExtra("name","活动页");
                        intent.putExtra("Mlink",label.getContentDescription()); 
                    }else{
                        intent.setClass(MyCouponActivity.this, MainActivity.class);
                        intent.putExtra("selectedIndex", 2);
                    }
                }
                MyCouponActivity.this.startActivity(intent);
            }else{
                
                // Key is the tag followed by the content description: the unclaimed tab gives
                // "02", chip 3 gives "13" and the claim button of coupon 57 gives "257". A tap
                // whose key equals the last handled one is ignored, so tapping the selected tab or
                // chip again sends nothing until some other label is tapped.
                String aid = new StringBuilder(String.valueOf(label.getTag().toString())).append(label.getContentDescription().toString()).toString();
                
                if(!checkID.equals(aid)){
                    checkID = aid;
                    // From here aid is only the description: a TypeId, a ClassId or a coupon id.
                    aid = label.getContentDescription().toString();
                    // Tabs and chips reset every sibling with the same tag to its plain colour and
                    // mark the tapped label blue.
                    if (tag<2) {
                        ViewGroup vp = (ViewGroup)label.getParent();
                        for (int i = 0; i < vp.getChildCount(); i++) {
                            View view = vp.getChildAt(i);
                            if(view instanceof MyTextView){
                                MyTextView myTextView = (MyTextView)view;
                                if(myTextView.getTag().equals(label.getTag())){
                                    myTextView.setTextColor(Color.parseColor(tag==0?"#333333":"#555555"));
                                    label.setTextColor(Color.parseColor("#00a0ea"));
                                }
                            }
                            // Only tab taps move the underline, the menu's single image view, to
                            // the tapped tab's x and width.
                            if(tag==0 && view instanceof MyImageView){
                                MyImageView myImageView = (MyImageView)view;
                                Tool.animations(myImageView, label.getX(), myImageView.getY(), label.getWidth(), myImageView.getLayoutParams().height, 0, new ValueAnimatorCallBack() {
                                    @Override
                                    public void yOver() {
                                    }
                                    @Override
                                    public void xOver() {
                                    }
                                });
                            }
                        }
                        // The old list is detached and dropped, so the response builds a new
                        // container from the top; the scroll view and footer are kept.
                        if(myCouponView!=null){
                            ((ViewGroup)myCouponView.getParent()).removeView(myCouponView);
                        }
                        myCouponView = null;
                    }
                    
                    if(tag==0){//标题点击事件
                        myCouponView = null;
                        // Switching tabs drops any chip filter, so the new tab's list is
                        // unfiltered.
                        pars.remove("ClassId");
                        pars = MyJSONObject.setJSONObject(pars, "TypeId", aid);
                        pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(1));
                        HttpUtil.post(MyCouponActivity.this, url, pars, new complete());
                    }else if(tag==1){
                        myCouponView = null;
                        // A chip keeps the current TypeId and adds its ClassId as a filter.
                        pars = MyJSONObject.setJSONObject(pars, "ClassId", aid);
                        pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(1));
                        HttpUtil.post(MyCouponActivity.this, url, pars, new complete());
                    }else if(tag==2){
                        // The button is marked and its listener removed before the request, so a
                        // second tap cannot send another claim while the reply is pending.
                        label.setText("已领取");
                        label.setOnClickListener(null);
                        try {
                            // A separate callback with requestAction 8 sends the reply to the
                            // alert branch, because pars still holds the list action 4.
                            complete claimComplete = new complete();
                            claimComplete.requestAction = "8";
                            // Sent to UserInfo.ashx with the coupon id as DataId and the stored
                            // session id.
                            HttpUtil.post(MyCouponActivity.this, "UserInfo.ashx", new MyJSONObject("{action:8,TypeId:1,DataId:"+aid+",sessionId:"+sessionId+"}"), claimComplete);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
