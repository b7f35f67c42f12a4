/*
 * Builds a page for one course package entirely in code. It has a header with a picture and stats,
 * a four-tab bar, sections for the introduction, the course catalogue, the teachers and a
 * trial-listening form, an optional bottom purchase bar and a share panel. Data arrives through
 * HttpUtil.post callbacks handled by the inner complete class, which picks its branch from the
 * TypeId of the request that was current when that callback was created: 4 builds the page and
 * then requests 6, 6 adds the teacher grid, and 12 reports a form submission. pars must therefore
 * be reassigned before each new complete() is constructed. Tab clicks go through changeMenu, which
 * keeps the scrolling tab bar and its pinned copy in step and shows one section at a time.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.my.UserOrderActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.SoftKeyBoardListener;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;
import com.caldedex.wufawutian.view.WXShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageContentActivity extends Activity {
    /**
     * Root container set as the content view; the top menu, scroll view, pinned tab bar, bottom
     * bar, its shadow and the share panel are all added to it directly.
     */
    private RelativeLayout parentLayout;
    private MyScrollView myScrollView;
    private MyRelativeLayout scrollContentView,shadowView;
    /**
     * Request body of the most recent post; each complete instance copies it when constructed, so
     * its TypeId also decides how the matching response is handled.
     */
    private MyJSONObject pars;
    /**
     * url is used for the package request, url1 for the teacher list and the trial-form
     * submission; sessionId comes from the stored "data" file and becomes an empty string when
     * nothing is stored.
     */
    private String id,sessionId,url,url1;
    private LayoutInflater inflater;
    /**
     * leftTopSpace is the base spacing unit in pixels (Config.blank times the density scale);
     * buyViewHEIGHT is the bottom bar height, set to 0 when the response marks the package as
     * bought, which removes the bar and the bottom padding that sections reserve for it.
     */
    private int leftTopSpace,buyViewHEIGHT;
    private float FZ_Scale;
    private RelativeLayout topMenu;
    private MyRelativeLayout courseView,teacherView,listeningView,buyView,menuView,menu1View,packageContentView,packageCourseListView;
    /**
     * Helper instance created with new rather than started as an activity; this page uses it only
     * for its UI-building methods after copying its scale and spacing fields.
     */
    private CourseContentActivity courseContentActivity;
    /**
     * Form fields and their red message labels, created in createListeningView and read or cleared
     * by submitBtnClick.
     */
    private MyEditText username,mobile,email;
    private MyTextView usernameMsg,mobileMsg,emailMsg;
    private WXShare shareView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = this.getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        // -1 is MATCH_PARENT for both width and height; elsewhere -2 stands for WRAP_CONTENT.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
        parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(params);
        setContentView(parentLayout);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        url = "Default.ashx";
        url1 = "DataList.ashx";
        buyViewHEIGHT = (int) (50*FZ_Scale);
        // Without a positive id nothing is requested and no listener is set, so the page stays an
        // empty container.
        if(id!=null && Integer.parseInt(id)>0)
        {
            // A missing session becomes an empty string so the JSON literal below still has a
            // value inside its quotes.
            sessionId = FileSystems.read(this,"data");
            if(sessionId==null){sessionId="";}
            try {
                // id is inserted unquoted, so it goes out as a number; TypeId 4 routes the
                // response to the page-building branch of complete.
                pars = new MyJSONObject("{TypeId:4,Id:"+id+",sessionId:\""+sessionId+"\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback is constructed after pars is assigned, so it captures this TypeId 4
            // request.
            HttpUtil.post(this,url,pars,new complete());
            // Only listeningView holds text fields, so the keyboard handler moves just that
            // section and leaves the others alone.
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    if(listeningView!=null) {
                        // Example: a 600 px keyboard with buyViewHEIGHT 150 moves the form up by
                        // 600*1.2-150 = 570 px and scrolls the content a further 600 px down.
                        listeningView.setY((float) (listeningView.getY() - (height * 1.2) + buyViewHEIGHT));
                        myScrollView.scrollTo(0, myScrollView.getScrollY() + height);
                    }
                }

                @Override
                public void keyBoardHide(int height) {
                    if(listeningView!=null) {
                        // Reverses the keyBoardShow offset with the same formula; the form returns
                        // exactly to its place only if height and buyViewHEIGHT are unchanged
                        // between show and hide.
                        listeningView.setY((float) (listeningView.getY() + (height * 1.2) - buyViewHEIGHT));
                    }
                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The helper was never started by the system, so its onDestroy runs only through this
        // forwarding call.
        if(courseContentActivity!=null) {courseContentActivity.onDestroy();}
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The share panel exists only after the package response, so earlier permission results
        // are not forwarded.
        if(shareView!=null){shareView.onRequestPermissionsResult(requestCode,permissions,grantResults);}
    }

    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {
        /**
         * This initializer runs at construction, so each callback keeps the request that was in
         * pars at that moment, even after pars is later replaced.
         */
        private final MyJSONObject request = pars;
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // All view work is posted to the UI thread, whichever thread HttpUtil delivers the
            // result on.
            PackageContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response is ignored, leaving the page unchanged.
                    if(jsonObject!=null) {
                        try {
                            String TypeId = request.getString("TypeId");
                            // The branch is chosen from the request's TypeId, not from anything in
                            // the response.
                            if(TypeId.equals("4")) {
                                if (jsonObject.getInt1("Isbuy") > 0) {
                                    // Set before any section is built, so every later use of
                                    // buyViewHEIGHT (section padding, keyboard offsets, whether
                                    // the bar is created) sees 0 for a bought package.
                                    buyViewHEIGHT = 0;
                                }
                                topMenu = new TopMenu(PackageContentActivity.this,null,jsonObject.getString1("Name"), R.drawable.fenxiang1, new showHideShareView());
                                myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main, null);
                                // The scroll view starts just below the top menu, overlapping it
                                // by leftTopSpace, and its height fills the rest of the screen
                                // minus the status bar.
                                myScrollView.setY((float) (topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace));
                                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(-1,(int)(DensityUtil.getHeight(PackageContentActivity.this)-DensityUtil.getStatusBarHeight(PackageContentActivity.this)-(topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace)));
                                myScrollView.setLayoutParams(lparams);
                                myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
                                    @Override
                                    public void onMyScrollChange(MyScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        // menu1View's y is in courseView coordinates, and
                                        // courseView sits at the top of the scrolled content, so
                                        // this compares it directly with the scroll offset; once
                                        // the tab bar has scrolled out of sight the pinned copy
                                        // appears.
                                        if (menu1View.getY() < scrollY) {
                                            menuView.setVisibility(View.VISIBLE);
                                        } else {
                                            menuView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                myScrollView.setOnMyScrollStopListener(new MyScrollView.OnMyScrollStopListener() {
                                    @Override
                                    public void onMyScrollStop(MyScrollView myScrollView) {
                                        Tool.setMyImageView(PackageContentActivity.this,myScrollView);
                                    }
                                });
                                parentLayout.addView(topMenu);
                                parentLayout.addView(myScrollView);
                                // The content layout is looked up by id only after the inflated
                                // scroll view has joined parentLayout, which is already the
                                // content view; before that addView the activity-level lookup
                                // could not reach it.
                                scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
                                // Order matters: this call creates courseView, menu1View and
                                // menuView, which the following builders use for their positions,
                                // and menuView's y needs myScrollView already set.
                                createMenuUI(jsonObject,0,0);
                                // courseView ends where menu1View ends, so the introduction starts
                                // directly under the tab bar.
                                createPackageContentView(jsonObject, (int) (courseView.getY() + courseView.getLayoutParams().height));
                                Tool.setActivityArray(PackageContentActivity.this);
                                createPackageCourseListUI(jsonObject);
                                // The form is placed under the tab bar and stays hidden until tab
                                // 3 is chosen.
                                createListeningView(0, (int) (menu1View.getY() + menu1View.getLayoutParams().height));
                                // Anchors the bar to the screen bottom: screen height minus status
                                // bar minus bar height.
                                if(buyViewHEIGHT>0){createBuyView(jsonObject, DensityUtil.getHeight(PackageContentActivity.this)-DensityUtil.getStatusBarHeight(PackageContentActivity.this)-buyViewHEIGHT);}
                                // The share panel is added to parentLayout after everything else,
                                // so it draws above the rest of the page.
                                shareView = new WXShare(PackageContentActivity.this);
                                shareView.id = id;
                                shareView.sessionId = sessionId;
                                shareView.type = "3";
                                shareView.ShareName = jsonObject.getString1("ShareName");
                                shareView.WapUrl = jsonObject.getString1("WapUrl");
                                shareView.Summary = jsonObject.getString1("Summary");
                                shareView.Picurl = jsonObject.getString1("Picurl");
                                shareView.SharePicurl = jsonObject.getString1("SharePicurl");
                                parentLayout.addView(shareView);
                                try {
                                    // pars is replaced before the next complete is constructed, so
                                    // that callback handles TypeId 6 and the teacher list arrives
                                    // in a second request to url1.
                                    pars = new MyJSONObject("{TypeId:6,Id:"+id+"}");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HttpUtil.post(PackageContentActivity.this, url1, pars, new PackageContentActivity.complete());
                            }
                            else if(TypeId.equals("6"))
                            {
                                // The teacher grid goes under the tab bar; the image loader is
                                // then handed the scroll view, which is scrollContentView's
                                // parent.
                                createTeacherListUI(jsonObject);
                                Tool.setMyImageView(PackageContentActivity.this,(MyScrollView) scrollContentView.getParent());
                            }
                            else if(TypeId.equals("12")) {
                                    // Form submission result: the message is shown, then the view
                                    // returns to the introduction tab (tag 10).
                                    Tool.alert(PackageContentActivity.this,jsonObject.getString1("msg"));
                                    changeMenu(10);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Builds the header courseView: a 16:9 picture with overlays, whatever getActivyUI appends,
     * the name, four stat boxes, a duration and value row, a grey spacer and the scrolling tab
     * bar; it also creates the pinned tab bar in parentLayout. Called with 0,0, so header
     * coordinates equal scroll-content coordinates.
     */
    void createMenuUI(MyJSONObject d,int xx,int yy)
    {
        // Scale and spacing are copied into the helper so its builders lay out views in the same
        // units as this page.
        courseContentActivity = new CourseContentActivity();
        courseContentActivity.FZ_Scale =FZ_Scale;
        courseContentActivity.leftTopSpace = leftTopSpace;
        int picWidth,picHeight;
        // Example: a 1080 px wide screen gives a 1080*9/16 = 607 px tall picture (integer
        // division).
        picHeight = DensityUtil.getWidth(this) * 9 / 16;
        // -2 is WRAP_CONTENT; the real height is set by setFrame at the end of this method.
        courseView = new MyRelativeLayout(this, xx, yy, (float) DensityUtil.getWidth(this), -2);
        picWidth = DensityUtil.getWidth(this);
        final MyImageView pic = new MyImageView(this,0,0,picWidth,picHeight);
        pic.setImageURL(d.getString1("Picurl"));
        courseView.addView(pic);
        // Tapping the picture only dismisses the keyboard.
        pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pic.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // View-count badge over the bottom-left of the picture, three spacing units above its
        // bottom edge, then resized to its text width plus padding.
        MyTextView titleLb = new MyTextView(this, leftTopSpace, pic.getLayoutParams().height-leftTopSpace*3, DensityUtil.getWidth(this)/2, 18*FZ_Scale,leftTopSpace/2,1,"#ffffff");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#ffffff"));
        titleLb.setText(String.valueOf(d.getString1("Clicknumber")) + "次浏览");
        titleLb.setLayoutParams(titleLb.getWidth1()+leftTopSpace, titleLb.getHeight1()+leftTopSpace/2);
        courseView.addView(titleLb);
        // Share label anchored to the picture's bottom-right, 106*scale from the right edge and
        // 35*scale above the bottom; it toggles the share panel.
        titleLb = new MyTextView(this, DensityUtil.getWidth(this) - 106*FZ_Scale, picHeight - 35*FZ_Scale, DensityUtil.getWidth(this)/2, 30*FZ_Scale,15 * FZ_Scale,0,"#ff5b76");
        titleLb.setGravity(Gravity.CENTER_VERTICAL);
        titleLb.setBoldofSize(12);
        titleLb.setTextColor(Color.parseColor("#ffffff"));
        titleLb.setText("  分享赚钱￥" + d.getString1("SharePrice"));
        titleLb.setOnClickListener(new showHideShareView());
        courseView.addView(titleLb);
        // Thin marker at the picture's bottom edge, passed to getActivyUI as its position anchor.
        MyRelativeLayout line1 = new MyRelativeLayout(this, 0, pic.getY() + pic.getLayoutParams().height  - 1/FZ_Scale, 1/FZ_Scale, 1/FZ_Scale);
        courseView.addView(line1);
        courseContentActivity.getActivyUI(this,d,courseView,line1,titleLb,"#f89a40");
        // Positioned against courseView's last child rather than a named view, so it follows
        // whatever getActivyUI appended.
        titleLb = new MyTextView(this, leftTopSpace, courseView.getChildAt(courseView.getChildCount()-1).getY()+courseView.getChildAt(courseView.getChildCount()-1).getLayoutParams().height + leftTopSpace, (DensityUtil.getWidth(this)-leftTopSpace*2), -2);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#333333"));
        titleLb.setText(d.getString1("Name"));
        courseView.addView(titleLb);
        // Four equal boxes with leftTopSpace margins and gaps, each (W-5*lts)/4 wide; with W 1080
        // and lts 30 each is 232.5 wide at x 30, 292.5, 555 and 817.5, the last ending at 1050.
        titleLb = new MyTextView(this, leftTopSpace, (float) (titleLb.getY()+titleLb.getHeight2()+leftTopSpace/1.2), (DensityUtil.getWidth(this)-leftTopSpace*5)/4, 25*FZ_Scale,leftTopSpace/2,1,"#666666");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#666666"));
        titleLb.setText(String.valueOf(d.getString1("CourseClassCount")) + "大主题");
        courseView.addView(titleLb);
        titleLb = new MyTextView(this, titleLb.getX()+titleLb.getLayoutParams().width+leftTopSpace, titleLb.getY(), (DensityUtil.getWidth(this)-leftTopSpace*5)/4, 25*FZ_Scale,leftTopSpace/2,1,"#666666");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#666666"));
        // The suffix of the course count depends on whether the package Id is "3".
        titleLb.setText(String.valueOf(d.getString1("CourseCount")) + (d.getString1("Id").equals("3")?"份协议":"门课"));
        courseView.addView(titleLb);
        titleLb = new MyTextView(this, titleLb.getX()+titleLb.getLayoutParams().width+leftTopSpace, titleLb.getY(), (DensityUtil.getWidth(this)-leftTopSpace*5)/4, 25*FZ_Scale,leftTopSpace/2,1,"#666666");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#666666"));
        titleLb.setText(String.valueOf(d.getString1("teacherCount")) + "位老师");
        courseView.addView(titleLb);
        titleLb = new MyTextView(this, titleLb.getX()+titleLb.getLayoutParams().width+leftTopSpace, titleLb.getY(), (DensityUtil.getWidth(this)-leftTopSpace*5)/4, 25*FZ_Scale,leftTopSpace/2,1,"#666666");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#666666"));
        titleLb.setText(String.valueOf(d.getString1("ExpiryDate")) + "学习期");
        courseView.addView(titleLb);
        titleLb = new MyTextView(this, leftTopSpace,titleLb.getY()+titleLb.getLayoutParams().height+leftTopSpace, (float) (DensityUtil.getWidth(this)/2), 20*FZ_Scale);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#666666"));
        titleLb.setText("总时长"+d.getString1("Duration"));
        courseView.addView(titleLb);
        // Right-aligned label covering the right half minus a margin, on the same row as the
        // duration.
        titleLb = new MyTextView(this, DensityUtil.getWidth(this)-DensityUtil.getWidth(this)/2-leftTopSpace,titleLb.getY(), DensityUtil.getWidth(this)/2-leftTopSpace/2, 20*FZ_Scale);
        titleLb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleLb.setTextSize(12);
        titleLb.setTextColor(Color.parseColor("#00a0ea"));
        titleLb.setText("总价值 "+d.getString1("Totalmoney")+" 元");
        courseView.addView(titleLb);
        // Full-width grey band, 1.5 spacing units tall, between the header content and the tab
        // bar.
        line1 = new MyRelativeLayout(this, 0, titleLb.getY()+titleLb.getLayoutParams().height + leftTopSpace, DensityUtil.getWidth(this), leftTopSpace * 3 / 2);
        line1.setBackgroundColor( Color.parseColor("#eeeeee"));
        courseView.addView(line1);
        // menu1View scrolls with the content; menuView is the pinned copy shown once it scrolls out of sight
        menu1View = createMenuUI(line1.getY()+line1.getLayoutParams().height, d);
        courseView.addView(menu1View);
        // Pinned copy placed at the scroll view's top edge and kept in parentLayout, so it does
        // not scroll and covers the top of the content when shown.
        menuView = createMenuUI(myScrollView.getY(), d);
        menuView.setVisibility(View.GONE);
        parentLayout.addView(menuView);
        // Height becomes the bottom of the last child, menu1View; menuView is not a child of
        // courseView, so it does not count.
        courseView.setFrame(courseView.getX(),courseView.getY(),courseView.getLayoutParams().width,courseView.getChildAt(courseView.getChildCount()-1).getY()+courseView.getChildAt(courseView.getChildCount()-1).getLayoutParams().height);
        scrollContentView.addView(courseView);
    }
    MyRelativeLayout createMenuUI(float y, MyJSONObject d)
    {
        // Builds one tab bar: four labels tagged 10, 1, 2 and 3 for introduction, catalogue,
        // teachers and form, an underline under the selected label and a full-width divider. It is
        // called twice, so both bars carry identical tags, which changeMenu relies on. The
        // 90*scale height is replaced by setFrame at the end.
        MyRelativeLayout view = new MyRelativeLayout(this, 0, y, DensityUtil.getWidth(this), 90*FZ_Scale);
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        MyTextView titleLb;
        titleLb = new MyTextView(this, leftTopSpace*2, (float) (leftTopSpace*1.4), -2, 20*FZ_Scale);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#00a0ea"));
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setText("简介");
        // Tags are boxed Integers; findViewWithTag and the equals checks in menuLabel match them
        // only against Integer values.
        titleLb.setTag(10);
        titleLb.setOnClickListener(new menuLabelTouchUpInside());
        view.addView(titleLb);
        float menuLabelWidth = titleLb.getWidth1();
        // Underline starts with the first label's x and width, 2*scale tall, marking the
        // introduction as selected.
        MyRelativeLayout line1 = new MyRelativeLayout(this, titleLb.getX(), titleLb.getY()+titleLb.getLayoutParams().height+leftTopSpace, titleLb.getWidth1(), 2*FZ_Scale);
        line1.setBackgroundColor(Color.parseColor("#00a0ea"));
        view.addView(line1);
        // Provisional x; the final spacing is set after all four widths are known.
        titleLb = new MyTextView(this, (float) (titleLb.getX()+titleLb.getWidth1()+leftTopSpace*2.5), titleLb.getY(), -2, 20*FZ_Scale);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#333333"));
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setText("目录("+d.getString1("CourseCount")+")");
        titleLb.setTag(1);
        titleLb.setOnClickListener(new menuLabelTouchUpInside());
        view.addView(titleLb);
        menuLabelWidth += titleLb.getWidth1();
        titleLb = new MyTextView(this, (float) (titleLb.getX()+titleLb.getWidth1()+leftTopSpace*2.5), titleLb.getY(), -2, 20*FZ_Scale);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#333333"));
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setText("讲师("+d.getString1("teacherCount")+")");
        titleLb.setTag(2);
        titleLb.setOnClickListener(new menuLabelTouchUpInside());
        view.addView(titleLb);
        menuLabelWidth += titleLb.getWidth1();
        titleLb = new MyTextView(this, (float) (titleLb.getX()+titleLb.getWidth1()+leftTopSpace*2.5), titleLb.getY(), -2, 20*FZ_Scale);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#333333"));
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setText("申请试听");
        titleLb.setTag(3);
        titleLb.setOnClickListener(new menuLabelTouchUpInside());
        view.addView(titleLb);
        // The interval below is (W-sum-4*lts)/3, leaving a 2*lts margin at each side; children 2,
        // 3 and 4 are moved because child 1 is the underline. Example: W 1080, lts 30, label
        // widths summing to 400 give gaps of 186.7.
        menuLabelWidth += titleLb.getWidth1();
        // spread the four labels evenly across the width
        float menuLabelInterval = (DensityUtil.getWidth(this)-menuLabelWidth-leftTopSpace*4)/3;
        ((MyTextView)view.getChildAt(2)).setX(view.getChildAt(0).getX()+((MyTextView)view.getChildAt(0)).getWidth1()+menuLabelInterval);
        ((MyTextView)view.getChildAt(3)).setX(view.getChildAt(2).getX()+((MyTextView)view.getChildAt(2)).getWidth1()+menuLabelInterval);
        ((MyTextView)view.getChildAt(4)).setX(view.getChildAt(3).getX()+((MyTextView)view.getChildAt(3)).getWidth1()+menuLabelInterval);
        // The divider starts where the underline ends and spans the full width.
        line1 = new MyRelativeLayout(this, 0, line1.getY()+line1.getLayoutParams().height, DensityUtil.getWidth(this), 1*FZ_Scale);
        line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
        view.addView(line1);
        // Bar height is the divider's bottom plus 1*scale.
        view.setFrame(view.getX(),view.getY(),view.getLayoutParams().width,line1.getY()+line1.getLayoutParams().height+1*FZ_Scale);
        return view;
    }
    void createPackageContentView(MyJSONObject d, int yy)
    {
        // Introduction section at yy; its height wraps the web view.
        packageContentView = new MyRelativeLayout(PackageContentActivity.this, 0, yy, (float) DensityUtil.getWidth(this), -2);
        StringBuffer content = new StringBuffer();
        // Both fields are Base64-decoded and concatenated, style first, into the markup shown in
        // the web view.
        content.append(Tool.Base64decode(d.getString1("ContentCss"))).append(Tool.Base64decode(d.getString1("description")));
        // A separate local helper, distinct from the field, so onDestroy does not reach this one.
        CourseContentActivity courseContentActivity = new CourseContentActivity();
        courseContentActivity.FZ_Scale =FZ_Scale;
        courseContentActivity.leftTopSpace = leftTopSpace;
        packageContentView.addView(courseContentActivity.getMyWebView(PackageContentActivity.this, packageContentView,0, content.toString()));
        // Blank view buyViewHEIGHT tall, 0 for a bought package.
        MyRelativeLayout line1 = new MyRelativeLayout(PackageContentActivity.this, 0, 0, (float) DensityUtil.getWidth(this), buyViewHEIGHT);
        packageContentView.addView(line1);
        scrollContentView.addView(packageContentView);
    }
    /**
     * Builds the catalogue: for each class in CourseClassData a grey header, then one row per
     * course. Each new view is stacked under the container's last child, so the order of addView
     * calls fixes the layout. The section is hidden at the end until tab 1 is chosen.
     */
    void createPackageCourseListUI(MyJSONObject d)
    {
        // Created only once; a later call appends to the same container.
        if(packageCourseListView==null){
            packageCourseListView = new MyRelativeLayout(this, 0, 0, -1, -2);scrollContentView.addView(packageCourseListView);
        }
        int color = Color.parseColor("#eeeeee");
        JSONArray CourseClassData = null;
        try {
            CourseClassData = d.getJSONArray("CourseClassData");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        for (int i = 0; i < CourseClassData.length(); i++) {
            JSONObject c = null;
            try {
                c = CourseClassData.getJSONObject(i);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // The first header goes below the tab bar; later ones go below the last view added.
            MyTextView titleLb = new MyTextView(this, leftTopSpace, (packageCourseListView.getChildCount()==0?menu1View.getY()+menu1View.getLayoutParams().height+leftTopSpace:packageCourseListView.getChildAt(packageCourseListView.getChildCount()-1).getY()+packageCourseListView.getChildAt(packageCourseListView.getChildCount()-1).getLayoutParams().height+leftTopSpace), DensityUtil.getWidth(this)-leftTopSpace*2, 40* FZ_Scale);
            titleLb.setBackgroundColor(color);
            titleLb.setGravity(Gravity.CENTER_VERTICAL);
            titleLb.setBoldofSize(14);
            titleLb.setTextColor(Color.parseColor("#666666"));
            try {
                titleLb.setText("    " + c.getString("ClassName") + "(" + c.getString("CourseCount") + ")");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            packageCourseListView.addView(titleLb);
            // bgbox starts 1*scale tall at the header's bottom and is enlarged once the class's
            // rows exist.
            MyRelativeLayout bgbox = new MyRelativeLayout(this, titleLb.getX(), titleLb.getY() + titleLb.getLayoutParams().height  - 1* FZ_Scale, titleLb.getLayoutParams().width, 1* FZ_Scale,0,1,"#f0f0f0");
            packageCourseListView.addView(bgbox);
            JSONArray CourseList = null;
            try {
                CourseList = c.getJSONArray("CourseList");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            for (int ii = 0; ii < CourseList.length(); ii++) {
                JSONObject courseItem = null;
                try {
                    courseItem = CourseList.getJSONObject(ii);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Thumbnail width is 200/750 of the screen at 16:9; a 1080 px screen gives 288 by
                // 162.
                int imgWidth = DensityUtil.getWidth(this) * 200 / 750,imgHeight = imgWidth*9/16;
                // Row placed below the container's last child; its provisional height is replaced
                // by setFrame once its children exist.
                MyRelativeLayout bg = new MyRelativeLayout(this, leftTopSpace,
                        packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getY() + packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getLayoutParams().height  + leftTopSpace,
                        DensityUtil.getWidth(this) - leftTopSpace*2,  (float)(imgHeight+leftTopSpace/1.4+1));
                packageCourseListView.addView(bg);
                MyImageView pic = new MyImageView(this,(float)(leftTopSpace*0.7),0,imgWidth,imgHeight);
                pic.setCompressValue(70);
                try {
                    pic.setImageURL(courseItem.getString("PicUrl"),leftTopSpace/2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(pic);
                // Title to the right of the thumbnail; its width leaves room for margins and its
                // height wraps the text, which getHeight2 reports for the label below.
                MyTextView titleLb1 = new MyTextView(this, (float) (pic.getX() + pic.getLayoutParams().width + leftTopSpace/1.5), pic.getY()-2* FZ_Scale, (float) (DensityUtil.getWidth(this) - leftTopSpace * 3.7 - pic.getLayoutParams().width), -2);
                titleLb1.setGravity(Gravity.TOP);
                titleLb1.setBoldofSize(13);
                titleLb1.setTextColor(Color.parseColor("#333333"));
                try {
                    titleLb1.setText(courseItem.getString("Name"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(titleLb1);
                MyTextView titleLb2 = new MyTextView(this, titleLb1.getX(), titleLb1.getY() + titleLb1.getHeight2() + leftTopSpace / 2, titleLb1.getLayoutParams().width, -2);
                titleLb2.setTextSize(12);
                titleLb2.setTextColor(Color.parseColor("#7b7b7b"));
                try {
                    titleLb2.setText(courseItem.getString("TeacherName") + " | " + courseItem.getString("LawFirm"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(titleLb2);
                MyTextView titleLb3 = new MyTextView(this, titleLb2.getX(), titleLb2.getY() + titleLb2.getHeight2() + leftTopSpace / 2, titleLb2.getLayoutParams().width, -2);
                titleLb3.setTextSize(12);
                titleLb3.setTextColor(Color.parseColor("#7b7b7b"));
                try {
                    titleLb3.setText("" + courseItem.getString("Duration"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(titleLb3);
                // The price shares the duration row, right-aligned in a slightly narrower width.
                MyTextView titleLb4 = new MyTextView(this, titleLb3.getX(), titleLb3.getY(), titleLb3.getLayoutParams().width-leftTopSpace/2-2* FZ_Scale, -2);
                titleLb4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                titleLb4.setBoldofSize(14);
                titleLb4.setTextColor(Color.parseColor("#ff385a"));
                try {
                    titleLb4.setText("￥"+courseItem.getString("Price"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(titleLb4);
                MyImageView line = new MyImageView(this, 0, titleLb4.getY() + titleLb4.getHeight1() + (float)(leftTopSpace / 1.4), DensityUtil.getWidth(this) - leftTopSpace*2, 1* FZ_Scale);
                line.setBackgroundColor(color);
                bg.addView(line);
                // Tag 0 plus the course Id in contentDescription tell CourseListTouchUpInside to
                // open a course page.
                bg.setTag(0);
                try {
                    bg.setContentDescription(courseItem.getString("Id"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.setOnClickListener(new CourseListTouchUpInside());
                // Row height becomes the bottom of its divider line, the last child.
                bg.setFrame(bg.getX(), bg.getY(), bg.getLayoutParams().width, bg.getChildAt(bg.getChildCount()-1).getY()+bg.getChildAt(bg.getChildCount()-1).getLayoutParams().height);
            }
            // bgbox height is set to the bottom coordinate of the last row added for this class.
            bgbox.setFrame(bgbox.getX(), bgbox.getY(), bgbox.getLayoutParams().width,packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getY()+packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getLayoutParams().height);
        }
        packageCourseListView.setVisibility(View.GONE);
        if(packageCourseListView.getChildCount()>0)
        {
            // Adds leftTopSpace plus buyViewHEIGHT under the last row so it can scroll clear of
            // the bottom bar.
            packageCourseListView.setFrame(packageCourseListView.getX(), packageCourseListView.getY(),packageCourseListView.getLayoutParams().width, packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getY()+packageCourseListView.getChildAt(packageCourseListView.getChildCount() - 1).getLayoutParams().height+leftTopSpace+buyViewHEIGHT);
        }
    }
    /**
     * Builds the teacher grid from the TypeId 6 response, two cards per row, then hides it until
     * tab 2 is chosen. Until this runs teacherView is null, which is why menuLabel checks it.
     */
    void createTeacherListUI(MyJSONObject d)
    {
        int color = Color.parseColor("#eeeeee");
        // Starts one screen tall under the tab bar; the height is replaced after the loop.
        teacherView = new MyRelativeLayout(this,0, menu1View.getY()+menu1View.getLayoutParams().height, DensityUtil.getWidth(this), DensityUtil.getHeight(this));
        scrollContentView.addView(teacherView);
        JSONArray TeacherList = null;
        try {
            TeacherList = d.getJSONArray("TeacherList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(TeacherList!=null)
        {
            for(int i=0;i<TeacherList.length();i++)
            {
                        JSONObject t = null;
                        try {
                            t = TeacherList.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // two teachers per row
                        float x =  (i + 1) % 2 == 0 ? leftTopSpace + (DensityUtil.getWidth(this) - leftTopSpace * 2) / 2 : leftTopSpace;
                        // Even i goes in the left column, odd i in the right. y is row i/2 times
                        // (last card height + lts/1.4) plus lts: i 0 and 1 sit at lts; with 400 px
                        // cards and lts 30, i 2 and 3 sit at 400+21.4+30 = 451.4.
                        float y = i == 0 ? (i / 2 * leftTopSpace + leftTopSpace) :  (float)((i / 2 * (teacherView.getChildAt(teacherView.getChildCount()-1).getLayoutParams().height + leftTopSpace / 1.4) + leftTopSpace));
                        MyRelativeLayout bg = new MyRelativeLayout(this, x,y,(DensityUtil.getWidth(this) - leftTopSpace*2) / 2,(float) DensityUtil.getHeight(this));
                        teacherView.addView(bg);
                        // Photo 80 by 120 scaled, centred horizontally in the card.
                        MyImageView pic = new MyImageView(this, (bg.getLayoutParams().width-80* FZ_Scale)/2, 0, 80* FZ_Scale, 120* FZ_Scale);
                        pic.setTag(100000);
                        pic.setCompressValue(50);
                        try {
                            pic.setImageURL(t.getString("techerphoto"), leftTopSpace / 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bg.addView(pic);
                        MyTextView titleLb = new MyTextView(this, leftTopSpace / 2, pic.getY() + pic.getLayoutParams().height + leftTopSpace, bg.getLayoutParams().width - leftTopSpace, 20* FZ_Scale);
                        titleLb.setGravity(Gravity.CENTER);
                        titleLb.setBoldofSize(14);
                        titleLb.setTextColor(Color.parseColor("#333333"));
                        try {
                            titleLb.setText(t.getString("teachername"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bg.addView(titleLb);
                        MyTextView titleLb1 = new MyTextView(this, titleLb.getX(), titleLb.getY() + titleLb.getLayoutParams().height + leftTopSpace / 2, titleLb.getLayoutParams().width, 18* FZ_Scale);
                        titleLb1.setGravity(Gravity.CENTER);
                        titleLb1.setTextSize(12);
                        titleLb1.setTextColor(Color.parseColor("#7b7b7b"));
                        try {
                            titleLb1.setText(t.getString("lawfirm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bg.addView(titleLb1);
                        MyTextView titleLb2 = new MyTextView(this, titleLb1.getX(), titleLb1.getY() + titleLb1.getLayoutParams().height + leftTopSpace / 2, titleLb1.getLayoutParams().width, 18* FZ_Scale);
                        titleLb2.setGravity(Gravity.CENTER);
                        titleLb2.setTextSize(12);
                        titleLb2.setTextColor(Color.parseColor("#7b7b7b"));
                        try {
                            titleLb2.setText(t.getString("identitys"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bg.addView(titleLb2);
                        // Right-column cards get a vertical divider on their left edge, reaching
                        // down to the bottom of the identity label.
                        if ((i + 1) % 2 == 0) {
                            MyImageView line = new MyImageView(this, 0, 0, 1 * FZ_Scale, (float) (titleLb2.getY() + titleLb2.getLayoutParams().height));
                            line.setBackgroundColor(color);
                            bg.addView(line);
                        }
                        float lineY = (float) (titleLb2.getY() + titleLb2.getLayoutParams().height + leftTopSpace / 1.4);
                        MyImageView line = new MyImageView(this, 0, lineY, bg.getLayoutParams().width, 1* FZ_Scale);
                        line.setBackgroundColor(color);
                        bg.addView(line);
                        // Tag 1 plus the teacher Id in contentDescription tell
                        // CourseListTouchUpInside to open a teacher page.
                        bg.setTag(1);
                        try {
                            bg.setContentDescription(t.getString("Id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bg.setOnClickListener(new CourseListTouchUpInside());
                        // Card height becomes the bottom of its bottom divider.
                        bg.setFrame(bg.getX(), bg.getY(), bg.getLayoutParams().width, bg.getChildAt(bg.getChildCount() - 1).getY() + bg.getChildAt(bg.getChildCount() - 1).getLayoutParams().height);
            }
            teacherView.setVisibility(View.GONE);
            if(teacherView.getChildCount()>0)
            {
                // Height adds teacherView's own y, the last card's bottom and buyViewHEIGHT.
                teacherView.setFrame(teacherView.getX(), teacherView.getY(), teacherView.getLayoutParams().width, teacherView.getY() + teacherView.getChildAt(teacherView.getChildCount() - 1).getY() + teacherView.getChildAt(teacherView.getChildCount() - 1).getLayoutParams().height+buyViewHEIGHT);
            }
        }
    }
    /**
     * Builds the trial form: name, phone and email fields, each with a red message label on the
     * right half and a divider, then a submit button. It sits under the tab bar and stays hidden
     * until tab 3.
     */
    void createListeningView(int xx, int yy)
    {
        // Initial height fills the rest of the screen below yy.
        listeningView = new MyRelativeLayout(this, xx, yy,(float) DensityUtil.getWidth(this), DensityUtil.getHeight(this)-yy-DensityUtil.getStatusBarHeight(this));
        listeningView.setBackgroundColor(Color.parseColor("#ffffff"));
        listeningView.setVisibility(View.GONE);
        int color = Color.parseColor("#c5c5c5");
        username = new MyEditText(PackageContentActivity.this,leftTopSpace,leftTopSpace/2,DensityUtil.getWidth(this)-leftTopSpace*2, 35* FZ_Scale);
        username.setPlaceholder("请输入您的姓名",color);
        username.setBoldofSize(14);
        // The content description is the key this field's text is sent under on submit.
        username.setContentDescription("name");
        username.setSingleLine();
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        username.setImeOptions(EditorInfo.IME_ACTION_DONE);
        username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE on a non-empty name moves focus to the phone field; on an empty one it
                // returns true, consuming the action so focus stays; false leaves the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(v.getText().length()>0){
                        mobile.requestFocus();
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        listeningView.addView(username);
        usernameMsg  = new MyTextView(this, DensityUtil.getWidth(this)/2, username.getY(), DensityUtil.getWidth(this)/2, username.getLayoutParams().height);
        usernameMsg.setGravity(Gravity.CENTER_VERTICAL);
        usernameMsg.setTextSize(12);
        usernameMsg.setTextColor(Color.parseColor("#ff0000"));
        listeningView.addView(usernameMsg);
        MyImageView line1 = new MyImageView(this, 0, username.getY() + username.getLayoutParams().height + leftTopSpace /2, DensityUtil.getWidth(this), 1* FZ_Scale);
        line1.setBackgroundColor(Color.parseColor("#e8e8e8"));
        listeningView.addView(line1);
        mobile = new MyEditText(PackageContentActivity.this,username.getX(),line1.getY() + line1.getLayoutParams().height + leftTopSpace /2,username.getLayoutParams().width, username.getLayoutParams().height);
        mobile.setPlaceholder("请输入您的手机号码",color);
        mobile.setBoldofSize(14);
        // Number input brings up the numeric keypad.
        mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobile.setContentDescription("phone");
        mobile.setSingleLine();
        mobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(v.getText().length()>0){
                        email.requestFocus();
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        listeningView.addView(mobile);
        mobileMsg  = new MyTextView(this, DensityUtil.getWidth(this)/2, mobile.getY(), DensityUtil.getWidth(this)/2, username.getLayoutParams().height);
        mobileMsg.setGravity(Gravity.CENTER_VERTICAL);
        mobileMsg.setTextSize(12);
        mobileMsg.setTextColor(Color.parseColor("#ff0000"));
        listeningView.addView(mobileMsg);
        MyImageView line2 = new MyImageView(this, 0, mobile.getY()+mobile.getLayoutParams().height+leftTopSpace/2, DensityUtil.getWidth(this), 1* FZ_Scale);
        line2.setBackgroundColor(Color.parseColor("#e8e8e8"));
        listeningView.addView(line2);
        email = new MyEditText(PackageContentActivity.this,username.getX(),line2.getY() + line2.getLayoutParams().height + leftTopSpace /2,username.getLayoutParams().width, username.getLayoutParams().height);
        email.setPlaceholder("请输入您的电子邮箱",color);
        email.setBoldofSize(14);
        // The email field has no editor listener, so DONE there gets default handling.
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setContentDescription("email");
        listeningView.addView(email);
        emailMsg  = new MyTextView(this, DensityUtil.getWidth(this)/2, email.getY(), DensityUtil.getWidth(this)/2, username.getLayoutParams().height);
        emailMsg.setGravity(Gravity.CENTER_VERTICAL);
        emailMsg.setTextSize(12);
        emailMsg.setTextColor(Color.parseColor("#ff0000"));
        listeningView.addView(emailMsg);
        MyImageView line3 = new MyImageView(this, 0, email.getY()+email.getLayoutParams().height+leftTopSpace/2, DensityUtil.getWidth(this), 1* FZ_Scale);
        line3.setBackgroundColor(Color.parseColor("#e8e8e8"));
        listeningView.addView(line3);

        MyTextView button = new MyTextView(this, username.getX(), line3.getY()+line3.getLayoutParams().height+leftTopSpace, username.getLayoutParams().width, 44* FZ_Scale,leftTopSpace/2,0,"#00a0ea");
        button.setGravity(Gravity.CENTER);
        button.setText("提交");
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setBoldofSize(16);
        button.setOnClickListener(new submitBtnClick());
        listeningView.addView(button);
        // Height is the section's own y plus the button's bottom plus leftTopSpace.
        listeningView.setFrame(listeningView.getX(),listeningView.getY(),listeningView.getLayoutParams().width,listeningView.getY()+listeningView.getChildAt(listeningView.getChildCount()-1).getY()+listeningView.getChildAt(listeningView.getChildCount()-1).getLayoutParams().height+leftTopSpace);
        scrollContentView.addView(listeningView);
    }
    /**
     * Builds the fixed bottom bar at yy: a customer-service icon that opens ServerUrl, a badge,
     * the price with the original price struck through, and the buy button. It is created only for
     * packages not yet bought.
     */
    void createBuyView(MyJSONObject d,int yy)
    {
        // Shadow strip 10*scale tall, centred on the bar's top edge.
        shadowView = new MyRelativeLayout(this, 0, yy-5* FZ_Scale, DensityUtil.getWidth(this), 10* FZ_Scale);
        shadowView.setBackgroundResource(R.drawable.shapebg1);
        parentLayout.addView(shadowView);
        buyView = new MyRelativeLayout(this, 0, yy, (float) DensityUtil.getWidth(this), buyViewHEIGHT);
        buyView.setBackgroundColor(Color.parseColor("#ffffff"));
        parentLayout.addView(buyView);
        MyImageView line1 = new MyImageView(this, 15 * FZ_Scale, 7 * FZ_Scale, 21 * FZ_Scale, 21 * FZ_Scale);
        line1.setBackgroundResource(R.drawable.kefu1);
        buyView.addView(line1);
        MyTextView kefu = new MyTextView(this, 12 * FZ_Scale, line1.getY() + line1.getLayoutParams().height, 30 * FZ_Scale, 17 * FZ_Scale);
        kefu.setTextSize(13);
        kefu.setTextColor(Color.parseColor("#7e7e7e"));
        kefu.setText("客服");
        buyView.addView(kefu);
        // The service link is kept in contentDescription and opened in WebBrowserActivity only
        // when present; the text label below gets the same link but no click listener.
        line1.setContentDescription(d.getString1("ServerUrl"));
        line1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getContentDescription()!=null){
                    Intent intent = new Intent(PackageContentActivity.this,WebBrowserActivity.class);
                    intent.putExtra("name","咨询客服");intent.putExtra("Mlink", v.getContentDescription());
                    startActivity(intent);
                }
            }
        });
        kefu.setContentDescription(d.getString1("ServerUrl"));
        int x = (int) (line1.getX() + line1.getLayoutParams().width + 17* FZ_Scale);
        int color = Color.parseColor("#ff385a");
        MyRelativeLayout bg = new MyRelativeLayout(this, x, 0, (float)DensityUtil.getWidth(this), buyViewHEIGHT);
        bg.setBackgroundColor(Color.parseColor("#f3b23e"));
        buyView.addView(bg);
        MyTextView titleLb = new MyTextView(this, leftTopSpace +x+3* FZ_Scale, 18* FZ_Scale, 18* FZ_Scale,-2,leftTopSpace/2,0,"#ff385a");
        titleLb.setGravity(Gravity.CENTER);
        titleLb.setTextSize(14);
        titleLb.setTextColor(Color.parseColor("#ffffff"));
        titleLb.setText(d.getInt1("IsGroup")>0?"团":"惠");
        buyView.addView(titleLb);
        String Price = d.getString1("Price");
        // Order type is 1 for a regular purchase, 4 for a group purchase and 5 for a preference
        // price; when both flags are set the group branch wins, and the displayed price follows
        // the type.
        long tag = 1;
        if(d.getInt1("IsGroup")>0){
            tag = 4;
            Price = d.getString1("GroupPrice");
        }else if(d.getInt1("IsPreference")>0){
            tag = 5;
            Price = d.getString1("PreferencePirce");
        }
        MyTextView titleLb1 = new MyTextView(this, titleLb.getX()+titleLb.getLayoutParams().width, titleLb.getY()-5* FZ_Scale, -2, -2);
        titleLb1.setBoldofSize(20);
        titleLb1.setTextColor(Color.parseColor("#ffffff"));
        titleLb1.setText("￥"+Price);
        buyView.addView(titleLb1);
        MyTextView titleLb2 = new MyTextView(this, titleLb1.getX()+titleLb1.getWidth1()+leftTopSpace, titleLb1.getY()+4* FZ_Scale, -2, -2);
        titleLb2.setBoldofSize(14);
        titleLb2.setTextColor(Color.parseColor("#777777"));
        titleLb2.setText("￥"+d.getString1("Originalprice"));
        titleLb2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        buyView.addView(titleLb2);
        // The buy label runs from just after the struck price to the screen's right edge.
        MyTextView titleLb3 = new MyTextView(this, titleLb2.getX()+titleLb2.getWidth1()+14* FZ_Scale, 0, DensityUtil.getWidth(this)-(titleLb2.getX()+titleLb2.getWidth1()+14* FZ_Scale), buyViewHEIGHT);
        titleLb3.setBackgroundColor(color);
        titleLb3.setBoldofSize(16);
        titleLb3.setTextColor(Color.parseColor("#ffffff"));
        titleLb3.setGravity(Gravity.CENTER);
        titleLb3.setText("立即购买套餐");
        // IsGroup's text is sent as GroupBuyID and the boxed long tag as OrderType by
        // buyLabelTouchUpInside.
        titleLb3.setContentDescription(d.getString1("IsGroup"));
        titleLb3.setTag(tag);
        titleLb3.setOnClickListener(new buyLabelTouchUpInside());
        buyView.addView(titleLb3);
    }
    /**
     * Applies one selection to both bars through the shared tag; b must be an Integer equal to a
     * label tag, or findViewWithTag finds nothing. The pinned bar is only restyled (t 0); the
     * scrolling bar also switches the section (t 1).
     */
    void changeMenu(Object b)
    {
        menuLabel((MyTextView) menuView.findViewWithTag(b),0);
        menuLabel((MyTextView) menu1View.findViewWithTag(b),1);
    }
    // t: 0 for the pinned menuView, 1 for menu1View, which also switches the visible section
    void menuLabel(MyTextView label,int t)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Any tab change dismisses the keyboard.
        imm.hideSoftInputFromWindow(label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        ViewGroup vg = (ViewGroup)label.getParent();
        for(int ri=0;ri<vg.getChildCount();ri++)
        {
            if(vg.getChildAt(ri) instanceof MyTextView) {
                MyTextView titleLb = (MyTextView) vg.getChildAt(ri);
                titleLb.setTextColor(Color.parseColor("#333333"));
            }
            // The underline is the MyRelativeLayout narrower than half the screen, which excludes
            // the full-width divider; it slides to the selected label's x and width.
            if(vg.getChildAt(ri) instanceof MyRelativeLayout) { if(vg.getChildAt(ri).getWidth()<DensityUtil.getWidth(this)/2){
                MyRelativeLayout line1 = (MyRelativeLayout) vg.getChildAt(ri);
                Tool.animations(line1, label.getX(), line1.getY(), label.getWidth(), line1.getLayoutParams().height);
            }}
        }
        label.setTextColor(Color.parseColor("#00a0ea"));
        // Every section is hidden and the bar restored first, so exactly the one matching the tag
        // ends up visible.
        if(t!=0) {
            packageContentView.setVisibility(View.GONE);
            packageCourseListView.setVisibility(View.GONE);
            if (teacherView != null) {teacherView.setVisibility(View.GONE);}
            listeningView.setVisibility(View.GONE);
            if (buyView != null) {
                buyView.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
            }
            if (label.getTag().equals(10)) {
                packageContentView.setVisibility(View.VISIBLE);
                Tool.animations(this, packageContentView, 0);
            }
            else if (label.getTag().equals(1)) {
                packageCourseListView.setVisibility(View.VISIBLE);
            } else if (label.getTag().equals(2)) {
                if (teacherView != null) {
                    teacherView.setVisibility(View.VISIBLE);
                    Tool.animations(this, teacherView, 1);
                }
            } else if (label.getTag().equals(3)) {
                // The form hides the buy bar and its shadow while it is shown.
                listeningView.setVisibility(View.VISIBLE);
                if (buyView != null) {
                    buyView.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                }
                Tool.animations(this, listeningView, 1);
            }
        }
    }
    class menuLabelTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View vi) {
            MyTextView label = (MyTextView)vi;
            changeMenu(label.getTag());
        }
    }
    class CourseListTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tag 0 comes from catalogue rows and 1 from teacher cards; the Id to open is in
            // contentDescription.
            if(v.getTag().equals(0)) {
                Intent intent = new Intent(PackageContentActivity.this,CourseContentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);intent.putExtra("id", v.getContentDescription());
                startActivity(intent);
                System.gc();
            }
            else if(v.getTag().equals(1)){
                Intent intent = new Intent(PackageContentActivity.this,TeacherContentActivity.class);
                intent.putExtra("id", v.getContentDescription());
                startActivity(intent);
            }
        }
    }
    class buyLabelTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The session is read again at click time, so a login made after the page loaded
            // counts; a null or empty session goes to the login screen.
            sessionId = FileSystems.read(PackageContentActivity.this, "data");
            if(sessionId!=null && !sessionId.equals("")) {
                Intent intent = new Intent(PackageContentActivity.this,UserOrderActivity.class);
                // OrderType is the tag as text ("1", "4" or "5"), coursetype is fixed at "1", and
                // courseid is this page's id.
                intent.putExtra("OrderType", v.getTag().toString());
                intent.putExtra("coursetype", "1");
                intent.putExtra("courseid", id);
                intent.putExtra("GroupBuyID", v.getContentDescription().toString());
                startActivity(intent);
            }
            else {
                MyLoginActivity.go(PackageContentActivity.this);
            }
        }
    }
    /**
     * Serves both as the top menu's callback and the share label's click; each call shows the
     * panel when it is GONE and hides it otherwise, and does nothing before the package response.
     */
    class showHideShareView implements TopMenu.SubTitleCallback,View.OnClickListener{
        @Override
        public void onSubTitleCallback() {
            if(shareView!=null) {shareView.show(shareView.getVisibility()==View.GONE);}
        }
        @Override
        public void onClick(View v) {
            if(shareView!=null) {shareView.show(shareView.getVisibility()==View.GONE);}
        }

    }
    class submitBtnClick implements View.OnClickListener {
        public void onClick(View v) {
            // Messages are cleared, then name, phone (non-empty and isValidateTel) and email
            // (non-empty and isValidateEmail) are checked in that order; the first failure shows
            // an alert and requests focus, and nothing is sent.
            usernameMsg.setText("");mobileMsg.setText("");emailMsg.setText("");
            String txt = username.getText().toString();
            if(txt==null || txt.equals("")){Tool.alert(PackageContentActivity.this,"用户姓名不能为空!");username.setFocusable(true);mobile.setFocusableInTouchMode(true);mobile.requestFocus();}
            else{
                txt = mobile.getText().toString();
                if(txt==null || txt.equals("")){Tool.alert(PackageContentActivity.this,"手机号码不能为空!");mobile.setFocusable(true);mobile.setFocusableInTouchMode(true);mobile.requestFocus();}
                else if(!Tool.isValidateTel(txt)){Tool.alert(PackageContentActivity.this,"手机号码格式不正确!");mobile.setFocusable(true);mobile.setFocusableInTouchMode(true);mobile.requestFocus();}
                else{
                    txt = email.getText().toString();
                    if(txt==null || txt.equals("")){Tool.alert(PackageContentActivity.this,"邮箱号不能为空!");email.setFocusable(true);mobile.setFocusableInTouchMode(true);mobile.requestFocus();}
                    else if(!Tool.isValidateEmail(txt)){Tool.alert(PackageContentActivity.this,"邮箱号格式不正确!");email.setFocusable(true);mobile.setFocusableInTouchMode(true);mobile.requestFocus();}
                    else {
                        try{
                        MyJSONObject myJO = new MyJSONObject();
                        // TypeId 12 goes to url1 with the package id, ClassId "3", the current
                        // session and each field's text keyed by its content description,
                        // collected from the button's parent, the form section.
                        myJO.put("TypeId","12");
                        myJO.put("Id",id);
                            myJO.put("ClassId","3");
                            myJO.put("sessionId",FileSystems.read(PackageContentActivity.this,"data"));
                        // every edit text's content description is its request key
                        ViewGroup vg = (ViewGroup) v.getParent();
                        for (int ri = 0; ri < vg.getChildCount(); ri++) {
                            if (vg.getChildAt(ri) instanceof MyEditText) {
                                MyEditText tf = (MyEditText) vg.getChildAt(ri);
                                myJO.put(tf.getContentDescription().toString(), tf.getText().toString());
                            }
                        }
                        // pars is assigned before new complete() so the callback handles the
                        // response as TypeId 12.
                        pars = myJO;
                            HttpUtil.post(PackageContentActivity.this, url1, pars, new complete());
                        } catch (JSONException e) {
                            e.printStackTrace();
                           }
                    }
                }
            }
        }
    }
}
