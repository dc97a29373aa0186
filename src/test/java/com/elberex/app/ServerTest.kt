package com.elberex.app

import android.os.Looper
import com.elberex.core.app.AppModule
import com.elberex.stubs.StubServer
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stub server once per sandbox (a graphics mode has its own) and points the app at it
 * before Robolectric creates the app.
 */
abstract class ServerTest {

    companion object {
        val server: StubServer by lazy {
            StubServer().apply { start(0) }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            System.setProperty(AppModule.BASE_URL_PROPERTY, server.url())
        }

        /**
         * Runs the main looper until the condition holds, for at most ten seconds.
         */
        fun waitFor(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                check(System.currentTimeMillis() < end) { "condition not met in time" }
                Thread.sleep(20)
            }
        }
    }
}
