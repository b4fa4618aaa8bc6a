/*
 * Builds a page whose action bar has a title and a single close item, then loads an image address
 * from the intent into a drawee view. onCreate calls setActionBarPanel, then initView, then init,
 * in that order. The close item and the back key both finish the page. A guide page event can also
 * show an overlay on top.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

/**
 * 我的名片
 */
public class MyCardActivity extends ActivityBase {
    /**
     * Shows the business-card image whose address arrives in the "nameCard" extra.
     */
    ActionBarPanel.Panel actionBarPanel;
    Activity activity;
    private SimpleDraweeView cardImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        // Kept so the anonymous panel listener can finish this page.
        activity = this;
        showActionBar(true);
        setActionBarTitle("我的名片");
        setActionBarPanel();
        // initView must run before init, because init writes into cardImage, which stays null
        // until initView assigns it.
        initView();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back finishes the page itself, and false is returned for every key, including back.
        return false;
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_me_close);
        // The close item has an icon and an empty label.
        actionBarPanel.addItem(drawableLeft, "");
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel adapter, View view, int position) {
                // Only the single left item, at position 0, closes the page.
                if (panelType == ActionBarPanel.PanelType.LEFT && position == 0) {
                    activity.finish();
                }
            }
        });
    }

    public void initView() {
        cardImage = (SimpleDraweeView) findViewById(R.id.my_card_view);
    }

    public void init() {
        // A missing or empty address leaves the image view showing its layout default.
        String imageUrl = (String) getIntent().getSerializableExtra("nameCard");
        if (imageUrl != null && !"".equals(imageUrl)) {
            // A non-String extra would make the cast above throw ClassCastException.
            cardImage.setImageURI(imageUrl);
        }
    }

    @Override
    protected void onTaskPageEvent(String pageEvent, Bundle extras) {
        super.onTaskPageEvent(pageEvent, extras);
        // Only this one guide event shows an overlay; every other event reaches only the base
        // handler.
        if (pageEvent.equals("PAGE_XINRENZHIYIN_12")) {
            showOverlay(extras);
        }
    }
}
