/*
 * Plays one banner item's media. The "type" extra picks the audio player when it equals "audio"
 * and the video player for any other value, and the "banner" extra supplies the Product whose
 * detail and image URLs are handed to that player. The resume, pause and destroy callbacks forward
 * to whichever player matches the type, and the Back key or the left action-bar item finish the
 * page.
 */
package com.dallelix.insurance.modules.appmain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.HQAudioPlayer;
import com.dallelix.insurance.widget.HQVideoView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

public class BannerDetailActivity extends ActivityBase{

    private HQVideoView videoPlayer;
    private HQAudioPlayer audioPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        appContext = getApplicationContext();
        pageType = getIntent().getStringExtra("type");
        product = (Product) getIntent().getSerializableExtra("banner");
        // A missing type becomes "" so the later equals calls on pageType cannot throw; "" then
        // counts as video.
        if(pageType==null){
            pageType = "";
        }
        // Only "audio" gets the audio title; "vedio", "" or any other value gets the video title.
        if(pageType.equals(audioType)){
            setActionBarTitle("音频");
        }else{
            setActionBarTitle("视频");
        }
        setActionBarPanel();
        showPlayer();
    }

    ActionBarPanel.Panel actionBarPanel;

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(drawable, "返回");
        // Index 0 is the back item, the position that the click listener below maps to finish().
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {

            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int position) {
                if (panelType == panelType.LEFT) {
                    switch (position) {
                        case 0:
                            finish();
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    private String pageType;
    private String audioType = "audio";
    private String videoType = "vedio";
    private Product product;
    private Context appContext;
    private void showPlayer(){
        // Both views are looked up, but only the one that matches the type is made visible and
        // started.
        videoPlayer = (HQVideoView)findViewById(R.id.video_player);
        audioPlayer =(HQAudioPlayer)findViewById(R.id.audio_player);
        if(pageType.equals(audioType)){
            audioPlayer.setVisibility(View.VISIBLE);
            audioplay();
        }else{
            videoPlayer.setVisibility(View.VISIBLE);
            videoplay();
        }

    }
    public void videoplay(){
        videoPlayer.initVideo(this);
        videoPlayer.setStandardVideoAllCallBack(new HQVideoView.FullscreenCallback() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                ToastUtil.show(appContext,"退出全屏");
            }
        });
        // Without a product, no URL is set and the player shows its wifi dialog.
        if(product==null){
            videoPlayer.showWifiDialog();
        }else{
            // The detail URL goes through buildUrl so that relative paths get the server base
            // prepended; the second argument is passed as an empty string.
            videoPlayer.setUrl(buildUrl(product.getDetailUrl()),"",product.getImgUrl());
        }

    }
    public void audioplay(){
        audioPlayer.initVideo(this);
        if(product==null){
            audioPlayer.showWifiDialog();
        }else{
            audioPlayer.setUrl(buildUrl(product.getDetailUrl()),"",product.getImgUrl());
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The video branch needs both a found view and a non-audio type; otherwise the audio
        // player is resumed if it exists. pageType is never null here because onCreate replaced
        // null with "".
        if (videoPlayer != null &&!pageType.equals(audioType)) {
            videoPlayer.onVideoResume();
        }else if(audioPlayer!=null){
            audioPlayer.onVideoResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null&&!pageType.equals(audioType)) {
            videoPlayer.onVideoPause();
        }else if(audioPlayer!=null){
            audioPlayer.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null&&!pageType.equals(audioType)) {
            // The release is a static call on the player class, not on this instance.
            HQVideoView.releaseAllVideos();
        }else if(audioPlayer!=null){
            HQAudioPlayer.releaseAllVideos();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly; the method returns false for every key, so the event is
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
    /**
     * Any value that starts with "http", including "https", is kept as is. Otherwise the base URL
     * is prepended with no separator added, so "files/a.mp4" becomes getBaseUrl() followed by
     * "files/a.mp4".
     */
    private String buildUrl(String urlsrc) {
        StringBuilder builder = new StringBuilder();
        if(!urlsrc.startsWith("http")){
            builder.append(ServerUrls.getBaseUrl());
        }
        builder.append(urlsrc);
        return builder.toString();
    }
}
