/*
 * Builds a search screen entirely in code. It first posts a request to the data-list endpoint, and
 * only when a response arrives does it draw three stacked sections on the UI thread: a keyword
 * bar, a block of hot keywords from the response, and the user's saved history. Each section is
 * placed at the bottom edge of the one above, so they must be created in that order. Search
 * history is one comma-joined string stored under the key "SearchKeyword". Typing, tapping a hot
 * or history tag, or pressing the search icon all go through doSearch, which records the word and
 * opens the results screen.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.HttpUtil.OnComplete;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {

	/**
	 * Density scale from DensityUtil; every dp-like size below is multiplied by it.
	 */
	private float FZ_Scale;
	/**
	 * Base margin in pixels, Config.blank scaled by FZ_Scale; most insets are multiples of it.
	 */
	private int leftTopSpace;
	private RelativeLayout parentLayout;
	
	/**
	 * Kept as fields because each later section reads the previous one's Y and height to place
	 * itself.
	 */
	private MyRelativeLayout keywordView;
	private MyRelativeLayout hotView;
	/**
	 * Kept so clearHistory can hide its tag views after the stored history is deleted.
	 */
	private MyRelativeLayout historyView;
	private RelativeLayout topMenu;
	/**
	 * Storage name for the history string, used by doSearch, createHistoryView and clearHistory.
	 */
	private String key;
	private String url;
	private MyJSONObject pars;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FZ_Scale = DensityUtil.getScale(this);
		leftTopSpace = (int) (Config.blank * FZ_Scale);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(params);
		setContentView(parentLayout);
		
		// 请求数据
		key = "SearchKeyword";
		url = "DataList.ashx";
		// Parsing the literal can throw JSONException; in that case no request is sent and the
		// screen stays empty.
		try {
			pars = new MyJSONObject("{TypeId:9}");
			HttpUtil.post(this, url, pars, new complete());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Receives the HTTP response; the sections are built only here, so nothing is visible before
	 * the reply.
	 */
	public class complete implements OnComplete {
	      @Override
			public void onComplete(final MyJSONObject jsonObject) {
			// The callback may arrive off the main thread, and views can only be created and added
			// on the UI thread.
			runOnUiThread(new Runnable() {
		         @Override
				public void run() {
		            // A null response skips all building, leaving the plain parent layout on
		            // screen.
		            if (jsonObject != null) {
		            	parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		            	createKeywordView(0, 0);
		            	createHotView(jsonObject, 0, (int)(keywordView.getY()+keywordView.getLayoutParams().height));
		            	createHistoryView(0, (int)(hotView.getY()+hotView.getLayoutParams().height));
		            }
		         }
		      });
		}
	}

	/**
	 * 关键词搜索
	 * @param x
	 * @param y
	 */
	void createKeywordView(int x, int y) {
		// Height is two margins plus 32 scaled units, room for the 30-unit input box and a 2-unit
		// allowance.
		keywordView = new MyRelativeLayout(this, x, y, DensityUtil.getWidth(this), leftTopSpace*2+30*FZ_Scale+2*FZ_Scale);
		keywordView.setBackgroundColor(Color.parseColor("#ffffff"));
		// 输入框
		MyRelativeLayout bgView = new MyRelativeLayout(this, leftTopSpace, leftTopSpace*3/2, DensityUtil.getWidth(this)-45*FZ_Scale-leftTopSpace*2, 30*FZ_Scale);
		bgView.setBackgroundResource(R.drawable.radius2);
		keywordView.addView(bgView);
		
		int color = Color.parseColor("#d0d0d0");
		// Field sits inside the rounded box, 2 units above it and 4 taller, and stops four margins
		// short of its right edge to leave room for the search icon.
		final MyEditText keywordTextField = new MyEditText(this, leftTopSpace, bgView.getY()-2*FZ_Scale, bgView.getLayoutParams().width-leftTopSpace*4, bgView.getLayoutParams().height+4*FZ_Scale);
		keywordTextField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordTextField.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            doSearch(v.getText().toString());
		            return true;
		        }
		        return false;
		    }
		});
		keywordTextField.setPlaceholder("搜索您感兴趣的课程/讲师", color);
		keywordTextField.setBoldofSize(14);
		// Tag 1 is how searchBtClick finds this field again from the icon's parent.
		keywordTextField.setTag(1);
		keywordTextField.setContentDescription("keyword");
		
		// 自动获得焦点
		 keywordTextField.setFocusable(true);
		 keywordTextField.setFocusableInTouchMode(true);
		 keywordTextField.requestFocus();
		// The keyboard is requested only after the first layout pass, when the field is attached
		// and focused. The listener removes itself first so it fires once, not on every relayout.
		ViewTreeObserver vto = parentLayout.getViewTreeObserver();  
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
	    	  
            @Override  
            public void onGlobalLayout() {  
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);   
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(keywordTextField, 0);  
            }  
	    });  
	    
		keywordView.addView(keywordTextField);
		
		// Icon is centred vertically on the field and overlaps its right edge by 4 units.
		MyImageView searchBt = new MyImageView(this, keywordTextField.getX()+keywordTextField.getLayoutParams().width-4*FZ_Scale, keywordTextField.getY()+(keywordTextField.getLayoutParams().height-30*FZ_Scale)/2, 30*FZ_Scale, 30*FZ_Scale);
		searchBt.setBackgroundResource(R.drawable.jiansuo);
		searchBt.setOnClickListener(new searchBtClick());
		keywordView.addView(searchBt);
		
		// "Cancel" label fills the space right of the input box, 45 units plus one margin wide.
		MyTextView _titleLb = new MyTextView(this, bgView.getX()+bgView.getLayoutParams().width, bgView.getY(), 45*FZ_Scale+leftTopSpace, bgView.getLayoutParams().height);
		_titleLb.setTextSize((float)14);
		_titleLb.setTextColor(Color.parseColor("#8c8c8c"));
		_titleLb.setGravity(Gravity.CENTER);
		_titleLb.setOnClickListener(new canceLabelTouchUpInside());
		_titleLb.setText("取消");
		_titleLb.getPaint().setUnderlineText(true);
		keywordView.addView(_titleLb);
		
		MyRelativeLayout _lineBackground = new MyRelativeLayout(this, 0, bgView.getY()+bgView.getLayoutParams().height+leftTopSpace*3/2, DensityUtil.getWidth(this), 1*FZ_Scale);
		_lineBackground.setBackgroundColor(Color.parseColor("#deddde"));
		keywordView.addView(_lineBackground);
		parentLayout.addView(keywordView);
	}
	
	/**
	 * 执行搜索操作
	 */
	void doSearch (String keyword) {
		// The keyword is appended as ",keyword" only when the stored string does not already
		// contain it as text. So a new word is added once, and the saved string always gains a
		// leading separator.
		String history = FileSystems.read(this, key);
		if(!history.contains(keyword)){
			FileSystems.write(this, key, history+","+keyword);
		}
		
		Intent intent = new Intent(this, SearchResultActivity.class);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("keyWord", keyword);
		startActivity(intent);
		System.gc();
	}
	
	/**
	 * 搜索按钮点击事件
	 */
	class searchBtClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the edit field by tag 1 among the siblings of the tapped icon inside
			// keywordView.
			MyEditText keywordTextField = (MyEditText) ((View)v.getParent()).findViewWithTag(1);
			doSearch(keywordTextField.getText().toString());
		}			
	}
	
	/**
	 * 取消文本点击事件
	 */
	class canceLabelTouchUpInside implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}      
	}
	
	/**
	 * 热门搜索词
	 * @param d
	 * @param x
	 * @param y
	 */
	@SuppressLint("NewApi")
	void createHotView (MyJSONObject d, int x, int y){
		// Starts at 193 units tall; the height is reset at the end to the bottom of the last
		// separator line.
		hotView = new MyRelativeLayout(this, x, y, DensityUtil.getWidth(this), 193*FZ_Scale);
		
		
		MyTextView titleLb = new MyTextView(this, 20*FZ_Scale, 10*FZ_Scale, DensityUtil.getWidth(this)/2, 30*FZ_Scale);
		titleLb.setGravity(Gravity.CENTER_VERTICAL);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#555555"));      
		titleLb.setText("热门搜索词");
		hotView.addView(titleLb);
		
		MyRelativeLayout _lineBackground = new MyRelativeLayout(this, leftTopSpace*2, titleLb.getY()+titleLb.getLayoutParams().height+10*FZ_Scale, DensityUtil.getWidth(this)-leftTopSpace*2*2, 1*FZ_Scale);
		hotView.addView(_lineBackground);
		
		MyRelativeLayout v = null;
		
		JSONArray keywords = null;
        try {
        	keywords = d.getJSONArray("KeywordList");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
		// Chips flow left to right, 10 units apart; createSubHotView moves a chip to the next row
		// when it would overflow.
		for (int i=0; i<keywords.length(); i++) {
            JSONObject item = null;
            try {
            	item = keywords.getJSONObject(i);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
            try {
				v = createSubHotView((int)(i==0?_lineBackground.getX():v.getX()+v.getLayoutParams().width+10*FZ_Scale), (int)(i==0?_lineBackground.getY()+_lineBackground.getLayoutParams().height+2*FZ_Scale:v.getY()), item.getString("KeyWords"), hotView, i+1);
				// A chip that starts at the left margin began a new row, the first chip included.
				// A separator is then drawn 14 units below it, so each row gets a line under its
				// first chip.
				if (v.getX() < _lineBackground.getX()+10*FZ_Scale) {
					_lineBackground = new MyRelativeLayout(this, leftTopSpace*2, v.getY()+v.getLayoutParams().height+14*FZ_Scale, DensityUtil.getWidth(this)-leftTopSpace*2*2, 1);
					hotView.addView(_lineBackground);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		
		// Shrinks or grows the section to end at the last separator, so the history section placed
		// below starts right there.
		hotView.setFrame(hotView.getX(), hotView.getY(), hotView.getLayoutParams().width, _lineBackground.getY()+_lineBackground.getLayoutParams().height);
		parentLayout.addView(hotView);
	}
	
	MyRelativeLayout createSubHotView(int x, int y, String title, MyRelativeLayout ParentView, int i){
		// Starts full width only as a container; its real frame is set once the label size is
		// known.
		MyRelativeLayout bgView = new MyRelativeLayout(this, x, y, DensityUtil.getWidth(this), 20*FZ_Scale);
		ParentView.addView(bgView);
		
		// Label is inset 6 units horizontally and 10 vertically inside its container, the same
		// amounts added back in the frame below.
		MyTextView titleLb = new MyTextView(this, 3*FZ_Scale+3*FZ_Scale, 5*FZ_Scale+5*FZ_Scale, -2, -2, leftTopSpace/2, 0, "#e2e2e2");
		titleLb.setGravity(Gravity.CENTER);
		titleLb.setTextSize((float)14);
		titleLb.setTextColor(Color.parseColor("#666666"));      
		titleLb.setText(title);
		titleLb.setContentDescription(title);
		titleLb.setOnClickListener(new hotLabelTouchUpInside());
		// Pads the measured label by one margin in width and half a margin in height.
		titleLb.setLayoutParams(titleLb.getWidth1()+leftTopSpace, titleLb.getHeight1()+leftTopSpace/2);
		bgView.addView(titleLb);
		
		bgView.setFrame(x, y, titleLb.getLayoutParams().width+3*FZ_Scale+3*FZ_Scale, titleLb.getLayoutParams().height+5*FZ_Scale+5*FZ_Scale);
		// Wraps to a new row at x = 2 margins, one chip height plus 10 units lower. Example: with
		// scale 3 and margin 30 on a 1080-wide screen, the limit is 1020, so a chip at x 900 and
		// 150 wide (ending at 1050) moves to x 60.
		if (bgView.getX()+bgView.getLayoutParams().width > DensityUtil.getWidth(this)-leftTopSpace*2) {
			bgView.setFrame(leftTopSpace*2, bgView.getY()+bgView.getLayoutParams().height+10*FZ_Scale, bgView.getLayoutParams().width, bgView.getLayoutParams().height);
		}
		return bgView;
	}
	
	/**
	 * 热门搜索词点击事件
	 */
	class hotLabelTouchUpInside implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag text is kept in the content description so one shared listener can search
			// for whichever tag was tapped.
			doSearch(v.getContentDescription().toString());
		}      
	}
	
	/**
	 * 我的搜索历史
	 * @param x
	 * @param y
	 */
	void createHistoryView (int x, int y) {
		// Fills the rest of the screen height below y.
		historyView = new MyRelativeLayout(this, x, y, DensityUtil.getWidth(this), DensityUtil.getHeight(this)-y);
		
		MyTextView titleLb = new MyTextView(this, 20*FZ_Scale, 10*FZ_Scale, DensityUtil.getWidth(this)/2, 30*FZ_Scale);
		titleLb.setGravity(Gravity.CENTER_VERTICAL);
		titleLb.setBoldofSize(14);
		titleLb.setTextColor(Color.parseColor("#555555"));            
		titleLb.setText("我的搜索历史");
		historyView.addView(titleLb);
		
		MyImageView img = new MyImageView(this, DensityUtil.getWidth(this)-50*FZ_Scale, titleLb.getY()-6*FZ_Scale, 40*FZ_Scale, 40*FZ_Scale);
		img.setBackgroundResource(R.drawable.lajitong);
		historyView.addView(img);
		img.setOnClickListener(new clearHistory());
		
		MyRelativeLayout _lineBackground = new MyRelativeLayout(this, leftTopSpace*2, titleLb.getY()+titleLb.getLayoutParams().height+10*FZ_Scale, DensityUtil.getWidth(this)-leftTopSpace*2*2, 1*FZ_Scale);
		historyView.addView(_lineBackground);
		
		// Splitting the joined string puts the text before the first comma at index 0. The loop
		// stops at index 1, so only appended keywords become tags.
		String[] mutableArray = FileSystems.read(this, key).split(",");
		
		MyRelativeLayout v = null;
		// Walks backwards so the most recent search is drawn first. Tags are 32 units apart, and
		// the first one lines up with the title at 20 units.
		for (int i=mutableArray.length-1; i>=1; i--) {
			v = createSubHotView((int)(v==null?titleLb.getX():v.getX()+v.getLayoutParams().width+16*FZ_Scale*2), (int)(v==null?_lineBackground.getY()+_lineBackground.getLayoutParams().height:v.getY()), mutableArray[i], historyView, 0);
		}

		// A closing line is added under the last tag only when at least one tag was drawn.
		if (v != null) {
			_lineBackground = new MyRelativeLayout(this, leftTopSpace*2, v.getY()+v.getLayoutParams().height+14*FZ_Scale, DensityUtil.getWidth(this)-leftTopSpace*2*2, 1);
			historyView.addView(_lineBackground);
		}
		
		parentLayout.addView(historyView);
	}
	
	/**
	 * 清空历史点击事件
	 */
	class clearHistory implements OnClickListener {
		@Override
		public void onClick(View v) {
			FileSystems.deletefile(SearchActivity.this, key);
			// Index 3 skips the title, the trash icon and the first separator, which are added
			// first. Only tags and the closing line are hidden, and the layout is not rebuilt.
			for (int i=3; i<historyView.getChildCount(); i++) {
				historyView.getChildAt(i).setVisibility(View.GONE);
			}
		}      
	}
}
