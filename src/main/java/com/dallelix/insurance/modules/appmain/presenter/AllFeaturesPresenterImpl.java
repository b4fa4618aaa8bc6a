/*
 * Drives the menu-editing screen. start loads the user's common menu and all categorized menus,
 * the user adds or removes items in memory, and addMenuItems saves the final common list. Loading
 * zips the two requests, sorts every list by sort order, and flags as selected all common items
 * and every category button whose menuBtnId is in the common list. The presenter keeps allMenuList
 * and commonMenuList, while add and remove work on the list the view returns and push updated
 * lists back. The nested MenuItem is the id/order form sent to the server, and MenuChangedEvent is
 * posted after a successful save.
 */
package com.dallelix.insurance.modules.appmain.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.appmain.AppMainContract;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.util.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;

/**
 * 全部功能 菜单编辑页逻辑
 */
public class AllFeaturesPresenterImpl
    implements AppMainContract.MenuEditPresenter, Comparator<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> {

  private AppMainContract.MenuEditView view;
  private AppMainService               appModel;

  /**
   * Replaced as a whole after a load and after a save; it is empty until then.
   */
  private List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem>  commonMenuList = new ArrayList<>(); //常用菜单列表数据
  /**
   * Null until the first load delivers data; add and remove pass it back to the view unchanged.
   */
  private List<ModuleEntry> allMenuList; //所有菜单列表数据

  public AllFeaturesPresenterImpl(AppMainContract.MenuEditView view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void start() {
    // start must run before loadMenus or addMenuItems, because appModel is set only here.
    appModel = (AppMainService) HQAppManager.getModuleDataControl("appmain");
    loadMenus();
  }

  @Override
  public void stop() {
  }

  /**
   * 加载最新菜单列表数据
   */
  private void loadMenus() {
    view.showDialog(true);

    // zipWith pairs the single results of both requests, so the function runs once both have
    // arrived, and an error in either request goes to onError.
    appModel.fetchModuleCategories().zipWith(appModel.fetchModuleEntries(), new Func2<List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem>, List<ModuleEntry>, List<ModuleEntry>>() {
      @Override
      public List<ModuleEntry> call(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> commonMenuItems, List<ModuleEntry> allMenuItems) {
        // 更新菜单列表的 是否已选 状态
        if (allMenuItems != null) {
          for (ModuleEntry entry : allMenuItems) {
            if (entry.menuBtnList == null) {
              continue;
            }
            // Sorts each category's buttons in ascending getSortOrder through compare below.
            Collections.sort(entry.menuBtnList, AllFeaturesPresenterImpl.this);
            // Example: common ids {A, C} and category buttons A, B, C give selected A and C. B is
            // left with whatever selected value it already had.
            markSelected(entry.menuBtnList, commonMenuItems);
          }
        }
        // 更新常用菜单的 是否已选 状态
        if (commonMenuItems != null) {
          Collections.sort(commonMenuItems, AllFeaturesPresenterImpl.this);
          for (com.dallelix.insurance.modules.appmain.jsonbean.MenuItem item : commonMenuItems) {
            // Every common item is flagged, whichever category it belongs to.
            item.setSelected(true);
          }
        }
        // Set inside the zip function and read in onNext. It becomes null if the server returned a
        // null common list.
        commonMenuList = commonMenuItems;
        return allMenuItems;
      }
    }).subscribe(new Subscriber<List<ModuleEntry>>() {
      @Override
      public void onNext(List<ModuleEntry> allMenuItems) {
        // 设置数据
        view.setCommonMenuList(commonMenuList);
        view.setAllMenuList(allMenuItems);
        allMenuList = allMenuItems;
      }

      @Override
      public void onCompleted() {
        // Only hides progress; the data was already handed over in onNext.
        view.showDialog(false);
      }

      @Override
      public void onError(Throwable throwable) {
        view.showDialog(false);
        view.showMessage(throwable.getMessage());
        throwable.printStackTrace();
      }
    });
  }

  /**
   * 保存常用菜单列表
   */
  @Override
  public void addMenuItems(final List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> items) {
    view.showDialog(true);
    // A null list becomes empty, each item is mapped to an id/order pair, and the pairs are
    // gathered into one list that is saved in a single call.
    Observable.just(items).flatMapIterable(new Func1<List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem>, Iterable<? extends com.dallelix.insurance.modules.appmain.jsonbean.MenuItem>>() {
      @Override
      public Iterable<? extends com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> call(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> menuItems) {
        return nullToEmpty(menuItems);
      }

      private Iterable<? extends com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> nullToEmpty(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> menuItems) {
        return menuItems == null ? new ArrayList<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem>() : menuItems;
      }
    }).map(new Func1<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem, MenuItem>() {
      @Override
      public MenuItem call(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
        return toMenuItem(menuItem);
      }

      private MenuItem toMenuItem(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
        MenuItem _menuItem = new MenuItem();
        _menuItem.menuBtnId = menuItem.getMenuBtnId();
        // order is the item's position in items, found by indexOf: [X, Y, Z] gives "0", "1", "2".
        // indexOf returns the first equal element, so equal items share the first index.
        _menuItem.order = String.valueOf(items.indexOf(menuItem));
        return _menuItem;
      }
    }).toList().flatMap(new Func1<List<MenuItem>, Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call(List<MenuItem> menuItems) {
        return saveMenus(menuItems);
      }

      private Observable<Boolean> saveMenus(List<MenuItem> menuItems) {
        return appModel.saveMenuItemsRx(menuItems);
      }
    }).subscribe(new Subscriber<Boolean>() {
      @Override
      public void onNext(Boolean success) {
        onSaved(success);
      }

      @Override
      public void onCompleted() {
        view.showDialog(false);
      }

      @Override
      public void onError(Throwable throwable) {
        view.showDialog(false);
        view.showMessage(throwable.getMessage());
      }

      private void onSaved(Boolean success) {
        // The view gets the result first. The common list is then replaced by items whether the
        // save returned true or false.
        view.saveResult(success);

        // 设置数据
        view.setCommonMenuList(items);
        commonMenuList = items;

        //通知页面更新菜单
        if (success) {
          // The menu-change event goes out on RxBus only when the save returned true.
          RxBus.getInstance().post(new MenuChangedEvent());
        }
      }
    });
  }

  /**
   * 数据变动，添加菜单到UI
   */
  @Override
  public void addMenuItem(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
    // 常用菜单最多7个菜单
    List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> commonMenuItems = view.getCommonMenuList();
    // A null list from the view is replaced by a new list, which reaches the view through
    // setCommonEditMenuList.
    if (commonMenuItems == null) {
      commonMenuItems = new ArrayList<>();
    }
    // The check comes before any change, so a refused item keeps its selected flag.
    if (commonMenuItems.size() >= 7) {
      view.showMessage("最多添加7个菜单");
      return;
    }

    // The item is flagged in place. If it is the object held in allMenuList, redrawing that list
    // shows it as selected.
    menuItem.setSelected(true);
    commonMenuItems.add(menuItem);

    // 更新视图
    view.setCommonEditMenuList(commonMenuItems);
    view.setAllMenuList(allMenuList);
  }

  /**
   * 数据变动，从UI删除菜单
   */
  @Override
  public void removeMenuItem(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
    // Clears the flag on the passed object, which may be the copy from either list.
    menuItem.setSelected(false);

    List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> commonMenuItems = view.getCommonMenuList();
    if (commonMenuItems == null) {
      return;
    }
    // Matched by menuBtnId: a delete from the list of all modules brings that list's own item.
    commonMenuItems.remove(findMenuItem(commonMenuItems, menuItem));

    // The copy in allMenuList is a different object when the delete came from the common list, so
    // its flag is cleared separately.
    com.dallelix.insurance.modules.appmain.jsonbean.MenuItem allItem = findMenuItemInEntries(allMenuList, menuItem);
    if (allItem != null) {
      allItem.setSelected(false);
    }

    // 更新视图
    view.setCommonEditMenuList(commonMenuItems);
    view.setAllMenuList(allMenuList);
  }

  @Override
  public List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> getCommonMenuItems() {
    // Returns the list from the last load or save, not the edits the view holds.
    return commonMenuList;
  }

  private boolean containsMenuItem(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> items, com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
    return findMenuItem(items, menuItem) != null;
  }

  /**
   * Linear search by menuBtnId in which the first match wins; a null list or a null item gives
   * null.
   */
  private com.dallelix.insurance.modules.appmain.jsonbean.MenuItem findMenuItem(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> items, com.dallelix.insurance.modules.appmain.jsonbean.MenuItem itemToFound) {
    if (items == null || itemToFound == null) {
      return null;
    }
    for (com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem : items) {
      if (menuItem.getMenuBtnId().equals(itemToFound.getMenuBtnId())) {
        return menuItem;
      }
    }
    return null;
  }

  /**
   * Searches the categories in order and returns the first button with the same menuBtnId.
   */
  private com.dallelix.insurance.modules.appmain.jsonbean.MenuItem findMenuItemInEntries(List<ModuleEntry> allMenuList, com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem) {
    if (allMenuList == null || menuItem == null) {
      return null;
    }
    for (ModuleEntry entry : allMenuList) {
      com.dallelix.insurance.modules.appmain.jsonbean.MenuItem found = findMenuItem(entry.menuBtnList, menuItem);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  // 设置 是否已选 属性
  private void markSelected(List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> dataList,
                            List<com.dallelix.insurance.modules.appmain.jsonbean.MenuItem> checkedList) {
    // Either list being null leaves every flag unchanged.
    if (dataList == null || checkedList == null) {
      return;
    }
    for (com.dallelix.insurance.modules.appmain.jsonbean.MenuItem menuItem : dataList) {
      if (containsMenuItem(checkedList, menuItem)) {
        menuItem.setSelected(true);
      }
    }
  }

  //菜单排序
  @Override
  public int compare(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem o1, com.dallelix.insurance.modules.appmain.jsonbean.MenuItem o2) {
    return compareItems(o1, o2);
  }

  public int compareItems(com.dallelix.insurance.modules.appmain.jsonbean.MenuItem o1, com.dallelix.insurance.modules.appmain.jsonbean.MenuItem o2) {
    // Ascending by getSortOrder through subtraction: orders 3 and 5 give -2, so the item with
    // order 3 comes first.
    return o1.getSortOrder() - o2.getSortOrder();
  }

  /**
   * Payload for saveMenuItemsRx: the button id and its position as a string.
   */
  public static class MenuItem {
    public String menuBtnId;
    public String order;
  }

  /**
   * Marker event with no fields; posting it tells listeners that the saved menu changed.
   */
  public static class MenuChangedEvent implements RxBus.BusEvent {}
}
