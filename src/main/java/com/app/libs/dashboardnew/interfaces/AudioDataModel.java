/*
 * Empty subclass of BaseModel that gives audio list items a shared base type.
 */
package com.app.libs.dashboardnew.interfaces;

import com.app.libs.autocallrecorder.models.BaseModel;

public class AudioDataModel extends BaseModel {
}
