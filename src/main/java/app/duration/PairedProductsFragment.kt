/*
 * Shows the user's paired valve devices under a toolbar with a welcome title and current weather,
 * and runs the flows that remove or unpair a device. onCreateView reads the device list argument,
 * builds the binding and fresh view models, then attaches observers, in that order, because the
 * observer setup dereferences the view models with !!. Most observers take a one-shot true event
 * from a view model, raise one of this fragment's own public LiveData flags, and reset the source
 * to false so the event is handled once. Removal starts at selectedDevice, builds the dialog text,
 * and DeleteConfirmListener either publishes productDeleteRequest or unpairs the device locally.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.account.UserProfile
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.base.DialogHelper
import app.base.LoaderFragment
import demo.PairedProductCloudSource
import app.databinding.FragmentPairedProductsBinding
import app.db.FavouriteProductDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.DeviceListViewModel
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ToolbarViewModel
import app.weather.model.WeatherApiResponse
import com.bumptech.glide.Glide
import app.network.HostRedirectInterceptor
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import java.io.File
import kotlin.math.roundToInt
import uk.co.mirashowers.R

class PairedProductsFragment : LoaderFragment() {
    /**
     * Receives the view model's addedProduct when canAdd reports false; no observer of it is
     * registered in this class.
     */
    val unpairRequest: MutableLiveData<ValveDevice> = MutableLiveData<ValveDevice>()
    /**
     * Set to the chosen device by DeleteConfirmListener for Wi-Fi owner or uiTypeId 81 devices.
     * onResume also sets it to a device with a null address.
     */
    val productDeleteRequest: MutableLiveData<ValveDevice> = MutableLiveData<ValveDevice>()
    val navigateHome: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val paired: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val removalCompleted: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val productUnpaired: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val connected: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val offline: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Unlike the other flags this one has no initial value, so it holds null until the empty event
     * first fires.
     */
    val pairing: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private var weatherManager: HomeViewModel? = null
    /**
     * Private and starts false. Its observer refreshes both adapters only when it becomes true.
     */
    private val refreshTrigger = MutableLiveData<Boolean>(false)
    val productSelected: MutableLiveData<ValveDevice> = MutableLiveData<ValveDevice>()
    private var viewModel: ToolbarViewModel? = null
    private var binding: FragmentPairedProductsBinding? = null
    private var pairedViewModel: DeviceListViewModel? = null
    private var user: UserProfile? = null
    /**
     * Replaced wholesale by the argument list when arguments exist; otherwise it stays an empty
     * list.
     */
    private var productList = ArrayList<ValveDevice>()

    /**
     * Keeps the device and fragment so the dialog callback can act on them after the dialog
     * closes.
     */
    private class DeleteConfirmListener(
        private val product: ValveDevice,
        private val fragment: PairedProductsFragment
    ) : DialogHelper.AlertListener {
        // Routes the confirmed removal. For a Wi-Fi device the user owns, or any device whose
        // uiTypeId is 81, it publishes productDeleteRequest. Every other device is unpaired
        // locally through unpairProduct. Example: a non-Wi-Fi device of another type goes straight
        // to unpairProduct. clientName is not used.
        override fun onPositive(clientName: String?) {
            val platinum = product.getInfo()
            if (platinum != null && platinum.isWiFiAvailable && product.getInfo()!!.isOwner) {
                AppLogger.warn("@@@productDeleteConfirmation : " + product.hostAddress)
                fragment.productDeleteRequest.setValue(product)
            } else if (product.typeValue!!.uiTypeId == 81) {
                AppLogger.warn("@@@productDeleteConfirmation : " + product.hostAddress)
                fragment.productDeleteRequest.setValue(product)
            } else {
                fragment.unpairProduct(product)
            }
        }

        // Declining only closes the dialog and leaves all state unchanged.
        override fun onNegative(clientName: String?) {
            DialogHelper.dismissCurrent()
        }
    }

    /**
     * Deletes the preset images for an address only when exactly one stored product uses that
     * address. The count includes the product being removed, so this must run before its database
     * row is deleted.
     */
    private fun deletePresetImages(address: String?) {
        val pairedProductDao = PairedProductDao(ApplicationController.context)
        val product = pairedProductDao.getProductByAddress(address)
        val deviceList = pairedProductDao.getProductsByAddress(address)
        val productCount = deviceList.size
        // Preset images are only removed when this is the last product paired at this address
        if (productCount == 1) {
            var i = 1
            // i runs from 1 to 10, so up to ten files named preset_<address>_<i>.jpg are targeted.
            while (i < 11) {
                val root = if (product == null) null else FileStorage.getProductImageDir(product)
                val fileName = "preset_" + address + "_" + i + ".jpg"
                val file = File(root, fileName)
                // The Boolean result is ignored, so a preset file that does not exist is not
                // treated as an error.
                file.delete()
                i++
            }
        }
    }

    private fun showWelcomeMessage() {
        viewModel!!.setTitle(getString(R.string.welcome_back))
    }

    /**
     * Does nothing when the fragment has no activity. The extra switch, labelled with the
     * remove_usage_history text, appears only for devices that DeleteConfirmListener will send to
     * productDeleteRequest.
     */
    private fun showRemoveDialog(title: String, msg: String, product: ValveDevice) {
        val activity = getActivity()
        if (activity != null) {
            val firebaseCondition = product.info
            // Uses the same condition as DeleteConfirmListener.onPositive, so the switch matches
            // the path the confirmation will take. getInfo() and typeValue must be non-null here.
            val showSwitch =
                (firebaseCondition!!.isWiFiAvailable && product.getInfo()!!
                    .isOwner) || product.typeValue!!.uiTypeId == 81
            DialogHelper.showUpdateAvailable(
                activity,
                title,
                msg,
                ApplicationController.context!!.getString(R.string.yes_remove),
                ApplicationController.context!!.getString(R.string.no),
                showSwitch,
                getString(R.string.remove_usage_history),
                DeleteConfirmListener(product, this@PairedProductsFragment)
            )
        }

    }

    /**
     * The list comes from the Serializable stored under "PLATINUM_PRODUCT_MODEL" and is cast
     * without a check.
     */
    private fun readProductsArgument() {
        val arguments = getArguments()
        if (arguments != null) {
            val serializable = arguments.getSerializable("PLATINUM_PRODUCT_MODEL")
            productList = serializable as ArrayList<ValveDevice>
        }
    }

    /**
     * Requires user to be non-null. setupBinding calls this only after checking it.
     */
    private fun showWelcomeWithUser() {
        viewModel!!.setTitle(getString(R.string.welcome_back) + ", " + user!!.displayName)
    }

    /**
     * All observers are bound to the view lifecycle owner, so they detach when the view is
     * destroyed. Call this only after setupBinding has created viewModel and pairedViewModel.
     */
    fun observeViewModels() {
        viewModel!!.helpEvent.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.onConnectionChanged(
                value
            )
        })
        viewModel!!.backEvent.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.onOfflineChanged(
                value
            )
        })
        pairedViewModel!!.firstAction.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.onNavigateChanged(
                value
            )
        })
        pairedViewModel!!.secondAction.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.showDemoModeMessage(
                value
            )
        })
        pairedViewModel!!.loaded.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.onUnpairFinished(
                value
            )
        })
        pairedViewModel!!.selectedDevice.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { product: ValveDevice ->
            this.onRemoveProductClicked(
                product
            )
        })
        pairedViewModel!!.specialProduct.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { product: ValveDevice ->
            this.onProductSelected(
                product
            )
        })
        // Unlike the other handlers, canAdd acts on both values: true opens a confirmation alert
        // and false forwards the device to unpairRequest.
        pairedViewModel!!.canAdd.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { add: Boolean ->
            this.handleUnpairResult(
                add
            )
        })
        pairedViewModel!!.empty.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { value: Boolean ->
            this.onPairingChanged(
                value
            )
        })
        refreshTrigger.observe(getViewLifecycleOwner(), androidx.lifecycle.Observer { unit: Boolean ->
            this.onRefreshRequested(
                unit
            )
        })
    }

    /**
     * Each weather source is observed only if the view model and its LiveData are non-null, so a
     * missing source just skips that observer.
     */
    private fun observeWeather() {
        if (weatherManager != null && weatherManager!!.weatherData != null) {
            weatherManager!!.weatherData.observe(
                getViewLifecycleOwner(),
                androidx.lifecycle.Observer<WeatherApiResponse> { data: WeatherApiResponse ->
                    this.onWeatherUpdated(
                        data
                    )
                })
        }
        if (weatherManager != null && weatherManager!!.weatherLoading != null) {
            weatherManager!!.weatherLoading.observe(
                getViewLifecycleOwner(),
                androidx.lifecycle.Observer { value: Boolean ->
                    this.onLoadingChanged(
                        value
                    )
                })
        }

        if (viewModel != null && viewModel!!.forecastTapEvent != null) {
            viewModel!!.forecastTapEvent.observe(
                getViewLifecycleOwner(),
                androidx.lifecycle.Observer { value: Boolean ->
                    this.onForecastClicked(
                        value
                    )
                })
        }

    }

    /**
     * The true branch needs addedProduct to be non-null. Confirming the alert deletes that
     * device's paired and favourite rows by hostAddress, drops it from selectedProducts, and
     * reloads the list.
     */
    private fun handleUnpairResult(add: Boolean) {
        if (add) {
            val nickName =
                resolveProductTitle(pairedViewModel!!.addedProduct.value!!)
            val msg =
                nickName + this.resources.getString(R.string.unpair_title)
            val activity = getActivity()
            if (activity != null) {
                DialogHelper.showOkAlert(
                    activity, msg,
                    object : DialogHelper.AlertListener {
                        override fun onPositive(clientName: String?) {
                            // requireContext() runs when the button is tapped, so it throws if the
                            // fragment has detached by then.
                            val pairedProductDao = PairedProductDao(requireContext())
                            val myProduct =
                                pairedViewModel!!.addedProduct.value
                            pairedProductDao.removeProduct(
                                myProduct!!.hostAddress
                            )
                            FavouriteProductDao(requireContext()).deleteProduct(myProduct.hostAddress)
                            pairedViewModel!!.selectedProducts.remove(pairedViewModel!!.addedProduct.value)
                            // Reloading after the database deletion keeps the displayed list in
                            // step with storage.
                            pairedViewModel!!.loadStoredDevices()
                        }

                        override fun onNegative(clientName: String?) {
                        }
                    })
            }
        } else {
            unpairRequest.value = pairedViewModel!!.addedProduct.value
        }

    }

    /**
     * Resetting empty to false after raising pairing lets the next true value arrive as a new
     * event.
     */
    private fun onPairingChanged(value: Boolean) {
        if (value) {
            pairing.value = true
            pairedViewModel!!.empty.value = false
        }
    }

    /**
     * Both adapters are notified so the two list views stay consistent.
     */
    private fun onRefreshRequested(value: Boolean) {
        if (value) {
            pairedViewModel!!.listAdapter.notifyDataSetChanged()
            pairedViewModel!!.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Raises connected and then clears helpEvent, so one true event is handled once.
     */
    private fun onConnectionChanged(value: Boolean) {
        if (value) {
            connected.value = true
            viewModel!!.helpEvent.value = false
        }
    }

    private fun onOfflineChanged(value: Boolean) {
        if (value) {
            offline.value = true
            viewModel!!.backEvent.value = false
        }
    }

    private fun onNavigateChanged(value: Boolean) {
        if (value) {
            navigateHome.value = true
            pairedViewModel!!.firstAction.setValue(false)
        }
    }

    private fun showDemoModeMessage(value: Boolean) {
        if (value) {
            showSuccessToast(ApplicationController.context!!.getString(R.string.feature_not_available_in_demo_mode))
            pairedViewModel!!.secondAction.setValue(false)
        }
    }

    private fun onUnpairFinished(value: Boolean) {
        if (value) {
            productUnpaired.value = true
            pairedViewModel!!.loaded.setValue(false)
        }
    }

    /**
     * Devices with a null hostAddress are ignored silently. Message and title are chosen in
     * stages. Example: a Wi-Fi device with logicalName "Kitchen" gets the unpair message naming
     * "Kitchen" and the Smart Home Network title. A uiTypeId 81 device then overrides both with
     * the remove wording.
     */
    private fun onRemoveProductClicked(product: ValveDevice) {
        if (product.hostAddress != null) {
            AppLogger.warn("@@@removedProductClicked : " + product.hostAddress)
            var msg = ApplicationController.context!!
                .getString(R.string.are_you_sure_you_want_to_unpair) + " " + product.getValveName() + " ?";
            var title = ApplicationController.context!!
                .getString(R.string.removing_this_product_will_delete_all_pairing_information)

            val firebaseCondition = product.getInfo()
            // getInfo() must be non-null or the !! throws before any dialog is shown.
            if (firebaseCondition!!.isWiFiAvailable) {
                // An empty logicalName keeps the message built from getValveName().
                if (firebaseCondition.logicalName!!.isNotEmpty()) {
                    msg = ApplicationController.context!!
                        .getString(R.string.are_you_sure_you_want_to_unpair) + " " + firebaseCondition.logicalName + " ?";
                }
            }
            if (firebaseCondition.isWiFiAvailable && firebaseCondition.isOwner) {
                title = ApplicationController.context!!
                    .getString(R.string.removing_this_product_will_delete_all_pairing_and_Smart_Home_Network_information)
            }

            if (firebaseCondition.isWiFiAvailable) {
                title = ApplicationController.context!!
                    .getString(R.string.removing_this_product_will_delete_all_pairing_and_Smart_Home_Network_information)
            }

            // This check runs last, so uiTypeId 81 wording replaces any message or title set
            // above.
            if (product.typeValue!!.uiTypeId == 81) {
                msg = ApplicationController.context!!
                    .getString(R.string.are_you_sure_you_want_to_remove) + " " + firebaseCondition.logicalName + " ?";
                title = ApplicationController.context!!
                    .getString(R.string.platinum_remove)
            }
            showRemoveDialog(msg, title, product)
        }
    }

    /**
     * A device with an empty deviceId is not published. A null info or deviceId throws instead.
     */
    private fun onProductSelected(product: ValveDevice) {
        if (product.info!!.deviceId!!.isNotEmpty()) {
            productSelected.value = product
        }
    }

    /**
     * Rounds tempC to the nearest whole number for the subtitle; for example 21.5 becomes "22°C".
     * The icon path gets an "https:" prefix and passes through HostRedirectInterceptor.redirect
     * before Glide loads it. weather_not is shown while loading and on failure.
     */
    private fun onWeatherUpdated(data: WeatherApiResponse?) {
        if (data != null) {
            viewModel?.iconList?.set(data)
            val temperature: String =
                data.current?.tempC!!.roundToInt().toString() + "°C"
            viewModel?.subtitle?.set(temperature)
            Glide.with(requireActivity())
                .load(HostRedirectInterceptor.redirect("https:" + (data.current?.condition?.icon)))
                .placeholder(R.drawable.weather_not)
                .error(R.drawable.weather_not)
                .into(binding!!.toolbar.sixthIcon)
        }
    }

    /**
     * The loading flag is passed directly as the toolbar's enabled state.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (viewModel != null) {
            viewModel!!.setEnabled(loading)
        }
    }

    /**
     * Acts only when the tap is true and weather data has already loaded. It logs the
     * MIRA_FORECAST_TAP event and then shows the forecast dialog, whose buttons do nothing.
     */
    private fun onForecastClicked(clicked: Boolean) {
        if (clicked && weatherManager?.weatherData?.value != null) {
            AnalyticsLogger.logEvent(
                initAnalytics(
                    requireActivity()
                ), "MIRA_FORECAST_TAP"
            )
            DialogHelper.showWeatherInfo(
                requireActivity(),
                weatherManager?.weatherData?.value,
                object : DialogHelper.AlertListener {
                    override fun onPositive(clientName: String?) {}
                    override fun onNegative(clientName: String?) {}
                })
        }
    }

    /**
     * Creates new view models on every call, so each new view starts with fresh state. When the
     * stored "user_info" JSON yields no profile, user is null and the title omits a name.
     */
    fun setupBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate<FragmentPairedProductsBinding>(
            inflater!!, R.layout.fragment_paired_products, container, false
        )
        pairedViewModel = DeviceListViewModel()
        weatherManager = HomeViewModel(requireActivity())
        viewModel = ToolbarViewModel(true)
        val userInfo = DbPreferenceStore.getString(
            ApplicationController.context, "user_info", ""
        )
        user = Gson().fromJson<UserProfile?>(userInfo, UserProfile::class.java)

        if (user != null) {
            showWelcomeWithUser()
        } else showWelcomeMessage()
        weatherManager!!.initLocationClient()
        binding!!.viewModel = viewModel
        binding!!.listViewModel = pairedViewModel
        // Applies the bindings immediately, so the returned view already reflects the view models.
        binding!!.executePendingBindings()
    }


    /**
     * The order matters: arguments are read first, then the binding and view models are built, and
     * only then are observers attached to them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readProductsArgument()
        setupBinding(inflater, container)
        observeViewModels()
        observeWeather()
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sets productDeleteRequest to a new device with a null address, replacing any earlier
        // request value. The stored devices are then reloaded each time the fragment resumes.
        val product = ValveDevice().apply {
            address = null
        }
        productDeleteRequest.setValue(product)
        pairedViewModel?.loadStoredDevices()
    }

    fun unpairProduct(product: ValveDevice) {
        // Demo mode applies only when the value is exactly the string "TRUE". It then marks the
        // device deleted in PairedProductCloudSource and leaves local storage alone.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            PairedProductCloudSource(ApplicationController.context).markDeleted(product.getHostAddress().toString())
        } else {
            FavouriteProductDao(ApplicationController.context).deleteProduct(product.hostAddress)
            productUnpaired.value = true
            val pairedProductDao = PairedProductDao(
                ApplicationController.context
            )
            // Must come before removeProduct. Otherwise the product count at this address would
            // already exclude this device, and the presets would never be deleted.
            deletePresetImages(product.hostAddress)
            pairedProductDao.removeProduct(product.hostAddress)
        }
        pairedViewModel!!.removeProduct(product)
        val copyProduct = product
        // The toast uses fragment resources and is skipped when the fragment is no longer added.
        // The in-memory removal and removalCompleted still happen.
        if (isAdded) {
            val productName: String = resolveProductTitle(copyProduct)
            val msg: String? =
                ApplicationController.context?.getString(R.string.unpaired_successfully)
            showProductToast(productName, " $msg")
        }
        removalCompleted.setValue(true)
    }

    /**
     * Ends the same way as unpairProduct, but changes no stored data and uses the
     * removed_successfully text. The toast is shown before the view model drops the device.
     */
    fun onProductRemoved(product: ValveDevice) {
        val copyProduct = product
        if (isAdded) {
            val productName: String = resolveProductTitle(copyProduct)
            val msg: String? =
                ApplicationController.context?.getString(R.string.removed_successfully)
            showProductToast(productName, " $msg")
        }
        pairedViewModel!!.removeProduct(product)
        removalCompleted.setValue(true)
    }

}
