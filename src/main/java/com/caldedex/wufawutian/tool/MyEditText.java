/*
 * An EditText with a clear icon in the right compound-drawable slot that empties the text when
 * tapped. The icon shows only while the field has focus, holds text and showCloseButton is true.
 * init fetches and sizes the icon, hides it, and registers the view as its own focus and text
 * listener. onFocusChange and onTextChanged then toggle the icon, and onTouchEvent clears the
 * text. A second constructor path builds the view in code with an absolute frame, and draw paints
 * a rounded fill or outline beneath the text.
 */
package com.caldedex.wufawutian.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;

@SuppressLint("ClickableViewAccessibility")
public class MyEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    private Drawable mMyDrawable;

    /**
     * Cached focus state, so onTextChanged shows the icon only while focused.
     */
    private boolean hasFoucs;

    /**
     * When false, focus and text changes keep the icon hidden. Changing it does not update the
     * current icon until the next such event.
     */
    public boolean showCloseButton=true;

    
    
    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FZ_Scale = DensityUtil.getScale(context);
        init();
    }
    
    
    
    /**
     * Scale from DensityUtil; it multiplies the icon's left offset and the stroke width in draw.
     */
    private float  FZ_Scale;//屏幕密度比例
    
    
    @SuppressLint("NewApi")
    private void init() {
        this.setBackground(null);

        // Index 2 is the right slot of the left, top, right, bottom array; an XML drawable there
        // takes precedence over the fallback resource.
        mMyDrawable = getCompoundDrawables()[2];
        if (mMyDrawable == null) {
            mMyDrawable = getResources().getDrawable(R.drawable.shaunchu2);      
        }
        // Example: a 48×48 drawable at scale 2 gets bounds (10,0,32,32), so it draws 22 px wide.
        // setCompoundDrawables keeps these bounds.
        mMyDrawable.setBounds((int)(5*FZ_Scale), 0, mMyDrawable.getIntrinsicWidth()*2/3, mMyDrawable.getIntrinsicHeight()*2/3);        
        
        
        //初始默认隐藏右边图标
        setMyIconVisible(false);
        //设置焦点变化的监听
        setOnFocusChangeListener(this);
        //设置文本变化的监听
        addTextChangedListener(this);
    }

    /**
     * 因为要让图标响应点击事件，所以就在MyEditText的onTouchEvent()
     * 方法里处理触摸事件，当点击图标的时候清空输入框中的内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon acts only on release, and only while it is shown, since a hidden icon leaves
        // slot 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	
        		
        		
            if (getCompoundDrawables()[2] != null) {
            	
           	 
                // Only the horizontal position is tested. Example: width 300, total right padding
                // 50, padding 10 means x between 250 and 290 clears the text.
                boolean myiv = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (myiv) {
                    this.setText("");
                }
              
        
            }
        }
        // The event still reaches super, so cursor placement and focus work as usual after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     *  当MyEditText焦点发生变化的时候，判断里面字符串长度设置右边图标的显示和隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setMyIconVisible(showCloseButton && getText().length() > 0);
            
        } else {
            setMyIconVisible(false);
        }
    }

    /**
     * 设置MyEditText的右边图标
     */
    protected void setMyIconVisible(boolean visible) {
        Drawable right = visible ? mMyDrawable : null;
        // Rewrites only the right slot and keeps the other three drawables as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
       
    }

    /**
     * 当输入框里面内容发生变化时的回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
            int after) {
        // setText("") from the touch handler lands here too, so clearing hides the icon.
        if (hasFoucs&&showCloseButton) {
        	
            setMyIconVisible(s.length() > 0);
            

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }



    public void setShakeAnimation(){
             
    }
    /**
     * 晃动动画
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts){

        // The view moves 10 px right and back. CycleInterpolator repeats counts cycles within the
        // 1000 ms, making counts the shakes per second. The animation is returned unstarted.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;

    }





////********************组件化**********************************************************
public MyEditText(Context context, float viewx, float viewy, float viewwidth, float viewheight) {
	// With radius 0, paintType 0 and a null colour, draw paints no rounded background.
	this(context, viewx, viewy, viewwidth, viewheight, 0, 0, null);
}


public void setFrame(float viewx, float viewy, float viewwidth, float viewheight){
	// Shifts the view up-left by radius/2 and enlarges it by radius/2. Example: radius 20, frame
	// (100,100,200,40) gives x 90, y 90, size 210×50.
	setX(viewx-radius/2);
	setY(viewy-radius/2);
	setLayoutParams(new RelativeLayout.LayoutParams((int)(viewwidth+radius/2), (int)(viewheight+radius/2)));
}


public void setLayoutParams(float w,float h){
	// Floats are truncated to ints.
	setLayoutParams(new RelativeLayout.LayoutParams((int)w, (int)h)); 
}
public void setBoldofSize(int fontsize){
	// Fake bold thickens the stroke of the current typeface; the int size is read as sp.
	this.getPaint().setFakeBoldText(true);
	setTextSize(fontsize);
}
public void setPlaceholder(String tishi,int yanse){
	
	setHint(tishi);
	setHintTextColor(yanse);
}



private float radius;
/**
 * 0 means fill; a positive value is a stroke width multiplied by FZ_Scale.
 */
private int paintType;
/**
 * A colour string parsed by Color.parseColor in draw.
 */
private String paintColor;
private String BackgroundColor;

public MyEditText(Context context, float viewx, float viewy, float viewwidth, float viewheight,
					float radius, int paintType, String paintColor) {
	// radius must be stored before setFrame, because setFrame reads it; init then sets up the
	// clear icon as in the XML path.
	super(context);
	
	
	this.radius=radius;
	this.paintType=paintType;
	this.paintColor=paintColor;
	FZ_Scale = DensityUtil.getScale(context);
	setFrame(viewx, viewy, viewwidth, viewheight);
	init();
}


@Override
public void draw(Canvas canvas) {
	// When set, the background colour is reapplied on every draw.
	if(BackgroundColor!=null)
		setBackgroundColor(Color.parseColor(BackgroundColor));
	// White is the default when no colour was given.
	if(paintColor==null)
		paintColor="#ffffff";

	// The shape is painted before super.draw, so text and icon sit above it. The inset is
	// radius/2. Example: w 210, h 50, radius 20 gives (10,10,200,40).
	if(radius>0||paintType>0){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(paintType==0)
			paint.setStyle(Paint.Style.FILL);
		else{
			paint.setStyle(Paint.Style.STROKE); 
			paint.setStrokeWidth((float)(paintType*FZ_Scale)); 
		}
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Color.parseColor throws IllegalArgumentException on an unrecognised string.
		paint.setColor(Color.parseColor(paintColor));
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				
		int w=getWidth();
		int h=getHeight();
		RectF f = new RectF(radius/2, radius/2, w-radius/2, h-radius/2);
		canvas.drawRoundRect(f, radius, radius, paint);
	}
	super.draw(canvas);
	
}

}
