/*
 * Static helpers for an Android app: Base64 conversion, duration and date formatting and parsing
 * with SimpleDateFormat, regex checks for phone numbers, emails and digits, view slide and fade
 * animations, lazy image loading per activity, an overlay alert and a debug log box, and routing a
 * link's pageid parameter to an Activity. The animation entry points all end in the seven-argument
 * animations, which runs a ValueAnimator over Frame values built by FrameEvaluator and applies
 * each one through ViewWrapper. Static fields carry state between calls: height links the type 4
 * slide to its update listener, y accumulates offsets for getY and isVisibleLocal, and
 * _ActivityArray and _MyImageViewDictionary hold the activity keys and pending images.
 * setMyImageView does nothing for an activity until setActivityArray has recorded it.
 */
package com.caldedex.wufawutian.tool;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.CourseContentActivity;
import com.caldedex.wufawutian.LectureContentActivity;
import com.caldedex.wufawutian.MainActivity;
import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.PackageContentActivity;
import com.caldedex.wufawutian.TeacherContentActivity;
import com.caldedex.wufawutian.TeacherListActivity;
import com.caldedex.wufawutian.VideoPlayerActivity;
import com.caldedex.wufawutian.WebBrowserActivity;
import com.caldedex.wufawutian.my.AppraiseActivity;
import com.caldedex.wufawutian.my.MyCoursesActivity;
import com.caldedex.wufawutian.my.MyOrderActivity;
import com.caldedex.wufawutian.my.UserOrderActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
@SuppressLint("SimpleDateFormat")
public class Tool {
    
	/**
	 * 
	 * 转码功能
	 */
	
	/**
	 *base64 解码
	 */
	public static String Base64decode(String str) {
		// Base64.DEFAULT decoding accepts line breaks in the input; the bytes become a String in
		// the platform default charset.
		byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
	    return new String(bytes);
	}
	
	/**
	 * 	base64 编码
	 */
	public static String strToBase64(String str) {
		// With Base64.DEFAULT the encoder wraps long output and ends it with a line break, so the
		// result is not a bare single-line token.
		String base64 = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
	    return base64;
	}
	
	/**
	 * 
	 * 时间处理功能
	 */
	
	/**
	 *秒转分钟
	 *@param  second 秒
	 *@return string 时分
	 */
	public static String secondToMinute(String second) {
		String string = "";
		// Integer.parseInt throws NumberFormatException for text that is not an int; nothing here
		// catches it.
		int Second = Integer.parseInt(second);
		if (Second > 0) {
			// Example: 3725 gives hour 1, min 2, sec 5, and the result is "1小时2分钟"; leftover
			// seconds are otherwise dropped, so 125 gives "2分钟".
			int hour = Second/3600;//小时
			int min = Second%3600/60;//分
			int sec = Second%3600%60;//秒
			
			if (hour > 0) {
				string = hour + "小时";
			}
			// A sub-minute remainder is rounded up only when whole minutes are zero: 45 gives
			// "1分钟" and 3605 gives "1小时1分钟". Zero or negative input gives "0分钟".
			if (min <= 0 && sec > 0) {
				min = 1;
			}
			string = string + min +"分钟";
		}else {
			string = "0分钟";
		}
		return string;
	}
	
	/**
	 *Millisecond 转 时分秒
	 *@param date Millisecond
	 *@return string 时分秒
	 */
	public static String secondToMinute1(long date) {
		String string = "";
		if (date > 0) {
			long days=24*60*60*1000;//毫秒
			long hours=60*60*1000;
			long minutes=60*1000;
			long seconds=1000;
			
			// Example: 90061000 ms gives day 1, hour 1, min 1, sec 1, so the result is "1 天 01 时
			// 01 分 01 秒". Zero units are left out, so the text starts with a space when there are
			// no days, and a positive value under 1000 ms gives "".
			long day = date/days;//天
			long hour = date%days/hours;//小时
			long min = date%days%hours/minutes;//分
			long sec = date%days%hours%minutes/seconds;//秒
			
			if (day > 0) {
				string = day + " 天";
			}
			if (hour > 0) {
				string = string + " " + (hour < 10 ? "0" : "") + hour + " 时";
			}
			if (min > 0) {
				string = string + " " + (min < 10 ? "0" : "") + min + " 分";
			}
			if (sec > 0) {
				string = string + " " + (sec < 10 ? "0" : "") + sec + " 秒";
			}
		}else {
			// Zero or negative input returns "0" with no unit.
			string = "0";
		}
		return string;
	}
	
