/*
 * Shows a form that creates or edits one outlet preset of a valve device. It keeps draft values in
 * DbPreferenceStore and reads them back on every resume. onCreateView runs three steps in a fixed
 * order, because each step needs the fields the step before it sets: bootstrap reads the
 * arguments, attachHeader builds PresetFormViewModel, ToolbarViewModel and the binding, and
 * bindEvents routes the view model's LiveData events to handlers. The handlers show dialogs, start
 * an image picker, or raise this fragment's own MutableLiveData flags for the host. Saving and
 * deleting both go through startEdit, with pendingCommand choosing delete over save.
 * PresetImageLoader shows a stored preset picture or a bundled drawable chosen by title.
 */
package app.duration

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.dordalor.miraapp.utils.ApplicationController

import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.DetailPageBinding
import app.logging.AppLogger
import app.model3.OutletTile
import app.product.OutletCommands
import app.product.ValveDevice
import app.utils.KeyboardHelper
import app.viewmodel.ToggleViewModel
import app.viewmodel2.PresetFormViewModel
import app.viewmodel2.ToolbarViewModel

import uk.co.mirashowers.R

import java.io.File
import java.io.FileNotFoundException

class PresetFormFragment : LoaderFragment() {

    /**
     * attachHeader sets these three; bindEvents and every handler read them, so touching them
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PresetFormViewModel
    private lateinit var header: ToolbarViewModel
    private lateinit var binding: DetailPageBinding

    /**
     * bootstrap fills these from the arguments. Without an arguments bundle they stay null, and
     * the !! uses in attachHeader then throw.
     */
    private var device: ValveDevice? = null
    private var tile: OutletTile? = null
    private var tiles: ArrayList<OutletTile>? = null
    private var selectedImage: Bitmap? = null
    /**
     * Set to true only by the delete dialog's onPositive. commitPreset and saveOutletValue read it
     * to choose delete over save, copy it into deleteSent, then reset it to false, so the next
     * commit saves unless a delete is confirmed again.
     */
    private var pendingCommand = false
    /**
     * Stays true until restoreDraft meets stored changes for an unpinned preset, or until a
     * selection or a new name clears it. While it is true, restoreDraft does not flag those
     * changes.
     */
    private var isFirstLoad = true


    /**
     * Passed to PresetFormViewModel. It stays 1 only when there is no arguments bundle; a bundle
     * without UI_PORT gives 0 through getInt.
     */
    private var port: Int = 1
    /** Set when the page can close without unsaved changes */
    val finishPage = MutableLiveData(false)
    /** Stable preset name for UI binding */
    val title = MutableLiveData("")
    /**
     * onVolumeVisibleUpdate raises one of these two according to tile.isHidden, and onStartEdit
     * sets both back to false after each commit.
     */
    val isVolumeSelected = MutableLiveData(false)
    val isDurationSelected = MutableLiveData(false)
    val demoModeEnabled = MutableLiveData(false)

    /**
     * The selection handlers set these to true, and each handler also clears isFirstLoad. Nothing
     * in this class sets them back to false.
     */
    val volumeClicked = MutableLiveData(false)
    val durationClicked = MutableLiveData(false)
    val flowLimiting = MutableLiveData(false)
    val outlet2Selected = MutableLiveData(false)

    /**
     * attachHeader resets this with postValue. It turns true when a delete is confirmed, and
     * through onChangeConfirmed.
     */
    val isLoading = MutableLiveData(false)

    /** Triggers committing the preset */
    val startEdit = MutableLiveData(false)

    /** For the host: the view model has sent the saved, or the deleted, preset. */
    val presetSaved = MutableLiveData(false)
    val presetDeleted = MutableLiveData(false)
    /**
     * Records pendingCommand at the moment of the last commit. onPresetSave reads this copy
     * because pendingCommand has already been reset by the time the view model reports the result.
     */
    private var deleteSent = false

    // ---------------------------------------------------------------------
    // SHARED VIEWMODEL
    // ---------------------------------------------------------------------
    private val sharedViewModel: ToggleViewModel by activityViewModels()

