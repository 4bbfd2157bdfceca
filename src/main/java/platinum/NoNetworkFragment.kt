/*
 * Shows a no-network screen whose toolbar title is the LOGICAL_NAME argument, and turns the
 * toolbar's done and help events into the public loadingState and retryState flags. onCreateView
 * reads the arguments, then inflates and binds the layout, then attaches observers; the order
 * matters because each step uses what the previous one set.
 */
package platinum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.ItemRowBinding
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class NoNetworkFragment : LoaderFragment() {

    private lateinit var binding: ItemRowBinding
    private lateinit var viewModel: ToolbarViewModel
    private lateinit var noNetworkViewModel: NoNetworkViewModel

    val viewsById = mutableMapOf<Int, View>()
    val loadingState = MutableLiveData(false)
    val retryState = MutableLiveData(false)
    private var logicalName = ""

    private fun readArguments() {
        // If the bundle lacks LOGICAL_NAME, getString returns null and toString turns it into the
        // text null, which becomes the title; with no arguments the title stays empty.
        arguments?.let { bundle ->
            logicalName = bundle.getString("LOGICAL_NAME").toString()
        }
    }

    private fun observeViewModel() {
        viewModel.doneEvent.observe(viewLifecycleOwner) { done ->
            onLoadingChanged(done)
        }
        viewModel.helpEvent.observe(viewLifecycleOwner) { retry ->
            onRetryChanged(retry)
        }

    }

    private fun onLoadingChanged(done: Boolean?) {
        // Only true is forwarded, and postValue delivers it on the main thread later instead of
        // setting it at once; neither flag is set back to false here.
        if (true == done) {
            loadingState.postValue(true)
        }
    }

    private fun onRetryChanged(retry: Boolean?) {
        if (true == retry) {
            retryState.postValue(true)
        }
    }

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_no_network,
            container,
            false
        )
        noNetworkViewModel = NoNetworkViewModel()
        viewModel = ToolbarViewModel(true)
        viewModel.setTitle(logicalName)


        binding.viewState = viewModel
        binding.listItem = noNetworkViewModel
        binding.executePendingBindings()
    }


    override fun clearViewCache() {
        viewsById.clear()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        readArguments()
        inflateBinding(inflater, container)
        observeViewModel()
        return binding.root
    }



    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
