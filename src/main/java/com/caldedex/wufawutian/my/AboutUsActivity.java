/*
 * Builds the about page: the top menu shows at once, then a POST to "DataList.ashx" with fixed
 * parameters fetches the details, and the complete callback builds the rest on the UI thread when
 * a non-null result arrives. Layout uses absolute coordinates: each element's top is the previous
 * element's getY() plus its layout height plus a gap, with every size and gap multiplied by
 * FZ_Scale. The version, website, phone and e-mail come from the response's VersionNum, WebSite,
 * Tel and Email fields. Each label and its value share one frame, with the label left-aligned and
 * the value right-aligned.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends Activity {

    // 容器层
    private MyRelativeLayout parentLayout;

    // 顶部菜单
    private TopMenu topMenu;

    // 影响UI的静态变量
    private static int leftTopSpace;
    /**
     * Static, so shared by every instance; onCreate sets both before the request is sent, and
     * createPageUI reads them when the response arrives.
     */
    private static float FZ_Scale;

    // Service
    private String url;
    /**
     * Request body parsed from a fixed string; a JSONException skips the request, leaving only the
     * top menu on screen.
     */
    private MyJSONObject pars;

    /**
     * 创建
     *
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 設置無標題

        // 得到缩放比例
        FZ_Scale = DensityUtil.getScale(AboutUsActivity.this);

        // Config.blank converted to pixels; createPageUI subtracts it from the menu's bottom to
        // place the first divider.
        leftTopSpace = (int) (Config.blank * FZ_Scale);

        // 初始化布局容器
        RelativeLayout.LayoutParams parentLayout_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        parentLayout = new MyRelativeLayout(AboutUsActivity.this);
        parentLayout.setLayoutParams(parentLayout_lp);
        // Content is set before any child is added, and every later view goes into this one
        // layout.
        setContentView(parentLayout);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // 顶部菜单
        topMenu = new TopMenu(AboutUsActivity.this, "关于我们");
        parentLayout.addView(topMenu);

        // Service请求
        try {
            url = "DataList.ashx";
            pars = new MyJSONObject("{TypeId:14,Id:1}");
            // The callback is an inner class, so it holds this activity and builds the page on it.
            HttpUtil.post(AboutUsActivity.this, url, pars, new complete());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建UI
     *
     * @param data
     */
    void createPageUI(MyJSONObject data) {

        // 下
        float y_bottom = topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace;
        // The first divider spans the full screen width, is FZ_Scale pixels tall and sits at the
        // menu's bottom minus leftTopSpace.
        float width = DensityUtil.getWidth(AboutUsActivity.this);
        float height = FZ_Scale * 1;
        MyRelativeLayout dLine1_Layout = new MyRelativeLayout(AboutUsActivity.this, 0, y_bottom, width, height);
        parentLayout.addView(dLine1_Layout);

        // logo
        float x_left = (DensityUtil.getWidth(AboutUsActivity.this) - 200 * FZ_Scale) / 2;
        // The logo sits 40 scaled units below the first divider.
        float y_bottom2 = dLine1_Layout.getY() + dLine1_Layout.getLayoutParams().height + 40 * FZ_Scale;
        float width2 = 200 * FZ_Scale;
        float height2 = 46 * FZ_Scale;
        MyImageView logo_ImageView = new MyImageView(AboutUsActivity.this, x_left, y_bottom2, width2, height2);
        logo_ImageView.setBackgroundResource(R.drawable.logo);
        parentLayout.addView(logo_ImageView);

        // 版本号
        float top3 = logo_ImageView.getY() + logo_ImageView.getLayoutParams().height + 18 * FZ_Scale;
        float width3 = DensityUtil.getWidth(AboutUsActivity.this);
        float height3 = FZ_Scale * 20;
        MyTextView tl3 = new MyTextView(
                AboutUsActivity.this,
                0,
                top3,
                width3,
                height3);
        tl3.setGravity(Gravity.CENTER);
        tl3.setBoldofSize(14);
        tl3.setTextColor(Color.parseColor("#666666"));
        tl3.setText(data.getString1("VersionNum"));
        parentLayout.addView(tl3);

        // 中间的线
        float top4 = tl3.getY() + tl3.getLayoutParams().height + 32 * FZ_Scale;
        float width4 = DensityUtil.getWidth(AboutUsActivity.this);
        float height4 = 12 * FZ_Scale;
        MyRelativeLayout line4 = new MyRelativeLayout(AboutUsActivity.this, 0, top4, width4, height4);
        line4.setBackgroundColor(Color.parseColor("#eeeeee"));
        parentLayout.addView(line4);

        // pc网站
        float x_left5 = 30 * FZ_Scale;
        float top5 = line4.getY() + line4.getLayoutParams().height + 30 * FZ_Scale;
        float width5 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height5 = 30 * FZ_Scale;
        MyTextView tl5 = new MyTextView(AboutUsActivity.this, x_left5, top5, width5, height5);
        tl5.setBoldofSize(14);
        tl5.setTextColor(Color.parseColor("#666666"));
        tl5.setText("PC网站");
        parentLayout.addView(tl5);

        // 网址
        float x_left7 = 30 * FZ_Scale;
        float top7 = line4.getY() + line4.getLayoutParams().height + 30 * FZ_Scale;
        float width7 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height7 = 30 * FZ_Scale;
        MyTextView tl7 = new MyTextView(AboutUsActivity.this, x_left7, top7, width7, height7);
        tl7.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tl7.setBoldofSize(14);
        tl7.setTextColor(Color.parseColor("#666666"));
        tl7.setText(data.getString1("WebSite"));
        parentLayout.addView(tl7);

        // 第二根线
        float x_left8 = 30 * FZ_Scale;
        // Positioned from tl7, which has the same top and height as tl5, so either gives the same
        // row bottom.
        float top8 = tl7.getY() + tl7.getLayoutParams().height + 15 * FZ_Scale;
        float width8 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height8 = 1 * FZ_Scale;
        MyRelativeLayout dLine8_Layout = new MyRelativeLayout(AboutUsActivity.this, x_left8, top8, width8, height8);
        dLine8_Layout.setBackgroundColor(Color.parseColor("#dddddd"));
        parentLayout.addView(dLine8_Layout);

        // 客服热线
        float x_left9 = 30 * FZ_Scale;
        float top9 = dLine8_Layout.getY() + dLine8_Layout.getLayoutParams().height + 30 * FZ_Scale;
        float width9 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height9 = 30 * FZ_Scale;
        MyTextView tl9 = new MyTextView(AboutUsActivity.this, x_left9, top9, width9, height9);
        tl9.setBoldofSize(14);
        tl9.setTextColor(Color.parseColor("#666666"));
        tl9.setText("客服热线: ");
        parentLayout.addView(tl9);

        // 电话号码
        float x_left10 = 30 * FZ_Scale;
        float top10 = dLine8_Layout.getY() + dLine8_Layout.getLayoutParams().height + 30 * FZ_Scale;
        float width10 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height10 = 30 * FZ_Scale;
        MyTextView tl10 = new MyTextView(AboutUsActivity.this, x_left10, top10, width10, height10);
        tl10.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tl10.setBoldofSize(14);
        tl10.setTextColor(Color.parseColor("#666666"));
        tl10.setText(data.getString1("Tel"));
        parentLayout.addView(tl10);

        // 第三根线
        float x_left11 = 30 * FZ_Scale;
        // Follows the phone row 15 units below it, matching the spacing of the second divider.
        float top11 = tl10.getY() + tl10.getLayoutParams().height + 15 * FZ_Scale;
        float width11 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height11 = 1 * FZ_Scale;
        MyRelativeLayout dLine11_Layout = new MyRelativeLayout(AboutUsActivity.this, x_left11, top11, width11, height11);
        dLine11_Layout.setBackgroundColor(Color.parseColor("#dddddd"));
        parentLayout.addView(dLine11_Layout);

        // 邮箱
        float x_left11_1 = 30 * FZ_Scale;
        float top11_1 = dLine11_Layout.getY() + dLine11_Layout.getLayoutParams().height + 30 * FZ_Scale;
        float width11_1 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height11_1 = 30 * FZ_Scale;
        MyTextView tl11_1 = new MyTextView(AboutUsActivity.this, x_left11_1, top11_1, width11_1, height11_1);
        tl11_1.setBoldofSize(14);
        tl11_1.setTextColor(Color.parseColor("#666666"));
        tl11_1.setText("E-MAIL: ");
        parentLayout.addView(tl11_1);

        // e-mail
        float x_left12 = 30 * FZ_Scale;
        // Shares the e-mail label's frame; the address is right-aligned on that row.
        float top12 = dLine11_Layout.getY() + dLine11_Layout.getLayoutParams().height + 30 * FZ_Scale;
        float width12 = DensityUtil.getWidth(AboutUsActivity.this) - 60 * FZ_Scale;
        float height12 = 30 * FZ_Scale;
        MyTextView tl12 = new MyTextView(
                AboutUsActivity.this,
                x_left12,
                top12,
                width12,
                height12);
        tl12.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tl12.setBoldofSize(14);
        tl12.setTextColor(Color.parseColor("#666666"));
        tl12.setText(data.getString1("Email"));
        parentLayout.addView(tl12);

        // 底部背景
        float top13 = tl12.getY() + tl12.getLayoutParams().height + 20 * FZ_Scale;
        float width13 = DensityUtil.getWidth(AboutUsActivity.this);
        float height13 = DensityUtil.getHeight(AboutUsActivity.this) - (tl12.getY() + tl12.getLayoutParams().height);
        MyRelativeLayout line13 = new MyRelativeLayout(AboutUsActivity.this, 0, top13, width13, height13);
        line13.setBackgroundColor(Color.parseColor("#f6f6f6"));
        parentLayout.addView(line13);
    }

    // 请求完成
    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {

        // 请求完成
        public void onComplete(final MyJSONObject jsonObject) {

            // The thread that calls onComplete is not fixed here, so view creation goes through
            // runOnUiThread; a null result builds nothing and only the top menu remains.
            runOnUiThread(new Runnable() {
                public void run() {

                    if (jsonObject != null) {
                        createPageUI(jsonObject);
                    }
                }
            });

        }
    }
}
