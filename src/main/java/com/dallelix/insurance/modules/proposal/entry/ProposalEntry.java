/*
 * Holds one insurance proposal as parsed from server JSON by Gson, with its premium, plan id,
 * step, insured people, appointments and per-row button switches. Static factories parse either a
 * whole JSON string or the string value stored under one key. The helpers turn the 0/1 read and
 * appointment flags into booleans, join the insured names for display, and resolve the image path.
 * clone copies an entry through a JSON round trip and then marks the copy unread and without
 * appointment.
 */
package com.dallelix.insurance.modules.proposal.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modulebase.DataBaseItem;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProposalEntry extends DataBaseItem {

    /**
     * readFlag and appointmentFlag use 1 for set and 0 for unset; isReaded and hasAppointment
     * compare against 1, and clone writes 0.
     */
    private static final int FLAG_READED = 0x1;
    private static final int FLAG_UNREADER = 0x0;
    private static final int FLAG_APPOINT = 0x1;
    private static final int FLAG_UNAPPOINT = 0x0;
    public boolean isExpand = false;

    public String title;
    public double totalPremium;
    public String imgPath;
    public String planId;
    public String step;
    public int readFlag;
    public String updateTime;
    public int appointmentFlag;
    public String applicantName;
    public String appointmentName;
    public String appointmentPhone;
    public List<PlanInsurant> planInsurantList;
    public List<AppointmentEntry> appointmentList;
    public String tag;
    public String applyId;
    // 逻辑字段
    public boolean btnDelete;
    public boolean btnEdit;
    public boolean btnCopy;
    public boolean btnLook;
    public boolean btnPay;
    public boolean btnBackAirSign;
    public boolean btnBackAirPay;

    public static ProposalEntry objectFromData(String str) {

        return new Gson().fromJson(str, ProposalEntry.class);
    }

    /**
     * jsonObject.getString(key) hands Gson the text stored under key. A parse failure or a missing
     * key throws JSONException, which is printed, and null is returned, so callers must check for
     * null.
     */
    public static ProposalEntry objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ProposalEntry.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<ProposalEntry> arrayProposalEntryFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProposalEntry>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the single-object variant, a parse failure or a missing key yields an empty list
     * rather than null.
     */
    public static List<ProposalEntry> arrayProposalEntryFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<List<ProposalEntry>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public boolean isReaded() {

        return readFlag == FLAG_READED;
    }

    public boolean hasAppointment() {
        return appointmentFlag == FLAG_APPOINT;
    }

    /**
     * Joins the non-null insured names with " / ", and a null name becomes empty text; for
     * example, two insured people named A and B give "A / B". A null or empty list returns "".
     */
    public String getInsurantName() {

        if (planInsurantList == null || planInsurantList.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        int size = planInsurantList.size();
        for (int i = 0; i < size; i++) {

            PlanInsurant insurant = planInsurantList.get(i);
            if (insurant != null) {
                String name = insurant.getName();

                if (name == null) {
                    name = "";
                }

                stringBuilder.append(name);
                if (i < size - 1) {
                    stringBuilder.append(" / ");
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The raw imgPath field is left unchanged; only this getter passes it through UrlResolver.
     */
    public String getImgPath() {

        return UrlResolver.resolveUrl(imgPath);
    }

    /**
     * The copy is made by serializing this entry with JsonUtils.gson and parsing the result
     * through objectFromData, so it shares no lists with the source. Its flags are then reset so
     * the copy starts unread and without an appointment.
     */
    @Override
    public ProposalEntry clone() {
        ProposalEntry clone = objectFromData(JsonUtils.gson.toJson(this));
        clone.readFlag = FLAG_UNREADER;
        clone.appointmentFlag = FLAG_UNAPPOINT;
        return clone;
    }
}
