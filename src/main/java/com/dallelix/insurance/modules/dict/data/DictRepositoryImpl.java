/*
 * Serves dictionary entries from the dict module's cache and fetches only the missing types over
 * the network. getDictsByType does the core work. It reads the cached lists, and if any requested
 * type key is absent it returns an Observable that, on subscription, posts one DictionaryRequest
 * for just those keys. It then merges the reply into the cached map, stores the merged map back in
 * the module and emits it. The other methods narrow that map down to one type's list, or to
 * entries with a given code.
 */
package com.dallelix.insurance.modules.dict.data;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.dict.request.DictionaryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DictRepositoryImpl extends BaseService implements DictRepository {

    public void requestDicts(ModuleDataControl.RequestCallback requestCallback, String... ids) {
        post(new DictionaryRequest(ids), requestCallback);
    }

    @Override
    public Observable<List<DictEntry>> getDictEntries(final DictModule.DictType dictType) {
        return getDictsByType(dictType).map(new Func1<Map<String, List<DictEntry>>, List<DictEntry>>() {
            @Override
            public List<DictEntry> call(Map<String, List<DictEntry>> stringListMap) {
                return stringListMap.get(dictType.key);
            }
        });
    }

    @Override
    public Observable<Map<String, List<DictEntry>>> getDictsByType(final DictModule.DictType... dictTypes) {
        Map<String, List<DictEntry>> dicts = loadDictMap(dictTypes);
        // Collect the keys that are not cached yet
        final List<String> hitched = new ArrayList<>();
        for (int i = 0; i < dictTypes.length; i++) {
            DictModule.DictType dictType = dictTypes[i];
            List<DictEntry> items = dicts.get(dictType.key);
            // A key counts as cached by presence alone, so a key mapped to an empty or null list
            // is not fetched again.
            if (!dicts.containsKey(dictType.key)) {
                hitched.add(dictType.key);
            }
        }
        if (hitched.isEmpty()) {
            // With every type cached, the map is emitted at once on subscribe and no request is
            // made.
            return Observable.just(dicts);
        }

        final String[] filteredIds = new String[hitched.size()];
        hitched.toArray(filteredIds);
        // The request is made inside create, so nothing is posted until a subscriber arrives, and
        // each new subscription posts again.
        return Observable.create(new Action1<Emitter<Map<String, List<DictEntry>>>>() {
            @Override
            public void call(final Emitter<Map<String, List<DictEntry>>> emitter) {
                requestDicts(new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int code, String msg, Object result, Object extra) {
                        // A code of 0 means success; any other code ends the stream with an
                        // Exception carrying the returned message.
                        if (code == 0) {
                            // Merge the fetched entries into the cached ones and store them in the module
                            Map<String, List<DictEntry>> data = (Map<String, List<DictEntry>>) result;
                            // Fetched keys overwrite same-named cached keys; for example, cached
                            // {A} plus fetched {B} emits {A, B} and caches both.
                            dicts.putAll(data);
                            getDictModule().cacheAll(dicts);
                            emitter.onNext(dicts);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(msg));
                        }
                    }
                }, filteredIds);
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<List<DictEntry>> fetchProfessionEntries() {
        return getDictEntries(DictModule.DictType.PROFESSION);
    }

    @Override
    public Observable<DictEntry> getDictEntryByCode(final DictModule.DictType dictType, final String code) {
        return getDictsByType(dictType).map(new Func1<Map<String, List<DictEntry>>, List<DictEntry>>() {
            @Override
            public List<DictEntry> call(Map<String, List<DictEntry>> stringListMap) {
                return stringListMap.get(dictType.key);
            }
        }).flatMapIterable(new Func1<List<DictEntry>, Iterable<? extends DictEntry>>() {
            @Override
            public Iterable<? extends DictEntry> call(List<DictEntry> dictEntries) {
                return dictEntries;
            }
        }).filter(new Func1<DictEntry, Boolean>() {
            @Override
            public Boolean call(DictEntry dictEntry) {
                // Emits every entry whose code equals the given one and then completes; with no
                // match the Observable completes without emitting.
                return dictEntry.getCode().equals(code);
            }
        });
    }

    private DictModule getDictModule() {
        // The module is looked up by id on every call rather than held.
        return (DictModule) HQAppManager.instance.getModuleByID("dict_module");
    }

    public Map<String, List<DictEntry>> loadDictMap(DictModule.DictType... dictTypes) {
        if (dictTypes == null) {
            return null;
        }
        String[] typeKeys = new String[dictTypes.length];
        for (int i = 0; i < typeKeys.length; i++) {
            typeKeys[i] = dictTypes[i].key;
        }
        return getDictModule().getEntriesFor(typeKeys);
    }
}
