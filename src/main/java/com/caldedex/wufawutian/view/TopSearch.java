/*
 * A search bar inflated from top_search, 44 scaled units high. Given a non-empty keyword,
 * editText1 becomes an editable search field with the keyword as its hint. Otherwise editText1 is
 * replaced by a MyTextView that shows the same hint, and tapping the bar opens SearchActivity.
 */
package com.caldedex.wufawutian.view;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.SearchActivity;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;

public class TopSearch extends MyRelativeLayout implements View.OnClickListener {
	/**
	 * Stays null until setKeyWord runs; onClick depends on that.
	 */
	public String keyWord;
	Context context;
	
	public TopSearch(Context context) {
		this(context, "");
	}
	
	/**
	 * attrs is dropped, so inflating from XML gives the no-keyword form.
	 */
	public TopSearch(Context context, AttributeSet attrs) {
		this(context, "");
	}

	public TopSearch(Context context, String keyWord) {
		super(context);
		this.context = context;
		float FZ_Scale = DensityUtil.getScale(context);
		
		// Added to this view below, so the findViewById calls search inside it.
		RelativeLayout top_search = (RelativeLayout) inflate(context, R.layout.top_search, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * FZ_Scale));
		
		this.setLayoutParams(params);
		this.addView(top_search);
		
		if(keyWord != null && !keyWord.equals(""))
			setKeyWord(keyWord);
		else {
			EditText editText1 = (EditText)findViewById(R.id.editText1);	
			// Same size and position as editText1, shifted 22 scaled units to the right.
			MyTextView titleLb = new MyTextView(context, editText1.getX() + 22 * FZ_Scale, editText1.getY(), editText1.getLayoutParams().width, editText1.getLayoutParams().height);
			titleLb.setTextSize(14);		
			titleLb.setHint(editText1.getHint());
			((ViewGroup) editText1.getParent()).addView(titleLb);
			((ViewGroup) editText1.getParent()).removeView(editText1);	
		}
		
		this.setOnClickListener(this);
	}
	
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
		EditText editText1 = (EditText) findViewById(R.id.editText1);	
		editText1.setEnabled(true);		
		editText1.setHint(keyWord);		
		editText1.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void onClick(View v) {
		// True only in the no-keyword form, since an empty or null keyword never reaches
		// setKeyWord.
		if(keyWord == null) {
        	Intent intent = new Intent(context, SearchActivity.class);
        	context.startActivity(intent);
		}
	}
}
