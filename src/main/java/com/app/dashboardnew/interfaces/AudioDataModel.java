/*
 * A model that adds one Google Drive file reference to BaseModel, exposed through a getter and
 * setter.
 */
package com.app.dashboardnew.interfaces;

import com.app.libs.autocallrecorder.models.BaseModel;
import com.google.api.services.drive.model.File;

public class AudioDataModel extends BaseModel {
    public File mDriveResource;

    public File getFile() {
        return mDriveResource;
    }

    public void setFile(File mDriveResource) {
        this.mDriveResource = mDriveResource;
    }
}
