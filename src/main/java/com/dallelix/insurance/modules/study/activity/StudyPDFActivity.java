/*
 * Shows a local PDF for a study item, with an optional action-bar collect toggle and an optional
 * bottom button that hands a URL back to the caller. onCreate reads the intent extras and restores
 * the last page, then opens the file and builds the title bar, in that order. Page changes update
 * pageNum, which onSaveInstanceState stores and the next onCreate passes to the viewer as its
 * starting page. Collect and uncollect go through the study module's data API. On success the
 * local VideoInfo flag is flipped and the action bar is rebuilt to show the new icon.
 */
package com.dallelix.insurance.modules.study.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;
import com.dallelix.insurance.util.ToastUtil;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 研习学习
 */

public class StudyPDFActivity extends ActivityBase implements OnPageChangeListener {

    PDFView pdfView;

    /**
     * Page last reported by the viewer; it is restored from the saved state so a recreated
     * activity reopens on the same page.
     */
    int pageNum = 0;
    String title = "";

    /**
     * Text for the bottom button; when empty the button stays hidden and url is never returned.
     */
    String buttonTitle = "";
    String url;

    /**
     * Taken from the "path" extra; openPdf shows a missing-file dialog instead of loading when
     * nothing exists there.
     */
    String filePath;
    /**
     * Set only when the caller passes a videoInfo extra; without it no right-hand collect item is
     * built.
     */
    VideoInfo videoInfo;
    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;
    StudyDataApi studyData;
    Context appContext;
    /**
     * Copy of videoInfo's collection flag, taken each time the panels are rebuilt; "1" means
     * collected and any other value means not collected.
     */
    String collectState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_pdf);

        appContext = getApplicationContext();
        studyData=(StudyDataApi)HQAppManager.getModuleDataControl("study");

        title = getIntent().getStringExtra("title");
        buttonTitle = getIntent().getStringExtra("buttontitle");
        url = getIntent().getStringExtra("url");

        videoInfo = (VideoInfo) getIntent().getExtras().get("videoInfo");

        pdfView = (PDFView) findViewById(R.id.pdfViewer);

        // Restoring before openPdf matters, because openPdf passes pageNum to the viewer as its
        // default page.
        if (null!=savedInstanceState) {
            pageNum = savedInstanceState.getInt(KEY_PAGE_NUM, 0);
        }

        filePath = getIntent().getStringExtra("path");

        openPdf();
        setupTitle();
    }

    /**
     * Builds both panels from scratch; it runs again after each collect or uncollect success so
     * the right icon matches the new state.
     */
    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(drawable, "返回");
        leftPanel.setItemVisible(0, true);

        if (null!=videoInfo){
            collectState = videoInfo.getCollection();
            rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
            Drawable shareDrawable = collectState.equals("1") ? getResources().getDrawable(R.mipmap.icon_video_collectioned) : getResources().getDrawable(R.mipmap.icon_video_uncollection);
            rightPanel.addItem(shareDrawable, "");
            rightPanel.setItemVisible(0, true);
        }

        // When videoInfo is null rightPanel is never assigned, so it is passed as null.
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View v, int index) {
                // Any click on the right panel, whatever its index, toggles the collection.
                if (type == ActionBarPanel.PanelType.LEFT) {
                    if (index == 0) {
                        finish();
                    }
                } else {
                    collect();
                }
            }
        });
    }

    /**
     * Chooses the request from the cached state: "1" sends the uncollect request, anything else
     * sends the collect request.
     */
    public void collect(){
        if (collectState.equals("1")){
            cancelCollect(videoInfo.getContentId());
        }else {
            collect(videoInfo.getContentId());
        }
    }

    private void setupTitle() {
        // 标题内容为空，隐藏标题
        ZALog.d("webview", "title = " + title + " button title = " + buttonTitle);

        // With no title the whole action bar is hidden, so the back and collect items are never
        // built.
        if (StringUtils.isEmpty(title)) {
            showActionBar(false);
        } else {
            // Titles longer than six characters are cut; for example, a nine-character title
            // becomes its first six characters plus "...".
            if (title.length() > 6) {
                title = title.substring(0, 6) + "...";
            }
            setActionBarTitle(title);
            setActionBarPanel();
        }

        // 按钮内容不为空，显示按钮
        if (!StringUtils.isEmpty(buttonTitle)) {
            Button button = (Button) findViewById(R.id.pdf_button);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonTitle);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the url extra to the caller with RESULT_OK and closes the screen.
                    Intent result = new Intent();
                    result.putExtra("url", url);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }
    }

    void showPdfMissingDialog() {
        // pdf 不存在时显示alert
        new AlertDialog.Builder(this).setTitle("提示").setMessage("PDF文件不存在！")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    void openPdf() {
        File file = new File(filePath);
        if (file.exists()) {
            // Registers this activity for page changes so pageNum tracks the visible page.
            pdfView.fromFile(new File(filePath)).defaultPage(pageNum).showMinimap(false).mask(0, 0).onPageChange(this).load();
        } else {
            // The dialog's only button finishes the activity, so a missing file ends the screen.
            showPdfMissingDialog();
        }
    }

    @Override
    public void onPageChanged(int currentPage, int total) {
        pageNum = currentPage;
    }

    private static final String KEY_PAGE_NUM = "key_page_num";
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last reported page; onCreate reads it back with a default of 0.
        outState.putInt(KEY_PAGE_NUM, pageNum);
    }

    /**
     * 研习收藏
     * @param contentId
     */
    public void collect(String contentId) {
        // A zero result code means success; any other code only shows a failure toast and leaves
        // the state unchanged.
        studyData.loadContentStatus(contentId, new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                if (i != 0) {
                    ToastUtil.show(appContext, "添加收藏失败~");
                    return;
                }
                ToastUtil.show(appContext,"成功添加至“我的收藏”");
                // Sets the flag directly, then rebuilds the panels, which read it back through
                // getCollection into collectState.
                videoInfo.collection = "1";
                setActionBarPanel();
            }

            @Override
            public boolean isCancelled() {
                // Reports the page's destroyed state to the request layer.
                return StudyPDFActivity.this.isPageDestroyed();
            }
        });
    }

    /**
     * 取消收藏
     * @param contentId
     */
    public void cancelCollect(String contentId) {
        List<String> contentIds = new ArrayList<>();
        contentIds.add(contentId);
        // The uncollect request sends a one-element list holding this content id.
        studyData.submitStudyRecord("","1", contentIds, new RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o2) {
                if (i != 0) {
                    ToastUtil.show(appContext, "取消收藏失败~");
                    return;
                }
                ToastUtil.show(appContext, "取消收藏成功~");
                // Clearing the flag to an empty string makes the next rebuild show the uncollected
                // icon and the next click send a collect request.
                videoInfo.collection = "";
                setActionBarPanel();
            }

            @Override
            public boolean isCancelled() {
                return StudyPDFActivity.this.isPageDestroyed();
            }
        });
    }
}
