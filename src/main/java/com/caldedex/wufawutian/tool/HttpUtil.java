/*
 * Sends form-encoded POST requests and parses their JSON replies into MyJSONObject. post runs the
 * static sendPost on a new thread. The static sendPost flattens the JSON into a query string and
 * hands it to a fresh HttpUtil, whose instance sendPost saves the context, shows a Loading overlay
 * through its main-thread handler, makes the request, then hides the overlay. When the request
 * throws, it also draws a network-error page into the calling Activity.
 */
package com.caldedex.wufawutian.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.view.Loading;
import com.caldedex.wufawutian.view.TopSearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;

public class HttpUtil {
    /**
     * Prepended to any url that does not contain "http".
     */
    public static String domainUrl="https://api.service.example/Ajax/APP/";
    public static void post(final Context context, final String url, final MyJSONObject jo, final OnComplete onComplete){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyJSONObject result= sendPost(context,url,jo);
                // The callback runs on this worker thread, not the UI thread, so UI work inside it
                // must be posted. result is null on non-200 codes, thrown errors and bodies that
                // are not valid JSON.
                onComplete.onComplete(result);
            }
        }).start();
    }

    /**
     * Set by each instance sendPost call and read by the handler and the error page. Both cast it
     * to Activity, so it must be one.
     */
    Context context;

    /**
     * Builds "key=value&..." in jo.keys() order with values URL-encoded as UTF-8, e.g. {a:"1 2",
     * b:"x"} gives "a=1+2&b=x" once the trailing ampersand is cut. A value that fails to encode
     * skips its key; a JSONException stops the loop, and whatever was built so far is sent.
     */
    public static MyJSONObject sendPost(Context context,String url,MyJSONObject jo){
        String params="";
        try {
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String key = (String)it.next();
                String val="";
                val = jo.getString(key);
                try {
                    params += key + "=" + URLEncoder.encode(val,"utf-8") + "&";
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cuts the trailing "&"; an empty object leaves params empty.
        if(params.length()>0)
            params=params.substring(0,params.length()-1);
        if(!url.contains("http")){
            url=domainUrl+url;
        }
        // A new instance per request gives each call its own handler, overlay and context.
        return new HttpUtil().sendPost(context,url,params);
    }
    /**
     * Returns the parsed body only for HTTP 200. Other status codes and thrown errors return null
     * without throwing, and so does an invalid JSON body.
     */
    public MyJSONObject sendPost(Context context, String url, String param){
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        String response = null;
        this.context=context;

        Message msg=new Message();
        msg.what=0;
        // Parameters containing "preplaytime" anywhere, in a key or a value, get no overlay. The
        // same test before the hide message skips hiding, so show and hide stay paired.
        if(!param.contains("preplaytime")){//preplaytime请求不显示loading
            handler.sendMessage(msg);
        }

        try {
            URL realurl = new URL(url);
            conn = (HttpURLConnection) realurl.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");// 方法
            conn.setConnectTimeout(8000);// 8s,连接时间
            conn.setReadTimeout(8000);// 8s
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");// 头部消息
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Length", String.valueOf(param.length())); // 头部消息

            // The body must be fully written and closed before getResponseCode waits for the
            // reply.
            out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            out.append(param);//写入请求的字符串
            out.flush();
            out.close();


            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = null;
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String readLine = "";
                // readLine drops line breaks, so a body spread over several lines is joined into
                // one string before parsing.
                while ((readLine = reader.readLine()) != null) {
                    sb.append(readLine);
                }
                response = sb.toString();
            }

        } catch (Exception e) {
            //请求出错时显示网络异常页面
            if(context!=null) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    // Runs on the UI thread. It assumes the first child of the Activity's content
                    // root is a RelativeLayout, and it places the page below the y position plus
                    // layout height of a new TopSearch.
                    ViewGroup container=(ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
                    RelativeLayout content_lay= (RelativeLayout) container.getChildAt(0);
                    TopSearch topMenu =new TopSearch(context);
                    float FZ_Scale=DensityUtil.getScale(context);
                    // Spacing unit: Config.blank scaled by density, e.g. 10 at scale 3 gives 30
                    // px.
                    int leftTopSpace=(int)(Config.blank*FZ_Scale);
                    int FZ_MainScreen_WIDTH=DensityUtil.getWidth(context);
                    int FZ_MainScreen_HEIGHT=DensityUtil.getHeight(context);
                    // Height is the screen minus that top offset minus the status bar, e.g. 1920 -
                    // 150 - 60 = 1710.
                    MyRelativeLayout nonetworkView=new MyRelativeLayout(context,0,topMenu.getY()+topMenu.getLayoutParams().height,
                            FZ_MainScreen_WIDTH,
                            FZ_MainScreen_HEIGHT-(topMenu.getY()+topMenu.getLayoutParams().height)- DensityUtil.getStatusBarHeight(context)
                    );
                    nonetworkView.setBackgroundColor(Color.parseColor("#ffffff"));
                        // The icon is 150*scale square and centred across the width, e.g. width
                        // 1080 at scale 3 gives (1080-450)/2 = 315.
                        MyImageView noWiff=new MyImageView(context,(FZ_MainScreen_WIDTH-150*FZ_Scale)/2,100
                        ,150*FZ_Scale,150*FZ_Scale);
                        noWiff.setBackgroundResource(com.caldedex.wufawutian.R.drawable.nowiff);
                        nonetworkView.addView(noWiff);

                        // Text is inset 10% on each side, e.g. width 1080 gives 108 and a width of
                        // 864. Each following line starts one spacing unit below the one before
                        // it.
                        MyTextView lb=new MyTextView(context,(float)(FZ_MainScreen_WIDTH*0.1),
                                noWiff.getY()+noWiff.getLayoutParams().height+ leftTopSpace*5,
                                FZ_MainScreen_WIDTH-(float)(FZ_MainScreen_WIDTH*0.1)*2,
                                20*FZ_Scale);
                        lb.setTextColor(Color.parseColor("#444444"));
                        lb.setBoldofSize(14);
                        lb.setText("网络异常");
                        nonetworkView.addView(lb);
                        MyTextView lb2=new MyTextView(context,
                                lb.getX(),lb.getY()+lb.getLayoutParams().height+leftTopSpace,
                                FZ_MainScreen_WIDTH-lb.getX()*2,lb.getLayoutParams().height
                        );
                        lb2.setTextColor(Color.parseColor("#777777"));
                        lb2.setTextSize(14);
                        lb2.setText("1.请确保您的浏览器,能正常打开网页!");
                        nonetworkView.addView(lb2);
                        MyTextView lb3=new MyTextView(context,
                                lb2.getX(),lb2.getY()+lb2.getLayoutParams().height+leftTopSpace,
                                FZ_MainScreen_WIDTH-lb2.getX()*2,lb2.getLayoutParams().height
                        );
                        lb3.setTextColor(Color.parseColor("#777777"));
                        lb3.setTextSize(14);
                        lb3.setText("2.如果刷新不行,请联系客服:010-00000000");
                        nonetworkView.addView(lb3);
                        MyTextView button=new MyTextView(context,lb3.getX(),
                                lb3.getY()+lb3.getLayoutParams().height+leftTopSpace*4,
                                FZ_MainScreen_WIDTH-lb3.getX()*2,lb3.getLayoutParams().height*2,lb3.getLayoutParams().height,0,"#00a0ea");
                        button.setTextColor(Color.parseColor("#ffffff"));
                        button.setTextSize(14);
                        button.setGravity(Gravity.CENTER);
                        button.setText("刷新重试");
                        // Retry finishes the Activity and starts it again with its same intent.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((Activity)context).finish();
                                ((Activity)context).startActivity(((Activity)context).getIntent());
                            }
                        });
                        nonetworkView.addView(button);
                        content_lay.addView(nonetworkView);
                    }
                });

            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Posted after the finally block, so the overlay is hidden after success and failure
        // alike.
        if(!param.contains("preplaytime")){
            Message msg2=new Message();
            msg2.what=1;
            handler.sendMessage(msg2);
        }

        MyJSONObject jo=null;
        if(response!=null) {
            try {
                jo = new MyJSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    Loading loading = null;
    /**
     * Bound to the main looper so the overlay views are only touched on the UI thread while
     * sendPost runs on a worker. Messages run in the order sent, so show comes before hide.
     */
    Handler handler = new Handler(Looper.getMainLooper()){//必须设置成主线程

        @Override
        public void handleMessage(Message msg) {
            if(context==null){
                return;
            }
            // what 0 shows the overlay, creating it and adding it to the content frame only if
            // none exists yet.
            if (msg.what == 0){
                if (loading == null){
                    loading=new Loading(context);
                    FrameLayout container=(FrameLayout) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
                    container.addView(loading);
                }
                loading.setVisibility(View.VISIBLE);
            }

            else if (msg.what==1) {
                // what 1 detaches the overlay and clears the field, so a later show builds a new
                // one. Hiding when no overlay exists does nothing.
                if (loading!=null&&loading.getParent()!=null){
                    loading.setVisibility(View.GONE);

                    ((ViewGroup)loading.getParent()).removeView(loading);
                    loading=null;
                }
            }
        }
    };
    public interface OnComplete{
        public void onComplete(MyJSONObject result);
    }



}
