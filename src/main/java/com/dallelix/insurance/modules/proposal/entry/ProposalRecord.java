package com.dallelix.insurance.modules.proposal.entry;

import java.util.Date;

/**
 * Plain data holder with public fields and no behaviour of its own.
 */
public class ProposalRecord {

    public String content;
    public String title;
    public Date createTime;
}
