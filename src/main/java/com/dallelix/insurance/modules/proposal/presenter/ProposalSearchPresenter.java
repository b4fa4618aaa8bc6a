/*
 * Handles keyword submission and history clearing for a proposal search screen, tied to a category
 * and source id given at construction. A non-empty keyword is passed to the view and posted on
 * RxBus as a ProposalEvent for other screens. The search page then closes unless the category is
 * one that keeps it open. start and stop do nothing.
 */
package com.dallelix.insurance.modules.proposal.presenter;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.proposal.ProposalContract;
import com.dallelix.insurance.modules.proposal.data.ProposalDataInterface;
import com.dallelix.insurance.modules.proposal.event.ProposalEvent;
import com.dallelix.insurance.util.RxBus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;

public class ProposalSearchPresenter implements ProposalContract.ProposalSearchPresenter {

    private ProposalContract.ProposalSearchView view;
    private ProposalDataInterface dataModule;

    /**
     * Also used as the title that deleteSearch matches in the local search records.
     */
    private String category;
    private String sourceId;

    public ProposalSearchPresenter(ProposalContract.ProposalSearchView view, String category, String sourceId) {
        this.view = view;
        this.category = category;
        this.sourceId = sourceId;
        dataModule = (ProposalDataInterface) HQAppManager.getModuleDataControl("proposal_module");
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void saveKeyword(String keyword) {
        // An empty or null keyword stops here, with a prompt built from the view's hint; nothing
        // is searched or posted.
        if(TextUtils.isEmpty(keyword)){
            view.showMessage("请输入" + view.getHint());
            return;
        }
        view.search(category, keyword);
        RxBus.getInstance().post(new ProposalEvent(category, sourceId, keyword));
        // Proposal and product center searches keep the page open
        if(TextUtils.isEmpty(category) || !isProposalCategory(category)) {
            view.close();
        }
    }

    private boolean isProposalCategory(String category){
        // Calling equals on the constants keeps a null category from throwing.
        return "proposal".equals(category) || "product_center".equals(category);
    }

    @Override
    public void loadHistory() {
        // Deletes the stored records whose title equals the category on an IO thread, then clears
        // the shown list on the main thread once the delete completes.
        Observable.create(new Action1<Emitter<Void>>() {
            @Override
            public void call(Emitter<Void> emitter) {
                dataModule.deleteSearch(category);
                emitter.onNext(null);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                // Runs only after a successful delete; if it fails, onError ignores the error and
                // the list is left as it was.
                view.setHistoryList(null);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {
                handleCleared(aVoid);
            }

            private void handleCleared(Void none){

            }
        });
    }
}
