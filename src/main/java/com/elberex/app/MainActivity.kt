package com.elberex.app

import android.os.Bundle
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.screens.BaseRouter
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.screens.main.DiscoverMainScreen
import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.TasksRouter

/**
 * The main module. Its root is a menu of the module screens that need no id; a screen class and
 * its arguments named in the starting Intent open on top of it.
 */
class MainActivity : ScreensActivity() {

    override val mainRouter by lazy { MainRouter(router) }

    /**
     * Each module's router, keyed by the module's package.
     */
    private val moduleRouters: Map<String, BaseRouter> by lazy {
        mapOf(
            "com.elberex.tasks" to TasksRouter(router),
            "com.elberex.info" to InfoRouter(router),
            "com.elberex.attestation" to AttestationAndroidRouter(router),
            "com.elberex.discover" to DiscoverRouter(router)
        )
    }

    /**
     * The root menu: a title and what it opens.
     */
    val menuEntries: List<Pair<String, () -> Unit>> by lazy {
        listOf<Pair<String, () -> Unit>>(
            getString(com.elberex.tasks.R.string.tasks_history_subsection_title_text) to {
                (moduleRouters.getValue("com.elberex.tasks") as TasksRouter).startAnswersScreen()
            },
            getString(com.elberex.discover.R.string.discover_module_title) to {
                moduleRouters.getValue("com.elberex.discover").forward(DiscoverMainScreen::class.java)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attach(mainRouter, *moduleRouters.values.toTypedArray())
        mainRouter.setRoot(MainMenuScreen::class.java)
        intent.getStringExtra(EXTRA_SCREEN)?.let { name ->
            @Suppress("UNCHECKED_CAST")
            val screenClass = Class.forName(name) as Class<out Screen<*, *, *, *, *>>
            val router = moduleRouters.entries.firstOrNull { name.startsWith(it.key) }?.value ?: mainRouter
            router.forward(screenClass, intent.getSerializableExtra(EXTRA_ARGUMENTS) as ScreenArguments?)
        }
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
        const val EXTRA_ARGUMENTS = "arguments"
    }
}
