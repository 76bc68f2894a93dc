package com.application.tutorial.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the tutorial and transition screens (TutorialActivity 1-3, TransAdsLoading and
 * com.app.engine.TransLaunchFullAdsActivity).
 */
open class BaseActivity : AppCompatActivity()
