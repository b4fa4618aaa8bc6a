/*
 * Drives a paged proposal list view and keeps every loaded entry in one list that is shown again
 * after each change. loadNextPage asks the data module for the current page on an IO thread and
 * handles the answer on the main thread. It advances pageNum only after a full page comes back and
 * stops for good after a short page. start and search reset the paging state and cancel the
 * running page load before loading page 1. addProposal and removeProposal change the same list in
 * place, but their subscriptions are not stored, so stop does not cancel them.
 */
package com.dallelix.insurance.modules.proposal.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.proposal.ProposalContract;
import com.dallelix.insurance.modules.proposal.data.ProposalDataInterface;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.minofen.appbasemodule.utils.ZALog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.Subscriber;

public class ProposalListPresenter implements ProposalContract.ProposalPresenterInterface {

    private static final String TAG = ProposalListPresenter.class.getSimpleName();

    private ProposalContract.ProposalView view;
    private ProposalDataInterface dataModule;

    /**
     * Holds only the most recent page-load subscription, so start, stop and search can cancel it.
     */
    private Subscription subscription;

    private String keyword;
    /**
     * SimpleDateFormat is not thread safe; it is only used in addProposal, on the thread that
     * calls it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private int pageSize = 20;
    private int pageNum = 1;
    /**
     * Grows by each loaded page and by added entries. The same list object is passed to
     * showEntries every time.
     */
    private List<ProposalEntry> entries = new ArrayList<ProposalEntry>();
    private boolean endReached = false;
    private boolean loading = false;

    public ProposalListPresenter(ProposalContract.ProposalView view, String keyword) {
        this.view = view;
        dataModule = (ProposalDataInterface) HQAppManager.getModuleDataControl("proposal_module");
        this.keyword = keyword;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if(subscription!=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        endReached = false;
        loading = false;
        pageNum = 1;
        entries.clear();
        loadNextPage();
    }

    @Override
    public void stop() {
        if(subscription!=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadNextPage(){
        // loading blocks a second request while one is in flight, and endReached blocks all
        // requests after a short page until start or search resets it.
        if(endReached || loading) return;
        ZALog.i(TAG, "loadNextPage");
        loading = true;
        view.setLoading(true);
        subscription = dataModule.observeProposals(keyword, pageSize, pageNum).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ProposalEntry>>() {

            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                view.setLoading(false);
                view.showError(e.getMessage());
                // Passing null tells the view there is nothing to show, while the entries already
                // loaded stay in the list.
                view.showEntries((List<ProposalEntry>)null);
            }

            @Override
            public void onNext(List<ProposalEntry> proposalEntries) {
                handleEntries(proposalEntries);
            }

            private void handleEntries(List<ProposalEntry> result){
                loading = false;
                // A null result leaves pageNum and endReached unchanged, so the next call asks for
                // the same page again.
                if(result!=null) {
                    entries.addAll(result);
                    // A short page means there is nothing more to load
                    if(result.size() < pageSize){
                        endReached = true;
                    }else{
                        pageNum++;
                    }
                }
                view.showEntries(entries);
            }
        });
    }

    @Override
    public void search(String keyword){
        // Drop a page load that is still running before starting over
        if(subscription!=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        loading = false;
        endReached = false;
        pageNum = 1;
        this.keyword = keyword;
        entries.clear();
        loadNextPage();
    }

    @Override
    public void addProposal(ProposalEntry entry){
        // Works on a clone so the caller's entry keeps its old planId and updateTime.
        final ProposalEntry copy = entry.clone();
        copy.updateTime = dateFormat.format(new Date());
        view.setLoading(true);
        // Only planId and applyId are sent; the copy is added to the list only after the request
        // succeeds.
        dataModule.observeSearchResult(copy.planId, copy.applyId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.setLoading(false);
                view.showError(e.getMessage());
            }

            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            @Override
            public void onNext(String newPlanId) {
                handlePlanId(newPlanId);
            }

            private void handlePlanId(String newPlanId){
                // The String emitted on success replaces the planId of the copy, and the copy goes
                // to the top of the list.
                copy.planId = newPlanId;
                entries.add(0, copy);
                view.showEntries(entries);
            }
        });
    }

    @Override
    public void checkProposal(String id, int type) {
        // No schedulers are set, so the request starts on the thread that calls this method, and
        // the callbacks run on whatever thread the data module answers on.
        dataModule.observeRemoval(id, type).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            // The result is not used
            private void handleResult(Boolean result){

            }
        });
    }

    @Override
    public void removeProposal(final ProposalEntry entry) {
        view.setLoading(true);
        // Sends a cancel request for the entry's plan and apply ids. On failure the entry stays
        // and the error message is shown.
        dataModule.observeFlag(entry.planId, entry.applyId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.setLoading(false);
                view.showError(e.getMessage());
            }

            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            @Override
            public void onNext(Boolean result) {
                handleRemoved(result);
            }

            private void handleRemoved(Boolean removed){
                if(removed){
                    // Removes the matching entry using ProposalEntry.equals; if nothing matches,
                    // the list stays the same but is still shown again.
                    entries.remove(entry);
                    view.showEntries(entries);
                }
            }
        });
    }
}
