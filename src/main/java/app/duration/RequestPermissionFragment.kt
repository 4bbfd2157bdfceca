/*
 * Shows a permission request page whose variant depends on the REQUEST_PERMISSION argument, and
 * reports a granted result by setting one of two LiveData flags to true. A LoadingViewModel drives
 * the layout: its progress value picks the page, and its finished stream carries the result.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.AlertDialogBinding
import app.viewmodel2.LoadingViewModel
import uk.co.mirashowers.R

class RequestPermissionFragment : LoaderFragment() {
    val viewsById: MutableMap<Int, View> = mutableMapOf()
    private var args: Bundle? = null
    /**
     * This becomes true only after a grant for a REQUEST_BLUETOOTH request; any other request sets
     * otherPermission instead.
     */
    val bluetoothPermission = MutableLiveData(false)
    private val otherPermission = MutableLiveData(false)
    private var viewModel: LoadingViewModel? = null

    fun showRequestPage() {
        // "REQUEST_BLUETOOTH" selects progress 0, and any other value, including a missing key,
        // selects 1. args!! throws if the fragment has no arguments.
        if (args!!.getString("REQUEST_PERMISSION") == "REQUEST_BLUETOOTH") {
            viewModel!!.progress.set(0)
        } else {
            viewModel!!.progress.set(1)
        }
    }

    fun observePermissionResults() {
        // A null or false result is ignored. The branch repeats the test in showRequestPage, so
        // the flag that is set matches the page shown.
        viewModel!!.finished.observe(viewLifecycleOwner, { permissionGranted ->
            if (true == permissionGranted) {
                if (args!!.getString("REQUEST_PERMISSION") == "REQUEST_BLUETOOTH") {
                    bluetoothPermission.value = true
                } else {
                    otherPermission.value = true
                }
            }
        })
    }

    override fun clearViewCache() {
        viewsById.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            DataBindingUtil.inflate<AlertDialogBinding>(
                inflater,
                R.layout.fragment_request_permission,
                container,
                false
            )
        dismissLoader()
        viewModel = LoadingViewModel()
        binding.buttonState = viewModel
        binding.executePendingBindings()
        // args must be assigned here, before showRequestPage and observePermissionResults, because
        // both dereference it.
        args = arguments
        showRequestPage()
        observePermissionResults()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
