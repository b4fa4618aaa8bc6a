/*
 * Turns a list of objects into display labels for ListPickerDialog and keeps the objects so that a
 * picked position maps back to one. Labels are built in list order, so position i names the same
 * item in both lists.
 */
package com.dallelix.insurance.widget.dialog;

import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.usercenter.jsonbean.ChannelInfo;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListPickerDialog over data objects (dictionary items, dictionary entries or channels), labelled
 * by their display name; a tap reports the picked object.
 */
public class ChannelDialog extends ListPickerDialog {

    /**
     * Held as given; onItemPicked indexes it by the tapped list position.
     */
    private List<?> data;
    private OnChannelSelectedListener channelListener;

    public void setData(List<?> data, String title) {
        this.data = data;
        List<String> labels = new ArrayList<>();
        if (data != null) {
            for (Object item : data) {
                labels.add(labelOf(item));
            }
        }
        setItems(labels, title);
    }

    /**
     * Checks the three known types in turn. Anything else falls back to String.valueOf, which
     * gives "null" for a null element.
     */
    private String labelOf(Object item) {
        if (item instanceof HQDataDicItem) {
            return ((HQDataDicItem) item).getValue();
        } else if (item instanceof DictEntry) {
            return ((DictEntry) item).getName();
        } else if (item instanceof ChannelInfo) {
            return ((ChannelInfo) item).channelName;
        }
        return String.valueOf(item);
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.channelListener = listener;
    }

    /**
     * Replaces the base behaviour, so an OnChoiceListener set on this dialog is never called. The
     * dismiss in the base onItemClick still runs first.
     */
    @Override
    protected void onItemPicked(int position) {
        if (channelListener != null) {
            channelListener.onChannelSelected(data.get(position));
        }
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(Object item);
    }
}
