/*
 * Groups the view and presenter contracts for two proposal screens: a paged, searchable proposal
 * list and a search page with keyword history. Each view is tied to its presenter type through
 * BaseView. The list presenter pages, searches, copies, marks and abolishes entries. The search
 * presenter saves keywords and loads history, while its view shows that history, runs searches by
 * type, reports messages, exposes its hint and closes.
 */
package com.dallelix.insurance.modules.proposal;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.List;

public interface ProposalContract {

    interface ProposalView extends BaseView<ProposalPresenterInterface> {

        void showError(String message);

        void showEntries(List<ProposalEntry> proposals);

        void setLoading(boolean loading);
    }

    interface ProposalPresenterInterface extends BasePresenter {

        /**
         * 加载投保列表数据
         */
        void loadNextPage();

        /**
         * 检索查询列表
         */
        void search(String text);

        /**
         * Copies the given proposal.
         */
        void addProposal(ProposalEntry entry);

        /**
         * Marks the appointment at the index as called.
         */
        void checkProposal(String planId, int index);

        /**
         * Abolishes the given proposal.
         */
        void removeProposal(ProposalEntry entry);
    }

    interface ProposalSearchView extends BaseView<ProposalSearchPresenter> {
        void setHistoryList(List<ProposalRecord> records);

        /**
         * type selects which result screen is shown, such as "proposal", and text is the keyword.
         */
        void search(String type, String text);

        void showMessage(String mesaage);

        String getHint();

        void close();
    }

    interface ProposalSearchPresenter extends BasePresenter {

        void saveKeyword(String keyword);

        void loadHistory();
    }
}
