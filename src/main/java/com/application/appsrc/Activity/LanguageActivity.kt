/*
 * Shows the languages from loadLanguages in a list with the saved position highlighted, lets the
 * user move the highlight by tapping a row, and on the footer button stores the choice and applies
 * it as the per-app locale on API 33 and above. The activity and its adapter share the
 * isLanguageSelected flags of the items and selectedIndex, which must always point at the single
 * flagged item. initViews must create preferences before setupRecyclerView reads the saved
 * position from them. When opened with the "come_from" extra, the back icon is hidden and the done
 * button returns RESULT_OK.
 */
package com.application.appsrc.Activity

import android.app.LocaleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.viewbinding.ViewBinding

import com.application.appsrc.R
import com.application.appsrc.adapter.BaseAdapter
import com.application.appsrc.databinding.LanguageItemLayoutBinding
import com.application.appsrc.databinding.LanguageLayoutBinding
import com.application.appsrc.model.LanguageModel
import com.application.appsrc.utils.loadLanguages

import engine.app.adshandler.AHandler
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.fcm.GCMPreferences
import engine.app.listener.OnBannerAdsIdLoaded

class LanguageActivity : AppCompatActivity(), OnBannerAdsIdLoaded {
    var binding: LanguageLayoutBinding? = null
    private var preferences: GCMPreferences? = null
    /**
     * Set from the "come_from" extra; it hides the toolbar back icon and decides whether the done
     * button sets a result.
     */
    private var cameFromOutside: Boolean = false
    private var languages: List<LanguageModel>? = null
    private var adapter: BaseAdapter<LanguageModel>? = null
    /**
     * Stays -1 until setupRecyclerView reads the saved position, then tracks the highlighted row.
     */
    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated only when absent, before setContentView needs its root.
        if (binding == null) {
            binding = LanguageLayoutBinding.inflate(layoutInflater)
        }
        setContentView(binding?.root)
        setupStatusBar()
        initViews()
    }

    private fun initViews() {
        cameFromOutside = intent.getBooleanExtra("come_from", false)
        if (preferences == null) {
            preferences = GCMPreferences(this)
        }
        if (adapter == null) {
            adapter = BaseAdapter<LanguageModel>()
        }
        // Passing null removes the navigation icon, so a caller flagged as outside gets no back
        // arrow.
        binding?.toolbar?.setNavigationIcon(if (cameFromOutside) null else ContextCompat.getDrawable(this, R.drawable.ic_back))
        setupRecyclerView()
        setupDoneButton()
        binding?.toolbar?.setNavigationOnClickListener { _: View? -> finishWithResult() }
        // The banner view for the language page is added into headerLayout above the list.
        binding?.headerLayout?.addView(AHandler.getInstance().getBannerHeader(this, EngineAnalyticsConstant.languagePage))
    }

    private fun setupRecyclerView() {
        if (binding == null) return
        languages = if (preferences != null) {
            // The saved position indexes straight into the loaded list, and flagging that item
            // makes the first bind draw it highlighted. With no preferences the adapter gets null
            // items.
            selectedIndex = preferences!!.getLanguagePosition()
            loadLanguages(this).apply {
                this[selectedIndex].isLanguageSelected = true
            }
        } else null
        adapter?.items = languages
        adapter?.bindingFactory = { parent: ViewGroup, viewType: Int ->
            LanguageItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        }
        // Each bind paints the row from its flag: selected rows get the selected background, text
        // colour and a checked box, others the unselected ones.
        adapter?.bindCallback = { data: LanguageModel?, position: Int, viewBinding: ViewBinding? ->
            val itemBinding = viewBinding as LanguageItemLayoutBinding
            itemBinding.textView.text = data!!.countyName
            itemBinding.imageView.setImageDrawable(data.countyIcon)
            if (data.isLanguageSelected) {
                itemBinding.contentLayout.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_language_selected)
                itemBinding.textView.setTextColor(
                    ContextCompat.getColor(this, R.color.language_selected_text)
                )
            } else {
                itemBinding.contentLayout.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_language_unselected)
                itemBinding.textView.setTextColor(
                    ContextCompat.getColor(this, R.color.language_unselected_text)
                )
            }
            itemBinding.checkBox.isChecked = data.isLanguageSelected
            itemBinding.checkBox.setOnCheckedChangeListener(null)
            itemBinding.root.setOnClickListener { _: View? ->
                deselectLanguage()
                // deselectLanguage has to run first because it reads selectedIndex before
                // selectLanguage overwrites it; for example with row 2 selected, tapping row 5
                // clears and redraws row 2, then flags and redraws row 5.
                selectLanguage(position)
            }
        }
        binding!!.recyclerView.adapter = adapter
    }

    private fun setupDoneButton() {
        binding?.footerLayout?.setOnClickListener { _: View? ->
            if (selectedIndex >= 0 && languages != null) {
                // The settings are written only when a row is selected and the list loaded;
                // otherwise the button just closes.
                preferences?.setLanguageSelected(true)
                preferences?.setLanguageChanged(true)
                val selectedLanguage = languages?.get(selectedIndex)?.languageCountyCode
                // languageCountyCode is passed as a language tag. The per-app locale applies it
                // to every activity of the app, recreating them as needed (API 33+; appcompat 1.3
                // has no setApplicationLocales for older versions).
                val locale = LocaleListCompat.forLanguageTags(selectedLanguage)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSystemService(LocaleManager::class.java).applicationLocales = locale.unwrap() as LocaleList
                // The saved position is what setupRecyclerView highlights the next time the screen
                // opens.
                preferences?.setLanguagePosition(selectedIndex)
            }
            // Only callers marked as outside receive RESULT_OK, with an empty intent; otherwise
            // the activity finishes without setting a result.
            if (cameFromOutside) {
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Returns RESULT_OK together with the intent that launched this activity, then closes it.
     */
    private fun finishWithResult() {
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Flags the tapped item and rebinds only that row instead of the whole list.
     */
    private fun selectLanguage(index: Int) {
        selectedIndex = index
        val langModel = adapter?.items?.get(selectedIndex)
        langModel?.isLanguageSelected = true
        adapter?.notifyItemChanged(selectedIndex)
    }

    /**
     * Clears the flag at the current selectedIndex and rebinds that row so its highlight
     * disappears.
     */
    private fun deselectLanguage() {
        val langModel = adapter?.items?.get(selectedIndex)
        langModel?.isLanguageSelected = false
        adapter?.notifyItemChanged(selectedIndex)
    }

    /**
     * Colours the status bar and asks for dark status bar icons; API 30 and above use the insets
     * controller, older versions set the light status bar flag on the decor view.
     */
    private fun setupStatusBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            if (controller != null) {
                controller.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Back is handled like the toolbar arrow, returning RESULT_OK with the launching intent before
     * the default back handling runs.
     */
    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    override fun onBannerAdsIdLoaded() {
    }

    override fun onBannerAdsIdFailed() {
    }
}
