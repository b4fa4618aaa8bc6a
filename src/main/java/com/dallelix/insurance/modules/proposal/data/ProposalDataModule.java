/*
 * Keeps a local Room database of saved search records and sends proposal requests through the
 * inherited post method. Each observe method wraps one callback-based request in an Observable
 * that sends nothing until it is subscribed, then starts a new request for each subscriber and
 * emits at most one value before completing or failing. A result code of 0 counts as success. init
 * must run before any other method, because it creates the database and the DAO that the search
 * methods use. Records are stored, looked up and deleted by their title.
 */
package com.dallelix.insurance.modules.proposal.data;

import android.content.Context;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.proposal.HQDatebase;
import com.dallelix.insurance.modules.proposal.dao.ProposalDao;
import com.dallelix.insurance.modules.proposal.data.request.ProposalCancelRequest;
import com.dallelix.insurance.modules.proposal.data.request.ProposalListRequest;
import com.dallelix.insurance.modules.proposal.data.request.ProposalRemoveRequest;
import com.dallelix.insurance.modules.proposal.data.request.ProposalSubmitRequest;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.Date;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ProposalDataModule extends BaseService implements ProposalDataInterface {

    /**
     * Opened in init; allowMainThreadQueries lets the DAO calls below run on whatever thread calls
     * them, including the main thread.
     */
    private HQDatebase database;
    private ProposalDao proposalDao;

    @Override
    public void init(Context context, AppModule parent) {
        super.init(context, parent);
        // The database name fixes which file on the device holds the records, so changing it
        // leaves records saved under the old name out of reach.
        database = android.arch.persistence.room.Room.databaseBuilder(context, HQDatebase.class, "hq-life").allowMainThreadQueries().build();
        proposalDao = database.proposalDao();
    }

    /**
     * A null record is ignored. Any createTime already on the record is replaced with the current
     * time before the insert.
     */
    public void saveEntry(ProposalRecord entry){
        if(entry==null) return;
        entry.createTime = new Date();
        proposalDao.insert(entry);
    }

    @Override
    public void saveSearch(String title, String content){
        // The title is the key that querySearchHistory and deleteSearch later match against.
        ProposalRecord entry = new ProposalRecord();
        entry.title = title;
        entry.content = content;
        saveEntry(entry);
    }

    @Override
    public List<ProposalRecord> querySearchHistory(String title) {
        return proposalDao.searchByTitle(title);
    }

    @Override
    public void deleteSearch(String title) {
        proposalDao.deleteByTitle(title);
    }

    /**
     * Copies the arguments into a ProposalListRequest, so the pageSize passed here replaces that
     * request's default of 10, and posts it with the caller's callback.
     */
    public void loadProposals(String keyword, final int pageSize, final int pageNum, final RequestCallback callback){
        ProposalListRequest request = new ProposalListRequest();
        request.name = keyword;
        request.pageNum = pageNum;
        request.pageSize = pageSize;
        post(request, callback);
    }

    @Override
    public Observable<List<ProposalEntry>> observeProposals(final String keyword, final int pageSize, final int pageNum){
        // LATEST backpressure keeps only the newest value if the subscriber falls behind, though
        // each emitter here gets at most one value.
        return Observable.create(new Action1<Emitter<List<ProposalEntry>>>() {
            @Override
            public void call(Emitter<List<ProposalEntry>> emitter) {
                loadProposals(keyword, pageSize, pageNum, new RequestCallback() {
                    @Override
                    public void onResult(int code, String message, Object result, Object extra) {
                        // The cast depends on ProposalListRequest.parseResponse having set the
                        // result to a list of ProposalEntry; any other type makes the cast throw.
                        if(code == 0){
                            emitter.onNext((List<ProposalEntry>) result);
                            emitter.onCompleted();
                        }else{
                            // The server message becomes the exception text, which the presenters
                            // show to the user.
                            emitter.onError(new Exception(message));
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Returning false tells the callback's caller that this request has not
                        // been cancelled, even after the subscriber unsubscribes.
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Sends the plan and apply ids. The callback's result is read as a String by
     * observeSearchResult.
     */
    public void submitRequest(final String planId, final String applyId, final RequestCallback callback){
        ProposalSubmitRequest request = new ProposalSubmitRequest();
        request.planId = planId;
        request.applyId = applyId;
        post(request, callback);
    }

    @Override
    public Observable<String> observeSearchResult(final String planId, final String applyId) {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                submitRequest(planId, applyId, new RequestCallback() {
                    @Override
                    public void onResult(int code, String message, Object result, Object extra) {
                        if(code == 0){
                            // The String here is what ProposalListPresenter.addProposal stores as
                            // the new planId of the added entry.
                            emitter.onNext((String) result);
                            emitter.onCompleted();
                        }else{
                            emitter.onError(new Exception(message));
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Builds a cancel request for the plan and apply id pair and posts it with the caller's
     * callback.
     */
    public void cancelRequest(final String planId, final String applyId, final RequestCallback callback){
        ProposalCancelRequest request = new ProposalCancelRequest();
        request.planId = planId;
        request.applyId = applyId;
        post(request, callback);
    }

    @Override
    public Observable<Boolean> observeFlag(final String planId, final String applyId) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                cancelRequest(planId, applyId, new RequestCallback() {
                    @Override
                    public void onResult(int code, String message, Object result, Object extra) {
                        if(code == 0){
                            // Only success emits a value, and it is always true; a failure goes to
                            // onError, so subscribers never receive false from this method.
                            emitter.onNext(true);
                            emitter.onCompleted();
                        }else{
                            emitter.onError(new Exception(message));
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * The id and type go straight to the request's constructor.
     */
    public void removeProposal(final String id, final int type, final RequestCallback callback){
        ProposalRemoveRequest request = new ProposalRemoveRequest(id, type);
        post(request, callback);
    }

    @Override
    public Observable<Boolean> observeRemoval(final String planId, final int type) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                // Unlike observeFlag, this never calls onError from the callback, so a subscriber
                // always gets exactly one Boolean followed by completion.
                removeProposal(planId, type, new RequestCallback() {
                    @Override
                    public void onResult(int code, String message, Object result, Object extra) {
                        // Failures are reported as false rather than as an error
                        emitter.onNext(code==0);
                        emitter.onCompleted();
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

}
