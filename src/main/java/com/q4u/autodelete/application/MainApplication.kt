/*
 * Application class that installs MultiDex as soon as the base context attaches. On creation it
 * sets up ViewPump with a Calligraphy interceptor. That interceptor sets the default font from
 * assets and reads the per-view fontPath attribute.
 */
package com.q4u.autodelete.application

import android.content.Context

import androidx.multidex.MultiDex

import com.q4u.autodelete.R

import engine.app.EngineAppApplication

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class MainApplication : EngineAppApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // This global setup must exist before any activity inflates views, because BaseActivity
        // wraps its context with ViewPump.
        ViewPump.init(
            ViewPump.builder()
            .addInterceptor(
                CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/app_regular.ttf") //Change your default here
                .setFontAttrId(R.attr.fontPath)
                .build()))
            .build())
    }
}
