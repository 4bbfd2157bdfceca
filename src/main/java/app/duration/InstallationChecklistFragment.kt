/*
 * Shows the installation checklist for one device and turns the completion events of its two view
 * models into two flags that only ever latch to true. onCreateView runs loadArguments,
 * inflateLayout and observeData in that order. The device read from the arguments feeds the
 * PrimingChecklistViewModel, both view models are bound to the layout, and their events are then
 * observed for the view's lifetime.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.RecyclerButtonBinding
import app.product.ValveDevice
import app.viewmodel2.PrimingChecklistViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Installation checklist screen for the product passed in the "PRODUCT_MODEL" argument.
 */
class InstallationChecklistFragment : BaseFragment(){
    private var productModel: ValveDevice? = null
    private var checklistViewModel: ToolbarViewModel? = null
    private var productViewModel: PrimingChecklistViewModel? = null
    private var binding: RecyclerButtonBinding? = null

    /**
     * Starts false, and notifyChecklistChanged only ever moves it to true, so a later false event
     * does not clear it.
     */
    val checklistCompleted = MutableLiveData(false)

    val productCompleted = MutableLiveData(false)


    private fun loadArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    private fun notifyChecklistChanged(done: Boolean) {
        if (done)
            checklistCompleted.setValue(true)
    }

    private fun notifyProductChanged(done: Boolean) {
        if (done)
            productCompleted.setValue(true)
    }

    fun inflateLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_installation_checklist,
            container,
            false
        )
        // Stays null when no PRODUCT_MODEL was read, and observeData dereferences it with !!, so
        // the argument is required.
        productViewModel = productModel?.let { PrimingChecklistViewModel(it) }
        checklistViewModel = ToolbarViewModel()
        checklistViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.installation_checklist))
        binding!!.viewModel = checklistViewModel
        binding!!.listItem = productViewModel
        // Applies the bindings now, so the root view returned from onCreateView already shows the
        // title and the checklist.
        binding!!.executePendingBindings()
    }

    fun observeData() {
        checklistViewModel!!.doneEvent.observe(viewLifecycleOwner
        ) { done: Boolean -> notifyChecklistChanged(done) }
        productViewModel!!.finished.observe(viewLifecycleOwner
        ) { done: Boolean -> notifyProductChanged(done) }
    }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        loadArguments()
        inflateLayout(inflater, container)
        // Must follow inflateLayout, which creates both view models that this call dereferences.
        observeData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
