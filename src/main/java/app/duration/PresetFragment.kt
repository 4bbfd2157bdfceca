/*
 * Shows and manages the presets of the product passed in the fragment arguments. It builds a
 * preset grid view model and a toolbar view model, binds them to the layout, and turns their
 * LiveData events into its own public LiveData flags or into view model calls. Deleting a preset
 * is a chain: a tile from deletedPresets is stored, a confirm dialog opens, and its positive
 * button sets busyLive, whose observer sends the write. Most branches depend on whether the
 * demonstration mode string is exactly "FALSE" and whether the product family value is 1.
 */
package app.duration

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.RecyclerActionBinding
import app.model3.OutletTile
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.PresetGridViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.ui.activities.ProductControlActivity
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Holds the product, the preset picked for deletion and a pending flag across dialog and LiveData
 * callbacks, so these fields link calls that happen at different times.
 */
class PresetFragment : BaseFragment() {
    private var product: ValveDevice? = null
    private var binding: RecyclerActionBinding? = null
    /**
     * Passed to PresetGridViewModel at construction. readArguments overwrites the default 1 with
     * the UI_PORT argument, and Bundle.getInt yields 0 when that key is absent, so 1 survives only
     * when there are no arguments at all.
     */
    var uiPort: Int = 1
        private set

    private var presetViewModel: PresetGridViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    /**
     * The tile awaiting deletion. onPresetChosen sets it, and the delayed write and the
     * non-family-1 branches read it with !!, so it must be set before busyLive turns true with
     * pendingSelect.
     */
    private var selectedPreset: OutletTile? = null
    private val selectedPresetIndex = MutableLiveData<Int>()

    //    LiveData Fields
    val presetListLive = MutableLiveData<ArrayList<OutletTile>>()
    val presetsAvailable = MutableLiveData<ArrayList<OutletTile>>()
    val presetsInUse = MutableLiveData<ArrayList<OutletTile>>()
    val selectedPresetLive = MutableLiveData<OutletTile>(null)
    val favoriteLive = MutableLiveData<Boolean>()
    val loadingLive = MutableLiveData<Boolean>(false)
    val saveLive = MutableLiveData<Boolean>(false)
    val readyLive = MutableLiveData<Boolean>(false)
    val busyLive = MutableLiveData<Boolean>(false)
    val currentStepLive = MutableLiveData<Int>(0)
    /**
     * Tells onDemoModeChanged that the busy signal comes from a confirmed delete. It is cleared on
     * first use, so a later busy signal takes the activation branch instead.
     */
    private var pendingSelect = false

