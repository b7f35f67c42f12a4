/*
 * Fills a caller's RelativeLayout with a swipeable image banner: a ViewPager with one MyImageView
 * per map entry, a MaskView added above it, and a row of dots over its bottom edge. A
 * single-thread scheduled executor advances currentItem and posts message 100 to a Handler, and
 * the Handler moves the pager. The page-change listener writes the selected index back to
 * currentItem and repaints the dots, so timed and manual paging share that one counter. Tapping an
 * image parses the JSON string in its tag and opens one of four activities, chosen by advtypeid.
 */
package com.caldedex.wufawutian.tool.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.PackageContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.WebBrowserActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an auto-scrolling image banner with dot indicators inside a caller-supplied
 * RelativeLayout. Call initView once per instance; each call replaces the timer.
 */
@SuppressWarnings("static-access") public class ImageViewPager {
	/**
	 * Horizontal strip of indicator dots, laid over the bottom 60 pixels of the pager.
	 */
	LinearLayout dotLayout;
	/**
	 * One dot per Params map, in order; onPageSelected indexes it by page position.
	 */
	private List<ImageView> dotViewList;
	/**
	 * Pages handed to the adapter: one image per key of every map, so it can hold more entries
	 * than dotViewList when a map has several keys.
	 */
	private List<ImageView> list;

	private ViewPager mviewPager;
	/**
	 * Index shared by the timer thread and the main thread: SlideShowTask advances it, and
	 * onPageSelected overwrites it.
	 */
	private int currentItem = 0;
	/**
	 * Read only in initView, to decide whether to start the timer; MyPageChangeListener keeps its
	 * own flag of the same name.
	 */
	boolean isAutoPlay = true;	//是否轮播
	/**
	 * Recreated by startPlay and shut down when the pager detaches from its window.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * Holds only the last value assigned in the image loop; each image keeps its own copy through
	 * setTag.
	 */
	private String tag;

