package unnamed

/** Hook run before a call-screening answer is built; the platform needs nothing first. */
object CallScreeningSupport {
    fun prepare() {}
}
