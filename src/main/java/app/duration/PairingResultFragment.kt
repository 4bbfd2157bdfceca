/*
 * Shows the progress and outcome of pairing a product over BLE, driving a Lottie animation and a
 * toolbar from connection-state and view-model signals. onCreateView runs initBinding first,
 * because observeLiveData dereferences pairingViewModel, resultViewModel and bleConnectionManager.
 * Connection state 0 goes to onPairingFailed, which for familyCode 1 products may retry a
 * reconnect after 5 seconds while retryCount is below 2. State 1 schedules a reconnect with the
 * stored record after 1 second, and states 2 and 3 show the in-progress animation. Results leave
 * the fragment only as posts to its public LiveData fields, and the shared handler holding the
 * delayed reconnects is cleared in onDestroyView.
 */
package app.duration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.PrimeDataPoller
import app.base.LoaderFragment
import app.databinding.LottieDialogBinding
import app.network2.BleIOManager
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model3.WebsiteLink
import app.product.ValveDevice
import app.viewmodel2.PairingResultViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * The product is kept in the arguments, so a fragment the system recreates shows it again.
 */
class PairingResultFragment() :
    LoaderFragment() {

    /**
     * The "PRODUCT_MODEL" key must match the one read by the lazy product property.
     */
    constructor(product: ValveDevice) : this() {
        arguments = Bundle().apply { putParcelable("PRODUCT_MODEL", product) }
    }

    /**
     * Read on first use in initBinding; the !! throws if the fragment was built through the no-arg
     * constructor without this argument.
     */
    private val product: ValveDevice by lazy { requireArguments().getParcelable<ValveDevice>("PRODUCT_MODEL")!! }
    /**
     * Starts empty and is filled only by postValue in the reconnect callbacks, so the uiTypeId 81
     * checks that read it take their other branch until a reconnect has run.
     */
    val selectedProduct = MutableLiveData<ValveDevice>()
    private var binding: LottieDialogBinding? = null
    private lateinit var pairingViewModel: PairingResultViewModel
    private var bleConnectionManager: BleIOManager? = null
    private var resultViewModel: ToolbarViewModel? = null
    /**
     * These public fields are only written here, through postValue, and never read inside this
     * class.
     */
    val pairingFailed = MutableLiveData<Boolean>()
    val backPressFailed = MutableLiveData<Boolean>()
    val pairingCancelled = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>(false)
    private val pairedPlatinum = MutableLiveData<Boolean>(false)
    private val pairedFinished = MutableLiveData<Boolean>(false)
    val navigationEvent = MutableLiveData<WebsiteLink?>()
    val pairingFailedEvent = MutableLiveData<Boolean?>()
    val pairingSuccess = MutableLiveData<Boolean>(false)

    /**
     * Reset to 0 in initBinding and incremented only inside the delayed retry, which caps
     * familyCode 1 retries at two.
     */
    private var retryCount = 0

    /**
     * Replaced in onCreateView and schedulePairingCheck; onDestroyView clears only the callbacks
     * pending on whichever handler is current.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    companion object

    /**
     * Runs when PrimeDataPoller.pollingActive becomes true. A uiTypeId 81 product hands over to
     * finishPairing; any other product plays the success animation once and moves the view model
     * to step 1.
     */
    private fun onPairingSuccess() {
        if (selectedProduct.value?.typeValue?.uiTypeId == 81) {
            pairingViewModel.finishPairing()
        } else {
            pairingViewModel.busyEvent.set(true)
            setAnimation("animations/pairing_success.json", false, 0)
            pairingViewModel.updateStatusForStep(1)
        }
    }




    /**
     * Needs a live binding, so it is valid only between initBinding and onDestroyView.
     */
    private fun playAnimation(animation: String, repeatCount: Int) {
        binding!!.animationView.setAnimation(animation)
        binding!!.animationView.repeatCount = repeatCount
        binding!!.animationView.playAnimation()
    }

    /**
     * loading is delivered later, but backVisible changes at once; every current caller passes
     * false, which hides the back control.
     */
    private fun setLoading(isLoading: Boolean) {
        loading.postValue(isLoading)
        resultViewModel!!.backVisible.set(isLoading)
    }

    private fun setAnimation(animation: String, load: Boolean, count: Int) {
        playAnimation(animation, count)
        setLoading(load)
    }


    private fun updateTitle() {
        // This reads the product given at creation, while the other id 81 checks read selectedProduct,
        // which may still be empty here.
        val title = if (product.typeValue?.uiTypeId == 81) {
            ApplicationController.appContext!!.getString(R.string.add_new_product)
        } else {
            ApplicationController.appContext!!.getString(R.string.pairing_your_product)
        }
        resultViewModel!!.setTitle(title)
    }


    private fun showPairingFailure() {
        val animation = if (selectedProduct.value?.typeValue?.uiTypeId == 81) {
            "animations/platinum_fail.json"
        } else {
            "animations/pairing_failure.json"
        }
        setAnimation(animation, false, 0)
    }

    private fun showPairingInProgress() {
        val animation = if (selectedProduct.value?.typeValue?.uiTypeId == 81) {
            "animations/platinum_prov_step_1.json"
        } else {
            "animations/pairing_in_progress.json"
        }
        // -1 repeats the animation until it is replaced
        setAnimation(animation, false, -1)
    }

    /**
     * Does nothing while statusCode is 0 or 1. Example: a familyCode 1 product with a stored
     * record and retryCount 0 gets a retry posted for 5 seconds later and no failure UI. Once
     * retryCount reaches 2, the stored record is removed and the failure is shown. Other families
     * lose the stored record at once. If selectedProduct or its familyInfo is null, the database
     * work is skipped and only the failure is shown.
     */
    private fun onPairingFailed(manager: BleIOManager) {
        val code = pairingViewModel.statusCode.get()
        if (code != 0 && code != 1) {
            AppLogger.warn("********** pairing fail called")
            val productDao = PairedProductDao(ApplicationController.context)
            selectedProduct.value?.familyInfo?.let { familyInfo ->
                when (familyInfo.familyCode) {
                    1 -> {
                        // A retry needs a stored record to reconnect with; retryCount rises only
                        // when the callback runs, not when it is posted.
                        if (productDao.getProductByAddress(selectedProduct.value!!.hostAddress) != null && retryCount < 2) {
                            handler.postDelayed({
                                retryCount++
                                val storedProduct = productDao.getProductByAddress(selectedProduct.value!!.hostAddress)
                                selectedProduct.postValue(storedProduct)
                                manager.setConnectionAborted(false)
                                manager.reconnect(storedProduct, 3)
                            }, 5000)
                            // Returning skips showPairingFailure, so the in-progress animation
                            // keeps playing during the wait.
                            return
                        }
                        AppLogger.warn("********** pairing fail called legacy")
                        // Reached when retries are used up or no record exists; removing the
                        // record leaves nothing stored for a product that failed to pair.
                        if (productDao.getProductByAddress(selectedProduct.value!!.hostAddress) != null) {
                            productDao.removeProduct(selectedProduct.value!!.hostAddress)
                        }
                    }
                    else -> {
                        if (productDao.getProductByAddress(selectedProduct.value!!.hostAddress) != null) {
                            AppLogger.warn("********** pairing fail called activate")
                            productDao.removeProduct(selectedProduct.value!!.hostAddress)
                        }
                    }
                }
            }
            showPairingFailure()
            // Step 0 is set on both failure paths, here and in schedulePairingCheck.
            pairingViewModel.updateStatusForStep(0)
        }
    }

    /**
     * Called on connection state 1. Without a manager or a selected product it shows failure
     * immediately instead of reconnecting.
     */
    private fun schedulePairingCheck(manager: BleIOManager) {
        if (bleConnectionManager != null && selectedProduct.value != null) {
            // Callbacks pending on the old handler are removed before a new handler replaces
            // the field.
            handler.removeCallbacksAndMessages(null)
            handler  = Handler(Looper.getMainLooper())
            handler.postDelayed({
                val productDao =  PairedProductDao(ApplicationController.context)
                AppLogger
                    .warn("********** productDao $productDao")
                // postValue is delivered later, so the reconnect below uses the freshly loaded
                // record directly.
                val storedProduct = productDao.getProductByAddress(selectedProduct.value!!.hostAddress)
                selectedProduct.postValue(storedProduct)
                manager.setConnectionAborted(false)
                manager.reconnect(storedProduct, 3)


            }, 1000)
        } else {
            showPairingFailure()
            pairingViewModel.updateStatusForStep(0)
        }
    }




    /**
     * Order matters: pairingViewModel must be built from product before updateTitle and the
     * bindings use it. The manager is taken from BleIOManager.getInstance, so a manager passed
     * earlier through setBleConnectionManager is replaced here.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!, R.layout.fragment_paired_product_result,
            container, false
        )
        pairingViewModel = PairingResultViewModel(product)
        // Each new view starts with a fresh retry budget.
        retryCount = 0
        resultViewModel = ToolbarViewModel()
        updateTitle()
        binding!!.handler = resultViewModel
        binding!!.viewModel = pairingViewModel
        binding!!.executePendingBindings()
        bleConnectionManager =  BleIOManager.getInstance(ApplicationController.appContext)
        pairingViewModel.refreshDeviceManager()
    }

    /**
     * Replacing the manager after observeLiveData leaves state events coming from the earlier
     * manager's LiveData, while the callbacks reconnect through this one.
     */
    fun setBleConnectionManager(manager: BleIOManager?) {
        bleConnectionManager = manager
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so each stops at onDestroyView and is
     * registered again with the next view.
     */
    fun observeLiveData() {
        PrimeDataPoller.statusData.observe(viewLifecycleOwner) { status ->
            status?.let { pairingViewModel.handleStateUpdate(it) }
        }

        // Codes other than 0 and 1 leave the loader as it is.
        pairingViewModel.errorCode.observe(viewLifecycleOwner) { code ->
            when (code) {
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }
        pairingViewModel.productReadyFlag.observe(viewLifecycleOwner) { isReady ->
                if (isReady) pairingSuccess.postValue(isReady)
        }
        pairingViewModel.fallbackFlag.observe(viewLifecycleOwner) { flag ->
            pairingFailedEvent.postValue(flag)
        }
        pairingViewModel.actionEnabled.observe(viewLifecycleOwner) { isFailed ->
                pairingFailed.postValue(isFailed)
        }
        PrimeDataPoller.pollingActive.observe(viewLifecycleOwner) { pollingKickedOff ->
            if (pollingKickedOff == true) {
                onPairingSuccess()
            }
        }
        // 0 means failure, 1 leads to a reconnect check, and 2 and 3 share one animation but set
        // different steps.
        bleConnectionManager!!.connectStateLiveData.observe(viewLifecycleOwner) { status ->
            when (status) {
                0 -> onPairingFailed(bleConnectionManager!!)
                1 -> {
                    schedulePairingCheck(bleConnectionManager!!)
                    AppLogger.warn("********** pairing success called")
                }
                3 -> {
                    showPairingInProgress()
                    pairingViewModel.updateStatusForStep(3)
                }
                2 -> {
                    showPairingInProgress()
                    pairingViewModel.updateStatusForStep(2)
                }
            }
        }
        pairingViewModel.retryEnabled.observe(viewLifecycleOwner) {
            if (it) pairedFinished.postValue(true)
        }
        pairingViewModel.secondaryFlag.observe(viewLifecycleOwner) {
            if (it) pairedPlatinum.postValue(true)
        }
        // A done event is forwarded only while the back control is visible.
        resultViewModel!!.doneEvent.observe(viewLifecycleOwner) { trigger ->
            if (trigger && resultViewModel!!.backVisible.get()) backPressFailed.postValue(true)
        }
        pairingViewModel.dismissEvent.observe(viewLifecycleOwner) { trigger ->
            if (trigger) {
                AppLogger.warn("********** pairing fail called on backPress")
                backPressFailed.postValue(true)
            }
        }
        pairingViewModel.tryAgainTrigger.observe(viewLifecycleOwner) { trigger ->
            if (trigger) pairingCancelled.postValue(true)
        }
        // Keeps the view model's product in step with the record loaded by the reconnect
        // callbacks.
        selectedProduct.observe(viewLifecycleOwner) { createdProduct ->
            pairingViewModel.product = createdProduct
        }
        pairingViewModel.faultDiagnosisLink.observe(viewLifecycleOwner) { link ->
            link?.let {
                navigationEvent.postValue(link)
                // Clearing the link means a later observer does not receive the same navigation
                // again; the null that follows is skipped by let.
                pairingViewModel.faultDiagnosisLink.postValue(null)
            }
        }
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        observeLiveData()
        // Replaces the handler made in the field initializer, so callbacks posted for an earlier
        // view are not on this one.
        handler = Handler(Looper.getMainLooper())
        return binding!!.root
    }

    override fun onDestroyView() {
        // Stops pending reconnects and retries from running after the view is gone.
        handler.removeCallbacksAndMessages(null)
        binding = null
        super.onDestroyView()
    }
}
