/*
 * Runs a keyword course search and shows the results as a list that loads more pages as you
 * scroll. onCreate reads the "keyWord" extra and posts the first request. Each reply goes through
 * complete, which on the first non-null reply builds the header (search field, cancel label, count
 * label, sort menu), the scroll view and the paging label, then hands the data to
 * createSearchResultUI to append one block of rows. pars is the request body that every later
 * request reuses: doSearch and the sort menu reset its page to 1 and clear the list, and scrolling
 * to the bottom raises the page by one. The refresh label's tag decides whether another page may
 * be requested.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity {
	/**
	 * parentLayout is the content view, and the header and the scroll view are its children.
	 * scrollContentView is looked up only after the scroll view has been inflated and added.
	 */
	private RelativeLayout parentLayout,scrollContentView,topMenu;
	/**
	 * searchResultView is the block of rows from the most recent page. A null value means nothing
	 * has been shown since the last reset, which sets the count text and the y position of the
	 * next block.
	 */
	private MyRelativeLayout searchResultView,keywordView;
	/**
	 * Stays null until the first non-null reply, so complete uses it as its first-load flag.
	 */
	private MyScrollView myScrollView;
	/**
	 * Multiplier that every hard-coded size in this activity passes through to become pixels.
	 */
	private float FZ_Scale;
	private int leftTopSpace;
	/**
	 * key is the storage key for saved keywords and url is the endpoint for every request. keyWord
	 * is the keyword passed in and is used for highlighting matches.
	 */
	private String key,keyWord,url;
	private MyJSONObject pars;
	/**
	 * Paging label. Tag 0 means a next page may be requested, 1 means a request is in flight, and
	 * 2 means no more data.
	 */
	private MyTextView refresh;
	/**
	 * Builds only an empty root and sends the first search. All visible UI waits for the reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace=(int) (Config.blank*FZ_Scale);
		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new RelativeLayout(SearchResultActivity.this);
		parentLayout.setLayoutParams(lp);
		setContentView(parentLayout);
		
		key="SearchKeyword";url="DataList.ashx";
		keyWord=getIntent().getStringExtra("keyWord");
		// A missing extra becomes "", so the JSON below stays valid and title highlighting is
		// skipped.
		if(keyWord==null)keyWord="";
		try {
			// JSONObject.quote escapes the keyword, so quotes or backslashes typed by the user
			// cannot break the JSON literal.
			pars=new MyJSONObject("{TypeId:5,Keywords:"+JSONObject.quote(keyWord)+",page:1,OrderKey:1}");
			HttpUtil.post(SearchResultActivity.this, url, pars, new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handler for the cancel label, which closes the activity.
	 */
	class canceLabelTouchUpInside implements OnClickListener{
		public void onClick(View v){
			finish();
		}
	}
	/**
	 * Builds the header at (x, y) across the full screen width. The starting height h is replaced
	 * at the end by the bottom of the last divider. Children are added in a fixed order: box 0,
	 * text field 1, search button 2, cancel 3, count label 4, divider 5, menu 6, divider 7.
	 * createSearchResultUI relies on index 4.
	 */
	void createKeywordView(int x,int y){
		float w=DensityUtil.getWidth(this);
		float h=30*FZ_Scale+leftTopSpace*2+2*FZ_Scale;
		keywordView=new MyRelativeLayout(this, x, y, w, h);
		keywordView.setBackgroundColor(Color.parseColor("#ffffff"));
		MyRelativeLayout _MyRelativeLayout;
		MyTextView _countLb;
		MyRelativeLayout _lineBackground;
		MyRelativeLayout menuView;
		{//输入框
			float cx=leftTopSpace;
			float cy=leftTopSpace*3/2;
			// Leaves 45 scaled units plus the margins for the cancel label on the right.
			float cw=DensityUtil.getWidth(this)-45* FZ_Scale-leftTopSpace*2;
			float ch=30*FZ_Scale;
			_MyRelativeLayout=new MyRelativeLayout(this,cx,cy,cw,ch);
			_MyRelativeLayout.setBackgroundResource(R.drawable.radius2);
			keywordView.addView(_MyRelativeLayout);
			{
				int placeholderColor=Color.parseColor("#d0d0d0");
				float _x=leftTopSpace;
				// The text field is a sibling laid over the rounded box, not a child of it. It
				// sits 2 units higher and 4 units taller so its text is centred on the box.
				float _y=_MyRelativeLayout.getY()-2*FZ_Scale;
				float _w=_MyRelativeLayout.getLayoutParams().width-leftTopSpace*4;
				float _h=_MyRelativeLayout.getLayoutParams().height+4*FZ_Scale;
				final MyEditText keywordTextField=new MyEditText(this, _x, _y, _w, _h);
				keywordTextField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				// The keyboard's search action runs the same doSearch as the button. Returning
				// true consumes the action.
				keywordTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		               @Override  
		               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		                      if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
		                    	  doSearch(v.getText().toString());
		                          return true;  
		                       }  
		                      return false;  
		               }  
		           });
				keywordTextField.setPlaceholder("搜索您感兴趣的课程/讲师", placeholderColor);
				keywordTextField.setTextColor(Color.parseColor("#454545"));
				keywordTextField.setBoldofSize(14);
				// searchBtClick finds the field with findViewWithTag(1) on keywordView. The "默认"
				// sort label also has tag 1 but sits deeper in the tree under menuView, so this
				// earlier child is the one found.
				keywordTextField.setTag(1);
				keywordTextField.setContentDescription("keyword");
				keywordView.addView(keywordTextField);
				keywordTextField.setText(keyWord);
				{//搜索按钮
					// The search icon overlaps the right end of the text field, 4 units in from
					// its edge, and is centred on it vertically.
					float _x1=keywordTextField.getX()+keywordTextField.getLayoutParams().width-4*FZ_Scale;
					float _y1=keywordTextField.getY()+(keywordTextField.getLayoutParams().height-30*FZ_Scale)/2;
					float _w1=30*FZ_Scale;
					float _h1=30*FZ_Scale;
					MyImageView searchBt=new MyImageView(this, _x1, _y1, _w1, _h1);
					searchBt.setBackgroundResource(R.drawable.jiansuo);
					searchBt.setOnClickListener(new searchBtClick());
					keywordView.addView(searchBt);
				}
			}
			{//取消按钮
				// The cancel label starts where the input box ends and fills the space reserved
				// for it in cw.
				float _x=_MyRelativeLayout.getX()+_MyRelativeLayout.getLayoutParams().width;
				float _y=_MyRelativeLayout.getY();
				float _w=45* FZ_Scale+leftTopSpace;
				float _h=_MyRelativeLayout.getLayoutParams().height;
				MyTextView _titleLb=new MyTextView(this, _x, _y, _w, _h);
				_titleLb.setTextSize(14);
				_titleLb.setTextColor(Color.parseColor("#8c8c8c"));
				_titleLb.setGravity(Gravity.CENTER);
				_titleLb.setOnClickListener(new canceLabelTouchUpInside());
				_titleLb.setText("取消");
				_titleLb.getPaint().setUnderlineText(true);
				keywordView.addView(_titleLb);
			}
		}
		{//总共搜索到###个记录
			float _x=_MyRelativeLayout.getX();
			// The count label sits below the input box. Its text is set later by
			// createSearchResultUI.
			float _y=_MyRelativeLayout.getY()+_MyRelativeLayout.getLayoutParams().height+leftTopSpace;
			float _w=300* FZ_Scale;
			float _h=15* FZ_Scale;
			_countLb=new MyTextView(this, _x, _y, _w, _h);
			_countLb.setTextSize(11);
			_countLb.setTextColor(Color.parseColor("#999999"));
			keywordView.addView(_countLb);
		}
		{//分割线
			float _y=_countLb.getY()+_countLb.getLayoutParams().height+leftTopSpace;
			float _w=DensityUtil.getWidth(this);
			float _h=1*FZ_Scale;
			_lineBackground=new MyRelativeLayout(this, 0, _y, _w, _h);
			_lineBackground.setBackgroundColor(Color.parseColor("#deddde"));
			keywordView.addView(_lineBackground);
		}
		{//分类
			// The sort menu row sits half a margin below the first divider.
			float cy=_lineBackground.getY()+_lineBackground.getLayoutParams().height+leftTopSpace/2;
			float cw=DensityUtil.getWidth(this);
			float ch=30*FZ_Scale;
			menuView=new MyRelativeLayout(this,0,cy,cw,ch);
			keywordView.addView(menuView);
			{
				//默认排序
				float _x=_MyRelativeLayout.getX();
				float _y=leftTopSpace;
				// A size of -2 matches the platform's WRAP_CONTENT value, and -1 used elsewhere
				// matches MATCH_PARENT.
				MyTextView _titleLb=new MyTextView(this, _x, _y, -2, -2);
				_titleLb.setBoldofSize(14);
				_titleLb.setTextColor(Color.parseColor("#00a0ea"));
				_titleLb.setText("默认");
				// Tags 1 to 4 are sent as OrderKey when a label is tapped. Label 1 starts
				// highlighted, matching OrderKey 1 in the first request.
				_titleLb.setTag(1);
				_titleLb.setOnClickListener(new menuLabelTouchUpInside());
				menuView.addView(_titleLb);
				//价格排序
				int _w=(int) ((DensityUtil.getWidth(this)-_titleLb.getWidth1()*4)/5);
				_titleLb.setFrame(_w-20* FZ_Scale,_titleLb.getY(),_titleLb.getWidth1(),_titleLb.getHeight1());
				_x=_titleLb.getX()+_titleLb.getLayoutParams().width+_w;
				_y=_titleLb.getY();
				_titleLb=new MyTextView(this, _x, _y, -2, -2);
				_titleLb.setBoldofSize(14);
				_titleLb.setTextColor(Color.parseColor("#333333"));
				_titleLb.setText("价格");
				_titleLb.setTag(2);
				_titleLb.setOnClickListener(new menuLabelTouchUpInside());
				menuView.addView(_titleLb);
				//价格排序图
				MyImageView img;
				{
					float __x=_titleLb.getX();
					float __y=_titleLb.getY()+2*FZ_Scale;
					float __w=15* FZ_Scale;
					float __h=15* FZ_Scale;
					// The arrow sits right of the price label and is menuView child 2, the index
					// menuLabelTouchUpInside reads. Its content description "2" records the
					// current direction, and its tag 2 makes a tap on it act like a tap on the
					// price label.
					img=new MyImageView(this, __x+_titleLb.getWidth1(), __y, __w, __h);
					img.setColorFilter(Color.parseColor("#666666"));
					img.setImageResource(R.drawable.daoxu);
					menuView.addView(img);
					img.setContentDescription("2");
					img.setTag(2);
					img.setOnClickListener(new menuLabelTouchUpInside());
				}				
				//时长排序
				_x=img.getX()+img.getLayoutParams().width+_w;
				_y=_titleLb.getY();
				_titleLb=new MyTextView(this, _x, _y, -2, -2);
				_titleLb.setBoldofSize(14);
				_titleLb.setTextColor(Color.parseColor("#333333"));
				_titleLb.setText("时长");
				menuView.addView(_titleLb);
				_titleLb.setTag(3);
				_titleLb.setOnClickListener(new menuLabelTouchUpInside());
				//最新排序
				_x=_titleLb.getX()+_titleLb.getWidth1()+_w;
				_y=_titleLb.getY();
				_titleLb=new MyTextView(this, _x, _y, -2, -2);
				_titleLb.setBoldofSize(14);
				_titleLb.setTextColor(Color.parseColor("#333333"));
				_titleLb.setText("最新");
				menuView.addView(_titleLb);
				_titleLb.setTag(4);
				_titleLb.setOnClickListener(new menuLabelTouchUpInside());
			}
		}
		{//分割线
			float _y=menuView.getY()+menuView.getLayoutParams().height+leftTopSpace;
			float _w=DensityUtil.getWidth(this);
			float _h=1*FZ_Scale;
			_lineBackground=new MyRelativeLayout(this, 0, _y, _w, _h);
			_lineBackground.setBackgroundColor(Color.parseColor("#deddde"));
			keywordView.addView(_lineBackground);
			//调整高度
			keywordView.setFrame(keywordView.getX(), keywordView.getY(), keywordView.getLayoutParams().width, _lineBackground.getY()+_lineBackground.getLayoutParams().height);
		}
		parentLayout.addView(keywordView);
	}
	/**
	 * 搜索结果
	 */
	void createSearchResultUI(MyJSONObject data){
		// A missing or non-array SearchList is swallowed here and left null, so the branch below
		// treats it as empty.
		JSONArray searchList=null;
		try {
			searchList=data.getJSONArray("SearchList");
		} catch (JSONException e) {
		}
		// An empty or missing SearchList marks the end of the data. State 2 stops further paging,
		// and existing results are left as they are. The count label is reset only when a new
		// search or sort has no results at all.
		if(searchList==null||searchList.length()<=0)//没有任何数据
		{
			if(searchResultView==null)((MyTextView) keywordView.getChildAt(4)).setText("共有 0 条记录");
			refresh.setTag(2);
            refresh.setText("数据已全部加载完毕");
			return;
		}
		//更新搜索状态(有多少条记录)
		{
			MyTextView _titleLb=(MyTextView) keywordView.getChildAt(4);
			// The total from "Count" is written on every page.
			_titleLb.setText("共有 "+data.getString1("Count")+" 条记录");
		}
		{
			float cx=0;
			// Each page becomes its own block, stacked under the previous one, and the first block
			// starts at y 0.
			float cy=searchResultView==null?0:searchResultView.getY()+searchResultView.getHeight();
			float cw=-1;
			float ch=-2;
			searchResultView=new MyRelativeLayout(this, cx, cy, cw, ch);
			scrollContentView.addView(searchResultView);
			MyRelativeLayout rl=null;
			// Thumbnails are 200/750 of the screen width at 16:9. For example, on a 750-wide
			// screen the width is 200 and the height is 200·9/16 = 112 with integer division.
			int imageW=DensityUtil.getWidth(this)*200/750;
			int imageH=imageW*9/16;
			for(int i=0;i<searchList.length();i++)
			{
				JSONObject item=null;
				try {
					item=searchList.getJSONObject(i);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyTextView titleLb;
				{//容器
					float _x=0;
					// Rows are stacked inside the block by the previous row's frame.
					float _y=rl==null?0:rl.getY()+rl.getLayoutParams().height;
					float _w=DensityUtil.getWidth(this);
					// A first guess at the row height, which the divider step replaces.
					float _h=imageH+40*FZ_Scale+1*FZ_Scale;
					rl=new MyRelativeLayout(this, _x, _y, _w, _h);
					rl.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				{//图片
					float _x=(float) (leftTopSpace/1.2);
					float _y=leftTopSpace;
					float _w=imageW;
					float _h=imageH;
					MyImageView _MyImageView=new MyImageView(this, _x, _y, _w, _h);
					try {
						_MyImageView.setImageURL(item.getString("picurl"),leftTopSpace/2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// The course id is kept in the content description.
						// courseLabelTouchUpInside reads it back from the image, the title and the
						// row.
						_MyImageView.setContentDescription(item.getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					_MyImageView.setOnClickListener(new courseLabelTouchUpInside());
					rl.addView(_MyImageView);
					{//类型
						float __x=_MyImageView.getX()+_MyImageView.getLayoutParams().width+12*FZ_Scale;
						float __y=_MyImageView.getY();
						float __w=36* FZ_Scale;
						float __h=14* FZ_Scale;
						MyTextView typeLb=new MyTextView(this, __x, __y,__w,__h,leftTopSpace/2,1,"#00a0ea");
						typeLb.setGravity(Gravity.CENTER);
						typeLb.setTextSize(10);
						typeLb.setTextColor(Color.parseColor("#00a0ea"));
						try {
							// typeid "0" shows 微课, and any other value shows 专题课.
							typeLb.setText(item.getString("typeid").equals("0")?"微课":"专题课");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						rl.addView(typeLb);
					}
					{//课程名称
						String name="";
						try {
							// The leading spaces push the title's first line past the type badge,
							// which is placed at the same x.
							name="            "+item.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						float __x=_MyImageView.getX()+_MyImageView.getLayoutParams().width+12*FZ_Scale;
						float __y=_MyImageView.getY()-2*FZ_Scale;
						float __w=rl.getLayoutParams().width-(_MyImageView.getX()+_MyImageView.getLayoutParams().width+12*FZ_Scale*2);
						titleLb=new MyTextView(this, __x, __y, __w, -2);
						titleLb.setBoldofSize(14);
						titleLb.setTextColor(Color.parseColor("#4b4b4b"));
						try {
							titleLb.setContentDescription(item.getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						titleLb.setOnClickListener(new courseLabelTouchUpInside());
						titleLb.setText(name);
						// Only the first match is coloured. Offsets are taken in the padded
						// string, so with twelve spaces a keyword at position 1 of the name starts
						// at 13.
						if(keyWord!=null&&!keyWord.isEmpty()&&name!=null&&!name.isEmpty()&&name.indexOf(keyWord)>=0){
							SpannableString spannableString=new SpannableString(name);
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
									name.indexOf(keyWord), name.indexOf(keyWord)+keyWord.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							titleLb.setText(spannableString);
						}
						rl.addView(titleLb);
					}
					{//讲师和律所
						float __x=titleLb.getX();
						float __y=titleLb.getY()+titleLb.getHeight2()+leftTopSpace/2;
						float __w=titleLb.getLayoutParams().width;
						float __h=15* FZ_Scale;
						titleLb=new MyTextView(this, __x, __y, __w, __h);
						titleLb.setTextSize(12);
						titleLb.setTextColor(Color.parseColor("#a8a8a8"));
						try {
							titleLb.setText(item.getString("teachername")+" "+item.getString("lawfirm"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						rl.addView(titleLb);
					}
					{//总时长
						float __x=titleLb.getX();
						float __y=titleLb.getY()+titleLb.getLayoutParams().height+leftTopSpace/4;
						float __w=titleLb.getLayoutParams().width;
						float __h=17* FZ_Scale;
						titleLb=new MyTextView(this, __x, __y, __w, __h);
						titleLb.setTextSize(12);
						titleLb.setTextColor(Color.parseColor("#a8a8a8"));
						try {
							titleLb.setText("总时长:"+Tool.secondToMinute(item.getString("duration")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						rl.addView(titleLb);
					}
					{//团，惠，价格
						int GroupPrice=0;
						try {
							GroupPrice=item.getInt("GroupPrice");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int yprice=0;
						try {
							yprice=item.getInt("yprice");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int price=0;
						try {
							price=item.getInt("price");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int originalprice=0;//原价
						try {
							originalprice=item.getInt("originalprice");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The shown price is GroupPrice if above 0, else yprice if above 0, else
						// price. For example, GroupPrice 0, yprice 99 and price 199 give a 惠 badge
						// and ￥99.
						if(GroupPrice>0)
						{
							price=GroupPrice;
						}else if(yprice>0){
							price=yprice;
						}
						if(GroupPrice>0||yprice>0)
						{
							//团/惠
							float __x=titleLb.getX();
							float __y=titleLb.getY()+titleLb.getLayoutParams().height+4*FZ_Scale;
							float __w=14* FZ_Scale;
							float __h=14* FZ_Scale;
							// titleLb is swapped to the badge so the price can be placed right of
							// it.
							MyTextView _titleLabel=new MyTextView(this, __x, __y, __w, __h,leftTopSpace/2,0,"#e8a400");
							_titleLabel.setGravity(Gravity.CENTER);
							_titleLabel.setTextSize(10);
							_titleLabel.setTextColor(Color.parseColor("#ffffff"));
							_titleLabel.setText(GroupPrice>0?"团":"惠");
							rl.addView(_titleLabel);
							titleLb=_titleLabel;
						}
						{//价格
							// With a badge, the price goes right of it and 2 units higher. Without
							// one, it goes on a new line under the duration.
							float __x=GroupPrice>0||yprice>0?titleLb.getX()+titleLb.getLayoutParams().width+2*FZ_Scale:titleLb.getX();
							float __y=GroupPrice>0||yprice>0?titleLb.getY()-2*FZ_Scale:titleLb.getY()+titleLb.getLayoutParams().height+2*FZ_Scale;
							titleLb=new MyTextView(this, __x, __y, -2, -2);
							titleLb.setBoldofSize(14);
							titleLb.setTextColor(Color.parseColor("#ff385a"));
							titleLb.setText("￥"+price);
							rl.addView(titleLb);
						}
						{//原价
							float __x=titleLb.getX()+titleLb.getWidth1()+6*FZ_Scale;
							float __y=titleLb.getY();
							titleLb=new MyTextView(this, __x, __y, -2, -2);
							titleLb.setTextSize(14);
							titleLb.setTextColor(Color.parseColor("#999999"));
							titleLb.setText("￥"+originalprice);
							rl.addView(titleLb);
							// The original price is drawn struck through, next to the price
							// actually charged.
							titleLb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
					{//课程状态
						int CourseState=0;
						try {
							CourseState=item.getInt("CourseState");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// State 3 shows no badge. Any other state shows CourseStateTxt,
						// right-aligned on the price row.
						if(CourseState!=3)
						{
							float __x=titleLb.getX()+titleLb.getLayoutParams().width+4*FZ_Scale;
							float __y=titleLb.getY();
							float __w=-2;
							float __h=-2;
							MyTextView _titleLabel=new MyTextView(this, __x, __y, __w, __h,leftTopSpace/2,0,"#00a0ea");
							_titleLabel.setGravity(Gravity.CENTER);
							_titleLabel.setTextSize(10);
							_titleLabel.setTextColor(Color.parseColor("#ffffff"));
							try {
								_titleLabel.setText(item.getString("CourseStateTxt"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							rl.addView(_titleLabel);
							//右对齐
							__x=DensityUtil.getWidth(this)-leftTopSpace*2-_titleLabel.getWidth1();
							__w=_titleLabel.getWidth1()+leftTopSpace;
							__h=_titleLabel.getHeight1()+leftTopSpace/2;
							_titleLabel.setFrame(__x, _titleLabel.getY(), __w, __h);
						}
					}
				}
				{//底部分隔符
					float _x=leftTopSpace;
					// titleLb still points at the original-price label, because the state badge
					// never replaces it, so the divider follows the price row.
					float _y=titleLb.getY()+titleLb.getHeight2()+leftTopSpace-2*FZ_Scale;
					float _w=DensityUtil.getWidth(this)-leftTopSpace*2;
					float _h=(float) (1* FZ_Scale/1.5);
					MyRelativeLayout line=new MyRelativeLayout(this, _x, _y, _w, _h);
					line.setBackgroundColor(Color.parseColor("#e6e6e6"));
					rl.addView(line);
					try {
						rl.setContentDescription(item.getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					rl.setOnClickListener(new courseLabelTouchUpInside());
					//反向调整容器高度
					rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, line.getY()+line.getLayoutParams().height);
				}
				searchResultView.addView(rl);
				//调整容器高度
				searchResultView.setFrame(searchResultView.getX(), searchResultView.getY(), searchResultView.getLayoutParams().width,rl.getY()+rl.getLayoutParams().height);
			}
			//恢复加载标记
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
            // The label's top margin is the larger of the content bottom and the screen height.
            // This keeps it below all rows, and off-screen when there are few rows.
            ll.setMargins(0, (int) (searchResultView.getY()+searchResultView.getLayoutParams().height > DensityUtil.getHeight(this)?searchResultView.getY()+searchResultView.getLayoutParams().height:DensityUtil.getHeight(this)), 0, 0);
            refresh.bringToFront();
            refresh.setLayoutParams(ll);
            refresh.setText("加载下一页");
            // Tag 0 re-enables paging now that this page is shown.
            refresh.setTag(0);
            // A new bottom listener is set for each page and removes itself on its first call, so
            // one bottom hit yields at most one request.
            myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
				@Override
				public void onMyScrollBottom(MyScrollView myScrollView) {
					if(searchResultView==null){
						return;
					}
					{//恢复位置
						RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
			            ll.setMargins(0, (int) (searchResultView.getY()+searchResultView.getLayoutParams().height > DensityUtil.getHeight(SearchResultActivity.this)?searchResultView.getY()+searchResultView.getLayoutParams().height:DensityUtil.getHeight(SearchResultActivity.this)), 0, 0);
					}
					myScrollView.removeOnMyScrollBottomListener();
					if(refresh.getTag().toString().equals("0")){
						refresh.setTag(1);
						refresh.setText("加载中");
						try {
							// The page is stored back as a string, for example 1 becomes "2". The
							// other keys keep the current keyword and sort.
							pars=MyJSONObject.setJSONObject(pars, "page", pars.getInt("page")+1+"");
							HttpUtil.post(SearchResultActivity.this, url, pars, new complete());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 按关键字重新搜索
	 */
   void doSearch(String thisSearchKey) {
	   {//存储搜索关键字
		   // Saved keywords form one comma-joined string. contains is a substring test, so a
		   // keyword that appears inside one already saved is not added again.
		   String allKey=FileSystems.read(this, key);
		   if(!allKey.contains(thisSearchKey))FileSystems.write(this, key, allKey+","+thisSearchKey);
	   }
		{//恢复UI状态
			// Views are removed from the end so indices stay valid. The paging label is kept
			// because it is reused.
			for (int i = scrollContentView.getChildCount()-1; i >= 0; i--) {
		        View v = scrollContentView.getChildAt(i);
		        if(v==refresh)continue;
		        scrollContentView.removeViewAt(i);
		    }
			// Clearing this makes the next reply start a fresh block at y 0 and report 0 when
			// empty.
			searchResultView=null;
		}
		//搜索最新关键字
		pars=MyJSONObject.setJSONObject(pars, "page", "1");
		pars=MyJSONObject.setJSONObject(pars, "Keywords", thisSearchKey);
		HttpUtil.post(SearchResultActivity.this, url, pars, new complete());
    }
	/**
	 * 搜索事件
	 *
	 */
   class searchBtClick implements OnClickListener{
	   public void onClick(View v){
		   // The button's parent is keywordView, and tag 1 resolves to the text field.
		   MyEditText textField=(MyEditText)((View)v.getParent()).findViewWithTag(1);
		   textField.requestFocus();
		   doSearch(textField.getText().toString());
	   }
   }
	/**
	 * Reply handler for every search request. View work is posted with runOnUiThread, and a null
	 * reply is ignored, so a failed first request leaves the screen empty.
	 */
	@SuppressLint("InflateParams")
	public class complete implements OnComplete {
		@Override
		public void onComplete(final MyJSONObject jsonObject) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (jsonObject != null) {
						// First reply only: builds the header, then the scroll view below it.
						if(myScrollView==null){//第1次加载
							parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
							createKeywordView(0, 0);
							myScrollView = (MyScrollView) getLayoutInflater().inflate(R.layout.activity_main,null);
							myScrollView.setY(keywordView.getY()+keywordView.getLayoutParams().height);
							// The scroll height is the screen height minus the status bar and the
							// header bottom.
							ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,(int) (DensityUtil.getHeight(SearchResultActivity.this)-DensityUtil.getStatusBarHeight(SearchResultActivity.this)-myScrollView.getY()));
							myScrollView.setLayoutParams(lparams);
							// Tool.setMyImageView is re-run on every layout pass and every scroll
							// change of the scroll view.
							myScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
								public void onGlobalLayout() {
									Tool.setMyImageView(SearchResultActivity.this, (MyScrollView)scrollContentView.getParent());
								}
							});
							myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
								public void onMyScrollChange(MyScrollView myScrollView, int l, int t, int oldl, int oldt) {
									Tool.setMyImageView(SearchResultActivity.this, (MyScrollView)scrollContentView.getParent());
								}
							});
							parentLayout.addView(myScrollView);
							// Available only after the inflated layout has been added to the
							// window's content.
							scrollContentView = (RelativeLayout) findViewById(R.id.relativeLayout);
							{//进入刷新设置
								refresh = new MyTextView(SearchResultActivity.this);
								LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						        // Starts one screen-height down, out of view until
						        // createSearchResultUI places it.
						        lp.setMargins(0, DensityUtil.getHeight(SearchResultActivity.this), 0, 0);
						        refresh.setGravity(Gravity.CENTER);
						        refresh.setTextColor(Color.parseColor("#999999"));
						        refresh.setTextSize(12);
						        refresh.setLayoutParams(lp);
						        scrollContentView.addView(refresh);
							}
							{
								try {
									// A second request with TypeId 15 and the stored session. Its
									// reply goes to complete1.
									HttpUtil.post(SearchResultActivity.this, url, new MyJSONObject("{TypeId:15,Id:1,Keywords:"+JSONObject.quote(keyWord)+",sessionId:"+JSONObject.quote(FileSystems.read(SearchResultActivity.this, "data"))+",Platform:3}"), new complete1());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Registered once, on the first reply.
							Tool.setActivityArray(SearchResultActivity.this);
						}
						//搜索结果
						if(pars.getInt1("TypeId")==5)createSearchResultUI(jsonObject);
					}
				}
			});
		}
	}
	/**
	 * Receives the TypeId 15 reply and does nothing with it.
	 */
	public class complete1 implements OnComplete {
		@Override
		public void onComplete(final MyJSONObject myJSONObject) {
		}
	}
	/**
	 * Opens the course page with the id stored in the tapped view's content description.
	 */
	class courseLabelTouchUpInside implements OnClickListener{
		public void onClick(View v){
			Intent intent = new Intent(SearchResultActivity.this, CourseContentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id",v.getContentDescription().toString());
			startActivity(intent);
			System.gc();
		}
	}
	/**
	 * Sort menu handler. It highlights the tapped label, clears the list, sets OrderKey to the
	 * tapped tag, and requests page 1.
	 */
	class menuLabelTouchUpInside implements OnClickListener{
		public void onClick(View v){
			ViewGroup vg=(ViewGroup) v.getParent();
			for(int i=0;i<vg.getChildCount();i++)
			{
				View _v=vg.getChildAt(i);
				if(_v instanceof MyTextView)
				{
					MyTextView titleLb=(MyTextView)_v;
					if(v.equals(titleLb)){
						titleLb.setTextColor(Color.parseColor("#00a0ea"));
					}else{
						titleLb.setTextColor(Color.parseColor("#333333"));
					}
				}
			}
			{//恢复UI状态
				// Same reset as doSearch: everything except the paging label is removed, and the
				// next block starts at y 0.
				for (int i = scrollContentView.getChildCount()-1; i >= 0; i--) {
			        View view = scrollContentView.getChildAt(i);
			        if(view==refresh)continue;
			        scrollContentView.removeViewAt(i);
			    }
				searchResultView=null;
			}
			pars=MyJSONObject.setJSONObject(pars, "page", "1");
			pars=MyJSONObject.setJSONObject(pars, "OrderKey", v.getTag().toString());
			MyImageView img=(MyImageView) ((ViewGroup) v.getParent()).getChildAt(2);
			// Tags are Integer objects, so equals(1) matches the value set by setTag(1).
			if(v.getTag().equals(1))
			{
				img.setColorFilter(Color.parseColor("#666666"));
				img.setImageResource(R.drawable.daoxu);
			}else if(v.getTag().equals(2)){
				// Each price tap flips the direction between "2" (daoxu) and "1" (shunxu),
				// starting at "2", so the first tap sends "1". The value is sent as "up" and stays
				// in pars for later requests.
				img.setColorFilter(0);
				if(img.getContentDescription().equals("1"))
				{
					img.setContentDescription("2");
					img.setImageResource(R.drawable.daoxu);
				}else{
					img.setContentDescription("1");
					img.setImageResource(R.drawable.shunxu);
				}
				pars=MyJSONObject.setJSONObject(pars, "up", img.getContentDescription().toString());
			}
			HttpUtil.post(SearchResultActivity.this,url, pars,new complete());
			//回到顶部
			myScrollView.post(new Runnable() {
	            @Override
	            public void run() {
	            	myScrollView.scrollTo(0, 0);
	            	myScrollView.smoothScrollTo(0, 0);
	            }
	        });
		}
	}
}
