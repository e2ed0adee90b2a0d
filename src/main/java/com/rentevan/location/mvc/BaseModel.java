/*
 * Contract for models that release their resources in onDestroy.
 */
package com.rentevan.location.mvc;

public interface BaseModel {

    /**
     * 释放.
     */
    void onDestroy();
}