    /**
     * Emptied in onDestroyView through clearViewCache, so no entry outlives the fragment's view.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters. setDataBinding builds the view model from product and uiPort, and
        // initObservers dereferences both view models with !!, so each step needs the one before
        // it.
        readArguments()
        //Bind View model with UI
        setDataBinding(inflater, container)
        initObservers()
        // Blanks seven PRESET_* string preferences here and again on every resume, so the screen
        // never starts with an earlier preset's values.
        clearPresetPreferences()

        return binding!!.root
    }

    private fun initObservers() {
        // Every observer is tied to viewLifecycleOwner, so callbacks stop when the view is
        // destroyed and are registered again on each onCreateView.
        presetViewModel!!.presetSaved.observe(viewLifecycleOwner) { saved ->
            onSaveResult(saved)
        }

        toolbarViewModel!!.helpEvent.observe(viewLifecycleOwner) {
            onFlagChanged(it)
        }

        presetViewModel!!.presetIndex.observe(viewLifecycleOwner) { presetIndex ->
            onStepChanged(presetIndex)
        }

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            onLoadingChanged(it)
        }

        presetViewModel!!.connectedSignal.observe(viewLifecycleOwner) { isConnected ->
            onReadyChanged(isConnected)
        }

        presetViewModel!!.writeFailure.observe(viewLifecycleOwner) { failure ->
            onBusyChanged(failure)
        }

        presetViewModel!!.writeSuccess.observe(viewLifecycleOwner) { success ->
            onRemoveResult(success)
        }

        // The fragment observes its own busyLive. Setting it true, as the confirm dialog does, is
        // what triggers the device write in onDemoModeChanged.
        busyLive.observe(viewLifecycleOwner) { observer ->
            onDemoModeChanged(observer)
        }

        presetViewModel!!.presetUpdates.observe(viewLifecycleOwner) { value ->
            onPresetLoaded(value)
        }

        presetViewModel!!.deletedPresets.observe(viewLifecycleOwner) { item ->
            onPresetChosen(item)
        }

        presetViewModel!!.presetLoaded.observe(viewLifecycleOwner) { presetTile ->
            onListRefresh(presetTile)
        }

        presetViewModel!!.listChanged.observe(viewLifecycleOwner) { data ->
            onPresetsRefresh(data)
        }

        presetViewModel!!.listFull.observe(viewLifecycleOwner) { isMemFull ->
            onMemoryFull(isMemFull)
        }

        // Port changes come from a LiveData shared on ProductControlActivity, not from this
        // fragment's view model.
        ProductControlActivity.productPortLive
            .observe(viewLifecycleOwner) { value ->
                onProductPortChanged(value)
            }

        presetViewModel!!.busyIndicator.observe(viewLifecycleOwner) { status ->
            onWaitStateChanged(status)
        }
    }

    //    Write failure events
    private fun onBusyChanged(failure: Boolean) {
        // Only true is acted on; false from writeFailure leaves readyLive unchanged.
        if (failure) {
            readyLive.setValue(true)

        }
    }


    private fun clearPresetPreferences() {
        ApplicationController.context.let { context ->
            DbPreferenceStore.putString(context, "PRESET_SELECTED", "")
            DbPreferenceStore.putString(context, "PRESET_TEMPERATURE", "")
            DbPreferenceStore.putString(context, "PRESET_FLOW", "")
            DbPreferenceStore.putString(context, "PRESET_DURATION", "")
            DbPreferenceStore.putString(context, "PRESET_VOLUME_VALUE", "")
            DbPreferenceStore.putString(context, "PRESET_IMAGE", "")
            DbPreferenceStore.putString(context, "PRESET_OUTLET", "")
        }
    }



    //    Remove Event Result
    private fun onRemoveResult(success: Boolean) {
        if (success) {
            // Only the exact string "FALSE" counts as a live device; any other value takes the
            // local reload path.
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                presetViewModel!!.refreshPresetAdapter()
            } else {
                presetViewModel!!.loadAllPresetsLocal()
            }
            // The toast appears after either reload path.
            showToast(ApplicationController.context!!.getString(R.string.preset_removed))
        }
    }


    //    Preset Saved Event
    private fun onSaveResult(saved: Boolean) {
        if (saved) {
            DbPreferenceStore.putBoolean(ApplicationController.context, "PRESET_ERROR", false)
            // postValue hands the list to the main loop later, while the setValue below applies at
            // once, so target can update before presetListLive does.
            presetListLive.postValue(presetViewModel!!.presetList)
            product!!.let {
                // Chooses presetsInUse when the product type's uiTypeId is among the feature's UI
                // type codes, otherwise presetsAvailable. onResume uses the same test to choose
                // readPresetFromDevice.
                val target =
                    if (it.feature!!.getUiTypeCodes()
                            .contains(it.typeValue!!.uiTypeId)
                    ) presetsInUse else presetsAvailable
                target.setValue(presetViewModel!!.presetList)
            }
        }
    }


    //    Memory Full Status
    private fun onMemoryFull(memoryFull: Boolean) {
        if (memoryFull) {
            showMemoryFullDialog()
        }
    }

    //    Product Port Update
    private fun onProductPortChanged(value: Int) {
        // Port 0 is ignored; any other value asks the view model to write presets for that port.
        if (value != 0) {
            presetViewModel!!.requestPresetWrite(value)
        }
    }



    //    Selected Preset Live Data
    private fun onPresetChosen(selectedPreset: OutletTile?) {
        // A null tile does nothing. A non-null one is stored and flagged pending before the dialog
        // opens, because the positive button only sets LiveData and relies on these fields.
        selectedPreset?.let {
            selectedPresetIndex.setValue(1)
            this.selectedPreset = it
            pendingSelect = true
            confirmDelete()
        }
    }

    //    Value Change Events
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {

            loadingLive.setValue(true)
        }
    }

    private fun onStepChanged(presetIndex: Int) {
        // Index 0 is ignored. For example, the demo branch of onDemoModeChanged sets presetIndex
        // to 1, which arrives here, republishes the list, clears busyLive and sets currentStepLive
        // to 1.
        if (presetIndex != 0) {
            presetListLive.postValue(presetViewModel!!.presetList)
            busyLive.setValue(false)
            currentStepLive.setValue(presetIndex)
        }
    }

    private fun onReadyChanged(isConnected: Boolean) {
        if (isConnected) {

            saveLive.setValue(true)
        }
    }


    //    View Model Live Data
    //   Preset List Observable
    private fun onPresetsRefresh(update: Boolean) {
        if (update) {
            presetViewModel!!.refreshPresetAdapter()
        }
    }

    private fun onListRefresh(update: Boolean) {
        if (update) {
            presetListLive.postValue(presetViewModel!!.presetList)
        }
    }

    private fun onFlagChanged(helpStatus: Boolean) {
        if (helpStatus) {
            favoriteLive.setValue(true)
            // Resetting helpEvent to false keeps LiveData from redelivering true to a later
            // observer. The false value that comes back through this observer fails the if.
            toolbarViewModel!!.helpEvent.setValue(false)
        }
    }

    private fun onPresetLoaded(presetSource: OutletTile?) {
        presetSource?.let { preset ->
            selectedPresetIndex.setValue(1)
            presetListLive.postValue(presetViewModel!!.presetList)
            selectedPresetLive.setValue(preset)
        }
    }

    private fun confirmDelete() {
        activity?.let {
            DialogHelper.showConfirmAlert(
                it,
                ApplicationController.context!!.getString(R.string.are_you_sure_you_want_to_delete_this_preset),
                ApplicationController.context!!.getString(R.string.all_your_information_for_this_preset_will_be_lost),
                ApplicationController.context!!.getString(R.string.yes_delete_preset),
                ApplicationController.context!!.getString(R.string.no),
                object : DialogHelper.AlertListener {
                    override fun onPositive(f: String) {
                        f.let {
                            // saveLive is set before busyLive, so its observers already see true
                            // when the busyLive observer starts the write.
                            saveLive.setValue(true)
                            // Runs the delete of the tile onPresetChosen kept (onDemoModeChanged).
                            busyLive.setValue(true)
                        }
                    }

                    override fun onNegative(s: String) {
                    }
                })
        }
    }

    /**
     * Only busy == true does anything, so the busyLive.setValue(false) calls made inside re-enter
     * this method without effect.
     */
    private fun onDemoModeChanged(busy: Boolean) {
        if (busy) {
            // Delete path, by family. Family 1 on a live device shows the loader through
            // busyIndicator 0 and retries the write of selectedPreset after 5000 ms. Other
            // families send it at once, as setActivePreset when live or writePresetDefaults in
            // demo mode.
            if (pendingSelect) {
                pendingSelect = false

                product!!.familyInfo!!.let { modelFamily ->

                    when (modelFamily.familyValue) {
                        1 -> {

                            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                                presetViewModel?.busyIndicator?.setValue(0)
                                // The Handler posts to the main looper, so applySelectedPreset
                                // runs on the UI thread about 5 s later.
                                Handler(Looper.getMainLooper())
                                    .postDelayed({
                                        applySelectedPreset()
                                    }, 5000)

                            } else {
                                showSuccessToast(ApplicationController.context!!.getString(R.string.feature_not_available_in_demo_mode))
                            }

                        }

                        else -> {

                            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                                presetViewModel?.setActivePreset(selectedPreset!!)

                            } else {
                                presetViewModel!!.writePresetDefaults(selectedPreset!!)

                            }
                        }
                    }
                }
            } else {
                // Without a pending delete, only family 1 reacts. busyLive is reset first. A live
                // device then activates the preset, while demo mode shows a toast and sets
                // presetIndex to 1, which onStepChanged turns into step 1. Other family values
                // match no branch.
                product!!.familyInfo!!.let { modelFamily ->

                    when (modelFamily.familyValue) {
                        1 -> {
                            busyLive.setValue(false)

                            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                                presetViewModel!!.activatePreset()

                            } else {
                                showSuccessToast(ApplicationController.context!!.getString(R.string.feature_not_available_in_demo_mode))
                                presetViewModel!!.presetIndex.setValue(1)
                            }

                        }


                    }
                }
            }
        }
    }

    private fun applySelectedPreset() {
        presetViewModel?.retryPresetWrite(selectedPreset!!)

    }

    private fun showMemoryFullDialog() {
        activity?.let {
            DialogHelper.showSingleOptionAlert(
                it,
                ApplicationController.context!!.getString(R.string.preset_memory_full),
                ApplicationController.context!!.getString(R.string.your_mira_product_preset_memory_is_full),
                ApplicationController.context!!.getString(R.string.back),
                NoOpDialogListener()
            )
        }
    }

    private fun readArguments() {
        arguments?.let {
            // From API 33 (TIRAMISU) the typed getParcelable is used. Older releases use the
            // deprecated form with a safe cast, so a value of another type leaves product null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                product = it.getParcelable("PRODUCT_MODEL", ValveDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                product = it.getParcelable("PRODUCT_MODEL") as? ValveDevice
            }

            uiPort = it.getInt("UI_PORT")

        }
    }

