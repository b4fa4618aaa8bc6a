/*
 * Shows a paged, pull-to-refresh list of messages fetched through the appmain service, marks
 * tapped unread messages as read and opens each one's detail page. onCreate builds the list and
 * loads page 0. A swipe reloads page 0, and the scroll listener asks for the next page once the
 * last item is visible and scrolling has stopped. Read state is tracked in three places: each
 * item's isRead string is flipped locally; the ids read in this session build up in readIdsBuilder
 * and go back to the caller from finish; and ids whose server status update failed are kept in
 * preferences as a JSON list, so they draw as read and are sent again on the next tap. The unread
 * count in the right action bar panel comes from an app config request made with every page load.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.jsonbean.AppConfigData;
import com.dallelix.insurance.modules.appmain.jsonbean.MessagesData;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.appmain.activity.adapter.LoadMoreRecyclerAdapter;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.storage.prefs.PrefsUtils;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class MessageActivity extends ActivityBase {
    Activity activity;

    /**
     * Zero-based page last requested. Refresh resets it to 0, load-more increments it before
     * requesting, and a failed later page may step it back by one.
     */
    int pageIndex = 0;

    private List<MessagesData> messages;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private LoadMoreRecyclerAdapter adapter;

    private int pageSize = 10;

    private View noMessageView;
    /**
     * Ids of messages turned read in this session, each followed by ':', for example "a:b:";
     * finish strips the final ':' before returning them.
     */
    private StringBuilder readIdsBuilder = new StringBuilder();

    /**
     * Parsed value of a message's isRead string: 0 is read and 1 is unread. Any other value leaves
     * the unread dot as the recycled holder had it.
     */
    public static final int MSGREAD = 0;

    public static final int MSGUNREAD = 1;

    /**
     * Stops overlapping load-more requests. The scroll listener sets it before calling onLoadMore,
     * and the result callback clears it only for pages after 0.
     */
    private boolean loading = false;

    /**
     * Taken from the app config on every page load, then lowered by one locally for each unread
     * message tapped.
     */
    private int unreadCount;

    ActionBarPanel.Panel leftPanel;

    /**
     * Null when unreadCount is 0; setActionBarPanel passes whatever it holds at that moment.
     */
    ActionBarPanel.Panel rightPanel;

    AppMainService appMainControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before loadMessages, which calls the service at once.
        appMainControl = (AppMainService) HQAppManager.getModuleDataControl("appmain");
        setContentView(R.layout.activity_message);
        activity = this;
        showActionBar(true);
        setActionBarTitle(ResourceUtil.getString2(R.string.message_title));
        setActionBarPanel();
        setupList();
        loadMessages(pageIndex);
    }

    @Override
    public void finish() {
        // Turns "a:b:" into "a:b". The length check keeps an empty builder from being indexed at
        // -1.
        if (readIdsBuilder.length() > 0 && readIdsBuilder.charAt(readIdsBuilder.length() - 1) == ':') {
            readIdsBuilder.deleteCharAt(readIdsBuilder.lastIndexOf(":"));
        }
        Intent intent = new Intent();
        intent.putExtra("ids", readIdsBuilder.toString());
        // The result code is RESULT_CANCELED every time, so the ids extra, possibly an empty
        // string, is the only payload for the caller.
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    private void setupList() {
        messages = new ArrayList<>();
        recyclerView = (RecyclerView) activity.findViewById(R.id.item_remove_recyclerview);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.titleBg);
        // The spinner stays on until the first page's callback switches it off.
        refreshLayout.setRefreshing(true);
        noMessageView = activity.findViewById(R.id.no_message_textview);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LoadMoreRecyclerAdapter<MessagesData>(this, R.layout.item_message, messages) {
            @Override
            public void bindItemData(ItemHolder holder, final MessagesData data) {
                holder.setText2(R.id.tv_msg_title, getTypeName(data.getType())).setText2(R.id.tv_msgDesc, data.getTitle());
                // insureTime must be a millisecond timestamp string; a non-numeric value throws
                // NumberFormatException while the row binds.
                long insureTime = Long.parseLong(data.getInsureTime());
                String formatInsureTime = DateUtils2.formatDateTime(insureTime);
                // Today's and yesterday's times show a fixed label instead of the DateUtils2
                // formatting.
                if (DateUtils.isToday(insureTime)) {

                    formatInsureTime = ResourceUtil.getString2(R.string.message_center_time_today);
                } else if (isYesterday(insureTime)) {
                    formatInsureTime = ResourceUtil.getString2(R.string.message_center_time_yesterday);
                }
                holder.setText2(R.id.tv_time, formatInsureTime);

                int state = Integer.parseInt(data.getIsRead());
                // A message in the failed-update list hides its dot even if the server still
                // reports it unread. This reads and parses the preference list again for every
                // bound row.
                if (MSGREAD == state || isFailedRead(data.getId())) {
                    // 已读 / 网络失败
                    holder.setVisible(R.id.iv_doc, false);
                } else if (MSGUNREAD == state) {
                    holder.setVisible(R.id.iv_doc, true);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 replaces the adapter's items, so a refresh drops pages loaded by
                // scrolling.
                pageIndex = 0;
                loadMessages(pageIndex);
            }
        });
        adapter.setOnItemClickListener(new LoadMoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                final MessagesData message = (MessagesData) adapter.getItems().get(position);
                // Sends a status update for messages still unread or whose last update failed.
                // Success removes the id from the failed list and failure adds it, so a later tap
                // tries again.
                if (MSGUNREAD == Integer.parseInt(message.getIsRead()) || isFailedRead(message.getId())) {
                    ModuleDataControl.RequestCallback callback = new ModuleDataControl.RequestCallback() {
                        @Override
                        public void onResult(int resultCode, String msg, Object data, Object extra) {
                            if (resultCode == 0) {
                                removeFailedRead(message.getId());
                            } else {
                                saveFailedRead(message.getId());
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            // The result is dropped once the page is destroyed.
                            return isPageDestroyed();
                        }

                    };
                    appMainControl.queryStatus(message.getId(), callback);
                }
                // Only server-unread messages are flipped locally; the flip happens before the
                // server answers, so the dot goes away even if the update then fails.
                if (MSGUNREAD == Integer.parseInt(message.getIsRead())) {
                    String msgId = message.getId();
                    readIdsBuilder.append(msgId + ":");
                    message.setIsRead("0");
                    adapter.notifyItemChanged(position);
                    // Keeps the right panel's count in step without a new config request.
                    unreadCount--;
                    refreshUnreadPanel();
                }
                // The detail page opens on every tap, read or not, titled with the message type's
                // dictionary name.
                ActivityNavigator.INSTANCE.openWebPage(MessageActivity.this, buildDetailUrl(message), new Pair<>("webview_title", getTypeName(message.getType())));
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadMessages(pageIndex);
            }
        });
    }

    /**
     * Requests one page of pageSize messages and, independently, the app config for the unread
     * count. Both answer through callbacks, in no fixed order.
     */
    private void loadMessages(final int page) {
        appMainControl.requestProductDetail(pageSize, page, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int resultCode, String msg, Object data, Object extra) {
                refreshLayout.setRefreshing(false);
                // Page 0 loads never set loading, so only load-more results clear it.
                if (page != 0) {
                    MessageActivity.this.loading = false;
                }
                if (resultCode == 0) {
                    MessagesData msgList = (MessagesData) data;
                    // An empty later page sets the footer to state 3 and keeps the list. An empty
                    // page 0 swaps the list for the no-message view.
                    if (msgList == null || msgList.getMessageData() == null || msgList.getMessageData().isEmpty()) {
                        if (page != 0)
                            adapter.setFooterState(3);
                        else {
                            noMessageView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // Later pages append and page 0 replaces; either way the footer goes to state
                    // 2 and the list is shown again.
                    if (page != 0)
                        adapter.appendItems(msgList.getMessageData());
                    else
                        adapter.replaceItems(msgList.getMessageData());
                    adapter.setFooterState(2);
                    adapter.notifyDataSetChanged();
                    noMessageView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else if (page != 0) {
                    // A failed later page steps pageIndex back only if no newer request has moved
                    // it. For example, page 2 fails while pageIndex is 2, so pageIndex becomes 1
                    // and the next load-more asks for page 2 again.
                    if (pageIndex == page) {
                        pageIndex--;
                    }
                } else if (adapter.getItems().isEmpty()) {
                    noMessageView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });

        // Runs on every page load, load-more included. Its isCancelled always returns false, so
        // the panel is updated even after the page is destroyed.
        appMainControl.requestAppConfig(new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int resultCode, String msg, Object data, Object extra) {
                AppConfigData appConfigData = (AppConfigData) data;
                if (appConfigData != null) {
                    unreadCount = appConfigData.getUnReadMsg();
                } else {
                    // A failed or empty config hides the unread panel.
                    unreadCount = 0;
                }
                refreshUnreadPanel();
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    /**
     * Rebuilds the right panel from unreadCount; a count of 0 removes it. setActionBarPanel then
     * recreates the left panel as well.
     */
    private void refreshUnreadPanel() {
        if (unreadCount != 0) {
            rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
            rightPanel.addItem(null,
                    getResources().getString(
                            R.string.unread_message_count,
                            unreadCount));
            leftPanel.setItemVisible(0, true);

        } else {
            rightPanel = null;
        }
        setActionBarPanel();

    }

    public void setActionBarPanel() {
        // Recreates the back item on every call. Its index 0 finishes through the overridden
        // finish, so the read ids are returned.
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable left = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(left, "返回");
        leftPanel.setItemVisible(0, true);
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int index) {
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (index == 0) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finish so the ids result is set. The method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * Inner class rather than static, because it reads and sets the activity's loading flag.
     */
    public abstract class EndlessScrollListener extends
            RecyclerView.OnScrollListener {

        /**
         * Updated on each onScrolled from the linear layout manager.
         */
        private int lastVisiblePosition;
        private boolean loading;

        public EndlessScrollListener() {
        }

        public abstract void onLoadMore();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);
            int visibleCount = recyclerView.getLayoutManager().getChildCount();
            if (visibleCount <= 0) {
                return;
            }
            // If the last attached child's bottom equals the list's bottom minus its padding, the
            // content has been scrolled fully to the end.
            int shouldFinishedBottomY = recyclerView.getLayoutManager()
                    .getChildAt(visibleCount - 1).getBottom();
            int actualFinishedBottomY = recyclerView.getBottom()
                    - recyclerView.getPaddingBottom();

            // All conditions must hold: the list is idle, its bottom is aligned, and the last
            // visible position is the adapter's final index. For example, with getItemCount 11,
            // the last visible position must be 10.
            if (visibleCount > 0 && shouldFinishedBottomY == actualFinishedBottomY
                    && scrollState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == recyclerView.getAdapter().getItemCount()) {
                if (!MessageActivity.this.loading) {
                    MessageActivity.this.loading = true;
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView
                    .getLayoutManager()).findLastVisibleItemPosition();
        }

    }

    /**
     * Preference key for the JSON array of message ids whose read update failed.
     */
    private static final String READ_UPDATE_FAILD_KEY = "read_update_faild_key";

    /**
     * Read-modify-write of the whole stored list; an id already present is not added twice.
     */
    private void saveFailedRead(String messageId) {
        List<String> faildReads = loadFailedReads();
        int index = indexOfFailedRead(messageId, faildReads);
        if (index == -1) {
            faildReads.add(messageId);
        }
        String failds = JsonUtils.gson.toJson(faildReads);
        PrefsUtils.putString(READ_UPDATE_FAILD_KEY, failds);
    }

    private void removeFailedRead(String messageId) {
        List<String> faildReads = loadFailedReads();
        int index = indexOfFailedRead(messageId, faildReads);
        if (index != -1) {
            // Removes the first matching entry by value. The list is written back even when the id
            // was absent.
            faildReads.remove(messageId);
        }
        String failds = JsonUtils.gson.toJson(faildReads);
        PrefsUtils.putString(READ_UPDATE_FAILD_KEY, failds);
    }

    /**
     * Returns a mutable list that is empty when the preference is missing, blank or not parsable
     * JSON, so callers can add to it without a null check.
     */
    private List<String> loadFailedReads() {
        String failds = PrefsUtils.getString(READ_UPDATE_FAILD_KEY);
        List<String> faildReads = null;
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        if (!TextUtils.isEmpty(failds)) {
            try {
                faildReads = JsonUtils.gson.fromJson(failds, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (faildReads == null) {
            faildReads = new ArrayList<String>();
        }
        return faildReads;
    }

    private int indexOfFailedRead(String messageId, List<String> faildReads) {
        int index = -1;
        if (faildReads != null) {
            index = faildReads.indexOf(messageId);
        }
        return index;
    }

    /**
     * Re-reads and parses the preference on each call.
     */
    private boolean isFailedRead(String messageId) {
        List<String> faildReads = loadFailedReads();
        int index = indexOfFailedRead(messageId, faildReads);
        return index > -1;
    }

    /**
     * For example, base B (ending in "/"), detailUrl "d" and id 7 give "Bd?id=7". The id is appended
     * unencoded.
     */
    private String buildDetailUrl(MessagesData message) {
        StringBuilder url = new StringBuilder(ServerUrls.getBaseUrlText())
                .append(message.getDetailUrl())
                .append("?id=").append(message.getId());
        return url.toString();
    }

    /**
     * Compares local-time year, month and day, so any time on the previous calendar day matches,
     * not just the last 24 hours.
     */
    private boolean isYesterday(long timestamp) {
        Time time = new Time();
        time.set(timestamp);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        // compare against the calendar date one day before now
        time.set(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    /**
     * Looks up the "message_type" data dictionary. It returns "" when the dictionary is missing or
     * no key matches, and if a key repeats, the last match wins.
     */
    private String getTypeName(String type) {
        List<HQDataDicItem> typeList = HQDataDicManager.instance.getTypeListItem("message_type");
        String name = "";
        if (typeList == null) {
            return name;
        }
        for (HQDataDicItem dicItem : typeList) {
            if (dicItem.getKey().equals(type)) {
                name = dicItem.getValue();
            }
        }
        return name;
    }
}
