package com.dallelix.insurance.modules.proposal.entry;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * Plain data holder with public fields and no behaviour of its own.
 */
@Entity
public class ProposalRecord {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String content;
    public String title;
    public Date createTime;
}
