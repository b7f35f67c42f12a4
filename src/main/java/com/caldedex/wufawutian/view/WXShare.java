/*
 * Builds a full-screen share sheet with a black backdrop, a preview image and a white bottom panel
 * of four tappable tiles plus a cancel bar, and dispatches taps by each view's integer tag.
 * Callers fill the public fields and call show(true). Tiles 1 and 2 send a webpage card or the
 * generated poster through the WeChat SDK, tile 0 loads a poster into the preview and then saves
 * it to external storage, and tile 3 copies WapUrl to the clipboard. myBitmap and the preview's
 * visibility and content description carry state between taps. show and onClick find views by
 * child index, so the constructor's addView order must be kept.
 */
package com.caldedex.wufawutian.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WXShare extends MyRelativeLayout implements View.OnClickListener {
    /**
     * Share data supplied by the caller before show(true): image URLs, card title and summary,
     * link, and the ids that build the poster URL in onClick.
     */
    public String SharePicurl;
    public String Picurl;
    public String ShareName;
    public String Summary;
    public String WapUrl;
    public String id;
    public String sessionId;
    public String type;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * use this same field, whose value is 0.
     */
    int REQUESTCODE=0;
    Context context;
    /**
     * Density scale from DensityUtil; every pixel size in the layout is a design unit multiplied
     * by it.
     */
    float FZ_Scale;
    int leftTopSpace;
    MyTextView myTextView1;
    MyImageView myImageView1;
    MyTextView myTextView2;
    MyRelativeLayout _pic;
    MyRelativeLayout _link;
    public WXShare(Context context) {
        this(context, null);
    }

    public WXShare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each child is placed from its previous sibling's position and size, all multiplied by
     * FZ_Scale.
     */
    public WXShare(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        FZ_Scale= DensityUtil.getScale(context);
        leftTopSpace= (int) (Config.blank*FZ_Scale);
        // The sheet covers the screen width and the screen height minus the status bar.
        setLayoutParams(DensityUtil.getWidth(context), DensityUtil.getHeight(context)-DensityUtil.getStatusBarHeight(context));
        // The backdrop fills the whole sheet and is tagged 4, so a tap outside the panel closes
        // the sheet.
        MyRelativeLayout bg=new MyRelativeLayout(context,0,0,getLayoutParams().width,getLayoutParams().height);
        bg.setBackgroundColor(Color.parseColor("#000000"));
        addView(bg);
        bg.setTag(4);
        bg.setOnClickListener(this);

        // This container holds the preview as child 0 and the panel as child 1; onClick, show and
        // hiddenMyImageView fetch both by these indices.
        MyRelativeLayout bg1=new MyRelativeLayout(context,0,0,getLayoutParams().width,getLayoutParams().height);
        addView(bg1);

        // The preview takes everything above the 200-unit panel. For example, at scale 2 and a
        // sheet height of 1800, the preview is 1400 tall and the panel starts at y 1400 with
        // height 400. Tag 4 makes a tap on the poster close the sheet.
        final MyImageView img=new MyImageView(context,0,0,getLayoutParams().width,getLayoutParams().height-200*FZ_Scale);
        bg1.addView(img);
        img.setVisibility(GONE);
        img.setTag(4);
        img.setOnClickListener(this);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        MyRelativeLayout shareBg=new MyRelativeLayout(context,0,img.getY()+img.getLayoutParams().height,img.getLayoutParams().width,200*FZ_Scale);
        shareBg.setBackgroundColor(Color.parseColor("#ffffff"));
        bg1.addView(shareBg);

        myTextView1=new MyTextView(context,25*FZ_Scale,20*FZ_Scale,-2,-2);
        myTextView1.setTextSize(13);
        myTextView1.setTextColor(Color.parseColor("#ff7889"));
        myTextView1.setText("分享赚红包");
        shareBg.addView(myTextView1);

        // The red-packet icon sits just after the first line of text, shifted 5 units up and left.
        myImageView1=new MyImageView(context,myTextView1.getX()+myTextView1.getWidth1()-5*FZ_Scale,myTextView1.getY()-5*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
        myImageView1.setBackgroundResource(R.drawable.hongbao);
        shareBg.addView(myImageView1);

        myTextView2=new MyTextView(context,img.getX()+img.getLayoutParams().width,myTextView1.getY(),-2,-2);
        myTextView2.setTextSize(13);
        myTextView2.setTextColor(Color.parseColor("#ff7889"));
        myTextView2.setText("(可提现), 邀请好友一起来学");
        shareBg.addView(myTextView2);

        // The panel width minus both side margins is split into four equal tiles, each a square
        // icon plus 50 units for the label. For example, width 1080 and leftTopSpace 40 give tiles
        // (1080-80)/4 = 250 wide.
        MyRelativeLayout rl=new MyRelativeLayout(context,leftTopSpace,myTextView2.getY()+myTextView2.getHeight1()+leftTopSpace/2,(DensityUtil.getWidth(context)-leftTopSpace*2)/4,(DensityUtil.getWidth(context)-leftTopSpace*2)/4+50*FZ_Scale);
        shareBg.addView(rl);
        MyImageView img1=new MyImageView(context,0,0,rl.getLayoutParams().width,rl.getLayoutParams().width);
        img1.setBackgroundResource(R.drawable.weixin1);
        rl.addView(img1);
        // The label overlaps the icon's bottom by 5 units; show later reads lb2 as child 1 of its
        // tile.
        MyTextView lb=new MyTextView(context,0,img1.getY()+img1.getLayoutParams().height-5*FZ_Scale,img1.getLayoutParams().width,myTextView2.getLayoutParams().height);
        lb.setGravity(Gravity.CENTER);
        lb.setTextSize(13);
        lb.setTextColor(Color.parseColor("#333333"));
        lb.setText("微信");
        rl.addView(lb);
        rl.setTag(1);
        rl.setOnClickListener(this);

        MyRelativeLayout rl1=new MyRelativeLayout(context,rl.getX()+rl.getLayoutParams().width,rl.getY(),rl.getLayoutParams().width,rl.getLayoutParams().height);
        shareBg.addView(rl1);
        MyImageView img2=new MyImageView(context,img1.getX(),img1.getY(),img1.getLayoutParams().width,img1.getLayoutParams().height);
        img2.setBackgroundResource(R.drawable.pengyouquan);
        rl1.addView(img2);
        MyTextView lb1=new MyTextView(context,0,img2.getY()+img2.getLayoutParams().height-5*FZ_Scale,img2.getLayoutParams().width,lb.getLayoutParams().height);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(13);
        lb1.setTextColor(Color.parseColor("#333333"));
        lb1.setText("朋友圈");
        rl1.addView(lb1);
        rl1.setTag(2);
        rl1.setOnClickListener(this);

        MyRelativeLayout rl2=new MyRelativeLayout(context,rl1.getX()+rl1.getLayoutParams().width,rl1.getY(),rl1.getLayoutParams().width,rl1.getLayoutParams().height);
        shareBg.addView(rl2);
        // _pic and _link are kept so show and setImageView can toggle the picture and link tiles
        // directly.
        _pic=rl2;
        MyImageView img3=new MyImageView(context,img2.getX(),img2.getY(),img2.getLayoutParams().width,img2.getLayoutParams().height);
        img3.setBackgroundResource(R.drawable.toupian);
        rl2.addView(img3);
        MyTextView lb2=new MyTextView(context,0,img3.getY()+img3.getLayoutParams().height-5*FZ_Scale,img3.getLayoutParams().width,lb1.getLayoutParams().height);
        lb2.setGravity(Gravity.CENTER);
        lb2.setTextSize(13);
        lb2.setTextColor(Color.parseColor("#333333"));
        lb2.setText("生成图片");
        rl2.addView(lb2);
        rl2.setTag(0);
        rl2.setOnClickListener(this);

        MyRelativeLayout rl3=new MyRelativeLayout(context,rl2.getX()+rl2.getLayoutParams().width,rl2.getY(),rl2.getLayoutParams().width,rl2.getLayoutParams().height);
        shareBg.addView(rl3);
        _link=rl3;
        MyImageView img4=new MyImageView(context,img3.getX(),img3.getY(),img3.getLayoutParams().width,img3.getLayoutParams().height);
        img4.setBackgroundResource(R.drawable.lianjie1);
        rl3.addView(img4);
        MyTextView lb3=new MyTextView(context,0,img4.getY()+img4.getLayoutParams().height-5*FZ_Scale,img4.getLayoutParams().width,lb2.getLayoutParams().height);
        lb3.setGravity(Gravity.CENTER);
        lb3.setTextSize(13);
        lb3.setTextColor(Color.parseColor("#333333"));
        lb3.setText("复制链接");
        rl3.addView(lb3);
        rl3.setTag(3);
        rl3.setOnClickListener(this);

        // The cancel bar spans the panel's bottom 40 units and closes the sheet through tag 4.
        MyTextView lb4=new MyTextView(context,0,shareBg.getLayoutParams().height-40*FZ_Scale,DensityUtil.getWidth(context),40*FZ_Scale);
        lb4.setBackgroundColor(Color.parseColor("#eeeeee"));
        lb4.setGravity(Gravity.CENTER);
        lb4.setBoldofSize(13);
        lb4.setTextColor(Color.parseColor("#333333"));
        lb4.setText("取消");
        shareBg.addView(lb4);
        lb4.setTag(4);
        lb4.setOnClickListener(this);
        // The sheet starts hidden until show(true) is called.
        setVisibility(GONE);
    }

    @Override
    public void onClick(final View v) {
        // The preview image is child 0 of the sheet's second child.
        final MyImageView img= (MyImageView) ((MyRelativeLayout)getChildAt(1)).getChildAt(0);
        // Tags are boxed ints, so equals compares them as Integers. Tag 0 is the picture tile, 1
        // sends to a chat, 2 to the timeline, 3 copies the link and 4 closes.
        if(v.getTag().equals(0)){
            final MyTextView lb= (MyTextView) ((MyRelativeLayout)v).getChildAt(1);
            // The picture tile toggles on its own label. The first tap shows 生成图片 and generates
            // the poster; after the label becomes 保存图片, the next tap saves it.
            if (lb.getText().toString().equals("生成图片")) {
                // These calls play the same pair show(false) plays; after _time the pair
                // show(true) plays runs, so the panel leaves and returns.
                Tool.animations(getChildAt(0), 0.5f, 0f);
                Tool.animations(context, getChildAt(1), 4);
                int _time = 1000;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Tool.animations(getChildAt(0), 0f, 0.5f);
                        Tool.animations(context, getChildAt(1), 3);
                    }
                }, _time);

                // Both runnables wait the same delay and run in the order posted, so the preview
                // swaps in while the panel comes back.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The sessionId part is skipped when it is null or empty, and the type
                        // part only when it is null. For example, id "12", sessionId "" and type
                        // "3" give "shareindex.ashx?courseid=12&TypeId=3".
                        String ex = "shareindex.ashx?courseid=" + id + ((sessionId != null && !sessionId.equals("")) ? "&sessionId=" + sessionId : "") + (type != null ? "&TypeId="+type : "");
                        img.restorationIdentifier=HttpUtil.domainUrl + ex;
                        // Share tiles 1 and 2 test this content description, not the visibility
                        // alone, to choose the poster image path.
                        img.setContentDescription(HttpUtil.domainUrl + ex);
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        img.noCheck=true;
                        img.setImageURL(SharePicurl, new MyImageView.CallBack() {
                            @Override
                            public void getData(Bitmap bitmap) {
                                 // The bitmap arrives asynchronously; until then myBitmap holds
                                 // its previous value, and a save tap with it still null does
                                 // nothing.
                                 myBitmap = bitmap;
                            }
                        });
                        img.setVisibility(VISIBLE);
                        lb.setText("保存图片");
                        // The copy-link tile is hidden while a poster is shown; show(true) makes
                        // it visible again.
                        MyRelativeLayout rl3 = (MyRelativeLayout) ((MyRelativeLayout) v.getParent()).findViewWithTag(3);
                        rl3.setVisibility(GONE);
                    }
                }, _time);
            }else{
                if (myBitmap == null) return;
                // If permission is missing, the save happens later in onRequestPermissionsResult.
                // In both cases the sheet closes right away.
                if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImageToGallery(context,myBitmap);
                    Tool.alert(context,"图片成功保存到手机.\n请去 图库 或 文件管理 中查看");
                }else{
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
                }
                show(false);
            }
        }else if (v.getTag().equals(1)) {
            // With no poster on screen, the share image is loaded and used only as the thumbnail
            // of a webpage card. The scene is 0 here and 1 for tile 2, matching the SDK's session
            // and timeline scene values.
            if (img.getVisibility() == GONE) {
                img.noCheck = true;
                img.setImageURL(SharePicurl, new MyImageView.CallBack() {
                    @Override
                    public void getData(Bitmap bitmap) {
                        weixinShare(1, bitmap, 0);
                    }
                });
            } else if (img.getContentDescription() != null) weixinShare(0, myBitmap, 0);
        }else if (v.getTag().equals(2)) {
            if (img.getVisibility() == GONE) {
                img.noCheck = true;
                img.setImageURL(SharePicurl, new MyImageView.CallBack() {
                    @Override
                    public void getData(Bitmap bitmap) {
                        weixinShare(1, bitmap, 1);
                    }
                });
            } else if (img.getContentDescription() != null) weixinShare(0, myBitmap, 1);
        }else if (v.getTag().equals(3)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // This copies only WapUrl as plain text; the other share fields are not used.
            ClipData mClipData = ClipData.newPlainText("HSFAppDemoClip", WapUrl);
            cm.setPrimaryClip(mClipData);
            Tool.alert(context, "复制成功");
        }else if (v.getTag().equals(4)) {
            show(false);
        }
    }

    /**
     * This holds the last poster bitmap from the tile-0 load. It is read by the save path, the
     * permission retry and the image share path.
     */
    Bitmap myBitmap;
    /**
     * This is not called by the view system. The hosting Activity must forward its permission
     * result here for the delayed save to run. A denial or an empty result shows a non-cancelable
     * dialog that offers the settings screen.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageToGallery(context, myBitmap);
                Tool.alert(context, "图片成功保存到手机.\n请去 图库 或 文件管理 中查看");
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("当前应用没有存储权限,不能使用分享功能，请前往设置");
                builder.setNegativeButton("知道了",null);
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void startAppSettings() {
        // This opens the screen for ACTION_MANAGE_WRITE_SETTINGS for this app, addressed by a
        // package: URI as that action expects.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * The bitmap is written as a JPEG at quality 60 into a wufawutian folder under external
     * storage, named by the current millis; a clock of 12345 gives 12345.jpg. The file is then
     * registered with MediaStore and a media scan broadcast. The method returns true only when
     * compress reports success and no IOException occurs; the callers shown ignore the result.
     */
    public boolean saveImageToGallery(Context context, Bitmap bmp) {
        boolean eq=false;
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"wufawutian";
        File appDir = new File(storePath);
        if (!appDir.exists()) appDir.mkdir();
        String fileName =System.currentTimeMillis()+".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(), fileName, null);
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) eq= true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return eq;
    }

    /**
     * Type 0 sends the bitmap as an image message; any other type sends WapUrl as a webpage card
     * with ShareName, Summary and a thumbnail made from the bitmap. shareType becomes the request
     * scene. Each call creates and registers a new API instance before sending.
     */
    private void weixinShare(int type, Bitmap bitmap, int shareType) {
        if (type == 0) {
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = shareType;
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Config.WX_APP_ID, false);
            wxapi.registerApp(Config.WX_APP_ID);
            wxapi.sendReq(req);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WapUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = ShareName;
            msg.description = Summary;
            msg.thumbData = bmpToByteArray(bitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = shareType;
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Config.WX_APP_ID, false);
            wxapi.registerApp(Config.WX_APP_ID);
            wxapi.sendReq(req);
        }
    }

    /**
     * A bitmap with either side over 120 has a top-left square cropped to its shorter side and
     * scaled to 120x120. For example, 300x200 is cropped to 200x200 at (0,0), then scaled by 0.6.
     * Smaller bitmaps, such as 100x80, pass through unchanged. PNG output ignores the quality
     * value.
     */
    public byte[] bmpToByteArray(Bitmap bm) {
        if (bm.getWidth() > 120 || bm.getHeight() > 120)
            bm = scaleImage(Bitmap.createBitmap(bm, 0, 0, bm.getWidth() < bm.getHeight() ? bm.getWidth() : bm.getHeight(), bm.getWidth() < bm.getHeight() ? bm.getWidth() : bm.getHeight()), 120, 120);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Width and height are scaled independently, so a non-matching target changes the aspect
     * ratio; 200x200 to 120x120 uses 0.6 on both axes. The source is recycled, so callers must use
     * only the returned bitmap. A null input returns null.
     */
    public static Bitmap scaleImage(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        } else {
            // 获源图片的宽
            int width = bm.getWidth();
            // 获源图片的高
            int height = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得新的图片
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, false);
            if (bm != null & !bm.isRecycled()) {
                bm.recycle();
            }
            return newbm;
        }
    }

    private String buildTransaction(final String type) {
        // The current millis is appended to the prefix: "webpage" at 12345 gives "webpage12345",
        // and a null prefix gives just the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    public void show(Boolean tf){
     // show(true) resets the sheet to link mode. It hides the preview and clears its identifiers
     // so the share tiles take the webpage path, restores the picture label, and re-shows the link
     // tile. It then brings the sheet to the front of its parent, which must be a ViewGroup.
     if(tf) {
         MyImageView img = (MyImageView) ((MyRelativeLayout) getChildAt(1)).getChildAt(0);
         img.setVisibility(GONE);
         img.restorationIdentifier = null;
         img.setContentDescription(null);
         // The second child of the preview's container is the panel. Its child 5 is the picture
         // tile, whose child 1 is that tile's label.
         MyTextView lb2 = ((MyTextView) (((MyRelativeLayout) (((MyRelativeLayout) ((MyRelativeLayout) getChildAt(1)).getChildAt(1)).getChildAt(5))).getChildAt(1)));
         lb2.setText("生成图片");
         MyRelativeLayout rl3 = (MyRelativeLayout) ((MyRelativeLayout) getChildAt(1)).getChildAt(1);
         // In the panel, child 6 is the copy-link tile, hidden while a poster is generated.
         rl3.getChildAt(6).setVisibility(VISIBLE);

         // This must come after the line above. The link tile copies the picture tile's
         // visibility, so once setImageView has hidden both, the link stays hidden on every show.
         _link.setVisibility(_pic.getVisibility());
         setVisibility(VISIBLE);
         getChildAt(0).setVisibility(VISIBLE);
         getChildAt(1).setVisibility(VISIBLE);
         ((ViewGroup) getParent()).bringChildToFront(this);
         Tool.animations(getChildAt(0), 0.0f, 0.5f);
         Tool.animations(context, getChildAt(1), 3);
     }else{
         // show(false) only plays the exit pair; it does not change visibility or clear any state
         // here.
         Tool.animations(getChildAt(0), 0.5f, 0.0f);
         Tool.animations(context, getChildAt(1), 4);
     }
    }

    /**
     * true hides the preview and false shows it. The content description is left as is, and the
     * share tiles also check it.
     */
    public void hiddenMyImageView(Boolean tf){
        MyImageView img= (MyImageView) ((MyRelativeLayout)getChildAt(1)).getChildAt(0);
        img.setVisibility(tf?GONE:VISIBLE);
    }

    /**
     * This switches the panel to a reduced mode: a new headline, no red-packet icon or suffix
     * text, and only the two share tiles. The hiding lasts across show(true) because show copies
     * _pic's visibility to _link.
     */
    public void setImageView(){
        myTextView1.setText("分享, 让更多人成为讲师. ");
        myImageView1.setVisibility(GONE);
        myTextView2.setVisibility(GONE);
        _pic.setVisibility(GONE);
        _link.setVisibility(GONE);
    }
}
