/*
 * Builds a shopping cart screen in code for a logged-in user. onCreate reads the stored session
 * and the semicolon-separated cart list and posts them to DataList.ashx. The complete callback
 * then hands the response to createShoppingCartUI on the UI thread. That method lays out one row
 * per returned course inside courseListView, adds a fixed bottom bar, and lets getCount total the
 * checked rows. The checkbox listeners, del and the pay button all find a row's widgets by child
 * index, so each row's children must keep the order they are added in, and each of these paths
 * ends by calling getCount.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.NoContent;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends Activity {

    private RelativeLayout parentLayout;
    private RelativeLayout topMenu;//自定义标题
    private MyJSONObject pars;//接口传递的参数
    private String url;//接口地址
    private MyScrollView myScrollView;
    private MyRelativeLayout scrollContentView;

    private String sessionId;
    /**
     * Screen density factor; every size in dp-like units is multiplied by it.
     */
    private float FZ_Scale;
    /**
     * Standard margin in pixels, Config.blank scaled by FZ_Scale, used for row insets and gaps.
     */
    private int leftTopSpace;
    /**
     * Holds one MyRelativeLayout per course row; getCount, del and the listeners walk its
     * children.
     */
    private MyRelativeLayout courseListView;
    /**
     * Select-all checkbox in the bottom bar; its tag is 1 when checked and 0 when not, like each
     * row checkbox.
     */
    private MyTextView selectAllButton;
    /**
     * Shows the summed price of checked rows; count1label shows the discount and paylabel the
     * checked count.
     */
    private MyTextView countlabel;
    private MyTextView count1label;
    private MyTextView paylabel;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(params);
        this.setContentView(parentLayout);

        topMenu = new TopMenu(this, "我的购物车");
        parentLayout.addView(topMenu);

        myScrollView = (MyScrollView) this.getLayoutInflater().inflate(R.layout.activity_main, null);
        // Places the scroll view directly under the title bar.
        myScrollView.setY(topMenu.getY() + topMenu.getLayoutParams().height);
        // Height fills the rest of the screen: screen height minus status bar minus the scroll
        // view's top.
        ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (DensityUtil.getHeight(this) - DensityUtil.getStatusBarHeight(this) - myScrollView
                        .getY()));
        myScrollView.setLayoutParams(lparams);
        parentLayout.addView(myScrollView);

        // Found through the activity because the inflated layout is already attached under
        // parentLayout.
        scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);

        sessionId = FileSystems.read(this, "data");
        // With no stored session only the title bar and an empty scroll view are shown.
        if (sessionId == null || sessionId.equals("")) {
            // 未登录
            return;
        }
        String ShopCartList = FileSystems.read(this, "ShopCartList");
        // del rewrites the list with leading and trailing separators, so a cart emptied by
        // deletions can hold only semicolons; stripping them first treats that as empty.
        if (ShopCartList == null || ShopCartList.replace(";", "").equals("")) {
            // 空
            NoContent noContent = new NoContent(this);
            parentLayout.addView(noContent);
            return;
        }
        try {
            url = "DataList.ashx";
            // The request body is built by string concatenation, so a cart string containing a
            // double quote makes the JSON parse fail; the JSONException is caught and no request
            // is sent.
            pars = new MyJSONObject(
                    "{TypeId:7,ShopCartList:\"" + ShopCartList
                            + "\",sessionId:" + sessionId + "}");
            // The response arrives later through complete, which builds the list; until then the
            // scroll area stays empty.
            HttpUtil.post(this, url, pars, new complete());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void createShoppingCartUI(MyJSONObject d) {
        MyTextView lb = new MyTextView(this, leftTopSpace, 0,
                DensityUtil.getWidth(this), 25 * FZ_Scale);
        lb.setGravity(Gravity.CENTER_VERTICAL);
        // Provisional header text; getCount, called at the end of this method, replaces it with
        // the number of checked courses.
        lb.setText("共 " + d.length() + " 门课");
        scrollContentView.addView(lb);
        // 开始创建课程列表，共有多少门课就创建多少个
        // 创建课程列表容器
        courseListView = new MyRelativeLayout(this, 0,
                lb.getY() + lb.getLayoutParams().height,
                DensityUtil.getWidth(this), DensityUtil.getHeight(this));

        JSONArray jsonArray = null;
        try {
            // The course records come from the DataList array in the response.
            jsonArray = d.getJSONArray("DataList");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyRelativeLayout shoppingCartView = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject model = null;
            try {
                model = jsonArray.getJSONObject(i);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // 创建每个课程view
            int imgWidth = (int) (100 * FZ_Scale);
            // Image keeps a 16:9 ratio; for example FZ_Scale 2 gives width 200 and height 200*9/16
            // = 112 after integer division.
            int imgHeight = imgWidth * 9 / 16;
            // Rows are stacked: the first starts at y 0, each later one at the previous row's y
            // plus its height, which setFrame fixes at the end of each iteration.
            shoppingCartView = new MyRelativeLayout(this, 0,
                    (int) (shoppingCartView == null ? 0
                            : (shoppingCartView.getY() + shoppingCartView
                                    .getLayoutParams().height)),
                    DensityUtil.getWidth(this), DensityUtil.getHeight(this));
            // 1 创建课程图片
            MyImageView _MyImageView = new MyImageView(this, leftTopSpace,
                    leftTopSpace, imgWidth, imgHeight);
            _MyImageView.setBackgroundColor(Color.parseColor("#eeeeee"));
            shoppingCartView.addView(_MyImageView);
            // 2 创建课程标题
            MyTextView _titelLabel = new MyTextView(
                    this,
                    _MyImageView.getX() + _MyImageView.getLayoutParams().width
                            + leftTopSpace, leftTopSpace / 2,
                    DensityUtil.getWidth(this)
                            - _MyImageView.getLayoutParams().width
                            - leftTopSpace * 3, -2.0F);
            // The title width above is the screen width less the image and three margins: left
            // inset, gap after the image and right inset.
            _titelLabel.setBoldofSize(14);
            _titelLabel.setTextColor(Color.parseColor("#666666"));
            shoppingCartView.addView(_titelLabel);
            try {
                _titelLabel.setText(model.getString("Name"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // 3 创建讲师和律所
            MyTextView _speakerLabel = new MyTextView(this, _titelLabel.getX(),
                    _titelLabel.getY() + _titelLabel.getHeight2() + leftTopSpace
                            / 3, _titelLabel.getLayoutParams().width,
                    -2.0F);
            _speakerLabel.setTextSize(12);
            _speakerLabel.setTextColor(Color.parseColor("#999999"));
            shoppingCartView.addView(_speakerLabel);
            // 4 创建时长
            MyTextView _countLabel = new MyTextView(this, _titelLabel.getX(),
                    _speakerLabel.getY() + _speakerLabel.getHeight1()
                            + leftTopSpace / 3,
                    _speakerLabel.getLayoutParams().width,
                    -2.0F);
            _countLabel.setTextSize(12);
            _countLabel.setTextColor(Color.parseColor("#999999"));
            shoppingCartView.addView(_countLabel);
            // 5 创建删除
            MyTextView _delLabel = new MyTextView(this,
                    DensityUtil.getWidth(this) - leftTopSpace - 40 * FZ_Scale,
                    _countLabel.getY(), 40 * FZ_Scale, 25 * FZ_Scale,
                    leftTopSpace / 2, 1, "#00a0ea");
            // The delete button is right-aligned, 40*FZ_Scale wide, and sits level with the
            // duration line.
            _delLabel.setGravity(Gravity.CENTER);
            _delLabel.setTextSize(12);
            _delLabel.setTextColor(Color.parseColor("#00a0ea"));
            _delLabel.setText("删除");
            // A click passes this label to del, which reads the course Id from its content
            // description.
            _delLabel.setOnClickListener(new delShoppingCart());
            shoppingCartView.addView(_delLabel);
            // 6 创建底部线条
            MyRelativeLayout _lineView = new MyRelativeLayout(this,
                    leftTopSpace,
                    _delLabel.getY() + _delLabel.getLayoutParams().height
                            + 5 * FZ_Scale,
                    DensityUtil.getWidth(this) - leftTopSpace * 2, 1
                            * FZ_Scale);
            _lineView.setBackgroundColor(Color.parseColor("#e6e6e6"));
            shoppingCartView.addView(_lineView);
            // 7 创建结算CheckBox
            MyTextView btn = new MyTextView(this, leftTopSpace, _lineView.getY()
                    + _lineView.getLayoutParams().height + 4 * FZ_Scale,
                    35 * FZ_Scale, 35 * FZ_Scale);
            // Tag 1 marks a checked row; every row starts checked, so the first totals include all
            // courses.
            btn.setBackgroundResource(R.drawable.xuanzhong);
            btn.setTag(1);
            btn.setOnClickListener(new courseViewCheckBox());
            shoppingCartView.addView(btn);
            // 7 创建分组标签（隐藏）
            MyTextView _groupLabel = new MyTextView(this,
                    (float) (DensityUtil.getWidth(this) - leftTopSpace * 8.3),
                    btn.getY(), 30 * FZ_Scale, 30 * FZ_Scale, 15 * FZ_Scale, 0,
                    "#e8a400");
            // Kept as child 7 to hold the index order; it is hidden further down.
            shoppingCartView.addView(_groupLabel);
            // 7 创建价格
            MyTextView _priceLabel = new MyTextView(this,
                    DensityUtil.getWidth(this) - 200 * FZ_Scale - leftTopSpace,
                    _groupLabel.getY() + 5 * FZ_Scale, 200 * FZ_Scale,
                    -2.0F);
            // Price text is right-aligned inside a 200*FZ_Scale box ending at the right margin.
            _priceLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            _priceLabel.setBoldofSize(14);
            _priceLabel.setTextColor(Color.parseColor("#00a0ea"));
            shoppingCartView.addView(_priceLabel);
            // 8 创建底部灰色线条
            MyRelativeLayout _lineView1 = new MyRelativeLayout(this, 0,
                    _priceLabel.getY() + _priceLabel.getHeight1()
                            + leftTopSpace, DensityUtil.getWidth(this),
                    20 * FZ_Scale);
            _lineView1.setBackgroundColor(Color.parseColor("#eeeeee"));
            shoppingCartView.addView(_lineView1);

            // 赋值
            try {
                // The second argument is passed as half the standard margin.
                _MyImageView.setImageURL(model.getString("Picurl"),
                        leftTopSpace / 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _speakerLabel.setText(model.getString("TeacherName") + "|"
                        + model.getString("LawFirm"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _countLabel.setText("课程时长: " + model.getString("Duration"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The price is stored with a ￥ prefix, which getCount strips before parsing.
                _priceLabel.setText("￥" + model.getString("Price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String oriPrice = model.getString("Originalprice");
                // The original price is kept in the content description so getCount can compute
                // the discount from the view alone.
                _priceLabel.setContentDescription(oriPrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The course Id rides on the delete label; del uses it to find the matching cart
                // entry.
                _delLabel.setContentDescription(model.getString("Id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _groupLabel.setVisibility(View.GONE);
            // Row height is set to the bottom of the gray spacer, which fixes where the next row
            // starts.
            shoppingCartView.setFrame(
                    shoppingCartView.getX(),
                    shoppingCartView.getY(),
                    DensityUtil.getWidth(this),
                    _lineView1.getY() + _lineView1.getLayoutParams().height);
            // 把shoppingCartView添加到courseListView
            courseListView.addView(shoppingCartView);
            // courseListView的frame也需要变
            courseListView.setFrame(courseListView.getX(),
                    courseListView.getY(), courseListView.getLayoutParams().width,
                    courseListView.getLayoutParams().height);
        }
        // 把courseListView添加到scrollContentView
        scrollContentView.addView(courseListView);
        // 添加底部的总金额和付款界面
        int buyViewHEIGHT = (int) (50 * FZ_Scale);
        // The total bar is added to parentLayout, not the scroll content, so it stays pinned at
        // screen height minus status bar minus 50*FZ_Scale while the list scrolls.
        MyRelativeLayout menuView = new MyRelativeLayout(this, 0,
                DensityUtil.getHeight(this)
                        - DensityUtil.getStatusBarHeight(this) - buyViewHEIGHT,
                DensityUtil.getWidth(this), buyViewHEIGHT);
        menuView.setBackgroundColor(Color.parseColor("#ffffff"));
        // 添加上方的灰色的线
        MyRelativeLayout line = new MyRelativeLayout(this, 0, 0,
                DensityUtil.getWidth(this), 1 * FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line);
        selectAllButton = new MyTextView(this, 6 * FZ_Scale, -1 * FZ_Scale,
                35 * FZ_Scale, 35 * FZ_Scale);
        selectAllButton.setBackgroundResource(R.drawable.xuanzhong);
        // Starts checked to match the rows, which all start checked.
        selectAllButton.setTag(1);
        selectAllButton.setOnClickListener(new CheckBox());
        menuView.addView(selectAllButton);

        MyTextView label = new MyTextView(this, selectAllButton.getX()
                + selectAllButton.getLayoutParams().width,
                selectAllButton.getY() + 4 * FZ_Scale, -2.0F,
                30 * FZ_Scale);
        label.setText("全选 合计:￥");
        label.setBoldofSize(14);
        menuView.addView(label);
        // Placed right after the measured width of the "全选 合计:￥" label.
        countlabel = new MyTextView(this, label.getX() + label.getWidth1(),
                label.getY(), -2.0F, 30 * FZ_Scale);
        // Placeholder; getCount overwrites it with the real total.
        countlabel.setText("1");
        countlabel.setBoldofSize(14);
        menuView.addView(countlabel);
        // Initial position only; getCount moves it to just after countlabel's current width.
        count1label = new MyTextView(this, label.getX()
                + label.getLayoutParams().width, countlabel.getY() + 8
                * FZ_Scale, DensityUtil.getWidth(this) / 2, 30 * FZ_Scale);
        count1label.setText("1");
        count1label.setTextSize(10);
        count1label.setTextColor(Color.parseColor("#999999"));
        menuView.addView(count1label);
        MyTextView label1 = new MyTextView(this, selectAllButton.getX() + 14
                * FZ_Scale, countlabel.getY()
                + countlabel.getLayoutParams().height - 9 * FZ_Scale,
                (float) (DensityUtil.getWidth(this) / 1.9), 30 * FZ_Scale);
        label1.setText("结算时优惠券减免金额将自动扣除");
        label1.setTextSize(10);
        label1.setTextColor(Color.parseColor("#999999"));
        menuView.addView(label1);
        paylabel = new MyTextView(this, DensityUtil.getWidth(this) - 120
                * FZ_Scale, 0, 120 * FZ_Scale, buyViewHEIGHT);
        paylabel.setBackgroundColor(Color.parseColor("#00a0ea"));
        paylabel.setTextColor(Color.parseColor("#ffffff"));
        paylabel.setBoldofSize(16);
        paylabel.setGravity(Gravity.CENTER);
        // Placeholder count; getCount rewrites it with the number of checked rows.
        paylabel.setText("去结算(1)");
        paylabel.setOnClickListener(new paylabelTouchUpInside());
        menuView.addView(paylabel);
        // menuView添加到parentLayout
        parentLayout.addView(menuView);

        // Computes the initial totals, with every row checked.
        getCount();
    }

    /**
     * Walks every row and totals those whose checkbox (child 6) has tag 1, reading price text and
     * original price from the price label (child 8). For example, two checked rows priced 100 and
     * 50 with originals 120 and 80 give total 150, discount (120+80)-150 = 50 and a button reading
     * "去结算(2)".
     */
    void getCount() {
        int countMony = 0;
        int countoMony = 0;
        int count = 0;
        for (int i = 0; i < courseListView.getChildCount(); i++) {
            MyRelativeLayout courseView = (MyRelativeLayout) courseListView
                    .getChildAt(i);
            MyTextView btn = (MyTextView) courseView.getChildAt(6);
            MyTextView label = (MyTextView) courseView.getChildAt(8);
            if (btn.getTag().equals(1)) {
                count++;
                String price = label.getText().toString().replace("￥", "");
                // Price and Originalprice must be whole-number strings; Integer.parseInt throws
                // NumberFormatException on anything else.
                countMony += Integer.parseInt(price);
                String oprice = label.getContentDescription().toString();
                countoMony += Integer.parseInt(oprice);
            }
        }
        countlabel.setText(countMony + "");
        // Moves the discount label so it starts where the just-updated total text ends.
        count1label.setFrame(countlabel.getX() + countlabel.getWidth1(),
                count1label.getY(), -2.0F,
                -2.0F);
        count1label.setText("(优惠￥" + (countoMony - countMony) + ")");
        // Draws the discount text with a strike-through.
        count1label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        paylabel.setText("去结算(" + count + ")");
        // Child 0 of the scroll content is the header label created first in createShoppingCartUI;
        // it shows the checked count, not the row count.
        MyTextView lb = (MyTextView) scrollContentView.getChildAt(0);
        lb.setText("共 " + count + " 门课");
    }

    /**
     * Removes one course, first from the stored cart list and then from the screen, then recounts.
     * tv must be a direct child of a row so that its grandparent is courseListView.
     */
    void del(MyTextView tv) {
        String aid = tv.getContentDescription().toString();
        String ShopCartList = FileSystems.read(this, "ShopCartList");
        // Wrapping in separators lets every entry be matched as ";Id|0;". For example, stored
        // "5|0;7|0" with Id 5 becomes ";5|0;7|0;", then ";7|0;" after the replace. Only entries
        // with the "|0" suffix are removed.
        ShopCartList = ";" + ShopCartList + ";";
        String range = ";" + aid + "|0;";
        ShopCartList = ShopCartList.replace(range, ";").replace(";;", ";");
        // The old file is deleted and then rewritten with the reduced list.
        FileSystems.deletefile(this, "ShopCartList");
        FileSystems.write(this, "ShopCartList", ShopCartList);

        // 清除本地数据后，还需要删除界面中的数据显示
        // 1 先取得此container
        int h = 0;
        // Row, then the row's parent, courseListView.
        ViewGroup vp = (ViewGroup) tv.getParent().getParent();
        // vp是courseListView
        for (int i = 0; i < vp.getChildCount(); i++) {
            MyRelativeLayout v = (MyRelativeLayout) vp.getChildAt(i);
            // Every row after the removed one moves up by the removed row's height so no gap is
            // left.
            if (h > 0) {
                v.setFrame(v.getX(), v.getY() - h, v.getLayoutParams().width,
                        v.getLayoutParams().height);
            }
            if (v.equals(tv.getParent())) {
                // h stays 0 until the removed row is reached, so rows before it keep their
                // positions.
                h = v.getHeight();
            }
        }
        ((ViewGroup) tv.getParent().getParent()).removeView((View) tv
                .getParent());
        // Totals must be recomputed because the removed row may have been checked.
        getCount();
    }

    /**
     * Select-all toggle: flips its own tag between 1 and 0, copies the new tag and image to every
     * row checkbox, then recounts. Because it starts checked, the first click clears all rows.
     */
    class CheckBox implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A tag of 0 becomes 1, and anything else, including 1, becomes 0.
            v.setTag((v.getTag().equals(0)) ? 1 : 0);
            if (v.getTag().equals(1)) {
                v.setBackgroundResource(R.drawable.xuanzhong);
            } else {
                v.setBackgroundResource(R.drawable.moren2);
            }
            for (int i = 0; i < courseListView.getChildCount(); i++) {
                MyRelativeLayout courseView = (MyRelativeLayout) courseListView
                        .getChildAt(i);
                MyTextView btn = (MyTextView) courseView.getChildAt(6);
                btn.setTag(v.getTag());
                if (btn.getTag().equals(1)) {
                    btn.setBackgroundResource(R.drawable.xuanzhong);
                } else {
                    btn.setBackgroundResource(R.drawable.moren2);
                }
            }
            getCount();
        }
    }

    /**
     * Toggles one row's checkbox, then sets select-all to checked unless some row is still
     * unchecked.
     */
    class courseViewCheckBox implements OnClickListener {
        @Override
        public void onClick(View v) {
            v.setTag((v.getTag().equals(0)) ? 1 : 0);
            if (v.getTag().equals(1)) {
                v.setBackgroundResource(R.drawable.xuanzhong);
            } else {
                v.setBackgroundResource(R.drawable.moren2);
            }

            // Assume all rows are checked, then clear select-all at the first row whose tag is 0;
            // break stops the scan there.
            selectAllButton.setTag(1);
            selectAllButton.setBackgroundResource(R.drawable.xuanzhong);
            for (int i = 0; i < courseListView.getChildCount(); i++) {
                MyRelativeLayout courseView = (MyRelativeLayout) courseListView
                        .getChildAt(i);
                MyTextView btn = (MyTextView) courseView.getChildAt(6);
                if (btn.getTag() != null && btn.getTag().equals(0)) {
                    selectAllButton.setTag(0);
                    selectAllButton.setBackgroundResource(R.drawable.moren2);
                    break;
                }
            }
            getCount();
        }
    }

    /**
     * Forwards the clicked delete label to del.
     */
    class delShoppingCart implements OnClickListener {
        @Override
        public void onClick(View v) {
            MyTextView tv = (MyTextView) v;
            del(tv);
        }
    }

    /**
     * Pay button: removes every unchecked course from storage and the screen, then opens the order
     * screen.
     */
    class paylabelTouchUpInside implements OnClickListener {
        @Override
        public void onClick(View v) {
            // 删除购物车内未勾选的课程，然后跳转到订单界面
            for (int i = courseListView.getChildCount() - 1; i >= 0; i--) {
                // The scan runs from the last row down because del removes the row it is given;
                // going downward keeps the remaining lower indices valid.
                MyRelativeLayout courseView = (MyRelativeLayout) courseListView
                        .getChildAt(i);
                MyTextView btn = (MyTextView) courseView.getChildAt(6);
                // Child 4 is the delete label, whose content description holds the Id that del
                // needs.
                MyTextView label = (MyTextView) courseView.getChildAt(4);
                if (btn.getTag() != null && !btn.getTag().equals(1)) {
                    del(label);
                }
            }

            // 跳转到订单界面
            sessionId = FileSystems.read(ShoppingCartActivity.this, "data");
            // The order screen opens only when the re-read session is non-empty; the deletions
            // above are already saved either way.
            if (!sessionId.equals("")) {
                Intent intent = new Intent(ShoppingCartActivity.this,
                        UserOrderActivity.class);
                // OrderType "2" is passed as an extra to UserOrderActivity.
                intent.putExtra("OrderType", "2");
                startActivity(intent);
            }
        }
    }

    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // View creation is posted to the UI thread, whichever thread HttpUtil calls back on.
            ShoppingCartActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response leaves the screen with just the title bar and an empty
                    // scroll area.
                    if (jsonObject != null) {
                        // 开始创建列表
                        createShoppingCartUI(jsonObject);
                    }
                }
            });
        }
    }

}