    // ---------------------------------------------------------------------
    // INITIAL SETUP
    // ---------------------------------------------------------------------
    /**
     * Reads the preset, the preset list and the port from the arguments.
     */
    private fun bootstrap() {
        val bundle = arguments
        if (bundle != null) {
            tile = bundle.getParcelable("PRESET_MODEL")
            tiles = bundle.getParcelableArrayList("PRESET_LIST")
            // tile!! throws if PRESET_MODEL is missing. device is always the tile's own product,
            // so later checks on device and on tile.product look at the same object.
            device = tile!!.product
            // getInt returns 0 when UI_PORT is absent from the bundle.
            port = bundle.getInt("UI_PORT")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The order matters: attachHeader needs device and tile from bootstrap, and bindEvents
        // observes viewModel, header and binding, which attachHeader creates.
        bootstrap()
        attachHeader(inflater, container)
        bindEvents()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On API 33 and above this checks READ_MEDIA_IMAGES; below that it checks
     * WRITE_EXTERNAL_STORAGE. The result decides whether onAddImage opens the gallery or asks for
     * permission.
     */
    private fun hasPermission(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                android.Manifest.permission.READ_MEDIA_IMAGES
            ) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestPermission() {
        // Both permissions are requested in one call under code 100, the code
        // onRequestPermissionsResult matches. That method reads the outcome back through
        // hasPermission rather than through each entry of grantResults.
        requestPermissions(
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES
            ), 100
        )
    }

    /**
     * Code 0 expects a bitmap in the "data" extra; code 1 is the gallery pick that onAddImage
     * starts. Both show the image and hand it to presetImage, which records the file name and
     * stores the bitmap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        when (requestCode) {
            0 -> if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                // extras!! throws when the result has no extras. A missing "data" entry gives
                // null, for which presetImage still records the name but saves nothing.
                val selectedImage = imageReturnedIntent.extras!!["data"] as Bitmap?
                binding.presetImgSelected.setImageBitmap(selectedImage)
                presetImage(selectedImage)
            }

            1 -> if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                val selectedImage = imageReturnedIntent.data
                // A projection of a single column, so getColumnIndex looks up that one column, the
                // file path of the picked image.
                val filePath = arrayOf(MediaStore.Images.Media.DATA)

                // Get the cursor
                if (selectedImage != null) {
                    val cursor = requireActivity().contentResolver.query(
                        selectedImage, filePath, null,
                        null, null
                    )
                    // Move to first row
                    if (cursor != null) {
                        cursor.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePath[0])
                        val picturePath = cursor.getString(columnIndex)
                        // The file is decoded once for the view and again for presetImage, so each
                        // gets its own Bitmap.
                        binding.presetImgSelected.setImageBitmap(BitmapFactory.decodeFile(picturePath))
                        presetImage(BitmapFactory.decodeFile(picturePath))
                        cursor.close()
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            // The result is read back through hasPermission, which checks the permission that
            // applies to this API level.
            if (grantResults.isNotEmpty() && hasPermission()) {
                // Permission is granted
                AppLogger.warn(
                    ApplicationController.getContext()!!
                        .getString(R.string.permission_granted_now_you_can_use_local_drive)
                )
                // Setting the preset-image event reruns onAddImage, which now opens the picker because
                // permission is held.
                viewModel.getDeletePresetImageEvent().setValue(true)
            } else {
                // A denial is only logged; nothing retries. The next add-image event asks again,
                // because hasPermission is still false.
                AppLogger.warn(
                    ApplicationController.getContext()!!
                        .getString(R.string.permission_denied_you_cannot_use_local_drive)
                )
            }
        }
    }

    override fun onResume() {
        // restoreDraft runs on every resume, before super.onResume, so stored draft values are put
        // back into the view model each time the page comes back to the front.
        restoreDraft()
        super.onResume()
    }

    @Suppress("DEPRECATION", "DEPRECATION")
    private fun presetImage(bitmap: Bitmap?) {
        // A pinned tile takes its id from PRESET_INDEX (default 6); any other tile uses its own
        // id.
        val presetId: Int = if (tile!!.isPinned) {
            DbPreferenceStore.getInt(
                ApplicationController.getContext(),
                "PRESET_INDEX", 6
            )
        } else {
            tile!!.id
        }
        // For example, host address "abc" and presetId 3 give "preset_abc_3.jpg", the same pattern
        // PresetImageLoader builds for unpinned tiles.
        val presetImage = "preset_" + tile!!.product!!.hostAddress + "_" + presetId + ".jpg"
        // The name is stored before the null check below. restoreDraft therefore tries to load
        // this file on the next resume even when no bitmap was saved, and a missing file then
        // hides the card.
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "PRESET_IMAGE", presetImage
        )
        selectedImage = bitmap

        if (bitmap == null) {
            return
        }
        val presetDevice = device
        if (presetDevice != null) {
            // The bitmap is saved only when both it and device are non-null, and it uses the same
            // presetId that went into the stored name.
            FileStorage.saveProductImage(bitmap, presetDevice, presetId)
        }
    }

    /**
     * Each key has a current value and an _OLD copy, and an empty string means "not stored".
     * Non-empty current values are written into the view model, and comparing them with the _OLD
     * copies decides whether the draft counts as changed.
     */
    private fun restoreDraft() {
        val mode = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_SELECTED", ""
        )

        val temp = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_TEMPERATURE", ""
        )

