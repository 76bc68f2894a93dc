/*
 * Lists the device's contacts with placeholder ad slots mixed in, filters them by name, and lets a
 * tap add a contact's first number to a block list. fetchContact loads the contacts, passes them
 * through withAds, then attaches a ContactListAdapter on the UI thread. filterContacts builds a
 * second adapter over the matching subset, and taps on that adapter come back to this fragment's
 * onItemClick. Both tap paths run a rewarded step and then a custom dialog, whose onCancel
 * callback writes to the block list and sends the update. setBlockList must be called before any
 * block action reaches that callback.
 */
package com.q4u.autodelete.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListItems
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.q4u.autodelete.R
import com.q4u.autodelete.utils.Utils
import com.smarttool.commons.extensions.toast
import com.smarttool.commons.helpers.SimpleContactsHelper
import com.smarttool.commons.models.SimpleContact
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter.ContactListAdapter
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.fragments.BaseFragment
import engine.app.RewardedUtils
import engine.app.server.v2.Slave
import java.util.Locale

class ContactFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerViewClickListener {
    lateinit var recyclerView: RecyclerView
    lateinit var noContactFound: TextView
    private var contactLayout: LinearLayout? = null
    lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * Stays null until filterContacts first runs. onItemClick indexes this list, not contacts.
     */
    private var filteredContacts: ArrayList<SimpleContact>? = null
    /**
     * After fetchContact this list includes the placeholder entries inserted by withAds, so its
     * positions are not raw contact positions.
     */
    private var contacts = ArrayList<SimpleContact>()
    /**
     * lateinit: reading it before setBlockList has run throws UninitializedPropertyAccessException
     * inside the dialog callback.
     */
    private lateinit var blocklistitem: List<BlockListItems>

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does a case-insensitive substring match on the name, using the default locale. An empty
     * query matches every contact that has a non-empty name.
     */
    fun filterContacts(query: String) {
        val contactsContainsQuery = query.length
        filteredContacts = ArrayList()
        for (contact in contacts) {
            // Placeholders from withAds have an empty name, so they never reach the filtered list.
            if (contact.name!!.isNotEmpty() && contact.name!!.lowercase(Locale.getDefault())
                    .contains(query.lowercase(Locale.getDefault()))
            ) {
                filteredContacts!!.add(contact)
            }
        }
        // The views are swapped only when the current state differs. When nothing matches, the old
        // adapter stays attached but hidden behind the empty message.
        if (filteredContacts!!.isEmpty()) {
            if (noContactFound.visibility == View.GONE) {
                recyclerView.visibility = View.GONE
                noContactFound.visibility = View.VISIBLE
            }
        } else {
            if (noContactFound.visibility == View.VISIBLE) {
                noContactFound.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            // Passes this fragment as the click listener, so taps on the filtered list arrive at
            // onItemClick with positions into filteredContacts.
            val adapter = ContactListAdapter(
                requireContext(),
                filteredContacts!!,
                true,
                this
            )
            recyclerView.adapter = adapter
        }
    }

    /**
     * Returns a copy of the list with placeholder entries inserted, but only for users who have
     * not purchased and are online. Otherwise it returns a plain copy.
     */
    fun withAds(contacts: ArrayList<SimpleContact>): ArrayList<SimpleContact> {
        val contactWithAds = ArrayList<SimpleContact>()
        contactWithAds.clear()
        contactWithAds.addAll(contacts)

        if (!Slave.hasPurchased(context) && engine.app.serviceprovider.Utils.isNetworkConnected(context)
        ) {
            // The size is captured before any insertion, so the loop walks the original length
            // even though the list grows. Each insert also shifts later items right.
            val size = contactWithAds.size
            var i = 0
            while (i < size) {
                // Slots fall at index 1 and then every tenth index after it (11, 21, ...). For
                // example, 25 contacts get inserts at 1, 11 and 21, giving 28 entries.
                if (i == 1 || i > 1 && (i - 1) % 10 == 0) {
                    contactWithAds.add(i, placeholderContact(i))
                }

                i++
            }
        }
        return contactWithAds
    }


    fun setBlockList(list: List<BlockListItems>) {
        blocklistitem = list
    }

    /**
     * Handles taps from the filtered adapter only. The position is looked up in filteredContacts.
     */
    override fun onItemClick(view: View?, position: Int) {
        hideKeyboard(requireActivity())
        RewardedUtils(requireActivity())
            .showRewardedAndContinue(
                "REWARDED_FEATURE_8",
                R.drawable.l, object : RewardedUtils.RewardedContinueCallback {
                    override fun onCancelled() {
                    }

                    // Runs only after the rewarded step continues. A cancelled rewarded step does
                    // nothing.
                    override fun onContinued() {
                        Utils.showCustomDialog(activity,
                            object : Utils.ADialogClicked {
                                override fun onConfirm() {

                                }

                                // Blocking happens on the dialog's cancel callback, while confirm
                                // does nothing. The block list entry uses the contact's first
                                // phone number and the name "Unknown" when the name is null or
                                // empty.
                                override fun onCancel(dialog: Dialog) {
                                    Utils.addToBlockList(
                                        filteredContacts?.get(position)?.phoneNumbers
                                            ?.first(),
                                        if (filteredContacts?.get(position)
                                                ?.name != null && filteredContacts?.get(position)
                                                ?.name?.isNotEmpty() == true
                                        ) filteredContacts?.get(position)
                                            ?.name else "Unknown",
                                        blocklistitem, requireActivity()
                                    )
                                    // The update is sent after the list has been changed, and the
                                    // dialog is dismissed last.
                                    Utils.sendBlockListUpdate(requireActivity())
                                    dialog.dismiss()
                                }
                            },
                            requireActivity().resources.getString(R.string.e),
                            requireActivity().resources.getString(R.string.d),
                            requireActivity().resources.getString(R.string.n),
                            requireActivity().resources.getString(R.string.j),
                            null, "ContactFragPage"
                        )
                    }

                })
    }

    /**
     * The spinner is cleared as soon as fetchContact returns, not when the contact callback
     * delivers its data.
     */
    override fun onRefresh() {
        fetchContact()
        swipeLayout.isRefreshing = false
    }

    override fun onItemLongClick(view: View?, position: Int): Boolean {
        // Returning false leaves long presses unconsumed.
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.m, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views must be bound before fetchContact runs, because its callback writes to the
        // lateinit views.
        noContactFound = view.findViewById(R.id.S)
        recyclerView = view.findViewById(R.id.O)
        contactLayout = view.findViewById(R.id.Y)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        swipeLayout = view.findViewById(R.id.g0)
        swipeLayout.setOnRefreshListener(this)
        view.findViewById<FloatingActionButton>(R.id.C).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens the system insert-contact screen. If no app can handle the intent, a toast
                // is shown instead of starting an activity.
                val intent: Intent? = Intent(Intent.ACTION_INSERT)
                intent?.data = ContactsContract.Contacts.CONTENT_URI
                if (intent?.resolveActivity(requireContext().packageManager) != null) {
                    activity?.startActivity(intent)
                } else {
                    requireContext().toast(R.string.k)
                }
            }
        })
        fetchContact()
    }

    fun fetchContact() {
        // The false argument is passed straight to SimpleContactsHelper.getContacts. The result is
        // stored through withAds before the UI is touched.
        SimpleContactsHelper(requireContext()).getContacts(false) {
            contacts = withAds(it)
            // The view updates are posted through runOnUiThread. They are skipped when the
            // fragment has no activity.
            activity?.runOnUiThread {
                contactLayout?.visibility = View.GONE
                // The placeholder entries from withAds count toward this check.
                val hasContacts: Boolean = contacts.isNotEmpty()
                if (hasContacts) {
                    noContactFound.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE

                    // This adapter uses its own listener, which indexes contacts rather than
                    // filteredContacts. Positions here therefore include placeholder slots.
                    val adapter = ContactListAdapter(
                        requireContext(),
                        contacts, true,
                        object : RecyclerViewClickListener {
                            override fun onItemClick(view: View?, position: Int) {
                                val currentContactId =
                                    SimpleContactsHelper(activity!!).getContactLookupKey(
                                        contacts[position].contactId.toString()
                                    )
                                val contactUri =
                                    Uri.withAppendedPath(
                                        ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                        currentContactId
                                    )

                                hideKeyboard(requireActivity())
                                RewardedUtils(requireActivity())
                                    .showRewardedAndContinue(
                                        "REWARDED_FEATURE_8",
                                        R.drawable.l, object : RewardedUtils.RewardedContinueCallback {
                                            override fun onCancelled() {
                                            }

                                            override fun onContinued() {
                                                Utils.showCustomDialog(activity,
                                                    object : Utils.ADialogClicked {
                                                        override fun onConfirm() {

                                                        }

                                                        // Mirrors the filtered-list path, with the number
                                                        // and name read from contacts[position]. The dialog
                                                        // for this path gets a different string set and an
                                                        // icon.
                                                        override fun onCancel(dialog: Dialog) {
                                                            Utils.addToBlockList(contacts[position].phoneNumbers.first(),
                                                                if (contacts[position].name != null && contacts[position].name.length > 0) contacts[position]
                                                                    .name else "Unknown",
                                                                blocklistitem, requireActivity()
                                                            )
                                                            Utils.sendBlockListUpdate(requireActivity())
                                                            dialog.dismiss()
                                                        }
                                                    },
                                                    activity!!.resources.getString(R.string.e),
                                                    activity!!.resources.getString(R.string.d),
                                                    activity!!.resources.getString(R.string.a),
                                                    activity!!.resources.getString(R.string.c),
                                                    activity!!.resources.getDrawable(R.drawable.f),
                                                    "ContachFragPage"
                                                )
                                            }

                                        })
                            }

                            override fun onItemLongClick(view: View?, position: Int): Boolean {
                                return false
                            }
                        })
                    recyclerView.adapter = adapter
                } else {
                    noContactFound.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Builds an entry with zero ids, an empty name and no phone numbers. The empty name keeps it
     * out of filterContacts, and the index argument is not used.
     */
    fun placeholderContact(i: Int): SimpleContact {
        return SimpleContact(0, 0, "", "", ArrayList())
    }
}
