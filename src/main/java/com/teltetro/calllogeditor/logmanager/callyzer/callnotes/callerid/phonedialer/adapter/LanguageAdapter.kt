/*
 * Shows the language list as rows with a name, an icon and a checkbox, and forwards each row tap
 * to `clickListener` with the row position. The ticked row is the one whose position matches the
 * stored language position in `Prefs`, which is read again on every bind. `languages`,
 * `clickListener` and `context` are `lateinit`, so they must be assigned before the RecyclerView
 * counts or binds any rows.
 */
package com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.autocallrecorder.interfaces.RecyclerViewClickListener
import com.teltetro.calllogeditor.logmanager.callyzer.callnotes.callerid.phonedialer.utils.Prefs
import com.galrifen.callerid.R

class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.CustomViewHolder>() {

    /**
     * Icons are matched to `languages` by position. With 11 entries here, `languages` must not
     * hold more than 11 names, or binding a later row throws an index exception.
     */
    private val icons: Array<Int> = arrayOf(
        R.drawable.j, R.drawable.o, R.drawable.m,
        R.drawable.D, R.drawable.b, R.drawable.c,
        R.drawable.B, R.drawable.n, R.drawable.s,
        R.drawable.k, R.drawable.y
    )

    lateinit var languages: Array<String>
    lateinit var clickListener: RecyclerViewClickListener
    lateinit var context: Context


    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        StringBuilder().append("onBindViewHolder: ").append(position)
        holder.name.text=languages.get(position)
        holder.icon.setImageResource(icons.get(position))
        // The tick moves only when rows are bound again, so after a new language position is saved
        // the owner has to notify the adapter.
        if(Prefs(context).getLanguagePosition()==position){
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.setChecked(true)
        }else{

         holder.checkBox.visibility = View.VISIBLE
         holder.checkBox.setChecked(false)
        }

         // The lambda captures the position at bind time and passes the tapped row view along with
         // it.
         holder.container.setOnClickListener(){
        clickListener.onItemClick(it, position)
         }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.s, null)
        )
    }
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.t2)
        val icon:ImageView=itemView.findViewById(R.id.J1)
        val container:RelativeLayout=itemView.findViewById(R.id.e3)
        val checkBox:CheckBox=itemView.findViewById(R.id.c0)
    }

    override fun getItemCount(): Int {
        return languages.size
    }
}
