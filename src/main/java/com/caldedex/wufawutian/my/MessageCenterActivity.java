/*
 * Builds the message-centre screen in code: a top menu and three full-width rows, one per message
 * category, each tagged with its 1-based index. A tap on a row starts MessageListActivity with
 * that tag as the "type" extra, so the order of titles fixes which type each category asks for. On
 * every return to this screen, onResume deletes the "userMessageStatuChange" file when it has
 * content.
 */
package com.caldedex.wufawutian.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.caldedex.wufawutian.R;
import com.caldedex.wufawutian.tool.Config;
import com.caldedex.wufawutian.tool.DensityUtil;
import com.caldedex.wufawutian.tool.FileSystems;
import com.caldedex.wufawutian.tool.MyImageView;
import com.caldedex.wufawutian.tool.MyRelativeLayout;
import com.caldedex.wufawutian.tool.MyTextView;
import com.caldedex.wufawutian.view.TopMenu;

/**
 * 消息中心: the three message categories, each opening MessageListActivity with its type.
 */
public class MessageCenterActivity extends Activity {

    private MyRelativeLayout parentLayout;
    private TopMenu topMenu;
    private float FZ_Scale;
    private int leftTopSpace;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 設置無標題
        FZ_Scale = DensityUtil.getScale(this);
        leftTopSpace = (int) (Config.blank * FZ_Scale);

        parentLayout = new MyRelativeLayout(this);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        setContentView(parentLayout);

        topMenu = new TopMenu(this, "消息中心");
        parentLayout.addView(topMenu);

        String[] titles = {"系统通知", "活动通知", "学习通知"};
        // Rows start one blank above the menu's bottom edge, so the first row overlaps the menu by
        // leftTopSpace px.
        float y = topMenu.getY() + topMenu.getLayoutParams().height - leftTopSpace;
        float width = DensityUtil.getWidth(this);
        float height = 50 * FZ_Scale;
        for (int i = 0; i < titles.length; i++) {
            // Each row sits height + 1 px below the previous one; at a scale of 3 the rows are 150
            // px tall at y, y + 151 and y + 302, and the 1 px gaps let the grey background show as
            // dividers.
            MyRelativeLayout row = new MyRelativeLayout(this, 0, y + i * (height + 1), width, height);
            row.setBackgroundColor(Color.parseColor("#ffffff"));
            // The tag must stay a String: the click listener casts it to one and passes it on as
            // the type, here "1", "2" or "3".
            row.setTag(String.valueOf(i + 1));
            row.setOnClickListener(new rowTouchUpInside());

            MyTextView title = new MyTextView(this, 15 * FZ_Scale, 0, width / 2, height);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setBoldofSize(15);
            title.setTextColor(Color.parseColor("#333333"));
            title.setText(titles[i]);
            row.addView(title);

            // The 8 by 14 dp arrow sits 30 dp from the right edge and is centred vertically: at a
            // scale of 3 its top is (150 - 42) / 2 = 54 px.
            MyImageView arrow = new MyImageView(this, width - 30 * FZ_Scale, (height - 14 * FZ_Scale) / 2, 8 * FZ_Scale, 14 * FZ_Scale);
            arrow.setBackgroundResource(R.drawable.youjiantou);
            row.addView(arrow);
            parentLayout.addView(row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MessageListActivity marks the messages read; the mark is taken back here.
        if (!FileSystems.read(this, "userMessageStatuChange").equals("")) {
            FileSystems.deletefile(this, "userMessageStatuChange");
        }
    }

    class rowTouchUpInside implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MessageCenterActivity.this, MessageListActivity.class);
            intent.putExtra("type", (String) v.getTag());
            startActivity(intent);
        }
    }
}
