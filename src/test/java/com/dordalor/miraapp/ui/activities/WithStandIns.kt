package com.dordalor.miraapp.ui.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInHosts

/** Screens run against the stand-in hosts, started for each test and stopped after it. */
abstract class WithStandIns {
    protected val hosts: StandInHosts = StandInHosts.start()
    protected val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopHosts() {
        hosts.stop()
    }

    /** The screen started last (Robolectric hands out the most recent start first). */
    protected fun nextScreen(): Intent? = shadowOf(app).nextStartedActivity

    protected fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The row of the screen's list that shows [text], bound by the list's own adapter. */
    protected fun row(activity: Activity, text: String): View {
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().last()
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }.first { row -> views(row).any { it is TextView && it.text.toString() == text } }
    }

    /** Taps the row of the screen's list that shows [text]. */
    protected fun tapRow(activity: Activity, text: String) {
        views(row(activity, text)).first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
