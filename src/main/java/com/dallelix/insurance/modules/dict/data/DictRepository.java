/*
 * Declares dictionary data access as rx Observables: whole entry lists per dictionary type,
 * several types keyed by type key, the profession list, and single entries looked up by code.
 */
package com.dallelix.insurance.modules.dict.data;

import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.bean.DictEntry;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface DictRepository extends ModuleDataControl {
    Observable<List<DictEntry>> getDictEntries(DictModule.DictType dictType);

    Observable<Map<String, List<DictEntry>>> getDictsByType(DictModule.DictType... dictTypes);

    Observable<List<DictEntry>> fetchProfessionEntries();

    Observable<DictEntry> getDictEntryByCode(DictModule.DictType dictType, String code);
}
