/*
 * Drives a checkout screen for one or more courses. onCreate picks one of three order-summary
 * requests from the launching Intent's extras and posts it to Member.ashx as action 16. The
 * complete callback then builds the scrollable page in a fixed order: bottom pay bar, course list,
 * optional course-hour section, then the money, coupon, balance and pay-method rows, each placed
 * by absolute coordinates below the one before. Tapping the pay bar posts action 6 to Order.ashx
 * through the same callback. That callback then starts an Alipay or WeChat payment, or goes
 * straight to successPay. Selection state lives in view tags and label texts, which setCount and
 * the pay request read back.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.alipay.sdk.app.PayTask;
import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyBackground;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions are computed in code, not in XML: each view is built with an x, y, width and height,
 * and the next row's y is read back from the previous view's getY() plus its layout height, so the
 * order in which rows are added matters.
 */
public class UserOrderActivity extends Activity {
    /**
     * The body of the most recent request. complete reads its "action" to tell an order-summary
     * reply (16) from an order-creation reply, so it must be replaced before each post.
     */
    private MyJSONObject pars;
    /**
     * Endpoint of the order-summary request; the pay request posts to Order.ashx directly and does
     * not use this field.
     */
    private String url;
    /**
     * Summed from each course's "duration" while the list is built, then replaced by the reply's
     * TotalDuration in createPayableUI; that second value decides whether the hour section
     * appears.
     */
    private int coursesDuration;
    /**
     * Root view set as the content view. Its children are added in a fixed order (top menu, scroll
     * view, bottom bar, coupon overlay), and selectTouchUpInside relies on that order.
     */
    private MyRelativeLayout parentLayout;
    /**
     * Content layout inside the inflated scroll view; the course list, hour section and payable
     * section are added to it in that order.
     */
    private MyRelativeLayout scrollContentView;
    /**
     * Holds one row per course; its bottom edge is where createPayableUI starts placing the next
     * section.
     */
    private MyRelativeLayout courseListView;
    private TopMenu topMenu;
    private MyScrollView myScrollView;
    private LayoutInflater inflater;
    /**
     * File key under which the cart string is saved; successPay deletes the same key by its
     * literal name.
     */
    private String key;
    /**
     * Read from the Intent. "1", "4" and "5" order a single course, "3" reopens an existing order
     * by userOrderid, and "2" orders the cart. Any other value sends no request.
     */
    private String OrderType;
    /**
     * courseid and coursetype come from the Intent. When both are present they replace the saved
     * cart in getShopCartList.
     */
    private String courseid;
    private String coursetype;
    /**
     * First set from the Intent, then replaced by the id returned when the order is created, and
     * sent back as UserOrderid on the next pay request.
     */
    private String userOrderid;
    /**
     * Both group-buy ids go into the requests as raw values, or as an empty quoted string in the
     * pay request when missing.
     */
    private String GroupBuyID;
    private String GroupBuyProID;
    /**
     * pay12View holds the WeChat and Alipay rows and pay3View the balance row. They occupy the
     * same frame and setCount shows exactly one of them.
     */
    private MyRelativeLayout pay12View;
    private MyRelativeLayout pay3View;
    /**
     * Payment method sent as PayType. From the handlers below, "1" is Alipay, "2" WeChat, "3"
     * balance and "4" course hours. complete starts an SDK flow only for "1" and "2".
     */
    private String paytype;
    /**
     * Order id from the creation reply, stored under the file key "PayId" so successPay can pass
     * it on.
     */
    private String PayId;
    /**
     * Id of the confirmed coupon, taken from the confirm button's content description. The pay
     * request sends 0 while it is null.
     */
    private String myCouponID;
    /**
     * Login token read from the "data" file. Without a non-empty value, no request is sent and the
     * screen shows only the top menu.
     */
    private String sessionId;
    /**
     * Amount label texts are the single source for totals. countLabel shows the amount payable,
     * countLabel1 the course total, countLabel2 the coupon deduction and countLabel3 the balance
     * deduction, each prefixed with "￥" or "-￥".
     */
    private MyTextView countLabel;
    private MyTextView countLabel1;
    private MyTextView countLabel2;
    private MyTextView countLabel3;
    /**
     * Reassigned by each section that shows it. The hour section puts formatted remaining hours
     * here, and the balance section puts the raw balance, which switchAction parses as an integer.
     */
    private MyTextView balanceLabel;
    private MyTextView weixinButton;
    private MyTextView zhifubaoButton;
    private MyTextView yueButton;
    /**
     * Shared by the hour switch (tag 0) and the balance switch (tag 1). The pay request's
     * IsBalance reads whichever Switch was stored here last.
     */
    private Switch balanceButton;
    /**
     * Screen density factor from DensityUtil. Every size in dp-like units is multiplied by it
     * before use.
     */
    private float FZ_Scale;
    /**
     * what code of the message payRunnable posts with the Alipay result, matched in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The coupon row's right-hand label, kept so confirming a coupon can rewrite it.
     */
    private MyTextView CouponLb;
    /**
     * WeChat result receiver. It is held here so a second payment attempt can unregister the old
     * one before registering a new one, and onDestroy can release it.
     */
    private BroadcastReceiver receiveBroadCast;

    /**
     * Base margin: Config.blank scaled by FZ_Scale. Most gaps and the height of the thick
     * separators are this value or a fraction of it.
     */
    private int leftTopSpace;
    /**
     * Created on the main thread during construction, so handleMessage runs there. This lets the
     * Alipay result, produced on a worker thread, safely open a dialog or start an activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The worker thread posts the raw result map from payV2 as msg.obj. A null map
                    // gives a null status, which falls to the failure alert.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        successPay();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Tool.alert(UserOrderActivity.this,"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only the order-summary request is sent here. The rest of the page is built when its reply
     * arrives in complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.inflater = getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        // Example: if Config.blank were 10 and FZ_Scale 2, leftTopSpace would be 20 pixels.
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        Intent intent = getIntent();
        OrderType = intent.getStringExtra("OrderType");
        courseid = intent.getStringExtra("courseid");
        coursetype = intent.getStringExtra("coursetype");
        userOrderid = intent.getStringExtra("userOrderid");
        GroupBuyID = intent.getStringExtra("GroupBuyID");
        GroupBuyProID = intent.getStringExtra("GroupBuyProID");

        // The ActionBar MATCH_PARENT constants are the same values as ViewGroup's, so the root
        // fills the window.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(params);
        setContentView(parentLayout);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        this.key = "ShopCartList";
        topMenu =new TopMenu(this,"结算台");
        parentLayout.addView(topMenu);
        // An empty or missing value is treated as not logged in, and nothing further is requested.
        sessionId = FileSystems.read(this, "data");
        if (this.sessionId != null && !this.sessionId.equals("")) {
            try {
                // The JSON texts below use unquoted keys and values, which the lenient org.json
                // parser accepts. ids are inserted as they arrive, including the literal null when
                // an extra is missing.
                this.url = "Member.ashx";

                if (OrderType!=null&&!OrderType.equals("")){
                    // Single-course order: course id, type and group-buy id go to the server
                    // together with OrderType.
                    if (OrderType.equals("1") ||OrderType.equals("4") ||OrderType.equals("5")){
                        pars = new MyJSONObject("{action:16,OrderType:"+OrderType+",sessionId:"+sessionId+",CourseId:"+courseid+",CourseType:"+coursetype+",GroupBuyID:"+GroupBuyID+",platform:3}");
                    }else if (OrderType.equals("3")&& userOrderid!=null&&!userOrderid.equals("")){
                            // Reopening an order needs a non-empty userOrderid. OrderType "3"
                            // without one builds nothing.
                            pars = new MyJSONObject("{action:16,OrderType:3,sessionId:" + sessionId + ",OrderId:" + userOrderid + ",platform:3}");
                    }else  if (OrderType.equals("2")){
                        // The cart string is wrapped in escaped quotes so it is parsed as one
                        // string value. An empty cart leaves pars null.
                        String courseIdTypes = getShopCartList();
                        if (courseIdTypes != null && !courseIdTypes.equals("")) {
                            pars = new MyJSONObject("{action:16,OrderType:2,sessionId:" + sessionId + ",ShopCartList:\"" + courseIdTypes + "\",platform:3}");
                        }
                    }
                    // pars stays null when no branch matched, so no request is sent and no page is
                    // built.
                    if (this.pars!=null)
                        HttpUtil.post(this, this.url, this.pars, new complete());

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the saved cart string unless a single course was passed in the Intent. Example:
     * courseid "12" and coursetype "1" give "12|1", ignoring the saved cart. It may return null
     * when nothing is saved and no course was passed.
     */
    String getShopCartList() {
        String courseIdTypes = FileSystems.read(UserOrderActivity.this, this.key);
        if (courseid != null && !courseid.equals("") && coursetype != null && !coursetype.equals("")) {
            courseIdTypes = courseid + "|" + coursetype;
        }
        return courseIdTypes;
    }

