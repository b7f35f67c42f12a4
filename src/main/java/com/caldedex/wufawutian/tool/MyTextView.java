/*
 * A TextView placed by absolute x/y with fixed size. It can draw a rounded fill or outline behind
 * its text, switch text colour on selection, and estimate how tall its text will be once wrapped.
 * Style lives in public fields read by onDraw, which paints the shape before super.onDraw draws
 * the text. getHeight2 combines unconstrained measurement with Paint text widths to predict the
 * wrapped height without a layout pass.
 */
package com.caldedex.wufawutian.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyTextView extends TextView{
	
	private String color;
	private String selectedColor;
	
	/**
	 * A value above 0 adds an extra rectangle in onDraw; 1 to 4 each pick one, and other values
	 * add nothing.
	 */
	public int radiusPosition;
	public float radius;
	/**
	 * Stroke width before scaling: 0 fills the shape, and a positive value draws an outline
	 * paintType*FZ_Scale pixels wide, inset by paintType on each side.
	 */
	public int paintType;
	public  String paintColor;
	
	private float FZ_Scale;
	public  int tag;
	
	//标识
	public String accessibilityIdentifier;
	//值
	public String accessibilityValue;

	public void setColor(String color){
		this.color = color;
	}

	public void setSelectedColor(String selectedColor){
		this.selectedColor = selectedColor;
	}

	@Override
	public void setSelected(boolean bool){
		// Recolours the text only when both colour strings are set; otherwise the call does
		// nothing.
		if(color!=null&&selectedColor!=null){
			if (bool) {
				setTextColor(Color.parseColor(selectedColor));
			} else {
				setTextColor(Color.parseColor(color));
			}
		}
	}
	
	public MyTextView(Context context){
		this(context,null);
	}

	public MyTextView(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
		FZ_Scale = DensityUtil.getScale(context);
	}
	
	public MyTextView(Context context,float x,float y,float w,float h){
		// Defaults to square corners, fill style and no paintColor, so onDraw draws no shape.
		this(context, x, y, w, h, 0, 0, null);
	}
	
	public MyTextView(Context context,float x,float y,float w,float h,float radius,int paintType,String paintColor){
		super(context);
		// Set before anything is drawn, since onDraw multiplies the stroke width by it.
		FZ_Scale = DensityUtil.getScale(context);
		
		this.radius=radius;
		this.paintType=paintType;
		this.paintColor=paintColor;
		setGravity(Gravity.CENTER_VERTICAL); 
		setFrame(x, y, w, h);
	}

	public void setPaintColor(String paintColor){
		this.paintColor = paintColor;
	}

	public void setFrame(float x,float y,float w,float h){
		setX(x);
		setY(y);
		setLayoutParams(w, h);
	}
	
	
	public void setLayoutParams(float w,float h){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)w,(int)h);
		setLayoutParams(layoutParams);
	}

	public void setBoldofSize(int n){
		getPaint().setFakeBoldText(true);
		setTextSize(n);
	}
	
	public void setPlaceholder(String txt){
		setHint(txt);
	}
	
	public void setPlaceholder(String txt,int color){
		setHint(txt);
		setHintTextColor(color);
	}
	
	public float getWidth1(){
		// Measuring with no size limits gives the single-line natural size; it overwrites the
		// measured size until the next layout measures again.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredWidth();
	}
	
	public float getHeight1(){
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}
	
	public float getHeight2(){
		return  getHeight2(0);
	}
	
	
	//获取自适应高度
	public float getHeight2(int LeadingMarginLeft){
		float width = getLayoutParams().width;
		// A non-positive layout width such as WRAP_CONTENT (-2) or MATCH_PARENT (-1) falls back to
		// the natural width.
		if(width<=0){
			width = getWidth1();
		}
		
		float textWidth = LeadingMarginLeft+getPaint().measureText(getText().toString());
		
		float height = 0;
		
		if(width>=textWidth){
			height = getHeight1();
		} else {
			float width2 = getPaint().measureText("一");
			float m = width%width2;
			
			width=width-m;
			
			int rowCount = (int) Math.ceil(textWidth/width);
			
			height= (getPaint().getFontMetrics().descent-getPaint().getFontMetrics().ascent)*rowCount;	
			if (getLineSpacingExtra()!=0||getLineSpacingMultiplier()!=1) {
				
				// Adds one gap per row after the first, each lineHeight*(multiplier-1)+extra; with
				// 3 rows that is 2 gaps.
				height=height+((rowCount-1)*((getPaint().getFontMetrics().descent-getPaint().getFontMetrics().ascent)*(getLineSpacingMultiplier()-1)+getLineSpacingExtra()));
			}
		}
		return height;
	}
	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas){
		// Without paintColor no shape is drawn. The rectangle is inset by paintType on every side
		// so an outline stays inside the bounds.
		if(paintColor!=null){
			int width = getWidth();
			int height = getHeight();

			Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor(paintColor));
			paint.setStyle(paintType==0?Paint.Style.FILL:Paint.Style.STROKE);
			
			if(paintType>0){
				paint.setStrokeWidth(paintType*FZ_Scale); 
			}
			
			RectF rect=new RectF(paintType, paintType, width-paintType, height-paintType);
			canvas.drawRoundRect(rect, radius, radius, paint);//半径
			
			if(radiusPosition>0){
				Paint paint2= new Paint(Paint.ANTI_ALIAS_FLAG);
				paint2.setColor(Color.parseColor(paintColor));
				
				if(radiusPosition==1){
					canvas.drawRect(width,0,radius,height,paint2);
					
				}else if(radiusPosition==2){
					canvas.drawRect(0,height,width,radius,paint2);
					
				}else if(radiusPosition==3){
					canvas.drawRect(0,0,radius,height,paint2);
					
				}else if(radiusPosition==4){
					canvas.drawRect(0,0,width,radius,paint2);					
				}
			}
		}		
			
		// Text is drawn after the shape so it appears on top.
		super.onDraw(canvas);
	}

}
