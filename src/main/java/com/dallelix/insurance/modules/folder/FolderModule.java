/*
 * Registers the poster-sharing module under the name "folder_module". init creates a
 * FolderRepository and initialises it with the context and this module. getDataControl hands that
 * repository out. The module handles no routes.
 */
package com.dallelix.insurance.modules.folder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.folder.data.FolderRepository;

/**
 * 展业夹模块: poster sharing; its data control is a FolderRepository.
 */
public class FolderModule implements AppModule {
    private FolderRepository dataControl;

    @Override
    public void init(Context context) {
        dataControl = new FolderRepository();
        // The module passes itself in, so the repository can refer back to its owner.
        dataControl.init(context, this);
    }

    @Override
    public String getModuleName() {
        return "folder_module";
    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // The unchecked cast lets the caller choose T. If T is a type FolderRepository does not
        // fit, the ClassCastException appears at the caller. Before init this returns null.
        return (T) dataControl;
    }

    @Override
    public boolean handleRoute(Activity activity, String pageId, Bundle bundle, RouteCallback callback) {
        // Returns false for every page id, so no page is opened through this module.
        return false;
    }
}
