/*
 * Room access to the search history records, grouped by title: insert one, list one title newest
 * first, or clear a title.
 */
package com.dallelix.insurance.modules.proposal.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.List;

/**
 * Search history records; title is the search type they belong to.
 */
@Dao
public interface ProposalDao {

    /**
     * Uses Room's default insert conflict strategy, which is ABORT.
     */
    @Insert
    void insert(ProposalRecord record);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM ProposalRecord WHERE title = :title ORDER BY createTime DESC")
    List<ProposalRecord> searchByTitle(String title);

    /**
     * Removes every record with this title and leaves the other titles untouched.
     */
    @Query("DELETE FROM ProposalRecord WHERE title = :title")
    void deleteByTitle(String title);
}
