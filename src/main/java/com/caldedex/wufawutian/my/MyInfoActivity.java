/*
 * Builds a profile screen from a server response and lets the user change their sex or city in
 * place, or open other screens to edit the remaining fields. onCreate posts an action-4, TypeId-1
 * request using the session id read from local storage, and the complete callback builds the rows
 * from the returned "data" object. Each row carries a numeric tag that menuLabelTouchUpInside uses
 * to choose between the photo screen, the sex dialog, the city picker and ModifyUserInfoActivity.
 * The sex and city handlers find their row by its child index in myInfoView, write the new text
 * into it, and post a TypeId-2 update through the same url and callback. The shared pars field
 * holds the latest request; the callback reads it to decide whether a response should rebuild the
 * screen.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are built in code with absolute coordinates scaled by FZ_Scale; no layout XML is
 * inflated.
 */
public class MyInfoActivity extends Activity {

    /**
     * Opens this screen and finishes the caller, so context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
        System.gc();
    }

    /**
     * Density factor from DensityUtil; every pixel size below is a base number multiplied by it.
     */
    private float FZ_Scale;
    private TopMenu topMenu;
    /**
     * Endpoint for the initial load and for each later sex or city update; it is set only when a
     * session id exists.
     */
    private String url;
    private String sessionId;
    /**
     * Body of the most recent request; complete reads its TypeId when a response arrives, not the
     * TypeId of the request that produced that response.
     */
    private MyJSONObject pars;
    private MyImageView userMyImageView;
    /**
     * Config.blank scaled to pixels; used as the left inset of row labels and dividers, and halved
     * as the dialog corner radius.
     */
    private int leftTopSpace;
    private MyRelativeLayout usernameView;
    private MyRelativeLayout parentLayout;
    /**
     * White content area under the top menu; the sex and city handlers read rows from it by child
     * index, so its order of children is relied on.
     */
    private MyRelativeLayout myInfoView;

    /**
     * Builds the frame and top menu at once; the profile rows only appear after the server
     * responds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must be computed before leftTopSpace and before any view that is sized with FZ_Scale.
        FZ_Scale = DensityUtil.getScale(this);
        // Truncated to int, so for example a blank of 10 at scale 1.5 gives 15 pixels.
        leftTopSpace = (int) (Config.blank * FZ_Scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(params);
        this.setContentView(parentLayout);
        topMenu = new TopMenu(this, "个人资料");
        parentLayout.addView(topMenu);
        parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

        // A null or empty session id skips the request, which leaves only the empty frame and top
        // menu on screen.
        sessionId = FileSystems.read(this, "data");
        if (sessionId != null && !sessionId.equals("")) {
            // Records "UserInfo" under the "userStatuChange" key before the request is sent.
            FileSystems.write(this, "userStatuChange", "UserInfo");
            try {
                url = "UserInfo.ashx";
                // The session id is concatenated without quotes, so it reaches MyJSONObject as a
                // bare JSON token.
                pars = new MyJSONObject("{action:4,TypeId:1,sessionId:" + sessionId + "}");
                HttpUtil.post(MyInfoActivity.this, url, pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shared callback for the initial load and for every TypeId-2 update sent by the sex and city
     * handlers.
     */
    public class complete implements HttpUtil.OnComplete {

