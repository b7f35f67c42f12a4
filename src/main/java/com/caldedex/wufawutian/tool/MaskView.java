/*
 * Draws a rounded-corner mask the size of another view. The constructor takes its size from the
 * target's layout params and renders an opaque rounded shape, inset by the border, into bg. On the
 * first draw, a solid layout tinted with the grandparent's background colour is captured as photo.
 * Every draw then combines photo with bg in an offscreen layer and adds the optional border
 * outline on top. setXY lines it up with the target.
 */
package com.caldedex.wufawutian.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MaskView extends View {
    /**
     * Target view: its layout params give the size, and its x and y give the position.
     */
    private View view;
    private int radius;
    /**
     * Snapshot of layout taken on the first draw and reused afterwards, so later background colour
     * changes do not show.
     */
    private Bitmap photo;
    /**
     * Mask shape built once in the constructor; its size sets the layer bounds in onDraw.
     */
    private Bitmap bg;
    private Bitmap borderBitmap;
    private RelativeLayout layout;
    private int border;
    private String borderColor;
    /**
     * 0 selects DST_OUT; any other value selects DST_IN.
     */
    private int type;
    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskView(Context ctx, View view, int radius) {
        this(ctx, view, radius, 0, null);
    }
    public MaskView(Context ctx, View view, int radius,int border,String borderColor) {
        this(ctx, view, radius, border, borderColor, 0);
    }
    public MaskView(Context ctx, View view, int radius,int border,String borderColor,int type) {
        super(ctx);
        this.view = view;
        this.radius = radius;
        this.border=border;
        this.borderColor=borderColor;
        this.type=type;
        // Width and height must be positive pixel sizes. MATCH_PARENT and WRAP_CONTENT are
        // negative, and Bitmap.createBitmap rejects them.
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        layout=new RelativeLayout(ctx);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));



        // RGB_565 has no alpha, so the shader fills the rounded rectangle opaquely. The corners
        // outside it stay transparent in the ARGB_8888 result.
        bg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bg = getRoundBitmapByShader(bg, width, height, radius,border,borderColor);
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));

    }

    /**
     * Returns an ImageView the size of view that shows only the border outline. The fresh
     * ARGB_8888 source is transparent, so the fill adds nothing and only the stroke is visible.
     */
    public static ImageView MaskBorder(Context ctx, View view, int radius,int border,String borderColor){
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;

        ImageView iv=new ImageView(ctx);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        iv.setLayoutParams(layoutParams);
        Bitmap bg = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        bg.setHasAlpha(true);
        bg = getRoundBitmapByShader(bg, width, height, radius,border,borderColor);

        iv.setImageBitmap(bg);
        return iv;
    }

    /**
     * Scales bitmap to the output size through the shader matrix, e.g. 100x50 into 200x200 gives
     * scales 2 and 4. It then fills a rounded rectangle inset by border, and pixels outside it
     * stay transparent. A null bitmap returns null.
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth,
                                                int outHeight, int radius,int border,String borderColor) {
        if (bitmap == null) {
            return null;
        }

        Bitmap desBitmap = null;

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        float widthScale = outWidth * 1f / width;
        float heightScale = outHeight * 1f / height;
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);

        desBitmap = Bitmap.createBitmap(outWidth, outHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BitmapShader bitmapShader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);

        mPaint.setShader(bitmapShader);

        // For border 4 on 200x200 the rect is (4,4,196,196). The stroke is centred on that edge,
        // so it covers 2 to 6 px in from each side.
        RectF rectF = new RectF(border, border, outWidth-border, outHeight-border);

        canvas.drawRoundRect(rectF, radius, radius, mPaint);

        // borderColor is only parsed here, so it may be null when border is 0.
        if(border> 0) {
            Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderpaint.setColor(Color.parseColor(borderColor));
            borderpaint.setStyle(Paint.Style.STROKE);
            borderpaint.setStrokeWidth(border);
            canvas.drawRoundRect(rectF, radius, radius, borderpaint);
        }
        return desBitmap;
    }
    /**
     * Lays view out at the given size and returns its drawing cache, which can be null.
     */
    public static Bitmap convertViewToBitmap(View view,int viewWidth,int viewHeight){
        view.layout(0, 0, viewWidth, viewHeight);
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();
        if(bitmap != null){
            bitmap.getConfig();
        }
        return bitmap;
    }
    private void scaleImage(){
        if(photo!=null) {
            int widht = photo.getWidth();
            int height = photo.getHeight();
            int new_width;
            int new_height;

            if (widht != height) {
                if (widht > height) {
                    new_height = bg.getHeight();
                    new_width = widht * new_height / height;
                } else {
                    new_width = bg.getWidth();
                    new_height = height * new_width / widht;
                }
            } else {
                new_width = bg.getWidth();
                new_height = bg.getHeight();
            }
            photo = Bitmap.createScaledBitmap(photo, new_width, new_height, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = layout.getLayoutParams().width;
        int height = layout.getLayoutParams().height;
        ViewGroup  mViewGroup = (ViewGroup) getParent();
        if (mViewGroup != null) {

            // When the mask sits inside the target view, the null test moves up one level. The
            // colour itself is always read from getParent().getParent().
            if(view==mViewGroup) {
                mViewGroup = (ViewGroup) mViewGroup.getParent();
            }
            if(mViewGroup!=null) {
                ViewGroup  mViewGroup2 = (ViewGroup) getParent().getParent();
                Drawable background = mViewGroup2.getBackground();

                if (background != null) {
                    if (background instanceof ColorDrawable) {
                        ColorDrawable colordDrawable = (ColorDrawable) background;
                        int color = colordDrawable.getColor();
                        layout.setBackgroundColor(color);

                    }
                }
            }
        }

        if(photo==null) {
            photo = convertViewToBitmap(layout,width,height);
        }
        // Built once, the same size as the layout.
        if(border>0&&borderBitmap==null){
            borderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            borderBitmap.setHasAlpha(true);

            borderBitmap = getRoundBitmapByShader(borderBitmap, width, height, radius,border,borderColor);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // DST_OUT erases photo wherever bg is opaque, leaving colour only at the corners and the
        // border band. DST_IN keeps photo only inside the shape.
        paint.setXfermode(new PorterDuffXfermode(type==0?PorterDuff.Mode.DST_OUT:PorterDuff.Mode.DST_IN));

        RectF rectf = new RectF(0,0,bg.getWidth(),bg.getHeight());


        // The offscreen layer limits the xfermode to photo's pixels. Without it, the erase would
        // also clear what is already drawn beneath this view.
        canvas.saveLayer(rectf,null,Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);


        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(bg, 0, 0, paint);
        if(borderBitmap!=null) {
            // Drawn after the mask so the outline is not erased.
            canvas.drawBitmap(borderBitmap, 0, 0, null);
        }
        canvas.restore();

    }

    /**
     * Copies the target's current position. Call it after the target has been placed, since
     * nothing updates it later.
     */
    public void setXY(){
        setX(view.getX());
        setY(view.getY());
    }
}
