/*
 * Model base holding one public int index with a getter and setter.
 */
package com.app.libs.autocallrecorder.models;

public class BaseModel {
    public int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
