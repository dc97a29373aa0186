package com.elberex.tasks.screens.answers

import com.elberex.core.data.*
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.answers.adapter.AnswersAdapter
import java.text.SimpleDateFormat
import java.util.*
import kotlinx.coroutines.*

/**
 * The answers history: loads the pages the view asks for, puts a date header before each day's
 * answers, and opens a tapped answer's details.
 */
open class AnswersPresenter : ListPresenter<TasksRouter, AnswersView, AnswersInteractor, ScreenArguments>(),
    CoroutineScope, OnComponentClickListener, OnRequestPageListener {

    override val coroutineContext = Dispatchers.Main + Job()
    private var loading: Job? = null
    private var lastDay: String? = null
    private val dayFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())

    override fun viewCreated() {
        super.viewCreated()
        view.resetPage()
    }

    override fun onRefresh() = view.resetPage()

    /** A new request (page 1 after a reset) drops the one still running. */
    override fun onRequestPage(page: Int, onLoaded: (hasMore: Boolean?) -> Unit) {
        loading?.cancel()
        loading = launch {
            val hasMore = try {
                val (answers, meta) = withContext(Dispatchers.IO) { interactor.getAnswersByPage(page) }
                if (page == 1) lastDay = null
                val rows = answers.flatMap { answer ->
                    val day = dayFormat.format(Date(answer.createdAt * 1000))
                    val header = ComponentData { +TitleComponent(day); +TypeStringComponent(AnswersAdapter.DATE) }
                    val row = ComponentData { +IdComponent(answer.id); +ItemComponent(answer) }
                    if (day == lastDay) listOf(row) else listOf(header, row).also { lastDay = day }
                }
                if (page == 1) view.setData(rows) else view.addAll(rows)
                meta.pagination?.let { it.currentPage * it.perPage < it.totalCount } ?: false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                view.showNetworkError()
                null
            }
            onLoaded(hasMore)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        item[IdComponent::class.java]?.let { router.startAnswerDetailsScreen(it.id) }
    }

    override fun destroy() {
        super.destroy()
        cancel()
    }
}
