package unnamed

import android.os.Build
import android.telecom.CallScreeningService
import androidx.annotation.RequiresApi

/** Makes the builder of the answer the call-screening service gives a call (API 24+). */
object CallResponseBuilderFactory {
    @RequiresApi(Build.VERSION_CODES.N)
    fun create(): CallScreeningService.CallResponse.Builder = CallScreeningService.CallResponse.Builder()
}
