/*
 * Shows a vertical list of module entries and a row of icons for the user's common menu items. An
 * edit mode swaps that icon row for editable wrappers inside a drag layout. The presenter reaches
 * this view through setPresenter and pushes lists back through setCommonMenuList,
 * setCommonEditMenuList and setAllMenuList. Menu clicks, deletes and adds arrive as RxBus events:
 * clicks navigate only outside edit mode, while deletes and adds are handed to the presenter. The
 * adapter's editMode flag is the one switch read by the bus handler, the action bar and the list
 * rows.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.appmain.AppMainContract.MenuEditPresenter;
import com.dallelix.insurance.modules.appmain.AppMainContract.MenuEditView;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modules.appmain.presenter.AllFeaturesPresenterImpl;
import com.dallelix.insurance.util.MenuJumper;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.DragConstraintLayout;
import com.dallelix.insurance.widget.FeatureItemView;
import com.dallelix.insurance.widget.MenuView;
import com.dallelix.insurance.widget.MenuViewWapper;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AllFeatureActivity extends ActivityBase implements MenuEditView {

    /**
     * Also used by the static FeatureAdapter's log calls, which cannot reach instance state.
     */
    private static final String TAG = AllFeatureActivity.class.getSimpleName();

    /**
     * These four view fields are filled by AllFeatureActivity_ViewBinding when ButterKnife.bind
     * runs, and are nulled again by its unbind.
     */
    RecyclerView recyclerView;
    TextView editTextView;
    LinearLayout toolsViewLayout;
    DragConstraintLayout commonLayout;

    /**
     * Non-null once subscribeMenuEvents has run, which also keeps a second call from opening a
     * second bus subscription.
     */
    private Subscription rxSubscription;

    private FeatureAdapter adapter;

    /**
     * Assigned only in setPresenter; the bus handler, setEditMode and the right panel action all
     * dereference it.
     */
    private MenuEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_features);
        showActionBar(true);
        setActionBarTitle("全部功能");
        // Binding has to follow setContentView so that the looked-up ids exist in the view tree.
        ButterKnife.bind(this);
        // The adapter must exist before setActionBarPanel runs, because that method reads
        // adapter.editMode.
        adapter = new FeatureAdapter();

        setActionBarPanel();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));

        // The edit label only enters edit mode; edit mode is left through the back item or a
        // successful saveResult.
        ViewClickUtils.clicks(new View[]{editTextView})
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {
                        setEditMode(true);
                    }
                });

        // The instance is not kept here; the presenter field is filled only through setPresenter.
        new AllFeaturesPresenterImpl(this);

        subscribeMenuEvents();
    }

    private void subscribeMenuEvents() {
        if (rxSubscription != null) {
            return;
        }
        rxSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<RxBus.BusEvent>() {
            @Override
            public void call(RxBus.BusEvent event) {
                Log.i(TAG, "RxBus\tevent:" + event);
                // Taps are ignored while editing, so touching a wrapper in edit mode does not
                // navigate away.
                if (event instanceof MenuViewWapper.MenuClickEvent) {
                    if (!adapter.editMode) {
                        MenuItem item = ((MenuViewWapper.MenuClickEvent) event).item;
                        MenuJumper.jumpByMenuItem(AllFeatureActivity.this, item);
                    }
                } else if (event instanceof MenuViewWapper.DeleteItemEvent) {
                    // Deletes and adds are forwarded whatever the edit mode; the presenter decides
                    // what to do with them.
                    presenter.removeMenuItem(((MenuViewWapper.DeleteItemEvent) event).item);
                } else if (event instanceof MenuViewWapper.AddItemEvent) {
                    presenter.addMenuItem(((MenuViewWapper.AddItemEvent) event).item);
                }
            }
        });
    }

    private void unsubscribeMenuEvents() {
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends bus delivery so events posted after destruction no longer reach this activity or
        // its presenter.
        unsubscribeMenuEvents();
    }

    /**
     * Builds one fixed-size icon for the common row. Native icons pass the item's url string to
     * ResourceUtil.getDrawableResId to get a local drawable id; any other icon type is loaded by
     * Fresco from the url.
     */
    private View createToolView(MenuItem item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) View.inflate(this, R.layout.layout_tools_menu, null);
        if (MenuItem.Companion.getNativeType().equals(item.getIconType())) {
            simpleDraweeView.setActualImageResource(ResourceUtil.getDrawableResId(item.getUrl()));
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getUrl())).build();
            // setOldController lets Fresco reuse the view's current controller instead of building
            // a fresh one.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setControllerListener(new MenuView.ImageListener())
                    .setImageRequest(imageRequest)
                    .build();
            simpleDraweeView.setController(controller);
        }

        // Each icon is a square dimen30 on both sides.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ResourceUtil.getDimensionPixelSize2(R.dimen.dimen30),
                ResourceUtil.getDimensionPixelSize2(R.dimen.dimen30)
        );
        simpleDraweeView.setLayoutParams(layoutParams);

        return simpleDraweeView;
    }

    /**
     * Rebuilt after every mode change. In edit mode a right "完成" panel is added; in normal mode
     * only the left back item is shown.
     */
    public void setActionBarPanel() {
        ActionBarPanel.Panel leftActionPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        ActionBarPanel.Panel rightActionPanel = null;
        Drawable drawableBtn = getResources().getDrawable(R.mipmap.icon_back);
        if (adapter.editMode) {
            rightActionPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
            rightActionPanel.addItem(null, "完成");
        }
        leftActionPanel.addItem(drawableBtn, "返回");
        leftActionPanel.setItemVisible(0, true);
        setActionBarPanel(leftActionPanel, rightActionPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                // Index 0 is the single left item added above. It leaves edit mode when editing,
                // otherwise it closes the screen.
                if (panelType == ActionBarPanel.PanelType.LEFT && i == 0) {
                    if (adapter.editMode) {
                        setEditMode(false);
                    } else {
                        finish();
                    }
                }
                // A right panel exists only in edit mode, so any tap on it submits the wrappers
                // currently shown, in their on-screen order.
                if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    // submit the edited common menu list
                    presenter.addMenuItems(getCommonMenuList());
                }
            }
        });
    }

    /**
     * Entering edit mode hides the icon row and the edit label and fills commonLayout from the
     * presenter. Leaving it only hides commonLayout, so the icon row shows whatever
     * setCommonMenuList last built.
     */
    private void setEditMode(boolean editMode) {
        toolsViewLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editTextView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Fetched in both directions but used only when entering edit mode.
        List<MenuItem> commonEditMenuList = presenter.getCommonMenuItems();
        if (editMode) {
            setCommonEditMenuList(commonEditMenuList);
        } else {
            commonLayout.setVisibility(View.GONE);
        }

        // Set before notifyDataSetChanged so rebound rows read the new value, and before
        // setActionBarPanel, which picks the panels from it.
        adapter.editMode = editMode;
        adapter.notifyDataSetChanged();
        setActionBarPanel();
    }

    /**
     * Every wrapper is editable and carries its item; getCommonMenuList later reads the items back
     * from these wrappers.
     */
    private MenuViewWapper createMenuWrapper(MenuItem item) {
        MenuViewWapper wapper = new MenuViewWapper(this);
        wapper.setBackgroundColor(ResourceUtil.getColor2(R.color.background_color));
        wapper.setEditable(true);
        wapper.setItem(item);
        return wapper;
    }

    @Override
    public void setPresenter(MenuEditPresenter presenter) {
        this.presenter = presenter;
        // start is called as soon as the presenter is attached.
        this.presenter.start();
    }

    @Override
    public void setCommonMenuList(List<MenuItem> commonMenuList) {
        // Both containers are cleared, so any edit-mode copy is dropped as well. A null list
        // leaves both containers empty.
        commonLayout.removeAllViews();
        toolsViewLayout.removeAllViews();
        if (commonMenuList == null) return;
        for (MenuItem item : commonMenuList) {
            View toolView = createToolView(item);
            toolsViewLayout.addView(toolView);
        }
    }

    @Override
    public void setCommonEditMenuList(List<MenuItem> commonMenuList) {
        commonLayout.removeAllViews();
        // A null list still makes commonLayout visible, just with no children.
        if (commonMenuList != null) {
            for (MenuItem menuItem : commonMenuList) {
                MenuViewWapper item = createMenuWrapper(menuItem);
                commonLayout.addView(item);
            }
        }
        commonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAllMenuList(List<ModuleEntry> allMenuList) {
        // The list is stored as given and the whole list is redrawn.
        adapter.items = allMenuList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<MenuItem> getCommonMenuList() {
        List<MenuItem> result = new ArrayList<>();
        int childCount = commonLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MenuViewWapper view = (MenuViewWapper) commonLayout.getChildAt(i);
            MenuItem item = view.getItem();
            result.add(item);
        }
        return result;
    }

    @Override
    public void showDialog(boolean isActive) {
        showProgressDialog(isActive);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void saveResult(boolean result) {
        // A false result keeps the screen in edit mode, so the user can submit again.
        if (result) {
            setEditMode(false);
            setActionBarPanel();
        }
    }

    @Override
    public MenuEditPresenter getPresenter() {
        return presenter;
    }

    /**
     * Static, so it holds no reference to the activity; its state is the two public fields the
     * activity writes directly.
     */
    public static class FeatureAdapter extends RecyclerView.Adapter {

        /**
         * Null until setAllMenuList runs; getItemCount reports 0 in that case.
         */
        public List<ModuleEntry> items;
        public boolean editMode = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((FeatureViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public FeatureViewHolder createItemHolder(ViewGroup parent, int viewType) {
            Log.i(TAG, "onCreateViewHolder");
            FeatureItemView itemView = new FeatureItemView(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            return new FeatureViewHolder(itemView);
        }

        public void bindItemHolder(FeatureViewHolder holder, int position) {
            Log.i(TAG, "onBindViewHolder\tposition:" + position);
            // position is always below items.size(), because getItemCount bounds the positions
            // RecyclerView asks for.
            ModuleEntry moduleEntry = items.get(position);
            FeatureItemView itemView = (FeatureItemView) holder.itemView;
            itemView.setModuleEntry(moduleEntry);
            // Highlighting mirrors editMode, which is why setEditMode calls notifyDataSetChanged
            // after flipping the flag.
            itemView.setHighlighted(editMode);
        }

        @Override
        public int getItemCount() {
            int count = items == null ? 0 : items.size();
            Log.i(TAG, "getItemCount\tcount:" + count);
            return count;
        }
    }

    /**
     * Only wraps the FeatureItemView; all per-row state lives in the view itself.
     */
    public static class FeatureViewHolder extends RecyclerView.ViewHolder {

        public FeatureViewHolder(View itemView) {
            super(itemView);
        }
    }
}
