/*
 * Shows the block-time records of one phone number, passed as the "number" extra by start(), in a
 * vertical list that follows the repository's LiveData. Each time that data changes, a new
 * BlockDetailsListAdapter is built over the list and this activity is registered as its selection
 * listener, while an empty list closes the screen. A long press opens an ActionMode whose title
 * follows the adapter's selection count through onSelectionChanged. Its delete item runs
 * deleteSelectedBlocks, which asks for confirmation in a dialog, hands each checked row to the
 * repository and sends a refresh broadcast. Ending the mode clears the adapter's selection and
 * sets the title count back to zero.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.BlockDetailsListAdapter
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContactTime
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockTimeRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.q4u.autodelete.utils.Utils
import com.galrifen.callerid.R
import engine.app.analytics.EngineAnalyticsConstant

class BlockedDetailsActivity : BaseActivity(), RecyclerViewClickListener,
    BlockDetailsListAdapter.CounterSelection {

    var recyclerView: RecyclerView? = null
    private var adapter: BlockDetailsListAdapter? = null
    private var repository: BlockTimeRepository? = null
    /**
     * Set in initViews before the list can exist, so a long press always finds it initialised.
     */
    lateinit var actionModeCallback: ActionModeCallback
    /**
     * Stays null until the first long press; onDestroyActionMode and the delete path reach it
     * through getActionMode().
     */
    private var actionMode: ActionMode? = null


    override fun setContentLayout() {
        setContentView(R.layout.activity_blocked_details)
    }

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Without this extra no repository or observer is created, so the list stays empty.
        val number = intent.getStringExtra("number")
        number?.let {
            repository = BlockTimeRepository(this)
            // Observing with the activity as lifecycle owner means updates arrive only while it is
            // started, and the observer is removed when it is destroyed.
            repository?.getBlockTimeLiveDataByNumber(it)?.observe(this) { list ->
                "initializeViews A13 : >>>${list?.size}"
                // With no blocked entries left there is nothing to show
                if (list?.size!! > 0) {
                    // A fresh adapter replaces the old one on every emission, so any selection
                    // held by the previous adapter is dropped.
                    adapter = BlockDetailsListAdapter(this, list as ArrayList<Any>, this)
                    this.recyclerView?.adapter = this.adapter
                    this.adapter?.setCounterSelection(this@BlockedDetailsActivity)
                } else {
                    finish()
                }
            }
        }
        actionModeCallback = ActionModeCallback(this, R.menu.selection_menu)
        findViewById<LinearLayout>(R.id.page_view_container).addView(createPageView(EngineAnalyticsConstant.Companion.blockedDetailsPage()))
        hideBannerAd()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(view: View?, position: Int) {

    }

    override fun onItemLongClick(view: View?, position: Int): Boolean {
        // Handling long press
        actionMode = startActionMode(actionModeCallback)
        // The long-pressed row counts as the first selected item. Later counts come from
        // onSelectionChanged.
        updateSelectionTitle(1)
        return false
    }

    /**
     * A nested class, not an inner one, so it reaches the activity only through the reference
     * passed in.
     */
    class ActionModeCallback(
        var activity: BlockedDetailsActivity,
        var menuResId: Int
    ) :
        ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(menuResId, menu)
            // This screen offers only deletion, so the shared menu's select-all entry is hidden.
            menu.findItem(R.id.action_select_all).isVisible = false
            return true


        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * Only the delete item is handled; returning false for any other item leaves it to default
         * handling.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {

            val idDR: Int = item.itemId
            if (idDR == R.id.action_delete) {
                activity.deleteSelectedBlocks(activity)
                return true
            }
            return false

        }

        /**
         * Runs however the mode ends, either from finish() on the delete path or from the user
         * dismissing it, so the adapter's checks never outlive the mode.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.resetSelection()
            activity.updateSelectionTitle(0)
            activity.getActionMode()?.finish()

        }

    }

    /**
     * With no row checked it only shows a toast; otherwise every change waits for the dialog
     * callback.
     */
    fun deleteSelectedBlocks(context: Context) {
        if (adapter!!.selectedItems.size > 0) {
            Utils.showCustomDialog(this, object : Utils.ADialogClicked {
                @SuppressLint("NotifyDataSetChanged")
                override fun onConfirm() {
                }

                // All the work sits in onCancel and onConfirm is empty, so which dialog button
                // leads here depends on Utils.showCustomDialog.
                override fun onCancel(dialog: Dialog) {
                    val totalCount: Int = adapter!!.itemCount
                    // Walks every adapter position and reads checkedStates by the same index, so
                    // that array must cover itemCount entries.
                    for (i in 0..<totalCount) {
                        if (adapter?.checkedStates!![i]) {
                            repository?.insertTimeInBackground(
                                adapter?.getItem(i)
                            )
                        }
                    }
                    dialog.cancel()
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // before the redraw below.
                    getActionMode()?.let { it.finish() }
                    adapter?.notifyDataSetChanged()
                    Toast.makeText(
                        context,
                        context.getString(R.string.deleted_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Lets other screens reload their data after the change.
                    AppUtils.sendRefreshBroadcast(context)

                }
            },
                context.resources.getString(R.string.delete_dialog_title),
                context.resources.getString(R.string.delete_dialog_message),
                context.resources.getString(R.string.delete_dialog_positive),
                context.resources.getString(R.string.delete_dialog_negative),
                null, "BLockedDetailsActivity"
            )
        } else {
            Toast.makeText(this, getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show()
        }
    }

    private fun resetSelection() {
        adapter?.clearSelection()
        invalidateOptionsMenu()
    }

    private fun updateSelectionTitle(count: Int) {
        actionMode?.title = "Selection :$count"
    }

    fun getActionMode(): ActionMode? {
        return actionMode
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Called by the adapter with the new total, e.g. checking a second row sets the title to
     * "Selection :2".
     */
    override fun onSelectionChanged(totalCounts: Int) {
        updateSelectionTitle(totalCounts)
    }


    companion object {
        /**
         * Builds the intent that carries the "number" extra initViews reads.
         */
        fun start(context: Context, number: String) {
            val starter =
                Intent(context, BlockedDetailsActivity::class.java).putExtra("number", number)
            context.startActivity(starter)
        }
    }
}
