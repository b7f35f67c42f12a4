/*
 * A RelativeLayout placed by absolute x/y with a fixed width and height. It can show a rounded
 * fill or outline background, and it can paint masks over its corners. setFrame stores the radius,
 * stroke width, stroke or fill colour, background colour and mask colour, then setLayoutParams(w,
 * h) turns them into a MyBackground drawable; below API 23 it also adds a masking MyImageView to
 * the parent after the first layout. onDrawForeground cuts the corners with the per-corner radii
 * from setRadians, or with the single radius when all four are zero. Child invalidations can make
 * the layout grow its own height so the lowest child fits.
 */
package com.caldedex.wufawutian.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;

@SuppressLint({"NewApi", "DrawAllocation"})
public class MyRelativeLayout extends RelativeLayout{
	
	// Only replaced by setFrame when a positive value is passed, so a radius of 0 keeps the
	// previous one.
	public int radius;
	// Stroke width: 0 means a filled background, and a positive value is an outline width already
	// multiplied by FZ_Scale in setFrame (e.g. 2 with FZ_Scale 3 stores 6).
	private int paintType;
	private String paintColor;
	private String BackgroundColor;
	// When null, neither onDrawForeground nor the pre-23 overlay paints any mask; otherwise it
	// must be a string Color.parseColor accepts.
	public String masksColor;
	public String accessibilityIdentifier;  //标识
	private float FZ_Scale;
	// If all four corner radii are still zero when onDrawForeground runs, they are filled from
	// radius, and later radius changes no longer reach them.
	private int leftBottomRadians;
	private int leftTopRadians;
	private int rightBottomRadians;
	private int rightTopRadians;
	
	public String accessibilityValue;  //值
	
	public  int tag;
	
	public void setPaintColor(String paintColor){
		this.paintColor = paintColor;
	}
	
	public String getAccessibilityValue() {
		return accessibilityValue;
	}

	public void setAccessibilityValue(String accessibilityValue) {
		this.accessibilityValue = accessibilityValue;
	}

	public MyRelativeLayout(Context context){
		this(context,null);
	}
	
	public MyRelativeLayout(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	
	// With no radius, stroke or colours, setLayoutParams installs no background drawable and the
	// pre-23 listener adds no overlay.
	public MyRelativeLayout(Context context,float x,float y,float w,float h){
		this(context,x,y,w,h,0,0,null);
	}
	
	public MyRelativeLayout(Context context,float x,float y,float w,float h,int radius,int paintType,String paintColor){
		this(context,x,y,w,h,radius,paintType,paintColor,null);
	}
	
	public MyRelativeLayout(Context context,float x,float y,float w,float h,int radius,int paintType,String paintColor,String BackgroundColor){	
		this(context,x,y,w,h,radius,paintType,paintColor,BackgroundColor,null);
	}
	
	public MyRelativeLayout(Context context,float x,float y,float w,float h,int radius,int paintType,String paintColor,String BackgroundColor,String masksColor){	
		// initMyRelativeLayout must run before setFrame so that FZ_Scale is set when the stroke
		// width is scaled.
		super(context);
		initMyRelativeLayout(context);		
		setFrame(x, y, w, h,radius,paintType,paintColor,BackgroundColor,masksColor);
	}
	
	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initMyRelativeLayout(context);	
	}
	
	void initMyRelativeLayout(Context context){
		FZ_Scale = DensityUtil.getScale(context);
		// ViewGroups skip their own draw pass by default; clearing that lets onDrawForeground run
		// even without a background.
		this.setWillNotDraw(false);
	}

	public void setFrame(float x,float y,float w,float h){
		setFrame(x, y, w, h,0,0,null,null);
	}
	
	public void setFrame(float x,float y,float w,float h,int radius,int paintType,String paintColor){
		setFrame(x, y, w, h,radius,paintType,paintColor,null);
	}

	public void setFrame(float x,float y,float w,float h,int radius,int paintType,String paintColor,String BackgroundColor){
		setFrame(x, y, w, h,radius,paintType,paintColor,BackgroundColor,null);

	}

