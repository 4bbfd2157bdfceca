/*
 * Renders WorkLogEntry items as rows of item_error_history_list, wrapping each in a new
 * ErrorHistoryViewModel on every bind. Assigning errorHistory, null included, replaces the whole
 * list and refreshes every row. Until the first assignment the list is null, and the adapter shows
 * nothing.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemErrorHistoryListBinding
import app.model3.WorkLogEntry
import app.viewmodel2.ErrorHistoryViewModel
import uk.co.mirashowers.R

/**
 * Adapter for the error history list.
 */
class ErrorHistoryAdapter() : RecyclerView.Adapter<ErrorHistoryAdapter.ErrorHistoryViewHolder>() {

    /**
     * Starts null, and the setter keeps the caller's reference as it is, so later edits to that
     * list appear only after another assignment or notify call.
     */
    var errorHistory: ArrayList<WorkLogEntry>? = null
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // Reporting null as zero rows is what keeps the !! in onBindViewHolder from ever seeing a
        // null list.
        return errorHistory?.size ?: 0
    }

    override fun onBindViewHolder(holder: ErrorHistoryViewHolder, position: Int) {
        val workLogEntry = errorHistory!![position]

        val viewModel = ErrorHistoryViewModel(workLogEntry)

        holder.binding.setListItemViewModel(viewModel)

        // Applies the binding at once, so a recycled row shows this entry's values before it is
        // drawn.
        holder.binding.executePendingBindings()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorHistoryViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
            R.layout.item_error_history_list, parent, false)
        // The layout's generated binding must be ItemErrorHistoryListBinding, or this cast throws
        // ClassCastException.
        return ErrorHistoryViewHolder(binding as ItemErrorHistoryListBinding)
    }

    class ErrorHistoryViewHolder internal constructor(itemErrorHistoryListBinding: ItemErrorHistoryListBinding) :
        RecyclerView.ViewHolder(itemErrorHistoryListBinding.root) {

        val binding = itemErrorHistoryListBinding
    }
}
