package com.app.libs.autocallrecorder.views

/**
 * CustomViewPager is the name the callers use for the pager whose paging can be switched off,
 * OnBoardingViewPager (Java callers import that class; layouts name it too).
 */
typealias CustomViewPager = OnBoardingViewPager
