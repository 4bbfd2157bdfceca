/*
 * Shows DeviceSelection items as rows of item_feedtype, each wrapped in a FeedbackTypeViewModel
 * that receives the StatusListener from the constructor. feedTypes starts null. Every assignment
 * replaces the list and redraws all rows, and a null list gives zero rows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.StatusListener
import app.databinding.RadioRowBinding
import app.model3.DeviceSelection
import app.viewmodel2.FeedbackTypeViewModel
import uk.co.mirashowers.R

/**
 * Adapter for the list of feedback types.
 */
class FeedTypeAdapter(private val customClickListener: StatusListener) :
    RecyclerView.Adapter<FeedTypeAdapter.FeedTypeViewHolder>() {

    override fun getItemCount(): Int {
        return feedTypes?.size ?: 0
    }

    /**
     * Held by reference as a read-only List, which the adapter never modifies.
     */
    var feedTypes: List<DeviceSelection>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FeedTypeViewHolder, position: Int) {
        // Reached only for positions below getItemCount, so feedTypes is non-null here.
        val item = feedTypes!![position]
        val viewModel =
            FeedbackTypeViewModel(item, customClickListener)
        holder.binding.setRadioItem(viewModel)
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedTypeViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_feedtype, parent, false
        )
        return FeedTypeViewHolder(binding as RadioRowBinding)
    }

    class FeedTypeViewHolder constructor(itemRowBinding: RadioRowBinding) :
        RecyclerView.ViewHolder(itemRowBinding.root) {

        /**
         * Declared var, so it can be reassigned, but onBindViewHolder only reads it.
         */
        var binding = itemRowBinding
    }
}
