/*
 * Shows a teacher's detail page: onCreate checks the "id" extra, posts a TypeId 7 request to
 * "Default.ashx", and the complete callback builds the screen on the UI thread. The first response
 * adds the header and the scroll view, then createMenuUI lays out a banner, profile fields, an
 * HTML introduction and one tappable card per course, each placed by absolute coordinates below
 * the view before it. A WXShare panel is made from the same response; the header button toggles
 * it, and permission results are passed on to it. Tapping a course card opens
 * CourseContentActivity with that course's id.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.MyWebView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.WXShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is placed by code with absolute X/Y values, using FZ_Scale and leftTopSpace, so most
 * positions depend on views created earlier in the same method.
 */
public class TeacherContentActivity extends Activity {
    /**
     * topMenu stays null until the first non-null response, which is also what guards building the
     * header and scroll view only once.
     */
    private RelativeLayout parentLayout, topMenu;
    private MyScrollView myScrollView;
    /**
     * The RelativeLayout inside the inflated activity_main layout; every body view is added to it.
     */
    private MyRelativeLayout scrollContentView;
    private float FZ_Scale;   //缩放比例
    private int leftTopSpace;//左、上间距
    /**
     * id comes from the launching intent and is later reused as the share panel's id.
     */
    private String id, url;
    private MyJSONObject pars;
    /**
     * Null until a response arrives, so both the permission forwarding and the toggle check it
     * before use.
     */
    private WXShare shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because a window feature cannot be requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //数值初始化
        FZ_Scale = DensityUtil.getScale(this);
        // leftTopSpace is the base spacing unit; for example, a blank of 10 at scale 3.0 gives 30
        // pixels.
        leftTopSpace = (int) (Config.blank * FZ_Scale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(params);

        setContentView(parentLayout);


        // When the extra is missing or fails Tool.isNumeric, no request is sent and the screen
        // stays as an empty root layout.
        id = getIntent().getStringExtra("id");
        if (id != null && Tool.isNumeric(id)) {
            url = "Default.ashx";
            try {
                // The id is joined into the JSON text as a bare value, so the numeric check has to
                // pass first or parsing would hit the JSONException branch.
                pars = new MyJSONObject("{TypeId:7,Id:" + id + "}");
                HttpUtil.post(this, url, pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (shareView != null) {
            shareView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * HttpUtil hands the parsed response here; work is posted to the UI thread because views are
     * created and changed.
     */
    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response leaves the screen as it is.
                    if (jsonObject != null) {
                        if (topMenu == null) {
                            //标题栏
                            topMenu = new TopMenu(TeacherContentActivity.this, null, "老师详情", R.drawable.fenxiang1, new showHideShareView());
                            parentLayout.addView(topMenu);
                            //主体
                            myScrollView = (MyScrollView) getLayoutInflater().inflate(R.layout.activity_main, null);
                            // The scroll view starts at the header's bottom edge minus one spacing
                            // unit, so the two overlap by leftTopSpace.
                            myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace);
                            // The height fills the rest of the screen; for example, a height of
                            // 1920 minus a 60 status bar minus a Y of 150 gives 1710.
                            ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(TeacherContentActivity.this) - DensityUtil.getStatusBarHeight(TeacherContentActivity.this) - myScrollView.getY()));
                            myScrollView.setLayoutParams(lparams);
                            parentLayout.addView(myScrollView);
                            // The lookup comes after addView, because findViewById searches the
                            // content view and the inflated layout is only in it after being
                            // added.
                            scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
                        }

                        // Runs on every non-null response, while the header block above runs once.
                        createMenuUI(jsonObject);

                        // The share panel gets its fields from the response and a session value
                        // read from the "data" file, and setImageView runs after they are set.
                        shareView = new WXShare(TeacherContentActivity.this);
                        shareView.id = id;
                        shareView.sessionId = FileSystems.read(TeacherContentActivity.this, "data");
                        shareView.type = "4";
                        shareView.ShareName = jsonObject.getString1("ShareTname");
                        shareView.WapUrl = jsonObject.getString1("WapUrl");
                        shareView.Summary = jsonObject.getString1("Summary");
                        shareView.SharePicurl = jsonObject.getString1("SharePicurl");
                        shareView.setImageView();
                        parentLayout.addView(shareView);
                    }
                }
            });

        }
    }

    /**
     * Serves as both the header's subtitle callback and a click listener; both toggle the share
     * panel in the same way.
     */
    class showHideShareView implements TopMenu.SubTitleCallback, View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (shareView != null) {
                // Passes true to show the panel when it is hidden (GONE), and false otherwise.
                shareView.show(shareView.getVisibility() == View.GONE);
            }
        }

        @Override
        public void onSubTitleCallback() {
            if (shareView != null) {
                shareView.show(shareView.getVisibility() == View.GONE);
            }
        }
    }

    /**
     * Builds the page body in a fixed order, because later views read the Y and height of views
     * created earlier, and each course card is placed under whatever child was added last.
     */
    void createMenuUI(MyJSONObject d) {
        // Depends on TopMenu's child order: the title label must be child index 2.
        TextView titleLb = (TextView) topMenu.getChildAt(2);
        titleLb.setText(d.getString1("topName"));

        //老师图片
        MyImageView bgimg = new MyImageView(this, 0, 0, DensityUtil.getWidth(TeacherContentActivity.this), DensityUtil.getWidth(TeacherContentActivity.this) * 9 / 16);
        bgimg.setBackgroundResource(R.drawable.bg001);
        // Uses the full screen width and a 16:9 height; for example, a width of 1080 gives a
        // height of 607.
        scrollContentView.addView(bgimg);

        // With a banner height of 607, half is 303 and the rest is 304, so x = 1080 - 304/3 - 303
        // = 1080 - 101 - 303 = 676.
        float x = DensityUtil.getWidth(this) - (bgimg.getLayoutParams().height - bgimg.getLayoutParams().height / 2) / 3 - bgimg.getLayoutParams().height / 2;
        // y is the banner's Y plus 304/2 = 152, so the square photo (w = h = 303) sits over the
        // right side of the banner.
        float y = bgimg.getY() + (bgimg.getLayoutParams().height - bgimg.getLayoutParams().height / 2) / 2;
        int w = bgimg.getLayoutParams().height / 2;
        int h = w;
        MyImageView img = new MyImageView(TeacherContentActivity.this, x, y, w, h);
        img.setImageURL(d.getString1("photo"), true);
        scrollContentView.addView(img);

        //老师姓名
        MyTextView lb = new MyTextView(TeacherContentActivity.this, leftTopSpace, img.getY() + 6 * FZ_Scale, DensityUtil.getWidth(TeacherContentActivity.this) / 2, 30 * FZ_Scale);
        // Name, law firm and category are stacked down the left half of the banner, starting 6
        // scaled units below the photo's top edge.
        lb.setGravity(Gravity.CENTER);
        lb.setBoldofSize(20);
        lb.setTextColor(Color.parseColor("#ffffff"));
        lb.setText(d.getString1("name"));
        scrollContentView.addView(lb);

        //执业律所
        MyTextView lb1 = new MyTextView(TeacherContentActivity.this, leftTopSpace, (float) (lb.getY() + lb.getLayoutParams().height + leftTopSpace * 1.5), DensityUtil.getWidth(TeacherContentActivity.this) / 2 + leftTopSpace, 33 * FZ_Scale);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#ffffff"));
        lb1.setText(d.getString1("lawfirm"));
        scrollContentView.addView(lb1);

        //所属类别
        MyTextView lb2 = new MyTextView(TeacherContentActivity.this, leftTopSpace, lb1.getY() + lb1.getLayoutParams().height + 9 * FZ_Scale, DensityUtil.getWidth(this) / 2, 30 * FZ_Scale);
        lb2.setGravity(Gravity.CENTER);
        lb2.setTextSize(13);
        lb2.setTextColor(Color.parseColor("#ffffff"));
        lb2.setText(d.getString1("identitys"));
        scrollContentView.addView(lb2);

        //课程数量
        JSONArray courses = null;
        try {
            // If "DataList" is missing, the exception is printed and courses stays null.
            courses = d.getJSONArray("DataList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This label is pinned 30 scaled units above the banner's bottom edge and shows the number
        // of courses.
        MyTextView lb3 = new MyTextView(TeacherContentActivity.this, leftTopSpace, bgimg.getLayoutParams().height - 30 * FZ_Scale, DensityUtil.getWidth(this) / 2, 30 * FZ_Scale);
        lb3.setTextSize(11);
        lb3.setTextColor(Color.parseColor("#ffffff"));
        lb3.setText("共" + courses.length() + "个课程");
        scrollContentView.addView(lb3);

        //业务领域
        MyTextView lb4 = new MyTextView(this, leftTopSpace, (float) (bgimg.getY() + bgimg.getLayoutParams().height + leftTopSpace * 1.5), DensityUtil.getWidth(this) / 2, 20 * FZ_Scale);
        lb4.setBoldofSize(14);
        lb4.setText("业务领域");
        scrollContentView.addView(lb4);


        // A height of -2 is WRAP_CONTENT, so the business text sets its own height.
        MyTextView lb5 = new MyTextView(this, leftTopSpace, lb4.getY() + lb4.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - leftTopSpace * 2, -2);
        lb5.setTextSize(12);
        lb5.setTextColor(Color.parseColor("#666666"));
        lb5.setText(d.getString1("business"));
        scrollContentView.addView(lb5);

        //分割线
        MyRelativeLayout line = new MyRelativeLayout(this, 0, lb5.getY() + lb5.getHeight2() + leftTopSpace * 2, DensityUtil.getWidth(this), 12 * FZ_Scale);
        // The divider's Y uses lb5.getHeight2() because lb5's layout height is only the -2 marker.
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        scrollContentView.addView(line);

        //个人介绍
        MyTextView lb6 = new MyTextView(this, leftTopSpace, line.getY() + line.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) / 2, 20 * FZ_Scale);
        lb6.setBoldofSize(14);
        lb6.setText("个人介绍");
        scrollContentView.addView(lb6);

        // The "profile" field goes through Tool.Base64decode and is wrapped in an HTML page with a
        // fixed viewport and a 13px grey text style.
        String Base64decodeStr = Tool.Base64decode(d.getString1("profile"));
        String html = "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"><style>body,p{line-height:150%;color:#666666;font-size:13px;}</style><body>" + Base64decodeStr + "</body></html>"; // 需要加载的html源码
        // This instance is never started; it only supplies getMyWebView, which reads the two
        // fields copied in just below.
        CourseContentActivity courseContentActivity = new CourseContentActivity();
        courseContentActivity.FZ_Scale = FZ_Scale; //已经在该类初始化画过全局变量
        courseContentActivity.leftTopSpace = leftTopSpace;
        // The web view is placed right under the "个人介绍" heading.
        MyWebView myWebView = courseContentActivity.getMyWebView(this, scrollContentView, (int) (lb6.getY() + lb6.getLayoutParams().height), html);
        scrollContentView.addView(myWebView);

        //分割线
        MyRelativeLayout line1 = new MyRelativeLayout(this, 0, (int) (lb6.getY() + lb6.getLayoutParams().height + leftTopSpace), DensityUtil.getWidth(this), 12 * FZ_Scale);
        line1.setBackgroundColor(Color.parseColor("#eeeeee"));
        scrollContentView.addView(line1);

        //老师课程
        MyTextView lb7 = new MyTextView(this, leftTopSpace, line1.getY() + line1.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) / 2, 20 * FZ_Scale);
        lb7.setBoldofSize(14);
        lb7.setText("讲师课程");
        scrollContentView.addView(lb7);

        //分割线
        MyRelativeLayout line2 = new MyRelativeLayout(this, leftTopSpace, lb7.getY() + lb7.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - leftTopSpace * 2, 1 * FZ_Scale);
        line2.setBackgroundColor(Color.parseColor("#eeeeee"));
        scrollContentView.addView(line2);
        // One card per course; if a course's JSONObject cannot be read, course stays null for that
        // pass.
        for (int i = 0; i < courses.length(); i++) {
            JSONObject course = null;
            try {
                course = courses.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //课程
            MyRelativeLayout bg = new MyRelativeLayout(this, leftTopSpace, scrollContentView.getChildAt(scrollContentView.getChildCount() - 1).getY() + scrollContentView.getChildAt(scrollContentView.getChildCount() - 1).getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this) - leftTopSpace * 2, 154 * FZ_Scale);
            scrollContentView.addView(bg);

            float imgWidth = 100 * FZ_Scale;
            float imgHeight = 56 * FZ_Scale;
            MyImageView img1 = new MyImageView(TeacherContentActivity.this, 0, 0, imgWidth, imgHeight);
            try {
                // The second argument is half a spacing unit, passed along with the picture URL.
                img1.setImageURL(course.getString("picurl"), leftTopSpace / 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bg.addView(img1);
            // A corner badge in the thumbnail's lower right, one third of its width and 15 units
            // tall; it starts hidden.
            MyRelativeLayout _background1View = new MyRelativeLayout(this, imgWidth - imgWidth / 3, imgHeight - 16 * FZ_Scale, imgWidth / 3, 15 * FZ_Scale, (int) (5 * FZ_Scale), 0, "#000000");
            bg.addView(_background1View);
            MyTextView _titel1Label = new MyTextView(this);
            _background1View.addView(_titel1Label);
            _background1View.setAlpha(0.5f);
            _background1View.setVisibility(View.GONE);
            // The label takes the badge's own layout params, so it covers the badge area.
            _titel1Label.setLayoutParams(_background1View.getLayoutParams());
            _titel1Label.setVisibility(View.GONE);

            _titel1Label.setGravity(Gravity.CENTER);
            _titel1Label.setTextSize(8);
            _titel1Label.setTextColor(Color.parseColor("#ffffff"));
            try {
                // Only CourseState 2 shows the "更新中" badge; a missing CourseState throws and is
                // ignored, so the badge stays hidden.
                if (course.getInt("CourseState") == 2) {
                    _background1View.setBackgroundColor(Color.parseColor("#000000"));
                    _background1View.setRadians(0, 0, 0, leftTopSpace / 2);
                    _background1View.masksColor = "#ffffff";
                    _background1View.setVisibility(View.VISIBLE);
                    _titel1Label.setVisibility(View.VISIBLE);
                    _titel1Label.setText("更新中");
                }
            } catch (JSONException e) {
            }

            // The text column starts one spacing unit to the right of the 100-unit thumbnail and
            // takes the width that is left.
            MyTextView courseName = new MyTextView(TeacherContentActivity.this, img1.getX() + img1.getLayoutParams().width + leftTopSpace, img1.getY() - 3 * FZ_Scale, DensityUtil.getWidth(TeacherContentActivity.this) - img1.getLayoutParams().width - leftTopSpace * 3, -2);
            courseName.setBoldofSize(13);
            try {
                courseName.setText(course.getString("coursename"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bg.addView(courseName);

            MyTextView subtitle = new MyTextView(TeacherContentActivity.this, img1.getX() + img1.getLayoutParams().width + leftTopSpace, (float) (courseName.getY() + courseName.getHeight2() + leftTopSpace / 1.3), -2, -2);
            subtitle.setTextSize(12);
            subtitle.setTextColor(Color.parseColor("#333333"));
            // The subtitle shows the teacher's name and law firm from the top-level response, not
            // from the course.
            subtitle.setText(d.getString1("name") + " | " + d.getString1("lawfirm"));
            bg.addView(subtitle);

            MyTextView duration = new MyTextView(TeacherContentActivity.this, img1.getX() + img1.getLayoutParams().width + leftTopSpace, (float) (subtitle.getY() + subtitle.getHeight1() + leftTopSpace / 1.3), (float) (DensityUtil.getWidth(TeacherContentActivity.this) / 3), -2);
            duration.setTextSize(12);
            duration.setTextColor(Color.parseColor("#333333"));
            try {
                // optInt returns 0 when CourseState is missing, so only state 1 shows "待直播" and
                // every other state shows the duration.
                duration.setText(course.optInt("CourseState") == 1 ? "待直播" : course.getString("duration"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bg.addView(duration);

            //描述
            MyTextView _descriptions4 = new MyTextView(this, 0, duration.getY() + 1 * FZ_Scale, (int) (14 * FZ_Scale), (int) (14 * FZ_Scale), leftTopSpace / 3, 0, "#ffffff");
            _descriptions4.setTextSize(10);
            _descriptions4.setGravity(Gravity.CENTER);
            _descriptions4.setTextColor(Color.parseColor("#ffffff"));
           bg.addView(_descriptions4);

            MyTextView priceLabel = new MyTextView(TeacherContentActivity.this, duration.getX() + duration.getLayoutParams().width, duration.getY(), -2, -2);
            priceLabel.setTextSize(12);
            priceLabel.setTextColor(Color.parseColor("#ff385a"));
            bg.addView(priceLabel);

            // Each price field falls back to "0" when missing, and "0" here means no price of that
            // kind.
            String yprice = "0";
            try {
                yprice = course.getString("LimitPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String gprice = "0";
            try {
                gprice = course.getString("GroupPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String price = "0";
            try {
                price = course.getString("price");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // LimitPrice comes before GroupPrice: for example, LimitPrice "0", GroupPrice "99" and
            // price "199" give a "团" tag and "￥99", while a nonzero LimitPrice always wins with
            // "惠".
            if (yprice.equals("0") && gprice.equals("0")) {
                _descriptions4.setVisibility(View.GONE);
            } else if (!yprice.equals("0")){
                _descriptions4.setText("惠");
                _descriptions4.setPaintColor("#ff385a");
                price = yprice;
            }else{
                _descriptions4.setText("团");
                _descriptions4.setPaintColor("#e8a400");
                price = gprice;
            }

            // The check is a string compare, so only the exact text "0" shows "免费".
            priceLabel.setText(price.equals("0") ? "免费" : "￥" + price);
            // The price is right-aligned: its X is the screen width minus two spacing units minus
            // the label's own width from getWidth1.
            priceLabel.setX(DensityUtil.getWidth(this) - leftTopSpace * 2 - priceLabel.getWidth1());
            // The tag sits left of the price, separated by one spacing unit plus 5 scaled units.
            _descriptions4.setX(priceLabel.getX() - _descriptions4.getLayoutParams().width - leftTopSpace - 5 * FZ_Scale);

            //分割线
            MyRelativeLayout line3 = new MyRelativeLayout(this, 0, priceLabel.getY() + priceLabel.getHeight1() + leftTopSpace, DensityUtil.getWidth(this) - leftTopSpace * 2, 1 * FZ_Scale);
            line3.setBackgroundColor(Color.parseColor("#eeeeee"));
            bg.addView(line3);
            try {
                // The course id is stored in the card's content description, and the click
                // listener reads it back from there.
                bg.setContentDescription(course.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bg.setOnClickListener(new TeacherContentTouchUpInside());
            // The card is shrunk or grown to end at its last child's bottom (line3), so the next
            // card's position comes from its real height and not the 154-unit placeholder.
            bg.setFrame(bg.getX(), bg.getY(), bg.getLayoutParams().width, bg.getChildAt(bg.getChildCount() - 1).getY() + bg.getChildAt(bg.getChildCount() - 1).getLayoutParams().height);
        }
        // The content view's height is set to the bottom of its last child, keeping the current
        // width, so scrolling reaches the final card.
        scrollContentView.setLayoutParams(new FrameLayout.LayoutParams(scrollContentView.getLayoutParams().width, (int) (scrollContentView.getChildAt(scrollContentView.getChildCount() - 1).getY() + scrollContentView.getChildAt(scrollContentView.getChildCount() - 1).getLayoutParams().height)));
    }

    //lesson click
    class TeacherContentTouchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TeacherContentActivity.this, CourseContentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Reads the id back from the tapped card's content description and passes it on as the
            // "id" extra.
            intent.putExtra("id", v.getContentDescription().toString());
            TeacherContentActivity.this.startActivity(intent);
        }
    }
}
