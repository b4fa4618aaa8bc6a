/*
 * Holds one work log entry, formats its start timestamp as a date or a clock time, and picks a
 * display colour for its note type. The colour is looked up once through the dictionary module and
 * cached in a field, so later calls skip the lookup. Either setter overwrites that cache directly.
 * A colour name that is unknown or cannot be parsed falls back to gray.
 */
package com.dallelix.insurance.modules.worklog.bean;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.DataBaseItem;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.bean.DictEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WorkLogProfile extends DataBaseItem {
    private static final String TAG = WorkLogProfile.class.getSimpleName();

    public String id;
    public String title;
    public String noteReviewStatus;
    /**
     * Epoch milliseconds; getDate and getTime render it in the device's default time zone, e.g. an
     * instant at 09:05 local time gives "09:05" from getTime.
     */
    public long startDate;
    public int noteType;

    /**
     * Cached resolved colour, where -1 means not yet resolved, so passing -1 to setColor(int)
     * makes the next getColor look it up again.
     */
    private int color = -1;

    public WorkLogProfile() {

    }

    public String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        return dateFormat.format(calendar.getTime());
    }

    public String getTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        return dateFormat.format(calendar.getTime());
    }

    public int getColor() {
        if (color != -1) {
            return color;
        }
        // The colour of a note type is kept by name in the extra info of its dictionary entry
        DictModule dictModule = (DictModule) HQAppManager.instance.getModuleByID("dict_module");
        List<DictEntry> entries = dictModule.getEntries(DictModule.DictType.NOTE_TYPE.key);
        int count = entries == null ? 0 : entries.size();
        WorkLogTypeColor typeColor = WorkLogTypeColor.GRAY;
        for(int i = 0; i < count; i++) {
            // Dictionary codes are strings, so noteType 3 matches an entry whose code is "3"; that
            // entry's extra info, e.g. "BLUE", then selects BLUE.
            if(entries.get(i).getCode().equals(String.valueOf(noteType))) {
                try {
                    // Enum valueOf is case-sensitive and throws on an unknown name; the exception
                    // is caught and gray is kept.
                    typeColor = WorkLogTypeColor.valueOf(entries.get(i).getExtraInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(typeColor == null) typeColor = WorkLogTypeColor.GRAY;
                break;
            }
        }
        color = typeColor.color;
        return color;
    }

    /**
     * Fixed palette; the constant names are the strings expected in dictionary extra info and in
     * setColor(String).
     */
    enum WorkLogTypeColor {
        ORANGE(Color.rgb(0xff, 0x99, 8)),
        BLUE(Color.rgb(0, 0xa4, 0xff)),
        GREEN(Color.rgb(0, 0xd1, 0xc2)),
        PURPLE(Color.rgb(0xb6, 0x8a, 0xff)),
        GRAY(Color.rgb(0xbe, 0xbe, 0xbe));

        private int color;
        WorkLogTypeColor(int color) {
            this.color = color;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * A null or empty string, or a name that is not a constant, leaves the colour gray; unlike
     * getColor this never consults the dictionary.
     */
    public void setColor(String colorString) {
        Log.i(TAG, "setColro = " + colorString);
        WorkLogTypeColor typeColor = WorkLogTypeColor.GRAY;
        if(!TextUtils.isEmpty(colorString)) {
            try {
                WorkLogTypeColor logTypeColor = WorkLogTypeColor.valueOf(colorString);
                if(logTypeColor != null) typeColor = logTypeColor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        color = typeColor.color;
    }

    public boolean isRead() {
        // Only the exact value "Y" counts as read; null or any other status is unread.
        return "Y".equals(noteReviewStatus);
    }
}