        @Override
        public void onComplete(MyJSONObject myJSONObject) {
            // Switches to the UI thread, whatever thread HttpUtil calls from, because the views
            // are created and added there.
            MyInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null response builds nothing.
                    if (myJSONObject != null) {
                        // Only a response that arrives while pars still holds TypeId 1 builds the
                        // screen; after a sex or city update pars holds TypeId 2, so those
                        // responses leave the screen as it is.
                        if (pars.getString1("TypeId").equals("1")) {
                            createMyInfoUI(myJSONObject);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stacks the profile rows inside myInfoView from top to bottom; each row is placed at the
     * bottom edge of the view passed as its anchor. The result is myInfoView children in this
     * order: avatar block, name, sex, spacer, mobile, city, spacer, company, business, position,
     * spacer.
     */
    void createMyInfoUI(MyJSONObject data) {
        // Starts the content leftTopSpace pixels above the bottom edge of the top menu, so the two
        // overlap by that amount.
        float top = topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace;
        float width = DensityUtil.getWidth(this);
        float height = DensityUtil.getHeight(this);

        // The initial height is the full screen height; it is shrunk to the last spacer at the end
        // of this method.
        myInfoView = new MyRelativeLayout(this, 0, top, width, height);
        myInfoView.setBackgroundColor(Color.parseColor("#ffffff"));
        parentLayout.addView(myInfoView);

        // An empty response object adds the white area with no rows.
        if (data.length() > 0) {
            JSONObject subData = null;
            try {
                subData = data.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Is false when "data" was missing or not an object, because subData then stays null
            // and no rows are built.
            if (subData instanceof JSONObject) {
                MyRelativeLayout rl;
                MyTextView titleLb;
                MyTextView lb;
                MyRelativeLayout line;
                MyImageView arrowView;

                // Distance from the right screen edge to the arrow icons; 26 at scale 2 places
                // each arrow 52 pixels from the right edge.
                int icoRwidth = (int) (26 * FZ_Scale);
                // Left inset used for the row labels and dividers.
                int _w = leftTopSpace;
                float _x;
                float _y;
                float _width;
                float _height;
                String sex = null;

                //头像
                rl = new MyRelativeLayout(this, 0, 0, (float) DensityUtil.getWidth(this), 60 * FZ_Scale);
                titleLb = new MyTextView(this, 0, 0, (float) rl.getLayoutParams().width, 40 * FZ_Scale);
                titleLb.setBackgroundColor(Color.parseColor("#edf9ff"));
                titleLb.setGravity(Gravity.CENTER);
                titleLb.setTextSize(14);
                titleLb.setTextColor(Color.parseColor("#666666"));
                titleLb.setText("请完善个人信息，以便向您提供更加优质的服务");
                rl.addView(titleLb);

                // The label starts 4 scaled pixels above the bottom of the 40-pixel banner, so at
                // scale 1 it begins at y = 36.
                lb = new MyTextView(this, _w, titleLb.getY() + titleLb.getLayoutParams().height - 4 * FZ_Scale, (float) rl.getLayoutParams().width / 2, (float) rl.getLayoutParams().height);
                lb.setGravity(Gravity.CENTER_VERTICAL);
                lb.setBoldofSize(14);
                lb.setTextColor(Color.parseColor("#666666"));
                lb.setText("头像");
                rl.addView(lb);

                // Avatar is 41 pixels square with its right edge 30 pixels from the screen edge
                // (71 minus 41), all scaled, at y = 45.
                _x = (float) DensityUtil.getWidth(this) - 71 * FZ_Scale;
                _y = 45 * FZ_Scale;
                _width = 41 * FZ_Scale;
                _height = 41 * FZ_Scale;
                // The image URL is also stored as the content description.
                userMyImageView = new MyImageView(this, _x, _y, _width, _height);
                try {
                    userMyImageView.setImageURL(subData.getString("PicUrl"), true);
                    userMyImageView.setContentDescription(subData.getString("PicUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rl.addView(userMyImageView);
                // Tag 1 sends both the avatar and its arrow to the photo screen through
                // menuLabelTouchUpInside.
                userMyImageView.setTag(1);
                userMyImageView.setOnClickListener(new menuLabelTouchUpInside());

                // At scale 1 the arrow is at y = (60 - 20) / 2 + 36 = 56, near the avatar's
                // vertical center (45 + 41 / 2 = 65.5).
                _x = (float) DensityUtil.getWidth(this) - icoRwidth;
                _y = (rl.getLayoutParams().height - 20 * FZ_Scale) / 2 + 36 * FZ_Scale;
                _width = 20 * FZ_Scale;
                _height = 20 * FZ_Scale;
                arrowView = new MyImageView(this, _x, _y, _width, _height);
                arrowView.setBackgroundResource(R.drawable.youjiantou);
                rl.addView(arrowView);
                arrowView.setTag(1);
                arrowView.setOnClickListener(new menuLabelTouchUpInside());

                // A one-pixel divider at y = 60s + 32s = 92s, inset by _w on both sides.
                line = new MyRelativeLayout(this, _w + rl.getX(), rl.getLayoutParams().height + 32 * FZ_Scale, (float) DensityUtil.getWidth(this) - _w * 2, 1);
                line.setBackgroundColor(Color.parseColor("#e6e6e6"));
                rl.addView(line);
                // Grows the block to end at the divider's bottom (93s), so the next row created
                // from it starts just below the divider.
                rl.setFrame(rl.getX(), rl.getY(), rl.getLayoutParams().width, line.getY() + line.getLayoutParams().height);
                myInfoView.addView(rl);

                try {
                    // Returns the name row, which becomes the anchor for the sex row; if getString
                    // throws, usernameView stays null.
                    usernameView = createMenu(rl, icoRwidth, _w, "真实姓名", subData.getString("Name"), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    sex = subData.getString("Sex");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Spaces are removed before the code is mapped: "0" shows 男, "1" shows 女, and any
                // other value, including an empty one, shows 保密.
                sex = sex.replace(" ", "");
                if (sex.equals("0"))
                    sex = "男";
                else if (sex.equals("1"))
                    sex = "女";
                else
                    sex = "保密";
                // Tag 4 makes a tap on this row open the confim dialog instead of an edit screen.
                rl = createMenu(usernameView, icoRwidth, _w, "性别", sex, 4);

                // Grey 16-pixel spacer that starts one pixel above the bottom of the row, so it
                // lies on that row's one-pixel divider; later rows use it as their anchor.
                line = new MyRelativeLayout(this, rl.getX(), rl.getY() + rl.getLayoutParams().height - 1, (float) DensityUtil.getWidth(this), 16 * FZ_Scale);
                line.setBackgroundColor(Color.parseColor("#f6f6f6"));
                myInfoView.addView(line);

                try {
                    // Tags 5, 7, 8 and 9 are not handled by the branches of
                    // menuLabelTouchUpInside, so those rows open ModifyUserInfoActivity.
                    rl = createMenu(line, icoRwidth, _w, "手机号", subData.getString("Mobile"), 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Tag 6 opens the city picker; this row must stay at index 5 of myInfoView for
                    // cityTouchUpInside.
                    rl = createMenu(rl, icoRwidth, _w, "城市", subData.getString("City"), 6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Same spacer as after the sex row.
                line = new MyRelativeLayout(this, rl.getX(), rl.getY() + rl.getLayoutParams().height - 1, (float) DensityUtil.getWidth(this), 16 * FZ_Scale);
                line.setBackgroundColor(Color.parseColor("#f6f6f6"));
                myInfoView.addView(line);

                // Starts the third group, anchored below the second spacer.
                try {
                    rl = createMenu(line, icoRwidth, _w, "公司/律所", subData.getString("LawFirm"), 7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    rl = createMenu(rl, icoRwidth, _w, "业务领域", subData.getString("Business"), 8);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    rl = createMenu(rl, icoRwidth, _w, "职务", subData.getString("Identitys"), 9);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The final spacer is taller (23 scaled pixels) and marks the bottom of the
                // content.
                line = new MyRelativeLayout(this, rl.getX(), rl.getY() + rl.getLayoutParams().height - 1, (float) DensityUtil.getWidth(this), 23 * FZ_Scale);
                line.setBackgroundColor(Color.parseColor("#f6f6f6"));
                myInfoView.addView(line);

                // Shrinks myInfoView from full screen height to end exactly at the final spacer.
                myInfoView.setFrame(myInfoView.getX(), myInfoView.getY(), myInfoView.getLayoutParams().width, line.getY() + line.getLayoutParams().height);

            }
        }

    }

    /**
     * Adds one 44-pixel row (scaled) directly under the anchor rl and returns it so the next call
     * can chain from it. The row holds the title _t on the left, the value _v right-aligned, an
     * arrow and a bottom divider. aid becomes the click tag, and the title and value are kept on
     * the row for ModifyUserInfoActivity.
     */
    MyRelativeLayout createMenu(MyRelativeLayout rl, int icoRwidth, int _w, String _t, String _v, long aid) {
        MyTextView titleLb;
        MyTextView textField;
        MyRelativeLayout line;
        MyImageView arrowView;

        // The row's x is copied from the anchor and its y is the anchor's bottom edge, so rows
        // chain without overlap.
        MyRelativeLayout rl1 = new MyRelativeLayout(this, rl.getX(), rl.getY() + rl.getLayoutParams().height, (float) DensityUtil.getWidth(this), 44 * FZ_Scale);

        // Title takes the left half of the screen width, starting at the _w inset.
        titleLb = new MyTextView(this, _w, 0, (float) rl1.getLayoutParams().width / 2, (float) rl1.getLayoutParams().height);
        titleLb.setGravity(Gravity.CENTER_VERTICAL);
        titleLb.setBoldofSize(14);
        titleLb.setTextColor(Color.parseColor("#666666"));
        titleLb.setText(_t);
        rl1.addView(titleLb);

        // The right edge is width/2 - 80s + width/2 + 50s = width - 30s, which keeps the
        // right-aligned value just left of the arrow at width - 26s.
        textField = new MyTextView(this, (float) DensityUtil.getWidth(this) / 2 - 80 * FZ_Scale, titleLb.getY(), titleLb.getLayoutParams().width + 50 * FZ_Scale, (float) titleLb.getLayoutParams().height);
        textField.setBoldofSize(14);
        textField.setTextColor(Color.parseColor("#999999"));
        textField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textField.setText(_v);
        rl1.addView(textField);

        // The 20-pixel arrow is centered in the 44-pixel row: (44 - 20) / 2 = 12 scaled pixels
        // from the top.
        arrowView = new MyImageView(this, (float) DensityUtil.getWidth(this) - icoRwidth, ((float) rl1.getLayoutParams().height - 20 * FZ_Scale) / 2, 20 * FZ_Scale, 20 * FZ_Scale);
        arrowView.setBackgroundResource(R.drawable.youjiantou);
        rl1.addView(arrowView);

        // The divider sits at y = 44s, just below the row's content, which is why the frame below
        // adds its 1-pixel height.
        line = new MyRelativeLayout(this, _w + rl1.getX(), rl1.getLayoutParams().height, (float) DensityUtil.getWidth(this) - _w * 2, 1);
        line.setBackgroundColor(Color.parseColor("#e6e6e6"));
        rl1.addView(line);

        // Stored as a Long; menuLabelTouchUpInside reads it through toString, so Integer and Long
        // tags are handled the same.
        rl1.setTag((long) aid);
        rl1.setContentDescription(_t);
        // Holds the row's current value; the sex and city handlers overwrite it so the edit screen
        // gets the latest value.
        rl1.setAccessibilityValue(_v);
        rl1.setOnClickListener(new menuLabelTouchUpInside());

        // Final height is 44s + 1, covering the divider.
        rl1.setFrame(rl1.getX(), rl1.getY(), rl1.getLayoutParams().width, line.getY() + line.getLayoutParams().height);
        myInfoView.addView(rl1);

        return rl1;
    }

    /**
     * Routes taps by tag: 1 to the photo screen, 4 to the sex dialog, 6 to the city picker, and
     * every other tag to ModifyUserInfoActivity.
     */
    class menuLabelTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Throws NumberFormatException if a view with a non-numeric tag is given this
            // listener.
            int aid = Integer.parseInt(v.getTag().toString());
            // The photo screen replaces this one; this activity is finished after it is started.
            if (aid == 1) {
                Intent intent = new Intent(MyInfoActivity.this, MyPhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                System.gc();
            } else if (aid == 4) {
                // Sex and city are edited in overlays on this screen, without leaving it.
                confim();
            } else if (aid == 6) {
                showCity();
            } else {
                // Only MyRelativeLayout rows built by createMenu reach this branch, because of the
                // cast to MyRelativeLayout below.
                Intent intent = new Intent(MyInfoActivity.this, ModifyUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The tag, title and current value let the edit screen know which field it is
                // changing.
                intent.putExtra("tag", v.getTag().toString());
                intent.putExtra("titleTxt", v.getContentDescription().toString());
                intent.putExtra("value", ((MyRelativeLayout) v).getAccessibilityValue());

                startActivity(intent);
                finish();
                System.gc();
            }
        }
    }

    /**
     * Shows a full-screen overlay with three sex choices tagged 0 to 2 and a separate cancel card
     * tagged 3. The overlay's first child must stay the dimmed backdrop, because
     * confimTouchUpInside animates child 0 of the overlay when closing. Every option's parent's
     * parent is the overlay.
     */
    void confim() {
        MyRelativeLayout bg;
        MyRelativeLayout bg1;
        MyRelativeLayout bg2;
        MyTextView lb;
        MyTextView lb1;
        MyTextView lb2;
        MyRelativeLayout line;
        MyRelativeLayout line1;
        MyRelativeLayout line2;

        // Added last to parentLayout, so it draws above the profile content.
        MyRelativeLayout confim = new MyRelativeLayout(this, 0, 0, (float) DensityUtil.getWidth(this), (float) DensityUtil.getHeight(this));
        parentLayout.addView(confim);

        bg = new MyRelativeLayout(this, 0, 0, (float) DensityUtil.getWidth(this), (float) DensityUtil.getHeight(this));
        bg.setBackgroundColor(Color.parseColor("#000000"));
        // Alpha is set to 0.5 and Tool.animations is then called from 0f to 0.5f;
        // confimTouchUpInside later calls it with the reverse values.
        bg.setAlpha((float) 0.5);
        confim.addView(bg);
        Tool.animations(bg, 0f, 0.5f);
        // Tag 10 lets confimTouchUpInside tell a tap on the backdrop apart from a tap on an option
        // inside a card.
        bg.setTag(10);
        bg.setOnClickListener(new confimTouchUpInside());

        // The card is inset 40 scaled pixels on each side.
        float _x1 = 40 * FZ_Scale;
        // Centers a 266-pixel block (scaled) vertically; the card is resized lower down, so its
        // final height differs from the 216 given here.
        float _y1 = ((float) DensityUtil.getHeight(this) - 266 * FZ_Scale) / 2;
        float _width1 = (float) DensityUtil.getWidth(this) - 80 * FZ_Scale;
        float _height1 = 216 * FZ_Scale;
        int _radius1 = leftTopSpace / 2;
        // The extra arguments give a corner radius of half leftTopSpace and a white fill.
        bg1 = new MyRelativeLayout(this, _x1, _y1, _width1, _height1,
                _radius1, 0, "#ffffff");
        confim.addView(bg1);

        // Options are stacked as a 30-pixel label, 10 gap, 1-pixel line, 10 gap; at scale 1 they
        // are placed at y 10, 61 and 112.
        float _x2 = 0;
        float _y2 = 10 * FZ_Scale;
        float _width2 = bg1.getLayoutParams().width;
        float _height2 = 30 * FZ_Scale;
        lb = new MyTextView(this, _x2, _y2, _width2, _height2);
        lb.setGravity(Gravity.CENTER);
        lb.setBoldofSize(16);
        lb.setTextColor(Color.parseColor("#00a0ea"));
        lb.setText("男");
        bg1.addView(lb);
        // Tags 0, 1 and 2 are sent to the server as the Key; they follow the same 0 and 1 codes
        // that createMyInfoUI maps to 男 and 女, with 2 for 保密.
        lb.setTag(0);
        lb.setOnClickListener(new confimTouchUpInside());

        // Separators are inset 10 scaled pixels from each side of the card.
        float _x3 = 10 * FZ_Scale;
        float _y3 = lb.getY() + lb.getLayoutParams().height + 10 * FZ_Scale;
        float _width3 = lb.getLayoutParams().width - 20 * FZ_Scale;
        float _height3 = 1 * FZ_Scale;
        line = new MyRelativeLayout(this, _x3, _y3, _width3, _height3);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg1.addView(line);

        float _x4 = lb.getX();
        float _y4 = line.getY() + line.getLayoutParams().height + 10 * FZ_Scale;
        float _width4 = lb.getLayoutParams().width;
        float _height4 = 30 * FZ_Scale;
        lb1 = new MyTextView(this, _x4, _y4, _width4, _height4);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextColor(Color.parseColor("#00a0ea"));
        lb1.setTextSize(14);
        lb1.setText("女");
        bg1.addView(lb1);
        // Only the first option uses setBoldofSize; the other two use plain setTextSize.
        lb1.setTag(1);
        lb1.setOnClickListener(new confimTouchUpInside());

        float _x5 = 10 * FZ_Scale;
        float _y5 = lb1.getY() + lb1.getLayoutParams().height + 10 * FZ_Scale;
        float _width5 = lb1.getLayoutParams().width - 20 * FZ_Scale;
        float _height5 = 1 * FZ_Scale;
        line1 = new MyRelativeLayout(this, _x5, _y5, _width5, _height5);
        line1.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg1.addView(line1);

        float _x6 = lb1.getX();
        float _y6 = line1.getY() + line1.getLayoutParams().height + 10 * FZ_Scale;
        float _width6 = lb1.getLayoutParams().width;
        float _height6 = 30 * FZ_Scale;
        lb2 = new MyTextView(this, _x6, _y6, _width6, _height6);
        lb2.setGravity(Gravity.CENTER);
        lb2.setTextColor(Color.parseColor("#00a0ea"));
        lb2.setTextSize(14);
        lb2.setText("保密");
        bg1.addView(lb2);
        // Every option tag must stay below 3, since confimTouchUpInside treats tags below 3 as a
        // choice.
        lb2.setTag(2);
        lb2.setOnClickListener(new confimTouchUpInside());

        float _x7 = 10 * FZ_Scale;
        float _y7 = lb2.getY() + lb2.getLayoutParams().height + 10 * FZ_Scale;
        float _width7 = lb2.getLayoutParams().width - 20 * FZ_Scale;
        float _height7 = 1 * FZ_Scale;
        line2 = new MyRelativeLayout(this, _x7, _y7, _width7, _height7);
        line2.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg1.addView(line2);
        // At scale 1 the last line ends at 153, so the card becomes 155 pixels tall instead of
        // 216.
        bg1.setLayoutParams(bg1.getLayoutParams().width, line2.getY() + line2.getLayoutParams().height + 2 * FZ_Scale);

        // The cancel card is placed 18 scaled pixels below the resized options card.
        float _x8 = bg1.getX();
        float _y8 = bg1.getY() + bg1.getLayoutParams().height + 18 * FZ_Scale;
        float _width8 = bg1.getLayoutParams().width;
        float _height8 = 50 * FZ_Scale;
        int _radius8 = leftTopSpace / 2;
        bg2 = new MyRelativeLayout(this, _x8, _y8, _width8, _height8,
                _radius8, 0, "#ffffff");
        confim.addView(bg2);

        // lb2 is reused for the cancel label; its x of 0 spans the full width of the new card.
        float _x9 = lb2.getX();
        float _y9 = 10 * FZ_Scale;
        float _width9 = lb2.getLayoutParams().width;
        float _height9 = 30 * FZ_Scale;
        // From here lb2 refers to the cancel label, not the 保密 option.
        lb2 = new MyTextView(this, _x9, _y9, _width9, _height9);
        lb2.setGravity(Gravity.CENTER);
        lb2.setTextColor(Color.parseColor("#00a0ea"));
        lb2.setTextSize(14);
        lb2.setText("取消");
        bg2.addView(lb2);
        // Tag 3 closes the overlay without sending a request.
        lb2.setTag(3);
        lb2.setOnClickListener(new confimTouchUpInside());
    }

    /**
     * Shared click handler for the sex dialog's backdrop, options and cancel, and for the city
     * picker's backdrop and cancel. Every tap runs the closing animation on the overlay's
     * backdrop; only tags 0 to 2 also update the sex row and post the change.
     */
    class confimTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MyTextView textField;
            MyRelativeLayout rl;
            // For a label inside a card, the parent is the card and the grandparent is the
            // overlay.
            rl = (MyRelativeLayout) v.getParent().getParent();
            // The backdrop is a direct child of the overlay, so its parent is used instead.
            if (v.getTag().equals(10))
                rl = (MyRelativeLayout) v.getParent();
            // Child 0 of the overlay is the backdrop, animated with the values reversed from when
            // it was shown.
            Tool.animations(rl.getChildAt(0), 0.5f, 0f);

            // Tags 3 (cancel) and 10 (backdrop) stop after the animation.
            if (Integer.parseInt(v.getTag().toString()) < 3) {
                // Index 2 of myInfoView is the sex row, and child 1 of a row is its value text;
                // changing the row order in createMyInfoUI breaks this lookup.
                textField = (MyTextView) ((ViewGroup) myInfoView.getChildAt(2)).getChildAt(1);
                MyTextView lb = (MyTextView) v;
                textField.setText(lb.getText().toString());
                ((MyRelativeLayout) textField.getParent()).setAccessibilityValue(lb.getText().toString());
                // The success message is shown before the update request is sent, so it does not
                // wait for the server reply.
                Tool.alert(MyInfoActivity.this, "修改性别成功");

                try {
                    // Replacing pars with TypeId 2 keeps the complete callback from rebuilding the
                    // screen when this response arrives.
                    pars = new MyJSONObject("{action:4,TypeId:2,Flag:2,sessionId:" + sessionId + ",Key:" + lb.getTag() + "}");
                    HttpUtil.post(MyInfoActivity.this, url, pars, new complete());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a two-column picker: province names on the left and, on the right, one city list per
     * province, with only the matching list visible. Scrolling the province column shows the city
     * list for the province under its top edge, and tapping a city saves it. The city lists are
     * told apart from the province column by their content description.
     */
    void showCity() {
        MyRelativeLayout bg;
        MyRelativeLayout bg1;
        MyRelativeLayout bg2;
        MyTextView lb = null;
        MyTextView lb1;
        MyRelativeLayout scrollViewLayout;
        ScrollView scrollView;
        ScrollView scrollView1;

        JSONArray pro = null;
        JSONArray c = null;
        JSONObject city = null;
        float _x;
        float _y;
        float _width;
        float _height;

        // Province order here fixes the index of each city ScrollView created in the loop below.
        try {
            pro = new JSONArray("[北京,天津,上海,重庆,河北,山西,辽宁,吉林,黑龙江,江苏,浙江,安徽,福建,江西,山东,河南,湖北,湖南,广东,海南,四川,贵州,云南,陕西,甘肃,青海,内蒙古,广西,西藏,宁夏,新疆,香港,澳门,台湾]");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each key must match a province name above exactly, or getJSONArray throws for that
        // province.
        try {
            city = new JSONObject("{\"北京\":[\"北京\"],\"天津\":[\"天津\"],\"上海\":[\"上海\"],\"重庆\":[\"重庆\"],\"河北\":[\"石家庄\",\"唐山\",\"秦皇岛\",\"邯郸\",\"邢台\",\"保定\",\"张家口\",\"承德\",\"沧州\",\"廊坊\",\"衡水\"],\"山西\":[\"太原\",\"大同\",\"阳泉\",\"长治\",\"晋城\",\"朔州\",\"晋中\",\"运城\",\"忻州\",\"临汾\",\"吕梁\"],\"辽宁\":[\"沈阳\",\"大连\",\"鞍山\",\"抚顺\",\"本溪\",\"丹东\",\"锦州\",\"营口\",\"阜新\",\"辽阳\",\"盘锦\",\"铁岭\",\"朝阳\",\"葫芦岛\"],\"吉林\":[\"长春\",\"吉林\",\"四平\",\"辽源\",\"通化\",\"白山\",\"松原\",\"白城\",\"延边朝鲜族自治州\"],\"黑龙江\":[\"哈尔滨\",\"齐齐哈尔\",\"鹤岗\",\"双鸭山\",\"鸡西\",\"大庆\",\"伊春\",\"牡丹江\",\"佳木斯\",\"七台河\",\"黑河\",\"绥化\",\"大兴安岭\"],\"江苏\":[\"南京\",\"苏州\",\"无锡\",\"常州\",\"镇江\",\"南通\",\"泰州\",\"扬州\",\"盐城\",\"连云港\",\"徐州\",\"淮安\",\"宿迁\"],\"浙江\":[\"杭州\",\"宁波\",\"温州\",\"嘉兴\",\"湖州\",\"绍兴\",\"金华\",\"衢州\",\"舟山\",\"台州\",\"丽水\"],\"安徽\":[\"合肥\",\"芜湖\",\"蚌埠\",\"淮南\",\"马鞍山\",\"淮北\",\"铜陵\",\"安庆\",\"黄山\",\"滁州\",\"阜阳\",\"宿州\",\"巢湖\",\"六安\",\"亳州\",\"池州\",\"宣城\"],\"福建\":[\"福州\",\"厦门\",\"莆田\",\"三明\",\"泉州\",\"漳州\",\"南平\",\"龙岩\",\"宁德\"],\"江西\":[\"南昌\",\"景德镇\",\"萍乡\",\"九江\",\"新余\",\"鹰潭\",\"赣州\",\"吉安\",\"宜春\",\"抚州\",\"上饶\"],\"山东\":[\"济南\",\"青岛\",\"淄博\",\"枣庄\",\"东营\",\"烟台\",\"潍坊\",\"济宁\",\"泰安\",\"威海\",\"日照\",\"莱芜\",\"临沂\",\"德州\",\"聊城\",\"滨州\",\"菏泽\"],\"河南\":[\"郑州\",\"开封\",\"洛阳\",\"平顶山\",\"安阳\",\"鹤壁\",\"新乡\",\"焦作\",\"濮阳\",\"许昌\",\"漯河\",\"三门峡\",\"南阳\",\"商丘\",\"信阳\",\"周口\",\"驻马店\"],\"湖北\":[\"武汉\",\"黄石\",\"十堰\",\"荆州\",\"宜昌\",\"襄樊\",\"鄂州\",\"荆门\",\"孝感\",\"黄冈\",\"咸宁\",\"随州\",\"恩施\"],\"湖南\":[\"长沙\",\"株洲\",\"湘潭\",\"衡阳\",\"邵阳\",\"岳阳\",\"常德\",\"张家界\",\"益阳\",\"郴州\",\"永州\",\"怀化\",\"娄底\",\"湘西\"],\"广东\":[\"广州\",\"深圳\",\"珠海\",\"汕头\",\"韶关\",\"佛山\",\"江门\",\"湛江\",\"茂名\",\"肇庆\",\"惠州\",\"梅州\",\"汕尾\",\"河源\",\"阳江\",\"清远\",\"东莞\",\"中山\",\"潮州\",\"揭阳\",\"云浮\"],\"海南\":[\"海口\",\"三亚\"],\"四川\":[\"成都\",\"自贡\",\"攀枝花\",\"泸州\",\"德阳\",\"绵阳\",\"广元\",\"遂宁\",\"内江\",\"乐山\",\"南充\",\"眉山\",\"宜宾\",\"广安\",\"达州\",\"雅安\",\"巴中\",\"资阳\",\"阿坝\",\"甘孜\",\"凉山\"],\"贵州\":[\"贵阳\",\"六盘水\",\"遵义\",\"安顺\",\"铜仁\",\"毕节\",\"黔西南\",\"黔东南\",\"黔南\"],\"云南\":[\"昆明\",\"曲靖\",\"玉溪\",\"保山\",\"昭通\",\"丽江\",\"普洱\",\"临沧\",\"德宏\",\"怒江\",\"迪庆\",\"大理\",\"楚雄\",\"红河\",\"文山\",\"西双版纳\"],\"陕西\":[\"西安\",\"铜川\",\"宝鸡\",\"咸阳\",\"渭南\",\"延安\",\"汉中\",\"榆林\",\"安康\",\"商洛\"],\"甘肃\":[\"兰州\",\"嘉峪关\",\"金昌\",\"白银\",\"天水\",\"武威\",\"酒泉\",\"张掖\",\"庆阳\",\"平凉\",\"定西\",\"陇南\",\"临夏\",\"甘南\"],\"青海\":[\"西宁\",\"海东\",\"海北\",\"海南\",\"黄南\",\"果洛\",\"玉树\",\"海西\"],\"内蒙古\":[\"呼和浩特\",\"包头\",\"乌海\",\"赤峰\",\"通辽\",\"鄂尔多斯\",\"呼伦贝尔\",\"巴彦淖尔\",\"乌兰察布\",\"锡林郭勒盟\",\"兴安盟\",\"阿拉善盟\"],\"广西\":[\"南宁\",\"柳州\",\"桂林\",\"梧州\",\"北海\",\"防城港\",\"钦州\",\"贵港\",\"玉林\",\"百色\",\"贺州\",\"河池\",\"来宾\",\"崇左\"],\"西藏\":[\"拉萨\",\"那曲\",\"昌都\",\"林芝\",\"山南\",\"日喀则\",\"阿里\"],\"宁夏\":[\"银川\",\"石嘴山\",\"吴忠\",\"固原\",\"中卫\"],\"新疆\":[\"乌鲁木齐\",\"克拉玛依\",\"吐鲁番\",\"哈密\",\"和田\",\"阿克苏\",\"喀什\",\"克孜勒苏\",\"巴音郭楞\",\"昌吉\",\"博尔塔拉\",\"伊犁\",\"塔城\",\"阿勒泰\"],\"香港\":[\"香港岛\",\"九龙东\",\"九龙西\",\"新界东\",\"新界西\"],\"澳门\":[\"澳门半岛\",\"离岛\"],\"台湾\":[\"台北\",\"高雄\",\"基隆\",\"新竹\",\"台中\",\"嘉义\",\"台南市\"]}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same overlay structure as confim, so confimTouchUpInside can close it through child 0.
        MyRelativeLayout confim = new MyRelativeLayout(this, 0, 0, (float) DensityUtil.getWidth(this), (float) DensityUtil.getHeight(this));
        parentLayout.addView(confim);

        bg = new MyRelativeLayout(this, 0, 0, (float) DensityUtil.getWidth(this), (float) DensityUtil.getHeight(this));
        bg.setBackgroundColor(Color.parseColor("#000000"));
        bg.setAlpha((float) 0.5);
        confim.addView(bg);
        Tool.animations(bg, 0f, 0.5f);
        bg.setTag(10);
        bg.setOnClickListener(new confimTouchUpInside());
        // The card is 276 scaled pixels tall and centered as a 346-pixel block together with the
        // cancel card below it.
        float _x1 = 40 * FZ_Scale;
        float _y1 = ((float) DensityUtil.getHeight(this) - 346 * FZ_Scale) / 2;
        float _width1 = (float) DensityUtil.getWidth(this) - 80 * FZ_Scale;
        float _height1 = 276 * FZ_Scale;
        int _radius1 = leftTopSpace / 2;
        bg1 = new MyRelativeLayout(this, _x1, _y1, _width1, _height1,
                _radius1, 0, "#ffffff");
        confim.addView(bg1);

        // A full-width dark line at y = 30s; the columns start one pixel under it at 31s.
        MyRelativeLayout line = new MyRelativeLayout(this, 0, 30 * FZ_Scale, bg1.getLayoutParams().width, 1 * FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#666666"));
        bg1.addView(line);
        // A light inset line at y = 61s, one 30-pixel row below the top of the columns.
        float _x2 = leftTopSpace;
        float _y2 = 61 * FZ_Scale;
        float _width2 = bg1.getLayoutParams().width - leftTopSpace * 2;
        float _height2 = 1 * FZ_Scale;
        MyRelativeLayout line1 = new MyRelativeLayout(this, _x2, _y2, _width2, _height2);
        line1.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg1.addView(line1);

        // Left column of province names; unlike the city columns it has no content description,
        // which ScrollChangeListener uses to identify it.
        scrollView = new ScrollView(this);
        scrollView.setX(60 * FZ_Scale);
        scrollView.setY(31 * FZ_Scale);
        // Width is the card width minus 120 scaled pixels and height is 40 scaled pixels less than
        // the card (236s).
        int _x3 = (int) (bg1.getLayoutParams().width - 60 * FZ_Scale * 2);
        int _y3 = (int) (bg1.getLayoutParams().height - 40 * FZ_Scale);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(_x3, _y3));
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // setOnScrollChangeListener on View needs API level 23 or higher.
        scrollView.setOnScrollChangeListener(new ScrollChangeListener());
        bg1.addView(scrollView);
        // A single child layout is used because a ScrollView holds only one direct child.
        scrollViewLayout = new MyRelativeLayout(this);
        scrollView.addView(scrollViewLayout);

        // Province labels are stacked in 30-pixel rows and receive no click listener; a province
        // is chosen by scrolling.
        for (int i = 0; i < pro.length(); i++) {
            float _x4 = 0;
            // Row i starts at i times 30 scaled pixels, so at scale 2 row 3 starts at 180.
            float _y4 = i * 30 * FZ_Scale;
            float _width4 = 300 * FZ_Scale;
            float _height4 = 30 * FZ_Scale;
            lb = new MyTextView(this, _x4, _y4, _width4, _height4);
            lb.setGravity(Gravity.CENTER_VERTICAL);
            lb.setTextColor(Color.parseColor("#333333"));
            lb.setTextSize(14);
            try {
                lb.setText(pro.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            scrollViewLayout.addView(lb);
        }

        // lb is the last province label here.
        int x4 = scrollView.getLayoutParams().width;
        // Content height is the last row's top plus the viewport height; with 34 provinces at
        // scale 1 that is 990 + 236 = 1226, so even the last row can be scrolled to the top edge.
        int y4 = (int) (lb.getY() + scrollView.getLayoutParams().height);
        scrollViewLayout.setLayoutParams(new FrameLayout.LayoutParams(x4, y4));
        // Highlights the first province at the start.
        setColor(scrollView, 0);

        // Creates one city column per province, all overlapping at the right half of the card.
        for (int i1 = 0; i1 < pro.length(); i1++) {
            scrollView1 = new ScrollView(this);

            // Starts at half the card's width, so it overlaps the province column, whose right
            // edge is at the card width minus 60s.
            float _x5 = bg1.getLayoutParams().width / 2;
            float _y5 = 31 * FZ_Scale;
            int _x6 = (int) (bg1.getLayoutParams().width - 60 * FZ_Scale * 2);
            int _y6 = (int) (bg1.getLayoutParams().height - 40 * FZ_Scale);
            scrollView1.setX(_x5);
            scrollView1.setY(_y5);
            scrollView1.setLayoutParams(new RelativeLayout.LayoutParams(_x6, _y6));
            // The province name stored here is what ScrollChangeListener matches against the
            // selected province label.
            try {
                scrollView1.setContentDescription(pro.getString(i1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            scrollView1.setHorizontalScrollBarEnabled(false);
            scrollView1.setVerticalScrollBarEnabled(false);
            // City columns share the scroll listener, but a non-null content description limits it
            // to recoloring the list.
            scrollView1.setOnScrollChangeListener(new ScrollChangeListener());
            bg1.addView(scrollView1);

            // Only the first province's cities (北京) are visible at the start.
            if (i1 > 0) {
                scrollView1.setVisibility(View.GONE);
            }

            // Cities are looked up by province name.
            try {
                c = city.getJSONArray(pro.getString(i1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each city column gets its own content layout, because a ScrollView takes only one
            // child.
            MyRelativeLayout scrollViewLayout1 = new MyRelativeLayout(this);
            scrollView1.addView(scrollViewLayout1);

            for (int ii = 0; ii < c.length(); ii++) {
                _x = 0;
                _y = ii * 30 * FZ_Scale;
                _width = 300 * FZ_Scale;
                _height = 30 * FZ_Scale;
                lb = new MyTextView(this, _x, _y, _width, _height);
                lb.setTextColor(Color.parseColor("#333333"));
                lb.setTextSize(14);
                try {
                    lb.setText(c.getString(ii));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                scrollViewLayout1.addView(lb);
                // The tag is the city's index within its province; cityTouchUpInside uses the
                // label text, not this tag.
                lb.setTag(ii);
                lb.setOnClickListener(new cityTouchUpInside());
            }

            // Same sizing rule as the province column: last row top plus viewport height.
            int _x7 = scrollView1.getLayoutParams().width;
            int _y7 = (int) (lb.getY() + scrollView1.getLayoutParams().height);
            scrollViewLayout1.setLayoutParams(new FrameLayout.LayoutParams(_x7, _y7));
            setColor(scrollView1, 0);
        }

        // The cancel card sits 10 scaled pixels below the picker card.
        float _x8 = bg1.getX();
        float _y8 = bg1.getY() + bg1.getLayoutParams().height + 10 * FZ_Scale;
        float _width8 = bg1.getLayoutParams().width;
        float _height8 = 50 * FZ_Scale;
        int _radius8 = leftTopSpace / 2;
        bg2 = new MyRelativeLayout(this, _x8, _y8, _width8, _height8,
                _radius8, 0, "#ffffff");
        confim.addView(bg2);

        // The cancel label takes the same inset and width as line1.
        float _x9 = line1.getX();
        float _y9 = 10 * FZ_Scale;
        float _width9 = line1.getLayoutParams().width;
        float _height9 = 30 * FZ_Scale;
        lb1 = new MyTextView(this, _x9, _y9, _width9, _height9);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextColor(Color.parseColor("#333333"));
        lb1.setTextSize(14);
        lb1.setText("取消");
        bg2.addView(lb1);
        // Tag 3 lets confimTouchUpInside close the picker without a request.
        lb1.setTag(3);
        lb1.setOnClickListener(new confimTouchUpInside());
    }

    /**
     * Picks the list item under the top edge of a scrolled column and highlights it with setColor.
     * For the province column it also shows the matching city column and hides the others.
     */
    class ScrollChangeListener implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            ScrollView scrollView = (ScrollView) v;
            MyTextView lb;
            // Assumes the scroll view's only child is a MyRelativeLayout that holds only
            // MyTextView items.
            MyRelativeLayout scrollViewLayout = (MyRelativeLayout) scrollView.getChildAt(0);
            for (int i = 0; i < scrollViewLayout.getChildCount(); i++) {
                lb = (MyTextView) scrollViewLayout.getChildAt(i);
                // The reference point is 20 scaled pixels below the scroll offset; at scale 2 with
                // 60-pixel rows, scrollY = 100 gives 140, which falls in row 2 (120 to 180), 上海.
                // The comparisons are strict, so a point exactly on a row boundary selects no row.
                if (scrollY + 20 * FZ_Scale > lb.getY() && scrollY + 20 * FZ_Scale < lb.getY() + lb.getLayoutParams().height) {
                    setColor(scrollView, i);
                    // Only the province column has no content description; city columns skip the
                    // show and hide step.
                    if (scrollView.getContentDescription() == null) {
                        View tempView;
                        // Goes over every ScrollView child of the card except this one: each is
                        // hidden, then shown again if its province name matches the selected
                        // label.
                        for (int ii = 0; ii < ((ViewGroup) scrollView.getParent()).getChildCount(); ii++) {
                            tempView = ((ViewGroup) scrollView.getParent()).getChildAt(ii);
                            if (tempView instanceof ScrollView) {
                                if (!tempView.equals(scrollView)) {
                                    tempView.setVisibility(View.GONE);
                                    // Every other ScrollView in the card must have a content
                                    // description, or this call throws NullPointerException.
                                    if (tempView.getContentDescription().equals(lb.getText().toString()))
                                        tempView.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                    // Stops at the first matching row.
                    break;
                }
            }
        }
    }

    /**
     * Saves the tapped city: closes the picker, writes the city into the city row and posts the
     * change.
     */
    class cityTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MyTextView textField;
            MyTextView lb = (MyTextView) v;
            // Four levels up from the label are its content layout, city column, card and overlay;
            // child 0 of the overlay is the backdrop.
            Tool.animations(((ViewGroup) v.getParent().getParent().getParent().getParent()).getChildAt(0), 0.5f, 0f);

            // Index 5 of myInfoView is the city row, and child 1 of a row is its value text.
            textField = (MyTextView) ((ViewGroup) myInfoView.getChildAt(5)).getChildAt(1);
            textField.setText(lb.getText().toString());
            ((MyRelativeLayout) textField.getParent()).setAccessibilityValue(lb.getText().toString());
            Tool.alert(MyInfoActivity.this, "修改城市成功");

            try {
                // Flag 6 with the city name as Key; TypeId 2 keeps the complete callback from
                // rebuilding the screen.
                pars = new MyJSONObject("{action:4,TypeId:2,Flag:6,sessionId:" + sessionId + ",Key:" + lb.getText().toString() + "}");
                HttpUtil.post(MyInfoActivity.this, url, pars, new complete());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colors item i dark and the next seven in fading greys, dropping any that would run past the
     * end of the list; items before i and after i+7 keep their current color. For example, with 34
     * provinces and i = 30, only items 30 to 33 are recolored.
     */
    void setColor(ScrollView scrollView, int i) {
        MyTextView lb;
        MyTextView lb1;
        MyRelativeLayout scrollViewLayout = (MyRelativeLayout) scrollView.getChildAt(0);
        lb = (MyTextView) scrollViewLayout.getChildAt(i);
        // Assumes i is a valid index; getChildAt returns null otherwise and setTextColor would
        // throw.
        lb.setTextColor(Color.parseColor("#333333"));

        // The next two items get lighter greys.
        if (i + 1 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 1);
            lb1.setTextColor(Color.parseColor("#666666"));
        }
        if (i + 2 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 2);
            lb1.setTextColor(Color.parseColor("#999999"));
        }
        // Items i+3 to i+7 all get the lightest grey.
        if (i + 3 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 3);
            lb1.setTextColor(Color.parseColor("#cccccc"));
        }
        if (i + 4 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 4);
            lb1.setTextColor(Color.parseColor("#cccccc"));
        }
        if (i + 5 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 5);
            lb1.setTextColor(Color.parseColor("#cccccc"));
        }
        if (i + 6 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 6);
            lb1.setTextColor(Color.parseColor("#cccccc"));
        }
        if (i + 7 < scrollViewLayout.getChildCount()) {
            lb1 = (MyTextView) scrollViewLayout.getChildAt(i + 7);
            lb1.setTextColor(Color.parseColor("#cccccc"));
        }
    }

}
