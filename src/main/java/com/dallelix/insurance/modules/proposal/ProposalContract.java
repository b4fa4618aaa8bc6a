package com.dallelix.insurance.modules.proposal;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.proposal.entry.ProposalEntry;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.List;

/**
 * Groups the view and presenter interfaces for the proposal list screen and the proposal search
 * screen.
 */
public interface ProposalContract {

    interface ProposalView extends BaseView<ProposalPresenterInterface> {

        void showError(String message);

        void showProposalList(List<ProposalEntry> proposals);

        /**
         * True shows the empty state and false hides it.
         */
        void showEmptyState(boolean flag);
    }

    interface ProposalPresenterInterface extends BasePresenter {

        /**
         * 加载投保列表数据
         */
        void loadProposals();

        /**
         * 显示投保书内容
         * @param entry 投保单信息
         */
        void openProposal(ProposalEntry entry);

        /**
         * 检索查询列表
         */
        void searchProposals(String text);

        /**
         * 根据页码加载数据
         * @param search    搜索内容
         * @param pageIndex 页索引值
         */
        void loadPage(String search, int pageIndex);

        /**
         * Deletes the given proposal.
         */
        void deleteProposal(ProposalEntry entry);
    }

    /**
     * Search screen. SearchActivity uses the type passed to search to choose which result fragment
     * to show.
     */
    interface ProposalSearchView extends BaseView<ProposalSearchPresenter> {
        void setHistoryList(List<ProposalRecord> records);

        void search(String type, String text);

        void showMessage(String mesaage);

        String getHint();

        void close();
    }

    /**
     * SearchActivity calls saveKeyword for every search, even a blank one, and calls loadHistory
     * when the clear-history dialog is confirmed.
     */
    interface ProposalSearchPresenter extends BasePresenter {

        void saveKeyword(String keyword);

        void loadHistory();
    }
}
