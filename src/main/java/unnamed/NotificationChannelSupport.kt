package unnamed

/** Hook run before a notification channel is made; the platform needs nothing first. */
object NotificationChannelSupport {
    fun prepare() {}
}
