/*
 * Plays one course's chapter videos and builds, entirely in code, the course page under the
 * player: chapter list, courseware list, comment panel, share sheet and a bottom bar of actions.
 * Startup posts a course request, and the complete callback handles every reply. It reads the
 * action and TypeId of the request it was created with, then builds views, asks for a chapter's
 * video or shows a message. A chapter reply stores the video address and resume time, recolours
 * the list through changeList, and then getNetworkStates either plays at once or first asks before
 * playing over a mobile network. While a video plays, a Timer posts its position every five
 * seconds; when it ends, the end is posted and the next chapter in the list is requested. Many
 * views are found again by child index or by tag, so the order in which children are added is
 * relied on throughout.
 */
package com.caldedex.wufawutian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldedex.wufawutian.player.UniversalMediaController;
import com.caldedex.wufawutian.player.UniversalVideoView;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.HttpUtil;
import com.caldedex.wufawutian.tool.MaskView;
import com.caldedex.wufawutian.tool.MyEditText;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyJSONObject;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyScrollView;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.tool.SoftKeyBoardListener;
import com.caldedex.wufawutian.tool.Tool;
import com.caldedex.wufawutian.view.WXShare;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends Activity implements UniversalVideoView.VideoViewCallback, View.OnClickListener{

    private static final String TAG = "VideoPlayerActivity";
    /**
     * Bundle key under which the last paused position, in milliseconds, is saved and restored when
     * the activity is recreated.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    private FrameLayout mVideoLayout;
    private UniversalMediaController mMediaController;

    private LinearLayout mBottomLayout;
    private UniversalVideoView mVideoView;

    /**
     * Height of the 16:9 video frame, computed from the frame's laid-out width in
     * setVideoAreaSize; onScaleChange restores this height when leaving fullscreen.
     */
    private int cachedHeight;
    private boolean isFullscreen;

    /**
     * Playback position in milliseconds. videoPlayer sets it from StudyTime, onPause refreshes it
     * while a video plays, and onRestart divides it by 1000 to resume.
     */
    private int mSeekPosition;

    /**
     * Relative endpoints handed to HttpUtil.post. url serves the course request, and playChapter
     * and the course reply switch it to the member endpoint for chapter requests. url1 is the
     * comment list, url2 takes progress, favorites, likes, comments and e-mail, and url3 the
     * courseware list.
     */
    private String url,url1,url2,url3;
    /**
     * The most recently built request. Each complete callback copies this reference when it is
     * constructed, so a request must be assigned here before its callback object is created.
     */
    private MyJSONObject pars;
    /**
     * Height of the bottom action bar, 60 scaled units. It is also reused as extra padding below
     * lists and as the offset in the keyboard listener.
     */
    private int buyViewHEIGHT;

    private LayoutInflater inflater;
    /**
     * id is the course and chapterId the current chapter, first from the intent and later replaced
     * by the server's ChapterId. A non-null favorite marks the course as already favorited, and
     * sessionId is read from local storage in initView and sent with every request.
     */
    private String id,chapterId,favorite,sessionId,CourseName;
    private RelativeLayout parentLayout;
    private RelativeLayout parent_layout;
    /**
     * Address from the last accepted chapter reply; getNetworkStates and both buttons of the
     * mobile-network warning play it.
     */
    String VideoUrl;
    /*正在播放的地址*/
    private String playedUrl;
    private MyRelativeLayout courseListView;
    private MyRelativeLayout courseWareListUIView;
    private MyRelativeLayout commentView;
    private MyRelativeLayout commentTopView;
    private MyRelativeLayout commentBottomView;
    /**
     * Resume point in seconds taken from the chapter reply. It is reset to zero when the chapter
     * had been watched to its full Duration.
     */
    private int StudyTime;
    /**
     * nextChapterID is the chapter row after the playing one, or null after the last row. key
     * serves both as the stored preference name and as the value that marks mobile playback as
     * always allowed.
     */
    private String nextChapterID,key;

    private MyEditText email;
    private MyRelativeLayout menuView;
    private MyTextView _coursewaraListLb;

    /**
     * Density factor multiplied into every hand-placed size below; leftTopSpace is Config.blank
     * scaled by it and serves as the common margin.
     */
    private float FZ_Scale;
    private int leftTopSpace;
    private MyRelativeLayout scrollContentView;
    private MyScrollView myScrollView;
    private MyRelativeLayout CourseTopView;
    private WXShare shareView;

    /**
     * Runs the periodic progress report. videoPlayer replaces it on every start and onStop cancels
     * it.
     */
    private Timer timer = new Timer() ;
    /**
     * _commentTextView is the editor in the bottom comment bar. _commentTextViewZoomHEIGHT is 1
     * once that bar has been enlarged for long text and goes back to 0 when Done is pressed.
     */
    MyEditText _commentTextView;
    int _commentTextViewZoomHEIGHT;
    /**
     * Reads the course id, optional chapter id and favorite flag from the launching intent before
     * initView, because initView sends its first request with id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player_layout);
        key="allowNoWifiPlay";
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        chapterId=intent.getStringExtra("chapterId");
        favorite=intent.getStringExtra("favorite");
        initView();
    }

    /*请求权限的回调*/
    @SuppressLint("NewApi")
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the share view, which exists only after createMenuUI
        // has run, so earlier results are handled by the superclass alone.
        if(shareView!=null){
            shareView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Wires the player to its controller, sizes the video frame, registers the end-of-video
     * handler and prepares parentLayout, which will later hold the scroll view. It sends the
     * course request only when id is a positive number; the rest of the page is built later from
     * that reply.
     */
    private void initView() {
        parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
        mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        // At the end of a video the end is posted with TypeId 3, and then the following chapter is
        // requested. Clearing nextChapterID right after means no further chapter is chained until
        // changeList sets it again when the new chapter's reply arrives.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                try {
                    /*记录播放结束*/
                    pars = new MyJSONObject("{action:10,TypeId:3,courseId:" + id + ",chapterID:" + chapterId+",sessionId:\"" + sessionId+"\"}");
                    HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                /*播放下一节*/
                if (nextChapterID!=null){
                    playChapter(nextChapterID);
                }
                nextChapterID=null;
            }
        });

        inflater = getLayoutInflater();

        /*像素影响系数*/
        FZ_Scale= DensityUtil.getScale(this);
        // Example: a blank of 10 with a scale of 3 gives a 30 pixel margin, truncated to an int.
        leftTopSpace= (int) (Config.blank*FZ_Scale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout=new RelativeLayout(this);
        parentLayout.setLayoutParams(params);
        // parentLayout fills the bottom layout; the scroll view, the comment title bar and the
        // comment input bar are all added to it later.
        mBottomLayout.addView(parentLayout);

        url = "Default.ashx";
        url1 = "DataList.ashx";
        url2= "UserInfo.ashx";
        url3= "Member.ashx";

        buyViewHEIGHT = (int) (60*FZ_Scale);

        /*读取会话*/
        sessionId=FileSystems.read(this,"data");

        /*请求数据*/
        if(id != null && Integer.parseInt(id)>0){
            // A missing session is sent as an empty quoted string rather than left out of the
            // request.
            if(sessionId==null)sessionId="";
            /*通知服务器,登录并请求信息*/
            try {
                // TypeId 6 marks the course request; the complete callback builds the whole page
                // when its reply arrives.
                pars = new MyJSONObject("{TypeId:6,Id:"+id+",sessionId:\""+sessionId+"\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtil.post(this, url, pars, new complete());
        }

        // When the keyboard opens, the comment bar is lifted by the keyboard height less the
        // bottom bar it already sits above, and the page scrolls by the full height; hiding
        // reverses the lift. Example: a 900 pixel keyboard with a 180 pixel bar lifts the comment
        // bar by 720.
        SoftKeyBoardListener.setListener(this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if( commentBottomView!=null){
                    commentBottomView.setY(commentBottomView.getY()-height+buyViewHEIGHT);
                    myScrollView.scrollTo(0,myScrollView.getScrollY()+height);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if( commentBottomView!=null){
                    commentBottomView.setY(commentBottomView.getY()+height-buyViewHEIGHT);
                }
            }
        });
    }

    /**
     * Only a video that is playing updates mSeekPosition; if it was already paused, the last saved
     * value is kept.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }
    }

    /**
     * Posted so that it runs after layout, when getWidth returns the real width. The height is
     * width times 9/16, truncated, so a 1080 pixel width gives 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 9.0f / 16.0f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }

    /**
     * Saves mSeekPosition as onPause set it, not the current position written to the log.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    /**
     * Fullscreen stretches the video frame and hides both the page below and the first child of
     * the frame. Once createMenuUI has run, that child is the course cover inserted at index 0.
     * Leaving fullscreen returns the frame to cachedHeight and shows the page again.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            mVideoLayout.setY(0);
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
            mVideoLayout.getChildAt(0).setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        switchTitleBar(!isFullscreen);

    }

    private void switchTitleBar(boolean show) {
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // 视频开始播放或从暂停恢复播放
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频结束缓冲
    }

    /**
     * In fullscreen, back only leaves fullscreen; otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One handler for many views, chosen by their Integer view tag. Tags 1 and 2 are the
     * mobile-network buttons, 4 the download bar button, 5 favorite, 6 comments, 7 a chapter row,
     * 8 the comment panel, 9 view online and 10 download a courseware file. The cast to int needs
     * each registered view to carry an Integer tag.
     */
    class labelTouchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tag = (int)v.getTag();
            if(tag==1){/*确认播放对手机网络*/
                /*获取播放位置,并播放视频*/
                ((View)v.getParent()).setVisibility(View.GONE);
                // Hiding the parent removes the whole warning box, and playback then starts from
                // StudyTime.
                videoPlayer(VideoUrl,StudyTime);

            }else if(tag==2){/*总是在移动网络中播放*/
                /*获取播放位置,并播放视频*/
                ((View)v.getParent()).setVisibility(View.GONE);
                // Storing key under the name key is exactly what getNetworkStates compares, so
                // later mobile playback starts without the warning.
                FileSystems.write(VideoPlayerActivity.this, key, key);
                videoPlayer(VideoUrl,StudyTime);
            }else if(tag==4){/*切换列表*/
                /*隐藏评价*/
                if(commentView!=null){
                    commentView.setVisibility(View.GONE);
                    commentTopView.setVisibility(View.GONE);
                    commentBottomView.setVisibility(View.GONE);
                }

                // The download bar button hides comments and switches to the courseware tab, which
                // requests its list the first time it is chosen.
                menuLabel(_coursewaraListLb,0);
            }else if(tag==5){/*收藏*/
                // The favorite cell holds the icon at index 0 and the label at index 1, in the
                // order createMenuUI adds them. The label text itself is the toggle state.
                MyImageView pic=((MyImageView)((MyRelativeLayout)v).getChildAt(0));
                MyTextView favoriteLb=((MyTextView)((MyRelativeLayout)v).getChildAt(1));
                if(favoriteLb.getText().equals("收藏")){
                    pic.setBackgroundResource(R.drawable.shoucang81);
                    favoriteLb.setText("已收藏");
                    /*记录收藏至服务器*/
                    try {
                        // TypeId 1 adds the favorite and TypeId 2 removes it; both replies carry
                        // action 2 and only show the server's msg.
                        pars = new MyJSONObject("{action:2,TypeId:1,DataID:"+id+",CourseTypeId:1,sessionId:\""+sessionId+"\"}");
                        HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    pic.setBackgroundResource(R.drawable.shoucang3);
                    favoriteLb.setText("收藏");
                    /*记录取消收藏至服务器*/
                    try {
                        pars = new MyJSONObject("{action:2,TypeId:2,DataID:"+id+",sessionId:\""+sessionId+"\"}");
                        HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(tag==6){/*评价2*/
                // The first tap requests the comments, and the reply builds the panel. Later taps
                // toggle the existing panel; closing it reselects the tab stored in menui, so the
                // list it covered comes back.
                if(commentView==null){
                    /*通知服务器,登录并请求信息*/
                    try {
                        pars = new MyJSONObject("{TypeId:13,Id:"+id+",page:1,sessionId:\""+sessionId+"\"}");
                        HttpUtil.post(VideoPlayerActivity.this,url1,pars,new complete());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(commentView.getVisibility()==View.GONE){
                    commentView.setVisibility(View.VISIBLE);
                    commentTopView.setVisibility(View.VISIBLE);
                    commentBottomView.setVisibility(View.VISIBLE);

                    // Each part is brought to the front of its own parent so it draws above the
                    // lists that share that space.
                    commentView.getParent().bringChildToFront(commentView);
                    commentTopView.getParent().bringChildToFront(commentTopView);
                    commentBottomView.getParent().bringChildToFront(commentBottomView);

                        /*隐藏列表*/
                    courseListView.setVisibility(View.GONE);
                    if(courseWareListUIView!=null){
                        courseWareListUIView.setVisibility(View.GONE);
                    }
                }else{
                    commentView.setVisibility(View.GONE);
                    commentTopView.setVisibility(View.GONE);
                    commentBottomView.setVisibility(View.GONE);

                    // menui is 1 or 2, the tab label's own tag, so findViewWithTag returns the
                    // label to reselect.
                    menuLabel((MyTextView)menuView.findViewWithTag(menui),0);
                }
            }else if(tag==7){
                // A row whose LiveFlag, kept in its accessibility value, parses below 3 is refused
                // with a notice. Otherwise the chapter id kept in its content description is
                // requested.
                if(Integer.parseInt(((MyRelativeLayout)v).getAccessibilityValue())<3){
                    Tool.alert(VideoPlayerActivity.this,"此章节还未上线,请耐心等待");
                    return;
                }
                playChapter(v.getContentDescription().toString());
            }else if(tag==8){/*屏蔽*/
            }else if(tag==9){/*在线查看*/
                // The courseware row keeps its WebUrl in the content description, and the browser
                // activity receives it as Mlink. Tag 8, the comment panel, falls through with no
                // action.
                Intent intent =new Intent(VideoPlayerActivity.this,WebBrowserActivity.class);
                intent.putExtra("name", "在线查看");
                intent.putExtra("Mlink", v.getContentDescription());
                startActivity(intent);
            }else if(tag==10){/*下载*/
                // The file Id from the download link becomes the WareId sent with the e-mail
                // address.
                createDownloadUI(v.getContentDescription().toString());
            }
        }
    }
    /**
     * Tag of the last chosen tab, 1 for the chapter list or 2 for courseware; closing the comment
     * panel reselects it.
     */
    int menui=1;
    /**
     * Both tab labels use this listener to switch tabs through menuLabel.
     */
    class menuLabelTouchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MyTextView label=(MyTextView)v;
            menuLabel(label,0);
        }
    }

    /**
     * Switches tabs. It greys every text child of the menu bar, highlights the chosen label,
     * slides the underline to that label, hides both lists and the comment panel, and then shows
     * the chosen list. The courseware list is requested only while courseWareListUIView is null;
     * once built, it is only shown again.
     */
    void menuLabel(MyTextView label,int t){
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(label.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        for (int ri = 0; ri <((ViewGroup)label.getParent()).getChildCount(); ri++) {
            View vv = ((ViewGroup) label.getParent()).getChildAt(ri);
            if (vv instanceof MyTextView){/*文本框*/
                MyTextView  titleLb= (MyTextView) vv;
                titleLb.setTextColor(Color.parseColor("#666666"));
            }
        }
        label.setTextColor(Color.parseColor("#00a0ea"));
        // Child 2 of the menu bar is the short underline; the two labels are children 0 and 1, and
        // the full divider is child 3.
        MyRelativeLayout line1= ((MyRelativeLayout)((ViewGroup)label.getParent()).getChildAt(2));
        Tool.animations(line1,label.getX(),line1.getY(),label.getWidth(),line1.getLayoutParams().height);

        /*隐藏列表*/
        courseListView.setVisibility(View.GONE);
        if(courseWareListUIView!=null){
            courseWareListUIView.setVisibility(View.GONE);
        }
        /*隐藏评价*/
        if(commentView!=null){
            commentView.setVisibility(View.GONE);
        }

        if(label.getTag().equals(1)){
            menui=1;
            /*显示列表*/
            Tool.animations(this,courseListView,0);
            courseListView.setVisibility(View.VISIBLE);
        }else if(label.getTag().equals(2)){
            menui=2;
            /*请求列表*/
            if(courseWareListUIView==null){
                try {
                    // The courseware reply is told apart from the progress reports, which also use
                    // action 10, by the missing TypeId and by the CourseId key in this request.
                    pars = new MyJSONObject("{action:10,CourseId:"+id+",page:1,sessionId:\""+sessionId+"\"}");
                    HttpUtil.post(VideoPlayerActivity.this,url3,pars,new complete());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Tool.animations(this,courseWareListUIView,1);
                courseWareListUIView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a modal over the whole screen below the status bar: a half-transparent black layer,
     * then a white box with a prompt, an e-mail field and cancel and send buttons. The courseware
     * id travels on the send button's accessibilityIdentifier. email is kept in a field because
     * both the send handler and the server reply read it.
     */
    void createDownloadUI(String courseWareID) {
        MyRelativeLayout versionView = new MyRelativeLayout(VideoPlayerActivity.this,0,0,DensityUtil.getWidth(this),DensityUtil.getHeight(VideoPlayerActivity.this)-DensityUtil.getStatusBarHeight(this));
        parent_layout.addView(versionView);

        /*透明度背景*/
        MyRelativeLayout bg = new MyRelativeLayout(VideoPlayerActivity.this,0,0,versionView.getLayoutParams().width,versionView.getLayoutParams().height);
        bg.setBackgroundColor(Color.parseColor("#000000"));
        bg.setAlpha(0.5f);
        versionView.addView(bg);

        /*文本背景框*/
        MyRelativeLayout bg1 = new MyRelativeLayout(VideoPlayerActivity.this,(float) (versionView.getLayoutParams().width*0.1),(float) (versionView.getLayoutParams().width*0.14),(float) (versionView.getLayoutParams().width*0.8),(float) (versionView.getLayoutParams().height*0.72),leftTopSpace,0,"#ffffff");
        versionView.addView(bg1);
        String s="系统会把课件发送到您的邮箱,请注意查收!";
        /*提示*/
        MyTextView lb=new MyTextView(VideoPlayerActivity.this,leftTopSpace,leftTopSpace,bg1.getLayoutParams().width-leftTopSpace*2,40*FZ_Scale);
        lb.setGravity(Gravity.CENTER);
        lb.setBoldofSize(14);
        lb.setTextColor(Color.parseColor("#333333"));
        lb.setText(s);
        bg1.addView(lb);

        lb=new MyTextView(VideoPlayerActivity.this,leftTopSpace,lb.getY()+lb.getLayoutParams().height+leftTopSpace,-2,-2);
        lb.setGravity(Gravity.CENTER_VERTICAL);
        lb.setTextSize(13);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setText("邮箱");
        bg1.addView(lb);

        // The e-mail field starts half a margin right of the 邮箱 label and stretches to one margin
        // from the box's right edge.
        email = new MyEditText(VideoPlayerActivity.this,lb.getX()+lb.getWidth1()+leftTopSpace/2,lb.getY()-6*FZ_Scale,bg1.getLayoutParams().width-(lb.getX()+lb.getWidth1()+leftTopSpace/2)-leftTopSpace,30*FZ_Scale,leftTopSpace/2,(int)(1*FZ_Scale),"#eeeeee");
        email.setPlaceholder("请输入您的邮箱",Color.parseColor("#666666"));
        email.setTextSize(12);
        email.setContentDescription("email");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bg1.addView(email);

        /*分隔*/
        MyRelativeLayout line=new MyRelativeLayout(VideoPlayerActivity.this,0,lb.getY()+lb.getHeight1()+leftTopSpace*2+1*FZ_Scale,bg1.getLayoutParams().width,1*FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        bg1.addView(line);

        /*取消按钮*/
        lb=new MyTextView(VideoPlayerActivity.this,0,line.getY()+line.getLayoutParams().height,bg1.getLayoutParams().width/2,40*FZ_Scale);
        lb.setGravity(Gravity.CENTER);
        lb.setTextColor(Color.parseColor("#00a0ea"));
        lb.setTextSize(12);
        lb.setText("取消");
        // This tag is MyTextView's own field, not the view tag. versionLbTouchUpInside reads it: 2
        // sends, and any other value closes the dialog.
        lb.tag=1;
        lb.setOnClickListener(new versionLbTouchUpInside());
        bg1.addView(lb);

        /*按钮分隔*/
        line=new MyRelativeLayout(VideoPlayerActivity.this,bg1.getLayoutParams().width/2,line.getY()+line.getLayoutParams().height,1*FZ_Scale,lb.getLayoutParams().height);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        bg1.addView(line);

        /*发送按钮*/
        lb=new MyTextView(VideoPlayerActivity.this,bg1.getLayoutParams().width/2+1,line.getY(),bg1.getLayoutParams().width/2-1,lb.getLayoutParams().height);
        lb.setGravity(Gravity.CENTER);
        lb.setTextColor(Color.parseColor("#00a0ea"));
        lb.setTextSize(12);
        lb.setText("发送");
        lb.tag=2;
        lb.accessibilityIdentifier=courseWareID;
        lb.setOnClickListener(new versionLbTouchUpInside());
        // Next, the box is cut to end at the buttons and centered vertically. Example: an overlay
        // 1800 high and a box ending at 600 put the box at y 600, leaving 600 above and below it.
        bg1.addView(lb);

        /*重新计算背景框的高和居中*/
        bg1.setFrame(bg1.getX(),(versionView.getLayoutParams().height-(lb.getY()+lb.getLayoutParams().height))/2,bg1.getLayoutParams().width,lb.getY()+lb.getLayoutParams().height);

    }

    /*同页的播放点*/
    void playChapter(String aid){
        /*请求视频信息*/
        url = "Member.ashx";
        // Requests a chapter's video details with action 13 and TypeId 1. The reply stores the
        // address and resume time, recolours the chapter list and goes through the network check
        // before playing.
        try {
            pars = new MyJSONObject("{action:13,TypeId:1,CourseId:"+id+",ChapterId:"+aid+",sessionId:\""+sessionId+"\"}");
            HttpUtil.post(VideoPlayerActivity.this,url,pars,new complete());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*播放*/
    void videoPlayer(String path,int StudyTime){
        // Stops any current video, loads the path, converts StudyTime from seconds to milliseconds
        // and seeks only when the result is positive, then starts playback and schedules the
        // progress report. Example: StudyTime 95 seeks to 95000 ms. playedUrl is kept so onRestart
        // can reload the same address.
        playedUrl=path;
        try {


            mVideoView.stopPlayback();
            mVideoView.setVideoPath(path);
            mVideoView.requestFocus();
            mSeekPosition=StudyTime*1000;
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
            mVideoView.start();
            /*记录播放位置*/
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. A report is posted only while the video
                    // plays and only after its first whole second, with the position in seconds
                    // and the chapterId current at that moment.
                    if(mVideoView.isPlaying()){
                        final int currentTime=mVideoView.getCurrentPosition()/1000;
                        if(currentTime>0){
                            try {
                                pars = new MyJSONObject("{action:10,TypeId:1,courseId:"+id+",chapterID:"+chapterId+",preplaytime:"+currentTime+",sessionId:\""+sessionId+"\"}");
                                HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // The task starts immediately and repeats every 5000 ms on a fresh Timer that replaces
            // the last one (onStop cancels it, and a cancelled Timer takes no more tasks).
            timer.cancel();
            timer = new Timer();
            timer.schedule(task, 0, 5000);
        }catch (Exception e){

        }
    }

    /*播放列表*/
    void changeList(String aid){
        // Recolours every chapter row. The row whose content description equals aid turns blue
        // with the playing icon, and the others turn grey. The row after the match becomes
        // nextChapterID: with rows A, B, C and aid B, the flag is set at B and C is taken on the
        // next pass. With aid C nothing follows, so nextChapterID stays null. Children 0 to 3 of a
        // row are the lesson text, status, icon and chapter name.
        nextChapterID=null;
        Boolean b=false;
        for (int i=0;i<courseListView.getChildCount();i++){
            MyRelativeLayout bg=(MyRelativeLayout) courseListView.getChildAt(i);
            MyTextView titleLb=(MyTextView) bg.getChildAt(0);
            MyTextView titleLb1=(MyTextView) bg.getChildAt(1);
            MyImageView pic=(MyImageView) bg.getChildAt(2);
            MyTextView chapternameLb=(MyTextView) bg.getChildAt(3);

            if(b&&nextChapterID==null){
                /*获取下一节课id*/
                nextChapterID=bg.getContentDescription().toString();
            }
            if(bg.getContentDescription().equals(aid)){
                b=true;
                /*颜色标成活动用户色*/
                titleLb.setTextColor(Color.parseColor("#00a0ea"));

                titleLb1.setTextColor(Color.parseColor("#00a0ea"));
                // A status that was blanked for an audition row stays blank; any other status
                // reads as being studied.
                if(!titleLb1.getText().toString().equals("")){
                    titleLb1.setText("正在学");
                }
                pic.setBackgroundResource(R.drawable.bofang1);
                chapternameLb.setTextColor(Color.parseColor("#00a0ea"));
            }else{
                titleLb.setTextColor(Color.parseColor("#666666"));

                titleLb1.setTextColor(Color.parseColor("#666666"));
                pic.setBackgroundResource(R.drawable.bofang2);
                chapternameLb.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    /*获取网络状态*/
    void getNetworkStates(){
        // Decides how the stored VideoUrl starts. A connected mobile network is checked first,
        // even when Wi-Fi is also connected, and it shows the warning box unless mobile playback
        // was permanently allowed. Wi-Fi alone plays at once, and with neither connected only an
        // alert is shown.
        ConnectivityManager conMann = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        /*设备不支持的网络类型为null*/
        boolean gprs = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();

        if(gprs){
            /*是否始终在GPRS中播放*/
            String wifiPlay= FileSystems.read(this,key);
            // The stored value equals key only after the 始终允许 button has written it. When nothing
            // is stored, the comparison fails and the warning appears.
            if(!key.equals(wifiPlay)){
                /*非wifi网络播放警告*/
                /*ui展示*/
            MyRelativeLayout v=new MyRelativeLayout(VideoPlayerActivity.this,50*FZ_Scale,80*FZ_Scale,DensityUtil.getWidth(VideoPlayerActivity.this)-50*FZ_Scale*2,120*FZ_Scale,leftTopSpace,0,"#ffffff");
            MyRelativeLayout alphaBg = new MyRelativeLayout(VideoPlayerActivity.this,0,0,v.getLayoutParams().width,v.getLayoutParams().height,leftTopSpace,0,"#ffffff");
            v.addView(alphaBg);

            MyImageView img = new MyImageView(VideoPlayerActivity.this,20*FZ_Scale,20*FZ_Scale,32*FZ_Scale,32*FZ_Scale);
            img.setBackgroundResource(R.drawable.jinggao);
            v.addView(img);

            MyTextView lb = new MyTextView(VideoPlayerActivity.this,img.getX()+img.getLayoutParams().width+10*FZ_Scale,img.getY(),v.getLayoutParams().width-(img.getX()+img.getLayoutParams().width+10*FZ_Scale)-10*FZ_Scale,-2);
            lb.setTextColor(Color.parseColor("#333333"));
            lb.setText("目前使用非WIFI网络，播放将消耗流量，是否继续播放？");
            v.addView(lb);

            // Two 70-unit buttons with 25 units between them are centered, so x is the box width
            // minus 165 units, halved. Example: a 960 wide box at scale 3 gives (960 - 495) / 2 =
            // 232.5.
            lb = new MyTextView(VideoPlayerActivity.this,(v.getLayoutParams().width-70*FZ_Scale*2-25*FZ_Scale)/2,img.getY()+img.getLayoutParams().height+15*FZ_Scale,70*FZ_Scale,30*FZ_Scale,leftTopSpace/2,0,"#00a0ea");
            lb.setGravity(Gravity.CENTER);
            lb.setTextColor(Color.parseColor("#ffffff"));
            lb.setText("仅限本次");
            v.addView(lb);
            lb.setTag(1);
            // Tags 1 and 2 route these buttons to labelTouchUpInside, which hides this box, their
            // parent, before playing.
            lb.setOnClickListener(new labelTouchUpInside() {});

            lb = new MyTextView(VideoPlayerActivity.this,lb.getX()+lb.getLayoutParams().width+25*FZ_Scale,lb.getY(),lb.getLayoutParams().width,lb.getLayoutParams().height,leftTopSpace/2,0,"#cccccc");
            lb.setGravity(Gravity.CENTER);
            lb.setTextColor(Color.parseColor("#ffffff"));
            lb.setText("始终允许");
            v.addView(lb);
            lb.setTag(2);
            lb.setOnClickListener(new labelTouchUpInside() {});

            parent_layout.addView(v);

            }else{

                /*开始播放*/
                videoPlayer(VideoUrl,StudyTime);
            }
        }else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
            /*wifi网络播放*/
            /*开始播放*/
            videoPlayer(VideoUrl,StudyTime);
        }else{
            Tool.alert(VideoPlayerActivity.this,"没网,无法播放视频！");
        }
    }

    @Override
    public void onClick(View v) {
        sessionId.equals("");
    }

    /*创建菜单ui*/
    void createMenuUI(MyJSONObject d){
        /*课程背景*/
        MyImageView pic = new MyImageView(VideoPlayerActivity.this,0,0,-1,-1);
        // Builds the course page from the course reply: cover image, name, study progress, the
        // two-tab menu, the chapter rows, the four-cell bottom bar and the share view. Every view
        // is placed by hand from the previous view's y and height. Later code finds parts of the
        // page by child index, so the order of the addView calls matters.
        pic.setImageURL(d.getString1("Picurl"));
        // Inserted at index 0 so it sits beneath the video view and is the child that
        // onScaleChange hides in fullscreen.
        mVideoLayout.addView(pic, 0);

        /*课程名 文本*/
        MyTextView lb = new MyTextView(this,leftTopSpace, leftTopSpace,DensityUtil.getWidth(this)-leftTopSpace*2,-2);
        lb.setBoldofSize(14);
        lb.setText(d.getString1("CourseName"));

        // Kept for the courseware e-mail request, which sends CourseName along with the address.
        CourseName=d.getString1("CourseName");

        scrollContentView.addView(lb);

        /*课程菜单*/
        /*分割线*/
        MyRelativeLayout line = new MyRelativeLayout(this,leftTopSpace, lb.getY()+lb.getHeight2()+leftTopSpace,DensityUtil.getWidth(this)-leftTopSpace*2,1*FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        scrollContentView.addView(line);

        /*学习进度 文本*/
        lb = new MyTextView(this,leftTopSpace, line.getY()+line.getLayoutParams().height+leftTopSpace,-2,-2);
        lb.setTextSize(13);
        lb.setTextColor(Color.parseColor("#00a0ea"));
        lb.setText("已学习"+d.getString1("StudyDuration"));
        scrollContentView.addView(lb);

        lb = new MyTextView(this,lb.getX()+lb.getWidth1(),lb.getY(),-2,-2);
        lb.setTextSize(13);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setText("/总时长"+d.getString1("Duration"));
        scrollContentView.addView(lb);

        lb = new MyTextView(this,lb.getX()+lb.getWidth1(),lb.getY(),-2,20*FZ_Scale);
        lb.setTextSize(13);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setText("/还剩"+d.getString1("StudyValidity")+"天学期");
        scrollContentView.addView(lb);

        /*分割线*/
        line = new MyRelativeLayout(this,0, lb.getY()+lb.getLayoutParams().height+leftTopSpace,DensityUtil.getWidth(this),leftTopSpace);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        scrollContentView.addView(line);

        /*课程菜单条*/
        /*底层容器*/
        int FZ_MainScreen_WIDTH = DensityUtil.getWidth(this);
        // Created 88 units high and then cut so that it ends at its bottom divider.
        menuView = new MyRelativeLayout(this,0, line.getY()+line.getLayoutParams().height+leftTopSpace/5,DensityUtil.getWidth(this),88*FZ_Scale);
        menuView.setBackgroundColor(Color.parseColor("#ffffff"));
        scrollContentView.addView(menuView);

        /*label  列表*/
        lb = new MyTextView(this,leftTopSpace*2, (float) (leftTopSpace*1.5),-2,-2);
        lb.setBoldofSize(14);
        lb.setTextColor(Color.parseColor("#00a0ea"));
        lb.setGravity(Gravity.CENTER);
        lb.setText("课程列表");
        lb.setTag(1);
        lb.setOnClickListener(new menuLabelTouchUpInside());
        menuView.addView(lb);

        /*label  课件列表*/
        _coursewaraListLb=lb = new MyTextView(this,FZ_MainScreen_WIDTH-(lb.getX()+lb.getWidth1()),lb.getY(),-2,-2);
        lb.setBoldofSize(14);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setGravity(Gravity.CENTER);
        lb.setText("课件列表");
        lb.setTag(2);
        lb.setOnClickListener(new menuLabelTouchUpInside());
        menuView.addView(lb);

        /*短线*/
        line = new MyRelativeLayout(this,leftTopSpace*2,lb.getY()+ lb.getHeight1()+leftTopSpace+2*FZ_Scale, lb.getWidth1(), 2*FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#00a0ea"));
        menuView.addView(line);

        /*分割线*/
        line = new MyRelativeLayout(this,0, line.getY()+line.getLayoutParams().height,DensityUtil.getWidth(this),1*FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#e6e6e6"));
        menuView.addView(line);

        /*重新设置菜单布局大小及坐标*/
        menuView.setLayoutParams(menuView.getLayoutParams().width,line.getY()+line.getLayoutParams().height);

        ////////////////////////// 课程列表
        /*课时列表*/
        courseListView = new MyRelativeLayout(this,0,menuView.getY()+menuView.getLayoutParams().height,DensityUtil.getWidth(this),DensityUtil.getHeight(this));

        // A missing DataList leaves the chapter list empty, and an entry that cannot be read is
        // skipped.
        JSONArray ChapterDataList= null;
        try {
            ChapterDataList = d.getJSONArray("DataList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(ChapterDataList!=null){
            for(int i=0;i<ChapterDataList.length();i++){
                JSONObject e=null;
                try {
                    e = ChapterDataList.getJSONObject(i);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if(e!=null){
                    int tryl=0;
                    try {
                        tryl = e.getInt("IsAudition");
                    } catch (JSONException ex) {
                        tryl=0;
                        ex.printStackTrace();
                    }
                    /*课时条*/
                    MyRelativeLayout bg = new MyRelativeLayout(this,0,i==0?0:courseListView.getChildAt(courseListView.getChildCount()-1).getY()+courseListView.getChildAt(courseListView.getChildCount()-1).getLayoutParams().height,DensityUtil.getWidth(this),150*FZ_Scale);
                    courseListView.addView(bg);
                    bg.setTag(7);
                    try {
                        bg.setContentDescription(e.getString("chapterid"));
                        bg.setAccessibilityValue(e.getString("LiveFlag"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    bg.setOnClickListener(new labelTouchUpInside());

                    /*课时 文本*/
                    lb = new MyTextView(this,leftTopSpace,leftTopSpace,DensityUtil.getWidth(this)-leftTopSpace*2,30*FZ_Scale);
                    lb.setBoldofSize(14);
                    // The first row starts out highlighted; changeList recolours the rows once the
                    // chosen chapter's reply arrives.
                    lb.setTextColor(Color.parseColor(i==0?"#00a0ea":"#666666"));
                    try {
                        lb.setText("课时"+(i+1)+"  ("+e.getString("duration")+")");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    bg.addView(lb);

                    // The lesson line may be set three times, and the last setting that succeeds
                    // wins: lesson number and duration, then 待直播 for LiveFlag 1, then durationTxt
                    // when the entry has it.
                    try {
                        if(e.getInt("LiveFlag")==1){
                            lb.setText("待直播");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    try {
                        lb.setText(e.getString("durationTxt"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    /*状态 文本*/
                    lb = new MyTextView(this,lb.getX(),lb.getY(),lb.getLayoutParams().width-3*FZ_Scale,lb.getLayoutParams().height);
                    lb.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
                    lb.setTextSize(12);
                    bg.addView(lb);

                    int StudyFlag=-1;
                    try {
                        StudyFlag = e.getInt("StudyFlag");
                    } catch (JSONException ex) {
                        StudyFlag=-1;
                        ex.printStackTrace();
                    }
                    // StudyFlag 2 shows finished and 0 not started; any other value, or a missing
                    // key, shows in progress. A StudyFlagTxt from the server then replaces this
                    // text, and audition rows clear it.
                    if(StudyFlag==2){/*已学*/
                        lb.setTextColor(Color.parseColor("#00a0ea"));
                        lb.setText("已学完");
                    }else if(StudyFlag==0){/*未学*/
                        lb.setTextColor(Color.parseColor("#666666"));
                        lb.setText("未学习");
                    }else{/*正在学习*/
                        lb.setText("正在学");
                    }
                    try {
                        lb.setText(e.getString("StudyFlagTxt"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    if(tryl>0){/*试听课程*/
                        lb.setText("");
                    }

                    /*图标*/
                    MyImageView pic1 = new MyImageView(this,leftTopSpace,lb.getY()+lb.getLayoutParams().height+leftTopSpace/2,20*FZ_Scale,20*FZ_Scale);
                    pic1.setBackgroundResource(i==0?R.drawable.bofang1:R.drawable.bofang2);
                    bg.addView(pic1);

                    /*标题文本*/
                    lb = new MyTextView(this,pic1.getX()+pic1.getLayoutParams().width+leftTopSpace/2,pic1.getY()-0*FZ_Scale,DensityUtil.getWidth(this)-leftTopSpace*2-80*FZ_Scale,-2);
                    lb.setTextSize(14);
                    lb.setTextColor(Color.parseColor(i==0?"#00a0ea":"#666666"));
                    try {
                        lb.setText(e.getString("chaptername"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    bg.addView(lb);
                    // h is the bottom of the chapter name, and the divider is placed from it, so
                    // the audition badge added next does not move the divider.
                    int h= (int) (lb.getY()+ lb.getHeight1());

                    // Audition rows get an icon and a 试听 label at the right edge, added as
                    // children 4 and 5 before the divider.
                    if(tryl>0){
                        /*试听*/
                        pic1 = new MyImageView(this,DensityUtil.getWidth(this)-leftTopSpace-30*FZ_Scale,lb.getY()-leftTopSpace-22*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
                        pic1.setBackgroundResource(R.drawable.shiting2);
                        bg.addView(pic1);

                        lb = new MyTextView(this,pic1.getX()+1*FZ_Scale,lb.getY(),pic1.getLayoutParams().width,-2);
                        lb.setTextSize(14);
                        lb.setTextColor(Color.parseColor("#00a0ea"));
                        lb.setText("试听");
                        bg.addView(lb);
                    }

                    /*分割线*/
                    MyImageView line1 = new MyImageView(this, leftTopSpace,  h+leftTopSpace*2,DensityUtil.getWidth(this)-leftTopSpace*2,1*FZ_Scale);
                    line1.setBackgroundColor(Color.parseColor("#eeeeee"));
                    bg.addView(line1);
                    bg.setFrame(bg.getX(),bg.getY(),bg.getLayoutParams().width,line1.getY()+line1.getLayoutParams().height);
                }

            }
        }

        // The list height is its own y plus the bottom of its last row, plus the scroll view's y,
        // the status bar and the bottom bar, which makes the list that much taller than its rows.
        if(courseListView.getChildCount()>0){
            courseListView.setFrame(courseListView.getX(),courseListView.getY(),courseListView.getLayoutParams().width,courseListView.getY()+courseListView.getChildAt(courseListView.getChildCount()-1).getY()+courseListView.getChildAt(courseListView.getChildCount()-1).getLayoutParams().height+myScrollView.getY()+DensityUtil.getStatusBarHeight(this)+buyViewHEIGHT);
        }

        scrollContentView.addView(courseListView);
        ////////////////////////// 课程列表 end

        /*底层容器*/
        MyRelativeLayout menu = new MyRelativeLayout(this,0,DensityUtil.getHeight(this)-DensityUtil.getStatusBarHeight(this)-buyViewHEIGHT,DensityUtil.getWidth(this),buyViewHEIGHT);
        menu.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent_layout.addView(menu);

        final int wh= (int) (30*FZ_Scale);
        // pic_x centers a wh-wide icon in a quarter cell. Example: a width of 1080 at scale 3
        // gives a 270 cell, wh 90 and pic_x 90.
        int pic_x=(DensityUtil.getWidth(this)/4-wh)/2;

        MyRelativeLayout bg=new MyRelativeLayout(this,0,0,DensityUtil.getWidth(this)/4,menu.getLayoutParams().height);
        menu.addView(bg);
        bg.setTag(3);
        // Share has its own listener, which flips the share view between shown and hidden.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*分享*/
                if(shareView!=null){
                    shareView.show(shareView.getVisibility()==View.GONE);
                }
            }
        });

        MyImageView pic1 = new MyImageView(this,pic_x+2*FZ_Scale,leftTopSpace/3+6*FZ_Scale,wh-6*FZ_Scale,wh-6*FZ_Scale);
        pic1.setBackgroundResource(R.drawable.fenxiang1);
        bg.addView(pic1);
        MyTextView lb1 = new MyTextView(this,0,pic1.getY()+pic1.getLayoutParams().height+2*FZ_Scale,bg.getLayoutParams().width,18*FZ_Scale);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#666666"));
        lb1.setText("分享");
        lb1.setGravity(Gravity.CENTER);
        bg.addView(lb1);

        bg=new MyRelativeLayout(this,bg.getX()+bg.getLayoutParams().width,0,bg.getLayoutParams().width,menu.getLayoutParams().height);
        menu.addView(bg);
        bg.setTag(4);
        bg.setOnClickListener(new labelTouchUpInside());

        pic1 = new MyImageView(this,pic_x,leftTopSpace/3+2*FZ_Scale,wh-2*FZ_Scale,wh-2*FZ_Scale);
        pic1.setBackgroundResource(R.drawable.xiazai1);
        bg.addView(pic1);
         lb1 = new MyTextView(this,0,pic1.getY()+pic1.getLayoutParams().height+2*FZ_Scale,bg.getLayoutParams().width,18*FZ_Scale);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#666666"));
        lb1.setText("下载");
        bg.addView(lb1);

        bg=new MyRelativeLayout(this,bg.getX()+bg.getLayoutParams().width,0,bg.getLayoutParams().width,menu.getLayoutParams().height);
        menu.addView(bg);
        bg.setTag(5);
        bg.setOnClickListener(new labelTouchUpInside());

        pic1 = new MyImageView(this,pic_x,leftTopSpace/3,wh+1*FZ_Scale,wh+2*FZ_Scale);
        pic1.setBackgroundResource(R.drawable.shoucang3);
        bg.addView(pic1);
        lb1 = new MyTextView(this,0,pic1.getY()+pic1.getLayoutParams().height,bg.getLayoutParams().width,18*FZ_Scale);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#666666"));
        lb1.setText("收藏");
        bg.addView(lb1);
        // The favorite state starts from the intent extra; after that, labelTouchUpInside toggles
        // it by the label text.
        if(favorite!=null){/*已收藏*/
            pic1.setBackgroundResource(R.drawable.shoucang81);
            lb1.setText("已收藏");
        }

        bg=new MyRelativeLayout(this,bg.getX()+bg.getLayoutParams().width,0,bg.getLayoutParams().width,menu.getLayoutParams().height);
        menu.addView(bg);
        bg.setTag(6);
        bg.setOnClickListener(new labelTouchUpInside());

        pic1 = new MyImageView(this,pic_x,leftTopSpace/3,wh,wh);
        pic1.setBackgroundResource(R.drawable.pingjia8);/*评价*/
        bg.addView(pic1);
        lb1 = new MyTextView(this,0,pic1.getY()+pic1.getLayoutParams().height+2*FZ_Scale,bg.getLayoutParams().width,18*FZ_Scale);
        lb1.setGravity(Gravity.CENTER);
        lb1.setTextSize(14);
        lb1.setTextColor(Color.parseColor("#666666"));
        lb1.setText("评论");
        bg.addView(lb1);

        /*分享 ui*/
        shareView=new WXShare(this);
        // The share view takes the course id, session and share fields from the same reply, and it
        // is added last so it draws above the bottom bar.
        shareView.id=id;
        shareView.sessionId=sessionId;
        shareView.ShareName=d.getString1("ShareName");
        shareView.WapUrl=d.getString1("WapUrl");
        shareView.Summary=d.getString1("Summary");
        shareView.Picurl=d.getString1("Picurl");
        shareView.SharePicurl=d.getString1("SharePicurl");
        parent_layout.addView(shareView);
    }

    /*创建课件列表框*/
    void createCourseWareListUIView(MyJSONObject d){
        // Builds the courseware tab at the chapter list's y, in the same place. It holds a tip
        // row, then one grey row per file with its name, an optional 在线查看 link and a 下载 link. The
        // view stays in the scroll content, so menuLabel only shows it again later.
        int FZ_MainScreen_WIDTH = DensityUtil.getWidth(this);
        int FZ_MainScreen_HEIGHT = DensityUtil.getHeight(this);
        float y=courseListView.getY();
        courseWareListUIView = new MyRelativeLayout(this,0, y,FZ_MainScreen_WIDTH,FZ_MainScreen_HEIGHT);

        /*提示图标*/
        MyImageView pic = new MyImageView(this,leftTopSpace,leftTopSpace,15*FZ_Scale,15*FZ_Scale);
        pic.setBackgroundResource(R.drawable.jinggao4);
        courseWareListUIView.addView(pic);

        /*提示文字*/
        MyTextView lb = new MyTextView(this, pic.getX()+pic.getLayoutParams().width+leftTopSpace/2, pic.getY()-3*FZ_Scale,FZ_MainScreen_WIDTH-(pic.getX()+pic.getLayoutParams().width+leftTopSpace/2)-leftTopSpace,-2);
        lb.setTextSize(14);
        lb.setTextColor(Color.parseColor("#666666"));
        lb.setText("课件较大, 建议在WiFi下观看!");
        courseWareListUIView.addView(lb);

        JSONArray e= null;
        try {
            e = d.getJSONArray("DataList");
        } catch (JSONException ee) {

        }

        if(e!=null){
            for(int i=0;i<e.length();i++){

                JSONObject f= null;
                try {
                    f = e.getJSONObject(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                /*底层容器*/
                MyRelativeLayout bg = new MyRelativeLayout(this,0,i==0?pic.getY()+pic.getLayoutParams().height+leftTopSpace:courseWareListUIView.getChildAt(courseWareListUIView.getChildCount()-1).getY()+courseWareListUIView.getChildAt(courseWareListUIView.getChildCount()-1).getLayoutParams().height+leftTopSpace,FZ_MainScreen_WIDTH,FZ_MainScreen_HEIGHT);
                bg.setBackgroundColor(Color.parseColor("#eeeeee"));
                courseWareListUIView.addView(bg);

                // The title column leaves 15 margins for the links on the right. Example: a 1080
                // width with a 30 pixel margin leaves 630.
                int titleWIDTH=FZ_MainScreen_WIDTH-leftTopSpace*15;
                /*课程名 文本*/
                 lb = new MyTextView(this,leftTopSpace,leftTopSpace,titleWIDTH,-2);

                lb.setTextSize(14);
                lb.setTextColor(Color.parseColor("#666666"));
                try {
                    lb.setText(f.getString("FileUrl"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                bg.addView(lb);
                /*重新设底层容器*/
                bg.setLayoutParams( bg.getLayoutParams().width,lb.getY()+lb.getHeight2()+leftTopSpace+3*FZ_Scale);

                /*在线查看*/
                lb = new MyTextView(this,leftTopSpace*2+titleWIDTH,lb.getY(),-2,-2);
                lb.setBoldofSize(14);
                lb.setTextColor(Color.parseColor("#00a0ea"));
                lb.setText("在线查看");
                lb.setTag(9);
                try {
                    lb.setContentDescription(f.getString("WebUrl"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                lb.setOnClickListener(new labelTouchUpInside());
                int IsLook=0;
                try {
                    IsLook=f.getInt("IsLook");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The link and the separator are built even when IsLook is not 1 and are only left
                // out of the row, so the download link keeps the same x either way.
                if(IsLook==1)bg.addView(lb);

                /*分割符*/
                lb = new  MyTextView(this,lb.getX()+lb.getWidth1()+leftTopSpace/4,lb.getY(),-2,-2);
                lb.setBoldofSize(14);
                lb.setTextColor(Color.parseColor("#999999"));
                lb.setText("|");
                if(IsLook==1)bg.addView(lb);

                /*下载*/
                lb = new  MyTextView(this,lb.getX()+lb.getWidth1()+leftTopSpace/4,lb.getY(),-2,-2);
                lb.setBoldofSize(14);
                lb.setTextColor(Color.parseColor("#00a0ea"));
                lb.setText("下载");
                lb.setTag(10);
                try {
                    // Tag 10 together with the file Id opens the e-mail dialog through
                    // labelTouchUpInside.
                    lb.setContentDescription(f.getString("Id"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                lb.setOnClickListener(new labelTouchUpInside());
                bg.addView(lb);

            }
        }

        scrollContentView.addView(courseWareListUIView);
        if(courseWareListUIView.getChildCount()>0){
            courseWareListUIView.setFrame(courseWareListUIView.getX(),courseWareListUIView.getY(),courseWareListUIView.getLayoutParams().width,courseWareListUIView.getY()+courseWareListUIView.getChildAt(courseWareListUIView.getChildCount()-1).getY()+courseWareListUIView.getChildAt(courseWareListUIView.getChildCount()-1).getLayoutParams().height+myScrollView.getY()+DensityUtil.getStatusBarHeight(this)+buyViewHEIGHT);
        }

    }

    /**
     * Cancels the progress timer and stops the video; onRestart plays again from the position
     * onPause saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(timer!=null)timer.cancel();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * mSeekPosition is in milliseconds while videoPlayer takes seconds, so it is divided by 1000.
     * For example, 93500 becomes 93, and playback resumes at 93000.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        /*恢复播放*/
        if (playedUrl != null && mVideoView != null) {
            videoPlayer(playedUrl, mSeekPosition / 1000);
        }
    }

    /*创建评论view*/
    void createCommentView(MyJSONObject d,int yy){
        // Appends comment entries to the panel, then adds the input row: a grey box, its dotted
        // border, the editor and the send label with its mask. These five views are added last, so
        // the reply handler hides the last five children. touchUpInside and pingjia find the
        // editor at count minus 3 and the send label at count minus 2. The panel is then sized to
        // its content plus the bottom bar and left hidden.
        if(commentView==null){
             /*底层容器*/
            commentView = new MyRelativeLayout(this,0,yy,DensityUtil.getWidth(this),DensityUtil.getHeight(this));
            commentView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        JSONArray e=null;
        try {
            e = d.getJSONArray("DataList");
        } catch (JSONException ex) {
        }
        if(e!=null){
            for(int i=0;i<e.length();i++){
                JSONObject f=null;
                try {
                    f = e.getJSONObject(i);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                /*用户头像*/
                MyImageView img = new MyImageView(this,leftTopSpace,leftTopSpace+(commentView.getChildCount()==0?0:commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height),45*FZ_Scale,45*FZ_Scale);
                try {
                    img.setImageURL(f.getString("Photo"),true);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                commentView.addView(img);
                /*名称*/
                MyTextView lb = new MyTextView(this,img.getX()+img.getLayoutParams().width+leftTopSpace,img.getY()+leftTopSpace/2,-2,-2);
                lb.setTextSize(14);
                lb.setTextColor(Color.parseColor("#414141"));

                try {
                    lb.setText(f.getString("Name"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                commentView.addView(lb);
                /*日期*/
                 lb = new MyTextView(this,lb.getX(),lb.getY()+lb.getHeight2()+leftTopSpace/2,-2,-2);
                lb.setTextSize(12);
                lb.setTextColor(Color.parseColor("#ccc7c7"));
                try {
                    lb.setText(f.getString("Adddate"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                commentView.addView(lb);
                // The comment text is later placed under the date label, not under the action box
                // on the same line.
                MyTextView dateLb=lb;
                /*回复框*/
                float x=lb.getX()+lb.getWidth1()+leftTopSpace;
                float y=lb.getY();
                // The action box holds, in order, the reply label, reply icon, SecCount, like icon
                // and Likes label; the like handler reads child 4 as the count.
                MyRelativeLayout box = new MyRelativeLayout(this,x,y,DensityUtil.getWidth(this)/2,30*FZ_Scale);
                commentView.addView(box);

                MyTextView boxLb = new MyTextView(this,0,0,-2,-2);
                boxLb.setTextSize(12);
                boxLb.setTextColor(Color.parseColor("#ccc7c7"));
                boxLb.setText("回复");
                box.addView(boxLb);
                // The reply label carries the comment Id and the author name; tag 5 in
                // touchUpInside makes that comment the reply target.
                boxLb.setTag(5);
                try {
                    boxLb.setContentDescription(f.getString("Id"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    boxLb.accessibilityValue=f.getString("Name");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                boxLb.setOnClickListener(new touchUpInside());

                img = new MyImageView(this,boxLb.getX()+boxLb.getWidth1(),boxLb.getY()-5*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
                img.setBackgroundResource(R.drawable.pingjia3);
                box.addView(img);

                 lb = new MyTextView(this,img.getX()+img.getLayoutParams().width-leftTopSpace/2,0,-2,-2);
                lb.setTextSize(12);
                lb.setTextColor(Color.parseColor("#ccc7c7"));
                try {
                    lb.setText(f.getString("SecCount"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                box.addView(lb);

                img =  new MyImageView(this,lb.getX()+lb.getWidth1(),lb.getY()-5*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
                img.setBackgroundResource(R.drawable.dianzuan);
                box.addView(img);
                img.setTag(6);
                try {
                    img.setContentDescription(f.getString("Id"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                img.setOnClickListener(new touchUpInside());

                lb = new MyTextView(this,img.getX()+img.getLayoutParams().width-leftTopSpace/2,0,-2,-2);
                lb.setTextSize(12);
                lb.setTextColor(Color.parseColor("#ccc7c7"));
                lb.setContentDescription("like");
                try {
                    lb.setText(f.getString("Likes"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                box.addView(lb);

                // Right-aligns the action box. Its width becomes the end of the Likes label, and
                // its x is the screen width less one margin and that width.
                box.setFrame(DensityUtil.getWidth(this)-leftTopSpace-lb.getX()-lb.getWidth1(),box.getY(),lb.getX()+lb.getWidth1(),box.getLayoutParams().height);
                /*评论内容*/
                lb = new MyTextView(this,dateLb.getX(),dateLb.getY()+dateLb.getHeight1()+leftTopSpace/2,DensityUtil.getWidth(this)-leftTopSpace-dateLb.getX(),-2);
                lb.setTextSize(14);
                lb.setTextColor(Color.parseColor("#756e6e"));
                try {
                    lb.setText(f.getString("contents"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                commentView.addView(lb);


                JSONArray SecList= null;
                try {
                    SecList = f.getJSONArray("SecList");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Replies go into a rounded grey box under the comment text. The box is created
                // screen-high and then cut to end two margins below its last text view.
                if(SecList!=null&&SecList.length()>0){
                    /*回复内容*/
                    float t=commentView.getChildAt(commentView.getChildCount()-1).getY()+((MyTextView)commentView.getChildAt(commentView.getChildCount()-1)).getHeight2()+leftTopSpace;
                    box = new MyRelativeLayout(this,lb.getX(),t,DensityUtil.getWidth(this)-leftTopSpace-lb.getX(),DensityUtil.getHeight(this),leftTopSpace,0,"#eeeeee");
                    commentView.addView(box);

                    for (int ii=0;ii<SecList.length();ii++){

                        JSONObject g=null;
                        try {
                            g = SecList.getJSONObject(ii);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        /*用户头像*/
                        img = new MyImageView(this,leftTopSpace,box.getChildCount()==0?leftTopSpace:leftTopSpace+box.getChildAt(box.getChildCount()-1).getY()+box.getChildAt(box.getChildCount()-1).getLayoutParams().height,34*FZ_Scale,34*FZ_Scale);
                        try {
                            img.setImageURL(g.getString("SPhoto"),true);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        box.addView(img);
                        /*名称*/
                        lb = new MyTextView(this,img.getX()+img.getLayoutParams().width+leftTopSpace,img.getY()+leftTopSpace/2,-2,-2);
                        lb.setTextSize(14);
                        lb.setTextColor(Color.parseColor("#414141"));

                        try {
                            lb.setText(g.getString("SName"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        box.addView(lb);
                        /*日期*/
                        lb = new MyTextView(this,lb.getX(),lb.getY()+lb.getHeight1()+leftTopSpace/2,DensityUtil.getWidth(this)/2,-2);
                        lb.setTextSize(12);
                        lb.setTextColor(Color.parseColor("#ccc7c7"));
                        try {
                            lb.setText(g.getString("SAdddate"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        box.addView(lb);
                        /*回复内容*/
                        lb = new MyTextView(this,lb.getX(),lb.getY()+lb.getHeight1()+leftTopSpace/2,DensityUtil.getWidth(this)-leftTopSpace-box.getX()-lb.getX(),-2);
                        lb.setTextSize(14);
                        lb.setTextColor(Color.parseColor("#756e6e"));
                        try {
                            lb.setText(g.getString("Scontents"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        box.addView(lb);

                        /*分割线*/
                        if(ii<SecList.length()-1){
                            // Dividers go only between replies, so the box's last child is the
                            // last reply's text, which the cast to MyTextView below relies on.
                            MyImageView img1 = new MyImageView(this, leftTopSpace,lb.getY()+lb.getHeight2()+leftTopSpace,box.getLayoutParams().width-leftTopSpace*2,1*FZ_Scale);
                            img1.setBackgroundColor(Color.parseColor("#d7d7d7"));
                            box.addView(img1);
                        }
                    }

                    if(box.getChildCount()>0){
                        float x1 = box.getX();
                        float y1 = box.getY();
                        float width1 = box.getLayoutParams().width;
                        float y2 = box.getChildAt(box.getChildCount() - 1).getY();
                        box.setFrame(x1, y1,width1, y2 + ((MyTextView) box.getChildAt(box.getChildCount() - 1)).getHeight2() + leftTopSpace * 2);
                    }
                }




                /*单独评论分割线*/
                img = new MyImageView(this, leftTopSpace, commentView.getChildAt(commentView.getChildCount()-1).getY()+ (commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height>0?commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height:(float) ((MyTextView)commentView.getChildAt(commentView.getChildCount()-1)).getHeight2())+leftTopSpace, DensityUtil.getWidth(this)-leftTopSpace*2,1);
                img.setBackgroundColor(Color.parseColor("#dddddd"));
                commentView.addView(img);

            }
        }

         /*评论对象占位*/
        MyRelativeLayout tvbg = new MyRelativeLayout(this, leftTopSpace, (commentView.getChildCount()==0?(float) (leftTopSpace):commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height+leftTopSpace), DensityUtil.getWidth(this)-leftTopSpace-50*FZ_Scale, (float) (80*FZ_Scale));
        tvbg.setBackgroundColor(Color.parseColor("#eeeeee"));
        commentView.addView(tvbg);
        /*点线*/
        MaskView maskView = new MaskView(this,tvbg,(int) (leftTopSpace/2),1,"#cdcdcd");
        maskView.setXY();
        commentView.addView(maskView);

        MyEditText tv = new MyEditText(this, tvbg.getX()+4*FZ_Scale, tvbg.getY()+4*FZ_Scale,tvbg.getLayoutParams().width-28*FZ_Scale, tvbg.getLayoutParams().height-8*FZ_Scale);
        tv.setTextSize(14);
        tv.setMinLines(5);
        tv.setGravity(Gravity.TOP);
        tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
        commentView.addView(tv);

         /*评论*/
        MyTextView lb = new MyTextView(this, tvbg.getX()+tvbg.getLayoutParams().width-leftTopSpace, tvbg.getY(),50*FZ_Scale, tvbg.getLayoutParams().height);
        lb.setBackgroundColor(Color.parseColor("#ff385a"));
        lb.setGravity(Gravity.CENTER);
        lb.setBoldofSize(14);
        lb.setTextColor(Color.parseColor("#ffffff"));
        // Content description 0 means a new top-level comment; touchUpInside stores a comment Id
        // here to turn the send into a reply.
        lb.setContentDescription("0");
        lb.setText("评价");
        commentView.addView(lb);
        MaskView maskView1 = new MaskView(this,lb,(int) (leftTopSpace/2));
        maskView1.setXY();
        commentView.addView(maskView1);

        lb.setTag(7);
        lb.setOnClickListener(new touchUpInside());

        if(commentView.getChildCount()>0){
            commentView.setFrame(commentView.getX(),commentView.getY(),commentView.getLayoutParams().width,commentView.getY()+commentView.getChildAt(commentView.getChildCount()-1).getY()+commentView.getChildAt(commentView.getChildCount()-1).getLayoutParams().height+buyViewHEIGHT+leftTopSpace);
        }
        commentView.setVisibility(View.GONE);
        scrollContentView.addView(commentView);
    }

    /**
     * Comment panel actions, chosen by view tag: 5 picks or clears a reply target, 6 likes a
     * comment, and 7 sends the panel's own editor text through pingjia.
     */
    class touchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(v.getTag().equals(5)){/*自身、回复无痕*/
                MyTextView label=(MyTextView)v;
                /*其它回复隐藏*/
                for (int pvi = 0; pvi < commentView.getChildCount(); pvi++) {
                    // Resets every reply label to grey; among the panel's children, only the
                    // action boxes have a MyTextView tagged 5 as their first child.
                    if (commentView.getChildAt(pvi) instanceof MyRelativeLayout) {
                        View vv = ((ViewGroup) commentView.getChildAt(pvi)).getChildAt(0);
                        if (vv instanceof MyTextView) {/*文本框*/
                            MyTextView titleLb = (MyTextView) vv;
                            if(titleLb.getTag().equals(5)) {
                                titleLb.setTextColor(Color.parseColor("#ccc7c7"));
                            }
                        }
                    }
                }

                MyEditText tv = (MyEditText) commentView.getChildAt(commentView.getChildCount()-3);
                MyTextView lb = (MyTextView) commentView.getChildAt(commentView.getChildCount()-2);

                // Tapping the current target's reply label again sets the send label back to 评价
                // with target 0. Any other label becomes the target: it turns red, and the bottom
                // editor takes focus with the keyboard shown.
                if(lb.getContentDescription().toString().equals(label.getContentDescription().toString())){
                    lb.setContentDescription("0");
                    lb.setText("评价");
                    tv.setHint("");
                }else{
                    label.setTextColor(Color.parseColor("#ff385a"));
                    lb.setContentDescription(label.getContentDescription().toString());
                    lb.setText("回复");
                    tv.setPlaceholder("回复"+label.accessibilityValue,Color.parseColor("#666666"));

                    tv.setFocusable(true);
                    tv.setFocusableInTouchMode(true);
                    tv.requestFocus();

                    MyEditText _commentTextView=(MyEditText)commentBottomView.getChildAt(1);
                    _commentTextView.setPlaceholder("回复"+label.accessibilityValue,Color.parseColor("#999999"));
                    _commentTextView.setFocusable(true);
                    _commentTextView.setFocusableInTouchMode(true);
                    _commentTextView.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(_commentTextView,0);

                }
            }else if(v.getTag().equals(6)){/*点赞,自身无痕*/
                MyImageView img=(MyImageView)v;
                img.setBackgroundResource(R.drawable.dianzuan1);
                MyTextView label =(MyTextView) ((ViewGroup)img.getParent()).getChildAt(4);
                // The count is raised by one on screen before the server replies, by parsing the
                // label text as an integer.
                label.setText(Integer.parseInt((String) label.getText())+1+"");

            /*记录点赞到网络*/
                try {
                    pars = new MyJSONObject("{action:1,TypeId:2,DataID:"+img.getContentDescription()+",sessionId:\""+sessionId+"\"}");
                    HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(v.getTag().equals(7)){
                pingjia((MyTextView)v);
            }

        }
    }

    /**
     * Handles the download dialog's buttons by MyTextView's tag field. Send checks the e-mail
     * format and posts it with the courseware id, and the dialog stays open until the reply's code
     * is 1. Any other button closes the dialog at once by removing its grandparent, the
     * full-screen overlay.
     */
    class versionLbTouchUpInside implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MyTextView lb=(MyTextView)v;
            if(lb.tag==2){
                if(!Tool.isValidateEmail(email.getText().toString())){
                    Tool.alert(VideoPlayerActivity.this,"邮箱格式不正确");
                    return;
                }
                /*提交保存*/
                try {
                    pars = new MyJSONObject("{action:12,TypeId:1,CourseId:"+id+",WareId:"+lb.accessibilityIdentifier+",email:"+email.getText().toString()+",sessionId:\""+sessionId+"\",CourseName:\""+CourseName+"\"}");
                    HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }

            /*关闭窗口*/
            ((ViewGroup)v.getParent().getParent().getParent()).removeView((View) v.getParent().getParent());
        }
    }

    /**
     * Sends the panel editor's text as a comment or a reply, with ParentId taken from the send
     * label's content description. An empty editor sends nothing. The editor and the label are
     * reset right after the post, without waiting for the server.
     */
    void pingjia(MyTextView lb){
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(lb.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        MyEditText tv = (MyEditText) commentView.getChildAt(commentView.getChildCount()-3);
        if(tv!=null&&tv.getText().length()>0){
            /*保存提交*/
            /*记录至服务器*/
            try {
                pars = new MyJSONObject("{action:3,TypeId:2,DataID:"+id+",ParentId:"+lb.getContentDescription()+",Comment:"+JSONObject.quote(tv.getText().toString())+",sessionId:\""+sessionId+"\"}");
                HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());

                tv.setText("");

                lb.setContentDescription("0");
                lb.setText("评价");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 回调函数
    @SuppressLint("InflateParams")
    public class complete implements HttpUtil.OnComplete {

        /**
         * Handles every server reply on the UI thread and ignores a null reply. 6 builds the page
         * and requests the first chapter, 13 with TypeId 1 plays a chapter, and 10 with TypeId 1
         * or 3 is ignored. 2 and 1 with TypeId 2 only show a message, 13 alone builds comments,
         * and 3 with TypeId 2 reloads them. 10 without TypeId builds the courseware list, and 12
         * handles the e-mail result.
         */
        private final MyJSONObject request = pars;

        @Override
        public void onComplete(final MyJSONObject jsonObject) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(jsonObject!=null){
                        try {
                            // Dispatch reads the request captured when this callback was created,
                            // so every request site must assign pars before creating the callback.
                            String action = request.getString1("action");
                            String TypeId = request.getString1("TypeId");
                            if(TypeId!=null&&TypeId.equals("6")){/*初始化数据*/
                                // The inflated scroll view holds the scrollContentView that all
                                // page content is added to. It must be attached to parentLayout
                                // before findViewById can find that child.
                                myScrollView = (MyScrollView) inflater.inflate(R.layout.activity_main,null);
                                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(-1,-1);
                                myScrollView.setLayoutParams(lparams);
                                myScrollView.setOnMyScrollChangeListener(new MyScrollView.OnMyScrollChangeListener() {
                                    @Override
                                    public void onMyScrollChange(MyScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        if(CourseTopView!=null){
                                            int i= (int) (CourseTopView.getChildAt(CourseTopView.getChildCount()-2).getY()+CourseTopView.getChildAt(CourseTopView.getChildCount()-2).getLayoutParams().height);
                                            CourseTopView.getParent().bringChildToFront(CourseTopView);
                                        }
                                    }
                                });


                                parentLayout.addView(myScrollView);

                                scrollContentView = (MyRelativeLayout) findViewById(R.id.relativeLayout);
                                // Content height is the screen height less the status bar, the
                                // 16:9 video and the bottom bar. Example: on 1080 by 1920 with a
                                // 72 status bar and a 180 bar, 1920 - 72 - 607 - 180 = 1061.
                                scrollContentView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.getWidth(VideoPlayerActivity.this), DensityUtil.getHeight(VideoPlayerActivity.this)-DensityUtil.getStatusBarHeight(VideoPlayerActivity.this)-DensityUtil.getWidth(VideoPlayerActivity.this)*9/16-buyViewHEIGHT));

                                // A Count of 0 leaves the page with no menu and no video request.
                                if(jsonObject.getInt1("Count")!=0){
                                    /*读取课程列表*/
                                    createMenuUI(jsonObject);

                                    // The starting chapter is the intent's, else the last studied
                                    // chapter from the reply, else 0.
                                    if(chapterId==null)chapterId=jsonObject.getString1("StudyUpChapterId");
                                    if(chapterId==null)chapterId="0";

                                    /*请求视频信息*/
                                    url = "Member.ashx";
                                    pars = new MyJSONObject("{action:13,TypeId:1,CourseId:"+id+",ChapterId:"+chapterId+",sessionId:\""+sessionId+"\"}");
                                    if(id!=null&&chapterId!=null)HttpUtil.post(VideoPlayerActivity.this,url,pars,new complete());
                                }

                            }else if(action!=null&&TypeId!=null&&action.equals("13")&&TypeId.equals("1")){/*请求章节视频信息并播放*/
                                // Playback needs either an audition chapter or a bought course;
                                // otherwise only a notice is shown.
                                int tryl = jsonObject.getInt1("IsAudition");
                                int IsBuy=jsonObject.getInt1("IsBuy");
                                if(tryl==0&&IsBuy==0){
                                    Tool.alert(VideoPlayerActivity.this,"您尚未购买该课程!");
                                }else{
                                    VideoUrl=jsonObject.getString1("VideoUrl");
                                    if(VideoUrl!=null){
                                        chapterId=jsonObject.getString1("ChapterId");

                                        StudyTime=jsonObject.getInt1("StudyTime");
                                        // A chapter watched to its full Duration restarts from 0
                                        // instead of resuming at its end.
                                        if(StudyTime==jsonObject.getInt1("Duration"))StudyTime=0;
                                        /*改变章节状态*/
                                        changeList(chapterId);
                                        /*检查网络后播放视频*/
                                        getNetworkStates();
                                    }
                                }
                            }else if(action!=null&&TypeId!=null&&action.equals("10")&&(TypeId.equals("1")||TypeId.equals("3"))){/*记录点,无需处理*/
                            }else if(action!=null&&action.equals("2")){/*收藏*/
                                Tool.alert(VideoPlayerActivity.this,jsonObject.getString("msg"));
                            }else if(action==null&&TypeId!=null&&TypeId.equals("13")&&commentView==null){/*获取评论信息成功*/
                                /*隐藏列表*/
                                courseListView.setVisibility(View.GONE);
                                if(courseWareListUIView!=null){
                                    courseWareListUIView.setVisibility(View.GONE);
                                }

                                // Builds the title bar and the bottom input bar, then the panel at
                                // y 0. The panel's own input row, its last five children, is
                                // hidden, so comments are typed in the bottom bar instead.
                                createCommentOtherView(jsonObject);
                                createCommentView(jsonObject,0);

                                commentView.getChildAt(commentView.getChildCount()-1).setVisibility(View.GONE);
                                commentView.getChildAt(commentView.getChildCount()-2).setVisibility(View.GONE);
                                commentView.getChildAt(commentView.getChildCount()-3).setVisibility(View.GONE);
                                commentView.getChildAt(commentView.getChildCount()-4).setVisibility(View.GONE);
                                commentView.getChildAt(commentView.getChildCount()-5).setVisibility(View.GONE);
                                commentView.setVisibility(View.VISIBLE);
                                // The panel is made at least as tall as parentLayout. It is then
                                // moved down by the scroll view's y, the same y where
                                // createCommentOtherView placed the title bar, and grown by that
                                // amount less one margin.
                                if(commentView.getLayoutParams().height<parentLayout.getLayoutParams().height){
                                    commentView.setFrame(commentView.getX(),commentView.getY(),commentView.getLayoutParams().width,parentLayout.getLayoutParams().height);
                                }
                                commentView.setFrame(commentView.getX(),commentView.getY()+myScrollView.getY(),commentView.getLayoutParams().width,commentView.getLayoutParams().height+myScrollView.getY()-leftTopSpace);
                                // Tag 8 sends taps on the panel to labelTouchUpInside, where that
                                // tag does nothing.
                                commentView.setTag(8);
                                commentView.setOnClickListener(new labelTouchUpInside());

                                /*查看特殊评论*/
                                if(request.getString1("hidden")!=null){
                                    // A request that included hidden, such as the reload after
                                    // posting, also leaves the panel shown.
                                    commentView.setVisibility(View.VISIBLE);
                                }

                            }else if(action!=null&&TypeId!=null&&action.equals("3")&&TypeId.equals("2")){
                                Tool.alert(VideoPlayerActivity.this,"评价成功");


                                /*请求评论数据*/
                                try {
                                    // Reload after a successful post. The panel is rebuilt only if
                                    // commentView has been cleared, as the bottom-bar send does.
                                    pars = new MyJSONObject("{TypeId:13,Id:"+id+",page:1,hidden:false,sessionId:\""+sessionId+"\"}");
                                    HttpUtil.post(VideoPlayerActivity.this,url1,pars,new complete());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else if(action!=null&&TypeId!=null&&action.equals("1")&&TypeId.equals("2")){/*点赞*/
                                Tool.alert(VideoPlayerActivity.this,"点赞成功");
                            }else if(action!=null&&action.equals("10")&&TypeId==null&&request.get("CourseId")!=null){

                                createCourseWareListUIView(jsonObject);

                            }else if(action!=null&&TypeId!=null&&action.equals("12")&&TypeId.equals("1")){/*保存邮箱*/

                                Tool.alert(VideoPlayerActivity.this,jsonObject.getString1("msg"));

                                // Code 1 closes the dialog by removing email's grandparent, the
                                // overlay, from parent_layout.
                                if(jsonObject.getString1("code").equals("1")){
                                    /*关闭窗口*/
                                    ((ViewGroup)email.getParent().getParent().getParent()).removeView((View) email.getParent().getParent());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /*创建评论顶栏和输入栏*/
    void createCommentOtherView(MyJSONObject d){
        // Adds a title bar to parentLayout at the scroll view's top, showing the comment count and
        // a close icon. The icon uses tag 6, the same toggle as the comment button. Only on the
        // first call, it also adds a bottom input bar whose editor grows for long text and whose
        // Done action posts the comment. The bottom bar survives reloads and is brought to the
        // front on every call.
        MyRelativeLayout bg = new MyRelativeLayout(this,0, myScrollView.getY(),DensityUtil.getWidth(this),40*FZ_Scale);
        parentLayout.addView(bg);
        commentTopView=bg;
        commentTopView.setBackgroundColor(Color.parseColor("#ffffff"));

        MyRelativeLayout line=new MyRelativeLayout(this,0,0,DensityUtil.getWidth(this),1*FZ_Scale);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg.addView(line);

        /*文本*/
        MyTextView lb = new MyTextView(this, bg.getLayoutParams().width/2-leftTopSpace*5,0,-2,bg.getLayoutParams().height);
        lb.setBoldofSize(15);
        lb.setTextColor(Color.parseColor("#333333"));
        lb.setGravity(Gravity.CENTER);
        lb.setText("全部评论");
        bg.addView(lb);

        MyTextView lb1 =  new MyTextView(this,lb.getX()+lb.getWidth1(),lb.getY()+5*FZ_Scale,-2,-2);
        lb1.setBoldofSize(10);
        lb1.setTextColor(Color.parseColor("#ff5872"));
        lb1.setGravity(Gravity.CENTER);
        lb1.setText(d.getString1("Count"));
        bg.addView(lb1);

        /*关闭评论按钮*/
        MyImageView img = new MyImageView(this,bg.getLayoutParams().width-45*FZ_Scale,5*FZ_Scale,30*FZ_Scale,30*FZ_Scale);
        img.setBackgroundResource(R.drawable.shaunchu2);
        bg.addView(img);

        img.setTag(6);
        img.setOnClickListener(new labelTouchUpInside());

        /*分割线*/
        line=new MyRelativeLayout(this,0,bg.getLayoutParams().height-1,bg.getLayoutParams().width,1);
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        bg.addView(line);

        if(commentBottomView==null){
            /*对象占位*/
            bg = new MyRelativeLayout(this, 0, myScrollView.getY()+(DensityUtil.getHeight(this)-(mVideoLayout.getY()+mVideoLayout.getLayoutParams().height+buyViewHEIGHT+DensityUtil.getStatusBarHeight(this)+65*FZ_Scale)), DensityUtil.getWidth(this), (float) (70*FZ_Scale));
            bg.setBackgroundColor(Color.parseColor("#ffffff"));
            commentBottomView=bg;

            line=new MyRelativeLayout(this,0,0,bg.getLayoutParams().width,1);
            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            bg.addView(line);

            MyEditText tv = new MyEditText(this,leftTopSpace,leftTopSpace,bg.getLayoutParams().width-leftTopSpace*2,bg.getLayoutParams().height-leftTopSpace*2,leftTopSpace,0,"#eeeeee");
            tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
            tv.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            tv.setSingleLine(false);
            tv.setGravity(Gravity.TOP);
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setPlaceholder("可以发表下意见嘛~",Color.parseColor("#999999"));
            tv.showCloseButton=false;

            // Grows the bar once when the measured text plus 150 pixels exceeds twice the editor
            // width. The bar moves up by one editor height and grows by it, and the editor doubles
            // its height. Example: a 900 wide editor grows once the text measures over 1650.
            tv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    /*文本超过两行时加高输入框*/
                    if(_commentTextViewZoomHEIGHT==0&&_commentTextView.getText().length()>0&& _commentTextView.getPaint().measureText(_commentTextView.getText().toString())+150>_commentTextView.getWidth()*2){
                        _commentTextViewZoomHEIGHT=1;
                        commentBottomView.setFrame(commentBottomView.getX(),commentBottomView.getY()-_commentTextView.getHeight()*1,commentBottomView.getWidth(),commentBottomView.getHeight()+_commentTextView.getHeight()*1);
                        _commentTextView.setFrame(_commentTextView.getX(),_commentTextView.getY(),_commentTextView.getWidth(),_commentTextView.getHeight()*2);
                        _commentTextView.setMinLines(3);
                        _commentTextView.setGravity(Gravity.TOP);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done with text removes the panel and the title bar, then posts the text with
                    // ParentId from the hidden send label, which is 0 or a comment Id. The reload
                    // then rebuilds both, because commentView is null. Done on empty text only
                    // clears the grow flag, and returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        _commentTextViewZoomHEIGHT=0;
                        /*保存信息*/
                        /*评论对象*/
                        MyTextView lb = (MyTextView) commentView.getChildAt(commentView.getChildCount()-2);

                        if(v.getText().length()>0){
                            /*记录至服务器*/
                            commentView.removeAllViews();
                            ((ViewGroup)commentView.getParent()).removeView(commentView);
                            commentView=null;
                            ((ViewGroup)commentTopView.getParent()).removeView(commentTopView);
                            commentTopView=null;

                            try {
                                pars = new MyJSONObject("{action:3,TypeId:2,DataID:"+id+",ParentId:"+lb.getContentDescription()+",Comment:"+JSONObject.quote(v.getText().toString())+",sessionId:"+sessionId+"}");
                                v.setText("");
                                HttpUtil.post(VideoPlayerActivity.this,url2,pars,new complete());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        return true;
                    }
                    return false;
                }
            });
            bg.addView(tv);
            // Stored for the text watcher and the keyboard listener; the watcher only runs on
            // later edits, after this assignment.
            _commentTextView=tv;
            parentLayout.addView(bg);
        }

        // Keeps the input bar above the title bar and the scroll view that parentLayout also
        // holds.
        parentLayout.bringChildToFront(commentBottomView);

    }
}
