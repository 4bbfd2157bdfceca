/*
 * Checks the app's data-binding setup from the resource side. One test walks the LAYOUTS table and
 * resolves each layout name to a resource id at run time. It inflates each layout through
 * DataBindingUtil under the application's theme, then checks the binding's exact class, that the
 * binding is stored on its root view, and that a first pass with no variables set runs. The helper
 * inflated repeats that inflation for the remaining tests, which set variables or change
 * observable fields and read back what the views show. The slider test records one row per layout,
 * so a single assertion compares all three.
 */
package app.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.analytics2.DbPreferenceStore
import app.ble.gcs.BleCommands
import app.detail.DetailViewModel
import app.platinum.control.PlatinumProductOutletControlViewModel
import app.product.ValveDevice
import app.viewmodel2.OutletViewModel
import app.viewmodel2.ProductOutletViewModel
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.mirashowers.R
import java.lang.reflect.Proxy

/**
 * Every layout the app's mapper knows inflates through DataBindingUtil into the binding class the
 * mapper names, with the inflated view as its root, and runs a first pass of its bindings with no
 * variables set; that list names its layouts and classes rather than referencing them. The other
 * cases check what some bindings show once their variables are set.
 */
@RunWith(RobolectricTestRunner::class)
class DataBindingLayoutsTest {

