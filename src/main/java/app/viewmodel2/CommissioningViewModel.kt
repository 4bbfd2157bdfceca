/*
 * Drives the commissioning result screen for one valve device. The constructor picks a diagram
 * drawable from the product's UI type id. setStep stores a step number, and for steps 0, 4 and 5
 * fills the title, description, button texts, status image and exitAllowed from string and
 * drawable resources. The button handlers stop CommissioningPoller and raise cancelVisible or
 * doneVisible, which the screen observes to choose where to go next. Any other step number leaves
 * every text field as it was.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.gcs.CommissioningPoller
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class CommissioningViewModel(private val product: ValveDevice) : ViewModel() {
    /**
     * The init block does not call updateStatus, so all texts stay unset until setStep is called.
     */
    private var commissioningStep = 0

    val diagramResId        = ObservableField<Int>()
    val statusImageResId    = ObservableField<Int>()
    private val isRunning   = MutableLiveData<Boolean>(false)
    private val isFinished  = MutableLiveData<Boolean>(false)
    val titleText           = ObservableField<String>()
    val descriptionText     = ObservableField<String>()
    val primaryButtonText   = ObservableField<String>()
    val secondaryButtonText = ObservableField<String>()
    val exitAllowed         = ObservableField<Boolean>()
    val cancelVisible       = MutableLiveData<Boolean>()
    private val doneVisible = MutableLiveData<Boolean>()
    /**
     * This exposes the private doneVisible under a second name. Its type is MutableLiveData, so
     * callers can also set it.
     */
    val retryVisible get() = doneVisible

    val skipVisible = MutableLiveData<Boolean>(false)

    init {
        var type = product.typeValue
        updateDiagram(type!!.uiTypeId)
    }

    private fun updateDiagram(type: Int) {
        when (type) {
            73 -> diagramResId.set(R.drawable.mode_ng_single_shower_lp)
            74 -> diagramResId.set(R.drawable.mode_ng_dual_shower_lp)
            75 -> diagramResId.set(R.drawable.mode_ng_single_bath_ng)
            76 -> diagramResId.set(R.drawable.mode_ng_shower_bath_ng)
            // Type 63 depends on the outlet. outletIndex 1 gets the single-outlet diagram and any
            // other index gets the dual one. A type not listed leaves diagramResId null.
            63 -> if (product.outletIndex == 1) diagramResId.set(R.drawable.single_outlet_commissioning) else diagramResId.set(R.drawable.dual_outlet_commissioning)
        }
    }

    /**
     * Step 0 means failed, 4 complete and 5 cancelled. Only step 4 allows exit.
     */
    private fun updateStatus() {
        when (commissioningStep) {
            0 -> {
                titleText.set(ApplicationController.getContext()!!.getString(R.string.commissioning_failed))
                descriptionText.set(ApplicationController.getContext()!!.getString(R.string.please_check_inlet_pipework_nand_retry))
                primaryButtonText.set(ApplicationController.getContext()!!.getString(R.string.retry))
                secondaryButtonText.set(ApplicationController.getContext()!!.getString(R.string.go_to_home))
                statusImageResId.set(R.drawable.commissioning_failed)
                exitAllowed.set(false)
          }

            4 -> {
                titleText.set(ApplicationController.getContext()!!.getString(R.string.success_commissioning_is_now_complete))
                descriptionText.set("")
                primaryButtonText.set(ApplicationController.getContext()!!.getString(R.string.done))
                secondaryButtonText.set("")
                exitAllowed.set(true)
                statusImageResId.set(R.drawable.commissioning_success)
            }

            5 -> {
                titleText.set(ApplicationController.getContext()!!.getString(R.string.commissioning_cancelled))
                descriptionText.set(ApplicationController.getContext()!!.getString(R.string.complete_your_installation_by_ncommissioning_your_product))
                primaryButtonText.set(ApplicationController.getContext()!!.getString(R.string.retry))
                secondaryButtonText.set(ApplicationController.getContext()!!.getString(R.string.go_to_home))
                statusImageResId.set(R.drawable.commissioning_cancelled)
                exitAllowed.set(false)
            }
        }
    }

    fun startCommissioning() {
        CommissioningPoller.stopPolling()
        // retryVisible returns this same LiveData, so observers of retryVisible also see this
        // value. Done, once commissioning is complete, leaves as "Go to home" does.
        if (commissioningStep == 4) cancelVisible.setValue(true) else doneVisible.setValue(true)
    }

    /**
     * Steps 0 and 5 raise cancelVisible, step 4 raises doneVisible, and any other step raises
     * nothing. The poller is stopped in every case.
     */
    fun retryCommissioning() {
        when (commissioningStep) {
            0 -> cancelVisible.setValue(true)
            4 -> doneVisible.setValue(true)
            5 -> cancelVisible.setValue(true)
        }
        CommissioningPoller.stopPolling()
    }

    /**
     * The step must be set before the screen reads the text fields, because they are filled only
     * here.
     */
    fun setStep(step: Int) {
        commissioningStep = step
        updateStatus()
    }
}
