/*
 * Shows a signed-in member's wallet: a summary header with earnings figures and links, then a
 * paged list of courses to promote, with a share panel. onCreate sends the first request (action
 * 8) only when a session id is stored. The shared complete callback routes each response by the
 * action held in the pars field: it builds the header, then requests page 1 of the list (action
 * 7). Each list page is appended below the previous one, and reaching the scroll bottom requests
 * the next page until a reply with no keys ends paging. Views are placed at absolute coordinates
 * scaled by FZ_Scale and spaced by leftTopSpace.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.WXShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its whole UI in code inside parentLayout; only the scroll container comes from a layout
 * resource.
 */
public class MyWalletActivity extends Activity {

    /**
     * Created once, on the first non-null response, from R.layout.activity_main; its
     * relativeLayout child becomes scrollContentView.
     */
    private MyScrollView myScrollView;
    private LayoutInflater inflater;
    /**
     * Footer label below the list; its integer tag tracks paging: 0 means ready to load the next
     * page, 1 means a request is in flight, 2 means no more pages.
     */
    private MyTextView refresh;
    /**
     * Static, so all instances share it; each onCreate recomputes it from DensityUtil.getScale
     * before any layout code reads it.
     */
    private static float FZ_Scale;
    /**
     * Base spacing in pixels, also static and recomputed in onCreate; most offsets in this class
     * are multiples or fractions of it.
     */
    private static int leftTopSpace;
    /**
     * The most recent request body; complete reads its action to tell what a reply answers, and
     * paging increments its page, so it must stay unchanged while a request is pending.
     */
    private MyJSONObject pars;
    private MyRelativeLayout parentLayout;
    private String url;//地址
    private String sessionId;
    private TopMenu topMenu;
    /**
     * Summary header built by createMenuUI; the first list page is placed at its bottom edge.
     */
    private MyRelativeLayout menuView;
    /**
     * Block holding the most recently loaded page; the next page starts at its bottom, and the
     * footer margin is derived from it.
     */
    private MyRelativeLayout allWalletView;
    /**
     * Created by each non-empty list page and filled with a row's share fields when that row's
     * promote label is tapped.
     */
    private WXShare shareView;//分享视图
    /**
     * The relativeLayout found inside myScrollView; the header, the pages and the footer are all
     * added to it.
     */
    private MyRelativeLayout scrollContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = this.getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        // Truncated to an int: Config.blank times FZ_Scale of 20.7 gives 20. Later divisions such
        // as leftTopSpace / 2 are integer divisions and truncate again, so 21 / 2 gives 10.
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(layoutParams);
        this.setContentView(parentLayout);
        this.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Session id stored under the name data; when it is null or empty, only the white
        // background is shown and no request is sent.
        sessionId = FileSystems.read(this, "data");
        if (sessionId != null && !sessionId.equals("")) {
            this.topMenu = new TopMenu(this, "我的钱包");
            parentLayout.addView(topMenu);
            // Endpoint shared by every request on this screen, including later pages.
            url = "Member.ashx";
            try {
                // First request asks for the header summary with action 8; if the JSON text fails
                // to parse, the exception is only printed and nothing is requested.
                pars = new MyJSONObject("{action:8,TypeId:1,sessionId:" + sessionId + "}");
                // The reply comes back through complete, which reads pars to learn that it answers
                // action 8.
                HttpUtil.post(this, url, pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shared response handler for all three kinds of request; it tells them apart only by the
     * action in pars at the time the reply arrives.
     */
    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // All view work is posted to the UI thread, whatever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null reply leaves the screen, the footer tag and the scroll listener as
                    // they are.
                    if (jsonObject != null) {
                        // The scroll scaffolding is built once, on the first non-null reply,
                        // before either UI builder runs, because both builders add to
                        // scrollContentView.
                        if (myScrollView == null) {
                            //获取主布局
                            myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
                            // Starts half a spacing above the menu's bottom edge: menu y 0, height
                            // 120 and spacing 20 give 110.
                            myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace / 2);
                            // Fills the rest of the screen below its own top: a screen height of
                            // 1920, a status bar of 60 and a y of 110 give a height of 1750.
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(MyWalletActivity.this) - DensityUtil.getStatusBarHeight(MyWalletActivity.this) - myScrollView.getY()));//布局参数根据应用设计修改
                            myScrollView.setLayoutParams(lparams);
                            parentLayout.addView(myScrollView);
                            // Looked up through the activity, which can find it only because
                            // myScrollView was added to the content view on the line before.
                            scrollContentView = (MyRelativeLayout) MyWalletActivity.this.findViewById(R.id.relativeLayout);
                            //最底部正在加载
                            refresh = new MyTextView(MyWalletActivity.this);
                            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//布局参数
                            // The footer starts one screen height down, below the first screen;
                            // createMyWalletUI later moves it under the loaded rows.
                            linearLayoutParams.setMargins(0, DensityUtil.getHeight(MyWalletActivity.this), 0, 0);
                            refresh.setGravity(Gravity.CENTER);
                            refresh.setTextColor(Color.parseColor("#999999"));
                            refresh.setTextSize(12);
                            refresh.setLayoutParams(linearLayoutParams);
                            scrollContentView.addView(refresh);
                        }
                        // pars is still the request that produced this reply, so its action
                        // identifies what the reply contains.
                        String action = pars.getString1("action");
                        if (action.equals("8")) {
                            // Header first, then the list: page 1 is requested only after the
                            // header exists, because the first page is placed at menuView's
                            // bottom.
                            createMenuUI(jsonObject);
                            try {
                                // Replacing pars switches the routing to action 7 for the next
                                // reply and starts the page count at 1.
                                pars = new MyJSONObject("{action:7,page:1,sessionId:" + sessionId + "}");
                                HttpUtil.post(MyWalletActivity.this, url, pars, new complete());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (action.equals("7")) {
                            // Every action 7 reply, the first page or a later one, is appended by
                            // createMyWalletUI.
                            createMyWalletUI(jsonObject);
                        }
                    }

                }
            });
        }
    }


    /**
     * Builds the header in one absolute-coordinate pass: each view's position comes from the
     * bottom or right edge of a view placed before it, so reordering blocks changes the layout.
     * Reads Photo, UserName, Peograde, TotalIncome, WaitTotalCash, MonthIncome and TotalOrderNum
     * from the action 8 reply, and ends by adding menuView to scrollContentView.
     */
    void createMenuUI(MyJSONObject data) {
        float width = DensityUtil.getWidth(this);
        float height = DensityUtil.getHeight(this);
        // Starts at full screen size; its height is cut to the bottom of the last divider at the
        // end.
        menuView = new MyRelativeLayout(this, 0, 0, width, height);
        float ffx = leftTopSpace;
        float ffy = leftTopSpace;
        // The avatar is 70 by 70 scaled units, which is 140 pixels at scale 2.
        float ffwidth = 70 * FZ_Scale;
        float ffheight = 70 * FZ_Scale;
        MyImageView img = new MyImageView(this, ffx, ffy, ffwidth, ffheight);
        img.setImageURL(data.getString1("Photo"), true);
        menuView.addView(img);


        // The name starts 1.3 spacings right of the avatar: avatar x 20, width 140 and spacing 20
        // give 20 + 140 + 26 = 186.
        float lb1x = (float) (img.getX() + img.getLayoutParams().width + leftTopSpace * 1.3);
        float lb1y = img.getY() + leftTopSpace;
        float lb1width = DensityUtil.getWidth(this) / 2;
        float lb1height = 20 * FZ_Scale;
        MyTextView titleLb = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);//标题
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#333333"));
        titleLb.setText(data.getString1("UserName"));
        menuView.addView(titleLb);


        lb1x = titleLb.getX();
        // The grade badge goes half a spacing below the name, aligned with its left edge.
        lb1y = titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace / 2;
        float lb1leftTopSpace = leftTopSpace / 2;
        MyTextView titleLb1 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, lb1leftTopSpace, 1, "#cccccc");//标题
        titleLb1.setTextSize(12);
        titleLb1.setTextColor(Color.parseColor("#666666"));
        titleLb1.setGravity(Gravity.CENTER);
        titleLb1.setText(data.getString1("Peograde"));
        // Resizes the bordered badge to fit its text plus padding: 1.5 spacings wider, and half a
        // spacing plus one scaled unit taller. Every bordered pill below is sized the same way.
        titleLb1.setLayoutParams((float) (titleLb1.getWidth1() + leftTopSpace * 1.5), titleLb1.getHeight1() + leftTopSpace / 2 + 1 * FZ_Scale);
        menuView.addView(titleLb1);


        // A full-width grey band 10 units thick, one spacing under the avatar.
        float line1y = img.getY() + img.getLayoutParams().height + leftTopSpace;
        float line1width = DensityUtil.getWidth(this);
        float line1height = 10 * FZ_Scale;
        MyRelativeLayout line1 = new MyRelativeLayout(this, 0, line1y, line1width, line1height);//线
        line1.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line1);


        float line11y = line1.getY() + line1.getLayoutParams().height + leftTopSpace;
        float line11width = 4 * FZ_Scale;
        float line11height = 30 * FZ_Scale;
        // A narrow bar opens the income section; the caption beside it shares its y and its
        // 30-unit height.
        MyRelativeLayout line11 = new MyRelativeLayout(this, 0, line11y, line11width, line11height);
        line11.setBackgroundColor(Color.parseColor("#00a0ea"));
        menuView.addView(line11);


        lb1x = line11.getX() + line11.getLayoutParams().width + leftTopSpace;
        lb1y = line11.getY();
        lb1width = 280 * FZ_Scale;
        lb1height = 30 * FZ_Scale;
        MyTextView titleLb2 = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);
        titleLb2.setGravity(Gravity.CENTER_VERTICAL);
        titleLb2.setBoldofSize(14);
        titleLb2.setTextColor(Color.parseColor("#333333"));
        titleLb2.setText("累计收益");
        menuView.addView(titleLb2);


        lb1x = titleLb2.getX();
        lb1y = titleLb2.getY();
        // The total income amount sits directly under the section caption.
        float lb2y = titleLb2.getLayoutParams().height + lb1y;
        MyTextView titleLb3 = new MyTextView(this, lb1x, lb2y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT);//标题
        titleLb3.setBoldofSize(14);
        titleLb3.setTextColor(Color.parseColor("#333333"));
        titleLb3.setText("￥" + data.getString1("TotalIncome"));
        menuView.addView(titleLb3);

        // The record pill is placed from the right edge: screen width 1080, scale 2 and spacing 20
        // give 1080 - 240 - 40 = 800. It is raised 16 units so it sits beside the amount.
        lb1x = DensityUtil.getWidth(this) - 120 * FZ_Scale - leftTopSpace * 2;
        lb1y = titleLb3.getY() - 16 * FZ_Scale;
        float titleLb4leftTopSpace = leftTopSpace / 2;
        MyTextView titleLb4 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, titleLb4leftTopSpace, 1, "#cccccc");//标题
        titleLb4.setGravity(Gravity.CENTER);
        titleLb4.setBoldofSize(12);
        titleLb4.setTextColor(Color.parseColor("#666666"));
        titleLb4.setText("提现记录");
        titleLb4.setLayoutParams((float) (titleLb4.getWidth1() + leftTopSpace * 1.5), titleLb4.getHeight1() + leftTopSpace / 2 + 1 * FZ_Scale);
        menuView.addView(titleLb4);
        // Tags 0 to 3 choose the target screen in menuLabelTouchUpInside.
        titleLb4.setTag(0);
        titleLb4.setOnClickListener(new menuLabelTouchUpInside());


        lb1x = titleLb4.getX() + titleLb4.getLayoutParams().width + leftTopSpace;
        lb1y = titleLb4.getY();
        float titleLb5leftTopSpace = leftTopSpace / 2;
        // The withdraw pill follows one spacing to the right of the record pill, at the same y.
        MyTextView titleLb5 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, titleLb5leftTopSpace, 0, "#00a0ea");//标题
        titleLb5.setGravity(Gravity.CENTER);
        titleLb5.setBoldofSize(12);
        titleLb5.setTextColor(Color.parseColor("#ffffff"));
        titleLb5.setText("立即提现");
        titleLb5.setLayoutParams((float) (titleLb5.getWidth1() + leftTopSpace * 1.5), titleLb5.getHeight1() + leftTopSpace / 2 + 1 * FZ_Scale);
        menuView.addView(titleLb5);
        // Carries the withdrawable amount to the click handler, which passes it to the withdrawal
        // screen as the WaitTotalCash extra.
        titleLb5.setContentDescription(data.getString1("WaitTotalCash"));
        titleLb5.setTag(1);
        titleLb5.setOnClickListener(new menuLabelTouchUpInside());


        lb1x = leftTopSpace;
        // A thin divider 2.5 spacings below the pills, inset one spacing on each side.
        lb1y = (float) (titleLb5.getY() + +titleLb5.getLayoutParams().height + leftTopSpace * 2.5);
        lb1width = DensityUtil.getWidth(this) - leftTopSpace * 2;
        lb1height = 1 * FZ_Scale;
        MyRelativeLayout line12 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);//线
        line12.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line12);


        // Three caption and value columns follow; each later column starts two spacings right of a
        // vertical divider 45 units tall.
        lb1x = (float) (line12.getX() + leftTopSpace / 1.5);
        lb1y = line12.getY() + line12.getLayoutParams().height + leftTopSpace;
        MyTextView titleLb6 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLb6.setGravity(Gravity.CENTER);
        titleLb6.setTextSize(14);
        titleLb6.setTextColor(Color.parseColor("#888888"));
        titleLb6.setText("可提现金额(元)");
        menuView.addView(titleLb6);


        lb1x = titleLb6.getX();
        lb1y = titleLb6.getY() + titleLb6.getHeight1() + leftTopSpace;
        lb1width = titleLb6.getWidth1();
        lb1height = titleLb6.getHeight1();
        // The value box copies the caption's measured width and height, so its centred text sits
        // directly under the caption.
        MyTextView lb = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);
        lb.setGravity(Gravity.CENTER);
        lb.setTextSize(14);
        lb.setTextColor(Color.parseColor("#333333"));
        lb.setText(data.getString1("WaitTotalCash"));
        menuView.addView(lb);


        // The divider sits two spacings right of the caption's measured width and starts at the
        // caption's top.
        lb1x = titleLb6.getX() + titleLb6.getWidth1() + leftTopSpace * 2;
        lb1y = titleLb6.getY();
        lb1width = 1 * FZ_Scale;
        lb1height = 45 * FZ_Scale;
        MyRelativeLayout line13 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);
        line13.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line13);


        lb1x = line13.getX() + leftTopSpace * 2;
        lb1y = line13.getY();
        MyTextView titleLb7 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT);//标题
        titleLb7.setGravity(Gravity.CENTER);
        titleLb7.setTextSize(14);
        titleLb7.setTextColor(Color.parseColor("#888888"));
        titleLb7.setText("本月收益(元)");
        menuView.addView(titleLb7);


        lb1x = titleLb7.getX();
        lb1y = titleLb7.getY() + titleLb7.getHeight1() + leftTopSpace;
        lb1width = titleLb7.getWidth1();
        lb1height = titleLb7.getHeight1();
        MyTextView lb1 = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#333333"));
        lb1.setText(data.getString1("MonthIncome"));
        menuView.addView(lb1);


        lb1x = titleLb7.getX() + titleLb7.getWidth1() + leftTopSpace * 2;
        lb1y = titleLb7.getY();
        lb1width = 1 * FZ_Scale;
        lb1height = 45 * FZ_Scale;
        MyRelativeLayout line14 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);
        line14.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line14);


        lb1x = line14.getX() + leftTopSpace * 2;
        lb1y = line14.getY();
        MyTextView titleLb8 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLb8.setGravity(Gravity.CENTER);
        titleLb8.setTextSize(14);
        titleLb8.setTextColor(Color.parseColor("#888888"));
        titleLb8.setText("推广订单(笔)");
        menuView.addView(titleLb8);


        lb1x = titleLb8.getX();
        lb1y = titleLb8.getY() + titleLb8.getHeight1() + leftTopSpace;
        lb1width = titleLb8.getWidth1();
        lb1height = titleLb8.getHeight1();
        MyTextView lb2 = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);
        lb2.setGravity(Gravity.CENTER);
        lb2.setTextSize(14);
        lb2.setTextColor(Color.parseColor("#333333"));
        lb2.setText(data.getString1("TotalOrderNum"));
        menuView.addView(lb2);


        lb1x = 0;
        lb1y = line14.getY() + line14.getLayoutParams().height + leftTopSpace;
        float line15y = DensityUtil.getWidth(this);
        float line15width = 10 * FZ_Scale;
        // The constructor receives the full screen width and a height of 10 scaled units, placed
        // one spacing below the last column divider.
        MyRelativeLayout line15 = new MyRelativeLayout(this, lb1x, lb1y, line15y, line15width);//线
        line15.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line15);


        lb1x = 0;
        lb1y = line15.getY() + line15.getLayoutParams().height;
        lb1width = DensityUtil.getWidth(this);
        lb1height = 40 * FZ_Scale;
        MyTextView titleLb9 = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);//标题
        titleLb9.setGravity(Gravity.CENTER);
        titleLb9.setBoldofSize(14);
        titleLb9.setTextColor(Color.parseColor("#666666"));
        titleLb9.setText("查看我的收益明细");
        menuView.addView(titleLb9);
        // Tapping this full-width row opens the income details screen (tag 2); the next row uses
        // tag 3.
        titleLb9.setTag(2);
        titleLb9.setOnClickListener(new menuLabelTouchUpInside());


        lb1x = 0;
        lb1y = titleLb9.getY() + titleLb9.getLayoutParams().height;
        lb1width = DensityUtil.getWidth(this);
        lb1height = 1 * FZ_Scale;
        MyRelativeLayout line16 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);//线
        line16.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line16);

        lb1x = 0;
        lb1y = line16.getY() + line16.getLayoutParams().height;
        lb1width = DensityUtil.getWidth(this);
        lb1height = 40 * FZ_Scale;
        MyTextView titleLb10 = new MyTextView(this, lb1x, lb1y, lb1width, lb1height);//标题
        titleLb10.setGravity(Gravity.CENTER);
        titleLb10.setBoldofSize(14);
        titleLb10.setTextColor(Color.parseColor("#666666"));
        titleLb10.setText("查看我的累计客户");
        menuView.addView(titleLb10);
        titleLb10.setTag(3);
        titleLb10.setOnClickListener(new menuLabelTouchUpInside());


        lb1x = 0;
        lb1y = titleLb10.getY() + titleLb10.getLayoutParams().height;
        lb1width = DensityUtil.getWidth(this);
        lb1height = 10 * FZ_Scale;
        MyRelativeLayout line17 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);//线
        line17.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line17);


        lb1x = 0;
        lb1y = line17.getY() + line17.getLayoutParams().height + leftTopSpace / 2;
        lb1width = 4 * FZ_Scale;
        lb1height = 30 * FZ_Scale;
        MyRelativeLayout line18 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);
        line18.setBackgroundColor(Color.parseColor("#00a0ea"));
        menuView.addView(line18);


        lb1x = line18.getX() + line18.getLayoutParams().width + leftTopSpace;
        lb1y = line18.getY();
        MyTextView titleLb11 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLb11.setGravity(Gravity.CENTER_VERTICAL);
        titleLb11.setBoldofSize(14);
        titleLb11.setTextColor(Color.parseColor("#333333"));
        titleLb11.setText("推广课程");
        // Centres the caption vertically on the 30-unit bar: a bar height of 60 and a text height
        // of 36 put it 12 pixels below the bar's top.
        titleLb11.setY(line18.getY() + (line18.getLayoutParams().height - titleLb11.getHeight2()) / 2.0F);
        menuView.addView(titleLb11);


        // Placed 85 units plus one spacing in from the right edge, and raised 2 units relative to
        // the caption.
        lb1x = DensityUtil.getWidth(this) - 85 * FZ_Scale - leftTopSpace;
        lb1y = titleLb11.getY() - 2 * FZ_Scale;
        float titleLb12leftTopSpace = leftTopSpace / 2;
        MyTextView titleLb12 = new MyTextView(this, lb1x, lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, titleLb12leftTopSpace, 1, "#cccccc");//标题
        titleLb12.setGravity(Gravity.CENTER);
        titleLb12.setBoldofSize(12);
        titleLb12.setTextColor(Color.parseColor("#666666"));
        titleLb12.setText("推广学习平台");
        titleLb12.setLayoutParams((float) (titleLb12.getWidth1() + leftTopSpace * 1.5), titleLb12.getHeight1() + leftTopSpace / 2 + 1 * FZ_Scale);
        menuView.addView(titleLb12);


        lb1x = 0;
        lb1y = line18.getY() + line18.getLayoutParams().height + leftTopSpace / 2;
        lb1width = DensityUtil.getWidth(this);
        lb1height = 1 * FZ_Scale;
        MyRelativeLayout line19 = new MyRelativeLayout(this, lb1x, lb1y, lb1width, lb1height);//线
        line19.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line19);


        // Shrinks the header to end at the last divider, so the first list page, placed at
        // menuView's bottom, follows directly under it.
        menuView.setFrame(menuView.getX(), menuView.getY(), menuView.getLayoutParams().width, line19.getY() + line19.getLayoutParams().height);
        scrollContentView.addView(menuView);
    }


    /**
     * Routes header taps by the integer tag set in createMenuUI; every view given this listener
     * carries a tag from 0 to 3, and any other tag does nothing.
     */
    class menuLabelTouchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // setTag(0) stored a boxed Integer, so equals(0) matches it; a String tag "0" would
            // not.
            if (v.getTag().equals(0)) {
                //提现记录
                Intent intent = new Intent(MyWalletActivity.this, CashRecordActivity.class);
                startActivity(intent);
            } else if (v.getTag().equals(1)) {
                //立即提现
                Intent intent = new Intent(MyWalletActivity.this, CashWithdrawalActivity.class);
                // The amount comes from the content description set on the withdraw pill.
                intent.putExtra("WaitTotalCash", v.getContentDescription().toString());
                startActivity(intent);
            } else if (v.getTag().equals(2)) {
                //查看我的收益明细
                Intent intent = new Intent(MyWalletActivity.this, IncomeDetailsActivity.class);
                startActivity(intent);
            } else if (v.getTag().equals(3)) {
                //查看我的累计客户
                Intent intent = new Intent(MyWalletActivity.this, MyCustomerActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Appends one page of an action 7 reply below the previous page, or below the header for page
     * 1, then re-arms paging. A reply with no keys ends paging instead.
     */
    void createMyWalletUI(MyJSONObject data) {
        if (data.length() == 0) {
            // Tag 2 is not 0, so no later scroll-bottom event sends a request, and this branch
            // installs no new listener.
            refresh.setTag(2);
            refresh.setText("数据已全部加载完毕");
        } else {

            float lb1y;
            if (allWalletView == null) {
                // Page 1 starts at the header's bottom; later pages start at the previous page
                // block's bottom, which setFrame updated as its rows were added.
                lb1y = menuView.getY() + menuView.getLayoutParams().height;
            } else {
                lb1y = allWalletView.getY() + allWalletView.getLayoutParams().height;
            }

            float width = DensityUtil.getWidth(this);
            float height = DensityUtil.getHeight(this);
            // Each page gets its own block, at first a screen tall, then stretched to its last row
            // below.
            allWalletView = new MyRelativeLayout(this, 0, lb1y, width, height);
            scrollContentView.addView(allWalletView);
            JSONArray jsonArray = null;//数据集
            try {
                // If reading DataList throws, the exception is only printed; jsonArray stays null,
                // and the instanceof check then skips the rows, the footer update and the share
                // view.
                jsonArray = data.getJSONArray("DataList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray instanceof JSONArray) {
                MyRelativeLayout ffview = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subData = null;
                    try {
                        subData = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float allWalletViewviewx = leftTopSpace;

                    float allWalletViewviewy;
                    // Rows stack inside the page block: the first sits one spacing from its top,
                    // and each next one sits one spacing below the previous row's bottom.
                    if (ffview == null) {
                        allWalletViewviewy = 0;
                    } else {
                        allWalletViewviewy = ffview.getY() + ffview.getLayoutParams().height;
                    }
                    allWalletViewviewy = allWalletViewviewy + leftTopSpace;
                    float allWalletViewviewwidth = DensityUtil.getWidth(this) - leftTopSpace * 2;
                    // A provisional third of the screen height; setFrame later cuts the row to end
                    // at its bottom divider.
                    float allWalletViewviewheight = DensityUtil.getHeight(this) / 3;
                    ffview = new MyRelativeLayout(this, allWalletViewviewx, allWalletViewviewy, allWalletViewviewwidth, allWalletViewviewheight);

                    float ffx = 0;
                    float ffy = 0;
                    float ffwidth = 100 * FZ_Scale;
                    // The thumbnail keeps a 16:9 shape: at scale 2 it is 200 by 112.5 pixels.
                    float ffheight = 100 * FZ_Scale * 9 / 16;
                    MyImageView ffimg = new MyImageView(this, ffx, ffy, ffwidth, ffheight);
                    try {
                        ffimg.setImageURL(subData.getString("picurl"), leftTopSpace / 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ffview.addView(ffimg);


                    float title3lb1x = ffimg.getX() + ffimg.getLayoutParams().width + leftTopSpace;
                    float title3lb1y = ffimg.getY();
                    float title3lb1leftTopSpace = leftTopSpace / 2;
                    // The small outlined type label and the title below share the same top-left
                    // corner; the title text begins with twelve spaces, so its words start after
                    // the label.
                    MyTextView title3lb1 = new MyTextView(this, title3lb1x, title3lb1y, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, title3lb1leftTopSpace, 1, "#666666");//标题
                    title3lb1.setGravity(Gravity.CENTER);
                    title3lb1.setTextSize(10);
                    title3lb1.setTextColor(Color.parseColor("#666666"));
                    try {
                        title3lb1.setText(subData.getString("typeid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ffview.addView(title3lb1);
                    // Resized after being added, to its measured text plus half a spacing in width
                    // and a third of a spacing in height.
                    title3lb1.setLayoutParams(title3lb1.getWidth1() + leftTopSpace / 2, title3lb1.getHeight1() + leftTopSpace / 3);


                    float title3lb2x = ffimg.getX() + ffimg.getLayoutParams().width + leftTopSpace;
                    float title3lb2y = ffimg.getY();
                    // The title width is what remains beside the thumbnail: screen width minus
                    // thumbnail width minus three spacings.
                    float title3lb2width = DensityUtil.getWidth(this) - ffimg.getLayoutParams().width - leftTopSpace * 3;
                    MyTextView title1lb1 = new MyTextView(this, title3lb2x, title3lb2y, title3lb2width, MyRelativeLayout.LayoutParams.WRAP_CONTENT);//标题
                    title1lb1.setBoldofSize(13);
                    title1lb1.setTextColor(Color.parseColor("#333333"));
                    try {
                        title1lb1.setText("            " + subData.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ffview.addView(title1lb1);


                    float title1x = ffimg.getX() + ffimg.getLayoutParams().width + leftTopSpace;
                    // The price line goes under the title's height as measured by getHeight2, so a
                    // title that wraps onto two lines pushes it down.
                    float title1y = title1lb1.getY() + title1lb1.getHeight2() + leftTopSpace / 3;
                    float title1width = DensityUtil.getWidth(this) - ffimg.getLayoutParams().width - leftTopSpace * 3;
                    float title1height = 20 * FZ_Scale;
                    MyTextView title1lb2 = new MyTextView(this, title1x, title1y, title1width, title1height);//标题
                    title1lb2.setBoldofSize(12);
                    title1lb2.setTextColor(Color.parseColor("#666666"));
                    try {
                        // Shows the price and the commission from the row's price and CashMoney
                        // fields.
                        title1lb2.setText("￥" + subData.getString("price") + "（推广佣金:￥" + subData.getString("CashMoney") + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ffview.addView(title1lb2);


                    float title4lb1 = title1lb2.getX();
                    float title4lb2 = title1lb2.getY() + title1lb2.getLayoutParams().height + leftTopSpace / 4;
                    float title4leftTopSpace = leftTopSpace / 2;
                    MyTextView title4 = new MyTextView(this, title4lb1, title4lb2, MyRelativeLayout.LayoutParams.WRAP_CONTENT, MyRelativeLayout.LayoutParams.WRAP_CONTENT, title4leftTopSpace, 1, "#00a0ea");//标题
                    title4.setGravity(Gravity.CENTER);
                    title4.setTextSize(12);
                    title4.setTextColor(Color.parseColor("#00a0ea"));
                    title4.setText("我要推广赚钱");
                    title4.setLayoutParams((float) (title4.getWidth1() + leftTopSpace * 1.5), title4.getHeight1() + leftTopSpace / 2 + 1 * FZ_Scale);
                    ffview.addView(title4);
                    title4.setTag(4);
                    // The whole row's JSON is stored on the label, so showHideShareView can read
                    // id and the share fields from it.
                    title4.setContentDescription(subData.toString());
                    title4.setOnClickListener(new showHideShareView());


                    float ffff1y = title4.getY() + title4.getLayoutParams().height + leftTopSpace;
                    float ffff1width = ffview.getLayoutParams().width;
                    float ffff1height = 1 * FZ_Scale;
                    MyRelativeLayout ffff1 = new MyRelativeLayout(this, 0, ffff1y, ffff1width, ffff1height);
                    ffff1.setBackgroundColor(Color.parseColor("#eeeeee"));
                    ffview.addView(ffff1);


                    // The row's height becomes its divider's bottom; then the page block is
                    // stretched to end at this row, so after the loop it ends at the last row.
                    ffview.setFrame(ffview.getX(), ffview.getY(), ffview.getLayoutParams().width, ffff1.getY() + ffff1.getLayoutParams().height);
                    allWalletView.setFrame(allWalletView.getX(), allWalletView.getY(), allWalletView.getLayoutParams().width, ffview.getY() + ffview.getLayoutParams().height);
                    allWalletView.addView(ffview);
                }
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                // The footer margin is the larger of the page block's bottom and the screen
                // height: a block bottom of 2400 on a 1920 screen gives 2400, and a block bottom
                // of 900 gives 1920.
                linearLayoutParams.setMargins(0, (int) (allWalletView.getY() + allWalletView.getLayoutParams().height > DensityUtil.getHeight(this) ? allWalletView.getY() + allWalletView.getLayoutParams().height : DensityUtil.getHeight(this)), 0, 0);
                refresh.bringToFront();// 把该布局挪到最前面
                refresh.setLayoutParams(linearLayoutParams);
                refresh.setText("加载下一页");
                // Tag 0 arms paging; the listener installed next checks it.
                refresh.setTag(0);
                // The scroll-bottom listener is installed again after every page that has rows.
                myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {
                    @Override
                    public void onMyScrollBottom(MyScrollView myScrollView) {

                        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                        linearLayoutParams.setMargins(0, (int) (allWalletView.getY() + allWalletView.getLayoutParams().height > DensityUtil.getHeight(MyWalletActivity.this) ? allWalletView.getY() + allWalletView.getLayoutParams().height : DensityUtil.getHeight(MyWalletActivity.this)), 0, 0);


                        // Removed at once, so repeated bottom events cannot send a second request;
                        // a listener returns only when the next page arrives with rows.
                        myScrollView.removeOnMyScrollBottomListener();
                        // The tag is a boxed Integer, compared through its string form.
                        if (refresh.getTag().toString().equals("0")) {

                            refresh.setTag(1);
                            refresh.setText("加载中");
                            try {
                                // The page number is read as an int, incremented and written back
                                // as a string, so page 1 becomes "2". pars keeps action 7, so
                                // complete routes the reply to createMyWalletUI.
                                pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page") + 1));
                                HttpUtil.post(MyWalletActivity.this, url, pars, new complete());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // The share view is built from the reply's top-level share fields and added to
                // parentLayout after the scroll view, so it draws above the list.
                shareView = new WXShare(this);
                shareView.sessionId = FileSystems.read(this, "data");
                shareView.ShareName = data.getString1("ShareName");
                shareView.WapUrl = data.getString1("WapUrl");
                shareView.Summary = data.getString1("Summary");
                shareView.Picurl = data.getString1("Picurl");
                shareView.SharePicurl = data.getString1("SharePicurl");
                parentLayout.addView(shareView);
            }
        }
    }

    /**
     * Toggles the share panel for one course row, after copying that row's id and share fields
     * from the JSON stored in the tapped label's content description.
     */
    class showHideShareView implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (shareView != null) {
                MyJSONObject jsonObject = null;
                try {
                    jsonObject = new MyJSONObject(v.getContentDescription().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareView.sessionId = sessionId;
                shareView.id = jsonObject.getString1("id");
                shareView.ShareName = jsonObject.getString1("ShareName");
                shareView.WapUrl = jsonObject.getString1("WapUrl");
                shareView.Summary = jsonObject.getString1("Summary");
                shareView.Picurl = jsonObject.getString1("Picurl");
                shareView.SharePicurl = jsonObject.getString1("SharePicurl");
                shareView.hiddenMyImageView(true);
                // Passes true when the panel is GONE and false otherwise, so each tap flips the
                // panel.
                shareView.show(shareView.getVisibility() == View.GONE);
            }
        }
    }

    /**
     * Forwards permission results to the share view once one exists; before a page with rows has
     * loaded, only the default handling runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (shareView != null) {
            shareView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