	/**
	 *Millisecond 转 时:分:秒
	 *@param  date Millisecond
	 *@return string 时分秒
	 */
	public static String secondToMinute2(int date) {
		String string;
		if (date > 0) {
			long days=24*60*60*1000;//毫秒
			long hours=60*60*1000;
			long minutes=60*1000;
			long seconds=1000;
			
			// Days are discarded by the modulo, so only the part within one day shows: 90061000 ms
			// gives "01:01:01". The int parameter limits input to about 24.8 days.
			long hour = date%days/hours;//小时
			long min = date%days%hours/minutes;//分
			long sec = date%days%hours%minutes/seconds;//秒

			// Each part is padded by string length: "1:" is 2 chars and becomes "01:", while "12:"
			// stays as is; hour stays below 24 and min and sec below 60, so two digits always
			// suffice.
			String h = hour + ":";
			if (h.length() <= 2) {
				h = "0" + h;
			}
			String m = min + ":";
			if (m.length() <= 2) {
				m = "0" + m;
			}
			String s = sec + "";
			if (s.length() <= 1) {
				s = "0" + s;
			}
			string = h + m + s;
		}else {
			string = "00:00:00";
		}
		return string;
	}
	
	/**
	 *Millisecond 转 天:时:分:秒
	 *@param  date Millisecond
	 *@return string 天时分秒
	 */
	public static String secondToMinute3(long date) {
		String string;
		if (date > 0) {
			long days=24*60*60*1000;//毫秒
			long hours=60*60*1000;
			long minutes=60*1000;
			long seconds=1000;
			
			// Days are not bounded, so 100 days or more print three digits. Example: 90061000 ms
			// gives "01:01:01:01".
			long day = date/days;//天
			long hour = date%days/hours;//小时
			long min = date%days%hours/minutes;//分
			long sec = date%days%hours%minutes/seconds;//秒

			String d = day + ":";
			if (d.length() <= 2) {
				d = "0" + d;
			}
			String h = hour + ":";
			if (h.length() <= 2) {
				h = "0" + h;
			}
			String m = min + ":";
			if (m.length() <= 2) {
				m = "0" + m;
			}
			String s = sec + "";
			if (s.length() <= 1) {
				s = "0" + s;
			}
			string = d + h + m + s;
		}else {
			string = "00:00:00:00";
		}
		return string;
	}
	
	/**
	 *字符串转日期
	 *@param strDate 日期字符串
	 */
	public static Date strToDate(String strDate) {
		// A null format falls through to the default pattern in the two-argument overload.
		return strToDate(strDate, null);
	}
	
	/**
	 *字符串转日期
	 *@param strDate 日期字符串
	 */
	public static Date strToDate1(String strDate) {
		return strToDate(strDate, "yyyy年MM月dd日");
	}
	
