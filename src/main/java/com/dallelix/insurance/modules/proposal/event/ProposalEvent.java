package com.dallelix.insurance.modules.proposal.event;

import com.dallelix.insurance.util.RxBus;

/**
 * A search made on SearchActivity: type is the search type, extra the page that asked for it.
 */
public class ProposalEvent implements RxBus.BusEvent {
    public String type;
    public String extra;
    public String keyword;

    public ProposalEvent(String type, String extra, String keyword) {
        this.type = type;
        this.extra = extra;
        this.keyword = keyword;
    }
}
