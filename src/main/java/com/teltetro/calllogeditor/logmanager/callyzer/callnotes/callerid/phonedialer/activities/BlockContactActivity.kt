/*
 * Lets the user pick device contacts and store them as timed block entries through
 * BlockRepository, either several at once from checkbox selection or one at a time from a tap.
 * Contacts arrive asynchronously in loadContacts, which keeps the plain list in contacts for
 * searching and gives the adapter a copy padded by insertAds. A tap runs a chain of callbacks:
 * country-code handling, the duplicate check in checkAndBlockNumber, a duration dialog, then a
 * confirmation dialog whose onCancel writes the entry. The block button instead walks the
 * adapter's checked states and calls blockContact for each one. isSearchActive records whether the
 * search bar is open, so back closes the search before it leaves the screen.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.ContactListAdapter
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.models.BlockContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.repository.BlockRepository
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.AppUtils
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R
import com.smarttool.commons.helpers.SimpleContactsHelper
import com.smarttool.commons.models.SimpleContact

import engine.app.analytics.a
import engine.app.analytics.EngineAnalyticsConstant
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

 class BlockContactActivity : BaseActivity(), ContactListAdapter.CounterSelection,
     View.OnClickListener,RecyclerViewClickListener {

     /**
      * Stays null until loadContacts receives at least one contact, so every use goes through ?.
      * or !!.
      */
     private var adapter: ContactListAdapter? = null
     /**
      * Set by showSearchView and cleared by back or cancel. onBackPressed uses it to choose
      * between closing the search and leaving.
      */
     private var isSearchActive = false
     /**
      * Unpadded contact list used as the source for filtering. It is empty until the loadContacts
      * callback replaces it.
      */
     private var contacts = ArrayList<SimpleContact>()
     /**
      * Records whether the last count passed to onSelectionChanged was above zero.
      */
     private var hasSelection = false
     /**
      * Non-null from the first onSelectionChanged call until onDestroyActionMode clears it.
      */
     var actionMode: ActionMode? = null
     /**
      * Must be assigned before onSelectionChanged runs, otherwise reading it throws
      * UninitializedPropertyAccessException.
      */
     private lateinit var actionModeCallback: ActionModeCallback

     private lateinit var recyclerView: RecyclerView
     private lateinit var noContactFound: TextView
     private var searchLayout: RelativeLayout? = null
     private lateinit var blockButton: LinearLayout
     private lateinit var inputNumberLayout: LinearLayout
     private lateinit var progressBar: LinearLayout
     private lateinit var totalContactText: TextView
     private var cancelButton: TextView? = null
     private var clearTextButton: ImageView? = null
     private var searchButton: ImageView? = null
     private var titleView: TextView? = null
     private var searchInput: EditText? = null
     private lateinit var prefs: Prefs
     /**
      * Shown on a long click and hidden again when the action mode is destroyed.
      */
     private var selectionOverlay: RelativeLayout? = null
     override fun setContentLayout() = setContentView(R.layout.c)

     override fun initViews() {

         window.statusBarColor = ContextCompat.getColor(this, R.color.b)
         setSupportActionBar(findViewById(R.id.p2))
         findViewById<ImageView>(R.id.l).setOnClickListener { onBackPressed() }

         blockButton = findViewById(R.id.s)
         inputNumberLayout = findViewById(R.id.z1)
         progressBar = findViewById(R.id.J2)
         totalContactText = findViewById(R.id.K3)
         searchLayout = findViewById(R.id.s3)
         titleView = findViewById(R.id.h)
         searchInput = findViewById(R.id.x3)
         cancelButton = findViewById(R.id.o)
         cancelButton?.setOnClickListener(this)
         clearTextButton = findViewById(R.id.v1)
         clearTextButton?.setOnClickListener(this)
         searchButton = findViewById(R.id.t1)
         searchButton?.setOnClickListener(this)

         prefs = Prefs(this)
         selectionOverlay=findViewById<RelativeLayout>(R.id.l2)

         noContactFound = findViewById<TextView>(R.id.x2)

         // Initialize contacts and adapter
         recyclerView = findViewById<RecyclerView>(R.id.o2)
         recyclerView.setLayoutManager(LinearLayoutManager(this))
         // Loading is asynchronous, so until contacts arrive the adapter stays null and the block
         // button only shows a message.
         loadContacts()
         inputNumberLayout.setOnClickListener {
             startActivity(Intent(this, BlockNumberActivity::class.java))
             hideBannerAd()
         }
         blockButton.setOnClickListener {
             hideKeyboardFromFocus()
             // A null adapter or null selection counts as 0, so the else branch runs before any
             // contacts have loaded.
             if ((adapter?.selectedContacts?.size ?: 0) > 0) {

                 AppUtils().showBlockDurationDialog(this) { hasAccess, selectedDurationMillis ->
                     if (hasAccess) {
                         hideKeyboardFromFocus()
                         // The block starts at the moment of the tap, and the length chosen in the
                         // dialog is stored with it in each BlockContact.
                         val startTimeMillis = System.currentTimeMillis() // start now
                         prefs.k(true)
                         blockSelectedContacts(startTimeMillis, selectedDurationMillis)
                         AppUtils.startRunningService(this)
                     }
                 }

             } else {
                 showMessageResource(R.string.Y)
             }
         }
         findViewById<LinearLayout>(R.id.e).addView(createPageView(EngineAnalyticsConstant.C0()))

         a(this, "FIREBASE_SELECT_CONTACT_BLOCK")

         // Only afterTextChanged acts. Each edit filters the full contacts list again, so deleting
         // characters widens the results instead of narrowing an earlier filter.
         searchInput?.addTextChangedListener(object : TextWatcher {
             override fun afterTextChanged(editable: Editable?) {
                 if (editable != null) {
                     filterContacts(editable.toString())
                 }
             }

             override fun beforeTextChanged(
                 charSequence: CharSequence?,
                 start: Int,
                 count: Int,
                 after: Int
             ) {
             }

             override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
             }
         })
         actionModeCallback = ActionModeCallback(this,R.menu.a)

         }
     /**
      * Swaps the title and search icon for the search field and cancel button, then focuses the
      * input.
      */
     fun showSearchView()  {
         cancelButton?.visibility = View.VISIBLE
         searchLayout?.visibility = View.VISIBLE
         titleView?.visibility =View.GONE
         searchButton?.visibility = View.GONE
         toggleKeyboard()
         isSearchActive = true

         searchInput?.requestFocus()
     }

     /**
      * While searching, the first back press only closes the search. Clearing the text fires
      * afterTextChanged with "", and because every e() contains "", the full list is restored. A
      * second press leaves the screen.
      */
     override fun onBackPressed() {
         if (isSearchActive) {
             isSearchActive = false
             resetSearchView()
             searchInput?.setText(null)
         } else {
             super.onBackPressed()
         }
     }
     /**
      * Cancel (o) does the same as back during a search. The clear icon (v1) only empties the text
      * and keeps the search open.
      */
     override fun onClick(view: View?) {
         when (view?.id) {
             R.id.t1 -> showSearchView()
             R.id.o -> {
                 resetSearchView()
                 isSearchActive = false
                 searchInput?.setText(null)
             }

             R.id.v1 -> searchInput?.setText(null)
         }
     }

     /**
      * Drives the contextual bar that appears once the adapter reports a selection. Destroying it
      * clears the adapter's selection and resets the activity's state.
      */
     class ActionModeCallback(private val activity: BlockContactActivity,
                              private val menuResId: Int
     ) : ActionMode.Callback {
         override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
             mode.menuInflater.inflate(menuResId, menu)
             // Both items in R.menu.a are hidden, so the bar shows only its title.
             menu.findItem(R.id.C3).isVisible = false
             menu.findItem(R.id.y0).isVisible = false
             return true
         }

         /**
          * No menu item is handled here, so every click returns false.
          */
         override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
             return when (item.itemId) {

                 else -> false
             }
         }

         /**
          * Clears the selection, shows 0 in the title and hides the overlay. Nulling actionMode
          * lets the next onSelectionChanged start a fresh mode.
          */
         override fun onDestroyActionMode(mode: ActionMode) {
             activity.clearAdapterSelection()
             activity.updateActionModeTitle(0)
             activity.actionMode?.finish()
             activity.selectionOverlay?.visibility = View.GONE
             activity.actionMode = null
         }

         /**
          * Returning false tells the framework that the menu was not changed.
          */
         override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
             return false
         }

     }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
         if (item.itemId == android.R.id.home) {
             onBackPressed()
             return true
         }
         return super.onOptionsItemSelected(item)
     }

     /**
      * Matching ignores case using the default locale. For example, the query "AN" matches an e()
      * of "Joanna" because both sides are lowercased first.
      */
     private fun filterContacts(query: String) {
         val filteredList = ArrayList<SimpleContact>()
         for (contact in contacts) {
             if (contact.e().lowercase(Locale.getDefault())
                     .contains(query.lowercase(Locale.getDefault()))
             ) {
                 filteredList.add(contact)
             }
         }
         // Handle no contacts found case
         if (filteredList.isEmpty()) {
             // When nothing matches, the adapter is not updated, so it keeps showing the previous
             // results under the toast.
             Toast.makeText(
                 this@BlockContactActivity,
                 R.string.X,
                 Toast.LENGTH_SHORT
             ).show()
         } else {
             adapter?.filterContacts(filteredList)
         }
     }

     /**
      * runOnUiThread ensures the view changes below happen on the main thread, whatever thread c
      * delivers the result on.
      */
     private fun loadContacts() {
         SimpleContactsHelper(this).c(false) { contact ->
             runOnUiThread {
                 progressBar.visibility = View.GONE

                 if (contact.isNotEmpty()) {

                     noContactFound.visibility = View.GONE
                     recyclerView.visibility = View.VISIBLE
                     // Shows the count of real contacts, such as 42, underlined in color. Padding
                     // entries are not included in this count.
                     totalContactText.text =
                         Html.fromHtml(": <font color=\"#1A9991\"><u>" + (contact.size).toString() + " Contacts </u></font> ")
                     // The unpadded list is kept for filterContacts, while only the adapter
                     // receives the padded copy.
                     contacts = contact
                     val combinedList = insertAds(contact)
                     Log.d(
                         "TAG",
                         "blockContacts: >> List size ${contact.size} && dummy ${combinedList.size}"
                     )
                     // The activity is passed twice, as the click listener and as another
                     // callback. setCounterSelection then registers it for onSelectionChanged.
                     adapter =
                         ContactListAdapter(this@BlockContactActivity, combinedList, this, this)
                     recyclerView.adapter = adapter
                     adapter?.setCounterSelection(this@BlockContactActivity)
                 } else {

                     noContactFound.visibility = View.VISIBLE
                     recyclerView.visibility = View.GONE
                 }
             }
         }
     }

     /**
      * For example, a count of 3 gives the title "Selection (3)". Nothing changes while actionMode
      * is null.
      */
     private fun updateActionModeTitle(count: Int) {
         actionMode?.title = "Selection (" + count + ")"
     }

     private fun clearAdapterSelection() {
         adapter?.clearSelection()
         invalidateOptionsMenu()
     }

     /**
      * Each checked index from 0 to getItemCount()-1 is passed to blockContact. The finish() call
      * inside blockContact does not stop this loop, so every checked index is still processed.
      */
     private fun blockSelectedContacts(startTimeMillis: Long, selectedDurationMillis: Long) {
         adapter?.let { adapter ->
             if (adapter.selectedContacts.size > 0) {
                 val count = adapter.getItemCount()
                 for (i in 0 until count) {
                     if (adapter.checkedStates[i]) {
                         blockContact(adapter.getContact(i), startTimeMillis, selectedDurationMillis)
                     }
                 }

             } else {
                 showMessageResource(R.string.Y)
             }
         }
     }

     /**
      * Reads the number at position, adds the country code, then asks for confirmation. The entry
      * is written, with the number in its adjusted form, only inside onCancel, because onConfirm
      * does nothing.
      */
     private fun showBlockDialog(position: Int, startTimeMillis: Long, selectedDurationMillis: Long) {
         val activity = this
         val name =  adapter!!.contacts.get(position).e()
         AppUtils.updateNumberWithCountryCode(
             adapter!!.contacts.get(position).f().first(),
             this,
             updatedNumber = { number: String ->

                 com.q4u.autodelete.utils.Utils.showCustomDialog(
                     activity,
                     object : com.q4u.autodelete.utils.Utils.ADialogClicked {
                         override fun onConfirm() {}
                         // Stores the block, shows the raw first number in a toast, sends both
                         // refresh broadcasts, starts the service and then closes the dialog.
                         override fun onCancel(dialog: Dialog?) {
                             activity.prefs.k(true);
                             BlockRepository(activity)
                                 .insert(
                                     BlockContact(
                                         adapter!!.contacts.get(position).e(),
                                         adapter!!.contacts.get(position).g(), number,
                                         startTimeMillis,
                                         selectedDurationMillis
                                     )
                                 )
                             Toast.makeText(
                                 activity,
                                 ("" + adapter!!.contacts.get(position).f()
                                     .first()) + " Blocked",
                                 Toast.LENGTH_SHORT
                             )
                                 .show();
                             AppUtils.sendListRefreshBroadcast(activity)
                             AppUtils.sendRefreshBroadcast(activity)
                             AppUtils.startRunningService(activity);
                             if (dialog != null) {
                                 dialog.cancel()
                             };
                         }
                     },
                     resources.getString(R.string.l) + " " + name + " ?",
                     getString(R.string.o),
                     resources.getString(R.string.l),
                     resources.getString(R.string.z),
                     ContextCompat.getDrawable(activity, R.drawable.e),
                     "BlockContactPage"
                 );


         }

         )
     }
     /**
      * The action mode starts on the first report, even when the count is 0. Counts of zero or
      * more update the title, and negative counts change nothing.
      */
     override fun onSelectionChanged(selectedCount: Int) {
         Log.d("TAG", "selectItems12: $selectedCount")

         if (actionMode == null) {
             actionMode = startActionMode(actionModeCallback)
         }
         if (selectedCount > 0) {

             updateActionModeTitle(selectedCount)
             hasSelection = true
         } else if (selectedCount == 0) {

             updateActionModeTitle(selectedCount)
             hasSelection = false
         }
     }

     /**
      * Returning false leaves the long click unconsumed by this listener. Its only effect here is
      * showing the overlay.
      */
     override fun onItemLongClick(view: View?, position: Int): Boolean {
         selectionOverlay?.visibility = View.VISIBLE

         return false
     }


     /**
      * Leaves isSearchActive and the text as they are, so callers reset both themselves.
      */
     fun resetSearchView(){
         cancelButton?.visibility = View.GONE
         searchLayout?.visibility = View.GONE
         titleView?.visibility =View.VISIBLE
         searchButton?.visibility = View.VISIBLE
         hideKeyboardFromFocus()
     }

     /**
      * The chain has four steps, each waiting on the one before: add the country code, check
      * existing blocks, pick a duration, then confirm in showBlockDialog. first() throws
      * NoSuchElementException when f() is empty.
      */
     override fun onItemClick(view: View?, position: Int) {

         hideKeyboardFromFocus()
         val selectedNumber = adapter!!.contacts[position].f().first()
         AppUtils.updateNumberWithCountryCode(selectedNumber, this, updatedNumber = { number: String ->

             checkAndBlockNumber(this,number.toString(), canBlockThisNumber = { status ->
                 if (status) {
                     AppUtils().showBlockDurationDialog(this) { hasAccess, selectedDurationMillis ->
                         Log.d("TAG", "onFeatureAccess A13 : >>>${hasAccess} ${selectedDurationMillis}")
                         if (hasAccess) {
                             hideKeyboardFromFocus()
                             val startTimeMillis = System.currentTimeMillis() // start now
                             showBlockDialog(position, startTimeMillis, selectedDurationMillis)
                         }
                     }
                 }else{
                     Toast.makeText(this, this.getString(R.string.g), Toast.LENGTH_SHORT).show()
                 }
             })

         })

     }

     /**
      * Builds an entry with zero ids, empty strings and no numbers. The position argument does not
      * affect it.
      */
     fun createDummyContact(position: Int): SimpleContact {

         return SimpleContact(
             0,
             0,
             "",
             "",
             arrayListOf<String>(),
         )
     }
     /**
      * Inserts only when Slave.b returns false and Utils.q returns true. The range is fixed at the
      * starting size. For example, 25 contacts get entries inserted at 1, 11 and 21, giving 28
      * items with 9 contacts between entries.
      */
     private fun insertAds(contactList: ArrayList<SimpleContact>): ArrayList<SimpleContact> {
         val combinedList = ArrayList<SimpleContact>()
         combinedList.clear()
         combinedList.addAll(contactList)
         if (!Slave.b(this@BlockContactActivity)) {
             if (Utils.q(this)) {
                 for (i in 0 until combinedList.size) {
                     if (i == 1 || (i > 1 && (i - 1) % 10 == 0)) {
                         val dummyItem = createDummyContact(i)
                         combinedList.add(i, dummyItem)
                     }
                 }
             }
         }


         return combinedList
     }
     /**
      * Reports through canBlockThisNumber whether contactNumber may be blocked. Numbers starting
      * with "+" are looked up by exact number; other numbers are matched as a substring of each
      * stored number. Both paths answer from a LiveData observer tied to this activity, which is
      * removed on its first emission, so the callback runs once per call.
      */
     fun checkAndBlockNumber(context: Context, contactNumber: String, canBlockThisNumber: (Boolean) -> Unit) {
         val repo = BlockRepository(context)

         if (contactNumber.startsWith("+")) {
             // Check if already blocked
             val liveData = repo.getBlockLiveDataByNumber(contactNumber)

             // The observer is tied to this activity's lifecycle, even when a different context is
             // passed in. blockList!! throws if the emission is null.
             liveData!!.observe(this) { blockList ->
                 liveData.removeObservers(this)
                 if (blockList!!.isNotEmpty()) {
                     // The direct query runs on the IO dispatcher, off the main thread.
                     CoroutineScope(Dispatchers.IO).launch {
                         // Double check the database
                         val existing = repo.getBlockForNumber(contactNumber)

                         // The callback gets true only when the direct query returns a non-null
                         // empty list. In that case the first live-data entry is written first.
                         if (existing != null && existing.isEmpty()) {
                             // Not blocked yet, insert
                             repo.insertNow(blockList[0])
                         }

                         // Return result on Main thread
                         withContext(Dispatchers.Main) {
                             // The switch back to Main makes the callback run on the main thread,
                             // because it goes on to show dialogs.
                             canBlockThisNumber(existing != null && existing.isEmpty())
                         }
                     }
                 } else {
                     // No existing entry, can block
                     canBlockThisNumber(true)
                 }
             }
         } else {
             // Number without a leading +
             val liveData = repo.getAllBlockedLiveData()

             liveData?.observe(this) { contacts ->
                 liveData?.removeObservers(this)
                 if (!contacts.isNullOrEmpty()) {
                     var isAlreadyBlocked = false
                     for (contact in contacts) {
                         val phoneNumber: String? = contact?.f()

                         // Substring matching means a stored "+15551234567" blocks an input of
                         // "5551234567", and so would any stored number that contains the input.
                         if (phoneNumber != null && phoneNumber.contains(contactNumber)) {
                             // Found match, cannot block
                             isAlreadyBlocked = true
                             break
                         }
                     }
                     // Can block only when no match was found
                     canBlockThisNumber(!isAlreadyBlocked)
                 } else {
                     // No blocked contacts at all, can block
                     canBlockThisNumber(true)
                 }
             }
         }
     }
     /**
      * Stores the number in normalized form, but the toast shows the raw first number. Because
      * first() is used, only the first of several numbers is blocked. Closes the activity
      * afterwards.
      */
     fun blockContact(contact: SimpleContact, startTimeMillis: Long, selectedDurationMillis: Long) {
         val number = AppUtils.normalizeNumber( contact.f().first(), this)
         val mRepository = BlockRepository(this)
         mRepository.insert(BlockContact(contact.e(), contact.g(), number, startTimeMillis, selectedDurationMillis))
         Toast.makeText(this, contact.f().first() + " Blocked", Toast.LENGTH_SHORT).show()
         AppUtils.sendListRefreshBroadcast(this)
         AppUtils.sendRefreshBroadcast(this)
         finish()
     }

}
