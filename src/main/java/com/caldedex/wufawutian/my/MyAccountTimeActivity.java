/*
 * Shows a signed-in member's cash balance and lesson-time balance, with a paged list of
 * consumption or top-up records fetched from "Member.ashx". onCreate sends the first request using
 * the parameters held in pars. Every reply comes back through complete, which builds the scroll
 * container once and then calls createMenuUI and createMyAccountTimeUI on the UI thread. pars is
 * the state all paths share: clicks in menuLabelTouchUpInside rewrite changeType or TypeId and
 * reset page, scrolling to the bottom increments page, and each change is followed by a new post.
 * Each reply page is drawn into its own container stacked under the previous one, and the refresh
 * footer records whether more pages may be requested.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.PackageContentActivity;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountTimeActivity extends Activity {
    /**
     * menuView is reassigned twice while the menu is first built, so afterwards it refers to the
     * record-type tab strip, which both builder methods rely on. myAccountTimeView is the
     * container of the most recently drawn page; it is null before the first page and after a tab
     * switch.
     */
    private MyRelativeLayout parentLayout, scrollContentView,  menuView,myAccountTimeView;
    private LayoutInflater inflater;
    /**
     * checkID holds the click key (tag followed by accessibilityValue) of the last selected label,
     * so repeated clicks on the same label can be ignored.
     */
    private String url, checkID;
    /**
     * Static, so these are shared by every instance; each onCreate recomputes them from the
     * current density before any layout code reads them. leftTopSpace is Config.blank converted to
     * pixels and serves as the general margin.
     */
    private static int leftTopSpace;
    private static float FZ_Scale;
    /**
     * Request parameters reused by every post; tab clicks and paging replace or change this object
     * in place.
     */
    private MyJSONObject pars;
    private TopMenu topMenu;
    private MyScrollView myScrollView;
    /**
     * Footer label below the records; its tag is 0 when another page may be requested, 1 while a
     * request is running and 2 when no more rows came back.
     */
    private MyTextView refresh;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this call before setContentView, so it must stay above the content
        // setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = MyAccountTimeActivity.this.getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(layoutParams);
        setContentView(parentLayout);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The session id comes from the stored file "data"; when it is missing or empty the method
        // returns before the menu or any request is created, leaving only the blank white layout.
        sessionId = FileSystems.read(this, "data");
        if (sessionId == null || sessionId.equals("")) {
            return;
        }
        // "0" equals none of the keys built in onClick (such as "01" or "12"), so the first click
        // on any label is accepted.
        checkID = "0";
        topMenu = new TopMenu(this, "我的余额");
        parentLayout.addView(topMenu);
        url = "Member.ashx";
        try {
            // First query: cash balance (changeType 1), consumption records (TypeId 1), page 1.
            // sessionId is placed into the JSON text without quotes, so it must parse as a bare
            // value; on a JSONException the stack trace is printed and no request is sent.
            pars = new MyJSONObject("{action:5,changeType:1,TypeId:1,sessionId:" + sessionId + ",page:1}");
            HttpUtil.post(MyAccountTimeActivity.this, url, pars, new complete());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // View changes are posted to the UI thread, where they must run; a null reply is
            // ignored and the screen stays as it was.
            MyAccountTimeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject != null) {
                        // The scroll view and footer are built only on the first non-null reply;
                        // later replies reuse them.
                        if (myScrollView == null) {
                            myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
                            // The scroll view starts below the top menu, pulled up by leftTopSpace
                            // and pushed down 4 scaled pixels; its height fills what is left of
                            // the screen after the status bar. Example: menu at y 0, height 100,
                            // leftTopSpace 20, scale 2 gives y = 100 - 20 + 8 = 88.
                            myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace + 4 * FZ_Scale);
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(MyAccountTimeActivity.this) - DensityUtil.getStatusBarHeight(MyAccountTimeActivity.this) - myScrollView.getY()));
                            myScrollView.setLayoutParams(lparams);
                            parentLayout.addView(myScrollView);
                            // The lookup goes through the activity, so it finds the inflated
                            // content only because the scroll view was attached to parentLayout
                            // just before.
                            scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);

                            refresh = new MyTextView(MyAccountTimeActivity.this);

                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The footer starts one full screen down, off the first screen, until
                            // createMyAccountTimeUI moves it below the rows.
                            relativeLayoutParams.setMargins(0, DensityUtil.getHeight(MyAccountTimeActivity.this), 0, 0);
                            refresh.setGravity(Gravity.CENTER);
                            refresh.setTextColor(Color.parseColor("#999999"));
                            refresh.setTextSize(12);
                            refresh.setLayoutParams(relativeLayoutParams);
                            scrollContentView.addView(refresh);
                        }
                        // The order matters: on the first reply createMenuUI creates menuView,
                        // whose position createMyAccountTimeUI uses to place the first page.
                        createMenuUI(jsonObject);

                        createMyAccountTimeUI(jsonObject);

                    }
                }
            });
        }
    }

    /**
     * On the first call this builds three blocks stacked in scrollContentView: the balance
     * summary, the balance-type tabs and the record-type tabs. Each block's height is set by
     * setFrame after its children, so it ends at its last child. On every call it then writes the
     * reply's Count into the active record tab.
     */
    void createMenuUI(MyJSONObject data){
        if (menuView == null){
            menuView = new MyRelativeLayout(MyAccountTimeActivity.this, 0, 0, DensityUtil.getWidth(MyAccountTimeActivity.this), RelativeLayout.LayoutParams.WRAP_CONTENT);

            MyTextView titleLb = new MyTextView(MyAccountTimeActivity.this, leftTopSpace, leftTopSpace, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb.setTextSize(14);
            titleLb.setTextColor(Color.parseColor("#333333"));
            titleLb.setText("我的余额: ");
            menuView.addView(titleLb);

            // The amount sits 2 scaled pixels to the right of the label's end, on the same
            // baseline row.
            MyTextView titleLb1 = new MyTextView(MyAccountTimeActivity.this, titleLb.getX() + titleLb.getWidth1() + 2 * FZ_Scale, titleLb.getY(), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb1.setTextSize(14);
            titleLb1.setTextColor(Color.parseColor("#ff385a"));
            titleLb1.setText("￥" + data.getString1("TotalMoney"));
            menuView.addView(titleLb1);

            // The top-up link is a right-aligned box 60 scaled pixels wide, ending one double
            // margin from the right edge. Its height reaches one margin below the amount, so the
            // whole row height can be tapped. Example: width 1080, scale 3, margin 30 gives x =
            // 1080 - 180 - 60 = 840.
            MyTextView titleLb2 = new MyTextView(MyAccountTimeActivity.this, DensityUtil.getWidth(MyAccountTimeActivity.this) - 60 * FZ_Scale- leftTopSpace * 2, 0, 60 * FZ_Scale, titleLb1.getY() + titleLb1.getHeight1() + leftTopSpace);
            titleLb2.setTextSize(14);
            titleLb2.setTextColor(Color.parseColor("#333333"));
            titleLb2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            titleLb2.setText("充值");
            // Tag 2 sends the click to the last branch of menuLabelTouchUpInside, which opens
            // PackageContentActivity with this contentDescription (MoneyPayUrl) as the "id" extra;
            // "cz1" only keeps its click key distinct from the second link.
            titleLb2.setTag(2);
            titleLb2.setContentDescription(data.getString1("MoneyPayUrl"));
            titleLb2.accessibilityValue = "cz1";
            titleLb2.setOnClickListener(new menuLabelTouchUpInside());
            menuView.addView(titleLb2);

            // This divider runs under the cash row at the height where the tappable link box ends.
            MyRelativeLayout line = new MyRelativeLayout(MyAccountTimeActivity.this, leftTopSpace, titleLb2.getY() + titleLb2.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this) - leftTopSpace * 2, 1 * FZ_Scale);
            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            menuView.addView(line);

            MyTextView titleLb3 = new MyTextView(MyAccountTimeActivity.this, leftTopSpace, line.getY() + line.getLayoutParams().height + leftTopSpace, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb3.setTextSize(14);
            titleLb3.setTextColor(Color.parseColor("#333333"));
            titleLb3.setText("课时余额: ");
            menuView.addView(titleLb3);

            MyTextView titleLb4 = new MyTextView(MyAccountTimeActivity.this, titleLb3.getX() + titleLb3.getWidth1() + 4 * FZ_Scale, titleLb3.getY(), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb4.setTextSize(14);
            titleLb4.setTextColor(Color.parseColor("#ff385a"));
            titleLb4.setText(data.getString1("TotalTime"));
            menuView.addView(titleLb4);

            MyTextView titleLb5 = new MyTextView(MyAccountTimeActivity.this, DensityUtil.getWidth(MyAccountTimeActivity.this) - 60 * FZ_Scale- leftTopSpace * 2, line.getY() + line.getLayoutParams().height, 60 * FZ_Scale, titleLb4.getHeight1() + leftTopSpace * 2);
            titleLb5.setTextSize(14);
            titleLb5.setTextColor(Color.parseColor("#333333"));
            titleLb5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            titleLb5.setText("充值");
            menuView.addView(titleLb5);
            titleLb5.setTag(2);
            titleLb5.setContentDescription(data.getString1("TimePayUrl"));
            titleLb5.accessibilityValue = "cz2";
            titleLb5.setOnClickListener(new menuLabelTouchUpInside());

            // lineStyle0 adds a full-width band leftTopSpace tall that closes the summary block,
            // and the block's height is set to end at that band.
            line = lineStyle0(titleLb5.getY() + titleLb5.getLayoutParams().height);
            menuView.addView(line);
            menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, line.getY() + line.getLayoutParams().height);
            scrollContentView.addView(menuView);

            // Second block, the balance-type tabs. Its y adds the first block's height to getX(),
            // which is 0 for that block, so it starts where the summary ends.
            menuView = new MyRelativeLayout(MyAccountTimeActivity.this, menuView.getX(), menuView.getX() + menuView.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this), 500 * FZ_Scale);

            // The two tabs are spaced as if each were 120 scaled pixels wide: gap = (width -
            // 240*s) / 4, first tab at gap, second at 3*gap + 120*s. Example: width 1080, s 3
            // gives gap 90 and tabs at x 90 and 630.
            MyTextView titleLb6 = new MyTextView(MyAccountTimeActivity.this, (DensityUtil.getWidth(MyAccountTimeActivity.this) - 240 * FZ_Scale) / 4, leftTopSpace, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb6.setBoldofSize(14);
            titleLb6.setTextColor(Color.parseColor("#00a0ea"));
            titleLb6.setText("现金余额");
            menuView.addView(titleLb6);
            // Clicking a tag-0 tab writes its accessibilityValue into pars["changeType"]: "1" for
            // cash, "2" for lesson time.
            titleLb6.setTag(0);
            titleLb6.setContentDescription("changeType");
            titleLb6.accessibilityValue = "1";
            titleLb6.setOnClickListener(new menuLabelTouchUpInside());

            // The blue underline must stay child index 1 of this block, because onClick fetches
            // getChildAt(1) to slide it under the chosen tab.
            MyRelativeLayout line1 = new MyRelativeLayout(MyAccountTimeActivity.this, titleLb6.getX(), titleLb6.getY() + titleLb6.getHeight1() + leftTopSpace, titleLb6.getWidth1(), 3 * FZ_Scale);
            line1.setBackgroundColor(Color.parseColor("#00a0ea"));
            menuView.addView(line1);

            MyTextView titleLb7 = new MyTextView(MyAccountTimeActivity.this, (DensityUtil.getWidth(MyAccountTimeActivity.this) - 240 * FZ_Scale) / 4 * 3 + 120 * FZ_Scale, titleLb6.getY(), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLb7.setBoldofSize(14);
            titleLb7.setTextColor(Color.parseColor("#333333"));
            titleLb7.setText("课时余额");
            menuView.addView(titleLb7);
            titleLb7.setTag(0);
            titleLb7.setContentDescription("changeType");
            titleLb7.accessibilityValue = "2";
            titleLb7.setOnClickListener(new menuLabelTouchUpInside());

            // The closing band sits directly under the underline and ends this block.
            line1 = lineStyle0(line1.getY() + line1.getLayoutParams().height);
            menuView.addView(line1);
            menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, line1.getY() + line1.getLayoutParams().height);
            scrollContentView.addView(menuView);
            // Third block, the record-type tabs; menuView keeps pointing at it after this method
            // returns.
            menuView = new MyRelativeLayout(MyAccountTimeActivity.this, 0, menuView.getY() + menuView.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this),35 * FZ_Scale);


            // The two labels must stay children 0 and 1, since the end of this method reads them
            // back by index and casts them to MyTextView.
            MyTextView titleLb8 = new MyTextView(MyAccountTimeActivity.this, 0, 0, DensityUtil.getWidth(MyAccountTimeActivity.this) / 2, 40 * FZ_Scale);
            titleLb8.setBackgroundColor(Color.parseColor("#f2fbff"));
            titleLb8.setGravity(Gravity.CENTER);
            titleLb8.setBoldofSize(14);
            titleLb8.setTextColor(Color.parseColor("#555555"));
            titleLb8.setText("消费记录(" + data.getString1("Count") + ")");
            menuView.addView(titleLb8);
            // Clicking a tag-1 tab writes its value into pars["TypeId"]: "1" for consumption
            // records, "2" for top-up records.
            titleLb8.setTag(1);
            titleLb8.setContentDescription("TypeId");
            titleLb8.accessibilityValue = "1";
            titleLb8.setOnClickListener(new menuLabelTouchUpInside());

            MyTextView titleLb9 = new MyTextView(MyAccountTimeActivity.this, DensityUtil.getWidth(MyAccountTimeActivity.this) / 2, titleLb8.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) / 2, 40 * FZ_Scale);
            titleLb9.setGravity(Gravity.CENTER);
            titleLb9.setBoldofSize(14);
            titleLb9.setTextColor(Color.parseColor("#777777"));
            titleLb9.setText("充值记录");
            menuView.addView(titleLb9);
            titleLb9.setTag(1);
            titleLb9.setContentDescription("TypeId");
            titleLb9.accessibilityValue = "2";
            titleLb9.setOnClickListener(new menuLabelTouchUpInside());

            line1 = new MyRelativeLayout(MyAccountTimeActivity.this, 0, titleLb9.getY() + titleLb9.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this),1);
            line1.setBackgroundColor(Color.parseColor("#eeeeee"));
            menuView.addView(line1);
            menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, line1.getY() + line1.getLayoutParams().height);

            scrollContentView.addView(menuView);
        }

        // This runs on every reply. The Count goes into whichever tab matches the current TypeId,
        // and the other tab keeps its previous text.
        if (pars.getInt1("TypeId") == 1) {
            MyTextView titleLb = (MyTextView) menuView.getChildAt(0);
            titleLb.setText("消费记录(" + data.getString1("Count") + ")");
        }else if (pars.getInt1("TypeId") == 2) {
            MyTextView titleLb = (MyTextView) menuView.getChildAt(1);
            titleLb.setText("充值记录(" + data.getString1("Count") + ")");
        }
    }

    /**
     * Appends one page of records and does nothing when the reply has no keys. Each call adds a
     * new container marked "myAccountTimeView", the mark onClick uses to find and remove pages.
     * The first page is placed under menuView, and later pages go under the previous page's
     * container.
     */
    void createMyAccountTimeUI(MyJSONObject data){
        if (data.length() > 0) {
            Object o = null;
            try {
                // If DataList is missing, the error is printed and o stays null, which leads to
                // the non-array branch at the end.
                o = data.get("DataList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            float myAccountTimeViewY = myAccountTimeView == null ? menuView.getY() + menuView.getLayoutParams().height : myAccountTimeView.getY() + myAccountTimeView.getLayoutParams().height;
            // The container starts one screen tall; after each row it is resized to end at that
            // row's bottom.
            myAccountTimeView = new MyRelativeLayout(MyAccountTimeActivity.this, 0, myAccountTimeViewY, DensityUtil.getWidth(MyAccountTimeActivity.this), DensityUtil.getHeight(MyAccountTimeActivity.this));
            myAccountTimeView.setContentDescription("myAccountTimeView");
            scrollContentView.addView(myAccountTimeView);
            if (o instanceof JSONArray) {
                JSONArray jsonObject = (JSONArray) o;
                if (jsonObject.length() > 0){
                    MyRelativeLayout rl = null;
                    MyRelativeLayout line;
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject subData = null;
                        try {
                            subData = jsonObject.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Rows stack inside the container: the first at y 0, each next at the
                        // previous row's y plus height. The 166-scaled height is only provisional
                        // until setFrame below.
                        rl = new MyRelativeLayout(MyAccountTimeActivity.this, 0, rl == null ? 0 : rl.getY() + rl.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this), 166 * FZ_Scale);
                        rl.setBackgroundColor(Color.parseColor("#ffffff"));

                        // This line is never added to the row; its origin (0, 0) and
                        // 1-scaled-pixel height only offset the first label.
                        line = new MyRelativeLayout(MyAccountTimeActivity.this, 0, 0,DensityUtil.getWidth(MyAccountTimeActivity.this), 1 * FZ_Scale);
                        line.setBackgroundColor(Color.parseColor("#eeeeee"));

                        // Each record is a column of label/value pairs: a 70-scaled-wide label at
                        // the left margin and a value filling the rest of the width. Every pair
                        // has the label's 35-scaled height.
                        MyTextView titleLb = new MyTextView(MyAccountTimeActivity.this, line.getX() + leftTopSpace, line.getY() + line.getLayoutParams().height, 70 * FZ_Scale, 35 * FZ_Scale);
                        titleLb.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb.setBoldofSize(14);
                        titleLb.setTextColor(Color.parseColor("#666666"));
                        titleLb.setText("订单号");
                        rl.addView(titleLb);
                        // lineStyle1 draws a short vertical divider at the label's right edge, and
                        // lineStyle2 draws a full-width rule under the value.
                        rl.addView(lineStyle1(titleLb));

                        // The value starts one margin after the label and runs to the right edge.
                        // Example: width 1080, margin 30, s 3, so the label spans x 30 to 240 and
                        // the value gets x 270, width 1080 - 30 - 210 - 1 - 30 = 809.
                        MyTextView titleLb1 = new MyTextView(MyAccountTimeActivity.this, titleLb.getX() + titleLb.getLayoutParams().width + leftTopSpace, titleLb.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) - titleLb.getX() - titleLb.getLayoutParams().width - 1 - leftTopSpace, titleLb.getLayoutParams().height);
                        titleLb1.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb1.setTextSize(14);
                        titleLb1.setTextColor(Color.parseColor("#999999"));
                        try {
                            titleLb1.setText(subData.getString("orderid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rl.addView(titleLb1);
                        rl.addView(lineStyle2(titleLb1));

                        MyTextView titleLb2 = new MyTextView(MyAccountTimeActivity.this, line.getX() + leftTopSpace, titleLb1.getY() + titleLb1.getLayoutParams().height, 70 * FZ_Scale, titleLb1.getLayoutParams().height);
                        titleLb2.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb2.setBoldofSize(14);
                        titleLb2.setTextColor(Color.parseColor("#666666"));
                        titleLb2.setText("实际支付");
                        rl.addView(titleLb2);
                        rl.addView(lineStyle1(titleLb2));

                        MyTextView titleLb3 = new MyTextView(MyAccountTimeActivity.this, titleLb2.getX() + titleLb2.getLayoutParams().width + leftTopSpace, titleLb2.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) - titleLb2.getX() - titleLb2.getLayoutParams().width - 1 - leftTopSpace, titleLb2.getLayoutParams().height);
                        titleLb3.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb3.setTextSize(14);
                        titleLb3.setTextColor(Color.parseColor("#999999"));
                        try {
                            // The "￥" prefix is added only for cash (changeType 1); lesson-time
                            // amounts are shown without it.
                            titleLb3.setText((pars.getInt1("changeType") == 1 ? "￥" : "") + subData.getString("change_money"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rl.addView(titleLb3);
                        rl.addView(lineStyle2(titleLb3));

                        // Top-up records (TypeId 2) get one extra pair that shows change_money
                        // again as the amount gained. titleLb3 is reassigned so the pairs that
                        // follow stack under this extra one.
                        if (pars.getInt1("TypeId") == 2){
                            MyTextView titleLb4 = new MyTextView(MyAccountTimeActivity.this, line.getX() + leftTopSpace, titleLb3.getY() + titleLb3.getLayoutParams().height, 70 * FZ_Scale, titleLb3.getLayoutParams().height);
                            titleLb4.setGravity(Gravity.CENTER_VERTICAL);
                            titleLb4.setBoldofSize(14);
                            titleLb4.setTextColor(Color.parseColor("#666666"));
                            titleLb4.setText(pars.getInt1("changeType") == 1 ? "获得余额" : "获得课时");
                            rl.addView(titleLb4);
                            rl.addView(lineStyle1(titleLb4));

                            titleLb3 = new MyTextView(MyAccountTimeActivity.this, titleLb4.getX() + titleLb4.getLayoutParams().width + leftTopSpace, titleLb4.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) - titleLb4.getX() - titleLb4.getLayoutParams().width - 1 - leftTopSpace, titleLb4.getLayoutParams().height);
                            titleLb3.setGravity(Gravity.CENTER_VERTICAL);
                            titleLb3.setTextSize(14);
                            titleLb3.setTextColor(Color.parseColor("#999999"));
                            try {
                                titleLb3.setText(subData.getString("change_money"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rl.addView(titleLb3);
                            rl.addView(lineStyle2(titleLb3));
                        }

                        MyTextView titleLb4 = new MyTextView(MyAccountTimeActivity.this, line.getX() + leftTopSpace, titleLb3.getY() + titleLb3.getLayoutParams().height, 70 * FZ_Scale, titleLb3.getLayoutParams().height);
                        titleLb4.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb4.setBoldofSize(14);
                        titleLb4.setTextColor(Color.parseColor("#666666"));
                        titleLb4.setText("描述");
                        rl.addView(titleLb4);
                        rl.addView(lineStyle1(titleLb4));

                        MyTextView titleLb5 = new MyTextView(MyAccountTimeActivity.this, titleLb4.getX() + titleLb4.getLayoutParams().width + leftTopSpace, titleLb4.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) - titleLb4.getX() - titleLb4.getLayoutParams().width - 1 * FZ_Scale - leftTopSpace, titleLb4.getLayoutParams().height);
                        titleLb5.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb5.setTextSize(13);
                        titleLb5.setTextColor(Color.parseColor("#999999"));
                        try {
                            titleLb5.setText(subData.getString("remarks"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rl.addView(titleLb5);
                        rl.addView(lineStyle2(titleLb5));

                        MyTextView titleLb6 = new MyTextView(MyAccountTimeActivity.this, line.getX() + leftTopSpace, titleLb5.getY() + titleLb5.getLayoutParams().height, 70 * FZ_Scale, titleLb5.getLayoutParams().height);
                        titleLb6.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb6.setBoldofSize(14);
                        titleLb6.setTextColor(Color.parseColor("#666666"));
                        titleLb6.setText("支付时间");
                        rl.addView(titleLb6);
                        rl.addView(lineStyle1(titleLb6));

                        MyTextView titleLb7 = new MyTextView(MyAccountTimeActivity.this, titleLb6.getX() + titleLb6.getLayoutParams().width + leftTopSpace, titleLb6.getY(), DensityUtil.getWidth(MyAccountTimeActivity.this) - titleLb6.getX() - titleLb6.getLayoutParams().width - 1 - leftTopSpace, titleLb6.getLayoutParams().height);
                        titleLb7.setGravity(Gravity.CENTER_VERTICAL);
                        titleLb7.setTextSize(14);
                        titleLb7.setTextColor(Color.parseColor("#999999"));
                        try {
                            titleLb7.setText(subData.getString("paydate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rl.addView(titleLb7);

                        // A thick band after the payment time separates this record from the next
                        // one.
                        line = lineStyle0(titleLb7.getY() + titleLb7.getLayoutParams().height);
                        rl.addView(line);

                        // The row's height ends one margin below the payment time, which exactly
                        // covers the closing band.
                        rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, titleLb7.getY() + titleLb7.getLayoutParams().height + leftTopSpace);
                        // The container grows to the current row's bottom, so the footer and the
                        // next page's container are placed beneath it.
                        myAccountTimeView.setFrame(myAccountTimeView.getX(), myAccountTimeView.getY(), myAccountTimeView.getLayoutParams().width, rl.getY() + rl.getLayoutParams().height);
                        myAccountTimeView.addView(rl);
                    }
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                    // The footer's top margin is the larger of the container's bottom and the
                    // screen height. Example: container y 400, height 900 against a screen of 1920
                    // gives 1920, so short lists keep the footer off the first screen.
                    relativeLayoutParams.setMargins(0, (int) (myAccountTimeView.getY() + myAccountTimeView.getLayoutParams().height > DensityUtil.getHeight(MyAccountTimeActivity.this) ? myAccountTimeView.getY() + myAccountTimeView.getLayoutParams().height : DensityUtil.getHeight(MyAccountTimeActivity.this)), 0, 0);
                    // Raising the footer keeps the page container just added from drawing over it.
                    refresh.bringToFront();
                    refresh.setLayoutParams(relativeLayoutParams);
                    refresh.setText("加载下一页");
                    refresh.setTag(0);

                    // The listener is installed after every page that returned rows; a page with
                    // no rows installs none, which ends paging.
                    myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
                        @Override
                        public void onMyScrollBottom(MyScrollView scrollView) {
                            if (myAccountTimeView != null) {
                                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                                relativeLayoutParams.setMargins(0, (int) (myAccountTimeView.getY() + myAccountTimeView.getLayoutParams().height > DensityUtil.getHeight(MyAccountTimeActivity.this) ? myAccountTimeView.getY() + myAccountTimeView.getLayoutParams().height : DensityUtil.getHeight(MyAccountTimeActivity.this)), 0, 0);

                                // The listener removes itself on the first bottom event, so one
                                // scroll triggers at most one request until the next page arrives
                                // with rows.
                                scrollView.removeOnMyScrollBottomListener();
                                // The tag is stored as an Integer, so it is compared through its
                                // text; only state 0 may request a page.
                                if (refresh.getTag().toString().equals("0")) {
                                    refresh.setTag(1);
                                    refresh.setText("加载中");
                                    try {
                                        // The page number goes up by one and is stored back as
                                        // text, for example 1 becoming "2".
                                        pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page") + 1));
                                        HttpUtil.post(MyAccountTimeActivity.this, url, pars, new complete());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }else {
                    // With an empty list, NoContent appears only on page 1 with a Count of zero or
                    // less; the footer switches to "all loaded" and tag 2.
                    if (pars.getInt1("page") <=1 && data.getInt1("Count") <= 0)
                        myAccountTimeView.addView(new NoContent(MyAccountTimeActivity.this));

                    refresh.setTag(2);
                    refresh.setText("数据已全部加载完毕");
                }
            }else {
                // When DataList is missing or not an array, the same page-1 check applies, and the
                // footer's tag and text are left unchanged.
                if (pars.getInt1("page") <=1 && data.getInt1("Count") <= 0)
                    myAccountTimeView.addView(new NoContent(MyAccountTimeActivity.this));
            }
        }
    }

    /**
     * A full-width gray band leftTopSpace tall at the given y, used to close blocks and separate
     * records.
     */
    MyRelativeLayout lineStyle0(float y){
        MyRelativeLayout line = new MyRelativeLayout(MyAccountTimeActivity.this, 0, y, DensityUtil.getWidth(MyAccountTimeActivity.this), leftTopSpace);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        return line;
    }

    /**
     * A vertical divider 2 px wide at the label's right edge, inset 6 scaled pixels at top and
     * bottom. It reads the label's layout width and height, so it only suits labels built with
     * fixed sizes.
     */
    MyRelativeLayout lineStyle1(MyTextView titleLb){
        MyRelativeLayout line = new MyRelativeLayout(MyAccountTimeActivity.this, titleLb.getX() + titleLb.getLayoutParams().width, titleLb.getY() + 6 * FZ_Scale, 2, titleLb.getLayoutParams().height - 12 * FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        return line;
    }

    /**
     * A 1-pixel gray rule across the full width at the label's bottom edge.
     */
    MyRelativeLayout lineStyle2(MyTextView titleLb){
        MyRelativeLayout line = new MyRelativeLayout(MyAccountTimeActivity.this, 0, titleLb.getY() + titleLb.getLayoutParams().height, DensityUtil.getWidth(MyAccountTimeActivity.this), 1);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        return line;
    }

    // Tag 0: balance type tabs, 1: record type tabs, 2: top-up links
    class menuLabelTouchUpInside implements View.OnClickListener {

        /**
         * The click key joins the tag and accessibilityValue, e.g. tag 1 with "2" gives "12"; a
         * key equal to checkID means the label is already selected and nothing happens.
         */
        @Override
        public void onClick(View v) {
            MyTextView label = (MyTextView) v;
            String aid = label.getTag() + label.accessibilityValue;
            if (!checkID.equals(aid)) {
                MyRelativeLayout line;
                View v1;
                MyTextView titleLb;
                int i;
                checkID = aid;
                // Tags were set as Integers, so equals(1) and equals(0) match those values.
                if (label.getTag().equals(1)){
                    // Every MyTextView in the record tab strip loses its highlight first, then the
                    // clicked tab gets the tinted background and darker text.
                    for (i = 0; i < ((ViewGroup) v.getParent()).getChildCount(); i++) {
                        v1 = ((ViewGroup) v.getParent()).getChildAt(i);
                        if (v1 instanceof MyTextView) {
                            titleLb = (MyTextView) v1;
                            titleLb.setTextColor(Color.parseColor("#777777"));
                            titleLb.setBackgroundResource(0);
                        }
                    }
                    label.setTextColor(Color.parseColor("#555555"));
                    label.setBackgroundColor(Color.parseColor("#f2fbff"));
                }else if (label.getTag().equals(0)){
                    // Only MyTextView siblings are reset, so the underline in this block keeps its
                    // color.
                    for (i = 0; i < ((ViewGroup) v.getParent()).getChildCount(); i++) {
                        v1 = ((ViewGroup) v.getParent()).getChildAt(i);
                        if (v1 instanceof MyTextView) {
                            titleLb = (MyTextView) v1;
                            titleLb.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                    label.setTextColor(Color.parseColor("#00a0ea"));
                    // Child 1 is the underline from createMenuUI; it animates to the clicked tab's
                    // x and measured width, and the completion callbacks do nothing.
                    line = (MyRelativeLayout) ((ViewGroup) label.getParent()).getChildAt(1);
                    Tool.animations(line, label.getX(), line.getY(), label.getWidth(), line.getLayoutParams().height, 0, new Tool.ValueAnimatorCallBack() {
                        @Override
                        public void xOver() {

                        }

                        @Override
                        public void yOver() {

                        }
                    });
                }else {
                    // For a top-up link, checkID is cleared so the same link is not treated as a
                    // repeat next time, and the return skips the list reload below.
                    checkID = "";
                    Intent intent = new Intent(MyAccountTimeActivity.this, PackageContentActivity.class);
                    intent.putExtra("id", label.getContentDescription().toString());
                    startActivity(intent);
                    return;
                }

                // Every page container is removed; i is stepped back because removeView shifts
                // later children down one index. page resets to 1 once per container found.
                for (i = 0; i < scrollContentView.getChildCount(); i++) {
                    v1 = scrollContentView.getChildAt(i);
                    if (v1.getContentDescription() != null && v1.getContentDescription().toString().equals("myAccountTimeView")) {
                        v1.setVisibility(View.GONE);
                        scrollContentView.removeView(v1);
                        i--;
                        pars = MyJSONObject.setJSONObject(pars, "page", "1");
                    }
                }
                // With no current container, the first page of the new query is placed directly
                // under menuView.
                myAccountTimeView = null;
                try {
                    // The contentDescription names the parameter ("changeType" or "TypeId") and
                    // accessibilityValue its new value. The other parameter is kept, so each tab
                    // strip keeps its own selection.
                    pars.put(label.getContentDescription().toString(), label.accessibilityValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply goes through complete again; menuView already exists, so createMenuUI
                // only updates the tab count before the new first page is drawn.
                HttpUtil.post(MyAccountTimeActivity.this, url, pars, new complete());
            }
        }
    }

}
