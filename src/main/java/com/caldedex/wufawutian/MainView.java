/*
 * Builds a scrolling home page: a search bar on top, then a scroll area that is filled once the
 * server answers a home-page request. The constructor posts the session id and app version to
 * "Default.ashx". complete receives the JSON reply and, on the UI thread, stacks a banner pager,
 * an eight-cell category grid and five titled sections built by FZ_CoursesView, FZ_LectureCellView
 * and FZ_TeacherView, each placed at the Y where the block before it ends. It may then lay an
 * activity-image overlay and an update dialog over the page. Navigation goes out through
 * MainViewCallBack.showView or by starting activities directly. The static FZ_Scale and
 * leftTopSpace are shared by all the builders and must be set before the static builders run.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.caldedex.wufawutian.tool.image.ImageViewPager;
import com.caldedex.wufawutian.view.TopSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MainView extends MyRelativeLayout {
	 /**
	  * Density scale from DensityUtil.getScale. It is written by the constructor and by
	  * FZ_CoursesView; being static, every MainView instance and every FZ_CoursesView call
	  * overwrites the same value.
	  */
	 private static float FZ_Scale=0;
	 /**
	  * Base spacing unit in pixels, Config.blank times FZ_Scale, used for margins, gaps and corner
	  * sizes throughout.
	  */
	 private static int   leftTopSpace=0;
	private MyScrollView myScrollView;
	/**
	 * Receiver for navigation requests; when null, category taps and the section-header taps that
	 * go through it do nothing.
	 */
	MainViewCallBack mainViewCallBack=null;
	/**
	 * Sole child of myScrollView. Every home-page block is added here and positioned by its own Y
	 * and layout height rather than by layout rules.
	 */
	private RelativeLayout scrollContentView;
	 
	public MainView(Context context,MainViewCallBack mainViewCallBack) {
		super(context);
		this.mainViewCallBack=mainViewCallBack;
		// The statics are set before any child is built because the builders below read them.
		FZ_Scale = DensityUtil.getScale(getContext());
		leftTopSpace=(int) (Config.blank * FZ_Scale);
		
		// Id 10 is referenced by the BELOW rule on the scroll view; changing one without the other
		// detaches the scroll area from the search bar.
		TopSearch top_search=new TopSearch(context);
		top_search.setId(10);
		addView(top_search);
		
		myScrollView = new MyScrollView(context);
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.addRule(RelativeLayout.BELOW, 10);
		addView(myScrollView,ll);
		
		scrollContentView = new RelativeLayout(context);
		LayoutParams lll=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		myScrollView.addView(scrollContentView, lll);
		// Tool.setMyImageView is called with the scroll view on every scroll change, and once more
		// in complete after the page is built.
		myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
			@Override
			public void onMyScrollChange(MyScrollView v, int l, int t, int oldl, int oldt) {
				 Tool.setMyImageView(getContext(),myScrollView);
			}
		});
		
		// The installed version name goes into the request as v; the reply's VersionUp field
		// decides whether the update dialog appears.
		PackageManager packageManager = getContext().getPackageManager();  
		PackageInfo packInfo=null;
		try {
			packInfo = packageManager.getPackageInfo(getContext().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	    String app_Version  = packInfo.versionName;
		try {
			// The body is a JSON literal built by concatenation: TypeId 1, sessionId read from the
			// file "data", v the version name, and VerTypeId 1. The reply goes to a new complete
			// instance. A JSONException while building the body is only printed, and no request is
			// sent.
			HttpUtil.post(getContext(),"Default.ashx",new MyJSONObject("{TypeId:1,sessionId:\""+FileSystems.read(getContext(), "data")+"\",v:\""+app_Version+"\",VerTypeId:1}"), new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the home-page reply. A null reply is ignored, leaving only the search bar and an
	 * empty scroll area. Otherwise all view work is posted to the UI thread through a cast to
	 * Activity, so the hosting context must be an Activity.
	 */
	public class complete implements HttpUtil.OnComplete{
		@Override
		public void onComplete(final MyJSONObject jsonObject) { 
			if(jsonObject!=null){
				((Activity) MainView.this.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyJSONObject jo=jsonObject;
					    Tool.setActivityArray(getContext());
						// Section header titles in page order. The header click handler in
						// FZ_homePageSectionView compares against these same texts, so both places
						// must change together.
						String[] sectionTitelArray=new String[]{"线上直播","好课特惠","微课专区","专题课专区","老师推荐区"};
						// Four parallel arrays: entry i of each gives the title, id, icon text and
						// icon color of category cell i, so all four need the same length. The id
						// is passed to showView on tap.
						String[] categoryTitelArray=new String[]{"法律英语","公司法务","金融资本","公司律师","财税筹划","涉外业务","家事业务","律师技能"};
						String[] categoryTitelIDArray=new String[]{"1","2","38","39","41","42","133","43"};
						String[] categoryImgArray=new String[]{"英","务","金","司","税","外","家","技"};
						String[] categoryBgcolorArray=new String[]{"#68dcf5","#d69183","#f2e018","#d0aafd","#e9a268","#9fabc4","#68b8f5","#a0d469"};
						try {
							// Each banner item becomes a one-entry map from its picurl to the
							// whole item as JSON text; ImageViewPager.initView takes this list.
							JSONArray ja=jo.getJSONArray("ADataList");
							List<Map<String,String>> topImgList=new ArrayList<Map<String,String>>();
							for(int i=0;i<ja.length();i++){
								JSONObject jo1=ja.getJSONObject(i);
								Map<String,String> parmas =new HashMap<String,String>();
							    parmas.put(jo1.getString("picurl"),jo1.toString());
							    topImgList.add(parmas);
							}
							ViewGroup.LayoutParams params;
							// The banner spans the screen minus one leftTopSpace on each side, at
							// a 750:323 aspect. Example: screen width 1080 and leftTopSpace 20
							// give width 1040 and height 1040*323/750 = 447.
							int width=DensityUtil.getWidth(getContext())-leftTopSpace*2;
							int height=(width*323/750);
							RelativeLayout topImgView=new RelativeLayout(getContext());
							topImgView.setX(leftTopSpace);
							// Each block's layout height is its own Y plus its content height, so
							// the next block can use that height as its Y. The banner has no Y
							// set, so getY() adds 0 here.
							params=new LayoutParams(width, (int) (height+topImgView.getY()));
							topImgView.setLayoutParams(params);
							scrollContentView.addView(topImgView);
							
							ImageViewPager cycleViewPager = new ImageViewPager();
							cycleViewPager.initView(getContext(),topImgView,topImgList,width,height);
							
							 // Category cells are a quarter of the screen wide and square; a width
							 // of 1080 gives 270 by 270.
							 width=DensityUtil.getWidth(getContext())/4;
							 height=width;
							RelativeLayout categoryView=new RelativeLayout(getContext());
							// The grid begins 1.5 leftTopSpace below the banner's bottom. Its
							// height is again its Y plus two rows of cells.
							categoryView.setY(leftTopSpace*3/2+topImgView.getLayoutParams().height);
							params=new LayoutParams(DensityUtil.getWidth(getContext()),(int) (height*2+categoryView.getY()));
							categoryView.setLayoutParams(params);
							scrollContentView.addView(categoryView);
							
							int x=0;
							int y=0;
							// Four cells per row over two rows. Indexes 0 to 3 go on row 0 at x =
							// i*width, and 4 to 7 go on row 1 at x = (i-4)*width. With width 270,
							// index 5 lands at x 270, y 270. Entries past index 7 would fall onto
							// row 1 again.
							for(int i=0;i<categoryTitelArray.length;i++){
								x=i*width;
								y=0;
								if(i>3){
									x=(i-4)*width;
									y=height;
								}
								String bgColor=categoryBgcolorArray[i];
								String title=categoryTitelArray[i];
								String id=categoryTitelIDArray[i];
								String subTitle=categoryImgArray[i];
								RelativeLayout cell=FZ_homePageCategory(x, y, width, height,bgColor,title,subTitle,id);
								categoryView.addView(cell);
							}
							
							// From here each section header takes the previous block's layout
							// height as its Y, and each content block takes its header's height.
							// The chain holds only while every builder keeps the Y-plus-content
							// height convention.
							LinearLayout sectionView=FZ_homePageSectionView((int) categoryView.getLayoutParams().height, R.drawable.zhibo, sectionTitelArray[0]);
							sectionView.setBackgroundColor(Color.parseColor("#eeeeee"));
							scrollContentView.addView(sectionView);
							// LDataList, ODataList, WDataList, ZDataList and TDataList feed the
							// five sections in order. A missing key throws JSONException, which
							// skips every remaining block, the activity overlay included, but not
							// the update check below.
							LinearLayout liveview=FZ_CoursesView(getContext(),(int) (sectionView.getLayoutParams().height),jo.getJSONArray("LDataList"));
							scrollContentView.addView(liveview);
							
							sectionView=FZ_homePageSectionView((int) liveview.getLayoutParams().height, R.drawable.haoke, sectionTitelArray[1]);
							sectionView.setBackgroundColor(Color.parseColor("#ffffff"));
							scrollContentView.addView(sectionView);
							RelativeLayout lectureView=FZ_LectureCellView(getContext(),(int) (sectionView.getLayoutParams().height),jo.getJSONArray("ODataList"));
							scrollContentView.addView(lectureView);
							
							sectionView=FZ_homePageSectionView((int) lectureView.getLayoutParams().height, R.drawable.bofang3, sectionTitelArray[2]);
							sectionView.setBackgroundColor(Color.parseColor("#ffffff"));
							scrollContentView.addView(sectionView);
							lectureView=FZ_LectureCellView(getContext(),(int) (sectionView.getLayoutParams().height),jo.getJSONArray("WDataList"));
							scrollContentView.addView(lectureView);
							
							sectionView=FZ_homePageSectionView((int) lectureView.getLayoutParams().height, R.drawable.jingping, sectionTitelArray[3]);
							sectionView.setBackgroundColor(Color.parseColor("#ffffff"));
							scrollContentView.addView(sectionView);
							lectureView=FZ_LectureCellView(getContext(),(int) (sectionView.getLayoutParams().height),jo.getJSONArray("ZDataList"));
							scrollContentView.addView(lectureView);
							
							sectionView=FZ_homePageSectionView((int) lectureView.getLayoutParams().height, R.drawable.tuijian, sectionTitelArray[4]);
							sectionView.setBackgroundColor(Color.parseColor("#ffffff"));
							scrollContentView.addView(sectionView);
							
							RelativeLayout teacherView=FZ_TeacherView(getContext(),(int) (sectionView.getLayoutParams().height),jo.getJSONArray("TDataList"));
							scrollContentView.addView(teacherView);
							
							// An empty ActivyImg skips the overlay. The overlay is added to
							// MainView itself, not to the scroll content, so it covers the search
							// bar and stays put while the page scrolls.
							final String adsurl=jo.getString("ActivyImg");
							if(adsurl!=null &&!adsurl.equals("")){
								final RelativeLayout ads=new RelativeLayout(getContext());
								ads.setLayoutParams(getLayoutParams());
								addView(ads);
								MyRelativeLayout bg=new MyRelativeLayout(getContext());
								bg.setLayoutParams(ads.getLayoutParams());
								bg.setBackgroundColor(Color.parseColor("#000000"));
								bg.setAlpha(0.5f);
								ads.addView(bg);
								
								final MyImageView img=new MyImageView(getContext());
								// The link is also stored in the content description, which the
								// click handler reads back as the Mlink extra.
								img.restorationIdentifier=jo.getString("ActivyLinks");
								img.noCheck=true;
								img.setContentDescription(jo.getString("ActivyLinks"));
								// Tapping the image opens the link in WebBrowserActivity and
								// removes the overlay.
								img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MainView.this.getContext(), WebBrowserActivity.class);
										intent.putExtra("name", "活动页");
										intent.putExtra("Mlink", v.getContentDescription().toString());
										MainView.this.getContext().startActivity(intent);
										removeView(ads);
									}
								});
								ads.addView(img);
								// Size and the close button are set only once the bitmap arrives,
								// because the image height follows the bitmap's aspect ratio.
								img.setImageURL(adsurl,leftTopSpace,new MyImageView.CallBack() {
									@Override
									public void getData(Bitmap bitmap) {
										// The image is 78% of the screen width and centered.
										// Example: a 1080 by 1920 screen and a 600 by 800 bitmap
										// give width 842, height 800*842/600 = 1122, left margin
										// 119 and top margin 399.
										int width=(int) (DensityUtil.getWidth(getContext())*0.78);
										int height=bitmap.getHeight()*width/bitmap.getWidth();
										LayoutParams params = new LayoutParams(width,height);
										params.setMargins((DensityUtil.getWidth(getContext())-width)/2, (DensityUtil.getHeight(getContext())-height)/2, 0, 0);
										img.setLayoutParams(params);
										
										int imgViewWH=(int) (30*FZ_Scale);
										ImageView imgView=new ImageView(getContext());
										params=new LayoutParams(imgViewWH,imgViewWH);
										// The close button's right edge lines up with the image's
										// right edge, and the button sits imgViewWH plus
										// leftTopSpace above the image's top.
										params.setMargins((DensityUtil.getWidth(getContext())-width)/2+width-imgViewWH,
																				(DensityUtil.getHeight(getContext())-height)/2-imgViewWH-leftTopSpace,0, 0);
										imgView.setLayoutParams(params);
										imgView.setBackgroundColor(Color.parseColor("#999999"));
										// setBackgroundResource replaces the grey color set on the
										// line before it.
										imgView.setBackgroundResource(R.drawable.guanbi4);
										imgView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												removeView(ads);
											}
										});
										ads.addView(imgView);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even when the content block above failed, so an update prompt
						// can still appear.
						try {
							int VersionUp=jo.getInt1("VersionUp");
							// Only a VersionUp of 1 shows the dialog; any other value skips it.
							if(VersionUp==1){
								// Full-screen overlay below the status bar, with a
								// half-transparent black backdrop and a white card bg1 inset by
								// 14% of the width.
								MyRelativeLayout versionView=new MyRelativeLayout(getContext(), 0, 0,
										DensityUtil.getWidth(getContext()),DensityUtil.getHeight(getContext())-DensityUtil.getStatusBarHeight(getContext()));
								addView(versionView);
								MyRelativeLayout bg=new MyRelativeLayout(getContext(), 0, 0,versionView.getLayoutParams().width,versionView.getLayoutParams().height);
								bg.setBackgroundColor(Color.parseColor("#000000"));
								bg.setAlpha(0.5f);
								versionView.addView(bg);
								MyRelativeLayout bg1=new MyRelativeLayout(getContext(),(float)(versionView.getLayoutParams().width*0.14),
										(float)(versionView.getLayoutParams().width*0.14),(float)(versionView.getLayoutParams().width*0.72),(float)(versionView.getLayoutParams().height*0.72),leftTopSpace,0,"#ffffff");
								versionView.addView(bg1);
								MyTextView lb=new MyTextView(getContext(), 0, 0,bg1.getLayoutParams().width,60*FZ_Scale);
								lb.setGravity(Gravity.CENTER);
								lb.setBoldofSize(15);
								lb.setTextColor(Color.parseColor("#333333"));
								lb.setText(jo.getString("VersionTitle"));
								bg1.addView(lb);
								MyTextView lb1=new MyTextView(getContext(), leftTopSpace,
										lb.getY()+lb.getLayoutParams().height-5*FZ_Scale, bg1.getLayoutParams().width-leftTopSpace*2, -2);
								lb1.setGravity(Gravity.CENTER);
								lb1.setTextSize(12);
								lb1.setTextColor(Color.parseColor("#666666"));
								lb1.setText(jo.getString("VersionTipTxt"));
								bg1.addView(lb1);
								// The divider sits two leftTopSpace plus one scaled pixel below
								// the tip text, using getHeight2 for the text's height.
								MyRelativeLayout line=new MyRelativeLayout(getContext(), 0, lb1.getY()+lb1.getHeight2()+leftTopSpace*2+1*FZ_Scale, bg1.getLayoutParams().width,1*FZ_Scale);
								line.setBackgroundColor(Color.parseColor("#DDDDDD"));
								bg1.addView(line);
								// Two equal-width buttons share the bottom row, split by a divider
								// one scaled pixel wide. Tag 1 is cancel; tag 2 carries VersionUrl
								// in accessibilityIdentifier for the update action.
								MyTextView lb2=new MyTextView(getContext(), 0, line.getY()+line.getLayoutParams().height, bg1.getLayoutParams().width/2,40*FZ_Scale);
								lb2.setGravity(Gravity.CENTER);
								lb2.setTextColor(Color.parseColor("#00a0ea"));
								lb2.setTextSize(12);
								lb2.setText("取消");
								lb2.tag=1;
								lb2.setOnClickListener(new versionLbTouchUpInside());
								bg1.addView(lb2);
								MyRelativeLayout line1=new MyRelativeLayout(getContext(), bg1.getLayoutParams().width/2, line.getY()+line.getLayoutParams().height, 1*FZ_Scale,lb2.getLayoutParams().height);
								line1.setBackgroundColor(Color.parseColor("#DDDDDD"));
								bg1.addView(line1);
								MyTextView lb3=new MyTextView(getContext(), bg1.getLayoutParams().width/2+1, line1.getY(), bg1.getLayoutParams().width/2-1,lb2.getLayoutParams().height);
								lb3.setGravity(Gravity.CENTER);
								lb3.setTextColor(Color.parseColor("#00a0ea"));
								lb3.setTextSize(12);
								lb3.setText("更新");
								lb3.tag=2;
								lb3.accessibilityIdentifier=jo.getString("VersionUrl");
								lb3.setOnClickListener(new versionLbTouchUpInside());
								bg1.addView(lb3);
								// The card's height is reset so it ends at the buttons' bottom,
								// and the card is centered vertically in the overlay.
								float versionHeight=lb3.getY()+lb3.getLayoutParams().height;
								bg1.setFrame(bg1.getX(), (versionView.getLayoutParams().height-versionHeight)/2
										, bg1.getLayoutParams().width,versionHeight);
							}
							// Called after the content is in place, as the scroll listener does on
							// each scroll.
							Tool.setMyImageView(getContext(),myScrollView);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Click handler for both dialog buttons. Tag 2 first opens the stored URL with ACTION_VIEW;
	 * every tag then removes the dialog.
	 */
	class versionLbTouchUpInside implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			MyTextView lb=(MyTextView) v;
			if(lb.tag==2){
				Uri uri = Uri.parse(lb.accessibilityIdentifier);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
			 ((ViewGroup) v.getParent().getParent().getParent()).removeView((View) v.getParent().getParent());
		}
	}
	
	
	/**
	 * Builds one category cell of size w by h at x, y inside the grid: a colored icon showing
	 * subTitle over a grey title. A tap calls showView with tag 5, the category id and the title.
	 */
	RelativeLayout  FZ_homePageCategory(int x,int y,final int w,final int h,String bgColor,final String title,String subTitle,final String id){
		RelativeLayout layout=new RelativeLayout(getContext());
			layout.setX(x);
			layout.setY(y);
			LayoutParams lll=new LayoutParams(w, h);
			layout.setLayoutParams(lll);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mainViewCallBack!=null){
						mainViewCallBack.showView(5,null,id, title);
	            	}
				}
			});
		// The icon is 60% of the cell width and centered horizontally; a cell 270 wide gives an
		// icon 162 wide with an x offset of 54.
		int _iconImgWidth=(int) (w*0.6);
	    MyTextView _iconImg=new MyTextView(getContext(), (w-_iconImgWidth)/2, 0, _iconImgWidth, _iconImgWidth,_iconImgWidth/2, 0,bgColor);
				_iconImg.setGravity(Gravity.CENTER);
				_iconImg.setTextSize(15);
				_iconImg.setTextColor(Color.parseColor("#FFFFFF"));
				_iconImg.getPaint().setFakeBoldText(true);
				_iconImg.setText(subTitle);
		layout.addView(_iconImg);
		MyTextView _titelLB=new MyTextView(getContext());
				_titelLB.setGravity(Gravity.CENTER);
				_titelLB.setTextColor(Color.parseColor("#666666"));
				// The title sits leftTopSpace/1.5 below the icon. Its height is a fixed 60 pixels,
				// not scaled.
				_titelLB.setY((float) (_iconImg.getY()+_iconImg.getLayoutParams().height+leftTopSpace/1.5));
				_titelLB.setLayoutParams(new LayoutParams(w,60));
				_titelLB.setTextSize(12);
				_titelLB.setText(title);
		layout.addView(_titelLB);
		return layout;
	}
	
	/**
	 * Builds a section header at Y y with height y plus 50 scaled pixels, keeping the convention
	 * that lets the next block use its height as Y. An icon, a bold title and a right-aligned
	 * "more" label sit in one horizontal row.
	 */
	LinearLayout FZ_homePageSectionView(int y,int ico,final String title){
		LinearLayout layout=new LinearLayout(getContext());
			layout.setY(y);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (y+50*FZ_Scale)));
		ImageView _icoImg=new ImageView(getContext());
		LinearLayout.LayoutParams params=new  LinearLayout.LayoutParams((int) (30*FZ_Scale), (int) (30*FZ_Scale));
			params.setMargins(leftTopSpace,leftTopSpace,0,0);
			_icoImg.setLayoutParams(params);
			_icoImg.setBackgroundResource(ico);
		layout.addView(_icoImg);
		final MyTextView _titelLB=new MyTextView(getContext());
			_titelLB.setPadding(leftTopSpace, (int) (16*FZ_Scale), 0, 0);
			_titelLB.setTextSize(14);
			_titelLB.getPaint().setFakeBoldText(true);
			_titelLB.setText(title);
		layout.addView(_titelLB);
		
		MyTextView _moreLB=new MyTextView(getContext());
			_moreLB.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_moreLB.setPadding(0, 0, leftTopSpace*2, 0);
			_moreLB.setGravity(Gravity.CENTER|Gravity.RIGHT);
			_moreLB.setTextSize(14);
			_moreLB.setTextColor(Color.parseColor("#999999"));
			_moreLB.setText("查看更多");
		layout.addView(_moreLB);
		
		// The header titled 好课特惠 hides the "more" label and gets no click listener. Every other
		// header routes taps on its title text.
		if(title.equals("好课特惠")){
			_moreLB.setVisibility(View.GONE);
		}else{
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first section's title sends showView tag 1. The third and fourth send
					// tag 5 with teacherType "1" or "2" and the title. The fifth opens
					// TeacherListActivity. A title matching none of these does nothing.
					if(_titelLB.getText().equals("线上直播")){
	            		if(mainViewCallBack!=null){
	    					mainViewCallBack.showView(1,null,null, null);
	    	            }
	            	}else if(_titelLB.getText().equals("微课专区")){
	            		if(mainViewCallBack!=null){
	    					mainViewCallBack.showView(5,"1",null, "微课专区");
	    	            }
	            	}else if(_titelLB.getText().equals("专题课专区")){
	            		if(mainViewCallBack!=null){
	    					mainViewCallBack.showView(5,"2",null, "专题课专区");
	    	            }
	            	}else if(_titelLB.getText().equals("老师推荐区")){
	            		Intent intent = new Intent(getContext(), TeacherListActivity.class);
	            		getContext().startActivity(intent);
	            	}
				}
			});
		}
		return layout;
	}
	
	/**
	 * 线上直播
	 */
	public static LinearLayout FZ_CoursesView(final Context context,int y, JSONArray ja) {
		 LinearLayout.LayoutParams lllayout;
		 RelativeLayout.LayoutParams params;
		 RelativeLayout.LayoutParams params1;
		 RelativeLayout.LayoutParams llparams;
		 // Unlike the other two static builders, this one refreshes the shared FZ_Scale and
		 // leftTopSpace from context itself before using them.
		 FZ_Scale = DensityUtil.getScale(context);
		 leftTopSpace=(int) (Config.blank * FZ_Scale);
		 // The cover is 160/750 of the screen width at a 2:3 aspect, and the row height adds
		 // leftTopSpace above and below. Example: width 1080 and leftTopSpace 20 give a 230 by 345
		 // cover and a row height of 385.
		 int IMGwith=DensityUtil.getWidth(context)*160/750;
		 int IMHeight=IMGwith*3/2;
		 int layoutHeight=leftTopSpace*2+IMHeight;
		 LinearLayout linearLayout=new LinearLayout(context);
		 	// Height is y plus a leading gap plus one row and gap per item: 3 items give
		 	// 20+(20+385)*3+y = 1235+y.
		 	lllayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftTopSpace+(leftTopSpace+layoutHeight)*ja.length()+y);
		 	linearLayout.setY(y);
		 	linearLayout.setOrientation(LinearLayout.VERTICAL);
		    linearLayout.setLayoutParams(lllayout);
		    linearLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		    for(int i=0;i<ja.length();i++){
		    	try {
					final JSONObject jo=ja.getJSONObject(i);
					MyRelativeLayout layout=new MyRelativeLayout(context, leftTopSpace, 0, DensityUtil.getWidth(context)-leftTopSpace*2,layoutHeight, (int)(leftTopSpace-2*FZ_Scale),0,"#ffffff");
			        // The vertical LinearLayout stacks the rows, and the extra translation of
			        // i*leftTopSpace adds a leftTopSpace gap between each row and the one before
			        // it.
			        layout.setY(i*leftTopSpace);
			        layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 // A tap opens LectureContentActivity with the item's courseID. If
							 // courseID is missing, the error is printed and the activity still
							 // opens without the id.
							 Intent intent = new Intent(context, LectureContentActivity.class);
  	   						try {
								intent.putExtra("id", jo.getString("courseID"));
							} catch (Exception e) {
								e.printStackTrace();
							}
  	   						context.startActivity(intent);
						}
					});
			        linearLayout.addView(layout);
			        
			        final MyImageView _backgroundImg=new MyImageView(context);
			        layout.addView(_backgroundImg);
			        final ImageView _backgroundImg1=new ImageView(context);
			        layout.addView(_backgroundImg1);
			        final MyTextView _IsNewLB=new MyTextView(context);
			        layout.addView(_IsNewLB);
			        final MyTextView _titelLB=new MyTextView(context);
					layout.addView(_titelLB);
					final MyTextView _userNameLB=new MyTextView(context);
					layout.addView(_userNameLB);
					final MyTextView _priceLB=new MyTextView(context);
					layout.addView(_priceLB);
					final MyTextView _timeLB=new MyTextView(context);
					layout.addView(_timeLB);
					final MyTextView _typeLB=new MyTextView(context, 0, 0, 1, 1, leftTopSpace/2,1,"#8f8f8f");
					layout.addView(_typeLB);
					final MyTextView _time1LB=new MyTextView(context, 0, 0, 1, 1, leftTopSpace/2,1,"#8f8f8f");
					layout.addView(_time1LB);
					MyRelativeLayout _line=new MyRelativeLayout(context);
					layout.addView(_line);
					MyTextView _huituanLB=new MyTextView(context, 0, 0, 1, 1, leftTopSpace/2,0,"#ffffff");
					layout.addView(_huituanLB);
					
					params=new  RelativeLayout.LayoutParams(IMGwith, IMHeight);
						params.setMargins(leftTopSpace,leftTopSpace,0,0);
						_backgroundImg.setLayoutParams(params);
					llparams=new RelativeLayout.LayoutParams( (int) (60*FZ_Scale),(int) (60*FZ_Scale));
						llparams.setMargins(-(int)(2*FZ_Scale), -(int)(14*FZ_Scale), 0, 0);
						_backgroundImg1.setLayoutParams(llparams);
						_backgroundImg1.setBackgroundResource(R.drawable.lable1);
					params1 =new RelativeLayout.LayoutParams(  (int) (30*FZ_Scale), (int)(17*FZ_Scale));
						params1.setMargins(leftTopSpace*2-(int)(6*FZ_Scale), leftTopSpace-(int)(3*FZ_Scale), 0, 0);
						_IsNewLB.setLayoutParams(params1);
						_IsNewLB.setGravity(Gravity.CENTER);
						_IsNewLB.setTextSize(10);
						_IsNewLB.setTextColor(Color.parseColor("#ffffff"));
					// The text column starts to the right of the cover. Each later element is
					// placed below the previous one's Y plus its height.
					_titelLB.setFrame(IMGwith+leftTopSpace*2+2*FZ_Scale, leftTopSpace-leftTopSpace/5,
							DensityUtil.getWidth(context)-IMGwith-leftTopSpace*5, 33*FZ_Scale);
					_titelLB.setBoldofSize(13);
					_titelLB.setTextColor(Color.parseColor("#666666"));
					_userNameLB.setFrame(_titelLB.getX(), _titelLB.getY()+_titelLB.getLayoutParams().height+leftTopSpace/2, _titelLB.getLayoutParams().width, 17*FZ_Scale);
					_userNameLB.setTextSize(12);
					_userNameLB.setTextColor(Color.parseColor("#999999"));
					_typeLB.setFrame(_userNameLB.getX(), _userNameLB.getY()+_userNameLB.getLayoutParams().height+leftTopSpace/2+2*FZ_Scale, 48*FZ_Scale, 19*FZ_Scale);
					_typeLB.setGravity(Gravity.CENTER);
					_typeLB.setTextSize(12);
					_typeLB.setTextColor(Color.parseColor("#8f8f8f"));
					_time1LB.setFrame(_typeLB.getX()+_typeLB.getLayoutParams().width+leftTopSpace, _typeLB.getY(), 74*FZ_Scale, 19*FZ_Scale);
					_time1LB.setGravity(Gravity.CENTER);
					_time1LB.setTextSize(12);
					_time1LB.setTextColor(Color.parseColor("#8f8f8f"));
					_line.setFrame(_typeLB.getX(), _typeLB.getY()+_typeLB.getLayoutParams().height+leftTopSpace, _titelLB.getLayoutParams().width, 1*FZ_Scale);
					_line.setBackgroundColor(Color.parseColor("#eeeeee"));
					_timeLB.setFrame(_line.getX(), _line.getY()+_line.getLayoutParams().height+leftTopSpace/2+2*FZ_Scale, _line.getLayoutParams().width, 19*FZ_Scale);
					_timeLB.setTextSize(12);
					_timeLB.setTextColor(Color.parseColor("#999999"));
					_huituanLB.setFrame((float) (+_backgroundImg.getLayoutParams().width+IMGwith*2.35), _timeLB.getY()+1*FZ_Scale, 14*FZ_Scale, 14*FZ_Scale);
					_huituanLB.setPaintColor("#ff385a");
					_huituanLB.setGravity(Gravity.CENTER);
					_huituanLB.setTextSize(10);
					_huituanLB.setTextColor(Color.parseColor("#ffffff"));
					llparams =new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(19*FZ_Scale));
					_priceLB.setY(_timeLB.getY());
					_priceLB.setLayoutParams(llparams);
					_priceLB.setTextSize(12);
					_priceLB.setTextColor(Color.parseColor("#ff4d69"));
					
					_backgroundImg.noCheck=true;
					_backgroundImg.setImageURL(jo.getString("teacherPhoto"),(int)(leftTopSpace-2*FZ_Scale));
					_titelLB.setText(jo.getString("name"));
					_userNameLB.setText(jo.getString("teachername")+" | "+jo.getString("lawfirm")+" "+jo.getString("identitys"));
					String yprice=jo.getString("yprice");
					String gprice=jo.getString("GroupPrice");
					String price=jo.getString("LivePrice");
					// Price choice: a non-zero yprice shows the 惠 badge and yprice. Otherwise a
					// non-zero GroupPrice shows 团 and GroupPrice. Otherwise the badge is hidden
					// and LivePrice is kept. Example: yprice "0" and GroupPrice "99" give 团 and
					// ￥99.
					if((yprice!=null&&!yprice.equals("0"))||(gprice!=null&&!gprice.equals("0"))){
						_huituanLB.setVisibility(View.VISIBLE);
						if(!yprice.equals("0")){
				 			_huituanLB.setText("惠");
				 			_huituanLB.setPaintColor("#ff385a");
				 			price=yprice;
				 		}else{
				 			_huituanLB.setText("团");
				 			_huituanLB.setPaintColor("#e8a400");
				 			price=gprice;
				 		}
					}else{
						_huituanLB.setVisibility(View.GONE);
		 			}
					// A price of exactly "0" shows 免费; any other value gets a ￥ prefix.
					_priceLB.setText(price.contentEquals("0")?"免费":"￥"+price);
					// The price is right-aligned two leftTopSpace in from the card's right edge,
					// using the label's getWidth1. The badge goes one leftTopSpace to its left.
					_priceLB.setX(layout.getLayoutParams().width-_priceLB.getWidth1()-leftTopSpace*2);
					_huituanLB.setX(_priceLB.getX()-_huituanLB.getWidth1()-leftTopSpace);
					_timeLB.setText("开课时间:"+jo.getString("StartDateTime"));
					_time1LB.setText(jo.getString("ShowDurationTxt"));
					
					// The corner label starts hidden. It is shown, with the IsNew value as its
					// text, only when IsNew is not "0".
					_backgroundImg1.setVisibility(View.GONE);
	 			 	if(!jo.getString("IsNew").equals("0")){
	 			 		_IsNewLB.setText(jo.getString("IsNew"));
	 			 		_backgroundImg1.setVisibility(View.VISIBLE);
	 			 	}
	 			 	_typeLB.setText(jo.getString("TypeName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		return linearLayout;
	}
	
	
	/**
	 * 课程,精品专题,微课专区...
	 */
	public static RelativeLayout FZ_LectureCellView(final Context context,int y, JSONArray ja) {
		 LinearLayout.LayoutParams  lllayout;
		 RelativeLayout.LayoutParams  params;
		 RelativeLayout.LayoutParams  params1;
		 RelativeLayout.LayoutParams  params2;
		 RelativeLayout.LayoutParams  params3;
		 RelativeLayout.LayoutParams  params4;
		 // Two-column grid. Each card is half the width left after three leftTopSpace gaps, with a
		 // 16:9 image plus 78 scaled pixels for text; 1080 and 20 give cards 510 wide with images
		 // 286 tall. FZ_Scale and leftTopSpace are read here, not set.
		 int IMGwith=(DensityUtil.getWidth(context)-leftTopSpace*3)/2;
         int IMHeight=(int) (IMGwith*9/16);
		 int layoutHeight=IMHeight+(int) (78*FZ_Scale);
		 int lineHeight=leftTopSpace*2;
		 RelativeLayout relativeLayout=new RelativeLayout(context);
		 	relativeLayout.setY(y);
		 	// Height keeps the Y-plus-content convention and adds lineHeight for the grey divider
		 	// at the bottom.
		 	lllayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftTopSpace+(leftTopSpace+layoutHeight)*ja.length()/2+y+lineHeight);
		 	relativeLayout.setLayoutParams(lllayout);
		 	relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		    try {
		    	// Every occurrence of the text courseid in the serialized array becomes id, so the
		    	// click handler can read the course id under "id". If reparsing fails, the
		    	// original array is used.
		    	ja=new JSONArray(ja.toString().replaceAll("courseid", "id"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    for(int i=0;i<ja.length();i++){
		    	try {
					final JSONObject jo=ja.getJSONObject(i);
					int x=0;
					// Even indexes go in the left column at leftTopSpace and odd ones at
					// 2*leftTopSpace+IMGwith; the row is i/2. Index 3 gives x 550 and y
					// 20+layoutHeight.
					if((i+1)%2==0){
						x=(leftTopSpace)*2+IMGwith;
					}else{
						x=leftTopSpace;
					}
					MyRelativeLayout layout=new MyRelativeLayout(context, x, (i/2)*(leftTopSpace+layoutHeight), 
																				IMGwith,layoutHeight, (int)(8*FZ_Scale),1,"#cccccc");
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap opens CourseContentActivity with the item's id.
							Intent intent = new Intent(context, CourseContentActivity.class);
							try {
								intent.putExtra("id", jo.getString("id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
	   						context.startActivity(intent);
						}
					});
					relativeLayout.addView(layout);
					
					final MyImageView _backgroundImg=new MyImageView(context);
					layout.addView(_backgroundImg);
					
					final MyTextView _titelLB=new MyTextView(context);
					layout.addView(_titelLB);
					
					final MyTextView _timeLB=new MyTextView(context);
					layout.addView(_timeLB);
					
					MyTextView _huituanLB=new MyTextView(context, 0, 0, 1, 1, leftTopSpace/2,0,"#ffffff");
					layout.addView(_huituanLB);
					
					MyTextView _priceLB=new MyTextView(context);
					layout.addView(_priceLB);
					
					
					 
					params =new RelativeLayout.LayoutParams( IMGwith, IMHeight);
					 	_backgroundImg.setLayoutParams(params);
					 params1 =new RelativeLayout.LayoutParams(  IMGwith-leftTopSpace, (int) (33*FZ_Scale));
						params1.setMargins((int)(leftTopSpace-2*FZ_Scale), _backgroundImg.getLayoutParams().height+leftTopSpace, 0, 0);
						_titelLB.setLayoutParams(params1);
						_titelLB.setTextSize(13);
						TextPaint paint=_titelLB.getPaint();
						paint.setFakeBoldText(true);
						_titelLB.setTextColor(Color.parseColor("#666666"));
					params2 =new RelativeLayout.LayoutParams( IMGwith-leftTopSpace*2, (int)(17*FZ_Scale));
						params2.setMargins(leftTopSpace, _backgroundImg.getLayoutParams().height+_titelLB.getLayoutParams().height+leftTopSpace*2, 0, 0);
						_timeLB.setLayoutParams(params2);
						_timeLB.setTextSize(12);
						_timeLB.setTextColor(Color.parseColor("#999999"));
					params3=new RelativeLayout.LayoutParams( (int)( 14*FZ_Scale), (int)(14*FZ_Scale));
						_huituanLB.setY(_backgroundImg.getLayoutParams().height+_titelLB.getLayoutParams().height+leftTopSpace*2+1*FZ_Scale);
						_huituanLB.setLayoutParams(params3);
						_huituanLB.setGravity(Gravity.CENTER);
						_huituanLB.setTextSize(10);
						_huituanLB.setTextColor(Color.parseColor("#ffffff"));
					params4 =new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, (int)(17*FZ_Scale));
						_priceLB.setY(_backgroundImg.getLayoutParams().height+_titelLB.getLayoutParams().height+leftTopSpace*2);
						_priceLB.setLayoutParams(params4);
						_priceLB.setTextSize(12);
						_priceLB.setTextColor(Color.parseColor("#ff385a"));
				
						
						_backgroundImg.setCropCornerPosition(5);
						_backgroundImg.setImageURL(jo.getString("picurl"),(int)(leftTopSpace-2*FZ_Scale));
						_titelLB.setText(jo.getString("name"));
						_timeLB.setText(jo.getString("duration"));
						 String yprice=jo.getString("yprice");
				 		 String gprice=jo.getString("GroupPrice");
				 		 String price=jo.getString("price");
				 		 // Same price rule as the live list, falling back to price instead of
				 		 // LivePrice.
				 		 if(!yprice.equals("0")||!gprice.equals("0")){
				 			 if(!yprice.equals("0")){
				 				_huituanLB.setText("惠");
				 				_huituanLB.setPaintColor("#ff385a");
				 				price=yprice;
				 			 }else{
				 				_huituanLB.setText("团");
				 				_huituanLB.setPaintColor("#e8a400");
					 			price=gprice;
				 			 }
					 	}else{
					 		_huituanLB.setVisibility(View.GONE);
					 	}
						 _priceLB.setText(price.contentEquals("0")?"免费":"￥"+price);
						// The price is right-aligned one leftTopSpace in from the card edge, and
						// the badge goes one leftTopSpace to its left.
						_priceLB.setX(layout.getLayoutParams().width-_priceLB.getWidth1()-leftTopSpace);
						_huituanLB.setX(_priceLB.getX()-_huituanLB.getWidth1()-leftTopSpace);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		    
		    RelativeLayout.LayoutParams params6 =new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,lineHeight);
				// The top margin works out to leftTopSpace plus the rows' height, so the divider
				// follows the cards and fills the last lineHeight of the block.
				params6.setMargins(0, relativeLayout.getLayoutParams().height-y-lineHeight, 0, 0);
		    View line=new View(context);
		    line.setLayoutParams(params6);
		    line.setBackgroundColor(Color.parseColor("#eeeeee"));
		    relativeLayout.addView(line);
		return relativeLayout;
	}
	
	/**
	 * 老师
	 */
	@SuppressLint("NewApi")
	public static RelativeLayout FZ_TeacherView(final Context context,int y, JSONArray ja) {
		 LinearLayout.LayoutParams  lllayout;
		 RelativeLayout.LayoutParams  params;
		 RelativeLayout.LayoutParams  params1;
		 RelativeLayout.LayoutParams  params2;
		 // Three-column grid. Each card is the screen width minus four leftTopSpace gaps, divided
		 // by three, with an image 7/5 as tall as it is wide; 1080 and 20 give 333 by 466. The
		 // shared statics are read, not set.
		 int IMGwith=(DensityUtil.getWidth(context)-leftTopSpace*4)/3;
         int IMHeight=(int) (IMGwith*7/5);
		 int layoutHeight=IMHeight+(int) (72*FZ_Scale);
		 RelativeLayout relativeLayout=new RelativeLayout(context);
		 	relativeLayout.setY(y);
		 	// Height is y plus the rows plus half a leftTopSpace, following the Y-plus-content
		 	// convention.
		 	lllayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (leftTopSpace+layoutHeight)*ja.length()/3+y+leftTopSpace/2);
		 	relativeLayout.setLayoutParams(lllayout);
		 	relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		    for(int i=0;i<ja.length();i++){
		    	try {
					final JSONObject jo=ja.getJSONObject(i);
					// Column is i%3 and row is i/3. Index 4 gives x = 1*(20+333)+20 = 373 and y1 =
					// 20+layoutHeight.
					int x=(i%3)*(leftTopSpace+IMGwith)+leftTopSpace;
					int y1=(i/3)*(leftTopSpace+layoutHeight);
					MyRelativeLayout layout=new MyRelativeLayout(context, x, y1, IMGwith,layoutHeight, leftTopSpace,0,"#eeeeee");
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap opens TeacherContentActivity with the teacher's id.
							Intent intent = new Intent(context, TeacherContentActivity.class);
							try {
								intent.putExtra("id", jo.getString("id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
	   						context.startActivity(intent);
						}
					});
					relativeLayout.addView(layout);
					
					final MyImageView _backgroundImg=new MyImageView(context);
					_backgroundImg.setY((float) 0.5);
					_backgroundImg.setScaleType(ImageView.ScaleType.FIT_XY);
					layout.addView(_backgroundImg);
					
					final MyTextView _userNameLB=new MyTextView(context);
					layout.addView(_userNameLB);
					
					final MyTextView _lawfirmLB=new MyTextView(context);
					layout.addView(_lawfirmLB);
					
					 
					params =new RelativeLayout.LayoutParams( IMGwith, IMHeight);
					 	_backgroundImg.setLayoutParams(params);
					 params1 =new RelativeLayout.LayoutParams(  IMGwith-leftTopSpace*2, (int) (17*FZ_Scale));
						// Name and firm stack under the image, each leftTopSpace below the element
						// above it.
						params1.setMargins(leftTopSpace, _backgroundImg.getLayoutParams().height+leftTopSpace, 0, 0);
						_userNameLB.setLayoutParams(params1);
						_userNameLB.setGravity(Gravity.CENTER);
						_userNameLB.setTextSize(13);
						TextPaint paint=_userNameLB.getPaint();
						paint.setFakeBoldText(true);
						_userNameLB.setTextColor(Color.parseColor("#000000"));
					params2 =new RelativeLayout.LayoutParams( (int)(IMGwith-leftTopSpace*1.5), (int)(29*FZ_Scale));
						params2.setMargins(leftTopSpace, _backgroundImg.getLayoutParams().height+_userNameLB.getLayoutParams().height+leftTopSpace*2, 0, 0);
						_lawfirmLB.setLayoutParams(params2);
						_lawfirmLB.setTextSize(12);
						_lawfirmLB.setTextColor(Color.parseColor("#666666"));
				
						_backgroundImg.setCropCornerPosition(5);
						_backgroundImg.setImageURL(jo.getString("picurl"),leftTopSpace);
						_userNameLB.setText(jo.getString("name"));
						_lawfirmLB.setText(jo.getString("lawfirm"));
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		return relativeLayout;
	}
	
	/**
	 * Navigation hook. Tag 1 comes from the live-section header. Tag 5 comes from category cells,
	 * with actID and actTitle, and from the two course-section headers, with teacherType "1" or
	 * "2" and the title.
	 */
	public interface MainViewCallBack{
		void showView(int tag,String teacherType,String actID,String actTitle);
	}
}
