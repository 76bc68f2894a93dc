// Stand-in for the RemoteViews extension of the private Simple-Mobile-Tools commons fork bundled in
// the app (com.smarttool.commons.extensions).
package com.smarttool.commons.extensions

import android.widget.RemoteViews

fun RemoteViews.setText(id: Int, text: String) {
    setTextViewText(id, text)
}
