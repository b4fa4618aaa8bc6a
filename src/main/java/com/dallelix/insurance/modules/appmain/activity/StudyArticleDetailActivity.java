package com.dallelix.insurance.modules.appmain.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.dallelix.insurance.widget.ZoomDraweeView;
import com.minofen.appbasemodule.utils.ZALog;

/**
 * 用于显示学习详情的Activity
 */

public class StudyArticleDetailActivity extends AppCompatActivity {
    public static final String STUDY_DETAIL_URL = "STUDY_DETAIL_URL";

    public static final String STUDY_TYPE = "study_type";

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_PDF = 2;

    public static final int TYPE_VIDEO = 3;

    private String detailUrl;

    private RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        detailUrl = getIntent().getStringExtra(STUDY_DETAIL_URL);

        Uri uri = getIntent().getData();
        String dataType = getIntent().getType();
        ZALog.i("dataType:" + dataType + "\turi:" + (uri == null ? "null" : uri.toString()));

        int type = getIntent().getIntExtra(STUDY_TYPE, -1);
        if (!TextUtils.isEmpty(detailUrl) && type == TYPE_IMAGE) {
            uri = Uri.parse(detailUrl);
        }

        int displayType = type;
        // Exact string match, so a type such as image/png does not switch on image display.
        if (!TextUtils.isEmpty(dataType) && "image/*".equals(dataType)) {
            displayType = TYPE_IMAGE;
        }
        if (displayType == TYPE_IMAGE) {
            ZoomDraweeView image = new ZoomDraweeView(this);
            image.setImageUri(uri);
            rootLayout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        }

    }

}