    /**
     * Handles both replies. It switches to the UI thread first because every branch touches views
     * or starts activities. A null reply is ignored silently.
     */
    public class complete implements HttpUtil.OnComplete {
        @SuppressLint("InflateParams")
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            UserOrderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject != null) {
                        // Reads the field pars, not the request that produced this reply. The
                        // branch is therefore decided by whichever request was posted last.
                        if (pars.getInt1("action") == 16) {
                            // IsBuy "2" with a course id skips the checkout page. The reply's ids
                            // are stored under the keys successPay reads, then the payment-success
                            // screen opens at once.
                            if (jsonObject.getString1("IsBuy").equals("2") && courseid != null) {
                                // The reply's PayId goes under key "userOrderid" and its OrderId
                                // under key "PayId", the same mapping used for creation replies
                                // below.
                                FileSystems.write(UserOrderActivity.this, "userOrderid", jsonObject.getString1("PayId"));
                                FileSystems.write(UserOrderActivity.this, "PayId", jsonObject.getString1("OrderId"));
                                successPay();
                            } else {
                                // Inflated without a parent, so setLayoutParams below supplies its
                                // size.
                                myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
                                // The scroll view starts just below the top menu.
                                myScrollView.setY(topMenu.getY()+topMenu.getLayoutParams().height);
                                // The scroll view is given the screen height minus the status bar
                                // and its own top offset, so it ends at the bottom of the visible
                                // area.
                                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int) (DensityUtil.getHeight(UserOrderActivity.this) - DensityUtil.getStatusBarHeight(UserOrderActivity.this) - myScrollView.getY()));
                                myScrollView.setLayoutParams(lparams);
                                parentLayout.addView(myScrollView);
                                // Looked up after the scroll view is attached, because
                                // findViewById searches the content view.
                                scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
                                // The bottom bar is added to parentLayout right after the scroll
                                // view. That makes it child 2, so the coupon overlay added later
                                // is child 3.
                                createMenuUI();
                                createUserOrderUI(jsonObject);
                                // The course list's bottom edge becomes the y where the optional
                                // hour section starts.
                                createPayableUI(jsonObject, (int) (courseListView.getY() + courseListView.getLayoutParams().height));
                            }
                        } else {
                            // Creation reply. code 1 means an order to pay was created, and code 2
                            // is handled as already paid.
                            if (jsonObject.getInt1("code") == 1) {
                                // Ids are read from top-level keys first. When those are empty,
                                // they are taken from the nested "data" object's PayId and
                                // OrderId.
                                userOrderid = jsonObject.getString1("userOrderID");
                                PayId = jsonObject.getString1("PayId");
                                JSONObject data = null;
                                try {
                                    data = jsonObject.getJSONObject("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (userOrderid == null || userOrderid.equals("")) {
                                    try {
                                        userOrderid = data.getString("PayId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (PayId == null || PayId.equals("")) {
                                    try {
                                        PayId = data.getString("OrderId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Saved to files so successPay, which may be reached later from
                                // the Alipay handler or the WeChat broadcast, can read them.
                                FileSystems.write(UserOrderActivity.this, "userOrderid", userOrderid);
                                FileSystems.write(UserOrderActivity.this, "PayId", PayId);
                                // paytype "1": Content is an Alipay order string. payV2 blocks, so
                                // it runs on its own thread and reports through mHandler.
                                if (paytype.equals("1")) {
                                    // orderInfo must be assigned before the thread starts, because
                                    // payRunnable reads the field.
                                    orderInfo = jsonObject.getString1("Content");
                                    if (orderInfo != null) {
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }
                                } else if (paytype.equals("2")) {
                                    try {
                                        // paytype "2": Content is an object carrying the prepay
                                        // fields. Each one is copied into a PayReq below, and a
                                        // missing key throws JSONException, which ends this branch
                                        // before sendReq.
                                        JSONObject json = jsonObject.getJSONObject("Content");
                                        // The API object is created and registered with the appid
                                        // from the reply, not a constant.
                                        IWXAPI api = WXAPIFactory.createWXAPI(UserOrderActivity.this, json.getString("appid"));
                                        api.registerApp(json.getString("appid"));

                                        PayReq req = new PayReq();
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("partnerid");
                                        req.prepayId = json.getString("prepayid");
                                        req.nonceStr = json.getString("noncestr");
                                        req.timeStamp = json.getString("timestamp");
                                        req.packageValue = json.getString("package");
                                        req.sign = json.getString("sign");
                                        req.extData = "app data"; // optional

                                        api.sendReq(req);

                                        // A second tap on the pay bar would register a second
                                        // receiver, so the old one is released first.
                                        if (receiveBroadCast != null) {
                                            unregisterReceiver(receiveBroadCast);
                                        }
                                        receiveBroadCast = new ReceiveBroadCast();
                                        IntentFilter filter = new IntentFilter();
                                        // The WeChat result comes back to this screen as a
                                        // broadcast with this action, handled by ReceiveBroadCast.
                                        filter.addAction("com.caldedex.wufawutian.messageApi");
                                        // On API 33 and above, a receiver registered at runtime
                                        // must declare whether it is exported. Here it is not
                                        // exported, so only this app's broadcasts reach it.
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
                                        } else {
                                            registerReceiver(receiveBroadCast, filter);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (jsonObject.getInt1("code") == 2) {
                                // Already paid: the same id mapping as above, then the success
                                // screen.
                                FileSystems.write(UserOrderActivity.this, "userOrderid", jsonObject.getString1("PayId"));
                                FileSystems.write(UserOrderActivity.this, "PayId", jsonObject.getString1("OrderId"));
                                successPay();
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Releases the WeChat receiver if one was registered. successPay calls finish(), so this also
     * runs after a successful payment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    /**
     * Shared end point for every success path. It reads the stored ids into the Intent before
     * deleting their files, so swapping those steps would pass nulls. The cart file is also
     * deleted.
     */
    void successPay() {
        Tool.alert(this,"支付成功");
        Intent intent3 = new Intent(UserOrderActivity.this, PaySucceedActivity.class);
        intent3.putExtra("Orderid", FileSystems.read(UserOrderActivity.this, "userOrderid"));
        intent3.putExtra("PayId", FileSystems.read(UserOrderActivity.this, "PayId"));
        FileSystems.deletefile(this, "userOrderid");
        FileSystems.deletefile(this, "PayId");
        FileSystems.deletefile(this, "ShopCartList");
        // finish() removes the checkout screen from the back stack, so Back from the success
        // screen does not return here.
        startActivity(intent3);
        finish();
    }

    /**
     * Builds one bordered row per entry of CourseDataList: cover image, name, type badge and
     * price. The rows stack inside courseListView, which is added to the page only when the array
     * exists.
     */
    void createUserOrderUI(MyJSONObject d) {
        int _x = 0;
        int _y = _x;
        int _w = DensityUtil.getWidth(this);
        int _h = (int) (56 * FZ_Scale);
        int _viewHeight = 0;
        // Reset here but overwritten by createPayableUI, so the per-course sum affects nothing
        // after that.
        this.coursesDuration = 0;
        // Created even when the reply has no course array, because the caller reads its y and
        // height to place the next section.
        this.courseListView = new MyRelativeLayout(this, 0, 0, _w, DensityUtil.getHeight(this) - _y);
        JSONArray courseArray = null;
        try {
            courseArray = d.getJSONArray("CourseDataList");
        } catch (JSONException e) {
        }
        if (courseArray != null) {
            for (int i = 0; i < courseArray.length(); i++) {
                JSONObject course = null;
                try {
                    course = courseArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // _viewHeight is 0 on the first pass, so the first row sits at y 0. After that it
                // holds a constant spacing.
                MyRelativeLayout courseViewbg = new MyRelativeLayout(this, 0, (i) * _viewHeight, courseListView.getLayoutParams().width, leftTopSpace / 2 + _h);
                // The card is inset by leftTopSpace on both sides inside its full-width row.
                MyRelativeLayout courseView = new MyRelativeLayout(this, leftTopSpace, 0, courseListView.getLayoutParams().width - leftTopSpace * 2, _h, leftTopSpace / 2, 1, "#d8d8d8", "#ffffff", "#ffffff");


                try {
                    // A course without "duration" throws, is logged and skipped, and the loop
                    // continues with the next field.
                    coursesDuration += course.getInt("duration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyImageView img = new MyImageView(this, 0, 0, 100 * FZ_Scale, _h);
                try {
                    img.setImageURL(course.getString("picurl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courseView.addView(img);
                // The name starts one margin right of the 100-unit image and may wrap, because its
                // height is -2.
                MyTextView lb = new MyTextView(this, img.getX() + img.getLayoutParams().width + leftTopSpace, leftTopSpace / 4, courseView.getLayoutParams().width - img.getLayoutParams().width - leftTopSpace * 2, -2);
                lb.setBoldofSize(14);
                try {
                    lb.setText(course.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courseView.addView(lb);

                // The type badge sits 18 units above the card's bottom edge. Its width is then
                // reset to its measured text width plus a margin.
                MyTextView lb1 = new MyTextView(this, lb.getX(), _h - 18 * FZ_Scale, -2, 15 * FZ_Scale, leftTopSpace / 2, 1, "#999999");
                lb1.setGravity(Gravity.CENTER);
                lb1.setTextSize(10);
                lb1.setTextColor(Color.parseColor("#999999"));
                try {
                    lb1.setText(course.getString("CourseTypeTxt"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lb1.setLayoutParams(lb1.getWidth1() + leftTopSpace, lb1.getLayoutParams().height);
                courseView.addView(lb1);

                // Flag stays 0 when the key is missing. The badge text below is "团" only for Flag
                // 2 and "惠" otherwise.
                int Flag = 0;
                try {
                    Flag = course.getInt("Flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MyTextView lb2 = new MyTextView(this, lb1.getX() + lb1.getLayoutParams().width + 70 * FZ_Scale, lb1.getY(), 32 * FZ_Scale, 30 * FZ_Scale, leftTopSpace / 2, 0, Flag == 2 ? "#e8a401" : "ff375b");
                lb2.setGravity(Gravity.CENTER);
                lb2.setTextSize(12);
                lb2.setTextColor(Color.parseColor("#ffffff"));
                lb2.setText(Flag == 2 ? "团" : "惠");
                courseView.addView(lb2);
                if (Flag == 1) {
                    lb2.setVisibility(View.GONE);
                }
                lb2.setVisibility(View.GONE);

                // The price label spans the card width and is right-aligned. Its y is derived from
                // the hidden badge's y minus one margin.
                MyTextView lb3 = new MyTextView(this, leftTopSpace, lb2.getY()-leftTopSpace, DensityUtil.getWidth(this) - leftTopSpace * 4, 32 * FZ_Scale);
                lb3.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                lb3.setBoldofSize(14);
                lb3.setTextColor(Color.parseColor("#ff375b"));
                try {
                    lb3.setText("￥" + course.getString("price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courseView.addView(lb3);

                courseViewbg.addView(courseView);
                courseListView.addView(courseViewbg);
                // Spacing is the card height plus one margin. Example: with FZ_Scale 2 and
                // leftTopSpace 20, _h is 112, spacing 132, and the third row starts at y 264.
                _viewHeight=courseView.getLayoutParams().height+leftTopSpace;
                // The list grows to cover every row so far. In the example, after three rows the
                // height is 396, and the next section starts at that bottom.
                courseListView.setFrame(courseListView.getX(),courseListView.getY(),courseListView.getLayoutParams().width,(i+1)*_viewHeight);
            }

            // Added only when the array existed. An empty array still adds a zero-height list.
            scrollContentView.addView(courseListView);
        }
    }

    /**
     * Builds everything below the course list: the optional hour section, then the money, coupon
     * and balance rows, the hidden coupon overlay, and both pay-method blocks. It also sets the
     * starting paytype and the label fields that setCount and the pay handler read.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    void createPayableUI(MyJSONObject jsonObject, int yy) {
        // Default method is WeChat, matching weixinButton starting with tag 1.
        paytype = "2";
        // TimeLeft defaults to "0" when missing. parseInt expects an integer string.
        String userTimes = jsonObject.getString1("TimeLeft");
        if (userTimes == null) {
            userTimes = "0";
        }
        int userTimesInt = Integer.parseInt(userTimes);
        float courseTimeViewY=0;
        this.coursesDuration = jsonObject.getInt1("TotalDuration");

        // The hour section appears only when the order has a positive duration and the account
        // holds at least that much. Example: TimeLeft 3600 and TotalDuration 1800 show it, with
        // 1800 left after payment.
        if (coursesDuration > 0 && userTimesInt >= coursesDuration) {

            float courseTimeWidth=DensityUtil.getWidth(UserOrderActivity.this);
            float courseTimeHeight=241 * FZ_Scale;
            // Starts two pixels above the course list's bottom edge, overlapping it slightly.
            MyRelativeLayout courseTimeView = new MyRelativeLayout(UserOrderActivity.this, 0, yy - 2,courseTimeWidth ,courseTimeHeight );

            float lineWidth=DensityUtil.getWidth(UserOrderActivity.this);
            float lineHeight=leftTopSpace;
            MyRelativeLayout _lineView = new MyRelativeLayout(UserOrderActivity.this, 0, 0, lineWidth, lineHeight);
            _lineView.setBackgroundColor(Color.parseColor("#f6f6f6"));
            courseTimeView.addView(_lineView);

            float titleX=leftTopSpace;
            float titleY=_lineView.getY() + _lineView.getLayoutParams().height;

            float titleW=128 * FZ_Scale;
            float titleH=30 * FZ_Scale;
            MyTextView titleLb = new MyTextView(UserOrderActivity.this, titleX, titleY + leftTopSpace, titleW, titleH);
            titleLb.setBoldofSize(14);
            titleLb.setTextColor(Color.parseColor("#333333"));
            titleLb.setText("课时支付");
            courseTimeView.addView(titleLb);

            // The hour switch. Tag 0 tells switchAction to treat it as paying with course hours.
            balanceButton = new Switch(UserOrderActivity.this);
            balanceButton.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            balanceButton.setSwitchMinWidth(55);
            balanceButton.setTextOn("");
            balanceButton.setTextOff("");
            balanceButton.setThumbResource(R.drawable.thumb);
            balanceButton.setTrackResource(R.drawable.track);
            balanceButton.setX(DensityUtil.getWidth(UserOrderActivity.this) - 66 * FZ_Scale);
            balanceButton.setY(titleLb.getY() + 2 * FZ_Scale);
            balanceButton.setSelected(false);
            balanceButton.setTag(0);
            balanceButton.setOnClickListener(new switchAction());
            courseTimeView.addView(balanceButton);
            if (userTimesInt <= 0 || coursesDuration <= 0 || userTimesInt - coursesDuration < 0) {
                balanceButton.setEnabled(false);
            }

            float line1X=leftTopSpace;
            float line1Y=titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace;
            float line1W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float line1H=1 * FZ_Scale;
            MyRelativeLayout _lineView1 = new MyRelativeLayout(UserOrderActivity.this, line1X, line1Y, line1W, line1H);
            _lineView1.setBackgroundColor(Color.parseColor("#eeeeee"));
            courseTimeView.addView(_lineView1);

            float title1X=titleLb.getX();
            float title1Y=_lineView1.getY() + _lineView1.getLayoutParams().height;
            float title1W=128 * FZ_Scale;
            float title1H=30 * FZ_Scale;
            MyTextView titleLb1 = new MyTextView(UserOrderActivity.this, title1X, title1Y + leftTopSpace, title1W, title1H);
            titleLb1.setTextSize(13);
            titleLb1.setTextColor(Color.parseColor("#666666"));
            titleLb1.setText("账户总课时: ");
            courseTimeView.addView(titleLb1);

            float balanceX=leftTopSpace;
            float balanceY=titleLb1.getY();
            float balanceW=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float balanceH=30 * FZ_Scale;
            balanceLabel = new MyTextView(UserOrderActivity.this, balanceX, balanceY, balanceW, balanceH);
            balanceLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            balanceLabel.setBoldofSize(13);
            balanceLabel.setTextColor(Color.parseColor("#ff375b"));
            // Remaining account hours, formatted by Tool.secondToMinute from the raw TimeLeft
            // string.
            balanceLabel.setText(Tool.secondToMinute(userTimes));
            courseTimeView.addView(balanceLabel);

            float line2X=leftTopSpace;
            float line2Y=titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace;
            float line2W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float line2H=1 * FZ_Scale;
            MyRelativeLayout _lineView2 = new MyRelativeLayout(UserOrderActivity.this, line2X, line2Y, line2W, line2H);
            _lineView2.setBackgroundColor(Color.parseColor("#eeeeee"));
            courseTimeView.addView(_lineView2);

            float title2X=titleLb1.getX();
            float title2Y=_lineView2.getY() + _lineView2.getLayoutParams().height;
            float title2W=200 * FZ_Scale;
            float title2H=30 * FZ_Scale;
            MyTextView titleLb2 = new MyTextView(UserOrderActivity.this, title2X, title2Y + leftTopSpace, title2W, title2H);
            titleLb2.setTextSize(13);
            titleLb2.setTextColor(Color.parseColor("#666666"));
            titleLb2.setText("本次需支付课时: ");
            courseTimeView.addView(titleLb2);

            float title3X=leftTopSpace;
            float title3Y=titleLb2.getY();
            float title3W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float title3H=30 * FZ_Scale;
            MyTextView titleLb3 = new MyTextView(UserOrderActivity.this,title3X,title3Y ,title3W,title3H);
            titleLb3.setBoldofSize(13);
            titleLb3.setTextColor(Color.parseColor("#ff375b"));
            titleLb3.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            titleLb3.setText(Tool.secondToMinute(String.valueOf(coursesDuration)));
            courseTimeView.addView(titleLb3);

            float line3X=leftTopSpace;
            float line3Y=titleLb3.getY() + titleLb3.getLayoutParams().height + leftTopSpace;
            float line3W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float line3H=1 * FZ_Scale;
            MyRelativeLayout _lineView3 = new MyRelativeLayout(UserOrderActivity.this,line3X, line3Y, line3W, line3H);
            _lineView3.setBackgroundColor(Color.parseColor("#eeeeee"));
            courseTimeView.addView(_lineView3);

            float title4X=leftTopSpace;
            float title4Y=_lineView3.getY() + _lineView3.getLayoutParams().height;
            float title4W=200 * FZ_Scale;
            float title4H=30 * FZ_Scale;
            MyTextView titleLb4 = new MyTextView(UserOrderActivity.this, title4X , title4Y + leftTopSpace, title4W, title4H);
            titleLb4.setTextSize(13);
            titleLb4.setTextColor(Color.parseColor("#666666"));
            titleLb4.setText("支付后剩余课时: ");
            courseTimeView.addView(titleLb4);

            float title5X=leftTopSpace;
            float title5Y=titleLb4.getY();
            float title5W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float title5H=30 * FZ_Scale;
            MyTextView titleLb5 = new MyTextView(UserOrderActivity.this, title5X , title5Y, title5W, title5H);
            titleLb5.setBoldofSize(13);
            titleLb5.setTextColor(Color.parseColor("#ff375b"));
            titleLb5.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Hours left after payment: TimeLeft minus TotalDuration, never negative here given
            // the section's condition.
            titleLb5.setText(Tool.secondToMinute(String.valueOf(userTimesInt - coursesDuration)));
            courseTimeView.addView(titleLb5);

            courseTimeView.setLayoutParams(courseTimeView.getLayoutParams().width, courseTimeView.getY() + titleLb5.getY() + titleLb5.getLayoutParams().height + leftTopSpace);
            scrollContentView.addView(courseTimeView);

            // courseTimeViewY stays 0 when the section is skipped. It is subtracted from the next
            // section's y below.
            courseTimeViewY=courseTimeView.getY();
        }

        // The payable section is built only if something is already in the content layout. Its top
        // is derived from the last child's bottom.
        if (scrollContentView.getChildCount() != 0) {

            float payableY=scrollContentView.getChildAt(scrollContentView.getChildCount()-1).getY() + scrollContentView.getChildAt(scrollContentView.getChildCount()-1).getLayoutParams().height - courseTimeViewY;
            float payableW=DensityUtil.getWidth(UserOrderActivity.this);
            float payableH=428 * FZ_Scale;
            // The rows below are stacked top to bottom. Several are placed from the bottom of
            // payableView's last child, so any view added must keep that order.
            MyRelativeLayout payableView = new MyRelativeLayout(UserOrderActivity.this,0,payableY, payableW,payableH);

            float topLineW=DensityUtil.getWidth(UserOrderActivity.this);
            float topLineH=leftTopSpace;
            MyRelativeLayout _lineView = new MyRelativeLayout(UserOrderActivity.this, 0, 1, topLineW, topLineH);
            _lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
            payableView.addView(_lineView);

            float titleX=leftTopSpace;
            float titleY=_lineView.getY() + _lineView.getLayoutParams().height;
            float titleW=160 * FZ_Scale;
            float titleH=30 * FZ_Scale;
            MyTextView titleLb = new MyTextView(UserOrderActivity.this, titleX, titleY + leftTopSpace, titleW, titleH);
            titleLb.setBoldofSize(14);
            titleLb.setTextColor(Color.parseColor("#333333"));
            titleLb.setText("课程金额");
            payableView.addView(titleLb);

            float countX=leftTopSpace;
            float countY=titleLb.getY();
            float countW=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float countH=30 * FZ_Scale;
            countLabel1 = new MyTextView(UserOrderActivity.this, countX , countY, countW, countH);
            countLabel1.setBoldofSize(14);
            countLabel1.setTextColor(Color.parseColor("#ff375b"));
            countLabel1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Course total text, "￥" plus TotalMoney. setCount and the pay handler parse it back
            // as an integer after stripping the prefix.
            countLabel1.setText("￥" + jsonObject.getString1("TotalMoney"));
            payableView.addView(countLabel1);

            float line1X=leftTopSpace;
            float line1Y=titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace;
            float line1W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float line1H=1 * FZ_Scale;
            MyRelativeLayout _lineView1 = new MyRelativeLayout(UserOrderActivity.this, line1X, line1Y, line1W, line1H);
            _lineView1.setBackgroundColor(Color.parseColor("#eeeeee"));
            payableView.addView(_lineView1);

            float title1X=leftTopSpace;
            float title1Y=_lineView1.getY() + _lineView1.getLayoutParams().height;
            float title1W=DensityUtil.getWidth(UserOrderActivity.this) / 2;
            float title1H=30 * FZ_Scale;
            MyTextView titleLb1 = new MyTextView(UserOrderActivity.this, title1X , title1Y + leftTopSpace, title1W, title1H);
            titleLb1.setBoldofSize(14);
            titleLb1.setTextColor(Color.parseColor("#333333"));
            titleLb1.setText("优惠券");
            payableView.addView(titleLb1);
            float couponX=leftTopSpace;
            float couponY=titleLb1.getY();
            float couponW=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 5;
            float couponH=30 * FZ_Scale;
            MyTextView titleLb2 = new MyTextView(UserOrderActivity.this, couponX , couponY,couponW,couponH);
            titleLb2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            titleLb2.setBoldofSize(14);
            titleLb2.setTextColor(Color.parseColor("#999999"));
            // Default text when CouponNum is missing or "0".
            titleLb2.setText("无可用");
            payableView.addView(titleLb2);
            // Kept so a confirmed coupon can replace this text with its amount.
            CouponLb = titleLb2;

            float myImgX=titleLb2.getX()+titleLb2.getLayoutParams().width+3 * FZ_Scale;
            float myImgY=titleLb2.getY()+4 * FZ_Scale;
            float myImgW=18  * FZ_Scale;
            float myImgH=22  * FZ_Scale;
            MyImageView myImg = new MyImageView(UserOrderActivity.this,myImgX ,myImgY ,myImgW,myImgH);
            myImg.setBackgroundResource(R.drawable.youjiantou);
            payableView.addView(myImg);


            float img1Y=titleLb2.getY() + titleLb2.getLayoutParams().height;
            float img1W=1 * FZ_Scale;
            float img1H=1 * FZ_Scale;
            // A 1×1 image at the bottom of the coupon row. As payableView's last child, it marks
            // where the balance row starts, and it also gets the click listener that opens the
            // coupon list.
            MyImageView myImg1 = new MyImageView(UserOrderActivity.this, 0, img1Y, img1W, img1H);
            payableView.addView(myImg1);

            // Coupons are offered only when the count is present and not "0", and only when
            // useCoupon is not positive. Otherwise the label reads "不可用" and no overlay is built.
            String CouponCount = jsonObject.getString1("CouponNum");
            if (CouponCount != null && !CouponCount.equals("0")) {
                if (jsonObject.getInt1("useCoupon") > 0) {
                    titleLb2.setText("不可用");
                } else {
                    titleLb2.setText("可使用优惠券" + jsonObject.getString1("CouponNum") + "张");
                    // Both the coupon label and the marker image open the overlay through
                    // selectTouchUpInside.
                    titleLb2.setOnClickListener(new selectTouchUpInside());
                    myImg1.setOnClickListener(new selectTouchUpInside());

                    float couponBgW=DensityUtil.getWidth(UserOrderActivity.this);
                    float couponBgH=DensityUtil.getHeight(UserOrderActivity.this);
                    // Full-screen overlay, hidden until opened. It holds a half-transparent black
                    // backdrop and a white sheet covering the lower two thirds.
                    MyRelativeLayout couponBg = new MyRelativeLayout(UserOrderActivity.this, 0, 0, couponBgW, couponBgH);
                    couponBg.setVisibility(View.GONE);

                    float bgW=DensityUtil.getWidth(UserOrderActivity.this);
                    float bgH=DensityUtil.getHeight(UserOrderActivity.this);
                    MyRelativeLayout bg = new MyRelativeLayout(UserOrderActivity.this, 0, 0, bgW, bgH);
                    bg.setBackgroundColor(Color.parseColor("#000000"));
                    bg.setAlpha(0.5F);
                    couponBg.addView(bg);

                    // The sheet starts a third of the way down. Its height is the remaining two
                    // thirds minus the status bar.
                    float bg1Y=DensityUtil.getHeight(UserOrderActivity.this) / 3;
                    float bg1W=DensityUtil.getWidth(UserOrderActivity.this);
                    float bg1H=DensityUtil.getHeight(UserOrderActivity.this) - DensityUtil.getHeight(UserOrderActivity.this) / 3 - DensityUtil.getStatusBarHeight(UserOrderActivity.this);
                    MyRelativeLayout bg1 = new MyRelativeLayout(UserOrderActivity.this, 0, bg1Y, bg1W, bg1H);
                    bg1.setBackgroundColor(Color.parseColor("#ffffff"));
                    couponBg.addView(bg1);

                    float closeX=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace - 40 * FZ_Scale;
                    float closeY=leftTopSpace/2;
                    float closeW=40 * FZ_Scale;
                    float closeH=40 * FZ_Scale;
                    // Close icon at the sheet's top right. Tag 0 makes hideCouponList hide the
                    // overlay, which is the icon's grandparent.
                    MyImageView img = new MyImageView(UserOrderActivity.this, closeX , closeY, closeW, closeH);
                    img.setBackgroundResource(R.drawable.shaunchu2);
                    bg1.addView(img);
                    img.setTag(0);
                    img.setOnClickListener(new hideCouponList( ) {
                    });

                    float scrollY=img.getY() + img.getLayoutParams().height;
                    float scrollW=DensityUtil.getWidth(UserOrderActivity.this);
                    float scrollH=bg1.getLayoutParams().height - img.getY() - img.getLayoutParams().height - 50 * FZ_Scale;
                    // The list area fills the sheet between the close icon and the 50-unit confirm
                    // bar at the bottom.
                    final MyScrollView couponScrollView = new MyScrollView(UserOrderActivity.this, 0, scrollY, scrollW, scrollH);
                    bg1.addView(couponScrollView);

                    float innerW=DensityUtil.getWidth(UserOrderActivity.this);
                    // Inner layout of the scroll view. Its height starts at -2 and is set to the
                    // last row's bottom after each row is added.
                    MyRelativeLayout couponScrollViewMyRelativeLayout = new MyRelativeLayout(UserOrderActivity.this, 0, 0,innerW ,-2);
                    couponScrollView.addView(couponScrollViewMyRelativeLayout);


                    JSONArray CouponList = null;
                    try {
                        CouponList = jsonObject.getJSONArray("CouponList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CouponList != null && CouponList.length() > 0) {
                        for (int i = 0; i < CouponList.length(); i++) {

                            JSONObject couponJson = null;
                            try {
                                couponJson = CouponList.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Each coupon row is 100 units tall. Example: with FZ_Scale 2 and
                            // three coupons, rows sit at 0, 200 and 400, and the inner layout ends
                            // at 600.
                            float itemY=i * 100 * FZ_Scale;
                            float itemW=DensityUtil.getWidth(UserOrderActivity.this);
                            float itemH=100 * FZ_Scale;
                            MyRelativeLayout couponList = new MyRelativeLayout(UserOrderActivity.this, 0, itemY,itemW , itemH);

                            float coupX=leftTopSpace;
                            float coupW=DensityUtil.getWidth(UserOrderActivity.this) - 60 * FZ_Scale - leftTopSpace * 3;
                            float coupH=85 * FZ_Scale;
                            MyRelativeLayout coupon = new MyRelativeLayout(UserOrderActivity.this, coupX , 0,coupW, coupH);
                            // Draws the card in software, so the MyBackground drawable set next
                            // renders without hardware acceleration.
                            coupon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                            coupon.setBackground(new MyBackground(new int[]{1, 2, 4, 6, 2, 7, 5, 5, 8}, Color.parseColor("#80000000"), leftTopSpace / 2, 0, 0));

                            float bg11W=coupon.getLayoutParams().width-leftTopSpace;
                            float bg11H=coupon.getLayoutParams().height-leftTopSpace;
                            MyRelativeLayout bg11 = new MyRelativeLayout(UserOrderActivity.this, 0, 0, bg11W, bg11H, leftTopSpace/2, 1, "#ffffff", "#ffffff");
                            bg11.masksColor = "#ffffff";
                            coupon.addView(bg11);

                            float bg2W=coupon.getLayoutParams().width;
                            float bg2H=14 * FZ_Scale;
                            MyRelativeLayout bg2 = new MyRelativeLayout(UserOrderActivity.this, 0, 0, bg2W, bg2H);
                            bg2.setBackgroundColor(Color.parseColor("#ff4c4d"));
                            bg11.addView(bg2);

                            float lbX=leftTopSpace;
                            float lbY=leftTopSpace*3;
                            // The amount row: a small "￥", the large amount, then "满 … 使用" with
                            // the requirement. Each piece is placed from the measured width of the
                            // one before.
                            MyTextView lb = new MyTextView(UserOrderActivity.this, lbX , lbY, -2, -2);
                            lb.setTextSize(8);
                            lb.setTextColor(Color.parseColor("#fe4c4c"));
                            lb.setText("￥");
                            bg11.addView(lb);
                            // getWidth1 is the label's measured width, so the amount starts right
                            // after the currency sign.
                            float lb1X=lb.getX() + lb.getWidth1();
                            float lb1Y=lb.getY() - leftTopSpace;
                            MyTextView lb1 = new MyTextView(UserOrderActivity.this, lb1X , lb1Y, -2, -2);
                            lb1.setBoldofSize(40);
                            lb1.setTextColor(Color.parseColor("#fe4c4c"));
                            try {
                                lb1.setText(couponJson.getString("amount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bg11.addView(lb1);
                            float lb2X=lb1.getX() + lb1.getWidth1()+leftTopSpace/2;
                            float lb2Y=lb1.getY()+ leftTopSpace;
                            MyTextView lb2 = new MyTextView(UserOrderActivity.this, lb2X, lb2Y, -2, -2);
                            lb2.setTextSize(14);
                            lb2.setTextColor(Color.parseColor("#666666"));
                            try {
                                lb2.setText("满 " + couponJson.getString("requirement") + " 使用");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bg11.addView(lb2);

                            float lb3X=lb2.getX();
                            float lb3Y=lb2.getY() + lb2.getHeight1()+leftTopSpace/3;
                            MyTextView lb3 = new MyTextView(UserOrderActivity.this, lb3X, lb3Y, -2, -2);
                            lb3.setTextSize(14);
                            lb3.setTextColor(Color.parseColor("#666666"));
                            try {
                                // Validity line: Adddate and ExpDate are parsed and reformatted
                                // through Tool before being joined with "-".
                                lb3.setText("有效期" + Tool.dateToStr(Tool.strToDate(couponJson.getString("Adddate"))) + "-" + Tool.dateToStr(Tool.strToDate(couponJson.getString("ExpDate"))));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bg11.addView(lb3);

                            couponList.addView(coupon);

                            float btnX=coupon.getX() + coupon.getLayoutParams().width + leftTopSpace;
                            float btnY=coupon.getY() + (coupon.getLayoutParams().height - 40 * FZ_Scale) / 2;
                            float btnW=40 * FZ_Scale;
                            float btnH=40 * FZ_Scale;
                            // The per-coupon pick button carries the coupon's data on itself: tag
                            // 1 routes the click in hideCouponList, the content description holds
                            // the coupon id, and accessibilityValue holds the amount.
                            MyTextView btn = new MyTextView(UserOrderActivity.this, btnX , btnY, btnW, btnH);
                            btn.setBackgroundResource(R.drawable.moren2);
                            btn.setTag(1);
                            try {
                                btn.setContentDescription(couponJson.getString("id"));
                                btn.accessibilityValue = couponJson.getString("amount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            btn.setId(0);
                            btn.setOnClickListener(new hideCouponList( ));
                            couponList.addView(btn);

                            // Rows go into the inner layout, whose direct children hideCouponList
                            // walks to reset every pick button.
                            couponScrollViewMyRelativeLayout.addView(couponList);

                            int innerWidth=couponScrollViewMyRelativeLayout.getLayoutParams().width;
                            int listHeight=(int) (couponList.getY() + couponList.getLayoutParams().height);

                            couponScrollViewMyRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(innerWidth,
                                    listHeight));

                        }
                    }

                    // Confirm bar at the bottom of the sheet. Its children are, in order, "共抵扣",
                    // the amount, "元" and the confirm button, and hideCouponList reaches them by
                    // these indices.
                    float menuY=bg1.getLayoutParams().height - 50 * FZ_Scale;
                    float menuW=DensityUtil.getWidth(UserOrderActivity.this);
                    float menuH=50 * FZ_Scale;
                    MyRelativeLayout menuView = new MyRelativeLayout(UserOrderActivity.this, 0, menuY, menuW, menuH);
                    menuView.setBackgroundColor(Color.parseColor("#eeeeee"));

                    float sumX=leftTopSpace;
                    float sumY=(float) (leftTopSpace*1.7);
                    MyTextView titleLb3 = new MyTextView(UserOrderActivity.this, sumX , sumY, -2, -2);
                    titleLb3.setBoldofSize(14);
                    titleLb3.setTextColor(Color.parseColor("#333333"));
                    titleLb3.setText("共抵扣");
                    menuView.addView(titleLb3);

                    float titleLb4X=titleLb3.getX() + titleLb3.getWidth1()+leftTopSpace/2;
                    float titleLb4Y=titleLb3.getY();
                    MyTextView titleLb4 = new MyTextView(UserOrderActivity.this, titleLb4X , titleLb4Y, -2, -2);
                    titleLb4.setBoldofSize(14);
                    titleLb4.setTextColor(Color.parseColor("#ff4c4f"));
                    // Shows 0 until a coupon is picked. hideCouponList then writes the amount here
                    // and moves the "元" label after it.
                    titleLb4.setText("0");
                    menuView.addView(titleLb4);

                    float titleLb5X=titleLb4.getX() + titleLb4.getWidth1()+leftTopSpace/2;
                    float titleLb5Y=titleLb4.getY();
                    MyTextView titleLb5 = new MyTextView(UserOrderActivity.this, titleLb5X , titleLb5Y, -2, -2);
                    titleLb5.setBoldofSize(14);
                    titleLb5.setTextColor(Color.parseColor("#333333"));
                    titleLb5.setText("元");
                    menuView.addView(titleLb5);

                    float titleLb6X=DensityUtil.getWidth(UserOrderActivity.this) * 5 / 9;
                    float titleLb6W=DensityUtil.getWidth(UserOrderActivity.this) * 4 / 9;
                    float titleLb6H=menuView.getLayoutParams().height;
                    MyTextView titleLb6 = new MyTextView(UserOrderActivity.this, titleLb6X , 0, titleLb6W, titleLb6H);
                    titleLb6.setBackgroundColor(Color.parseColor("#ff4c4f"));
                    titleLb6.setGravity(Gravity.CENTER);
                    titleLb6.setBoldofSize(14);
                    titleLb6.setTextColor(Color.parseColor("#ffffff"));
                    titleLb6.setText("确定");
                    menuView.addView(titleLb6);
                    // Tag 2 confirms the choice. The button starts without an accessibilityValue,
                    // so confirming before picking only closes the overlay.
                    titleLb6.setTag(2);
                    titleLb6.setOnClickListener(new hideCouponList( ));
                    bg1.addView(menuView);
                    // Added after the bottom bar, making it parentLayout's child 3, which
                    // selectTouchUpInside shows.
                    parentLayout.addView(couponBg);

                }
            }

            // TotalBalance defaults to "0" when missing and must be an integer string for
            // parseInt.
            String Money = jsonObject.getString1("TotalBalance");
            if (Money == null) {
                Money = "0";
            }
            int MoneyINT = Integer.parseInt(Money);
            int usebalance = jsonObject.getInt1("usebalance");
            // The balance row and the balance-deduction row appear only when the balance may be
            // used (usebalance 0) and is positive. Otherwise countLabel3 stays null and counts as
            // 0 everywhere.
            if (usebalance == 0 && MoneyINT > 0) {
                /*************************我的余额*************************/
                float lineX=leftTopSpace;
                // Placed one margin below payableView's last child, which at this point is the 1×1
                // marker under the coupon row.
                float lineY=payableView.getChildAt(payableView.getChildCount()-1).getY() + payableView.getChildAt(payableView.getChildCount()-1).getLayoutParams().height+leftTopSpace;
                float lineW=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
                float lineH=1 * FZ_Scale;
                MyRelativeLayout _lineView2 = new MyRelativeLayout(UserOrderActivity.this, lineX , lineY, lineW, lineH);
                _lineView2.setBackgroundColor(Color.parseColor("#eeeeee"));
                payableView.addView(_lineView2);

                float balTitleX=leftTopSpace;
                float balTitleY=_lineView2.getY() + _lineView2.getLayoutParams().height+leftTopSpace;
                float balTitleW=FZ_Scale * 60;
                float balTitleH=FZ_Scale * 30;
                MyTextView titleLb3 = new MyTextView(UserOrderActivity.this, balTitleX , balTitleY , balTitleW,balTitleH);
                titleLb3.setBoldofSize(14);
                titleLb3.setTextColor(Color.parseColor("#333333"));
                titleLb3.setText("我的余额");
                payableView.addView(titleLb3);

                float curX=titleLb3.getX() + titleLb3.getLayoutParams().width;
                float curLabelX=curX+ FZ_Scale * 10;
                float curLabelY=titleLb3.getY();
                float curLabelH=FZ_Scale * 30;
                MyTextView titleLb4 = new MyTextView(UserOrderActivity.this,curLabelX ,curLabelY,-2,curLabelH);
                titleLb4.setBoldofSize(14);
                titleLb4.setTextColor(Color.parseColor("#666666"));
                titleLb4.setText("当前余额: ￥");
                payableView.addView(titleLb4);

                float balX=titleLb4.getX();
                float balValX=titleLb4.getWidth1() + balX;
                float balValY=titleLb4.getY();
                float balValH=FZ_Scale * 30;
                // Holds the raw balance number, which switchAction parses as an integer and caps
                // the deduction with.
                balanceLabel = new MyTextView(UserOrderActivity.this, balValX ,balValY,-2,balValH);
                balanceLabel.setBoldofSize(14);
                balanceLabel.setTextColor(Color.parseColor("#666666"));
                balanceLabel.setText(usebalance > 0 ? "不可用" : Money);
                payableView.addView(balanceLabel);

                balanceButton = new Switch(UserOrderActivity.this);
                balanceButton.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                balanceButton.setSwitchMinWidth(55);
                balanceButton.setTextOn("");
                balanceButton.setTextOff("");
                balanceButton.setThumbResource(R.drawable.thumb);
                balanceButton.setTrackResource(R.drawable.track);
                balanceButton.setX(DensityUtil.getWidth(UserOrderActivity.this) - 66 * FZ_Scale);
                balanceButton.setY(titleLb4.getY() + 2 * FZ_Scale);
                balanceButton.setSelected(false);
                // Tag 1 makes switchAction deduct the balance instead of switching to hours.
                balanceButton.setTag(1);
                balanceButton.setOnClickListener(new switchAction());
                payableView.addView(balanceButton);
                if (usebalance > 0) {
                    balanceButton.setVisibility(View.GONE);
                }
                if (MoneyINT <= 0) {
                    balanceButton.setEnabled(false);
                }

                float lineY2=titleLb4.getY();
                float lineTopY=titleLb4.getLayoutParams().height + lineY2;
                float line2W=FZ_Scale * 1;
                float line2H=FZ_Scale * 1;
                // Another 1×1 bottom marker under the balance row, so the next separator's y can
                // be read from the last child.
                MyTextView titleLb5 = new MyTextView( UserOrderActivity.this, 0, lineTopY , line2W, line2H);
                payableView.addView(titleLb5);
            }
            // endY is the bottom of whichever marker was added last, under the balance row or
            // under the coupon row. The separator starts one margin below it, held in line2X but
            // passed as the y.
            float endY=payableView.getChildAt(payableView.getChildCount()-1).getY() + payableView.getChildAt(payableView.getChildCount()-1).getLayoutParams().height;
            float line2X=endY+leftTopSpace;
            float line2W=DensityUtil.getWidth(UserOrderActivity.this);
            float line2H=leftTopSpace;
            MyRelativeLayout _lineView2 = new MyRelativeLayout(UserOrderActivity.this, 0,line2X,line2W , line2H);
            _lineView2.setBackgroundColor(Color.parseColor("#eeeeee"));
            payableView.addView(_lineView2);


            /*************************优惠券抵用*************************/

            float couponTitleX=leftTopSpace;
            float couponTitleY=_lineView2.getY() + _lineView2.getLayoutParams().height+leftTopSpace;
            float couponTitleW=FZ_Scale * 160;
            float couponTitleH=FZ_Scale * 30;
            MyTextView titleLb3 = new MyTextView(UserOrderActivity.this, couponTitleX , couponTitleY ,couponTitleW,couponTitleH);
            titleLb3.setBoldofSize(14);
            titleLb3.setTextColor(Color.parseColor("#333333"));
            titleLb3.setText("优惠券抵用");
            payableView.addView(titleLb3);

            float countLb2X=leftTopSpace;
            float countLb2Y=titleLb3.getY();
            float countLb2W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float countLb2H=FZ_Scale * 30;
            // Coupon deduction starts at "-￥0". hideCouponList replaces it on confirm, and
            // setCount parses it.
            countLabel2 = new MyTextView(UserOrderActivity.this,  countLb2X , countLb2Y,countLb2W,countLb2H);
            countLabel2.setBoldofSize(14);
            countLabel2.setTextColor(Color.parseColor("#ff375b"));
            countLabel2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            countLabel2.setText("-￥0");
            payableView.addView(countLabel2);

            // Same condition as the balance row above, so countLabel3 exists only together with
            // the balance switch.
            if (usebalance == 0 && MoneyINT > 0) {

                float balRowX=leftTopSpace;
                float balRowY=titleLb3.getY() + titleLb3.getLayoutParams().height + leftTopSpace;
                float balRowW=FZ_Scale * 160;
                float balRowH=FZ_Scale * 30;
                 // titleLb3 is reused, so the separator after this block is placed below the
                 // balance-deduction row when it exists, or below the coupon-deduction row
                 // otherwise.
                 titleLb3 = new MyTextView(UserOrderActivity.this, balRowX, balRowY, balRowW, balRowH);
                titleLb3.setBoldofSize(14);
                titleLb3.setTextColor(Color.parseColor("#333333"));
                titleLb3.setText("余额抵用");
                payableView.addView(titleLb3);

                float countLb3X=leftTopSpace;
                float countLb3Y=titleLb3.getY();
                float countLb3W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
                float countLb3H=FZ_Scale * 30;
                // Balance deduction, set by switchAction to the smaller of total and balance, then
                // possibly lowered by setCount.
                countLabel3 = new MyTextView(UserOrderActivity.this, countLb3X , countLb3Y,countLb3W , countLb3H);
                countLabel3.setBoldofSize(14);
                countLabel3.setTextColor(Color.parseColor("#ff375b"));
                countLabel3.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                countLabel3.setText("-￥0");
                payableView.addView(countLabel3);
            }
            float line3Bottom=titleLb3.getY() + titleLb3.getLayoutParams().height;
            float line3Y=line3Bottom+leftTopSpace;
            float line3W=DensityUtil.getWidth(UserOrderActivity.this);
            float line3H=leftTopSpace;
            MyRelativeLayout _lineView3 = new MyRelativeLayout(UserOrderActivity.this, 0,line3Y , line3W,line3H);
            _lineView3.setBackgroundColor(Color.parseColor("#f6f6f6"));
            payableView.addView(_lineView3);

            /*************************应支付*************************/
            float payTitleX=leftTopSpace;
            float payLineBottom=_lineView3.getY() + _lineView3.getLayoutParams().height+leftTopSpace;
            float payTitleY=payLineBottom;
            float payTitleW=FZ_Scale * 160;
            float payTitleH=FZ_Scale * 30;
            MyTextView titleLb4 = new MyTextView(UserOrderActivity.this, payTitleX, payTitleY , payTitleW, payTitleH);
            titleLb4.setBoldofSize(14);
            titleLb4.setTextColor(Color.parseColor("#333333"));
            titleLb4.setText("应支付");
            payableView.addView(titleLb4);

            float countX2=leftTopSpace;
            float countY2=titleLb4.getY();
            float countW2=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float countH2=FZ_Scale * 30;
            // The amount payable. The server's PayMoney is shown first, and setCount overwrites it
            // after any coupon or balance change.
            countLabel = new MyTextView(UserOrderActivity.this,countX2 ,countY2 ,countW2 ,countH2 );
            countLabel.setBoldofSize(14);
            countLabel.setTextColor(Color.parseColor("#ff375b"));
            countLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            countLabel.setText("￥" + jsonObject.getString1("PayMoney"));
            payableView.addView(countLabel);

            float line4Bottom=titleLb4.getY() + titleLb4.getLayoutParams().height;
            float line4Y=line4Bottom+leftTopSpace;
            float line4W=DensityUtil.getWidth(UserOrderActivity.this);
            float line4H=leftTopSpace;
            MyRelativeLayout _lineView4 = new MyRelativeLayout(UserOrderActivity.this, 0,line4Y , line4W,line4H);
            _lineView4.setBackgroundColor(Color.parseColor("#f6f6f6"));
            payableView.addView(_lineView4);

            /*************************支付方式*************************/
            float pay12Bottom=_lineView4.getY() + _lineView4.getLayoutParams().height;
            // The pay-method block starts 15 units below the thick separator.
            float pay12Y=pay12Bottom+ FZ_Scale * 15;
            float pay12W=DensityUtil.getWidth(UserOrderActivity.this);
            float pay12H=DensityUtil.getHeight(UserOrderActivity.this);
            // Created with the screen height, then shrunk by setFrame once its rows are placed.
            pay12View =  new MyRelativeLayout(UserOrderActivity.this , 0, pay12Y ,pay12W ,pay12H);
            /*************************微信*************************/
            float wxIconX=leftTopSpace;
            float wxIconH=FZ_Scale * 30;
            float wxIconW=FZ_Scale * 30;
            MyImageView myImg2 = new MyImageView(UserOrderActivity.this, wxIconX , 0,wxIconH,wxIconW);
            myImg2.setBackgroundResource(R.drawable.weixin2);
            pay12View.addView(myImg2);

            float wxTextBase=myImg2.getX() + myImg2.getLayoutParams().width;
            float wxTextX=wxTextBase  + FZ_Scale * 20;
            float wxTextYBase=myImg2.getY();
            float wxTextY=wxTextYBase+ FZ_Scale * 0;
            float wxTextW=FZ_Scale * 160;
            float wxTextH=FZ_Scale * 30;
            MyTextView titleLb5 = new MyTextView(UserOrderActivity.this, wxTextX , wxTextY ,wxTextW ,wxTextH);
            titleLb5.setBoldofSize(14);
            titleLb5.setTextColor(Color.parseColor("#666666"));
            titleLb5.setText("微信支付");
            pay12View.addView(titleLb5);

            float wxBtnX=DensityUtil.getWidth(UserOrderActivity.this) - 42 * FZ_Scale;
            float wxBtnYBase=myImg2.getY();
            float wxBtnY=wxBtnYBase+ FZ_Scale * 4;
            float wxBtnW=FZ_Scale * 22;
            float wxBtnH=FZ_Scale * 22;
            // The radio-style mark for WeChat. Tag 1 and the cz22x background both mean selected,
            // tag 0 and wxz mean unselected.
            weixinButton = new MyTextView(UserOrderActivity.this,wxBtnX ,wxBtnY ,wxBtnW ,wxBtnH );
            weixinButton.setBackgroundResource(R.drawable.cz22x);
            weixinButton.setTag(1);
            weixinButton.setOnClickListener(new payTypeBtnTouchUpInside());
            pay12View.addView(weixinButton);

            float line5X=leftTopSpace;
            float line5Bottom=myImg2.getY() + myImg2.getLayoutParams().height  ;
            float line5Y=line5Bottom+ FZ_Scale * 15;
            float line5W=DensityUtil.getWidth(UserOrderActivity.this) - leftTopSpace * 3;
            float line5H=FZ_Scale * 1;
            MyRelativeLayout _lineView5 = new MyRelativeLayout(UserOrderActivity.this, line5X, line5Y, line5W, line5H );
            _lineView5.setBackgroundColor(Color.parseColor("#eeeeee"));
            pay12View.addView(_lineView5);

            /*************************支付宝*************************/
            float zfbIconX=leftTopSpace;
            float zfbLineBottom=_lineView5.getY() + _lineView5.getLayoutParams().height;
            float zfbIconY=zfbLineBottom+ FZ_Scale * 15;
            float zfbIconH=FZ_Scale * 30;
            float zfbIconW=FZ_Scale * 30;
            MyImageView myImg3 = new MyImageView(UserOrderActivity.this, zfbIconX,zfbIconY,zfbIconH,zfbIconW);
            myImg3.setBackgroundResource(R.drawable.zhifubao);
            pay12View.addView(myImg3);
            float zfbTextBase=myImg3.getX() + myImg3.getLayoutParams().width;
            float zfbTextX=zfbTextBase  + FZ_Scale * 20;
            float zfbTextYBase=myImg3.getY();
            float zfbTextY=zfbTextYBase + FZ_Scale * 0;
            float zfbTextW=FZ_Scale * 160;
            float zfbTextH=FZ_Scale * 30;
            MyTextView titleLb6 = new MyTextView(UserOrderActivity.this, zfbTextX, zfbTextY, zfbTextW, zfbTextH );
            titleLb6.setBoldofSize(14);
            titleLb6.setTextColor(Color.parseColor("#666666"));
            titleLb6.setText("支付宝支付");
            pay12View.addView(titleLb6);

            float zfbBtnX=DensityUtil.getWidth(UserOrderActivity.this) - 42 * FZ_Scale;
            float zfbBtnYBase=myImg3.getY();
            float zfbBtnY=zfbBtnYBase+ FZ_Scale * 4;
            float zfbBtnW=FZ_Scale * 22;
            float zfbBtnH=FZ_Scale * 22;
            zhifubaoButton = new MyTextView(UserOrderActivity.this, zfbBtnX,zfbBtnY, zfbBtnW,zfbBtnH);
            // Alipay starts unselected, matching the default paytype "2".
            zhifubaoButton.setBackgroundResource(R.drawable.wxz);
            zhifubaoButton.setTag(0);
            zhifubaoButton.setOnClickListener(new payTypeBtnTouchUpInside());
            pay12View.addView(zhifubaoButton);

            float line6Base=titleLb6.getY()+ titleLb6.getLayoutParams().height;
            float line6Y=line6Base+leftTopSpace;
            float line6W=DensityUtil.getWidth(UserOrderActivity.this);
            float line6H=leftTopSpace;
            MyRelativeLayout _lineView6 = new MyRelativeLayout(UserOrderActivity.this, 0, line6Y,line6W ,line6H);
            _lineView6.setBackgroundColor(Color.parseColor("#f6f6f6"));
            pay12View.addView(_lineView6);
            // The block's height becomes the bottom of its last separator.
            pay12View.setFrame(pay12View.getX(),pay12View.getY(),pay12View.getLayoutParams().width,_lineView6.getY() + _lineView6.getLayoutParams().height);
            payableView.addView(pay12View);

            float pay3X=pay12View.getX();
            float pay3Y=pay12View.getY();
            float pay3W=pay12View.getLayoutParams().width;
            float pay3H=pay12View.getLayoutParams().height;
            // The balance block copies pay12View's frame, so swapping their visibility keeps the
            // rows below in place.
            pay3View =   new MyRelativeLayout(UserOrderActivity.this, pay3X ,pay3Y ,pay3W ,pay3H);
            // Hidden until setCount finds nothing left to pay.
            pay3View.setVisibility(View.GONE);
            /*************************余额*************************/
            float yueIconX=leftTopSpace;
            float yueIconH=FZ_Scale * 30;
            float yueIconW=FZ_Scale * 30;
            myImg1 = new MyImageView(UserOrderActivity.this,yueIconX ,0 , yueIconH,yueIconW );
            myImg1.setBackgroundResource(R.drawable.yue1);
            pay3View.addView(myImg1);
            float yueTextBase=myImg1.getX() + myImg1.getLayoutParams().width;
            float yueTextX=yueTextBase + leftTopSpace;
            float yueTextYBase=myImg1.getY();
            float yueTextY=yueTextYBase+ FZ_Scale * 1;
            float yueTextW=FZ_Scale * 160;
            float yueTextH=FZ_Scale * 30;
            MyTextView titleLb7 = new MyTextView(UserOrderActivity.this,yueTextX , yueTextY, yueTextW,yueTextH);
            titleLb7.setBoldofSize(14);
            titleLb7.setTextColor(Color.parseColor("#666666"));
            titleLb7.setText("余额支付");
            pay3View.addView(titleLb7);

            float yueBtnX=(float) (DensityUtil.getWidth(UserOrderActivity.this) - 42 * FZ_Scale);
            float yueBtnYBase=myImg1.getY();
            float yueBtnY=yueBtnYBase+ FZ_Scale * 4;
            float yueBtnW=FZ_Scale * 22;
            float yueBtnH=FZ_Scale * 22;
            yueButton = new MyTextView(UserOrderActivity.this, yueBtnX, yueBtnY, yueBtnW, yueBtnH);
            yueButton.setBackgroundResource(R.drawable.cz22x);
            // Starts selected, so when setCount reveals this block its mark already matches
            // paytype "3".
            yueButton.setTag(1);
            yueButton.setOnClickListener(new payTypeBtnTouchUpInside());
            pay3View.addView(yueButton);

            float line7Base=titleLb7.getY() + titleLb7.getLayoutParams().height;
            float line7Y=line7Base+leftTopSpace;
            float line7W=DensityUtil.getWidth(UserOrderActivity.this);
            float line7H=FZ_Scale * 1;
            MyRelativeLayout _lineView7 = new MyRelativeLayout(UserOrderActivity.this, 0,line7Y, line7W, line7H );
            _lineView7.setBackgroundColor(Color.parseColor("#dfdfdf"));
            pay3View.addView(_lineView7);
            float line8Base=_lineView7.getY();
            float line8Y=line8Base+ _lineView7.getLayoutParams().height;
            float line8W=DensityUtil.getWidth(UserOrderActivity.this);
            float line8H=leftTopSpace;
            MyRelativeLayout _lineView8 = new MyRelativeLayout(UserOrderActivity.this, 0,line8Y ,line8W ,line8H);
            _lineView8.setBackgroundColor(Color.parseColor("#f6f6f6"));
            payableView.addView(pay3View);

            // The payable section's height is taken from the pay-method block's bottom plus 50
            // units, the same height as the fixed bottom bar from createMenuUI.
            payableView.setFrame(payableView.getX(),payableView.getY(),payableView.getLayoutParams().width,payableView.getY()+pay12View.getY()+pay12View.getLayoutParams().height + 50 * FZ_Scale);
            scrollContentView.addView(payableView);
        }
    }

    /**
     * The fixed pay bar. It sits in parentLayout rather than in the scroll view, pinned above the
     * screen bottom minus the status bar.
     */
    void createMenuUI() {
        int _h=(int) (50 * FZ_Scale);
        MyRelativeLayout menuView = new MyRelativeLayout(this, 0, DensityUtil.getHeight(this) - DensityUtil.getStatusBarHeight(this) - _h, DensityUtil.getWidth(this), _h);
        menuView.setBackgroundColor(Color.parseColor("#ffffff"));
        MyRelativeLayout line1 = new MyRelativeLayout(this, 0, 0, DensityUtil.getWidth(this), 1 * FZ_Scale);
        line1.setBackgroundColor(Color.parseColor("#eeeeee"));
        menuView.addView(line1);
        MyTextView paylabel = new MyTextView(this, 0, 0, DensityUtil.getWidth(this), _h);
        paylabel.setBackgroundColor(Color.parseColor("#ff3859"));
        paylabel.setTextColor(Color.parseColor("#ffffff"));
        paylabel.setBoldofSize(15);
        paylabel.setGravity(Gravity.CENTER);
        paylabel.setText("支付订单");
        // Tapping it builds and posts the pay request from the current labels and selections.
        paylabel.setOnClickListener(new paylabelTouchUpInside());
        menuView.addView(paylabel);

        // Called before the page sections are built, so it lands as parentLayout's child 2.
        parentLayout.addView(menuView);
    }

    /**
     * Sends action 6 to Order.ashx with amounts read back from the labels. Labels that were never
     * built count as "0". The reply goes to complete, which sees action 6 in pars and follows the
     * payment branch.
     */
    class paylabelTouchUpInside implements View.OnClickListener {
        @SuppressLint("NewApi")
        public void onClick(View v) {

            String TotalMoney = "0";
            String BalanceMoney = "0";
            String PayMoney = "0";
            // The "-" and "￥" prefixes are stripped, so "-￥30" is sent as 30.
            if (countLabel1 != null) {
                TotalMoney = countLabel1.getText().toString().replace("-", "").replace("￥", "");
            }
            if (countLabel3 != null) {
                BalanceMoney = countLabel3.getText().toString().replace("-", "").replace("￥", "");
            }
            if (countLabel != null) {
                PayMoney = countLabel.getText().toString().replace("-", "").replace("￥", "");
            }
            // Recomputed at tap time, so it again prefers the Intent's single course over the
            // saved cart.
            String courseIdTypes = getShopCartList();
            try {
                // IsBalance is 1 only when the Switch last stored in balanceButton is checked.
                // UserOrderid and the group-buy ids are sent as empty quoted strings when null.
                pars = new MyJSONObject("{sessionId:" + sessionId + ",action:6,TypeId:2,CouponId:" + (myCouponID != null ? myCouponID : 0) + ",PayType:" + paytype + ",IsBalance:" + (balanceButton != null && balanceButton.isChecked() ? 1 : 0) + ",TotalMoney:" + TotalMoney + ",BalanceMoney:" + BalanceMoney + ",PayMoney:" + PayMoney + ",platform:3,UserOrderid:" + (userOrderid != null ? userOrderid : "\"\"") + ",CourseIDAndType:\"" + courseIdTypes + "\",GroupBuyID:" + (GroupBuyID != null ? GroupBuyID : "\"\"") + ",GroupBuyProID:" + (GroupBuyProID != null ? GroupBuyProID : "\"\"") + "}");
                HttpUtil.post(UserOrderActivity.this, "Order.ashx", pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the two switches by tag: 0 is the hour switch, 1 the balance switch.
     */
    class  switchAction implements View.OnClickListener{
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            Switch switchButton = (Switch) v;
            // Hour switch: paytype "4" while on. When off, it returns to Alipay if that mark is
            // selected, otherwise to WeChat.
            if (switchButton.getTag().equals(0)) {
                if (switchButton.isChecked()) {
                    paytype = "4";
                } else {
                    if (zhifubaoButton.getTag().equals(1)) {
                        paytype = "1";
                    } else {
                        paytype = "2";
                    }
                }
                // The Switch's parent is the hour section and its grandparent the content layout.
                // Index 2 there is the third section added, which is payableView when the content
                // layout held nothing before the course list. Hiding it while hours are used keeps
                // the money rows out of view.
                MyRelativeLayout courseTimeView = (MyRelativeLayout) ((ViewGroup) switchButton.getParent().getParent()).getChildAt(2);
                courseTimeView.setVisibility(switchButton.isChecked() ? View.GONE : View.VISIBLE);
            } else {
                // Balance switch: paytype "3" is set first, but setCount below resets it to "1" or
                // "2" whenever money is still owed.
                paytype = "3";
                // Total and balance must be integer texts. countLabel1 has only "￥" stripped, and
                // balanceLabel holds the bare number here.
                int totalMoney = Integer.parseInt(countLabel1.getText().toString().replace("￥", ""));
                int balanceValue = Integer.parseInt(balanceLabel.getText().toString());
                if (switchButton.isChecked()) {
                    // The deduction is the smaller of total and balance. Example: total 100 and
                    // balance 150 give "-￥100", before any coupon is taken into account.
                    countLabel3.setText("-￥" + (totalMoney <= balanceValue ? totalMoney : balanceValue));
                } else {
                    countLabel3.setText("-￥0");
                }
                setCount();
            }
        }
    }


    /**
     * Recomputes the payable amount from the three label texts and chooses the visible pay-method
     * block. It must run after any change to the coupon or balance deduction.
     */
    void setCount() {
        int totalMoney = 0;
        int couponMoney = 0;
        int balanceMoney = 0;
        int countMoney = 0;
        if (countLabel1 != null) {
            totalMoney = Integer.parseInt(countLabel1.getText().toString().replace("-", "").replace("￥", ""));
        }
        if (countLabel2 != null) {
            couponMoney = Integer.parseInt(countLabel2.getText().toString().replace("-", "").replace("￥", ""));
        }
        if (countLabel3 != null) {
            balanceMoney = Integer.parseInt(countLabel3.getText().toString().replace("-", "").replace("￥", ""));
        }
        // Example: total 100, coupon 20 and balance deduction 100 give -20.
        countMoney = totalMoney - couponMoney - balanceMoney;
        // When the deductions exceed the total, the balance deduction is lowered to total minus
        // coupon. In the example it becomes "-￥80" and the amount payable becomes 0.
        if (countMoney < 0) {
            countLabel3.setText("-￥" + (totalMoney - couponMoney));
            countMoney = 0;
        }
        countLabel.setText("￥" + countMoney);

        // Money still owed shows WeChat and Alipay, and paytype follows whichever mark is
        // selected.
        pay12View.setVisibility(View.VISIBLE);
        pay3View.setVisibility(View.GONE);
        paytype = zhifubaoButton.getTag().equals(1) ? "1" : "2";
        // Nothing left to pay switches to the balance block and paytype "3".
        if (countMoney <= 0) {
            pay12View.setVisibility(View.GONE);
            pay3View.setVisibility(View.VISIBLE);
            paytype = "3";
        }

    }

    /**
     * Alipay order string from the creation reply, written by complete just before payRunnable
     * starts.
     */
    String orderInfo;
    /**
     * Runs on a worker thread because payV2 blocks until the payment flow returns. The second
     * argument asks the SDK to show its loading UI.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(UserOrderActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Hands the result map to mHandler on the main thread.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Wraps the Alipay result map, keeping only the resultStatus, result and memo entries.
     */
    public class PayResult {
        private String resultStatus;//返回的状态码
        private String result;//同步返回的结果,同步返回需要验证的信息
        private String memo;//同步返回的提示信息

        /**
         * A null map leaves all three fields null. Keys other than the three named ones are
         * ignored.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Debug text with all three fields, printed as "null" when absent.
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

    /**
     * Receives the WeChat payment result that the app forwards as a local broadcast. Only the data
     * value "wxPaySuccess" leads to successPay, and other values are ignored.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if (data.equals("wxPaySuccess")) {
                successPay();
            }
        }
    }

    /**
     * Opens the coupon overlay. parentLayout's child 3 is the overlay added at the end of the
     * coupon setup.
     */
    class selectTouchUpInside implements View.OnClickListener {
        public void onClick(View v) {
            parentLayout.getChildAt(3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three kinds of coupon-overlay buttons, told apart by tag: 0 closes, 1 picks a
     * coupon, 2 confirms. The view paths below follow the nesting built in createPayableUI.
     */
    class hideCouponList implements View.OnClickListener {
        public void onClick(View v) {
            // Tag 0 is the close icon. Its parent is the white sheet and its grandparent the
            // overlay.
            if (v.getTag().equals(0)) {
                ((View) v.getParent().getParent()).setVisibility(View.GONE);
            } else if (v.getTag().equals(1)) {
                // Tag 1 is a coupon's pick button. Its parent is the coupon row and its
                // grandparent the inner list layout.
                MyTextView bt = (MyTextView) v;
                ViewGroup vp = (ViewGroup) bt.getParent().getParent();
                // Resets every row's pick mark to unselected. Only direct children of each row are
                // checked, and the pick button is the only MyTextView among them.
                for (int i = 0; i < vp.getChildCount(); i++) {
                    MyRelativeLayout row = (MyRelativeLayout) vp.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                       View child = row.getChildAt(j);
                            if (child instanceof MyTextView){
                                MyTextView myTextView= (MyTextView) child;
                                myTextView.setBackgroundResource(R.drawable.moren2);
                            }
                    }
                }
                // Marks the tapped coupon as selected.
                bt.setBackgroundResource(R.drawable.xuanzhong);


                // Four levels up from the button is the white sheet. Its child 2 is the confirm
                // bar, since the close icon and the scroll view were added before it.
                MyRelativeLayout couponRow = (MyRelativeLayout) ((ViewGroup) bt.getParent().getParent().getParent().getParent()).getChildAt(2);
                // Child 1 of the bar is the amount label. Its size is reset to wrap content so the
                // new amount is measured afresh.
                MyTextView amountLabel = (MyTextView) couponRow.getChildAt(1);
                amountLabel.setFrame(amountLabel.getX(), amountLabel.getY(), -2, -2);
                amountLabel.setText(bt.accessibilityValue);
                // The "元" label is moved to sit half a margin after the new amount's measured
                // width.
                MyTextView suffixLabel = (MyTextView) couponRow.getChildAt(2);
                suffixLabel.setFrame(amountLabel.getX() + amountLabel.getWidth1() + leftTopSpace / 2, suffixLabel.getY(), suffixLabel.getLayoutParams().width, suffixLabel.getLayoutParams().height);

                // Child 3 is the confirm button. It receives the picked coupon's id and amount,
                // which tag 2 applies.
                MyTextView selectBtn = (MyTextView) couponRow.getChildAt(3);
                selectBtn.setContentDescription(bt.getContentDescription());
                selectBtn.accessibilityValue = bt.accessibilityValue;
            } else if (v.getTag().equals(2)) {
                ((View) v.getParent().getParent().getParent()).setVisibility(View.GONE);
                // Tag 2 is the confirm button, whose great-grandparent (the overlay) is hidden
                // just above. Only after a coupon was picked does it carry an amount: the
                // deduction label and coupon label are rewritten, the coupon id is kept for the
                // pay request, and the totals are recomputed.
                if (((MyTextView) v).accessibilityValue != null) {
                    countLabel2.setText("-￥" + ((MyTextView) v).accessibilityValue);
                    CouponLb.setText("已选" + ((MyTextView) v).accessibilityValue + "元优惠券");
                    myCouponID = v.getContentDescription().toString();
                    setCount();
                }
            }
        }
    }


    /**
     * Acts as a radio group over the three method marks. Every mark is cleared, the tapped one is
     * set, and paytype is derived from the tags. All three buttons must exist, which
     * createPayableUI ensures by creating them together.
     */
    class payTypeBtnTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            weixinButton.setBackgroundResource(R.drawable.wxz);
            weixinButton.setTag(0);

            zhifubaoButton.setBackgroundResource(R.drawable.wxz);
            zhifubaoButton.setTag(0);

            yueButton.setBackgroundResource(R.drawable.wxz);
            yueButton.setTag(0);

            // The tapped view gets tag 1, so exactly one of the three checks below matches.
            v.setBackgroundResource(R.drawable.cz22x);
            v.setTag(1);

            if (zhifubaoButton.getTag().equals(1)) {
                paytype = "1";
            } else if (weixinButton.getTag().equals(1)) {
                paytype = "2";
            } else if (yueButton.getTag().equals(1)) {
                paytype = "3";
            }
        }
    }
}
