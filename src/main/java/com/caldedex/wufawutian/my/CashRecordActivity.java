/*
 * Shows a paged list of withdrawal (提现) records fetched from the server for the session id stored
 * in the "data" file. onCreate builds the page shell and posts the first page request, and the
 * complete callback builds the scroll view and the "refresh" footer once, then passes each
 * response to createMenuUI and createMyCashRecordUI. Each non-empty page is added as a new block
 * under the previous one. Reaching the scroll bottom resends the same parameters with page raised
 * by one. The footer's tag carries the paging state: 0 ready to load, 1 request in flight, 2
 * nothing more to load.
 */
package com.caldedex.wufawutian.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordActivity extends Activity {

    /**
     * Density scale from DensityUtil, multiplied into every size below; it is static, so each new
     * instance overwrites it in onCreate.
     */
    private static float FZ_Scale;
    /**
     * Common gap in pixels, Config.blank times the scale truncated to int; used as margin and
     * column spacing.
     */
    private static int leftTopSpace;
    private LayoutInflater inflater;
    private TopMenu topMenu;
    private MyScrollView myScrollView;
    private MyRelativeLayout scrollContentView;
    private MyRelativeLayout parentLayout;
    /**
     * menuView is the header row from the latest response; myCashRecordView is the row block of
     * the latest non-empty page, and its bottom positions the next page.
     */
    MyRelativeLayout menuView,myCashRecordView;
    /**
     * Footer label kept below the rows; its tag holds the paging state 0, 1 or 2.
     */
    MyTextView refresh;
    String url;
    /**
     * Request parameters are kept so the scroll listener can raise "page" and resend them, and so
     * the callback can check the action.
     */
    MyJSONObject pars;
    String sessionId;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = this.getLayoutInflater();
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int)(Config.blank * FZ_Scale);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(params);
        setContentView(parentLayout);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        sessionId = FileSystems.read(this,"data");
        // Without a stored session id the activity stays a blank white page and no request is
        // sent.
        if (sessionId == null || sessionId.equals("")){
            return;
        }
        topMenu = new TopMenu(this, "提现记录");
        parentLayout.addView(topMenu);
        url = "Member.ashx";
        int page = 1;
        try {
            // Paging always starts at page 1; the session id is spliced unquoted into the JSON
            // text.
            pars = new MyJSONObject("{action:8,TypeId:3,page:"+page+",sessionId:"+sessionId+"}");
            HttpUtil.post(this, url, pars, new complete());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete{
        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            // View work is posted to the UI thread so it runs there whatever thread delivers the
            // response.
            CashRecordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response leaves the screen unchanged; on the first request that also
                    // means the scroll view is never built.
                    if (jsonObject != null){
                        // Scroll view, content layout and footer are built only on the first
                        // non-null response and reused for every later page.
                        if (myScrollView == null){
                            myScrollView = (MyScrollView)inflater.inflate(R.layout.activity_main, null);
                            // Places the scroll view just under the top menu: the menu's y plus
                            // its height, less leftTopSpace, plus one scaled pixel.
                            myScrollView.setY(topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace+1*FZ_Scale);
                            // Height fills the rest of the screen: screen height minus status bar
                            // height minus the scroll view's y.
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(DensityUtil.getHeight(CashRecordActivity.this)-DensityUtil.getStatusBarHeight(CashRecordActivity.this)-myScrollView.getY()));
                            myScrollView.setLayoutParams(lparams);
                            parentLayout.addView(myScrollView);
                            // The lookup works only because the inflated scroll view was just
                            // added to parentLayout, which is the content view.
                            scrollContentView = (MyRelativeLayout)CashRecordActivity.this.findViewById(R.id.relativeLayout);
                            scrollContentView.setBackgroundColor(Color.parseColor("#eeeeee"));
                            refresh = new MyTextView(CashRecordActivity.this);
                            LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            // A top margin of a full screen height parks the footer below the
                            // first screen until rows push it further down.
                            relativeLayoutParams.setMargins(0, DensityUtil.getHeight(CashRecordActivity.this),0,0);
                            refresh.setGravity(Gravity.CENTER);
                            refresh.setTextColor(Color.parseColor("#999999"));
                            refresh.setTextSize(12);
                            refresh.setLayoutParams(relativeLayoutParams);
                            scrollContentView.addView(refresh);
                        }
                        // pars is only ever built with action 8 here, so both builders run for
                        // every response of this screen.
                        if (pars.getString1("action").equals("8")) {
                            createMenuUI(jsonObject);
                            createMyCashRecordUI(jsonObject);
                        }
                    }
                }
            });        	
        }
    }

    /**
     * Builds a fixed header row of four column titles and never reads data; each call adds a fresh
     * header at y 0 and replaces menuView.
     */
    void createMenuUI(MyJSONObject data){
        float x, y, w, h;
        x = 0;
        y = 0;
        w = DensityUtil.getWidth(this);
        h = 40*FZ_Scale;
        menuView = new MyRelativeLayout(this,x,y,w,h);
        menuView.setBackgroundColor(Color.parseColor("#ffffff"));
        
        MyTextView lb;
        // First column is 6/16 of the width left after five gaps, in integer pixels: a 1080 row
        // with leftTopSpace 30 gives (1080-150)/16 = 58, times 6 = 348.
        w = (menuView.getLayoutParams().width-leftTopSpace*5)/16*6;
        h = menuView.getLayoutParams().height;
        lb = new MyTextView(this,0,0,w,h);
        lb.setGravity(Gravity.CENTER);
        lb.setBoldofSize(14);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setText("申请提现时间");
        menuView.addView(lb);
        
        // Each following title starts where the previous one ends; the second title reuses the
        // first one's width.
        x = lb.getX();
        x += lb.getLayoutParams().width;
        y = lb.getY();
        w = lb.getLayoutParams().width;
        h = menuView.getLayoutParams().height;
        
        MyTextView lb1 = new MyTextView(this,x,y,w,h);
        lb1.setGravity(Gravity.CENTER);
        lb1.setBoldofSize(14);
        lb1.setTextColor(Color.parseColor("#666666"));
        lb1.setText("提现金额(元)");
        menuView.addView(lb1);
        
        x = lb1.getX();
        // A gap comes before the third title, whose width is a third of the second's, integer
        // divided: 348/3 = 116.
        x += lb1.getLayoutParams().width+leftTopSpace;
        y = lb1.getY();
        w = lb1.getLayoutParams().width/3;
        h = menuView.getLayoutParams().height;
        
        MyTextView lb2 = new MyTextView(this,x,y,w,h);
        lb2.setGravity(Gravity.CENTER);
        lb2.setBoldofSize(14);
        lb2.setTextColor(Color.parseColor("#666666"));
        lb2.setText("状态");
        menuView.addView(lb2);
        
        x = lb2.getX();
        x += lb2.getLayoutParams().width;
        // The fourth title also follows a gap and keeps the third's width.
        x += leftTopSpace;
        y = lb2.getY();
        w = lb2.getLayoutParams().width;
        h = menuView.getLayoutParams().height;
        
        MyTextView lb3 = new MyTextView(this,x,y,w,h);
        lb3.setGravity(Gravity.CENTER);
        lb3.setBoldofSize(14);
        lb3.setTextColor(Color.parseColor("#666666"));
        lb3.setText("备注");
        menuView.addView(lb3);
        
        scrollContentView.addView(menuView);
    }

    /**
     * Adds one page of records below what is shown, or marks the list finished when DataList is
     * empty; a response object with no keys changes nothing, leaving the footer tag as it was.
     */
    void createMyCashRecordUI(MyJSONObject data){
        if (data.length()>0){
            JSONArray jsonObject = null;
            try {
                jsonObject = data.getJSONArray("DataList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject.length()>0){
                float x, y, w, h;
                // The first page starts under the header; later pages start under the previous
                // page's block.
                if (myCashRecordView == null) {
                    x = 0;
                    y = menuView.getY() + menuView.getLayoutParams().height;
                } else {
                    x = 0;
                    y = myCashRecordView.getY() + myCashRecordView.getLayoutParams().height;
                }
                w = DensityUtil.getWidth(this);
                // Provisional screen-height size; setFrame inside the loop resizes the block to
                // fit its rows.
                h = DensityUtil.getHeight(this);
                myCashRecordView = new MyRelativeLayout(this,x,y,w,h);
                myCashRecordView.setBackgroundColor(Color.parseColor("#ffffff"));
                scrollContentView.addView(myCashRecordView);

                // rl holds the previous row so each new row can be placed below it.
                MyRelativeLayout rl = null;
                for(int i=0;i<jsonObject.length();i++){
                    JSONObject subData = null;
                    try {
                        subData = jsonObject.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyRelativeLayout line;
                    if (rl == null){
                        x = 0;
                        y = 0;
                    }else {
                        x = 0;
                        // Rows are 70 scaled units tall and one gap apart: with scale 3 and gap
                        // 30, row 0 sits at 0, row 1 at 240, row 2 at 480.
                        y = rl.getY()+rl.getLayoutParams().height+leftTopSpace;
                    }
                    w = DensityUtil.getWidth(this);
                    h = 70*FZ_Scale;
                    rl = new MyRelativeLayout(this,x,y,w,h);
                    rl.setBackgroundColor(Color.parseColor("#ffffff"));

                    // Each row is topped by a scaled one-pixel divider inset by leftTopSpace on
                    // both sides.
                    x = leftTopSpace;
                    y = 0;
                    w = DensityUtil.getWidth(this)-leftTopSpace*2;
                    h = 1*FZ_Scale;
                    line = new MyRelativeLayout(this,x,y,w,h);
                    line.setBackgroundColor(Color.parseColor("#eeeeee"));
                    rl.addView(line);

                    MyTextView lb;
                    x = leftTopSpace;
                    // Text starts just below the divider.
                    y = line.getY()+line.getLayoutParams().height;
                    w = 230*FZ_Scale;
                    h = rl.getLayoutParams().height;
                    lb = new MyTextView(this,x,y,w,h);
                    lb.setTextSize(14);
                    lb.setTextColor(Color.parseColor("#666666"));
                    try {
                        lb.setText(subData.getString("adddate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rl.addView(lb);

                    MyTextView lb1;
                    // Each column after the date starts one gap after the previous column's right
                    // edge; the fixed scaled widths are 230, 140, 80 and 60.
                    x = lb.getX();
                    x += lb.getLayoutParams().width;
                    x += leftTopSpace;
                    y = lb.getY();
                    w = 140*FZ_Scale;
                    h = rl.getLayoutParams().height;
                    lb1 = new MyTextView(this,x,y,w,h);
                    lb1.setGravity(Gravity.CENTER);
                    lb1.setBoldofSize(14);
                    lb1.setTextColor(Color.parseColor("#666666"));
                    try {
                        lb1.setText(subData.getString("money"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rl.addView(lb1);

                    MyTextView lb2;
                    x = lb1.getX();
                    x += lb1.getLayoutParams().width;
                    x += leftTopSpace;
                    y = lb1.getY();
                    w = 80*FZ_Scale;
                    h = rl.getLayoutParams().height;
                    lb2 = new MyTextView(this,x,y,w,h);
                    lb2.setTextSize(14);
                    lb2.setTextColor(Color.parseColor("#666666"));
                    try {
                        lb2.setText(subData.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rl.addView(lb2);

                    MyTextView lb3;
                    x = lb2.getX();
                    x += lb2.getLayoutParams().width;
                    x += leftTopSpace;
                    y = lb2.getY();
                    w = 60*FZ_Scale;
                    h = rl.getLayoutParams().height;
                    lb3 = new MyTextView(this,x,y,w,h);
                    lb3.setTextSize(14);
                    lb3.setTextColor(Color.parseColor("#666666"));
                    try {
                        // The last column is filled from the record's "id" field.
                        lb3.setText(subData.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rl.addView(lb3);

                    // After each row the block's height is reset to end one gap below that row, so
                    // after the loop it fits all rows.
                    myCashRecordView.setFrame(myCashRecordView.getX(), myCashRecordView.getY(), myCashRecordView.getLayoutParams().width, rl.getY()+rl.getLayoutParams().height+leftTopSpace);
                    myCashRecordView.addView(rl);
                }
                // The footer moves to the block's bottom or to screen height, whichever is larger,
                // so it never shows inside the first screen.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                relativeLayoutParams.setMargins( 0, (int)((myCashRecordView.getY()+myCashRecordView.getLayoutParams().height > DensityUtil.getHeight(this))?(myCashRecordView.getY()+myCashRecordView.getLayoutParams().height):DensityUtil.getHeight(this)),0,0);
                refresh.bringToFront(); 
                refresh.setLayoutParams(relativeLayoutParams);
                refresh.setText("加载下一页");
                // Tag 0 marks the footer as ready for the next request.
                refresh.setTag(0);
                // Replaces any earlier listener; it is armed again only when a later page arrives
                // with rows.
                myScrollView.setOnMyScrollBottomListener(new MyScrollView.OnMyScrollBottomListener() {

                    @Override
                    public void onMyScrollBottom(MyScrollView scrollView) {
                        {
                            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) refresh.getLayoutParams();
                            relativeLayoutParams.setMargins( 0, (int)((myCashRecordView.getY()+myCashRecordView.getLayoutParams().height > DensityUtil.getHeight(CashRecordActivity.this))?(myCashRecordView.getY()+myCashRecordView.getLayoutParams().height):DensityUtil.getHeight(CashRecordActivity.this)),0,0);
                        }
                        // Removing the listener first makes one bottom-reach start at most one
                        // request.
                        scrollView.removeOnMyScrollBottomListener();
                        // Only a ready footer (tag 0) starts a load; tag 1 means a request is
                        // already in flight.
                        if (refresh.getTag().toString().equals("0")){
                            refresh.setTag(1);
                            refresh.setText("加载中");

                            try {
                                // The page is read back as an int and stored as a string one
                                // higher, so page 1 becomes "2".
                                pars = MyJSONObject.setJSONObject(pars, "page", String.valueOf(pars.getInt("page")+1));
                                HttpUtil.post(CashRecordActivity.this, url, pars, new complete());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }else {
                // Tag 2 ends paging; no bottom listener is active here, because the first page
                // never set one and later requests removed theirs before posting.
                refresh.setTag(2);
                refresh.setText("数据已全部加载完毕");
            }
        }
    }
}
