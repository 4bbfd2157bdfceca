/*
 * Runs the screen that creates or edits a device preset and its picture. onCreateView reads the
 * arguments, builds the view model and data-bound layout, then attaches observers, and later steps
 * depend on earlier ones. Action strings from the view model route to pickers, save, delete or
 * image selection. Picker callbacks write into this fragment's LiveData, and observers format
 * those values into the view model's observable labels. A label that changes marks the form as
 * edited through outletPickerOpen, unless validateNameSpacing returns true for the typed name.
 * After a save, the picked bitmap is stored under a file name built from the device id and a
 * preset number.
 */
package app.platinum.createpreset

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.api.ApiErrorModel
import app.base.DialogHelper
import app.base.DialogHelper.AlertListener
import app.base.LoaderFragment
import app.base.ScreenNavigator
import app.control.TemperatureValueListener
import app.databinding.ProfileEditBinding
import app.utils.KeyboardHelper
import app.logging.AppLogger
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.platinum.duration.PlatinumDurationValueListener
import app.platinum.preset.PlatinumVolumeDurationValueListener
import app.time.TimeFormatter
import app.viewmodel2.ToolbarViewModel
import app.volume.PlatinumVolumeListener
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import flowrate.FlowValueListener
import uk.co.mirashowers.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Locale

/**
 * Implements the picker listener interfaces, so picker screens hand their chosen values straight
 * back to this fragment.
 */
