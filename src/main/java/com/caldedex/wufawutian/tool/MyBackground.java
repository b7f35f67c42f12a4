/*
 * Paints a rounded rectangle or circle that can carry a drop shadow, a fill, a stroked border and
 * a corner mask. The constructors pick the layers: a layer is active when its field is nonzero.
 * setBounds derives the shared `rect` from the bounds, the shadow offsets and either the border
 * width or the shadow radius. draw then paints shadow, fill, border and mask in that order.
 * setShadow, setRadius and setCircle only change fields. Shadow offsets and colour take effect at
 * the next setBounds; the circle flag and corner radii take effect at the next draw.
 */
package com.caldedex.wufawutian.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class MyBackground extends Drawable {

    private RectF rect;
    private Paint paintBackground;
    private Paint paintBorder;
    private Paint paintShadow;
    private int radius;
    private int width, height;

    private int backgroundColor;
    private int borderWidth;
    private int borderColor;

    private int masksColor;

    private Boolean circle;

    /**
     * Per-corner radii used only by the mask layer; if all four are zero when draw runs, each is
     * set to `radius`.
     */
    private int leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius;

    public void setRadius(int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;
    }

    private int shadowColor;
    private int shadowOffsetX;
    private int shadowOffsetY;

    /**
     * The offsets shift `rect` up and left in setBounds. A nonzero colour switches setBounds to
     * the shadow inset and makes draw paint the shadow layer.
     */
    public void setShadow(int shadowOffsetX, int shadowOffsetY, int shadowColor) {
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.shadowColor = shadowColor;
    }

    /**
     * Also replaces `radius`, the corner radius used for the fill and the border.
     */
    public void setShadow(int radius, int shadowOffsetX, int shadowOffsetY, int shadowColor) {
        this.radius = radius;
        setShadow(shadowOffsetX, shadowOffsetY, shadowColor);
    }

    /**
     * A null value is turned into false the first time draw runs.
     */
    public void setCircle(Boolean circle) {
        this.circle = circle;
    }

    /**
     * Fill only: borderWidth 0 makes draw skip the border.
     */
    public MyBackground(int radius, int backgroundColor) {
        this(radius, backgroundColor, 0, 0);
    }

    /**
     * Border only: backgroundColor 0 makes draw skip the fill.
     */
    public MyBackground(int radius, int borderWidth, int borderColor) {
        this(radius, 0, borderWidth, borderColor);
    }

    public MyBackground(int radius, int backgroundColor, int borderWidth, int borderColor) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * Stores 0 as backgroundColor, so draw paints no fill here. w and h size the mask bitmaps that
     * getWidth and getHeight report.
     */
    public MyBackground(int radius, int backgroundColor, int borderWidth, int borderColor, int masksColor, int w, int h) {
        this.radius = radius;
        this.backgroundColor = 0;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.masksColor = masksColor;
        this.width = w;
        this.height = h;
    }

    /**
     * mShapeRadius is the corner radius of the shadow shape; mShadowRadius is both the blur radius
     * and the inset setBounds applies on every side.
     */
    private int mShapeRadius;
    private int mShadowRadius;
    private int []shadowBgColor;

    /**
     * Both radii come from the same argument. The shadow paint's own colour is 0, so only its
     * shadow layer shows, and DST_ATOP is applied when it draws.
     */
    public MyBackground(int []shadowBgColor, int shadowColor, int mShadowRadius, int shadowOffsetX, int shadowOffsetY) {
        this.shadowBgColor = shadowBgColor;
        this.mShapeRadius = mShadowRadius;
        this.mShadowRadius = mShadowRadius;
        this.shadowOffsetX = shadowOffsetX;
        this.shadowOffsetY = shadowOffsetY;
        this.shadowColor = shadowColor;
        paintShadow = new Paint();
        paintShadow.setColor(0);
        paintShadow.setAntiAlias(true);
        paintShadow.setShadowLayer(mShadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        paintShadow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }


    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Halving the border width keeps the stroke inside the bounds, since a stroke is centred
        // on the edge. Example: bounds (0,0,100,50), no offsets, borderWidth 4 gives rect
        // (2,2,98,48). Integer division makes width 3 inset by 1.
        rect = new RectF(left - shadowOffsetX + borderWidth / 2, top - shadowOffsetY + borderWidth / 2, right - shadowOffsetX - borderWidth / 2, bottom - shadowOffsetY - borderWidth / 2);
        // With a shadow, the inset is mShadowRadius instead and the border width is ignored.
        // Example: bounds (0,0,100,100), radius 10, offset (0,4) gives rect (10,6,90,86); the
        // shadow drawn 4 px lower then lands at (10,10,90,90).
        if (shadowColor != 0)
            rect = new RectF(mShadowRadius + left - shadowOffsetX, mShadowRadius + top - shadowOffsetY, right - mShadowRadius - shadowOffsetX, bottom - mShadowRadius - shadowOffsetY);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(circle == null)
            circle = false;
        if (shadowColor != 0) {
            if(!circle) {
                canvas.drawRoundRect(rect, mShapeRadius, mShapeRadius, paintShadow);
            }
            else{
                // The circle's diameter is the shorter side of `rect`, centred in it. The fill and
                // border circles below use the same geometry.
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2.f, paintShadow);
            }
        }



        if(backgroundColor != 0) {
            // The paint is rebuilt on every draw, so colour changes apply immediately.
            paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(backgroundColor == 0 ? 0xFFFFFFFF : backgroundColor);
            paintBackground.setAntiAlias(true);
            paintBackground.setFilterBitmap(true);
            if(circle){
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2.f, paintBackground);
            }
            else{
                canvas.drawRoundRect(rect, radius, radius, paintBackground);
            }

        }


        if (borderWidth > 0) {
            paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(borderWidth);
            // A border colour of 0 falls back to opaque black.
            paintBorder.setColor(borderColor == 0 ? 0xFF000000 : borderColor);
            if(circle){
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2.f, paintBorder);
            }
            else {
                // The draw filter stays set on the passed canvas after this call returns.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawRoundRect(rect, radius, radius, paintBorder);
            }
        }


        // The mask paints masksColor into each corner outside the rounded arc, hiding whatever
        // lies under those corners.
        if (masksColor != 0){
        	// 任意角设置
        	if(leftTopRadius == 0 && rightTopRadius == 0 && leftBottomRadius == 0 && rightBottomRadius == 0){
        		// This writes into the fields, so the fallback persists. A later
        		// setRadius(0,0,0,0) falls back to `radius` again at the next draw.
        		leftTopRadius = radius;
        		rightTopRadius = radius;
        		leftBottomRadius = radius;
        		rightBottomRadius = radius;
        	}
        	
            Paint p = new Paint();
            // An offscreen layer makes SRC_OUT combine only the two bitmaps and not what the
            // canvas already holds; restoreToCount then composites the result down.
            int layerId = canvas.saveLayer(0,0,getWidth(),getHeight(),null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(drawSector(getWidth(),getHeight()),0,0,p);//画目标
            // SRC_OUT keeps source pixels only where the destination is empty. Each corner square
            // minus its quarter disc is left. Example: top-left radius 10 keeps square (0,0,10,10)
            // outside the disc centred at (10,10).
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(drawRect(getWidth(),getHeight()),0,0,p);//画源
            canvas.restoreToCount(layerId);
        }


    }

    /**
     * Builds a width×height bitmap with one masksColor square per corner, each side equal to that
     * corner's radius. Two bitmaps are allocated on every masked draw, and createBitmap throws if
     * width or height is 0.
     */
    private Bitmap drawRect(int width,int height){
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(masksColor);

        canvas.drawRect(new RectF(0, 0,  leftTopRadius, leftTopRadius), paint);
        canvas.drawRect(new RectF(0, getHeight()-leftBottomRadius, leftBottomRadius, getHeight()), paint);
        canvas.drawRect(new RectF(getWidth()-rightTopRadius, 0, getWidth(), rightTopRadius), paint);
        canvas.drawRect(new RectF(getWidth()-rightBottomRadius, getHeight()-rightBottomRadius, getWidth(), getHeight()), paint);
        return bitmap;
    }
    /**
     * Draws pie wedges of radius r in each corner's 2r box: 180–270° top-left, 90–180°
     * bottom-left, 270–360° top-right, 0–90° bottom-right. SRC_OUT reads only the alpha of these
     * wedges, so their colour never reaches the screen.
     */
    private Bitmap drawSector(int width,int height){
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFCC44);

        canvas.drawArc(new RectF(0, 0,leftTopRadius*2, leftTopRadius*2), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, getHeight()-leftBottomRadius*2, leftBottomRadius*2, getHeight()), 90, 90, true, paint);
        canvas.drawArc(new RectF(getWidth()-rightTopRadius*2,0, getWidth(), rightTopRadius*2), 270, 90, true, paint);
        canvas.drawArc(new RectF(getWidth()-rightBottomRadius*2, getHeight()-rightBottomRadius*2, getWidth(), getHeight()), 0, 90, true, paint);

        return bitmap;
    }

    /**
     * Returns the size given to the seven-argument constructor, not the bounds; it is 0 for every
     * other constructor.
     */
    private int getWidth(){
        return width;
    }
    private int getHeight(){
        return height;
    }

    /**
     * Alpha and colour filter reach only the shadow paint. The fill, border and mask paints are
     * rebuilt in draw and are unaffected.
     */
    @Override
    public void setAlpha(int alpha) {
        paintShadow.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintShadow.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
