package com.dallelix.insurance.modules.proposal.data;

import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.List;

import rx.Observable;

/**
 * What the proposal screens and the search bar ask of the proposal module.
 */
public interface ProposalDataInterface {

    void saveSearch(String title, String content);

    List<ProposalRecord> querySearchHistory(String title);

    void deleteSearch(String title);

    Observable<List<ProposalEntry>> observeProposals(String keyword, int pageSize, int pageNum);

    /**
     * Copies the plan; emits the new plan id.
     */
    Observable<String> observeSearchResult(String planId, String applyId);

    /**
     * Abolishes the plan.
     */
    Observable<Boolean> observeFlag(String planId, String applyId);

    /**
     * Marks the appointment at the index as called.
     */
    Observable<Boolean> observeRemoval(String planId, int type);
}
