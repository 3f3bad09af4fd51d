/*
 * Exposes the render activity to the injection graph as its Context and, through its _ClipManager
 * field, as the project connection.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.project.ProjectConnection;

class RenderActivityModule {
    private final RenderProgressActivity _Activity;

    public RenderActivityModule(RenderProgressActivity activity) {
        _Activity = activity;
    }

    Context provideContext() {
        return _Activity;
    }

    ProjectConnection provideProjectConnection() {
        return _Activity._ClipManager;
    }

}
