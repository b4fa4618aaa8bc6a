/*
 * Room database whose only entity is ProposalRecord, at schema version 1 with no exported schema.
 * DateConverter lets Date fields be stored as Long columns, and proposalDao gives access to the
 * records.
 */
package com.dallelix.insurance.modules.proposal;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;

import com.dallelix.insurance.modules.proposal.dao.ProposalDao;
import com.dallelix.insurance.modules.proposal.entry.ProposalRecord;

import java.util.Date;

/**
 * Local database "hq-life": the search history records.
 */
@Database(entities = {ProposalRecord.class}, version = 1, exportSchema = false)
@TypeConverters(HQDatebase.DateConverter.class)
public abstract class HQDatebase extends RoomDatabase {

    public abstract ProposalDao proposalDao();

    /**
     * Dates are stored as epoch milliseconds.
     */
    public static class DateConverter {
        /**
         * Both directions pass null through, so a nullable Date column round-trips. For example,
         * 1000L becomes a Date one second after the epoch and turns back into 1000L.
         */
        @TypeConverter
        public static Date toDate(Long time) {
            return time == null ? null : new Date(time);
        }

        @TypeConverter
        public static Long toTime(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
