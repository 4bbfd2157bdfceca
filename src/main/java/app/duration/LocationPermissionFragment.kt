/*
 * Shows the permission-request layout bound to a LoadingViewModel and copies that model's finished
 * signal into the public permissionGranted flag. onCreateView creates the view model before
 * calling requestPermission and observePermission, and both dereference it with !!, so neither may
 * be called earlier.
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

class LocationPermissionFragment : LoaderFragment() {

    private var savedArguments: Bundle? = null

    private var permissionViewModel: LoadingViewModel? = null

    val permissionGranted = MutableLiveData<Boolean>(false)

    /**
     * A false result is ignored, so permissionGranted latches at true once set.
     */
    private fun onPermissionResult(b: Boolean) {
        if (b) {
            permissionGranted.setValue(true)
        }
    }

    fun requestPermission() {
        // Sets the model's observable progress field to 1, which the layout sees through
        // buttonState.
        permissionViewModel!!.progress.set(1)
    }

    fun observePermission() {
        permissionViewModel!!.finished.observe(viewLifecycleOwner) { b -> onPermissionResult(b) }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding: AlertDialogBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_request_permission, container, false
        )
        permissionViewModel = LoadingViewModel()
        binding.buttonState = permissionViewModel
        binding.executePendingBindings()
        savedArguments = this.arguments

        requestPermission()
        observePermission()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
