/*
 * Lists WebsiteLink entries as rows of item_help_and_support_list, each bound to a
 * HelpSupportViewModel that holds the PayloadListener passed in. Setting entries swaps the whole
 * list, null included, and calls notifyDataSetChanged. Nothing is shown until entries is first set
 * to a non-empty list.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PayloadListener
import app.databinding.SimpleRowBinding
import app.model3.WebsiteLink
import app.viewmodel2.HelpSupportViewModel
import uk.co.mirashowers.R

/**
 * Adapter for the Help & Support list.
 */
class HelpAndSupportAdapter(private val itemClickListener: PayloadListener) :
    RecyclerView.Adapter<HelpAndSupportAdapter.HelpAndSupportViewHolder>() {

    var entries: ArrayList<WebsiteLink>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return entries?.size ?: 0
    }


    override fun onBindViewHolder(holder: HelpAndSupportViewHolder, position: Int) {
        // entries is non-null whenever a row is bound, because getItemCount reports 0 for null.
        val item = entries!![position]
        val viewModel = HelpSupportViewModel(item, itemClickListener)
        holder.binding.setItem(viewModel)
        // Runs the pending binding now, so the row displays this link's model by the time it is
        // laid out.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpAndSupportViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.item_help_and_support_list, parent, false
        )
        // The inflated binding must be a SimpleRowBinding, or this cast throws ClassCastException.
        return HelpAndSupportViewHolder(binding as SimpleRowBinding)
    }

    class HelpAndSupportViewHolder internal constructor(itemHelpAndSupportListBinding: SimpleRowBinding) :
        RecyclerView.ViewHolder(itemHelpAndSupportListBinding.root) {

        val binding = itemHelpAndSupportListBinding
    }
}
