/*
 * Shows a guarantee registration screen whose header back control depends on guaranteeEnabled.
 * initBinding creates RegisterGuaranteeViewModel and ToolbarViewModel, and it must run before
 * observeViewModels, which subscribes to both. Three view model events are passed on to
 * fragment-level LiveData: a true doneEvent sets enabledLive, a non-null navigationEvent is copied
 * to selectedItemLive, and a true dialogShown sets confirmedLive. Each relay acts only on a true
 * or non-null value, so the reset values it writes back do not fire it again.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentRegisterGuaranteeBinding
import app.model3.WebsiteLink
import app.viewmodel2.RegisterGuaranteeViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class RegisterGuaranteeFragment : BaseFragment() {
    private lateinit var binding: FragmentRegisterGuaranteeBinding
    private lateinit var viewModel: RegisterGuaranteeViewModel
    private lateinit var header: ToolbarViewModel

    /**
     * Read only in initBinding. It starts false, so unless it is changed before onCreateView,
     * termsAccepted starts false and the back control is shown.
     */
    val guaranteeEnabled = ObservableField(false)
    val enabledLive = MutableLiveData(false)
    val confirmedLive = MutableLiveData(false)
    val selectedItemLive = MutableLiveData<WebsiteLink>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        observeViewModels()
        return binding.root
    }

    private fun onGuaranteeToggled(enabled: Boolean) {
        if (true == enabled) {
            enabledLive.value = true
        }
    }

    /**
     * Setting navigationEvent to null uses up the event; the null emission this causes is dropped
     * by s?.let, so selectedItemLive is not written a second time.
     */
    private fun onItemSelected(s: WebsiteLink?) {
        s?.let {
            selectedItemLive.value = it
            viewModel.navigationEvent.value = null
        }
    }


    /**
     * Setting dialogShown back to false makes this observer run again with false, which the check
     * ignores.
     */
    private fun onConfirmChanged(value: Boolean?) {
        if (true == value) {
            confirmedLive.value = true
            viewModel.dialogShown.value = false
        }
    }

    private fun initBinding(inflater: LayoutInflater, group: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_register_guarantee,
            group,
            false
        )
        viewModel = RegisterGuaranteeViewModel()
        viewModel.termsAccepted.set(guaranteeEnabled.get())
        header = ToolbarViewModel()
        // A true value hides the back control, while false or null shows it.
        if (guaranteeEnabled.get() == true) {
            header.backVisible.set(false)
        } else {
            header.backVisible.set(true)
        }
        header.setTitle(getString(R.string.register_guarantee))
        binding.apply {
            handler = header
            viewModel = this@RegisterGuaranteeFragment.viewModel
            executePendingBindings()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeViewModels() {
        header.doneEvent.observe(viewLifecycleOwner, ::onGuaranteeToggled)
        viewModel.navigationEvent.observe(viewLifecycleOwner, ::onItemSelected)
        viewModel.dialogShown.observe(viewLifecycleOwner, ::onConfirmChanged)
    }

}
