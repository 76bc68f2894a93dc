package unnamed

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi

/** Makes the app's notification channels (API 26+); callers set description and visibility. */
object NotificationChannelFactory {
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel =
        NotificationChannel(id, name, importance)
}
