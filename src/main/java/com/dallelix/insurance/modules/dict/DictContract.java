package com.dallelix.insurance.modules.dict;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.util.List;

/**
 * A dictionary picker: the presenter walks down the item tree, the view shows each level.
 */
public interface DictContract {

    interface ContractPresenter extends BasePresenter {
        void selectItem(HQDataDicItem item);

        /**
         * Back one level; a flat list has nothing to go back to.
         */
        default void popItem() {
        }

        default void destroy() {
        }
    }

    interface ContractView extends BaseView<ContractPresenter> {
        void setDictItemList(List<HQDataDicItem> items);

        void setSelectResult(HQDataDicItem item);

        void showDialog(boolean show);

        void showMessage(String message);
    }
}
