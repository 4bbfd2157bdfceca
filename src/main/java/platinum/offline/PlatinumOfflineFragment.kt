/*
 * Shows the offline screen for a product. It inflates the offline layout and binds two objects: a
 * toolbar view model titled with the LOGICAL_NAME argument, and an OfflineProductListViewModel as
 * presenter. The toolbar's done and help events then become offlineFlag and retryFlag.
 * onCreateView must read arguments before inflating, since the title comes from logicalName during
 * inflation. It must also inflate before observing, since the observers dereference viewModel.
 */
package platinum.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.ListItemBinding
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class PlatinumOfflineFragment : LoaderFragment() {

    private var logicalName = ""
    private var viewModel: ToolbarViewModel? = null
    private var binding: ListItemBinding? = null
    private var listViewModel: OfflineProductListViewModel? = null
    val offlineFlag = MutableLiveData(false)
    val retryFlag = MutableLiveData(false)


    private fun readArguments() {
        arguments?.let {
            logicalName = it.getString("LOGICAL_NAME") ?: ""
        }
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are dropped when the view is destroyed
        // and added again on each onCreateView.
        viewModel!!.doneEvent.observe(viewLifecycleOwner, { onOfflineChanged(it) })
        viewModel!!.helpEvent.observe(viewLifecycleOwner, { onRetryChanged(it) })
    }

    //========================================================
    // Observers
    //========================================================

    private fun onOfflineChanged(flag: Boolean?) {
        // Only a true value sets the flag; false or null leaves it unchanged, so nothing here ever
        // resets it.
        if (true == flag) {
            offlineFlag.value = true
        }
    }

    private fun onRetryChanged(flag: Boolean?) {
        if (true == flag) {
            retryFlag.value = true
        }
    }

    /**---------------------
     * Binding
    ---------------------*/

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_product_offline,
            container,
            false
        )
        // Each inflation builds a new presenter, which reads PlatinumStore at once, so the
        // platinum config must already be loaded.
        listViewModel = OfflineProductListViewModel()
        viewModel = ToolbarViewModel(true)
        viewModel!!.setTitle(logicalName)
        binding!!.viewModel = viewModel
        binding!!.presenter = listViewModel
        binding!!.executePendingBindings()
    }


    /**---------------------
     * Fragments lifecycle
    ---------------------*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        inflateBinding(inflater, container)
        observeViewModel()
        val view: View = binding!!.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