	/**
	 *字符串转日期
	 *@param strDate 日期字符串
	 *@param formatString 格式
	 */
	public static Date strToDate(String strDate,String formatString) {
		String dateFormatteString;
		// A null or empty format selects "yyyy-MM-dd HH:mm:ss".
		if (formatString == null || formatString.isEmpty()) {
			dateFormatteString = "yyyy-MM-dd HH:mm:ss";
		}else {
			dateFormatteString = formatString;
		}
		// Parsing uses the Chinese locale and a fixed GMT+8 zone, so the returned instant does not
		// depend on the device zone.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormatteString,Locale.CHINESE);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Date date = null;
		// Any exception while parsing is printed and swallowed, and the caller gets null.
		try {
			date = formatter.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return date;
	}
	
	/**
	 *日期转字符串
	 *@param date 日期
	 */
	public static String dateToStr(Date date) {
		return dateToStr(date,"yyyy.MM.dd");
	}
	
	/**
	 *日期转字符串
	 *@param date 日期
	 *@param formatString 格式
	 */
	public static String dateToStr(Date date,String formatString) {
		String dateFormatteString;
		if (formatString == null || formatString.isEmpty()) {
			dateFormatteString = "yyyy-MM-dd HH:mm:ss";
		}else {
			dateFormatteString = formatString;
		}
		// Formatting uses the device default zone and locale, not the GMT+8 zone that strToDate
		// parses in.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormatteString);
		return formatter.format(date);
	}
	
	
	/**
	 *日期字符串转为“年月”格式
	 *@param dateStr 日期
	 */
	public static String strToDateM(String dateStr) {
		String string = "";
		// The string is parsed with the default "yyyy-MM-dd HH:mm:ss" pattern; the single M prints
		// the month without a leading zero.
		Date date = strToDate(dateStr, null);
		string = dateToStr(date, "yyyy年M月");
		return string;
	}
	
	/**
	 *判断时间之间的间隔
	 *@param startStr 开始时间
	 *@param endStr 结束时间
	 *@param format 日期格式
	 *@return 结束时间晚于开始时间时为 true
	 */
	public static Boolean TimeInterval(String startStr,String endStr,String format) throws ParseException{
		String dateFormatteString;
		if (format == null || format.isEmpty()) {
			dateFormatteString = "yyyy-MM-dd HH:mm:ss";
		}else {
			dateFormatteString = format;
		}
		// Unlike strToDate, both strings parse in the device zone, and a ParseException goes to
		// the caller.
		SimpleDateFormat df = new SimpleDateFormat(dateFormatteString);
        java.util.Date begin = df.parse(startStr);
        java.util.Date end = df.parse(endStr);
        long between = end.getTime() - begin.getTime();
        // Only a strictly later end returns true; equal times return false.
        if (between > 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 *判断时间之间的间隔
	 *@param dateStr 日期
	 *@return 日期早于当前时间时为 true
	 */
	public static Boolean TimeInterval(Date dateStr){
		Date nowDate = new Date();
		// True only when the date is strictly before the current moment.
		long between = nowDate.getTime() - dateStr.getTime();
        if (between > 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 判断时间之间的间隔
	 */
	public static int TimeInterval1(Date startStr,Date endStr) {
		// Example: a gap of 129600000 ms (36 hours) yields 1.
		int day = 0;
        long between = endStr.getTime() - startStr.getTime();
        if (between > 0) {
			// Whole days between the two instants, or 0 when end is not after start.
			day = (int) (between / (24*60*60*1000L));
		}
        return day;
	}
	
	/**
	 *验证手机号是否合理
	 *@param mobiles 手机号
	 *@return true 合理 false 不合理
	 */
	public static boolean isValidateTel(String mobiles) {
		// Exactly 11 ASCII digits, starting with 1 and then a digit from 3 to 9; spaces, dashes or
		// a country prefix fail.
		if (Pattern.matches("^[1][3456789][0-9]{9}$", mobiles) == true)
            return true;
        else
            return false;
	}
	
	/**
	 *验证邮箱是否合理
	 *@param email 邮箱
	 *@return true 合理 false 不合理
	 */
	public static boolean isValidateEmail(String email) {
		// The local part is runs of letters and digits, each optionally followed by one '-', '.'
		// or '|', ending in a letter or digit; domain labels allow one hyphen group and the last
		// label needs two or more letters. Underscore and plus fail.
		if (Pattern.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", email) == true) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 *验证是否为数字
	 *@param str 字符串
	 *@return true 是数字 false 不是数字
	 */
	public static boolean isNumeric(String str){
	    // The * quantifier lets the empty string match, so "" returns true; signs, decimal points
	    // and non-ASCII digits return false.
	    Pattern pattern = Pattern.compile("[0-9]*");
	    Matcher isNum = pattern.matcher(str);
	    if( !isNum.matches() ){
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * 
	 * 动画功能
	 */
	/**
	 *动画 type-动画类型（0 从左侧移入 1 从右侧移入 2 从上方移入 3 从下方移入 4 向下移出屏幕并隐藏）
	 *@param v view
	 *@param type 动画类型
	 *@param context 上下文
	 */
	public static void animations(Context context, View v,int type) {
		// The view's parent moves it to the front so the slide draws above its siblings.
		v.getParent().bringChildToFront(v);
         v.setVisibility(View.VISIBLE);
         // The current position is saved before the view is moved away, so it becomes the
         // destination of the slide.
         float x = v.getX();
         float y = v.getY();
         if (type == 0) {
        	 // Types 0 to 3 first push the view two screen widths or heights off-screen, then
        	 // animate it back to the saved spot.
        	 v.setX(v.getX() - DensityUtil.getWidth(context) * 2);
         } else if (type == 1) {
        	 // Adding the view's own width makes its left edge start past the right side even for
        	 // wide views.
        	 v.setX(v.getX() + v.getWidth() + DensityUtil.getWidth(context) * 2);
         } else if (type == 2) {
        	 v.setY(v.getY() - DensityUtil.getHeight(context) * 2);
         } else if (type == 3) {
        	 // If the saved y is already at or below the screen bottom, the view slides in to the
        	 // top instead.
        	 if (y >= DensityUtil.getHeight(context)) {
        		 y = 0;
			 }
        	 v.setY(v.getY() + v.getHeight() + DensityUtil.getHeight(context) * 2);
         } else if (type == 4) {
        	// Type 4 does not move the view first; it slides down from where it is to the screen
        	// height, and the shared height field lets the update listener recognise that target.
        	y = height = DensityUtil.getHeight(context);
         }
         // The current width and height are passed so the size stays the same while only the
         // position animates.
         Tool.animations(v, x, y, v.getWidth(), v.getHeight(),type);
	}
	
	/**
	 * Written only by the type 4 branch and read by the update listener; a later type 4 call
	 * replaces it for every running animator.
	 */
	static int height = 0;
	
	/**
	 *动画 v-view x x坐标系 y y坐标系 w 宽 h 高
	 *@param v view
	 *@param x x坐标
	 *@param y y坐标
	 *@param w 宽度
	 *@param h 高度
	 */
	public static void animations(View v,float x,float y,float w,float h) {
		// Type 0 and no callback: a plain move or resize.
		animations(v, x, y, w, h,0);
	}
	
	/**
	 *动画 v-view x x坐标系 y y坐标系 w 宽 h 高 t 动画类型（0 正常 4 向下）
	 *@param v view
	 *@param x x坐标
	 *@param y y坐标
	 *@param w 宽度
	 *@param h 高度
	 */
	public static void animations(View v,float x,float y,float w,float h,int t) {
		animations(v, x, y, w, h,t,null);
	}
	
	/**
	 * Animates position and size from the view's current geometry to (x, y, w, h) over 300 ms with
	 * the ValueAnimator default interpolator.
	 */
	public static void animations(final View v,final float x,final float y,final float w,final float h,final int t,final ValueAnimatorCallBack callBack) {
		v.setVisibility(View.VISIBLE);
		final ViewWrapper viewWrapper = new ViewWrapper(v);
        // The start frame is read at call time, so calling again mid-animation starts from
        // wherever the view is then.
        final Frame frame1 = new Frame(v.getX(), v.getY(), v.getWidth(), v.getHeight());
        final Frame frame2 = new Frame(x, y, w, h);
        ValueAnimator animator = ValueAnimator.ofObject(new FrameEvaluator(), frame1, frame2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
             @Override  
             public void onAnimationUpdate(ValueAnimator animation) {
                  Frame frame = (Frame) animation.getAnimatedValue();
                  viewWrapper.setFrame(frame);
                  // For type 4, once the view reaches the screen height the animator is cancelled,
                  // the view is reset to y 0 and hidden with its parent, so the next show starts
                  // from the top.
                  if (t == 4 && y == height && viewWrapper.getY() >= height) {
                	  animation.cancel();
                	  viewWrapper.setY(0);
                	  v.setY(0);
                	  v.setVisibility(View.GONE);
                	  ((View)v.getParent()).setVisibility(View.GONE);
				  }
                  if (callBack != null) {
					  // Exact float equality means a callback fires on every update where that
					  // coordinate equals its target; in a vertical-only slide x never changes, so
					  // xOver fires on every frame.
					  if (v.getX() == x) {
						  callBack.xOver();
					  }
					  if (v.getY() == y) {
						  callBack.yOver();
					}
				  }
              }  
        });
        animator.setDuration(300);
        animator.start();
	}
	
	/**
	 * Callbacks passed to the seven-argument animations, called from its update listener when x or
	 * y equals the target.
	 */
	public interface ValueAnimatorCallBack{
		public void xOver();
		public void yOver();
	}
	
	/**
	 *动画 v-view startAlpha 初始透明度 endAlpha 结束透明度
	 *@param v view
	 *@param startAlpha 初始透明度
	 *@param endAlpha 结束透明度
	 */
	public static void animations(final View v,final float startAlpha,final float endAlpha) {
		((View) v.getParent()).setVisibility(View.VISIBLE);
		// The view's own alpha is set to 0.5 before the fade; only a fade to 0 changes it again at
		// the end.
		v.setAlpha(0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);  
        // 100 ms fade.
        alphaAnimation.setDuration(100);  
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only a fade ending at exactly 0 hides the parent and puts the view's alpha back
				// to startAlpha; other end values leave the parent shown.
				if (endAlpha == 0) {
					((View) v.getParent()).setVisibility(View.GONE);
					v.setAlpha(startAlpha);
				}
			}
		});
        v.startAnimation(alphaAnimation);  
	}
	
	/**
	 * 记录打开页面信息
	 */
	public static List<String> _ActivityArray;
	public static void setActivityArray(Context context) {
		// The key is the runtime class name with dots removed; every call appends, so repeats add
		// duplicates, and nothing here removes entries.
		String name = context.getClass().getName().replace(".", "");
		if (_ActivityArray == null) {
			_ActivityArray = new ArrayList<String>();
		}
		_ActivityArray.add(name);
	}
	
	/**
	 * 记录当前页面图片信息
	 */
	public static List<NSMutableDictionary> _MyImageViewDictionary;
	
	
	/**
	 * 获取View的Y轴高度
	 * @param target View
	 */
	static int y = 0;
	/**
	 * Adds the target's y relative to its parent, then climbs the parents until the next one is a
	 * MyScrollView, giving the offset inside the scroll content. Example: y 40 in a layout at y
	 * 300 in the scroll view gives 340. It adds to the static y, so callers must reset it to 0
	 * first.
	 */
	public static void getY(View target) {
		ViewParent vp = target.getParent();
		if (vp != null && vp instanceof View) {
			y = (int) (y + target.getY());
			if (!(vp instanceof MyScrollView)) {
				getY((View) vp);
			}
		}
	}
	
	/**
	 * 判断View是否在视图内
	 * @param view View
	 * @param myScrollView ScrollView
	 */
	public static boolean isVisibleLocal(Context context,View view,MyScrollView myScrollView) {
		// The static accumulator must be cleared, or the previous call's offset would be added in.
		y = 0;
		getY(view);
		// Visible when [y, y + height) overlaps the scroll window. Example: scrollY 1000 and
		// height 800 against a view at 1750 that is 100 high gives 1850 > 1000 and 1750 < 1800, so
		// true.
		return y + view.getHeight() > myScrollView.getScrollY() && y < myScrollView.getScrollY() + myScrollView.getHeight();
	}
	
	/**
	 * 判断是否进行图片加载操作
	 * @param context 上下文
	 * @param myScrollView ScrollView
	 */
	public static void setMyImageView(Context context,MyScrollView myScrollView) {
		String name = context.getClass().getName().replace(".", "");
		// An activity never recorded by setActivityArray skips loading.
		if (_ActivityArray == null || !_ActivityArray.contains(name)) {
			return;
		}
		// Entries for this activity that are now visible are loaded and dropped; the rest and
		// those of other activities go into a new list that replaces the old one, so each image is
		// loaded at most once through here.
		if (_MyImageViewDictionary != null && _MyImageViewDictionary.size() > 0) {
			List<NSMutableDictionary> _LeftMyImageViewArray = new ArrayList<NSMutableDictionary>();
    		for (int i = 0; i < _MyImageViewDictionary.size(); i++) {
    			NSMutableDictionary dic = _MyImageViewDictionary.get(i);
				if (dic.getTitle().equals(name)) {
					MyImageView myView = dic.getMyImageView();
					if (isVisibleLocal(context, myView, myScrollView )) {
						myView.load();
					}else {
						_LeftMyImageViewArray.add(dic);
					}
				}else {
					_LeftMyImageViewArray.add(dic);
				}
			}
    		_MyImageViewDictionary = _LeftMyImageViewArray;
		}
	}
	
	/** 
	 * 根据名字获取参数
	 * @param url 地址
	 * @param valueName 名字
	 */
	public static String getValueByName(String url, String valueName) {
		String result = "";
		// With no '?', indexOf gives -1 and the whole string is read as the query. A missing key
		// returns "".
		int start = url.indexOf("?");
		String str = url.substring(start + 1);// 获取所有参数字符串
		String[] keyValue = str.split("&");
		for (String value : keyValue) {
			// The first matching key wins, in any case. No URL decoding is done. A value that holds
			// "=" is cut at it, and a key with no "=" throws.
			String[] name = value.split("=", -1);
			if (name[0].equalsIgnoreCase(valueName)) {
				result = name[1];
				break;
			}
		}
		return result;
	}
	
	public static void alert(Context context,CharSequence text){
        // Delegates with a duration of 2; the overlay is removed after 2000 ms.
        alert(context,text, 2);
    }

    public static void alert(final Context context,CharSequence text, int duration){
    	// Spacing unit: Config.blank scaled by the screen density.
    	int space = (int) (Config.blank*DensityUtil.getScale(context));
    	
    	//alert View
    	MyTextView alertlb = new MyTextView(context, 0, 0, -2, -2);
    	alertlb.setGravity(Gravity.CENTER);
    	alertlb.setBoldofSize(14);
    	alertlb.setTextColor(Color.WHITE);
    	alertlb.setText(text);
    	// The box is the label size from getWidth1 and getHeight2 plus three spacing units wide
    	// and two high.
    	alertlb.setLayoutParams(alertlb.getWidth1() + space*3, alertlb.getHeight2() + space*2);
    	
    	//创建alertView
    	final MyRelativeLayout alertView = new MyRelativeLayout(context, (DensityUtil.getWidth(context) - alertlb.getLayoutParams().width)/2,
    			(DensityUtil.getHeight(context) - alertlb.getLayoutParams().height)/2,
    			alertlb.getLayoutParams().width,alertlb.getLayoutParams().height);
    	
    	//背景
    	MyRelativeLayout alertBgView = new MyRelativeLayout(context, 0, 0, alertView.getLayoutParams().width, alertView.getLayoutParams().height,space/2,0,"#000000");
    	// The black background at 0.7 alpha is added before the label so it draws beneath the
    	// text.
    	alertBgView.setAlpha((float) 0.7);
    	 //添加
    	alertView.addView(alertBgView);
        alertView.addView(alertlb);
        // The context must be an Activity or the cast throws ClassCastException; the overlay goes
        // into the window's content FrameLayout.
        final FrameLayout rootView = (FrameLayout)((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(alertView);
        
        // 2 秒后移除提示
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        handler.postDelayed(new Runnable(){
        	public void run() {
        		rootView.removeView(alertView);
        	}
        },2000);
    }
    
    /**
     * 调试信息提示窗口
     *@param context 上下文
     *@param text String
     */
    public static void log(final Context context,CharSequence text){
    	final FrameLayout rootView = (FrameLayout)((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
    	final EditText editText;
    	// The log box lives at child index 1 of the content view; getChildAt returns null when
    	// absent, which fails the instanceof check and builds a new box.
    	if (rootView.getChildAt(1) instanceof EditText) {
    		editText = (EditText) rootView.getChildAt(1);
		}else {
			editText = new EditText(context);
			editText.setBackgroundColor(Color.RED);
			editText.setMinLines(5);
			editText.setGravity(Gravity.TOP);
			
			
			final EditText logText = editText;
			//添加
			rootView.addView(editText,1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		    // Tapping the box copies its whole text to the clipboard and removes it, so the next
		    // log call starts a fresh box.
		    editText.setOnClickListener(new View.OnClickListener() {
		    	  
		           @Override  
		           public void onClick(View v) {  
		                // 获取剪贴板管理器  
		                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
		               //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）  
		               ClipData clipData = ClipData.newPlainText("HSFAppDemoClip", logText.getText());  
		              // 把数据集设置（复制）到剪贴板  
		              cmb.setPrimaryClip(clipData); 
		              rootView.removeView(logText);
		           }  
		    }); 
		}
    			
        // The view id doubles as an entry counter: a new view starts at View.NO_ID (-1), so the
        // first entry is numbered 0, and entries are joined with ";" and no line breaks.
        editText.setId(editText.getId() + 1);
        editText.setText(""+editText.getText() + editText.getId() + ". " + text + ";"); 
    }
	
	/**
	 * 跳转
	 * @param context
	 * @param urlString
	 */
	public static void location(Context context,String urlString){
		// The URL is lowercased for pageid and type; url and id values keep their original case.
		String s = urlString.toLowerCase();
		// A missing or non-numeric pageid stays 0 and opens the first main tab; values outside 0
		// to 18 match no branch and open nothing.
		String pid = Tool.getValueByName(s, "pageid");
		int pageid = 0;
		try {
			pageid = Integer.parseInt(pid);
		} catch (Exception e) {
		}
		String type = Tool.getValueByName(s, "type");
		// Keys are matched ignoring case, so "chapterId" in the link is found as "chapterid".
		String DataId = Tool.getValueByName(urlString, "id");
		String url = Tool.getValueByName(urlString, "url");
		String chapterId = Tool.getValueByName(urlString, "chapterid");
		
		if (pageid == 0) {
			// Pageids 0, 1, 3, 6 and 11 all open MainActivity and only pick tabs 0 to 4.
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("selectedIndex", 0);
			context.startActivity(intent);
		}else if (pageid == 1) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("selectedIndex", 1);
			context.startActivity(intent);
		}else if (pageid == 2) {//讲座详情
			Intent intent = new Intent(context, LectureContentActivity.class);
			intent.putExtra("id", DataId);
			context.startActivity(intent);
		}else if (pageid == 3) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("selectedIndex", 2);
			context.startActivity(intent);
		}else if (pageid == 4) {//课程详情
			Intent intent = new Intent(context, CourseContentActivity.class);
			intent.putExtra("id", DataId);
			context.startActivity(intent);
		}else if (pageid == 5) {//视频播放
			Intent intent = new Intent(context, VideoPlayerActivity.class);
			intent.putExtra("id", DataId);
			intent.putExtra("chapterId", chapterId);
			context.startActivity(intent);
		}else if (pageid == 6) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("selectedIndex", 3);
			context.startActivity(intent);
		}else if (pageid == 7) {
			Intent intent = new Intent(context, PackageContentActivity.class);
			intent.putExtra("id", DataId);
			context.startActivity(intent);
		}else if (pageid == 8) {//老师列表
			Intent intent = new Intent(context, TeacherListActivity.class);
			context.startActivity(intent);
		}else if (pageid == 9) {//老师详情
			Intent intent = new Intent(context, TeacherContentActivity.class);
			intent.putExtra("id", DataId);
			context.startActivity(intent);
		}else if (pageid == 10) {//外部链接
			Intent intent = new Intent(context, WebBrowserActivity.class);
			intent.putExtra("name", "");
			intent.putExtra("Mlink", url);
			context.startActivity(intent);
		}else if (pageid == 11) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("selectedIndex", 4);
			context.startActivity(intent);
		}else if (pageid == 12) {//登录
			Intent intent = new Intent(context, MyLoginActivity.class);
			context.startActivity(intent);
		}else if (pageid == 13) {//购买课程
			// Purchases always send OrderType "1" and GroupBuyID "0"; type is the lowercased
			// value.
			Intent intent = new Intent(context, UserOrderActivity.class);
			intent.putExtra("OrderType", "1");
			intent.putExtra("coursetype", type);
			intent.putExtra("courseid", DataId);
			intent.putExtra("GroupBuyID", "0");
			context.startActivity(intent);
		}else if (pageid == 14) {//我的订单
			Intent intent = new Intent(context, MyOrderActivity.class);
			context.startActivity(intent);
		}else if (pageid == 15) {
			// Pageids 15, 16 and 17 open the same screen with int types 2, 0 and 1.
			Intent intent = new Intent(context, MyCoursesActivity.class);
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}else if (pageid == 16) {
			Intent intent = new Intent(context, MyCoursesActivity.class);
			intent.putExtra("type", 0);
			context.startActivity(intent);
		}else if (pageid == 17) {
			Intent intent = new Intent(context, MyCoursesActivity.class);
			intent.putExtra("type", 1);
			context.startActivity(intent);
		}else if (pageid == 18) {//我的评价
			Intent intent = new Intent(context, AppraiseActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 *Frame
	 */
	static class Frame {  
	    /**
	     * Position in the same coordinates as View.getX and getY, and size in pixels; ViewWrapper
	     * ignores a width or height that is not positive.
	     */
	    private float x;  
	    private float y;  
	    private float width;  
	    private float height;  
	           
        public Frame(float x, float y, float width, float height) {
			super();
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public float getWidth() {  
            return width;  
        }  
  
        public void setWidth(float width) {  
            this.width = width;  
        }  
  
        public float getHeight() {  
            return height;  
        }  
  
        public void setHeight(float height) {  
            this.height = height;  
        }  
  
        public void setX(float x) {  
            this.x = x;  
        }  
  
        public void setY(float y) {  
            this.y = y;  
        }  
  
        public float getX() {  
            return x;  
        }  
  
        public float getY() {  
            return y;  
        }  
	    
	}
	
	/**
	 * 动画相关 - ViewWrapper
	 */
	static class ViewWrapper {  
		       
        /**
         * Wraps the animated view so each Frame becomes position changes and layout-param sizes.
         */
        private View rView;  
  
        public ViewWrapper(View target) {  
            rView = target; 
        } 
        
        Frame frame;  
        public Frame getFrame() {  
            return frame;  
        }  
        
        public void setFrame(Frame frame) {  
            this.frame = frame;  
            rView.setX(frame.getX());  
            rView.setY(frame.getY());  
            // A view not yet laid out reports width 0, and skipping non-positive sizes keeps its
            // layout params; requestLayout then makes new sizes take effect.
            if (frame.getWidth() > 0) {  
                rView.getLayoutParams().width = (int) frame.getWidth();  
            }  
            if (frame.getHeight() > 0) {  
                rView.getLayoutParams().height = (int) frame.getHeight();  
            }  
            rView.requestLayout();  
        }
        
        public void setX(float x) {  
            rView.setX(x);  
            rView.requestLayout(); 
        }
        
        public void setY(float y) {  
            rView.setY(y);  
            rView.requestLayout(); 
        }
        
        public float getX() {  
            return rView.getX(); 
        }
        
        public float getY() {  
            return rView.getY(); 
        }
        
        /**
         * Returns the layout-param width, which can be a negative MATCH_PARENT or WRAP_CONTENT
         * constant, not pixels.
         */
        public int getWidth() {  
            return rView.getLayoutParams().width;  
        }  
  
        public void setWidth(int width) {  
            if (width > 0) {  
                rView.getLayoutParams().width = width;  
                rView.requestLayout();  
            }  
        }  
  
        public int getHeight() {  
            return rView.getLayoutParams().height;  
        }  
  
        public void setHeight(int height) {  
            if (height > 0) {  
                rView.getLayoutParams().height = height;  
                rView.requestLayout();  
            }  
        }  
  
    }
	
	/**
	 * 动画相关 - FrameEvaluator
	 */
	public static class FrameEvaluator implements TypeEvaluator<Object> {  
        public FrameEvaluator() {  
        }  
  
        @Override  
        public Object evaluate(float fraction, Object startValue, Object endValue) {  
            Frame startFrame = (Frame) startValue;  
            Frame endFrame = (Frame) endValue;  
            // Linear interpolation of each field: start x 0, end x 1000 and fraction 0.25 give
            // 250. A new Frame is built each call, and non-Frame values throw ClassCastException.
            float x = startFrame.getX() + (endFrame.getX() - startFrame.getX()) * fraction;  
            float y = startFrame.getY() + (endFrame.getY() - startFrame.getY()) * fraction;  
            float width = startFrame.getWidth() + (endFrame.getWidth() - startFrame.getWidth()) * fraction;  
            float height = startFrame.getHeight() + (endFrame.getHeight() - startFrame.getHeight()) * fraction;  
  
            Frame frame = new Frame(x, y, width, height);  
            return frame;  
        }  
    } 

}