	// Null colours and a non-positive radius or stroke keep the stored values, so calling it again
	// with zeros only moves and resizes the view.
	public void setFrame(float x,float y,float w,float h,int radius,int paintType,String paintColor,String BackgroundColor,String masksColor){
		if (radius>0) {
			this.radius=radius;
		}
		if(paintType>0){
			this.paintType=(int)(paintType*FZ_Scale);
		}
		if(paintColor!=null){
			this.paintColor = paintColor;
		}
		if(BackgroundColor!=null){
			this.BackgroundColor=BackgroundColor;
		}
		if(masksColor!=null){
			this.masksColor = masksColor;
		}
		
		// Position is truncated before setX/setY, e.g. 10.7 becomes 10.
		int intX = (int)x;
		int intY = (int)y;
		setX(intX);
		setY(intY);
		setLayoutParams(w, h);
	}
	
	public void setLayoutParams(float w,float h){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)w,(int)h);
		setLayoutParams(layoutParams);	
		// By operator precedence this reads (paintType==0 && paintColor!=null) ||
		// BackgroundColor!=null; with both colours set and paintType 0, paintColor wins as the
		// fill.
		if(paintType==0&&paintColor!=null||BackgroundColor!=null){
			MyBackground myBackground=new MyBackground(radius,(paintType==0&&paintColor!=null)?Color.parseColor(paintColor):(BackgroundColor==null?0:Color.parseColor(BackgroundColor)));
			myBackground.setRadius(leftTopRadians, rightTopRadians, leftBottomRadians, rightBottomRadians);
			setBackground(myBackground);
		}
		// An outline drawable replaces any fill installed just above, so with a positive paintType
		// the BackgroundColor fill is not kept.
		if(paintType>0){
			MyBackground drawable=new MyBackground(radius,0,paintType,paintColor==null?0:Color.parseColor(paintColor));	
			setBackground(drawable);
		}
		
		// Older systems: overlay a mask view with the rounded corners on the parent
		if(Build.VERSION.SDK_INT<23){
			// Waits for a layout pass so getParent, getX and getY are settled; the listener
			// removes itself so it runs once.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeOnGlobalLayoutListener(this); 
					ViewGroup parent = (ViewGroup)getParent();
					if(parent!=null){
						if(masksColor!=null){
							MyImageView v=new MyImageView(getContext(),getX(),getY(),w, h);
							// The overlay radius shrinks by the stored stroke plus one so it sits
							// inside the outline, e.g. radius 20 with stroke 6 gives 13.
							MyBackground myBackground=new MyBackground(radius-(paintType==0?0:paintType+1),0,0,0,masksColor==null?Color.RED:Color.parseColor(masksColor),(int)w,(int)h);
							myBackground.setRadius(leftTopRadians, rightTopRadians, leftBottomRadians, rightBottomRadians);
							v.setBackground(myBackground);	
							
							// The overlay becomes a sibling in the parent at the same position and
							// size, not a child of this layout.
							parent.addView(v);
						}
					}
				}
			});
		}
	}
	
	// Returns the largest value, or 0 for an empty or null list or when a null element throws
	// partway, e.g. [120, 340, 90] gives 340 and [-5, -2] gives -2.
	public int ArrayListMax(ArrayList<Integer> sampleList) {
		int maxDevation = 0;
	    try {
	    	int totalCount = sampleList.size();
	    	if(totalCount>=1){
	    		int max = Integer.parseInt(sampleList.get(0).toString());
	    		int temp;
	       
	    		for (int i = 0; i < totalCount; i++) {
	    			temp = Integer.parseInt(sampleList.get(i).toString());
	    			if (temp>max) {             
	    				max = temp;
	    			}
	    		}
	    		maxDevation = max;
	    	}
	    }catch (Exception ex) {   
	    }
	    return maxDevation;
	}
	
	public int setMaxHeight;
	
	
	// Only stores the radii; they are used at the next setLayoutParams background build or the
	// next foreground draw, and nothing is invalidated here.
	public void setRadians(int leftTopRadians,int rightTopRadians,int leftBottomRadians,int rightBottomRadians){
		this.leftTopRadians=leftTopRadians;
		this.rightTopRadians=rightTopRadians;
		this.leftBottomRadians=leftBottomRadians;
		this.rightBottomRadians=rightBottomRadians;
	}
	
	@Override
	public void onDrawForeground(Canvas canvas){
		// Applies radius to all four corners only when none was set individually.
		if(leftTopRadians==0&&rightTopRadians==0&&leftBottomRadians==0&&rightBottomRadians==0){
			if(radius>0){
				leftTopRadians=radius;
				rightTopRadians=radius;
				leftBottomRadians=radius;
				rightBottomRadians=radius;
			}
		}
		if(masksColor!=null&&(leftTopRadians>0||rightTopRadians>0||leftBottomRadians>0||rightBottomRadians>0)){
			Paint paint= new Paint(); 
			paint.setFilterBitmap(false);	
			paint.setStyle(Paint.Style.FILL);
			// The offscreen layer makes SRC_OUT combine the two bitmaps only with each other, not
			// with the children already drawn; restoreToCount then composites the result on top.
			int sc = canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG); 
			canvas.drawBitmap(drawSector(getWidth(),getHeight()),0, 0, paint);
			// SRC_OUT keeps the mask squares only where no quarter disc was drawn, leaving mask
			// colour just outside each arc.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)); 
			canvas.drawBitmap(drawRect(getWidth(),getHeight()),0, 0, paint); 
			paint.setXfermode(null);
			canvas.restoreToCount(sc);
		}
	}
	

	// Each corner gets a pie slice of a circle whose diameter is twice that corner's radius; only
	// its opacity matters to SRC_OUT, and a radius of 0 draws nothing.
	private Bitmap drawSector(int w,int h) { 
	    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
	    Canvas c = new Canvas(bm); 
	    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); 
	    p.setColor(0xFFFFCC44); 
	    c.drawArc(new RectF(0, 0, leftTopRadians*2, leftTopRadians*2), 180, 90, true, p);
	    c.drawArc(new RectF(0, getHeight()-leftBottomRadians*2, leftBottomRadians*2, getHeight()), 90, 90, true, p);
	    c.drawArc(new RectF(getWidth()-rightTopRadians*2, 0, getWidth(), rightTopRadians*2), 270, 90, true, p);
	    c.drawArc(new RectF(getWidth()-rightBottomRadians*2, getHeight()-rightBottomRadians*2, getWidth(), getHeight()), 0, 90, true, p);
	    return bm; 
	}	
	// Squares with sides equal to each corner's radius, e.g. radius 10 gives a 10x10 square from
	// which SRC_OUT removes the quarter circle.
	private Bitmap drawRect(int w,int h) { 
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
		Canvas c = new Canvas(bm); 
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); 
		p.setColor(Color.parseColor(masksColor)); 
		c.drawRect(new RectF(0, 0, leftTopRadians,leftTopRadians),p);
		c.drawRect(new RectF(0, getHeight()-leftBottomRadians, leftBottomRadians,getHeight()), p);
		c.drawRect(new RectF(getWidth()-rightTopRadians, 0, getWidth(), rightTopRadians), p);
		c.drawRect(new RectF(getWidth()-rightBottomRadians, getHeight()-rightBottomRadians, getWidth(), getHeight()), p);
		return bm; 
	} 
    
	// Stays true until the first resetMaxHeight listener runs; after that, invalidations no longer
	// schedule height growth.
	public Boolean invalidateChildInParentBoolean=true;
	
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
    	 ViewParent viewParent = super.invalidateChildInParent(location,dirty);
    	 // Each child invalidation while the flag is set registers another self-removing layout
    	 // listener.
    	 if (invalidateChildInParentBoolean) {
    		 resetMaxHeight();
		}
    	 
    	return viewParent;
    }        
    

	// Grows the height once so that all children fit
	void resetMaxHeight(){
		 getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	            @Override
	            public void onGlobalLayout() {
	                getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	            		invalidateChildInParentBoolean=false;	            		
	            		if (getChildCount()>0) {
	            			ArrayList<Integer> arrayList = new ArrayList<Integer>();
	            			for (int i = 0; i < getChildCount(); i++) {
	            				// Bottom edge of each child in this layout's coordinates, e.g. y
	            				// 200 plus height 150 gives 350.
	            				arrayList.add((int)(getChildAt(i).getY()+getChildAt(i).getHeight()));
							}
	            			int maxHeight = ArrayListMax(arrayList);
	            			// Only grows: shorter content never shrinks the layout, and if the
	            			// params are not RelativeLayout ones, the cast throws and the change
	            			// is skipped.
	            			if(maxHeight>getHeight()){
	            				try {
	            					RelativeLayout.LayoutParams layoutParams=(LayoutParams) getLayoutParams();
	            					layoutParams.height = maxHeight;
	            					setLayoutParams(layoutParams);
								} catch (Exception e) {
								}
	            			}
						}
					
	            }
	        });
	}
	
}
