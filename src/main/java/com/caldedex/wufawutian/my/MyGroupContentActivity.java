/*
 * Shows the details of one group-purchase order: onCreate reads the order id from the launching
 * Intent and a session id from local storage, then posts a TypeId 5 request. The complete callback
 * moves to the UI thread and hands the reply to createMyGroupContentUI, which builds the whole
 * page from absolutely positioned custom views inside one container. Each block's position is
 * computed from the one above it, so the blocks must be built in order. The container and the
 * request parameters are fields, so menuLabelTouchUpInside can discard the page and post the
 * request again. Buttons open other screens through courseLabelTouchUpInside, chosen by their
 * integer tag.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.VideoPlayerActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupContentActivity extends Activity {
	
	/**
	 * Screen density scale, static and so shared by every instance; each onCreate recomputes it
	 * before any layout uses it.
	 */
	private static float FZ_Scale;
	/**
	 * Base margin in pixels, Config.blank times FZ_Scale; nearly every gap, radius and separator
	 * height below is derived from it.
	 */
	private static int leftTopSpace;
	
	/**
	 * MyGroupContentView stays null until the first non-empty reply, and is set back to null when
	 * a menu label discards the page.
	 */
	private MyRelativeLayout parentLayout,MyGroupContentView;
	private TopMenu topMenu;
	private String id,sessionId,url;
	/**
	 * Kept after the first post so the callback can check TypeId and a menu click can add page and
	 * Flag to the same object.
	 */
	private MyJSONObject pars;
	
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int) (Config.blank*FZ_Scale);
		id = getIntent().getStringExtra("id");
		RelativeLayout.LayoutParams LP_FP_WC = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(LP_FP_WC);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// The session id is read from the stored "data" file; without it, or without an id extra,
		// nothing is requested and only the white background shows.
		sessionId = FileSystems.read(this, "data");
		
		if((id!=null && !id.equals(""))
				&& (sessionId!=null && !sessionId.equals(""))){
			topMenu = new TopMenu(this, "团报详情");
			parentLayout.addView(topMenu);
			url = "Default.ashx";
			
			try {
				// The body is built by string concatenation, so whatever id and sessionId hold is
				// placed unquoted into the JSON text.
				pars = new MyJSONObject("{TypeId:5,ID:"+id+",sessionId:"+sessionId+"}");
				HttpUtil.post(this, url, pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
		}
	}
	
	/**
	 * Receives the HTTP reply; onComplete may run off the UI thread, so all view work is posted
	 * with runOnUiThread.
	 */
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete{

		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The TypeId check uses the shared pars, so a reply is only rendered while the
					// current parameters still ask for type 5.
					if(jsonObject!=null && pars.getString1("TypeId").equals("5")){
						createMyGroupContentUI(jsonObject);
					}
				}
			});
		}
	}
	
	/**
	 * Builds the page from top to bottom, each view's y taken from the getY plus height of the
	 * view above it plus leftTopSpace. An empty reply adds nothing. The container is created only
	 * if absent, so a second reply adds a second set of views on top of the first.
	 */
	void createMyGroupContentUI(MyJSONObject data){
		
		if(data.length()>0){
			if(MyGroupContentView == null){
				// The container starts just below the top menu, pulled up by one margin and pushed
				// down by one scaled pixel.
				float viewY = topMenu.getY()
						+topMenu.getLayoutParams().height
						-leftTopSpace
						+1*FZ_Scale;
				float viewWidth = DensityUtil.getWidth(this);
				float viewHeight = DensityUtil.getHeight(this);
				MyGroupContentView = new MyRelativeLayout(this, 0, viewY, viewWidth, viewHeight);
				parentLayout.addView(MyGroupContentView);
			}
						
			float LWidth = DensityUtil.getWidth(this);
			float LHeight = 40*FZ_Scale;
			float LX = 0;
			float LY = 0;
			MyRelativeLayout L = new MyRelativeLayout(this, LX, LY, LWidth, LHeight);
			L.setBackgroundColor(Color.parseColor("#00a0ea"));
			MyGroupContentView.addView(L);
			
			// The icon and the 100-scale-wide title after it sit centred as a pair in the
			// 40-scale-tall blue header bar.
			float imageX = (DensityUtil.getWidth(this)-100*FZ_Scale)/2;
			float imageY = leftTopSpace+2*FZ_Scale;
			float imageWidth = 20*FZ_Scale;
			float imageHeight = 20*FZ_Scale;
			MyImageView image = new MyImageView(this, imageX, imageY, imageWidth, imageHeight);
			image.setBackgroundResource(R.drawable.chenggong4);
			L.addView(image);
			
			float titleLX = image.getX()+image.getLayoutParams().width+leftTopSpace;
			float titleLY = L.getY();
			float titleLWidth = 100*FZ_Scale;
			float titleLHeight = 40*FZ_Scale;
			MyTextView titleL = new MyTextView(this, titleLX, titleLY, titleLWidth, titleLHeight);
			titleL.setTextSize(14);
			titleL.setTextColor(Color.parseColor("#ffffff"));
			titleL.setText("拼团成功");
			L.addView(titleL);
			
			int placeholderWidth = (int) (100*FZ_Scale);
			// The course picture keeps a 16:9 shape with integer division; at scale 3 the width is
			// 300 and the height 300*9/16 = 168. The same height later seeds each friend row.
			int placeholderHeight = placeholderWidth*9/16;
			float placeholderX = leftTopSpace;
			float placeholderY = titleL.getY()+titleL.getLayoutParams().height+leftTopSpace;
			MyImageView placeholder = new MyImageView(this, placeholderX, placeholderY, placeholderWidth, placeholderHeight);
			try {
				placeholder.setImageURL(data.getString("Picurl"),leftTopSpace/2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyGroupContentView.addView(placeholder);
			
			float nameLX = (float) (placeholder.getX()+placeholder.getLayoutParams().width+leftTopSpace/1.3);
			float nameLY = placeholder.getY();
			float nameLWidth = (float) (L.getLayoutParams().width - (placeholder.getX()+placeholder.getLayoutParams().width+leftTopSpace/1.3));
			// A size of -2 is passed where the helper view takes its size from its content, so the
			// line below uses the measured getHeight2 rather than layout params.
			float nameLHeight = -2;
			MyTextView nameL = new MyTextView(this, nameLX, nameLY, nameLWidth, nameLHeight);
			nameL.setBoldofSize(14);
			nameL.setTextColor(Color.parseColor("#4b4b4b"));
			try {
				nameL.setText(data.getString("CourseName"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyGroupContentView.addView(nameL);
			
			float timeLX = nameL.getX();
			float timeLY = nameL.getY()+nameL.getHeight2()+leftTopSpace/2;
			float timeLWidth = L.getLayoutParams().width - (placeholder.getX()+placeholder.getLayoutParams().width+12*FZ_Scale);
			float timeLHeight = -2;
			MyTextView timeL = new MyTextView(this, timeLX, timeLY, timeLWidth, timeLHeight);
			timeL.setTextSize(14);
			timeL.setTextColor(Color.parseColor("#888888"));
			try {
				timeL.setText("时长:"+data.getString("Duration"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyGroupContentView.addView(timeL);
			
			float timeL2X = timeL.getX();
			float timeL2Y = timeL.getY()+timeL.getHeight1()+leftTopSpace/2;
			float timeL2Width = L.getLayoutParams().width - (placeholder.getX()+placeholder.getLayoutParams().width+12*FZ_Scale);
			float timeL2Height = -2;
			MyTextView timeL2 = new MyTextView(this, timeL2X, timeL2Y, timeL2Width, timeL2Height);
			timeL2.setTextSize(14);
			timeL2.setTextColor(Color.parseColor("#888888"));
			try {
				timeL2.setText("开团时间:"+data.getString("StartDate"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyGroupContentView.addView(timeL2);
			
			// The separator goes below whichever is lower, the picture or the start-date text, so
			// a long name cannot overlap it. For example, a picture bottom of 200 and a text
			// bottom of 230 give 230 + leftTopSpace.
			float nextBlockY = placeholder.getY()+placeholder.getLayoutParams().height>timeL2.getY()+timeL2.getHeight1()?
					placeholder.getY()+placeholder.getLayoutParams().height+leftTopSpace
					:timeL2.getY()+timeL2.getHeight1()+leftTopSpace;
			float lineLWidth = DensityUtil.getWidth(this);
			float lineLHeight = 1*FZ_Scale;
			MyRelativeLayout lineL = new MyRelativeLayout(this, 0, nextBlockY, lineLWidth, lineLHeight);
			lineL.setBackgroundColor(Color.parseColor("#eeeeee"));
			MyGroupContentView.addView(lineL);
			
			float actionBtnX = (DensityUtil.getWidth(this)-120*FZ_Scale)/2;
			float actionBtnY = lineL.getY()+lineL.getLayoutParams().height+leftTopSpace;
			float actionBtnWidth = 100*FZ_Scale;
			float actionBtnHeight = 30*FZ_Scale;
			MyTextView actionBtn = new MyTextView(this, actionBtnX, actionBtnY, actionBtnWidth, actionBtnHeight, leftTopSpace/2, 0, "#00a0ea");
			actionBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			actionBtn.setTextSize(14);
			actionBtn.setTextColor(Color.parseColor("#ffffff"));
			actionBtn.setText(data.getString1("CourseButTxt"));
			MyGroupContentView.addView(actionBtn);
			int CourseType = data.getInt1("CourseType");
			int CourseState = data.getInt1("CourseState");
			// tag: 1 = lecture page, 2 = my courses, 3/4 = video player
			actionBtn.setTag(CourseType==2?2:(CourseState==3?3:1));
			try {
				actionBtn.setContentDescription(data.getString("CourseId"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			actionBtn.setOnClickListener(new courseLabelTouchUpInside());
			
			// Only non-type-2 courses in state 2 get a second, pink study button placed right of
			// the first at the same y. It is tagged 4.
			if(CourseType<2){
				if(CourseState==2){
					actionBtnX = actionBtn.getX()+actionBtn.getLayoutParams().width+leftTopSpace;
					actionBtnY = actionBtn.getY();
					actionBtnWidth = actionBtn.getLayoutParams().width;
					actionBtnHeight = actionBtn.getLayoutParams().height;
					// actionBtn is reassigned here, so nextBlockY2 below measures from this
					// button; because it shares the first button's y and height, the result is the
					// same either way.
					actionBtn = new MyTextView(this, actionBtnX, actionBtnY, actionBtnWidth, actionBtnHeight, leftTopSpace/2, 0, "#ff5872");
					actionBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					actionBtn.setTextSize(14);
					actionBtn.setTextColor(Color.parseColor("#ffffff"));
					actionBtn.setText(data.getString1("CourseStudyTxt"));
					MyGroupContentView.addView(actionBtn);
					actionBtn.setTag(4);
					try {
						actionBtn.setContentDescription(data.getString("CourseId"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					actionBtn.setOnClickListener(new courseLabelTouchUpInside());
				}
			}
			
			float nextBlockY2 = actionBtn.getY()+actionBtn.getLayoutParams().height+leftTopSpace;
			float lineL2Width = DensityUtil.getWidth(this);
			// This separator is a full margin thick, unlike the one-pixel lines, and marks off the
			// friends section.
			float lineL2Height = leftTopSpace;
			MyRelativeLayout lineL2 = new MyRelativeLayout(this, 0, nextBlockY2, lineL2Width, lineL2Height);
			lineL2.setBackgroundColor(Color.parseColor("#eeeeee"));
			MyGroupContentView.addView(lineL2);
			
			float nextBlockLX = leftTopSpace;
			float nextBlockLY = lineL2.getY()+lineL2.getLayoutParams().height+leftTopSpace;
			float nextBlockLWidth = DensityUtil.getWidth(this);
			float nextBlockLHeight = 38*FZ_Scale;
			MyTextView nextBlockL = new MyTextView(this, nextBlockLX, nextBlockLY, nextBlockLWidth, nextBlockLHeight);
			nextBlockL.setBoldofSize(14);
			nextBlockL.setTextColor(Color.parseColor("#333333"));
			nextBlockL.setText("我的拼团好友");
			MyGroupContentView.addView(nextBlockL);
			
			float lineL3Y = nextBlockL.getY()+nextBlockL.getLayoutParams().height+leftTopSpace;
			float lineL3Width = DensityUtil.getWidth(this);
			float lineL3Height = 1;
			MyRelativeLayout lineL3 = new MyRelativeLayout(this, 0, lineL3Y, lineL3Width, lineL3Height);
			lineL3.setBackgroundColor(Color.parseColor("#eeeeee"));
			MyGroupContentView.addView(lineL3);
			
			JSONArray jsonArray = null;
			try {
				jsonArray = data.getJSONArray("DataList");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			// A missing DataList leaves jsonArray null and the loop body never runs; each entry
			// becomes one friend row.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject dataObj = null;
				try {
					dataObj = jsonArray.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Despite its name, LaX is the row's y: it is the bottom of the container's last
				// child plus a margin. The zero-child branch cannot occur here, because header
				// views were already added.
				float LaX = MyGroupContentView.getChildCount()==0?leftTopSpace:MyGroupContentView.getChildAt(MyGroupContentView.getChildCount()-1).getY()
                		+MyGroupContentView.getChildAt(MyGroupContentView.getChildCount()-1).getLayoutParams().height
                        +leftTopSpace;
                float LaWidth = DensityUtil.getWidth(this);
                // The initial row height is only a starting value; setFrame below resizes the row
                // to end at its divider.
                float LaHeight = placeholderHeight;
                MyRelativeLayout La = new MyRelativeLayout(this, 0, LaX, LaWidth, LaHeight);
                
                float placeholderXX = leftTopSpace;
                float placeholderYY = leftTopSpace;
                float placeholderWidthh = 40*FZ_Scale;
                float placeholderHeightt = 40*FZ_Scale;
                MyImageView placeholderr = new MyImageView(this, placeholderXX, placeholderYY, placeholderWidthh, placeholderHeightt);
    			try {
    				placeholderr.setImageURL(dataObj.getString("Photo"),true);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			La.addView(placeholderr);
    			
    			float userNameX = placeholderr.getX()+placeholderr.getLayoutParams().width+leftTopSpace;
    			float userNameY = placeholderr.getY();
    			float userNameWidth = -2;
    			float userNameHeight = -2;
    			MyTextView userName = new MyTextView(this, userNameX, userNameY, userNameWidth, userNameHeight);
    			userName.setBoldofSize(14);
    			userName.setTextColor(Color.parseColor("#4b4b4b"));
    			try {
    				userName.setText(dataObj.getString("Name"));
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    			}
    			La.addView(userName);
    			
    			try {
    				// An IsFlag of 0 marks the group leader. A bordered "团长" badge is placed right
    				// of the name, and its width is widened by one margin after the text is
    				// measured.
    				if(dataObj.getInt("IsFlag")==0){
    					userNameX = userName.getX()+userName.getWidth1()+leftTopSpace;
    	    			userNameY = userName.getY();
    	    			float userNameRadius = (float) (leftTopSpace/2);
    	        		userName = new MyTextView(this, userNameX, userNameY, userNameWidth, userNameHeight, userNameRadius, 1, "#009fe9");
    	        		userName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	        		userName.setTextSize(12);
    	        		userName.setTextColor(Color.parseColor("#009fe9"));
    	        		userName.setText("团长");
    	        		userName.setLayoutParams(userName.getWidth1()+leftTopSpace, userName.getHeight1());
    	        		La.addView(userName);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			
    			float timeX = placeholderr.getX()+placeholderr.getLayoutParams().width+leftTopSpace;
    			// userName may now be the badge; it shares the name's y, so the time text sits
    			// under the name either way.
    			float timeY = userName.getY()+userName.getHeight1();
    			float timeWidth = La.getLayoutParams().width - (placeholderr.getX()+placeholderr.getLayoutParams().width+12*FZ_Scale);
    			float timeHeight = 30*FZ_Scale;
    			MyTextView time = new MyTextView(this, timeX, timeY, timeWidth, timeHeight);
    			time.setTextSize(14);
    			time.setTextColor(Color.parseColor("#888888"));
    			try {
    				time.setText("开团时间:"+dataObj.getString("Adddate"));
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    			}
    			La.addView(time);
    			
    			float lineLaX = leftTopSpace;
    			float lineLaY = placeholderr.getY()+placeholderr.getLayoutParams().height+leftTopSpace;
    			float lineLaWidth = DensityUtil.getWidth(this)-leftTopSpace*2;
    			float lineLaHeight = 1*FZ_Scale;
    			MyTextView lineLa = new MyTextView(this, lineLaX, lineLaY, lineLaWidth, lineLaHeight);
    			lineLa.setBackgroundColor(Color.parseColor("#eeeeee"));
    			La.addView(lineLa);
    			
    			// The row is resized to end at its divider, then the container is stretched to
    			// that row's bottom plus a margin. This runs before the row is added, so the next
    			// row's position uses the updated height.
    			La.setFrame(La.getX(), La.getY(), La.getLayoutParams().width, lineLa.getY()+lineLa.getLayoutParams().height);
    			MyGroupContentView.setFrame(MyGroupContentView.getX(), MyGroupContentView.getY(), MyGroupContentView.getLayoutParams().width, La.getY()+La.getLayoutParams().height+leftTopSpace);
    			MyGroupContentView.addView(La);
			}
		}
	}	
	
	/**
	 * Routes a button click by its Integer tag, compared with equals against autoboxed ints. Tag 2
	 * opens MyCoursesActivity with type 2 and no id; tags 1 and 3 and any other value pass the
	 * content-description course id to their target.
	 */
	class courseLabelTouchUpInside implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(view.getTag().equals(1)){
				Intent intent = new Intent(MyGroupContentActivity.this,LectureContentActivity.class);
				intent.putExtra("id", view.getContentDescription().toString());
				startActivity(intent);
			}else if(view.getTag().equals(2)){
				Intent intent = new Intent(MyGroupContentActivity.this,MyCoursesActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}else if(view.getTag().equals(3)){
				Intent intent = new Intent(MyGroupContentActivity.this,VideoPlayerActivity.class);
				intent.putExtra("id", view.getContentDescription().toString());
				startActivity(intent);
			}else{
				Intent intent = new Intent(MyGroupContentActivity.this,VideoPlayerActivity.class);
				intent.putExtra("id", view.getContentDescription().toString());
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Handles a tab-like label: it greys every MyTextView sibling, highlights the clicked one,
	 * throws away the current page and posts the request again.
	 */
	class menuLabelTouchUpInside implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			MyTextView label = (MyTextView) view;
			for (int i = 0; i < ((ViewGroup)label.getParent()).getChildCount(); i++) {
				if(((ViewGroup)label.getParent()).getChildAt(i) instanceof MyTextView){
					MyTextView titleL = (MyTextView) ((ViewGroup)label.getParent()).getChildAt(i);
					titleL.setTextColor(Color.parseColor("#888888"));
				}
			}
			label.setTextColor(Color.parseColor("#00a0ea"));
			
			((ViewGroup)MyGroupContentView.getParent()).removeView(MyGroupContentView);
			// Nulling the container makes the next createMyGroupContentUI create a fresh one
			// rather than append to the removed view.
			MyGroupContentView = null;
			
			// The parent's child at index 3 is assumed to be the underline bar; it is moved to the
			// clicked label's x and width.
			MyRelativeLayout line = (MyRelativeLayout) ((ViewGroup)label.getParent()).getChildAt(3);
			line.setFrame(label.getX(), line.getY(), label.getLayoutParams().width, line.getLayoutParams().height);
			
			try {
				// page is reset to 1 and Flag is taken from the label's content description; these
				// keys stay in pars for any later post.
				pars.put("page", "1");
				pars.put("Flag", label.getContentDescription().toString());
				HttpUtil.post(MyGroupContentActivity.this, url, pars, new complete());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
