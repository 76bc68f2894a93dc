/*
 * Installs MultiDex while the base context attaches, then at creation registers a ViewPump
 * interceptor so inflated views get the Calligraphy default font from the app's assets, with the
 * font attribute taken from R.attr.a.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.app

import android.content.Context

import androidx.multidex.MultiDex

import com.app.libs.autocallrecorder.AppApplication
import com.galrifen.callerid.R

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class MainApplication : AppApplication() {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/app_regular.ttf")
                            .setFontAttrId(R.attr.a)
                            .build()
                    )
                )
                .build())
    }
}