class PlatinumCreatePresetFragment : LoaderFragment(), TemperatureValueListener,
    PlatinumDurationValueListener, FlowValueListener, PlatinumVolumeListener,
    PlatinumVolumeDurationValueListener {

    /**
     * Set by readArguments. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceId: String
    /**
     * Null when creating a preset. When editing, its id names the stored image file and keys the
     * image save.
     */
    private var presetModel: PltPresetsDetail? = null
    private var presetList: PlatinumPresetResponse? = null
    private var isFromEdit: Boolean = false
    private var isRemoteButtonSetup: Boolean = false

    /**
     * Created in bindLayout. Most later uses force-unwrap it, so observers must be attached only
     * after bindLayout.
     */
    private var viewModel: PlatinumCreatePresetViewModel? = null
    private lateinit var toolbarViewModel: ToolbarViewModel
    /**
     * Holds the scaled picture from the picker until a successful save writes it to storage.
     */
    private var bitmap: Bitmap? = null
    private lateinit var binding: ProfileEditBinding
    private lateinit var platformApiCall: PlatformApiCall

    /**
     * Event flags that this class only sets: imageSaved after a non-remote save, saveSuccessful
     * after the view model's showDialog event, and showDiscardDialog when leaving an edit.
     */
    val imageSaved: MutableLiveData<Boolean> = MutableLiveData(false)
    val saveSuccessful: MutableLiveData<Boolean> = MutableLiveData(false)
    val showDiscardDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Action events fill temperature, volumeDuration, duration, flowRate and totalWaterUsage.
     * Picker callbacks fill temperatureText, presetName, temperatureSelection, lpm and volume, and
     * only those five are observed here.
     */
    val temperature: MutableLiveData<Int> = MutableLiveData()
    val temperatureText: MutableLiveData<Int> = MutableLiveData()
    val volumeDuration: MutableLiveData<String> = MutableLiveData()
    val presetName: MutableLiveData<String> = MutableLiveData()
    val duration: MutableLiveData<Int> = MutableLiveData()
    val temperatureSelection: MutableLiveData<Int> = MutableLiveData()
    val flowRate: MutableLiveData<Int> = MutableLiveData()
    val lpm: MutableLiveData<Int> = MutableLiveData()
    val totalWaterUsage: MutableLiveData<Int> = MutableLiveData()
    val volume: MutableLiveData<Int> = MutableLiveData()

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment starts. A cancelled pick delivers a null uri.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        this.setSelectedImage(uri)
    }

    /**
     * Fits the picture to the image view's larger side and keeps its aspect ratio. For a 4000x3000
     * bitmap and a 300x200 view, width wins, so the result is 300 by 3000*300/4000 = 225.
     */
    private fun setSelectedImage(uri: Uri?) {
        if (uri == null) return

        val source =
            ImageDecoder.createSource(requireActivity().contentResolver, uri)
        bitmap = ImageDecoder.decodeBitmap(source)

        //Scale image after opting from picker
        val scaleX = bitmap!!.width.toFloat()
        val scaleY = bitmap!!.height.toFloat()

        // Uses the view's measured size, so the result depends on layout having already run.
        val width = binding.avatarImage.width
        var scaleWidth: Int
        var scaleHeight: Int
        if (width > binding.avatarImage.height) {
            scaleWidth = binding.avatarImage.width
            scaleHeight = (scaleY * scaleWidth / scaleX).toInt()
        } else {
            scaleHeight = binding.avatarImage.height
            scaleWidth = (scaleX * scaleHeight / scaleY).toInt()
        }
        bitmap = Bitmap.createScaledBitmap(
            bitmap!!, scaleWidth,
            scaleHeight, false
        )

        binding.avatarImage.setImageBitmap(bitmap)
        // Marks the form as edited, so leaving the screen asks about unsaved changes.
        viewModel!!.outletPickerOpen.set(true)
    }

    /**
     * Only a true value shows the alert. Both buttons just log and leave the form unchanged.
     */
    private fun showValidationError(it: Boolean?) {
        if (it == true) {
            DialogHelper.showSingleOptionAlert(
                requireActivity(),
                getString(R.string.please_complete_following_details),
                ApplicationController.getContext().getString(R.string.preset_gcs_validation),
                ApplicationController.getContext().getString(R.string.ok), object : AlertListener {
                    override fun onPositive(method: String?) {
                        AppLogger.verbose("onDialogUpperButtonClick")
                    }

                    override fun onNegative(method: String?) {
                        AppLogger.verbose("onDialogBottomButtonClick")
                    }
                })
        }
    }

    /**
     * Returns true when offline, after showing the dialog, so callers treat true as a reason to
     * stop.
     */
    private fun checkInternetConnection(): Boolean {
        if (!NetworkUtils.isConnected(requireActivity())) {
            showInternetDialog()
            return true
        }
        return false
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            this.onPermissionsResult(it)
        }

    /**
     * A permission missing from the result map counts as denied. On API 33 and later
     * READ_MEDIA_IMAGES decides; below that WRITE_EXTERNAL_STORAGE does. A grant re-enters
     * getSaveSuccessfulFlag, which checks again and opens the picker.
     */
    private fun onPermissionsResult(result: Map<String, Boolean>) {
        val writeGranted = result.getOrDefault(
            WRITE_EXTERNAL_STORAGE, false
        )
        val readGranted = result.getOrDefault(
            READ_MEDIA_IMAGES, false
        )
        // Android 13+ grants image access through READ_MEDIA_IMAGES instead of storage access
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) readGranted else writeGranted) {
            getSaveSuccessfulFlag()
        }
    }

    /**
     * Below API 33, result1 just copies the write-storage result, so only one permission decides
     * on each version.
     */
    private fun checkStoragePermissionGranted(): Boolean {
        val result: Int
        val result1: Int

        result = ContextCompat.checkSelfPermission(
            requireActivity(),
            WRITE_EXTERNAL_STORAGE
        )
        result1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireActivity(), READ_MEDIA_IMAGES
            )
        } else {
            result
        }
        return result1 == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the current valve state, which must already be present in the store. It shows a popup
     * and returns true so that save and delete are blocked.
     */
    private fun isPlatinumRunning(): Boolean {
        val valveOpen = PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!)
        if (valveOpen) {
            showPlatinumRunningPopup()
            return true
        }
        return false
    }

    private fun showPlatinumRunningPopup() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.text_product_is_running_popup), null
        )
    }

    /**
     * Builds the same file name pattern as loadSavedImage from deviceId and the preset's id. The
     * boolean result is ignored by its caller.
     */
    private fun deleteSavedImage(): Boolean {
        val dir: String = FileStorage.getPresetImageDir()
        val file = File(dir, String.format(ApplicationController.getInstance().getString(R.string.text_platinum_image_file_name), deviceId, presetModel?.getPresetId()))
        return file.delete()
    }

    /**
     * Shows the picture only if the file exists. use closes the stream even when decoding fails.
     */
    private fun loadSavedImage() {
        val dir: String = FileStorage.getPresetImageDir()
        try {
            val file = File(dir, String.format(ApplicationController.getInstance().getString(R.string.text_platinum_image_file_name), deviceId, presetModel?.getPresetId()))
            if (file.exists()) {
                val fis = FileInputStream(file)
                val bitmap = fis.use { BitmapFactory.decodeStream(it) }
                binding.avatarImage.setImageBitmap(bitmap)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Shows nothing if the fragment is detached. Confirming checks the connection again before
     * asking the view model to delete.
     */
    private fun confirmDelete() {
        val activity = getActivity()
        if (activity != null) {
            DialogHelper.showConfirmAlert(
                activity,
                ApplicationController.getContext().getString(R.string.are_you_sure_you_want_to_delete_this_preset),
                ApplicationController.getContext().getString(R.string.all_your_information_for_this_preset_will_be_lost),
                ApplicationController.getContext().getString(R.string.yes_delete_preset),
                ApplicationController.getContext().getString(R.string.no),
                object : AlertListener {
                    override fun onPositive(method: String?) {
                        if (NetworkUtils.isConnected(requireActivity())) {
                            viewModel?.callDeletePreset()
                        } else {
                            showInternetDialog()
                        }
                    }

                    override fun onNegative(method: String?) {
                        AppLogger.verbose("Cancel")
                    }
                })
        }
    }

    /**
     * Requests all three storage permissions together. The answer arrives in onPermissionsResult.
     */
    private fun requestStoragePermissions() {
        val permissions: Array<String> = arrayOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE,
            READ_MEDIA_IMAGES
        )
        permissionLauncher.launch(permissions)
    }

    /**
     * Needs binding and viewModel, so it must run after bindLayout. The title depends on
     * isFromEdit.
     */
    private fun setupToolbar() {
        toolbarViewModel = ToolbarViewModel(true)
        binding.viewModel = toolbarViewModel
        val title =
            if (isFromEdit) getString(R.string.edit_your_preset) else getString(R.string.create_preset_title)
        toolbarViewModel.setTitle(title)
        observeToolbarState()
    }

    /**
     * Picks the number used in the file name: the existing preset id when editing, 1 during remote
     * button setup, or otherwise the view model's presetIndex. With no picked bitmap, nothing is
     * recorded or written.
     */
    private fun saveImage(bitmap: Bitmap?) {
        val presetId = if (isFromEdit) presetModel?.getPresetId()!!.toInt() else if (isRemoteButtonSetup) 1 else viewModel!!.presetIndex
        val imgName =
            String.format(getString(R.string.text_platinum_image_file_name), deviceId, presetId)
        if (bitmap != null) {
            // Records the file name under the PRESET_IMAGE preference before writing the file
            // itself.
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_IMAGE",
                imgName
            )
            FileStorage.saveImage(bitmap, imgName)
        }
    }

    /**
     * DEVICE_ID must be present or the force-unwrap throws. PRESET_LIST is cast to a non-null
     * type, so it must be supplied too. The two booleans default to false.
     */
    private fun readArguments() {
        deviceId = arguments?.getString("DEVICE_ID")!!
        isFromEdit = arguments?.getBoolean("IS_FROM_EDIT") == true
        isRemoteButtonSetup = arguments?.getBoolean("REMOTE_BUTTON_SETUP_FRAGMENT") == true
        presetModel = arguments?.getSerializable("PRESET_MODEL") as PltPresetsDetail?
        presetList =
            arguments?.getSerializable("PRESET_LIST") as PlatinumPresetResponse
    }

    /**
     * The toolbar's done event runs back handling. nameEdited moves the cursor in the name field.
     */
    private fun observeToolbarState() {
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner, Observer { this.handleBackNavigation(it) })
        if (viewModel != null) {
            viewModel!!.nameEdited.observe(viewLifecycleOwner, Observer { this.selectPresetNameText(it) })
        }
    }

    /**
     * On success during remote button setup, it toasts, saves the picture and leaves the screen.
     * Otherwise it raises imageSaved and saves the picture while staying here.
     */
    private fun observeSaved() {
        viewModel?.showSuccess?.observe(viewLifecycleOwner) {
            if (it) {
                if (isRemoteButtonSetup) {
                    showToast(getString(R.string.saved_successfully))
                    saveImage(bitmap)
                    requireActivity().onBackPressed()
                } else {
                    imageSaved.value = (it)
                    saveImage(bitmap)
                }
            }
        }
    }

    /**
     * When the view model's showDialog event is true, it deletes the stored picture for this
     * preset, then raises saveSuccessful.
     */
    private fun observeImageReady() {
        viewModel?.showDialog?.observe(viewLifecycleOwner) {
            if (it) {
                deleteSavedImage()
                saveSuccessful.value = (it)
            }
        }
    }

    /**
     * Needs platformApiCall, deviceId and the arguments to be set already, since the view model
     * receives them. Each call replaces the view model.
     */
    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        viewModel = PlatinumCreatePresetViewModel(
            resources,
            presetModel,
            platformApiCall,
            deviceId,
            presetList,
            isFromEdit,
            isRemoteButtonSetup
        )
        binding =
            DataBindingUtil.inflate(
                inflater!!,
                R.layout.fragment_platinum_create_preset,
                container,
                false
            )
        binding.profile = viewModel

        // A stored picture is loaded only when editing an existing preset.
        if (isFromEdit) {
            loadSavedImage()
        }
        binding.executePendingBindings()
    }

    /**
     * Places the cursor after the last character of the current name.
     */
    private fun selectPresetNameText(b: Boolean?) {
        if (b == true) {
            binding.bioInput.setSelection(viewModel?.presetName?.get()?.length!!)
        }
    }

    /**
     * The event value is ignored. An edited form asks first; an unedited edit raises
     * showDiscardDialog; an unedited create simply goes back.
     */
    private fun handleBackNavigation(b: Boolean?) {
        KeyboardHelper.hideKeyboard(requireActivity())
        if (viewModel!!.outletPickerOpen.get()!!) {
            showDiscardOrExitDialog()
        } else {
            if (isFromEdit) {

                showDiscardDialog.value = (true)
            } else {
                requireActivity().onBackPressed()
            }

        }
    }

    /**
     * The positive button only dismisses the loader and keeps the user on the form. The negative
     * button leaves the same way an unedited form does.
     */
    private fun showDiscardOrExitDialog() {
        DialogHelper.showUnsavedChangesAlert(requireActivity(), object : AlertListener {
            override fun onPositive(method: String?) {
                dismissLoader()
            }

            override fun onNegative(method: String?) {
                if (isFromEdit) {
                    showDiscardDialog.value = (true)
                } else {
                    requireActivity().onBackPressed()
                }
            }
        })
    }


    private fun showInternetDialog() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.please_check_your_internet),
            null
        )

    }

    /**
     * Order matters here: the API client and arguments feed bindLayout, and bindLayout creates the
     * binding and view model that every later step uses.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        platformApiCall = retrofit.create(
            PlatformApiCall::class.java
        )
        readArguments()
        bindLayout(inflater, container)
        setupToolbar()
        observeLoading()
        observeDialogEvents()
        observeValidation()
        observeEvents()
        observeTemperatureText()
        observePresetName()
        observeTemperatureSelection()
        observeVolume()
        observeLpm()
        observeSaved()
        observeImageReady()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A true saveEnabled value brings up the incomplete-details alert.
     */
    private fun observeValidation() {
        viewModel?.saveEnabled?.observe(viewLifecycleOwner, Observer {
            showValidationError(it)
        })
    }

    /**
     * Dispatches the view model's action strings. Unknown strings and null fall through with no
     * effect.
     */
    private fun observeEvents() {
        viewModel?.actionEvent?.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer

            when (it) {
                "temperature" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())
                    // Extracts the digits from the displayed temperature label to seed the
                    // temperature picker.
                    temperature.value = (ScreenNavigator.parseDigits(viewModel?.temperatureText?.get()))
                }

                "volume_duration" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())
                    volumeDuration.value = (viewModel?.title?.get())
                }

                "duration" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())
                    // The meaning of this field depends on the title. A duration title sends
                    // durationSeconds, the total-water-usage title sends the digits of
                    // durationValue, and any other title sends nothing.
                    if (viewModel?.title?.get().equals(getString(R.string.duration))) {
                        if (viewModel == null) {
                            duration.value = (null)
                        } else {
                            duration.value = (viewModel!!.durationSeconds)
                        }
                    } else if (viewModel?.title?.get()
                            .equals(getString(R.string.total_water_usage_or_time_title))
                    )
                        totalWaterUsage.value =
                            (ScreenNavigator.parseDigits(viewModel?.durationValue?.get()))
                }

                "flow_rate" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())
                    flowRate.value = (ScreenNavigator.parseDigits(viewModel?.volumeValue?.get()))
                }

                "create_preset" -> {
                    // Saving is refused while the product runs or while offline; otherwise the
                    // view model validates and saves.
                    if (isPlatinumRunning()) return@Observer
                    if (checkInternetConnection()) return@Observer

                    viewModel?.validateAndSave()
                }

                "outlet_select" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())

                }
                "delete" -> {
                    if (isPlatinumRunning()) return@Observer

                    confirmDelete()
                }

                "add_image" -> {
                    KeyboardHelper.hideKeyboard(requireActivity())
                    // Goes through the permission check before the image picker opens.
                    getSaveSuccessfulFlag()
                }
            }
        })
    }

    // The pickers opened for temperature, duration, flow, volume and mode hand their values back
    // here; each feeds the field that the matching observer below turns into the form's label.
    override fun onTemperatureSelected(value: Int) {
        temperatureText.value = value
    }

    override fun onDurationChanged(durationInSeconds: Int) {
        // The duration in seconds goes into temperatureSelection, whose observer stores it as
        // durationSeconds.
        temperatureSelection.value = durationInSeconds
    }

    /**
     * This Int overload feeds lpm, while the String overload below feeds presetName.
     */
    override fun onValueSelected(value: Int) {
        lpm.value = value
    }

    override fun onVolumeSelected(volume: Int) {
        this.volume.value = volume
    }

    override fun onValueSelected(value: String?) {
        presetName.value = value
    }

    /**
     * Opens the picker for any image type when permission is held; otherwise it requests
     * permission, and a grant comes back here.
     */
    private fun getSaveSuccessfulFlag() {
        if (checkStoragePermissionGranted()) {
            imagePicker.launch("image/*")
        } else {
            requestStoragePermissions()
        }
    }

    /**
     * A null error model shows the dialog with a null message.
     */
    private fun showDialogEvent(it: ApiErrorModel?) {
        DialogHelper.showErrorDialog(requireActivity(), getString(R.string.alert_error), it?.message, null)
    }

    /**
     * The value must not be null. For example, 90 seconds is formatted by
     * TimeFormatter.formatDurationShort, and a label that differs marks the form as edited before
     * durationSeconds and durationValue are overwritten.
     */
    private fun observeTemperatureSelection() {
        temperatureSelection.observe(viewLifecycleOwner, Observer {
            if (viewModel!!.durationValue.get() != TimeFormatter.formatDurationShort(it!!)) {
                if (!viewModel?.validateNameSpacing(viewModel?.presetNameInput?.get())!!) {
                    viewModel!!.outletPickerOpen.set(true)
                    viewModel!!.isFlowRateEmpty.set(false)
                }
            }
            viewModel?.durationSeconds = it
            viewModel?.durationValue?.set(TimeFormatter.formatDurationShort(it))
        })
    }

    /**
     * Writes into durationValue, the same field the duration observer uses, so whichever picker
     * ran last sets that label.
     */
    private fun observeVolume() {
        volume.observe(viewLifecycleOwner, Observer {
            if (viewModel!!.durationValue.get() != String.format(
                    ApplicationController.getInstance().getString(
                        R.string.text_preset_volume,
                        it.toString()
                    )
                )
            ) {
                if (!viewModel?.validateNameSpacing(viewModel?.presetNameInput?.get())!!) {
                    viewModel!!.outletPickerOpen.set(true)
                    viewModel!!.isFlowRateEmpty.set(false)
                }
            }
            viewModel?.durationValue?.set(
                String.format(
                    ApplicationController.getInstance()
                        .getString(R.string.text_preset_volume, it.toString())
                )
            )
        })

    }

    /**
     * Pads the flow value to two digits before formatting, so 5 becomes 05 inside the
     * text_preset_lpm label. Locale.US keeps the digits ASCII.
     */
    private fun observeLpm() {
        lpm.observe(viewLifecycleOwner, Observer {
            // Compares against the same zero-padded label that is stored below.
            if (viewModel!!.volumeValue.get() != String.format(
                    ApplicationController.getInstance().getString(
                        R.string.text_preset_lpm
                    ),
                    String.format(Locale.US, "%02d", it.toString().toInt())
                )
            ) {
                if (!viewModel?.validateNameSpacing(viewModel?.presetNameInput?.get())!!) {
                    viewModel!!.outletPickerOpen.set(true)
                    viewModel!!.isVolumeEmpty.set(false)
                }
            }
            viewModel?.volumeValue?.set(
                String.format(
                    ApplicationController.getInstance().getString(
                        R.string.text_preset_lpm
                    ),
                    String.format(Locale.US, "%02d", it.toString().toInt())
                )
            )
        })
    }

    /**
     * The chosen value becomes the title that decides what the duration field means. So it resets
     * durationSeconds to 0, reinitialises the labels and clears durationValue, so no stale
     * duration or volume carries over.
     */
    private fun observePresetName() {
        presetName.observe(viewLifecycleOwner, Observer {
            if (viewModel!!.title.get() != it) {
                if (!viewModel?.validateNameSpacing(viewModel?.presetNameInput?.get())!!) {
                    viewModel!!.outletPickerOpen.set(true)
                    viewModel!!.isDurationEmpty.set(false)
                }
            }
            viewModel?.title?.set(it)
            viewModel?.durationSeconds = 0
            viewModel?.initLabels()
            viewModel?.durationValue?.set(null)
        })
    }

    /**
     * Formats the picked temperature into the text_preset_temperature label, and marks the form as
     * edited when the label changes.
     */
    private fun observeTemperatureText() {
        temperatureText.observe(viewLifecycleOwner, Observer {
            if (viewModel!!.temperatureText.get() != String.format(
                    ApplicationController.getInstance().getString(
                        R.string.text_preset_temperature
                    ),
                    it.toString()
                )
            ) {
                if (!viewModel?.validateNameSpacing(viewModel?.presetNameInput?.get())!!) {
                    viewModel!!.outletPickerOpen.set(true)
                    viewModel!!.isTemperatureEmpty.set(false)
                }
            }
            viewModel?.temperatureText?.set(
                String.format(
                    ApplicationController.getInstance()
                        .getString(R.string.text_preset_temperature),
                    it.toString()
                )
            )
        })
    }

    /**
     * Every error model from the view model opens an error dialog.
     */
    private fun observeDialogEvents() {
        viewModel?.errorModel?.observe(viewLifecycleOwner, Observer { this.showDialogEvent(it) })
    }

    /**
     * Null loading values are ignored. True shows the please-wait loader, and false dismisses it.
     */
    private fun observeLoading() {
        viewModel?.loading?.observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    showLoader(getString(R.string.please_wait))
                } else {
                    dismissLoader()
                }
            }
        }
    }
}
