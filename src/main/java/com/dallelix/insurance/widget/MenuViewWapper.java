/*
 * Wraps a MenuView with delete and add buttons and turns clicks on any of the three views into
 * events on the shared RxBus. In edit mode a selected item shows its delete button and an
 * unselected one shows its add button. Outside edit mode, or without an item, both buttons stay
 * hidden. Subscribers receive a MenuClickEvent, DeleteItemEvent or AddItemEvent, each carrying the
 * current item.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

public class MenuViewWapper extends ConstraintLayout{
    MenuView menuView;
    ImageView deleteView;
    ImageView addView;

    private boolean editable = false;
    private MenuItem item;

    public MenuViewWapper(Context context) {
        super(context);
        initView(context);
    }

    public MenuViewWapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuViewWapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Binding after inflation fills menuView, deleteView and addView. The click subscription
        // and updateButtons both need these fields to be set.
        inflate(context, R.layout.view_menu_wapper, this);
        ButterKnife.bind(this);
        ViewClickUtils.clicks(menuView, deleteView, addView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onViewClick((View) o);
            }

            public void onViewClick(View view) {
                onItemClick(view);
            }
        });
        // editable starts false, so both buttons begin hidden.
        updateButtons();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateButtons();
    }

    /**
     * The item goes to the inner MenuView and also decides which button shows. Button visibility
     * is rebuilt on every setItem and setEditable call.
     */
    public void setItem(MenuItem item) {
        this.item = item;
        menuView.setItem(item);
        updateButtons();
    }

    public MenuItem getItem() {
        return item;
    }

    private void updateButtons() {
        if(editable && item != null) {
            deleteView.setVisibility(item.isSelected() ? VISIBLE : GONE);
            addView.setVisibility(!item.isSelected() ? VISIBLE : GONE);
        }else {
            deleteView.setVisibility(GONE);
            addView.setVisibility(GONE);
        }
    }

    /**
     * Clicks before an item is set post nothing. The view id picks the event, and any other id is
     * ignored.
     */
    private void onItemClick(View view) {
        if(item == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.menu_del:
                RxBus.getInstance().post(new DeleteItemEvent(item));
                break;
            case R.id.menu_add:
                RxBus.getInstance().post(new AddItemEvent(item));
                break;
            case R.id.menu:
                RxBus.getInstance().post(new MenuClickEvent(item));
                break;
        }
    }

    /**
     * Posted for a plain tap on the menu view. The item field is public so subscribers can read it
     * directly.
     */
    public static class MenuClickEvent implements RxBus.BusEvent {
        public MenuItem item;
        public MenuClickEvent(MenuItem item) {
            this.item = item;
        }
    }

    public static class DeleteItemEvent implements RxBus.BusEvent {
        public MenuItem item;
        public DeleteItemEvent(MenuItem item) {
            this.item = item;
        }
    }

    public static class AddItemEvent implements RxBus.BusEvent {
        public MenuItem item;
        public AddItemEvent(MenuItem item) {
            this.item = item;
        }
    }
}
