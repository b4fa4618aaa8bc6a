/*
 * Turns customer and area input objects into DTOs. Plain fields are copied directly, and code
 * fields are resolved to readable names through data dictionaries. toCustomerDTO fills the DTO
 * synchronously when called, then returns an Observable that adds the occupation name once the
 * profession dictionary arrives. toAreaDTO walks the "area" dictionary from province to city to
 * district, using findItemByKey at each level.
 */
package com.dallelix.insurance.util;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.jsonbean.AreaDTO;
import com.dallelix.insurance.modules.customercenter.jsonbean.AreaInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerDTO;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.dict.data.DictRepository;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 数据转换
 *
 */
public class DtoConverter {


    /**
     * The returned Observable emits the same dto instance that is filled here. info.occupation is
     * read again when the dictionary emits, not only at call time.
     */
    public static Observable<CustomerDTO> toCustomerDTO(final CustomerInfo info) {
        final CustomerDTO dto = new CustomerDTO();
        dto.custId = info.id;
        dto.name = info.name;
        dto.genderCode = info.genderCode;
        dto.pinyin = info.pinyin;
        dto.certType = info.certType;
        // A value of 0 means no date, so the field keeps its default. Any other value is formatted
        // as yyyy-MM-dd.
        if (info.certValidity != 0) {
            dto.certValidity = DateUtils2.formatDate(info.certValidity);
        }
        dto.certType = info.certType;
        dto.certNo = info.certNo;
        dto.citizenship = info.citizenship;
        dto.addr = toAreaDTO(info.addr);
        dto.zipcode = info.zipcode;
        dto.marrige = info.marrige;
        dto.degree = info.degree;
        dto.companyName = info.companyName;
        dto.faimlyZipCode = info.zipcode;
        dto.email = info.email;
        dto.telphone = info.telphone;
        dto.salary = info.salary;
        dto.businessPhone = info.businessPhone;
        dto.housingSituation = joinList(info.housingSituation);
        dto.vehicle = joinList(info.vehicle);
        dto.hobbies = joinList(info.hobbies);
        dto.creator = info.creator;
        dto.modifier = info.modifier;
        dto.isDeleted = info.isDeleted;
        if (info.birthday != 0) {
            dto.birthday = DateUtils2.formatDate(info.birthday);
        }
        dto.occupation = info.occupation;
        dto.mobile = info.mobile;

        // Looks up the dictionary repository under the key "dict_module" and casts it to
        // DictRepository. If the registered object has another type, the cast throws.
        DictRepository repository = (DictRepository) HQAppManager.getModuleDataControl("dict_module");
        return repository.fetchProfessionEntries()
                .map(new Func1<List<DictEntry>, CustomerDTO>() {
                    @Override
                    public CustomerDTO call(List<DictEntry> dictEntries) {
                        if (dictEntries != null) {
                            // The loop does not stop at the first match, so if several entries
                            // share the occupation code, the last one sets occupationDesc.
                            for (DictEntry entry : dictEntries) {
                                if (entry.getCode().equals(info.occupation)) {
                                    dto.occupationDesc = entry.getName();
                                }
                            }
                        }
                        return dto;
                    }
                });
    }

    public static String joinList(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // A null list gives null and an empty list gives "". For ["a", "b"] the result is "a,b",
        // with no trailing comma.
        if (list == null) return null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static AreaDTO toAreaDTO(AreaInfo areaInfo) {
        if (areaInfo == null) return null;
        AreaDTO dto = new AreaDTO();
        dto.province = areaInfo.province;
        dto.city = areaInfo.city;
        dto.district = areaInfo.district;
        dto.detail = areaInfo.detail;

        // The "area" dictionary is nested: each province item's children are its cities, and each
        // city item's children are its districts.
        List<HQDataDicItem> typeListData = HQDataDicManager.instance.getTypeListData("area")
                .getItemList();

        HQDataDicItem provinceItem = findItemByKey(areaInfo.province, typeListData);
        HQDataDicItem cityItem = null;
        // Each lookup needs the level above it, so the descriptions are filled only down to the
        // first level that has no match.
        if (provinceItem != null) {
            dto.provinceDesc = provinceItem.getValue();
            cityItem = findItemByKey(areaInfo.city, provinceItem.getItemList());
        }
        HQDataDicItem districtItem = null;
        if (cityItem != null) {
            dto.cityDesc = cityItem.getValue();
            districtItem = findItemByKey(areaInfo.district, cityItem.getItemList());
        }
        if (districtItem != null) {
            dto.districtDesc = districtItem.getValue();
        }
        return dto;
    }

    /**
     * Linear search that returns the first item whose key equals the given key. A null list or an
     * empty key leaves size at 0, so the result is null.
     */
    private static HQDataDicItem findItemByKey(String key, List<HQDataDicItem> items) {
        int size = 0;
        if (items != null && !TextUtils.isEmpty(key)) {
            size = items.size();
        }
        for (int i = 0; i < size; i++) {
            HQDataDicItem item = items.get(i);
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }
}
