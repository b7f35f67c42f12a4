/*
 * Loads a picture from a URL, or from an app cache file named after that URL, into this ImageView,
 * shrinking it to the view size on the way. setImageURL records the shape settings, shows a grey
 * placeholder and calls load(), unless the host activity is listed in Tool._ActivityArray, in
 * which case the view is queued instead. A worker thread fetches the bytes and posts the decoded
 * Bitmap to the handler, which resizes and recompresses it, crops it to a square when a circle is
 * asked for, and rounds corners or adds a border. It then picks a scale type, shows the bitmap and
 * passes it to the CallBack. The size fields, radius and compressValue are shared by the worker
 * and handler paths, so they must be set before a load starts.
 */
package com.caldedex.wufawutian.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyImageView extends ImageView{
	/**
	 * Target size in pixels, set from the layout params or the positioned constructor; values of
	 * zero or less, such as MATCH_PARENT (-1), skip the resize step and the placeholder.
	 */
	private int ImageViewWidth;
	private int ImageViewHeight;
	private String imagePath;
	public CallBack callBack;
	public static final int GET_DATA_SUCCESS = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int SERVER_ERROR = 3;
	/**
	 * Corner radius in pixels; the circle mode overwrites it with half the cropped width, so a
	 * later placeholder uses that radius.
	 */
	private int radius;	
	/**
	 * Given in density-independent units and multiplied by the screen scale when the border is
	 * drawn.
	 */
	private int borderWidth;
	private String borderColor;
	public String restorationIdentifier;
	/**
	 * When true, setImageURL loads at once even if the host activity is listed for deferred
	 * loading.
	 */
	public boolean noCheck=false;
	/**
	 * JPEG quality floor for compressImage; 0 means a floor of 80, and values outside 0 to 99 skip
	 * recompression.
	 */
	private int compressValue;
	/**
	 * Circle mode: the image is cropped to a square and the radius is set to half its side.
	 */
	private boolean zhengyuan=false;
	public boolean isUseCache=true;
	/**
	 * Background resources swapped by setSelected; both must be non-zero for the swap to happen.
	 */
	private int image;
	private int selectedImage;
	/**
	 * Position index from 1 to 8, mapped to a corner mask in the handler; 0 or less falls back to
	 * rounding all corners.
	 */
	private int cropCornerPosition;
	
	/**
	 * Bit flags for fillet; each combined value is the sum of its corner bits, for example TOP = 1
	 * + 2 = 3.
	 */
	public final  int CORNER_NONE        = 0;
	public final  int CORNER_TOP_LEFT    = 1;
	public final  int CORNER_TOP_RIGHT   = 2;
	public final  int CORNER_BOTTOM_LEFT = 4;
	public final  int CORNER_BOTTOM_RIGHT= 8;
	public final  int CORNER_ALL= 15;
	public final  int CORNER_TOP= 3;
	public final  int CORNER_BOTTOM= 12;
	public final  int CORNER_LEFT= 5;
	public final  int CORNER_RIGHT= 10;
	
	/**
	 * Created on the thread that builds the view, so decoded bitmaps reach the view on that
	 * thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				Bitmap tempBitmap=(Bitmap)msg.obj;
				if(tempBitmap!=null){
					// Shrinking happens only when the target size is known; resizeBitmap also
					// recompresses to JPEG.
					if(ImageViewWidth>0&&ImageViewHeight>0){
						tempBitmap=resizeBitmap(tempBitmap, ImageViewWidth, ImageViewHeight);
					}
					if(zhengyuan){
						// Square crop from the top-left corner with side min(width, height), so a
						// 300x200 bitmap becomes 200x200 and the radius becomes 100.
						tempBitmap= Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth()<tempBitmap.getHeight()?tempBitmap.getWidth():tempBitmap.getHeight(), tempBitmap.getWidth()<tempBitmap.getHeight()?tempBitmap.getWidth():tempBitmap.getHeight(),null, false);
						radius=tempBitmap.getWidth()/2;						
					}
					// Worked mapping of the position index to the corner mask: 1 to 1, 2 to 2, 3
					// to 4, 4 to 8, 5 to 3, 6 to 12, 7 to 5 and 8 to 10. Any other value passes to
					// fillet unchanged. The mask is kept apart from the field, so a second image
					// load maps the same position again.
					if(radius>0&&cropCornerPosition>0){
						// maps the position index (1-8) to a corner bit mask
						int corners=cropCornerPosition;
						if (cropCornerPosition==CORNER_TOP_LEFT) {
							corners=CORNER_TOP_LEFT;
						}else if (cropCornerPosition==CORNER_TOP_RIGHT) {
							corners=CORNER_TOP_RIGHT;
						}else if(cropCornerPosition==CORNER_TOP){
							corners=CORNER_BOTTOM_LEFT;
						}else if (cropCornerPosition==CORNER_BOTTOM_LEFT) {
							corners=CORNER_BOTTOM_RIGHT;
						}else if(cropCornerPosition==CORNER_LEFT){
							corners=CORNER_TOP;
						}else if(cropCornerPosition==6){
							corners=CORNER_BOTTOM;
						}else if(cropCornerPosition==7){
							corners=CORNER_LEFT;
						}else if (cropCornerPosition==CORNER_BOTTOM_RIGHT) {
							corners=CORNER_RIGHT;
						}
						tempBitmap=fillet(tempBitmap, radius, corners);
					}else if((radius>0||borderWidth>0)&&tempBitmap!=null){
						// Used when no corner index is set: rounds all corners and draws a border
						// whose width is scaled by the screen density.
						tempBitmap=MaskView.getRoundBitmapByShader(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), radius, (int)(borderWidth*DensityUtil.getScale(MyImageView.this.getContext())), borderColor);
					}
					//缩放类型					
					if(MyImageView.this.getScaleType() == null){
						// With no scale type set: an image that fits inside the view gets
						// FIT_START if its width matches, CENTER if its height matches, and FIT_XY
						// otherwise; a larger image gets CENTER_INSIDE.
						if (tempBitmap.getWidth()<=MyImageView.this.ImageViewWidth&&tempBitmap.getHeight()<=MyImageView.this.ImageViewHeight) {
							if(tempBitmap.getWidth()==MyImageView.this.ImageViewWidth&&tempBitmap.getHeight()< MyImageView.this.ImageViewHeight){
								MyImageView.this.setScaleType(ScaleType.FIT_START);						
							}
							else if(tempBitmap.getWidth()<MyImageView.this.ImageViewWidth&&tempBitmap.getHeight()==MyImageView.this.ImageViewHeight){
								MyImageView.this.setScaleType(ScaleType.CENTER);
							}else{
								MyImageView.this.setScaleType(ScaleType.FIT_XY);
							}
						}else{
							MyImageView.this.setScaleType(ScaleType.CENTER_INSIDE);
						}
					}
					MyImageView.this.setBackgroundColor(Color.TRANSPARENT);
					MyImageView.this.setImageBitmap(tempBitmap);
					if(callBack!=null){
						callBack.getData(tempBitmap);
					}
				}
				break;

			// NETWORK_ERROR and SERVER_ERROR land here and do nothing, so the placeholder stays
			// visible.
			default:				
				break;
			}
		}
		
	};
	
	public  void setCompressValue(int compressValue){
		this.compressValue=compressValue;
	}
	
	public  void setCropCornerPosition(int cropCornerPosition){
		this.cropCornerPosition=cropCornerPosition;
	}
	
	public void setImage(int image){
		this.image=image;
	};
	
	public void setSelectedImage(int selectedImage){
		this.selectedImage=selectedImage;
	}
	
	@Override
	public void setSelected(boolean selected) {
	    if (image == 0 || this.selectedImage == 0) {
	        return;
	    }
	    if (selected) {
	        setBackgroundResource(selectedImage);
	    } else {
	        setBackgroundResource(image);
	    }
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		this.ImageViewWidth=params.width;
		this.ImageViewHeight=params.height;
	}
	
	public MyImageView(Context context) {
		super(context);
	}
	/**
	 * The float position is truncated to whole pixels before setX and setY.
	 */
	public MyImageView(Context context,float x,float y,int width,int height){
		super(context);
		this.ImageViewWidth=width;
		this.ImageViewHeight=height;
		int absX=(int)x;	
		int absY=(int)y;			
		this.setX(absX);
		this.setY(absY);
		this.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(this.ImageViewWidth, this.ImageViewHeight));
	}
	
	/**
	 * Width and height are truncated, so 100.9 becomes 100.
	 */
	public MyImageView(Context context,float x,float y,float width,float height){
	  this(context, x, y, (int)width, (int)height);
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageURL(String path) {		
		setImageURL(path, 0);
	}
	
	public void setImageURL(String path,int radius){
		setImageURL(path, radius, 0,null);
	}
	
	/**
	 * Circle mode without a border; the empty color string is passed on as the border color.
	 */
	public void setImageURL(String path,boolean zhengyuan) {
		setImageURL(path,zhengyuan, 0, "");
	}
	
	
	
	

	public void setImageURL(String path,boolean zhengyuan,int borderWidth, String borderColor) {
		this.zhengyuan=zhengyuan;
		setImageURL(path, 0, borderWidth, borderColor);
	}

	
	
	/**
	 * Fields are set before the placeholder is drawn, because bgBitmap reads radius.
	 */
	public void setImageURL(String path,int radius,int borderWidth, String borderColor) {				
		this.imagePath=path;
		this.radius=radius;
		this.borderWidth=borderWidth;
		this.borderColor=borderColor;
		this.setImageBitmap(bgBitmap(android.graphics.Color.parseColor("#e8e8e8")));
		// The local name hides the public restorationIdentifier field, which this method leaves
		// unchanged; the key is the context class name with its dots removed.
		String restorationIdentifier=this.getContext().getClass().getName().replace(".", "");
	    // For a listed activity the view is only stored under that key, and nothing here fetches
	    // it until load() is called.
	    if(Tool._ActivityArray!=null&&Tool._ActivityArray.contains(restorationIdentifier)){	    	
	    	if(noCheck){
	    		load();
	    	}else{
	    		if (Tool._MyImageViewDictionary==null) {
					Tool._MyImageViewDictionary=new ArrayList<NSMutableDictionary>();
				}
	    		Tool._MyImageViewDictionary.add(new NSMutableDictionary(restorationIdentifier,this));
	    	}	    	
	    }else{
	    	load();
	    }		
	}
	
	/**
	 * Returns null when the view size is unknown, so setImageBitmap then clears the image.
	 */
	public Bitmap bgBitmap(int colors){		
		Bitmap output=null;
		if(this.ImageViewWidth>0&&this.ImageViewHeight>0){
			output = Bitmap.createBitmap(this.ImageViewWidth, this.ImageViewHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			canvas.drawARGB(0, 0, 0, 0);
			paint.setAntiAlias(true);
			paint.setColor(colors);
			final RectF rectF = new RectF(0, 0, this.ImageViewWidth, this.ImageViewHeight);
			canvas.drawRoundRect(rectF, radius, radius, paint);
		}				
		return output;		
	}
	
	/**
	 * A null path does nothing; the cache path falls back to the network when no cache file
	 * exists.
	 */
	public void load(){		
		if (imagePath!=null) {
			if(isUseCache){
				useCacheImage();
			}else{
				useNetWorkImage();
			}
		}
	}
	
	public void setImageURL(String path,CallBack callBack) {
		this.callBack=callBack;
		setImageURL(path);
	}
	
	public void setImageURL(String path,int radius,CallBack callBack) {
		this.callBack=callBack;
		setImageURL(path,radius);
	}
	
	public void setImageURL(String path,int radius,int borderWidth, String borderColor,CallBack callBack) {
		this.callBack=callBack;
		setImageURL(path, radius, borderWidth, borderColor);
	}
	
	/**
	 * Runs on a new thread; only HTTP 200 is decoded, other codes post SERVER_ERROR and IO
	 * failures post NETWORK_ERROR.
	 */
	public void useNetWorkImage(){		
		new Thread()
		{
			public void run() {					
				URL url;
				try {
					url = new URL(imagePath);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
						InputStream is=connection.getInputStream();	
						Bitmap tempBitmap=null;
						// When caching is on, the whole response body is first read into memory and
						// written to the cache file that useCacheImage reads.
						if(isUseCache){							
							ByteArrayOutputStream baos=new ByteArrayOutputStream();
							try {
							byte[] buffer=new byte[1024];
							int len=0;
							while((len=is.read(buffer))>-1){
								baos.write(buffer, 0, len);
							}
							baos.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Two streams over copies of the same bytes, because writing the cache
							// consumes one and decoding needs the other.
							InputStream isBm=new ByteArrayInputStream(baos.toByteArray());
							InputStream is2=new ByteArrayInputStream(baos.toByteArray());	
							// The cache file is written before decoding, so a body that will not
							// decode is still cached.
							cacheImage(is2);
							tempBitmap=getCompressBitmap(isBm);
						}else{
							tempBitmap=getCompressBitmap(is);
						}
						Message msg=Message.obtain();
						msg.obj=tempBitmap;
						msg.what=GET_DATA_SUCCESS;
						handler.sendMessage(msg);
						is.close();
					}else{
						handler.sendEmptyMessage(SERVER_ERROR);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_ERROR);
				} 
			};
		}.start();
	}
	
	/**
	 * The cache file is read and decoded on the calling thread, not on a worker.
	 */
	public void useCacheImage(){
		File file=new File(MyImageView.this.getContext().getCacheDir(),getURLPath());
		if(file==null||file.length()<=0){
			useNetWorkImage();
		}else{
			try {
				InputStream is=new FileInputStream(file);
				Bitmap tempBitmap=getCompressBitmap(is);
				Message msg=Message.obtain();
				msg.obj=tempBitmap;
				msg.what=GET_DATA_SUCCESS;
				handler.sendMessage(msg);
				try {
					is.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {					
				e.printStackTrace();
			}				
		}
	}
	
	/**
	 * Overwrites any file with the same name; an IO error leaves a partial file that useCacheImage
	 * may read later.
	 */
	public void cacheImage(InputStream is){
		try {
			File file=new File(this.getContext().getCacheDir(), getURLPath());
			FileOutputStream fos=new FileOutputStream(file);
			byte[] buffer=new byte[1024];
			while(true){
				int len=is.read(buffer);
				if(len==-1){
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The URL with every slash removed serves as the cache file name, so x/y/z.png becomes
	 * xyz.png.
	 */
	public String getURLPath(){
		StringBuilder urlStr2=new StringBuilder();
		String[] strings=imagePath.split("\\/");
		for(String string:strings){
			urlStr2.append(string);
		}
		return urlStr2.toString();
	}

	public interface CallBack {
		public void getData(Bitmap bitmap);
	}
	
	/**
	 * Decoding twice needs the bytes twice: the bounds pass reads one stream to the end, and the
	 * real decode reads a second copy. It returns null if the bytes are not an image, and the
	 * handler then skips it.
	 */
	public Bitmap getCompressBitmap(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		InputStream is2 = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, opts);
		opts.inSampleSize = getInSampleSize(opts);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap=BitmapFactory.decodeStream(is2, null, opts);
		try {
			isBm.close();
		} catch (IOException e) {
		}
		try {
			is2.close();
		} catch (IOException e) {
		}
		try {
			baos.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Uses integer quotients, so Math.round has nothing to round. Example: a 3000x2000 image for a
	 * 1080x1920 view gives 3000/1080 = 2 and 2000/1920 = 1, so the sample size is 2. If one side
	 * exceeds the view, its quotient is at least 1, so the result is never below 1.
	 */
	public int getInSampleSize(BitmapFactory.Options opts) {
		int inSampleSize=1;
		int realWith = realImageViewWith();
		int realHeight = realImageViewHeight();
		int bitmapWidth = opts.outWidth;
		int bitmapHeight = opts.outHeight;
		if (bitmapWidth > realWith || bitmapHeight > realHeight) {
			int widthRadio = Math.round(bitmapWidth / realWith);
			int heightRadio = Math.round(bitmapHeight / realHeight);
			inSampleSize = widthRadio > heightRadio ? widthRadio : heightRadio;
		}
		return inSampleSize;
	}

	public int realImageViewWith() {
		DisplayMetrics metrics = this.getContext().getResources()
				.getDisplayMetrics();
		// Before layout getWidth is 0, so the screen width stands in for the view width.
		int with = this.getWidth();
		if (with <= 0) {
			with = metrics.widthPixels;
		}
		return with;
	}

	public int realImageViewHeight() {
		DisplayMetrics metrics = this.getContext().getResources()
				.getDisplayMetrics();
		int height = this.getHeight();
		if (height <= 0) {
			height = metrics.heightPixels;
		}
		return height;
	}
	
	/**
	 * Only shrinks, rounding each factor to two decimals. Example: 1000x500 into 400x400 gives
	 * 0.40 and 0.80, both below 1, so the axes scale separately to 400x400. If only one factor is
	 * below 1, both axes use it and the aspect ratio is kept.
	 */
	Bitmap resizeBitmap(Bitmap bitmap,int width,int height){
		float scaleW=new BigDecimal((float)width/bitmap.getWidth()).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		float scaleH=new BigDecimal((float)height/bitmap.getHeight()).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		if (scaleW<1||scaleH<1) {
			Matrix matrix=new Matrix();
			if(scaleW<1&&scaleH<1){
				matrix.postScale((float)scaleW,(float)scaleH);
			}else if(scaleW<1){
				matrix.postScale((float)scaleW,(float)scaleW);
			}else if(scaleH<1){
				matrix.postScale((float)scaleH,(float)scaleH);
			}
			bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
		            matrix, true);
		}
		// Recompression runs even when no scaling was needed.
		return compressImage(bitmap);
	}
	
	/**
	 * 图片压缩
	 * 
	 * @param image
	 */
	Bitmap compressImage(Bitmap image) {
		// The first encode is at quality 100; each loop step re-encodes 10 lower while the output
		// is 2 KB or more. With compressValue 0 the floor is 80, so qualities 90 and 80 are tried
		// and then the loop stops at 70. The result is decoded again from JPEG bytes, which carry
		// no alpha.
		if (compressValue>=0&&compressValue<100) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 90;
			while (baos.toByteArray().length / 1024 > 1) {
				if (options < (compressValue>0?compressValue:80)) {
					break;
				}
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
			try {
				isBm.close();
			} catch (IOException e) {
			}
			try {
				baos.close();
			} catch (IOException e) {
			}
			return bitmap;
		}else{
			return image;
		}		
	}
	
	
	
	/**
	 * Any exception returns the input bitmap unchanged.
	 */
	public Bitmap fillet(Bitmap bitmap,int roundPX,int corners){
    try {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
 
        // The black round rect drawn here is only an alpha mask; the image is drawn into it at the
        // end.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //creates new Bitmap object referencing an array of colors that store our modified image     
        Canvas canvas = new Canvas(out); 
        //represents same bitmap as output (undestands what it means to draw)      
        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
 
        final RectF rectF = new RectF(0, 0, width, height);
 
        // Draw all corners rounded...
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        //...then don't round individual ones.
 
        // Selectively round the requested corners. If a bit in the mask is set,
        // don't draw that corner rounded. ..^ performs exclusive OR on bits.
        int mask = corners ^ 0xF;
        // Worked example: corners = 3 (top) gives mask 12, so square blocks fill the two bottom
        // corners and only the top two stay rounded; corners = 15 gives mask 0 and rounds all four
        // corners.
        if ((mask & CORNER_TOP_LEFT) != 0)
            clipTopLeft(canvas, paint, roundPX, width, height);
        if ((mask & CORNER_TOP_RIGHT) != 0)
            clipTopRight(canvas, paint, roundPX, width, height);
        if ((mask & CORNER_BOTTOM_LEFT) != 0)
            clipBottomLeft(canvas, paint, roundPX, width, height);
        if ((mask & CORNER_BOTTOM_RIGHT) != 0)
            clipBottomRight(canvas, paint, roundPX, width, height);
 
        // SRC_IN keeps the image pixels only where the mask is opaque, so the corners outside the
        // rounded shape stay transparent.
        paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = new Rect(0, 0, width, height);
        final Rect dst = src;
        canvas.drawBitmap(bitmap, src, dst, paint);
        return out;
    } catch (Exception e) {
        return bitmap;
    }
}
 
 
/**
 * Each clip helper fills a square of side offset at its corner, covering the rounded cut there.
 */
private void clipTopLeft(final Canvas canvas, final Paint paint,
        int offset, int width, int height){
    final Rect block = new Rect(0, 0, offset, offset);
    canvas.drawRect(block, paint);
}
 
private void clipTopRight(final Canvas canvas, final Paint paint,
        int offset, int width, int height){
    final Rect block = new Rect(width - offset, 0, width, offset);
    canvas.drawRect(block, paint);
}
 
private void clipBottomLeft(final Canvas canvas, final Paint paint,
        int offset, int width, int height){
    final Rect block = new Rect(0, height - offset, offset, height);
    canvas.drawRect(block, paint);
}
 
private void clipBottomRight(final Canvas canvas, final Paint paint,
        int offset, int width, int height){
    final Rect block = new Rect(width - offset, height - offset, width,
            height);
    canvas.drawRect(block, paint);
}

}
