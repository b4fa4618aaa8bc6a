package com.dallelix.insurance.modules.folder.data;

import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;

import rx.Observable;

/**
 * What the poster share screen asks of the folder module.
 */
public interface FolderDataSource {

    Observable<AccountInfo> getAccountInfo();

    /**
     * Records a share of the poster; emits true once the server took it.
     */
    Observable<Boolean> postShareRecord(String staffNo, String type, String subType, String adId);
}
