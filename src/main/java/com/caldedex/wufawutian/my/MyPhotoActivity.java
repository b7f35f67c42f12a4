/*
 * Shows the signed-in user's avatar as a square as wide as the screen, below the top menu. The
 * bundled touxiang drawable is shown first; when a session is stored under "data", a request to
 * UserInfo.ashx asks for the user's info, and the reply's data.PicUrl, when present, replaces the
 * image. Both the menu's back arrow and the system back key go through MyInfoActivity.go.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;

/**
 * 头像: shows the current avatar; back returns to the profile, which closed on the way here.
 */
public class MyPhotoActivity extends Activity {

    private MyRelativeLayout parentLayout;
    private TopMenu topMenu;
    private MyImageView photoView;
    private float FZ_Scale;
    private int leftTopSpace;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 設置無標題
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);

        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        setContentView(parentLayout);

        topMenu = new TopMenu(this, new TopMenu.BackCallback() {
            @Override
            public void onBackCallback() {
                MyInfoActivity.go(MyPhotoActivity.this);
            }
        }, "头像");
        parentLayout.addView(topMenu);

        float width = DensityUtil.getWidth(this);
        // The photo starts one blank (leftTopSpace) below the menu's bottom edge.
        float y = topMenu.getY() + topMenu.getLayoutParams().height + leftTopSpace;
        photoView = new MyImageView(this, 0, y, width, width);
        photoView.setBackgroundResource(R.drawable.touxiang);
        parentLayout.addView(photoView);

        String sessionId = FileSystems.read(this, "data");
        // Without a stored session no request is made and the default image stays.
        if (!sessionId.equals("")) {
            try {
                // The session is pasted into the JSON text as it stands; if that text cannot be
                // parsed, the JSONException is only printed and no request is sent.
                HttpUtil.post(this, "UserInfo.ashx", new MyJSONObject("{action:4,TypeId:1,sessionId:" + sessionId + "}"), new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MyInfoActivity.go(this);
    }

    public class complete implements HttpUtil.OnComplete {
        @Override
        public void onComplete(final MyJSONObject result) {
            // The view is changed on the UI thread whatever thread HttpUtil calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null result, a reply without a data object or an empty PicUrl all leave
                    // the default image.
                    if (result != null && result.optJSONObject("data") != null) {
                        String picUrl = result.optJSONObject("data").optString("PicUrl");
                        if (!picUrl.equals("")) photoView.setImageURL(picUrl);
                    }
                }
            });
        }
    }
}