    @Test
    fun everyMappedLayoutInflatesIntoItsBinding() {
        // Views are themed as in the app's activities: with the theme the manifest gives the application.
        val app = RuntimeEnvironment.getApplication()
        val context = ContextThemeWrapper(app, app.applicationInfo.theme)
        val inflater = LayoutInflater.from(context)
        // One parent serves every layout. Because inflate is called with attachToParent false, the
        // parent only supplies layout parameters for the root and never gains children, so nothing
        // carries over from one layout to the next.
        val parent = FrameLayout(context)
        for ((layoutName, className) in LAYOUTS) {
            // getIdentifier looks the name up at run time and returns 0 when no layout of that
            // name exists. The next assertion then fails with the layout's name as its message,
            // instead of inflation failing on id 0.
            val layout = context.resources.getIdentifier(layoutName, "layout", context.packageName)
            assertNotEquals(layoutName, 0, layout)
            // DataBindingUtil returns null when the generated mapper has no binder for the layout
            // id, for example a layout without a layout root element. assertNotNull turns that
            // into a failure that names the layout.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, parent, false)
            assertNotNull(layoutName, binding)
            // Compares the runtime class exactly, not with isInstance, so each table entry must
            // name the concrete class that gets created: for activity_login that is
            // ActivityLoginBindingImpl, and naming a class it only extends would fail.
            // Class.forName throws if no class of that name exists in app.databinding.
            assertEquals(layoutName, Class.forName("app.databinding.$className"), binding.javaClass)
            // getBinding reads the binding stored on the root view. assertSame requires the very
            // instance just inflated, so a root with no stored binding, or one holding another
            // instance, fails.
            assertSame(layoutName, binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
            // Runs the bindings synchronously with every variable still null, so a binding
            // expression or adapter that cannot take null values throws here, while layoutName
            // still holds the layout under test.
            binding.executePendingBindings()
        }
    }

    /**
     * Resolves and inflates a layout the same way as the loop, but checks neither the id nor the
     * class. A wrong name therefore fails inside inflation, and a wrong type argument fails where
     * the caller uses the binding as T. Each call builds its own themed context and detached
     * parent.
     */
    private fun <T : ViewDataBinding> inflated(layoutName: String): T {
        val app = RuntimeEnvironment.getApplication()
        val context = ContextThemeWrapper(app, app.applicationInfo.theme)
        val layout = context.resources.getIdentifier(layoutName, "layout", context.packageName)
        return DataBindingUtil.inflate(LayoutInflater.from(context), layout, FrameLayout(context), false)
    }

    @Test
    fun resultScreenTextsAreTheViewsOfTheirIds() {
        inflated<ResultBinding>("activity_verification_success").apply {
            // Checks that each view field holds the view with the matching id, in the order
            // success then failure; swapped fields would show text_fail before text_success.
            assertEquals(listOf(R.id.text_success, R.id.text_fail), listOf(successText.id, failureText.id))
        }
    }

    /** A temperature slider bound to a model with a larger max than the last one shows and keeps the model's level. */
    @Test
    fun temperatureSlidersTakeALargerMaxBeforeTheLevel() {
        // Implements PlatformApiCall with a handler that throws on every call, including toString,
        // equals and hashCode, which a JDK proxy also routes to the handler. The view model gets
        // an API object, but any use of it fails the test with the method's name.
        val api = Proxy.newProxyInstance(PlatformApiCall::class.java.classLoader, arrayOf(PlatformApiCall::class.java)) { _, method, _ ->
            throw AssertionError("unexpected call ${method.name}")
        } as PlatformApiCall
        // Binds a model of max 10 and level 5, then one of max 20 and level 15, which it returns.
        fun <M> ViewDataBinding.boundTwice(bind: (M) -> Unit, model: (Int, Int) -> M): M {
            // The first model, max 10 and level 5, is bound and executed, so the slider already
            // holds those values before the second model arrives.
            bind(model(10, 5))
            executePendingBindings()
            // Binding max 20 and level 15 over a slider at max 10 is the case under test. SeekBar
            // clamps progress to its current max, so setting the level first would give progress
            // 10, and the max rising to 20 afterwards would leave it at 10. The model is returned
            // so the caller can also read its level back.
            return model(20, 15).also { bind(it); executePendingBindings() }
        }
        // Collects one row per layout: the slider's max, its progress, then the model's level
        // after binding. The last value means that a clamped value written back into the model
        // would show as well.
        val shown = mutableListOf<List<Int?>>()
        inflated<PlayerBinding>("fragment_platinum_product_outlet_control").apply {
            // setManager is the binding's variable setter, taken as a reference on the receiver of
            // apply. Each model is a fresh PlatinumProductOutletControlViewModel on the throwing
            // API, with temperatureMax set before temperatureLevel.
            val model = boundTwice(::setManager) { max, level ->
                PlatinumProductOutletControlViewModel(api, ValveDevice()).also { it.temperatureMax.set(max); it.temperatureLevel.set(level) }
            }
            // volumeBar is the slider whose max and progress this layout takes from the
            // temperature fields; it is read after the second pass.
            shown += listOf(volumeBar.max, volumeBar.progress, model.temperatureLevel.get())
        }
        // Stored in the app's preference store under DEMONSTRATION_MODE before the two remaining
        // view models are built. The value is the string TRUE and stays set for the rest of this
        // test.
        DbPreferenceStore.putString(RuntimeEnvironment.getApplication(), "DEMONSTRATION_MODE", "TRUE")
        // One product serves both remaining view models; its service UUID is
        // BleCommands.uuidBccb0001 as a string.
        val product = ValveDevice("ABCDEN86Sc:SN=4711", "AA:BB:CC:DD:EE:02", 0, 0, BleCommands.uuidBccb0001.toString(), "tenant")
        inflated<WaveControlBinding>("fragment_product_control").apply {
            // OutletViewModel exposes its fields through getters; the factory sets the maximum
            // before the temperature, as with the first layout.
            val model = boundTwice(::setWaveModel) { max, level ->
                OutletViewModel(product, 0, null).also { it.getTemperatureMax().set(max); it.getTemperature().set(level) }
            }
            // secondSeekBar is the slider read for this layout.
            shown += listOf(secondSeekBar.max, secondSeekBar.progress, model.getTemperature().get())
        }
        inflated<WaveBinding>("fragment_product_outlet_control").apply {
            // ProductOutletViewModel is built from the product alone and takes the same two
            // values, maximum first.
            val model = boundTwice(::setWaveModel) { max, level ->
                ProductOutletViewModel(product).also { it.maxTemperature.set(max); it.temperature.set(level) }
            }
            shown += listOf(waveSideSeek.max, waveSideSeek.progress, model.temperature.get())
        }
        // Expects [20, 15, 15] for all three layouts. A layout that applies the level before the
        // max would give [20, 10, 10] or [20, 10, 15]. A row's position names its layout: platinum
        // outlet control, product control, product outlet control.
        assertEquals(List(3) { listOf(20, 15, 15) }, shown)
    }

    /** A preset tile follows its model when the preset in it is renamed or emptied after the first pass. */
    @Test
    fun presetTileFollowsItsModelAfterTheFirstPass() {
        // setFirst is the tile's variable setter. firstLabel shows the preset name, and
        // actionButton and sixthButton are the views checked for the empty state.
        inflated<ItemPlatinumPresetGridBindingBase>("item_platinum_preset_grid").apply {
            // A DetailViewModel built from a preset named Morning, with a null second argument;
            // its name and isEmpty fields are what the tile observes.
            val model = DetailViewModel(PltPresetsDetail().apply { name = "Morning" }, null)
            setFirst(model)
            // The first pass shows Morning. The changes below come afterwards, so they reach the
            // views only if the binding listens to the observable fields.
            executePendingBindings()
            model.name.set("Evening")
            model.isEmpty.set(true)
            // Applies the pending rebind at once instead of waiting for the next frame.
            executePendingBindings()
            // After the rename and isEmpty set to true, the label reads Evening and both buttons
            // are GONE, which rules out INVISIBLE as well as VISIBLE.
            assertEquals(listOf("Evening", View.GONE, View.GONE), listOf(firstLabel.text.toString(), actionButton.visibility, sixthButton.visibility))
        }
    }

    private companion object {
        /**
         * Pairs of a layout resource name and the simple name of its binding class in
         * app.databinding, written as strings so both are resolved at run time. The loop does not
         * depend on their order. Class names often differ from their layout: activity_home goes
         * with ActivityHomeBinding, but activity_splash goes with SplashScreenBinding, so a class
         * name cannot be derived from its layout name.
         */
        val LAYOUTS = listOf(
            "activity_azure_login" to "SetupButtonsBinding",
            "activity_change_password" to "ChangePasswordBinding",
            "activity_discover_device" to "ActivityDiscoverDeviceBindingImpl",
            "activity_edit_profile" to "ActivityEditProfileBinding",
            "activity_error_code" to "ActivityErrorCodeBinding",
            "activity_favourite_product" to "ActivityFavouriteProductBindingImpl",
            "activity_firmware_update" to "ActivityFirmwareUpdateBindingImpl",
            "activity_forgot_password" to "ActivityForgotPasswordBinding",
            "activity_help_and_support" to "ActivityHelpAndSupportBindingImpl",
            "activity_home" to "ActivityHomeBinding",
            "activity_login" to "ActivityLoginBindingImpl",
            "activity_onboarding" to "OnboardingBinding",
            "activity_option_select_one" to "ActivityOptionSelectOneBinding",
            "activity_option_select_three" to "SplashBindingImpl",
            "activity_option_select_two" to "SplashVideoBindingImpl",
            "activity_platinum_product_control" to "MainNavBinding",
            "activity_platinum_wifi_provisioning" to "ActivityPlatinumWifiProvisioningBindingImpl",
            "activity_preset_control" to "ActivityPresetControlBindingImpl",
            "activity_priming_mode" to "FloatingButtonBinding",
            "activity_product_control" to "MainNavigationBinding",
            "activity_product_name" to "ContainerFragmentBinding",
            "activity_profile" to "ActivityProfileBindingImpl",
            "activity_reset_password" to "ActivityResetPasswordBindingImpl",
            "activity_sign_up" to "SignUpFormBindingImpl",
            "activity_splash" to "SplashScreenBinding",
            "activity_verification" to "FormScreenBinding",
            "activity_verification_success" to "ResultBindingImpl",
            "activity_voice_command" to "FragmentContainerBindingImpl",
            "activity_webview" to "ActivityWebviewBindingImpl",
            "activity_wifi_provisioning" to "FragmentContainerFrameBindingImpl",
            "alert_error" to "AlertErrorBinding",
            "alert_error_dialog" to "ErrorScreenBinding",
            "alert_error_with_try_again" to "AlertErrorWithTryAgainBindingImpl",
            "alert_general_error" to "AlertGeneralErrorBindingImpl",
            "alert_rating" to "RateDialogBinding",
            "alert_remote_warning" to "AlertRemoteWarningBindingImpl",
            "alert_setting_not_saved" to "AlertSettingNotSavedBindingImpl",
            "alert_update_available" to "ResetPasswordBinding",
            "alert_with_button" to "AlertWithButtonBindingImpl",
            "alert_with_check_box" to "ResetDialogBindingImpl",
            "alert_with_ok_button" to "AlertWithOkBindingImpl",
            "alert_with_option_button" to "AlertWithOptionButtonBindingImpl",
            "custom_calendar_component" to "DateSelectorBindingImpl",
            "dialog_bottom_sheet_ok" to "AlertOkBinding",
            "dialog_bottom_sheet_yes_no" to "ConfirmDialogBinding",
            "firmware_upgrade_dialog" to "FirmwareUpgradeBinding",
            "fragment_alexa_result" to "VoiceAlexaBinding",
            "fragment_app_analytics" to "AnalyticsSettingsBinding",
            "fragment_authorise_your_product" to "AuthorizeProductBinding",
            "fragment_connect_product_wifi_password" to "FragmentConnectProductWifiPasswordBinding",
            "fragment_connect_smart_product" to "ToolbarContentBinding",
            "fragment_connect_to_smart_home" to "FragmentConnectToSmartHomeBindingImpl",
            "fragment_connect_to_smart_home_instruction" to "SmartHomeBinding",
            "fragment_connect_to_voice_command" to "VoiceCommandBinding",
            "fragment_connected_phones" to "ConnectedPhoneBinding",
            "fragment_connected_product" to "ConnectedProductBindingImpl",
            "fragment_contact_us" to "FragmentContactUsBinding",
            "fragment_controller_barightness_setting" to "ScreenBrightnessBinding",
            "fragment_controller_vibration_setting" to "ControllerVibrationBinding",
            "fragment_data_permission" to "PermissionFragmentBinding",
            "fragment_demo_mode" to "DemoModeBinding",
            "fragment_diagnostics" to "DiagnosticsBinding",
            "fragment_duration" to "FragmentDurationBinding",
            "fragment_error_handling" to "TransparentToolbarBinding",
            "fragment_error_history" to "ListWithBackBinding",
            "fragment_error_initiate" to "WaterFlowErrorBinding",
            "fragment_experience_control" to "PresetItemBinding",
            "fragment_favourite_devices" to "PairedProductsBinding",
            "fragment_firmware" to "FragmentFirmwareBinding",
            "fragment_firmware_schedule_ota" to "FragmentFirmwareScheduleOtaBinding",
            "fragment_flow_rate" to "FlowRateBinding",
            "fragment_help_and_support" to "HelpAndSupportBinding",
            "fragment_init_pairing" to "PairingFragmentBinding",
            "fragment_installation_checklist" to "InstallationChecklistBinding",
            "fragment_installation_help" to "FragmentInstallationHelpBinding",
            "fragment_link_alexa" to "FragmentLinkAlexaBinding",
            "fragment_link_alexa_web_view" to "WebViewScreenBinding",
            "fragment_no_product_connected" to "NoProductConnectedBinding",
            "fragment_open_source_library" to "ListScreenBinding",
            "fragment_outlet_duration" to "RecyclerToolbarBinding",
            "fragment_outlet_flow_rate" to "ProductSettingBinding",
            "fragment_outlet_setup" to "FragmentOutletSetupBinding",
            "fragment_outlet_temperature" to "FragmentOutletTemperatureBinding",
            "fragment_paired_product_result" to "ProductResultBinding",
            "fragment_paired_products" to "FragmentPairedProductsBindingImpl",
            "fragment_pairing_product_name" to "FragmentPairingProductNameBinding",
            "fragment_platinum_battery_level" to "LottieToolbarBinding",
            "fragment_platinum_create_preset" to "PresetEditBinding",
            "fragment_platinum_data_permission" to "PermissionBindingImpl",
            "fragment_platinum_diagnostics" to "DiagnosticsBindingImpl",
            "fragment_platinum_display_mode" to "ControllerScreenBinding",
            "fragment_platinum_duration" to "DurationSettingBinding",
            "fragment_platinum_error_handling" to "PairedProductBinding",
            "fragment_platinum_error_history" to "ProductListBinding",
            "fragment_platinum_firmware" to "FragmentPlatinumFirmwareBinding",
            "fragment_platinum_firmware_schedule_ota" to "FragmentPlatinumFirmwareScheduleOtaBinding",
            "fragment_platinum_flow_rate" to "SettingsFragmentBinding",
            "fragment_platinum_network_change" to "PairedProductItemBinding",
            "fragment_platinum_no_network" to "FragmentPlatinumNoNetworkBinding",
            "fragment_platinum_notification_setting" to "NotificationSettingsBinding",
            "fragment_platinum_outlet_setup" to "FragmentPlatinumOutletSetupBinding",
            "fragment_platinum_preset_control" to "FragmentPlatinumPresetControlBindingImpl",
            "fragment_platinum_preset_duration_volume" to "PresetBindingImpl",
            "fragment_platinum_preset_list" to "RecyclerScreenBinding",
            "fragment_platinum_product_control" to "ProductControlBinding",
            "fragment_platinum_product_control_view_pager" to "FragmentPlatinumProductControlViewPagerBindingImpl",
            "fragment_platinum_product_name" to "FragmentPlatinumProductNameBindingImpl",
            "fragment_platinum_product_offline" to "FragmentPlatinumProductOfflineBinding",
            "fragment_platinum_product_outlet_control" to "ProductControlBindingImpl",
            "fragment_platinum_product_setting" to "ProductSettingsBinding",
            "fragment_platinum_product_setting_sub_feature" to "FragmentPlatinumProductSettingSubFeatureBindingImpl",
            "fragment_platinum_pump_commission" to "FragmentPlatinumPumpCommissionBinding",
            "fragment_platinum_remote_warning" to "TermsCheckboxBinding",
            "fragment_platinum_reset" to "FragmentPlatinumResetBinding",
            "fragment_platinum_screen_brightness" to "ControllerBrightnessBinding",
            "fragment_platinum_start_stop" to "FragmentPlatinumStartStopBindingImpl",
            "fragment_platinum_technical_info" to "FragmentPlatinumTechnicalInfoBindingImpl",
            "fragment_platinum_temperature" to "TemperatureControlBinding",
            "fragment_platinum_usage_online" to "WaterUsageBinding",
            "fragment_platinum_volume" to "VolumeBinding",
            "fragment_platinum_warm_up" to "FragmentPlatinumWarmUpBinding",
            "fragment_platinum_wifi_password" to "FragmentPlatinumWifiPasswordBinding",
            "fragment_platinum_wifi_provisioning_steps" to "FragmentPlatinumWifiProvisioningStepsBindingImpl",
            "fragment_preset" to "PresetBinding",
            "fragment_preset_control" to "JalveVelBinding",
            "fragment_preset_create" to "PresetEditBindingImpl",
            "fragment_preset_duration_volume" to "FragmentPresetDurationVolumeBinding",
            "fragment_preset_mode_ng_create" to "PresetDescriptionBinding",
            "fragment_preset_step_create" to "StepIndicatorBinding",
            "fragment_product_control" to "FragmentProductControlBindingImpl",
            "fragment_product_control_view_pager" to "ProductControlPagerBinding",
            "fragment_product_outlet_control" to "FragmentProductOutletControlBindingImpl",
            "fragment_product_setting" to "FragmentProductSettingBindingImpl",
            "fragment_product_setting_sub_feature" to "FragmentProductSettingSubFeatureBinding",
            "fragment_pump_commissioning" to "FragmentPumpCommissioningBinding",
            "fragment_register_guarantee" to "RegisterGuaranteeBinding",
            "fragment_remote_button_setup" to "RemoteButtonSetupBinding",
            "fragment_request_permission" to "PermissionBinding",
            "fragment_reset" to "ResetFactoryBinding",
            "fragment_result_commissioning" to "FragmentResultCommissioningBinding",
            "fragment_search_product" to "ProductSearchBinding",
            "fragment_send_feedback" to "FeedbackBinding",
            "fragment_smart_home_setup_fail" to "FragmentSmartHomeSetupFailBinding",
            "fragment_standby_light_setting" to "StandbyLightBinding",
            "fragment_start_commissioning" to "StartCommissioningBinding",
            "fragment_technical_info" to "FragmentTechnicalInfoBinding",
            "fragment_temperature" to "FragmentTemperatureBinding",
            "fragment_too_many_devices" to "FragmentTooManyDevicesBinding",
            "fragment_usage" to "ProductUsageBindingImpl",
            "fragment_usage_online" to "UsageFragmentBinding",
            "fragment_voice_remote_operating_warning" to "FragmentVoiceRemoteOperatingWarningBinding",
            "fragment_volume" to "FragmentVolumeBindingImpl",
            "fragment_warm_up_setting" to "FragmentWarmUpSettingBindingImpl",
            "fragment_water_flow_commissioning" to "WaterFlowCommissioningBinding",
            "fragment_wifi_and_voice_command" to "FragmentWifiAndVoiceCommandBindingImpl",
            "fragment_wifi_product_name" to "FragmentWifiProductNameBinding",
            "fragment_wifi_setting" to "ConnectProductBinding",
            "hot_too_low_warning_dialog" to "HotTooLowWarningBinding",
            "initialisation_dialog" to "InitialisationDialogBinding",
            "item_check_list" to "ItemCheckListBinding",
            "item_connected_phone" to "ConnectedPhoneItemBinding",
            "item_connected_product" to "BluetoothStatusBinding",
            "item_error_history_list" to "ItemErrorHistoryListBindingImpl",
            "item_favourite_product" to "ItemFavouriteProductBinding",
            "item_feedtype" to "RadioOptionBinding",
            "item_help_and_support_list" to "ItemHelpAndSupportListBindingImpl",
            "item_onboarding_screen" to "OnboardingLottieBinding",
            "item_open_souce_list" to "ItemOpenSouceListBindingImpl",
            "item_outlet_list" to "ItemOutletListBinding",
            "item_paired_product_grid" to "ConnectionCardBinding",
            "item_paired_product_list" to "ItemPairedProductListBinding",
            "item_platinum_preset_grid" to "ItemPlatinumPresetGridBinding",
            "item_preset_grid" to "ItemPresetGridBinding",
            "item_search_devices" to "CardItemBinding",
            "item_select_outlet_grid" to "WarmUpBinding",
            "item_setting_list" to "SettingItemBinding",
            "item_technical_info" to "ItemTechnicalInfoBinding",
            "layout_label_value_pair" to "InfoRowBinding",
            "layout_platinum_blend_calendar_component" to "DateContainerBinding",
            "layout_platinum_blend_chart" to "ChartCalendarBinding",
            "layout_platinum_custom_calendar_component" to "DateBinding",
            "layout_platinum_hot_inlet_calendar_component" to "LayoutPlatinumHotInletCalendarComponentBinding",
            "layout_platinum_hot_inlet_chart" to "ChartLayoutBinding",
            "layout_platinum_volume_chart" to "PlatinumUsageBinding",
            "platinum_custom_toast_usage" to "ToastBindingImpl",
            "progress_dialog" to "ProgressDialogBinding",
            "toast_success" to "ToastLayoutBinding",
            "toast_success_with_product_name" to "CustomToastBinding",
            "toolbar" to "ToolbarBindingImpl",
            "toolbar_with_back" to "ToolbarWithBackBindingImpl",
            "toolbar_with_back_transperent" to "ActionRowBinding",
            "toolbar_with_back_without_menu_option" to "ImageTextBinding",
            "toolbar_with_setting" to "TemperatureBinding",
            "weather_dailog_info" to "TemperatureInfoBinding"
        )
    }
}
