package com.q4u.autodelete.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.q4u.autodelete.R
import com.q4u.autodelete.fragments.AddNumberFragment

/**
 * Adds a typed number (and name) to the auto-delete list. The list shown by fragments.BlockListView
 * comes in the "bundle" extra under "itemlist"; a number added here is appended to it.
 */
class AddNumberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_number)
        val items = ArrayList<Any?>()
        (intent.getBundleExtra("bundle")?.getSerializable("itemlist") as? List<*>)?.let { items.addAll(it) }
        val fragment = AddNumberFragment()
        fragment.setData(this, items)
        supportFragmentManager.beginTransaction().replace(R.id.add_number_container, fragment).commit()
    }
}
