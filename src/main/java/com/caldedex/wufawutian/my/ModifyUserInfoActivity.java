/*
 * Lets the user edit one profile field, chosen by the "tag" intent extra, and submit the new value
 * to "UserInfo.ashx". onCreate reads the tag, title and current value and builds the top menu.
 * Only when a stored session id exists does it build the form, and it then hands the input views
 * to a MyLoginActivity helper that handles the send-code button. Tag "5" (phone number) adds a
 * code field, a send-code button and a confirm button. Saving goes through backTouchUpInside,
 * which validates input, builds a JSON request and posts it; the complete callback returns to
 * MyInfoActivity when the reply's code is "1".
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.MyLoginActivity;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.TopMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends Activity {

    /**
     * Static and overwritten on every onCreate from DensityUtil.getScale; every size and offset in
     * the layout is multiplied by it.
     */
    private static float FZ_Scale;
    /**
     * Config.blank scaled to pixels; half of it is used as the vertical gap between rows.
     */
    private static int leftTopSpace;
    /**
     * tag is a numeric string parsed in backTouchUpInside, and value is the field's original text,
     * used to detect an unchanged save.
     */
    private String sessionId,titleTxt,value,tag,url;
    private MyRelativeLayout parentLayout;
    private TopMenu topMenu;
    private MyEditText textField,codeField;
    private MyTextView textFieldMsg,codeMsg;
    /**
     * Created with new instead of being started, so it serves only as a holder for this screen's
     * views and as the click listener of the send-code button.
     */
    private MyLoginActivity LoginActivity;
    private MyRelativeLayout myInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must be set before any layout math, because every position computed below depends on it.
        FZ_Scale= DensityUtil.getScale(this);
        leftTopSpace =(int)(Config.blank*FZ_Scale);

        Intent intent = getIntent();
        tag=intent.getStringExtra("tag");
        titleTxt =intent.getStringExtra("titleTxt");
        value=intent.getStringExtra("value");
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout=new MyRelativeLayout(this);
        parentLayout.setLayoutParams(relativeLayoutParams);
        setContentView(parentLayout);

        // For the phone tag the back callback is null. The "保存" subtitle and the back callback
        // both run the same save path.
        topMenu=new TopMenu(this, tag.contentEquals("5")?null:new TopMenu.BackCallback() {
            @Override
            public void onBackCallback() {
                backTouchUpInside();
            }
        },"修改"+titleTxt,"保存",new TopMenu.SubTitleCallback() {
            @Override
            public void onSubTitleCallback() {
                backTouchUpInside();
            }
        });
        parentLayout.addView(topMenu);
        parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));


        // If no session id is stored, or it is empty, the form is never built and only the top
        // menu is shown.
        sessionId=FileSystems.read(this,"data");
        if(sessionId!=null&&!sessionId.equals("")){
            // The helper has to exist before createPageUI, because the send-code button is given
            // it as its click listener there.
            LoginActivity=new MyLoginActivity();
            url="UserInfo.ashx";
            createPageUI();
            // These assignments come after createPageUI, since the views are only created there;
            // codeField and codeMsg stay null unless the tag is "5".
            LoginActivity.context=this;
            LoginActivity.mobile=textField;
            LoginActivity.code=codeField;
            LoginActivity.mobileMsg=textFieldMsg;
            LoginActivity.codeMsg=codeMsg;
        }
    }

    /**
     * Lays out the form top-down: each row's y is the previous row's y plus its height plus a gap,
     * so changing one row's height shifts every row below it.
     */
    void createPageUI(){

        // Starts just under the top menu, pulled up by one leftTopSpace.
        float y=topMenu.getY()+topMenu.getLayoutParams().height-leftTopSpace;
        float width=DensityUtil.getWidth(this);
        float height=DensityUtil.getHeight(this);
        myInfoView=new MyRelativeLayout(this,0,y,width,height);
        myInfoView.setBackgroundColor(Color.parseColor("#ffffff"));
        parentLayout.addView(myInfoView);

        float width_=DensityUtil.getWidth(this);
        float height_=1.0f*FZ_Scale;
        // A one-unit-tall grey divider across the full width at the top of the content.
        MyRelativeLayout MyRelativeLayout=new MyRelativeLayout(this,0,0,width_,height_);
        MyRelativeLayout.setBackgroundColor(Color.parseColor("#deddde"));
        myInfoView.addView(MyRelativeLayout);

        int sideSpace = (int) (11* FZ_Scale);
        float x=MyRelativeLayout.getX();
        float y_=MyRelativeLayout.getY()+MyRelativeLayout.getLayoutParams().height;
        float width_2=DensityUtil.getWidth(this);
        float height_2=DensityUtil.getHeight(this);
        // The variable is reused for the container that holds the form rows. It starts at full
        // screen height and is only shrunk to fit in the phone branch.
        MyRelativeLayout=new MyRelativeLayout(this,x,y_,width_2,height_2);

        int color2=Color.parseColor("#deddde");//input
        float x2=sideSpace;
        float y2=MyRelativeLayout.getY()+leftTopSpace/2;
        float width2=DensityUtil.getWidth(this)-sideSpace*2;
        float height2=35*FZ_Scale;
        textField=new MyEditText(this,x2,y2,width2,height2);
        textField.setFocusable(true);
        textField.setFocusableInTouchMode(true);
        textField.requestFocus();
        textField.setPlaceholder("请输入"+titleTxt,color2);
        textField.setBoldofSize(14);
        textField.setTextColor(Color.parseColor("#999999"));
        // Pre-filled with the current value, so saving without edits is detected by comparing
        // against value.
        textField.setText(value);
        MyRelativeLayout.addView(textField);


        // The red error label shares the input's row and covers the right half of the screen.
        float x2Msg=DensityUtil.getWidth(this)/2;
        float y2Msg=textField.getY();
        float width2Msg=DensityUtil.getWidth(this)/2;
        float height2Msg=35*FZ_Scale;
        textFieldMsg=new MyTextView(this,x2Msg,y2Msg,width2Msg,height2Msg);
        textFieldMsg.setTextSize(14);
        textFieldMsg.setTextColor(Color.parseColor("#ff0000"));
        MyRelativeLayout.addView(textFieldMsg);

        float x4=MyRelativeLayout.getX();
        float y4=textField.getY()+textField.getLayoutParams().height+leftTopSpace/2;
        float width4=DensityUtil.getWidth(this);
        float height4 =1.0f*FZ_Scale;
        MyRelativeLayout MyRelativeLayout4=new MyRelativeLayout(this,x4,y4,width4,height4);
        MyRelativeLayout4.setBackgroundColor(Color.parseColor("#e6e6e6"));
        MyRelativeLayout.addView(MyRelativeLayout4);

        // Phone mode: the main field becomes a phone-number input and a verification-code row is
        // added beneath it.
        if(tag.equals("5")){
            textField.setInputType(InputType.TYPE_CLASS_PHONE);
            float y3=MyRelativeLayout4.getY()+MyRelativeLayout4.getLayoutParams().height+leftTopSpace/2;
            // Half the inner width plus two side margins; e.g. width 360, scale 1: sideSpace 11,
            // inner 338, half 169, plus 22 gives 191.
            float width3=(DensityUtil.getWidth(this)-sideSpace*2)/2+sideSpace*2;
            float height3=35*FZ_Scale;
            codeField=new MyEditText(this,x2,y3,width3,height3);
            codeField.setPlaceholder("请输入验证码",color2);
            codeField.setBoldofSize(14);
            codeField.setTextColor(Color.parseColor("#999999"));
            codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
            MyRelativeLayout.addView(codeField);

            // Right-aligns the 160-unit code message inside the code field's width.
            float x3_Msg=codeField.getX()+codeField.getLayoutParams().width-160*FZ_Scale;
            float y3_Msg=codeField.getY();
            float width3_Msg=160*FZ_Scale;
            float height3_Msg=30*FZ_Scale;
            codeMsg=new MyTextView(this,x3_Msg,y3_Msg,width3_Msg,height3_Msg);
            // An empty description is how backTouchUpInside tells that no code has been requested.
            // Its text is sent as Random in the request.
            codeMsg.setContentDescription("");
            codeMsg.setTextSize(14);
            codeMsg.setTextColor(Color.parseColor("#ff0000"));
            MyRelativeLayout.addView(codeMsg);

            // A 90-unit outlined button aligned to the right margin on the code row.
            float x_0=DensityUtil.getWidth(this)-90*FZ_Scale-sideSpace;
            float y_0=codeField.getY()+2*FZ_Scale;
            float width_0=90*FZ_Scale;
            float height_0 =31*FZ_Scale;
            float circular=leftTopSpace/2;
            MyTextView tv_0=new MyTextView(this, x_0, y_0, width_0, height_0,circular,1,"#666666");
            tv_0.setGravity(Gravity.CENTER);
            tv_0.setTextSize(14);
            tv_0.setPlaceholder("发送验证码",Color.parseColor("#666666"));
            // Tagged 5 before being handed to the shared helper listener.
            tv_0.setTag(5);
            tv_0.setOnClickListener(LoginActivity);
            MyRelativeLayout.addView(tv_0);

            float x11=MyRelativeLayout.getX();
            float y11=codeField.getY()+codeField.getLayoutParams().height+leftTopSpace/2;
            float width11=DensityUtil.getWidth(this);
            float height11 =1.0f*FZ_Scale;
            MyRelativeLayout MyRelativeLayout11=new MyRelativeLayout(this,x11,y11,width11,height11);
            MyRelativeLayout11.setBackgroundColor(Color.parseColor("#e6e6e6"));
            MyRelativeLayout.addView(MyRelativeLayout11);

            float x12=codeField.getX();
            float y12=MyRelativeLayout11.getY()+MyRelativeLayout11.getLayoutParams().height+leftTopSpace;
            float width12=DensityUtil.getWidth(this)-sideSpace*2;
            float height12 =40*FZ_Scale;
            float circular12=leftTopSpace/2;
            MyTextView tv_12=new MyTextView(this, x12, y12, width12, height12,circular12,0,"#00a0ea");
            tv_12.setGravity(Gravity.CENTER);
            tv_12.setTextSize(14);
            tv_12.setTextColor(Color.parseColor("#ffffff"));
            tv_12.setText("确认修改");
            tv_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backTouchUpInside();
                }
            });
            MyRelativeLayout.addView(tv_12);

            // Shrinks the container to end at the confirm button's bottom edge.
            MyRelativeLayout.setFrame(MyRelativeLayout.getX(),MyRelativeLayout.getY(),MyRelativeLayout.getLayoutParams().width,tv_12.getY()+tv_12.getLayoutParams().height);
        }
        myInfoView.addView(MyRelativeLayout);
        // Sizes myInfoView to end where the form container ends.
        myInfoView.setFrame(myInfoView.getX(),myInfoView.getY(),myInfoView.getLayoutParams().width,MyRelativeLayout.getY()+MyRelativeLayout.getLayoutParams().height);
    }

    /**
     * Called by the save subtitle, the back callback and the confirm button. parseInt throws if
     * tag is not numeric.
     */
    void backTouchUpInside(){
        int TypeId=Integer.parseInt(tag);
        String val=textField.getText().toString();
        textFieldMsg.setText("");
        // For every tag except "5", empty or unchanged input just returns to MyInfoActivity
        // without a request. The phone tag falls through so its checks can show an alert.
        if(val.equals("")||val.equals(value)){
            if(!tag.contentEquals("5")){
                MyInfoActivity.go(this);
                return;
            }
        }
        MyJSONObject parameter=null;
        // TypeIds 3, 7, 8 and 9 all send TypeId 2 with Flag 1, 3, 5 and 4 respectively and the new
        // text as Key. TypeIds 4 and 6 leave parameter null, so nothing is sent.
        if(TypeId==3){
            try {
                // JSONObject.quote escapes each string so it can be placed inside the JSON text.
                parameter=new MyJSONObject("{action:4,TypeId:2,Flag:1,sessionId:"+JSONObject.quote(sessionId)+",Key:"+JSONObject.quote(val)+"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(TypeId==4){
        }else if(TypeId==5){ //手机号
            // Checks run in order and the first failure shows an alert and leaves parameter null;
            // e.g. a valid new number with no code requested yet gets "请先发送验证码".
            if(val.equals(value)){
                Tool.alert(this, "手机号码没有变化");
            }else if(!Tool.isValidateTel(val)){
                Tool.alert(this, "格式错误");
            }else if(codeMsg.getContentDescription().equals("")){
                Tool.alert(this, "请先发送验证码");
            }else if(codeField.getText().toString().equals("")){
                Tool.alert(this, "请输入验证码");
            }else{
                try {
                    // Sends the new mobile number, the typed code and the codeMsg description as
                    // Random.
                    parameter=new MyJSONObject("{action:4,TypeId:3,sessionId:"+JSONObject.quote(sessionId)+",mobile:"+JSONObject.quote(val)+",sendSMS:"+JSONObject.quote(codeField.getText().toString())+",Random:"+JSONObject.quote(codeMsg.getContentDescription().toString())+"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(TypeId==6){
        }else if(TypeId==7){
            try {
                parameter=new MyJSONObject("{action:4,TypeId:2,Flag:3,sessionId:"+JSONObject.quote(sessionId)+",Key:"+JSONObject.quote(val)+"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(TypeId==8){
            try {
                parameter=new MyJSONObject("{action:4,TypeId:2,Flag:5,sessionId:"+JSONObject.quote(sessionId)+",Key:"+JSONObject.quote(val)+"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(TypeId==9){
            try {
                parameter=new MyJSONObject("{action:4,TypeId:2,Flag:4,sessionId:"+JSONObject.quote(sessionId)+",Key:"+JSONObject.quote(val)+"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null parameter (failed check, unhandled TypeId or JSON error) means no request is
        // made.
        if(parameter!=null)
            HttpUtil.post(this, url, parameter, new complete());
    }
    /**
     * Handles the server reply for every save request made by this screen.
     */
    public class complete implements HttpUtil.OnComplete{
        @Override
        public void onComplete(final MyJSONObject result) {
            // Switches to the UI thread before showing alerts or opening another screen. A null
            // result is ignored without any message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(result!=null){
                        // Code "1" means success and returns to MyInfoActivity; any other code
                        // shows the server's msg.
                        if(result.getString1("code").equals("1")){
                            MyInfoActivity.go(ModifyUserInfoActivity.this);
                        }else
                            Tool.alert(ModifyUserInfoActivity.this, result.getString1("msg"));
                    }
                }
            });

        }
    }
    /**
     * Makes a row act as a single choice: it copies the clicked row's content description into the
     * input, hides the second child of every sibling row that has children, then shows the clicked
     * row's second child.
     */
    class menuLabelTouchUpInside implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            MyRelativeLayout vv = (MyRelativeLayout)v;
            textField.setText(vv.getContentDescription());
            for(int i=0;i<((ViewGroup)vv.getParent()).getChildCount();i++){
                if(((ViewGroup)((ViewGroup)vv.getParent()).getChildAt(i)).getChildCount() > 0){
                    ((ViewGroup)((ViewGroup)vv.getParent()).getChildAt(i)).getChildAt(1).setVisibility(View.GONE);
                }
            }
            // Run after the loop so that the clicked row's marker stays visible while every other
            // marker is hidden.
            vv.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }
}