        val flow = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_FLOW", ""
        )

        val duration = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_DURATION", ""
        )

        val volume = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_VOLUME_VALUE", ""
        )

        val image = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_IMAGE", ""
        )

        val oldTemp = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_TEMPERATURE_OLD", ""
        )

        val oldFlow = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_FLOW_OLD", ""
        )

        val oldDuration = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_DURATION_OLD", ""
        )

        val oldVolume = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_VOLUME_VALUE_OLD", ""
        )

        val oldMode = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_SELECTED_OLD", ""
        )

        if (mode.isNotEmpty()) {
            // "VOLUME_SELECTED" sets selector 1 with the usage title, and "DURATION_SELECTED" sets
            // 2 with the duration title. Any other non-empty mode sets 0 and leaves the title as
            // it was.
            when (mode) {
                "VOLUME_SELECTED" -> {
                    viewModel.getDurationSelector().set(1)
                    viewModel.getWaterUsageDuration().set(
                        ApplicationController.getContext()!!
                            .getString(R.string.total_water_usage_or_time_title)
                    )
                }

                "DURATION_SELECTED" -> {
                    viewModel.getDurationSelector().set(2)
                    viewModel.getWaterUsageDuration().set(
                        ApplicationController.getContext()!!
                            .getString(R.string.duration)
                    )
                }

                else -> {
                    viewModel.getDurationSelector().set(0)
                }
            }
        }

        // Only non-empty values overwrite the view model, so an empty stored value keeps whatever
        // the view model already holds.
        if (temp.isNotEmpty()) viewModel.getTemperature().set(temp)
        if (flow.isNotEmpty()) viewModel.getFlow().set(flow)
        if (duration.isNotEmpty()) viewModel.getDuration().set(duration)
        if (volume.isNotEmpty()) viewModel.getVolume().set(volume)

        // For example, volume "20" with oldVolume "15" counts as a change. If every current value
        // is empty or equals its _OLD copy, the changed event is left as it is.
        if ((volume.isNotEmpty() && volume != oldVolume) ||
            (duration.isNotEmpty() && duration != oldDuration) ||
            (flow.isNotEmpty() && flow != oldFlow) ||
            (temp.isNotEmpty() && temp != oldTemp) ||
            (mode.isNotEmpty() && mode != oldMode)
        ) {

            // The view model's changed event is the flag onDoneClicked uses to ask about discarding
            // changes. For an unpinned preset the first resume only clears isFirstLoad, so stored
            // values alone do not flag it on first display. A pinned preset is flagged on every
            // resume.
            if (!tile!!.isPinned) {
                if (isFirstLoad) {
                    isFirstLoad = false
                    viewModel.getChangedEvent().value = false
                } else {
                    viewModel.getChangedEvent().value = true
                }
            } else {
                viewModel.getChangedEvent().value = true
            }
        }

        // This runs after the restored values are applied, so it works on the restored fields.
        viewModel.showSavedErrors()

        // A stored image name sets the changed event at the end of this block. That happens
        // whether or not the file loads and whatever isFirstLoad is, so an image marks unsaved
        // changes even on first display.
        if (image.isNotEmpty()) {
            // Without a device the directory is null, and File then resolves the bare file name.
            val imageDir = device?.let { FileStorage.getProductImageDir(it) }
            try {
                val imageFile = File(imageDir, image)
                val bitmap = imageFile.inputStream().use { BitmapFactory.decodeStream(it) }
                binding.presetImgSelected.setImageBitmap(bitmap)
                binding.presetImgSelectedCard.visibility = View.VISIBLE
            } catch (e: FileNotFoundException) {
                binding.presetImgSelectedCard.visibility = View.GONE
                e.printStackTrace()
            }
            viewModel.getChangedEvent().value = true
        }
    }

    // DELETE OR CREATE PRESET
    /**
     * Commits the confirmed delete or the preset changes.
     * In demo mode only a notice is shown.
     */
    private fun commitPreset() {
        // Demonstration-mode commit. Products whose familyValue is not 1 call the view model's
        // demo delete or save. For familyValue 1 a toast is shown and a flag is raised:
        // demoModeEnabled after a delete, or the duration event after a save, which
        // onVolumeVisibleUpdate turns into a selection flag.
        deleteSent = pendingCommand
        if (pendingCommand) {
            if (device!!.familyInfo!!.familyValue != 1) {
                viewModel.deleteDemoPreset()
            } else {
                showSuccessToast(
                    ApplicationController.getContext()!!
                        .getString(R.string.feature_not_available_in_demo_mode)
                )
                demoModeEnabled.value = true
            }
        } else {
            // tile.product is the same object as device, so both branches test the same family
            // value.
            if (tile!!.product!!.familyInfo!!.familyValue != 1) {
                viewModel.saveDemoPreset()
            } else {
                showSuccessToast(
                    ApplicationController.getContext()!!
                        .getString(R.string.feature_not_available_in_demo_mode)
                )
                viewModel.getDurationEvent().value = true
            }
        }
        pendingCommand = false
    }

    /**
     * Triggered by the view model's read event. The dialog has a single OK button and both
     * callbacks are empty, so it only tells the user what is missing.
     */
    private fun validationAlert() {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val msg = ApplicationController.getContext()!!
                .getString(R.string.please_complete_following_details)
            val submsg = ApplicationController.getContext()!!
                .getString(R.string.preset_gcs_validation)
            val positive = ApplicationController.getContext()!!.getString(R.string.ok)
            DialogHelper.showSingleOptionAlert(
                activity, msg, submsg, positive, object : DialogHelper.AlertListener {
                    override fun onPositive(tag: String) {
                    }

                    override fun onNegative(tag: String) {
                    }
                })
        }
    }

    // OUTLET/FLOW MODE SELECTION
    /**
     * Asks to confirm a change of the outlet type; 2 marks the value as handled.
     */
    private fun clickedOnButton(which: Int) {
        if (which != 2) {
            // The outlet title is looked up under "<hostAddress>_<which>", for example "<host>_0"
            // when which is 0, and falls back to "UNKNOWN".
            confirmOutletChange(
                which,
                DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    device!!.hostAddress + "_" + which, "UNKNOWN"
                )
            )
            // postValue delivers the 2 later on the main thread. The observer then calls this
            // method again, and the check above stops a second dialog.
            viewModel.getModeNgRetriesLive().postValue(2)
        }
    }

    /**
     * onPositive passes the opposite of mode to selectOutlet: 0 gives 1, and any other value gives
     * 0. onNegative first clears the stored volume and duration drafts, then passes mode
     * unchanged.
     */
    private fun confirmOutletChange(
        mode: Int, outletTypeTitle: String
    ) {
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val alertMsg = ApplicationController.getContext()!!
                .getString(R.string.you_are_changing_outlet_type_to) +
                    " '$outletTypeTitle '"
            val alertSubMsg = ApplicationController.getContext()!!
                .getString(R.string.values_set_for_total_water_usage_will_be_losts)
            val negative = ApplicationController.getContext()!!.getString(R.string.cancel)
            val positive = ApplicationController.getContext()!!
                .getString(R.string.yes_change_it)
            DialogHelper.showConfirmAlert(
                activity,
                alertMsg,
                alertSubMsg,
                negative,
                positive,
                object : DialogHelper.AlertListener {
                    override fun onPositive(tag: String) {
                        viewModel.selectOutlet(if (mode == 0) 1 else 0)
                    }

                    override fun onNegative(tag: String) {
                        DbPreferenceStore.putString(
                            ApplicationController.getContext(),
                            "PRESET_VOLUME_VALUE", ""
                        )
                        DbPreferenceStore.putString(
                            ApplicationController.getContext(),
                            "PRESET_DURATION", ""
                        )
                        viewModel.selectOutlet(mode)
                    }
                })
        }
    }

    /**
     * Prompts the user for delete confirmation.
     */
    private fun confirmDelete() {
        // onPositive only shows the loader and sets pendingCommand. The delete itself runs when
        // startEdit next turns true and onStartEdit reaches commitPreset or saveOutletValue.
        val activity: FragmentActivity? = activity

        if (activity != null) {
            val alertMsg = ApplicationController.getContext()!!
                .getString(R.string.are_you_sure_you_want_to_delete_this_preset)
            val alertSubMsg = ApplicationController.getContext()!!
                .getString(R.string.all_your_information_for_this_preset_will_be_lost)
            val positive = ApplicationController.getContext()!!
                .getString(R.string.yes_delete_preset)
            val negative = ApplicationController.getContext()!!.getString(R.string.no)
            DialogHelper.showConfirmAlert(
                activity, alertMsg, alertSubMsg, positive, negative,
                object : DialogHelper.AlertListener {
                    override fun onPositive(tag: String) {
                        isLoading.value = true
                        pendingCommand = true
                    }

                    override fun onNegative(tag: String) {
                    }
                })
        }
    }

    /**
     * If default flag is selected, ask user to override existing default preset.
     */
    private fun confirmOverrideDefault() {
        // Triggered by the view model's can-save event. onPositive does nothing. onNegative flags
        // unsaved changes and flips the view model's create mode, for example from true to false.
        val activity: FragmentActivity? = activity
        if (activity != null) {
            val alertMsg =
                ApplicationController.getContext()!!
                    .getString(R.string.you_already_have_a_preset_set_as_default)
            val alertSubMsg =
                ApplicationController.getContext()!!
                    .getString(R.string.do_you_want_to_override_this_preset_as_a_default_preset)
            val negative = ApplicationController.getContext()!!.getString(R.string.cancel)
            val positive = ApplicationController.getContext()!!.getString(R.string.yes)
            DialogHelper.showConfirmAlert(
                activity, alertMsg, alertSubMsg, negative, positive, object :
                    DialogHelper.AlertListener {

                    override fun onPositive(tag: String) {

                    }

                    override fun onNegative(tag: String) {
                        viewModel.getChangedEvent().value = true
                        val current = viewModel.getCreateMode().get()
                        viewModel.getCreateMode().set(!current)
                    }
                })
        }
    }

    fun attachHeader(
        inflater: LayoutInflater?,
        container: ViewGroup?,
    ) {
        AppLogger.warn("on set binding")
        isLoading.postValue(false)
        // A new view model is built on each view creation from the bootstrap fields. If device or
        // tile is null, the !! on the result throws.
        viewModel = (if (device != null && tile != null) {
            PresetFormViewModel(
                device!!,
                tile!!,
                port,
                resources
            )
        } else {
            null
        })!!

        viewModel.setPresets(tiles)
        header = ToolbarViewModel()

        val title: String
        val editPreset: String
        // A pinned tile gets the create title and PRESET_EDIT "FALSE"; any other tile gets the
        // edit title and "TRUE".
        if (tile!!.isPinned) {
            title = ApplicationController.getContext()!!.getString(R.string.create_preset_title)
            editPreset = "FALSE"
        } else {
            title = ApplicationController.getContext()!!.getString(R.string.edit_your_preset)
            editPreset = "TRUE"
        }
        header.setTitle(title)
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "PRESET_EDIT", editPreset
        )
        // The layout is inflated with attachToRoot false; onCreateView returns its root to the
        // fragment manager.
        binding = DataBindingUtil.inflate(
            inflater!!, R.layout.fragment_preset_create, container, false
        )
        binding.detailItem = viewModel
        binding.viewModel = header
        // Pending bindings are run now, so the views hold their bound values before the font below
        // is chosen.
        binding.executePendingBindings()
        // Only products whose familyValue is not 1 get a starting font: italic for an empty title,
        // and light for a non-empty or null title.
        if (device!!.familyInfo!!.familyValue != 1) {
            val title = tile!!.title
            var flag = false
            if (title != null) {
                flag = title.isEmpty()
            }
            val typeface = ResourcesCompat.getFont(
                ApplicationController.getContext()!!,
                if (flag) R.font.avenir_lt_pro_35_light_italic else (R.font.avenir_lt_pro_35_light)
            )
            binding.inputField.typeface = typeface
        }
    }

    /**
     * Observes the header and view model events.
     */
    fun bindEvents() {

        header.doneEvent.observe(viewLifecycleOwner) {
            onDoneClicked(it)
        }

        // Each change of the typed name hands the name on.
        viewModel.getRetryCountFlag().observe(viewLifecycleOwner, Observer {
            onPresetNameChanged(viewModel.getPresetName().get() ?: "")
        })

        // retryCountFlag has two observers. The one above passes on the name for every value,
        // while this one only moves the cursor when the value is true.
        viewModel.getRetryCountFlag().observe(viewLifecycleOwner) {
            onPresetTitle(it)
        }

        viewModel.getSelectedMode().observe(viewLifecycleOwner) {
            onVolumeSelected(it == "VOLUME_SELECTED")
        }
        viewModel.getSetGcsConfigEvent().observe(viewLifecycleOwner) {
            onDurationSelected(it)
        }

        viewModel.getRetryWriteEvent().observe(viewLifecycleOwner) {
            onLimitFlowSelected(it)
        }

        viewModel.getVolumeSelectedEvent().observe(viewLifecycleOwner){
            onSetOutlet2Selected(it)
        }
        viewModel.getDeletePresetImageEvent().observe(viewLifecycleOwner){
            onAddImage(it)
        }
        // Two different events both lead to onAddImage, and so to the image picker.
        viewModel.getRunModeNgPresetEvent().observe(viewLifecycleOwner){
            onAddImage(it)
        }

        viewModel.getDurationEvent().observe(viewLifecycleOwner){
            onVolumeVisibleUpdate(it)
        }

        // legacyEvent has two observers: one raises demoModeEnabled and the other, at the later
        // registration, shows the demo-mode toast.
        viewModel.getLegacyEvent().observe(viewLifecycleOwner){
            onDemoModeEnabled(it)
        }

        // sentEvent has two observers: one marks the shared presets as updated and the other, at
        // the later registration, reports the save or delete to the host.
        viewModel.getSentEvent().observe(viewLifecycleOwner){
            onLoader(it)
        }

        viewModel.getSavedEvent().observe(viewLifecycleOwner){
            onLoader(it)
        }

        viewModel.getReadEvent().observe(viewLifecycleOwner){
            onValidateClicked(it)
        }

        viewModel.getCanSaveEvent().observe(viewLifecycleOwner){
            onDefaultAlert(it)
        }

        viewModel.getResetEvent().observe(viewLifecycleOwner){
            onDeleteAlert(it)
        }

        viewModel.getLegacyEvent().observe(viewLifecycleOwner){
            onDemoModeToast(it)
        }

        viewModel.getSentEvent().observe(viewLifecycleOwner){
            onPresetSave(it)
        }

        // A delete the product confirmed.
        viewModel.getSetRetryCountEvent().observe(viewLifecycleOwner){
            onPresetSave(it)
        }

        viewModel.getPendingFlagLive().observe(viewLifecycleOwner){
            onShowLoader(it)
        }

        // Feeds clickedOnButton. The 2 that method posts comes back through here and is ignored.
        viewModel.getModeNgRetriesLive().observe(viewLifecycleOwner){
            clickedOnButton(it)
        }

        viewModel.getFinishEvent().observe(viewLifecycleOwner){
            onChangeConfirmed(it)
        }

        startEdit.observe(viewLifecycleOwner) {
            onStartEdit(it)
        }
        // Only an existing, unpinned preset gets its name prefilled and its stored image or
        // default picture loaded; a pinned tile starts empty.
        if (!tile!!.isPinned) {
            viewModel.getPresetName().set(tile!!.title)
            val image: ImageView = binding.presetImgSelected
            val cardView: CardView = binding.presetImgSelectedCard
            PresetImageLoader.setPresetImage(image, tile, cardView)
        }
        // Italic font while the name field is empty
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(seq: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val title = seq != null && seq.isEmpty()
                val font = ResourcesCompat.getFont(
                    ApplicationController.getContext()!!,
                    if (title) R.font.avenir_lt_pro_35_light_italic else (R.font.avenir_lt_pro_35_light)
                )
                binding.inputField.typeface = font
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    /**
     * Raised by sentEvent and by setRetryCountEvent. deleteSent chooses which host flag turns
     * true; then the view model is told that the preset list changed, and the keyboard is hidden.
     */
    private fun onPresetSave(it: Boolean) {
        if (it) {
            (if (deleteSent) presetDeleted else presetSaved).value = true
            viewModel.notifyPresetsChanged()
            KeyboardHelper.hide(requireActivity())
        }
    }

    private fun onDemoModeToast(it: Boolean) {
        if (it) {
            showSuccessToast(ApplicationController.getContext()!!.getString(R.string.feature_not_available_in_demo_mode))
        }
    }

    private fun onDeleteAlert(it: Boolean) {
        if (it) {
            confirmDelete()
        }
    }

    private fun onDefaultAlert(it: Boolean) {
        if (it) {
            confirmOverrideDefault()
        }
    }

    private fun onValidateClicked(it: Boolean) {
        if (it) {
            validationAlert()
        }
    }

    /**
     * Sets the flag on the activity-scoped model, so it can be read beyond this fragment's
     * lifetime.
     */
    private fun onLoader(it: Boolean) {
        if (it) {
            sharedViewModel.setPresetsUpdated(true)
        }
    }

    /**
     * A hidden tile raises the duration flag; any other tile raises the volume flag.
     */
    private fun onVolumeVisibleUpdate(it: Boolean) {
        if (it) {
            if (tile!!.isHidden) {
                isDurationSelected.value = true
            } else {
                isVolumeSelected.setValue(true)
            }
        }
    }

    /**
     * The page is marked as changed before the permission check. With permission, the gallery
     * opens under request code 1, which onActivityResult handles. Without it, permission is
     * requested, and a grant raises the delete-preset-image event, which comes back here.
     */
    private fun onAddImage(it: Boolean) {
        if (it) {
            viewModel.getChangedEvent().value = true
            if (hasPermission()) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(intent, 1)
            } else {
                requestPermission()
            }
        }
    }

    private fun onSetOutlet2Selected(it: Boolean) {
        if (it) {
            isFirstLoad = false
            outlet2Selected.value = true
        }
    }

    /**
     * The loop trims characters with code 32 or below from both ends, as String.trim does. For "
     * Eco ", st moves to 2, the scan switches to the end, et moves from 5 to 4, and "Eco" is left.
     * An empty name gives et = -1, so the loop is skipped and the trimmed text is empty.
     */
    private fun onPresetNameChanged(it: String) {
        var st = 0
        var et = it.length - 1
        var chckS = true
        while (st <= et) {
            val chckE: Boolean = (it[if (!chckS) et else st].code <= 32)
            if (!chckS) if (!chckE) break else et-- else if (!chckE) chckS = false else st++
        }
        // Only a new name with visible characters updates title and clears isFirstLoad, but title
        // receives the untrimmed text, e.g. "  Eco " and not "Eco". The name the restored field
        // hands on again on return from the host's next screen is not handed on twice.
        if (it.subSequence(st, et + 1).toString().isNotEmpty() && it != title.value) {
            isFirstLoad = false
            title.setValue(it)
        }
    }


    /**
     * Puts the cursor after the last character of the name. The !! throws if the name is null.
     */
    private fun onPresetTitle(it: Boolean) {
        if (it) {
            binding.inputField.setSelection(viewModel.getPresetName().get()?.length!!)
        }
    }

    /**
     * OutletCommands reports demonstration mode as the string "TRUE". Resetting startEdit to false
     * makes the observer run again with false, which is ignored, and lets a later true fire a new
     * commit.
     */
    private fun onStartEdit(it: Boolean) {
        if (it) {
            if (OutletCommands.getDemonstrationMode() == "TRUE") {
                commitPreset()
            } else {
                saveOutletValue()
            }

            startEdit.setValue(false)
            isVolumeSelected.setValue(false)
            isDurationSelected.setValue(false)
        }
    }

    private fun onDoneClicked(it: Boolean) {
        if (it) {
            // The view model's changed event marks unsaved changes. Without it the page closes at once.
            if (viewModel.getChangedEvent().value == true) {
                showDialogThenGoBack()
            } else {
                finishPage.value = true
            }
        }
    }

    /**
     * For familyValue 1 with a pinned tile this raises startEdit, which commits at once through
     * onStartEdit. Every other case only shows the loader.
     */
    private fun onChangeConfirmed(it: Boolean) {
        if (it) {
            val event = if (device!!.familyInfo!!.familyValue == 1) {
                if (tile!!.isPinned) startEdit else isLoading
            } else {
                isLoading
            }
            event.value = true
        }
    }


    /**
     * Deletes or saves the preset on the product through the view model.
     */
    private fun saveOutletValue() {
        // As in commitPreset, pendingCommand is copied into deleteSent before branching and reset
        // afterwards, so onPresetSave can tell a delete from a save.
        deleteSent = pendingCommand
        // familyValue 1 saves the named preset into its memory, or clears that memory.
        if (pendingCommand) {
            if (device!!.familyInfo!!.familyValue == 1) {
                viewModel.deleteLegacyPreset()
            } else {
                viewModel.deletePreset()
            }
        } else {
            // tile.product is device, so this tests the same family value as the delete branch.
            if (tile!!.product!!.familyInfo!!.familyValue == 1) {
                viewModel.writePresetToDevice(viewModel.getPresetName().get())
            } else {
                viewModel.savePreset()
            }
        }
        pendingCommand = false
    }

    private fun onDemoModeEnabled(it: Boolean) {
        if (it) {
            demoModeEnabled.value = true
        }
    }

    private fun onVolumeSelected(it: Boolean) {
        if (it) {
            isFirstLoad = false
            volumeClicked.value = true
        }
    }

    private fun onDurationSelected(it: Boolean) {
        if (it) {
            isFirstLoad = false
            durationClicked.value = true
        }
    }

    private fun onLimitFlowSelected(it: Boolean) {
        if (it) {
            isFirstLoad = false
            flowLimiting.value = true
        }
    }

    /**
     * 0 shows the loader and 1 dismisses it; any other value, null included, is ignored.
     */
    private fun onShowLoader(it: Int?) {
        when(it) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }
}