//    Data Binding / State Ui
    private fun setDataBinding(layoutInflater: LayoutInflater, container: ViewGroup?) {
        // presetViewModel stays null when no product was passed.
        presetViewModel = product?.let { PresetGridViewModel(it, uiPort) }
        toolbarViewModel = ToolbarViewModel(true)
        // The title joins the product title from resolveProductTitle and the preset string with a
        // space.
        toolbarViewModel?.setTitle("${product?.let { resolveProductTitle(it) }} ${
            ApplicationController.context!!.getString(
                R.string.main_bathroom_preset
            )
        }")

        binding = DataBindingUtil.inflate<RecyclerActionBinding>(
            layoutInflater, R.layout.fragment_preset,
            container, false
        )
        binding!!.controllerViewModel = presetViewModel
        // A pool size of 0 for view type 0 means scrapped rows of that type are dropped instead of
        // reused, so RecyclerView creates new view holders for them.
        binding!!.recyclerView.recycledViewPool.setMaxRecycledViews(0, 0)
        binding!!.viewModel = toolbarViewModel
        // Applies the two view model variables now, before the root view is returned, instead of
        // on the next frame.
        binding!!.executePendingBindings()
    }

    /**
     * Dialog listener that ignores both buttons.
     */
    class NoOpDialogListener : DialogHelper.AlertListener {
        override fun onPositive(f: String) {
        }

        override fun onNegative(s: String) {
        }
    }


    override fun onPause() {
        // Dismissed on pause and again on destroy, so the wait dialog shown for busyIndicator 0
        // does not outlive the visible screen.
        dismissLoader()
        super.onPause()
    }

    override fun onDestroy() {
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        clearPresetPreferences()

        // Reloads only when IS_FROM_EDIT reads "TRUE". The flag is reset to "FALSE" at once, so
        // the reload happens once per edit.
        val isFromEdit = DbPreferenceStore.getString(
            ApplicationController.context,
            "IS_FROM_EDIT",
            "FALSE"
        )

        if (isFromEdit == "TRUE") {
            // Clearing presetList first means the reads below start from an empty list.
            presetViewModel!!.presetList.clear()
            DbPreferenceStore.putString(
                ApplicationController.context,
                "IS_FROM_EDIT",
                "FALSE"
            )

            val product: ValveDevice = this.product!!
            val currentProduct = product.familyInfo


            if (OutletCommands.getDemonstrationMode() == "FALSE") {

                // On a live device, family 1 restarts reading from the start. Other families read
                // from the device when its UI type is in the feature codes, otherwise they read
                // preset 1.
                when (currentProduct!!.familyValue) {
                    1 -> {

                        presetViewModel!!.resumeReadFromStart()
                        busyLive.setValue(false)

                    }

                    else -> {
                        if (product.feature!!.getUiTypeCodes().contains(product.typeValue!!.uiTypeId)) {
                            presetViewModel!!.readPresetFromDevice(product)
                        } else {
                            presetViewModel!!.readPresetAt(1)
                        }
                    }
                }
            } else {
                // In demo mode the list is loaded from local storage, and family 1 also clears
                // busyLive.
                when (currentProduct!!.familyValue) {
                    1 -> {

                        presetViewModel!!.loadLocalPresetList()
                        busyLive.setValue(false)
                    }

                    else -> {
                        presetViewModel!!.loadAllPresetsLocal()
                    }
                }
            }
        }

        super.onResume()
    }

    private fun onWaitStateChanged(status: Int?) {
        // 0 shows the please-wait loader and 1 dismisses it; null and other values are ignored.
        when (status) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }
}
