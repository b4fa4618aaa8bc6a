/*
 * Loads the relation network of one customer for an image view and shows it with the customer
 * added as a self entry. loadItems asks the customer-center data control for relation models and
 * keeps at most ten of them. On the main thread it then either adds the self entry and hands the
 * models to the view, or shows the empty state. refresh forgets the stored items, cancels any
 * pending load and loads again.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.widget.RelationDraweeView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 *  关联的头像图片
 *  关联人的基本信息
 */

public class RelationNetworkPresenter implements CustomerContrack.RelationImagePresenter {
    private CustomerContrack.RelationImageView view;
    private CustomerInfo customerInfo;
    private boolean subscribed = false;
    private CustomerDataControl dataControl;
    private Subscription subscription;
    /**
     * Holds the last non-empty list shown; refresh sets it to null before reloading.
     */
    private List<RelationDraweeView.RelationModel> items;
    public RelationNetworkPresenter(CustomerContrack.RelationImageView view,CustomerInfo info){
        this.customerInfo = info;
        this.view = view;
        dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        view.setPresenter(this);
    }
    @Override
    public void start() {
        loadItems();
    }

    @Override
    public void stop() {

    }

    @Override
    public void refresh() {
        items = null;
        // Unsubscribing first stops an older response from redrawing the view after the new load
        // starts.
        if (null != subscription){
            if (!subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }
        loadItems();
    }

    private RelationDraweeView.RelationModel buildSelfItem(CustomerInfo info){
        RelationDraweeView.RelationModel self = new RelationDraweeView.RelationModel();
        // The self entry always carries the label 客户 and the SELF type.
        self.info = new RelationDraweeView.RelationInfo("客户",RelationDraweeView.RelationTypeEnum.SELF);
        // Without a header image URL, the image falls back to the default head for the gender
        // code. Otherwise the URL string is parsed into a Uri.
        if (info == null || TextUtils.isEmpty(info.getHeaderImg())) {
            self.imageUri = ResourceUtil.getDefaultHeadUri(info.genderCode);
        }else {
            self.imageUri = Uri.parse(info.getHeaderImg());
        }
        return self;
    }
    private void loadItems(){
        view.showLoading(true);
        subscription  = dataControl.getRelationModels(customerInfo.getId())
                .map(new Func1<List<RelationDraweeView.RelationModel>, List<RelationDraweeView.RelationModel>>() {
                    @Override
                    public List<RelationDraweeView.RelationModel> call(List<RelationDraweeView.RelationModel> models) {
                        // 最多取前10个关联人
                        List<RelationDraweeView.RelationModel> realItems;
                        // For example, 14 models give subList(0,10), a view backed by the source
                        // list. A list of 10 or fewer models, or null, passes through unchanged.
                        int count = models == null?0:models.size();
                        if (count > 10){
                            realItems = models.subList(0,10);
                        }else {
                            realItems = models;
                        }
                        return realItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RelationDraweeView.RelationModel>>() {
                    @Override
                    public void onCompleted() {
                        view.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the loader is hidden, a fixed error message is shown and the
                        // view is put in its empty state.
                        view.showLoading(false);
                        view.showMessage("获取数据失败");
                        view.showEmpty();
                    }

                    @Override
                    public void onNext(List<RelationDraweeView.RelationModel> models) {
                        if (models != null && !models.isEmpty()){
                            items = models;
                            // The self entry is added before the list is shown, and only when at
                            // least one relation came back.
                            view.addRelation(buildSelfItem(customerInfo));
                            view.showRelations(models);
                        }else {
                            view.showEmpty();
                        }
                    }
                });
    }




}
