/*
 * Renders the first real screen to a PNG. It launches AuthActivity under Robolectric's native
 * graphics on a 411x891dp xxhdpi screen and polls until the router reaches AuthMainScreen. It then
 * draws the window's decor view into a bitmap.
 */
package com.elberex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.elberex.authorization.screens.main.AuthMainScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: launches AuthActivity against the stub server and writes what the
 * screen shows once the splash is done to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RunAppTest : ServerTest() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        waitFor { activity.router.currentItem is AuthMainScreen }
        // One more simulated second on the main looper runs work posted for that span before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val decor: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The buildDir system property sets the output root; without it, the file goes under
        // target.
        val file = File(System.getProperty("buildDir", "target"), "screenshots/start.png")
        // Creates the screenshots folder if it is absent; the result of mkdirs is not checked.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
