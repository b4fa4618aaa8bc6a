/*
 * Drives the dictionary picker. start loads the entries of one dictionary type through the dict
 * module's repository, converts them to display items and hands them to the view, with a progress
 * dialog shown meanwhile. The path through nested items is tracked as a parent-linked chain ending
 * at currentItem. selectItem extends the chain and popItem moves back up it, in step with the
 * view's back navigation. The constructor registers with the view, which starts the load right
 * away.
 */
package com.dallelix.insurance.modules.dict.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.dict.DictContract;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.dict.data.DictRepository;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DictSelectPresenter implements DictContract.ContractPresenter {

    private DictContract.ContractView view;
    private DictModule.DictType dictType;
    private String companyId;
    private DictRepository repository;
    private HQDataDicItem currentItem;

    public DictSelectPresenter(DictContract.ContractView view, DictModule.DictType dictType, String companyId) {
        this.view = view;
        this.dictType = dictType;
        this.companyId = companyId;
        repository = (DictRepository) HQAppManager.getModuleDataControl("dict_module");
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showDialog(true);
        repository.getDictEntries(dictType).map(new Func1<List<DictEntry>, List<HQDataDicItem>>() {
            @Override
            public List<HQDataDicItem> call(List<DictEntry> items) {
                return DictEntry.Companion.conversion(items);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<HQDataDicItem>>() {
            @Override
            public void onCompleted() {
                view.showDialog(false);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showDialog(false);
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<HQDataDicItem> dataDicItems) {
                showItems(dataDicItems);
            }

            public void showItems(List<HQDataDicItem> items) {
                view.setDictItemList(items);
            }
        });
    }

    @Override
    public void selectItem(HQDataDicItem item) {
        if (item == null) {
            return;
        }

        pushItem(item);
        // An item with no children is a final choice and is returned; otherwise its children
        // become the next list level.
        if (item.getItemList().isEmpty()) {
            view.setSelectResult(item);
        } else {
            view.setDictItemList(item.getItemList());
        }
    }

    @Override
    public void popItem() {
        if (currentItem != null) {
            // At the top level currentItem is null, and a pop leaves it null.
            currentItem = currentItem.parent;
        }
    }

    private void pushItem(HQDataDicItem item) {
        // Links the item to the previous one so popItem can restore it; the link is written onto
        // the item object itself.
        item.parent = currentItem;
        currentItem = item;
    }

    @Override
    public void stop() {

    }
}
