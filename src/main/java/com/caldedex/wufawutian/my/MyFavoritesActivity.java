/*
 * Shows the signed-in user's favorite courses as a paged, scrolling list built in code with
 * absolute positions. onCreate reads the stored session id and, only when it is non-empty, posts a
 * page request. The reply arrives in complete, which builds the scroll area once and then hands
 * the data to createMenuUI and createMyFavoritesUI. The request parameters in pars, the refresh
 * label's tag and the scroll-bottom listener together drive paging: each time the bottom is
 * reached, the page is bumped and posted again. Tapping a row opens its course, and the row's
 * cancel button posts a removal and drops the row locally.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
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

public class MyFavoritesActivity extends Activity {
	private LayoutInflater inflater;
	private MyRelativeLayout parentLayout;
	private String url;
	private MyScrollView myScrollView;
	private MyRelativeLayout scrollContentView,menuView,myFavoritesView;
	private MyTextView countLb,refresh;
	/**
	 * ColumnCount holds the course total as text; it is set from the first reply only and
	 * afterwards changed just by the delete handler's decrement.
	 */
	private String ColumnCount,sessionId;
	private MyJSONObject pars;
	private TopMenu topMenu;
	/**
	 * Static, so shared by every instance; onCreate recomputes both from the current display
	 * before any layout uses them.
	 */
	private static int leftTopSpace;
	private static float  FZ_Scale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
		
		//尺寸比例系数
		FZ_Scale = DensityUtil.getScale(this);
		
		// Standard gap in pixels used for margins and row spacing throughout; for example
		// Config.blank of 10 at scale 2 gives 20.
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new MyRelativeLayout(this);
		parentLayout.setLayoutParams(layoutParams);
		setContentView(parentLayout);
		parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		
		// The session id saved under the name data gates everything below; with none, the screen
		// stays a blank white layout with no title bar and no request.
		sessionId = FileSystems.read(this,"data");
		
		if(sessionId!=null && !sessionId.equals(""))
		{
		    topMenu=new TopMenu(this, "我的收藏");
		    parentLayout.addView(topMenu);//大节点增加标题顶部
		    
		    url = "Member.ashx";
		    try {
				// Page numbering starts at 1; the scroll-bottom handler later rewrites page in
				// this same object, so pars describes the last page asked for.
				pars = new MyJSONObject("{action:1,sessionId:" + sessionId + ",page:1}");
				HttpUtil.post(this, url, pars, new complete());//异步获取服务器数据
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Built once, guarded by countLb, because complete calls this for every reply, including later
	 * pages.
	 */
	void createMenuUI(MyJSONObject data)
	{
		if(countLb==null)
		{
			MyRelativeLayout line1 = new MyRelativeLayout(this,0,0,DensityUtil.getWidth(this),3*FZ_Scale);
			line1.setBackgroundColor(Color.parseColor("#eaeaea"));
			scrollContentView.addView(line1);
			
			// Stacks the 40*scale menu strip directly under the 3*scale divider by adding that
			// divider's y and height.
			menuView=new MyRelativeLayout(this,0,line1.getY()+line1.getLayoutParams().height,DensityUtil.getWidth(this),40 * FZ_Scale);
			menuView.setBackgroundColor(Color.parseColor("#ffffff"));
			
			countLb = new MyTextView(this, 24f*FZ_Scale, 0, DensityUtil.getWidth(this)/2,menuView.getLayoutParams().height);
			countLb.setGravity(Gravity.CENTER_VERTICAL);
			countLb.setBoldofSize(15);
			countLb.setTextColor(Color.parseColor("#666666"));
			menuView.addView(countLb);
			
			MyRelativeLayout line11 = new MyRelativeLayout(this,0,menuView.getY()+menuView.getLayoutParams().height,DensityUtil.getWidth(this),1*FZ_Scale);
			line11.setBackgroundColor(Color.parseColor("#eaeaea"));
			scrollContentView.addView(line11);
			
			scrollContentView.addView(menuView);
		}
		
		// Only the first reply sets the count, so later pages do not overwrite a total that
		// deletions have since decremented.
		if(ColumnCount==null){
			ColumnCount=data.getString1("Count");
			countLb.setText("共 "+ColumnCount+" 门课");
		}
	}
	
	/**
	 * Appends one absolutely positioned row per entry of FavList to a shared container and grows
	 * the container after each row; an empty FavList instead marks the list as finished.
	 */
	void createMyFavoritesUI(MyJSONObject data) {
		if (data.length() > 0) {
			// A reply with no FavList leaves jsonObject null, and the method then does nothing.
			JSONArray jsonObject = null;
			try {
				jsonObject = data.getJSONArray("FavList");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (jsonObject != null) {
				// The container is created on the first page only and placed under the menu strip,
				// so createMenuUI must run before this.
				if (myFavoritesView == null) {
					myFavoritesView = new MyRelativeLayout(this, 0, menuView.getY() + menuView.getLayoutParams().height, DensityUtil.getWidth(this), -2);
					myFavoritesView.setBackgroundColor(Color.parseColor("#eeeeee"));
					scrollContentView.addView(myFavoritesView);
				}
				
				if (jsonObject.length() > 0) {
					MyRelativeLayout rl = null;
					int imageWidth = (int)(100*FZ_Scale);
					// 16:9 thumbnail; for example, scale 2 gives 200 wide and 200*9/16 = 112 high
					// after integer division.
					int imageHeight=imageWidth*9/16;
					//循环输出JSONArray数组
					for (int i = 0; i < jsonObject.length(); i++)
					{
						JSONObject subData = null;
						try {
							subData = jsonObject.getJSONObject(i);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						//每一项排在上一项下方
						rl=new MyRelativeLayout(this, 0, rl==null?myFavoritesView.getLayoutParams().height+leftTopSpace:rl.getY()+rl.getLayoutParams().height+leftTopSpace, DensityUtil.getWidth(this), imageHeight+110*FZ_Scale);
						rl.setBackgroundColor(Color.parseColor("#ffffff"));
						
						MyImageView _MyImageView=new MyImageView(this,leftTopSpace,leftTopSpace,imageWidth,imageHeight);
						try {
							// The course id stored as content description is what
							// courseLabelTouchUpInside reads to open the course.
							_MyImageView.setImageURL(subData.getString("picurl"),(leftTopSpace/2));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							_MyImageView.setContentDescription(subData.getString("courseid"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						_MyImageView.setOnClickListener(new courseLabelTouchUpInside());
						rl.addView(_MyImageView);
						
						// The title sits one gap right of the thumbnail, and its width fills the
						// row minus the thumbnail's right edge and one more gap on the right.
						MyTextView titleLb=new MyTextView(this,_MyImageView.getX()+_MyImageView.getLayoutParams().width+leftTopSpace,_MyImageView.getY()-2*FZ_Scale,rl.getLayoutParams().width-(_MyImageView.getX()+_MyImageView.getLayoutParams().width+leftTopSpace*2),-2);
						titleLb.setBoldofSize(14);
						titleLb.setTextColor(Color.parseColor("#4b4b4b"));
						try {
							titleLb.setContentDescription(subData.getString("courseid"));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						titleLb.setOnClickListener(new courseLabelTouchUpInside());
						try {
							titleLb.setText(subData.getString("name"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						rl.addView(titleLb);
						
						MyTextView titleLb1=new MyTextView(this,titleLb.getX(),titleLb.getY()+titleLb.getHeight2()+leftTopSpace/2,rl.getLayoutParams().width-(_MyImageView.getX()+_MyImageView.getLayoutParams().width+leftTopSpace*2), -2);
						titleLb1.setTextSize(11);
						titleLb1.setTextColor(Color.parseColor("#999999"));
						try {
							titleLb1.setText(subData.getString("teachername")+" "+subData.getString("teacherLawfirm"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							titleLb1.setContentDescription(subData.getString("courseid"));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						titleLb1.setOnClickListener(new courseLabelTouchUpInside());
						rl.addView(titleLb1);
						
						MyTextView titleLb2=new MyTextView(this,titleLb1.getX(),titleLb1.getY()+titleLb1.getHeight2()+leftTopSpace/2-2*FZ_Scale,rl.getLayoutParams().width-(_MyImageView.getX()+_MyImageView.getLayoutParams().width+leftTopSpace*2), 18*FZ_Scale);
						titleLb2.setTextSize(11);
						titleLb2.setTextColor(Color.parseColor("#999999"));
						try {
							titleLb2.setText(subData.getString("Chaptercount")+" 章节"+" / 总"+subData.getString("duration"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							titleLb2.setContentDescription(subData.getString("courseid"));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						titleLb2.setOnClickListener(new courseLabelTouchUpInside());
						rl.addView(titleLb2);
						
						MyRelativeLayout line=new MyRelativeLayout(this, leftTopSpace, titleLb2.getY()+titleLb2.getLayoutParams().height+leftTopSpace, DensityUtil.getWidth(this)-leftTopSpace*2, 1*FZ_Scale);
						line.setBackgroundColor(Color.parseColor("#eeeeee"));
						rl.addView(line);
						
						// The price label carries the course id but gets no click listener.
						MyTextView titleLb3=new MyTextView(this,line.getX(),line.getY()+line.getLayoutParams().height+leftTopSpace/2,titleLb2.getLayoutParams().width, 30*FZ_Scale);
						titleLb3.setTextSize(11);
						titleLb3.setTextColor(Color.parseColor("#9b9b9b"));
						try {
							titleLb3.setText(subData.getString("price"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							titleLb3.setContentDescription(subData.getString("courseid"));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						rl.addView(titleLb3);

						// Right-aligned cancel button placed 80*scale from the row's right edge;
						// unlike the other labels it carries the favorite's Id, which
						// delLabelTouchUpInside sends to the server.
						MyTextView titleLb4=new MyTextView(this,rl.getLayoutParams().width-80*FZ_Scale, line.getY()+line.getLayoutParams().height+leftTopSpace/2,60*FZ_Scale, 25*FZ_Scale,leftTopSpace/2,1,"#00a0ea");
						titleLb4.setTextSize(11);
						titleLb4.setTextColor(Color.parseColor("#00a0ea"));
						try {
							titleLb4.setContentDescription(subData.getString("Id"));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						titleLb4.setGravity(Gravity.CENTER);
						titleLb4.setOnClickListener(new delLabelTouchUpInside());
						titleLb4.setText("取消收藏");
						rl.addView(titleLb4);
						
						// The row's initial height is only an estimate; it is reset to end one gap
						// below the cancel button, and the container is stretched to end one gap
						// below this row.
						rl.setFrame(rl.getX(),rl.getY(),rl.getLayoutParams().width,titleLb4.getY()+titleLb4.getLayoutParams().height+leftTopSpace);
						myFavoritesView.setFrame(myFavoritesView.getX(), myFavoritesView.getY(), myFavoritesView.getLayoutParams().width, rl.getY()+rl.getLayoutParams().height+leftTopSpace);						
						
						myFavoritesView.addView(rl);
					}
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
					// Puts the refresh label under the list, or at the screen height when the list
					// is shorter, so it stays off the first visible screen.
					relativeLayoutParams.setMargins(0, (int) (myFavoritesView.getY() + myFavoritesView.getLayoutParams().height > DensityUtil.getHeight(this) ? myFavoritesView.getY() + myFavoritesView.getLayoutParams().height : DensityUtil.getHeight(this)), 0, 0);
					refresh.bringToFront();
					refresh.setLayoutParams(relativeLayoutParams);
					refresh.setText("加载下一页");
					// Tag 0 means another page may be requested, 1 means a request is in flight,
					// and 2 means no pages remain.
					refresh.setTag(0);
					
					//滚动条滑动到底端时
					myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
						public void onMyScrollBottom(MyScrollView scrollView) {
							RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
							relativeLayoutParams.setMargins(0, (int) (myFavoritesView.getY() + myFavoritesView.getLayoutParams().height > DensityUtil.getHeight(MyFavoritesActivity.this) ? myFavoritesView.getY() + myFavoritesView.getLayoutParams().height : DensityUtil.getHeight(MyFavoritesActivity.this)), 0, 0);
							scrollView.removeOnMyScrollBottomListener();
							if (refresh.getTag().toString().equals("0")) {
								refresh.setTag(1);
								refresh.setText("加载中");
								
								try {
									// Page is incremented in pars, for example from 1 to 2, and
									// the same object is posted so complete sees action 1 again.
									pars = MyJSONObject.setJSONObject(pars,"page",String.valueOf(pars.getInt("page")+1));
									HttpUtil.post(MyFavoritesActivity.this, url, pars, new complete());// 异步获取服务器数据
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				} else {
					// An empty first page with a count of zero or lower shows the empty-state
					// view; an empty later page just ends paging, and no scroll listener is
					// registered again.
					if (pars.getInt1("page") <= 1 && data.getInt1("Count") <= 0) {
						myFavoritesView.addView(new NoContent(this));
					}

					refresh.setTag(2);
					refresh.setText("数据已全部加载完毕");
				}
			}
		}
	}
	
	@SuppressLint("InflateParams")
	public class complete implements HttpUtil.OnComplete {
		/**
		 * Replies arrive off the UI thread, so all view work is posted through runOnUiThread; a
		 * null reply is ignored.
		 */
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (jsonObject != null) {
						// The scroll area is built lazily on the first non-null reply and reused
						// for later pages.
						if (myScrollView == null) {
							myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
							// The height is computed so the scroll view ends at the bottom of the
							// screen, less the status bar.
							myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace + 1*FZ_Scale);
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (DensityUtil.getHeight(MyFavoritesActivity.this) - DensityUtil.getStatusBarHeight(MyFavoritesActivity.this) - myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							parentLayout.addView(myScrollView);
							

							// Looked up after the inflated layout is attached to parentLayout,
							// which is the activity's content view.
							scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
							scrollContentView.setBackgroundColor(Color.parseColor("#f6f6f6"));
							
							refresh=new MyTextView(MyFavoritesActivity.this);
							RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							// Starts one screen height down so it is hidden until
							// createMyFavoritesUI moves it below the rows.
							relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MyFavoritesActivity.this), 0, 0);
							refresh.setGravity(Gravity.CENTER);
							refresh.setTextColor(Color.parseColor("#999999"));
							refresh.setTextSize(12);
							refresh.setLayoutParams(relativeLayoutParams);
							scrollContentView.addView(refresh);
						} 
						try {
							// Dispatch uses the action in pars, the last list request sent, not a
							// field of the reply.
							String action = pars.getString("action");
							if (action.equals("1")) {
								createMenuUI(jsonObject);
								createMyFavoritesUI(jsonObject);
							}else if (action.equals("2")) {
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	//点击课程头像或标题跳到该课程内容
	class courseLabelTouchUpInside implements View.OnClickListener
	{
	    public void onClick(View v)
	    {
	        // The content description holds the course id set in createMyFavoritesUI.
	        String aid = v.getContentDescription().toString();
	        Intent intent = new Intent(MyFavoritesActivity.this,CourseContentActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.putExtra("id", aid);
	        startActivity(intent);
	        // This screen is finished after the course opens, so going back does not return to it.
	        MyFavoritesActivity.this.finish();
	        System.gc();
	    }
	}
	
	//点击删除收藏按钮的操作
	class delLabelTouchUpInside implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// The favorite's Id, not the course id.
			String aid = v.getContentDescription().toString();
			
			try 
			{
				// Removal is posted to the server while the row is removed locally right away,
				// without waiting for the reply.
				HttpUtil.post(MyFavoritesActivity.this, "UserInfo.ashx", new MyJSONObject("{action:2,TypeId:3,sessionId:"+sessionId+",DataID:"+aid+"}"),new complete());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// v1 is the whole row, the button's direct parent; its parent is the favorites
			// container.
			View v1 = (View)v.getParent();
			
			for(int i = 0; i < ((ViewGroup)v1.getParent()).getChildCount(); i ++)
			{
				View v2 = ((ViewGroup)v1.getParent()).getChildAt(i);
				
				// Rows below the removed one shift up by its height plus the gap, closing the hole
				// exactly; for example, a 300-high row with a 20 gap moves later rows up 320.
				if (v2.getY() > v1.getY()) {
					v2.setY(v2.getY() - v1.getLayoutParams().height - leftTopSpace);
				}
			}
			
			((ViewGroup)v1.getParent()).removeView(v1);
			// Keeps the header count in step with the removal.
			ColumnCount=String.valueOf(Integer.parseInt(ColumnCount)-1);
			countLb.setText("共 "+ColumnCount+" 门课");
			Tool.alert(MyFavoritesActivity.this, "取消收藏成功!");
		}
	}
}