	/**
	 * w and h are the pager's pixel size; in each Params map, a key is an image URL and its value
	 * is the JSON string read on click.
	 */
	@SuppressLint("InlinedApi") public void initView(final Context content, RelativeLayout banner, List<Map<String, String>> Params,int w, int h) {	
		mviewPager = new ViewPager(content);
		mviewPager.setBackgroundColor(Color.parseColor("#ffffff"));
		mviewPager.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		banner.addView(mviewPager);

		// Added after the pager, so it is drawn above it.
		MaskView maskView = new MaskView(content, mviewPager,Config.blank* 3); 
		banner.addView(maskView);

		// 点的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,60);
		dotLayout = new LinearLayout(content);
		// Puts the 60-pixel strip at the pager's bottom: with h = 400 the strip spans y 340 to
		// 400.
		dotLayout.setY(h - params.height);
		dotLayout.setGravity(Gravity.CENTER);
		banner.addView(dotLayout, params);
		dotLayout.removeAllViews();
		dotViewList = new ArrayList<ImageView>();

		list = new ArrayList<ImageView>();
		
		for (int i = 0; i < Params.size(); i++) {
			Map<String, String> parmasMap = Params.get(i);
			// Every key becomes its own page, with the key as the image URL and its value as the
			// click data.
			for (String key : parmasMap.keySet()) {			
				MyImageView img1 = new MyImageView(content);
				img1.noCheck = true;
				img1.setScaleType(ScaleType.FIT_XY); 
				tag = parmasMap.get(key);
				img1.setImageURL(key);
				// The JSON travels with the view, so each click reads that image's own data from
				// v.getTag().
				img1.setTag(tag);
				img1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// Each field is read in its own try, so a missing key leaves only that
						// field at its default: advtypeid stays 0 and the strings stay empty.
						JSONObject jo = null;
						try {
							jo = new JSONObject(v.getTag().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int advtypeid = 0; 
						try {
							advtypeid = jo.getInt("advtypeid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String Mlink = "";
						try {
							Mlink = jo.getString("Mlink");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String courseid = "";
						try {
							courseid = jo.getString("courseid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String name = "";
						try {
							name = jo.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						/*advtypeid 0:单视频 1：单课程 2：套课 3：跳转地址*/
						if(advtypeid == 0){
							// Types 0 to 2 pass courseid under the key "id"; type 3 passes name
							// and Mlink instead; any other value opens nothing.
							Intent intent = new Intent(content,LectureContentActivity.class);
							intent.putExtra("id", courseid);
							content.startActivity(intent);
						}else if(advtypeid == 1){
							Intent intent = new Intent(content,CourseContentActivity.class);
							intent.putExtra("id", courseid);
							content.startActivity(intent);
						}else if(advtypeid == 2){
							Intent intent = new Intent(content,PackageContentActivity.class);
							intent.putExtra("id", courseid);
							content.startActivity(intent);
						}else if(advtypeid == 3){
							Intent intent = new Intent(content,WebBrowserActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("Mlink", Mlink);
							content.startActivity(intent);
						}
					}
				});
				list.add(img1);
			}
		}
		
		// Dots count maps, not keys; the first dot starts highlighted to match page 0.
		for (int i = 0; i < Params.size(); i++) { // 小圆点
			ImageView dotView = new ImageView(content);
			// The size is overwritten to 20×20 px, and with 15 px margins on both sides each dot
			// takes 50 px across.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			params1.leftMargin = 15;
			params1.rightMargin = 15;
			params1.height = 20;
			params1.width = 20;
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.point_pressed);
			} else {
				dotView.setBackgroundResource(R.drawable.point_unpressed);
			}
			dotLayout.addView(dotView, params1);
			dotViewList.add(dotView);
		}

		// The cast holds because list is created as an ArrayList above.
		ImagePaperAdapter adapter = new ImagePaperAdapter((ArrayList<ImageView>) list);
		mviewPager.setAdapter(adapter);
		mviewPager.setCurrentItem(0); 
		// Keeps currentItem and the dots in step with every page change, timed or manual.
		mviewPager.setOnPageChangeListener(new MyPageChangeListener()); 

		// 是否进行图片滚动
		if(isAutoPlay) 
			startPlay();
		// The timer thread holds the pager, so it stops when the pager leaves the window and
		// starts again if the pager comes back.
		mviewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Restarts only a timer that detaching shut down; if no timer was ever started,
				// the field is null and it stays off.
				if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) startPlay();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
			}
		});
	}

	// 启动图片轮播
	private void startPlay() {
		// Shutting down the previous executor first keeps a single timer advancing currentItem.
		if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes one second after start.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,4, TimeUnit.SECONDS);	//4s间隔
	}

	// 轮播任务
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (mviewPager) {
				// Wraps around: with 3 pages, index 2 becomes 0.
				currentItem = (currentItem + 1) % list.size();
				// Views are changed on the main thread, so the move is posted as message 100
				// instead of done here.
				handler.sendEmptyMessage(100);
			}
		}
	}

	// 处理播放
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 100 is the only code handled; the Handler runs on the looper of the thread that
			// created this object.
			if (msg.what == 100) {
				mviewPager.setCurrentItem(currentItem);
			}
		}
	};

	// 停止和滑动设置
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Separate from the outer flag: true once the pager starts settling, false while a finger
		 * drags.
		 */
		boolean isAutoPlay = false;
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 1, 2 and 0 are ViewPager's dragging, settling and idle states.
			switch (arg0) {
				case 1:	// 手势滑动
					isAutoPlay = false;
					break;
				case 2:	// 界面切换
					isAutoPlay = true;
					break;
				case 0:// 滑动结束
					// A drag that ends without a settling phase on the last page jumps to page 0,
					// and one on page 0 jumps to the last page, giving wrap-around at either edge.
					if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
						mviewPager.setCurrentItem(0);
					} else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
						
						mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
					} 
					break;
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int pos) {
			// The timer then continues from the page the user left.
			currentItem = pos;
			// 更新点
			for (int i = 0; i < dotViewList.size(); i++) {
				if (i == pos) {
					((ImageView) dotViewList.get(pos)).setBackgroundResource(R.drawable.point_pressed);
				} else {
					((ImageView) dotViewList.get(i))
							.setBackgroundResource(R.drawable.point_unpressed);
				}
			}
		}
	}
	
}