/**
 * A stateless helper: it needs only the views and the tile passed in on each call.
 */
object PresetImageLoader {

    fun setPresetImage(
        imageFrame: ImageView, tile: OutletTile?, cardView: CardView
    ) {
        // tile!! throws when it is given a null tile.
        loadPresetImage(imageFrame, tile!!, cardView)
    }

    private fun loadPresetImage(
        imageFrame: ImageView, tile: OutletTile, cardView: CardView
    ) {
        try {
            val dir = tile.product?.let { FileStorage.getProductImageDir(it) }

            val presetImage =
                "preset_" + tile.product!!.hostAddress + "_" + tile.id + ".jpg"
            // The preset's file in the product image folder
            val file = File(dir, presetImage)
            // The file name is built from tile.id, so this finds images that presetImage saved for
            // unpinned presets.
            if (file.exists()) {
                // Load the file into an Image file
                val presetImgBmp = file.inputStream().use { BitmapFactory.decodeStream(it) }
                imageFrame.setImageBitmap(presetImgBmp)
                cardView.visibility = View.VISIBLE
            } else {
                val modeNgPreset = tile.product!!.familyInfo
                // Products with familyValue 1 get no fallback picture, so the view keeps whatever
                // image it already showed.
                if (modeNgPreset!!.familyValue != 1) setDefaultBackground(imageFrame, tile, cardView)
            }
        } catch (e: FileNotFoundException) {
            cardView.visibility = View.GONE
            e.printStackTrace()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setDefaultBackground(
        imageFrame: ImageView, tile: OutletTile, cardView: CardView
    ) {
        // Titles must match exactly, case included. Any other title returns without touching the
        // image or the card, and a null title does nothing.
        val tileTitle = tile.title
        var drawableId: Drawable? = null
        if (tileTitle != null) {
            when (tileTitle) {
                "Wake up" -> {
                    cardView.visibility = View.VISIBLE
                    drawableId = ApplicationController.getContext()!!
                        .getDrawable(R.drawable.wake_up_preset_bg_image)
                }

                "Eco" -> {
                    cardView.visibility = View.VISIBLE
                    drawableId = ApplicationController.getContext()!!
                        .getDrawable(R.drawable.eco_preset_bg_image)
                }

                "Sport" -> {
                    cardView.visibility = View.VISIBLE
                    drawableId = ApplicationController.getContext()!!
                        .getDrawable(R.drawable.sports_preset_bg_image)
                }

                "Wind down" -> {
                    cardView.visibility = View.VISIBLE
                    drawableId = ApplicationController.getContext()!!
                        .getDrawable(R.drawable.wind_down_preset_bg_image)
                }

                else -> return
            }
            imageFrame.setImageDrawable(drawableId)
        }
    }

}
