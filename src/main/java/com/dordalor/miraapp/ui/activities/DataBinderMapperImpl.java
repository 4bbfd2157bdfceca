package com.dordalor.miraapp.ui.activities;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.SetupButtonsBinding;
import app.databinding.ChangePasswordBinding;
import app.databinding.ActivityDiscoverDeviceBindingImpl;
import app.databinding.ActivityEditProfileBinding;
import app.databinding.ActivityErrorCodeBinding;
import app.databinding.ActivityFavouriteProductBindingImpl;
import app.databinding.ActivityFirmwareUpdateBindingImpl;
import app.databinding.ActivityForgotPasswordBinding;
import app.databinding.ActivityHelpAndSupportBindingImpl;
import app.databinding.ActivityHomeBinding;
import app.databinding.ActivityLoginBindingImpl;
import app.databinding.OnboardingBinding;
import app.databinding.ActivityOptionSelectOneBinding;
import app.databinding.SplashBindingImpl;
import app.databinding.SplashVideoBindingImpl;
import app.databinding.MainNavBinding;
import app.databinding.ActivityPlatinumWifiProvisioningBindingImpl;
import app.databinding.ActivityPresetControlBindingImpl;
import app.databinding.FloatingButtonBinding;
import app.databinding.MainNavigationBinding;
import app.databinding.ContainerFragmentBinding;
import app.databinding.ActivityProfileBindingImpl;
import app.databinding.ActivityResetPasswordBindingImpl;
import app.databinding.SignUpFormBindingImpl;
import app.databinding.SplashScreenBinding;
import app.databinding.FormScreenBinding;
import app.databinding.ResultBindingImpl;
import app.databinding.FragmentContainerBindingImpl;
import app.databinding.ActivityWebviewBindingImpl;
import app.databinding.FragmentContainerFrameBindingImpl;
import app.databinding.AlertErrorBinding;
import app.databinding.ErrorScreenBinding;
import app.databinding.AlertErrorWithTryAgainBindingImpl;
import app.databinding.AlertGeneralErrorBindingImpl;
import app.databinding.RateDialogBinding;
import app.databinding.AlertRemoteWarningBindingImpl;
import app.databinding.AlertSettingNotSavedBindingImpl;
import app.databinding.ResetPasswordBinding;
import app.databinding.AlertWithButtonBindingImpl;
import app.databinding.ResetDialogBindingImpl;
import app.databinding.AlertWithOkBindingImpl;
import app.databinding.AlertWithOptionButtonBindingImpl;
import app.databinding.DateSelectorBindingImpl;
import app.databinding.AlertOkBinding;
import app.databinding.ConfirmDialogBinding;
import app.databinding.FirmwareUpgradeBinding;
import app.databinding.VoiceAlexaBinding;
import app.databinding.AnalyticsSettingsBinding;
import app.databinding.AuthorizeProductBinding;
import app.databinding.FragmentConnectProductWifiPasswordBinding;
import app.databinding.ToolbarContentBinding;
import app.databinding.FragmentConnectToSmartHomeBindingImpl;
import app.databinding.SmartHomeBinding;
import app.databinding.VoiceCommandBinding;
import app.databinding.ConnectedPhoneBinding;
import app.databinding.ConnectedProductBindingImpl;
import app.databinding.FragmentContactUsBinding;
import app.databinding.ScreenBrightnessBinding;
import app.databinding.ControllerVibrationBinding;
import app.databinding.PermissionFragmentBinding;
import app.databinding.DemoModeBinding;
import app.databinding.DiagnosticsBinding;
import app.databinding.FragmentDurationBinding;
import app.databinding.TransparentToolbarBinding;
import app.databinding.ListWithBackBinding;
import app.databinding.WaterFlowErrorBinding;
import app.databinding.PresetItemBinding;
import app.databinding.PairedProductsBinding;
import app.databinding.FragmentFirmwareBinding;
import app.databinding.FragmentFirmwareScheduleOtaBinding;
import app.databinding.FlowRateBinding;
import app.databinding.HelpAndSupportBinding;
import app.databinding.PairingFragmentBinding;
import app.databinding.InstallationChecklistBinding;
import app.databinding.FragmentInstallationHelpBinding;
import app.databinding.FragmentLinkAlexaBinding;
import app.databinding.WebViewScreenBinding;
import app.databinding.NoProductConnectedBinding;
import app.databinding.ListScreenBinding;
import app.databinding.RecyclerToolbarBinding;
import app.databinding.ProductSettingBinding;
import app.databinding.FragmentOutletSetupBinding;
import app.databinding.FragmentOutletTemperatureBinding;
import app.databinding.ProductResultBinding;
import app.databinding.FragmentPairedProductsBindingImpl;
import app.databinding.FragmentPairingProductNameBinding;
import app.databinding.LottieToolbarBinding;
import app.databinding.PresetEditBinding;
import app.databinding.PermissionBindingImpl;
import app.databinding.DiagnosticsBindingImpl;
import app.databinding.ControllerScreenBinding;
import app.databinding.DurationSettingBinding;
import app.databinding.PairedProductBinding;
import app.databinding.ProductListBinding;
import app.databinding.FragmentPlatinumFirmwareBinding;
import app.databinding.FragmentPlatinumFirmwareScheduleOtaBinding;
import app.databinding.SettingsFragmentBinding;
import app.databinding.PairedProductItemBinding;
import app.databinding.FragmentPlatinumNoNetworkBinding;
import app.databinding.NotificationSettingsBinding;
import app.databinding.FragmentPlatinumOutletSetupBinding;
import app.databinding.FragmentPlatinumPresetControlBindingImpl;
import app.databinding.PresetBindingImpl;
import app.databinding.RecyclerScreenBinding;
import app.databinding.ProductControlBinding;
import app.databinding.FragmentPlatinumProductControlViewPagerBindingImpl;
import app.databinding.FragmentPlatinumProductNameBindingImpl;
import app.databinding.FragmentPlatinumProductOfflineBinding;
import app.databinding.ProductControlBindingImpl;
import app.databinding.ProductSettingsBinding;
import app.databinding.FragmentPlatinumProductSettingSubFeatureBindingImpl;
import app.databinding.FragmentPlatinumPumpCommissionBinding;
import app.databinding.TermsCheckboxBinding;
import app.databinding.FragmentPlatinumResetBinding;
import app.databinding.ControllerBrightnessBinding;
import app.databinding.FragmentPlatinumStartStopBindingImpl;
import app.databinding.FragmentPlatinumTechnicalInfoBindingImpl;
import app.databinding.TemperatureControlBinding;
import app.databinding.WaterUsageBinding;
import app.databinding.VolumeBinding;
import app.databinding.FragmentPlatinumWarmUpBinding;
import app.databinding.FragmentPlatinumWifiPasswordBinding;
import app.databinding.FragmentPlatinumWifiProvisioningStepsBindingImpl;
import app.databinding.PresetBinding;
import app.databinding.JalveVelBinding;
import app.databinding.PresetEditBindingImpl;
import app.databinding.FragmentPresetDurationVolumeBinding;
import app.databinding.PresetDescriptionBinding;
import app.databinding.StepIndicatorBinding;
import app.databinding.FragmentProductControlBindingImpl;
import app.databinding.ProductControlPagerBinding;
import app.databinding.FragmentProductOutletControlBindingImpl;
import app.databinding.FragmentProductSettingBindingImpl;
import app.databinding.FragmentProductSettingSubFeatureBinding;
import app.databinding.FragmentPumpCommissioningBinding;
import app.databinding.RegisterGuaranteeBinding;
import app.databinding.RemoteButtonSetupBinding;
import app.databinding.PermissionBinding;
import app.databinding.ResetFactoryBinding;
import app.databinding.FragmentResultCommissioningBinding;
import app.databinding.ProductSearchBinding;
import app.databinding.FeedbackBinding;
import app.databinding.FragmentSmartHomeSetupFailBinding;
import app.databinding.StandbyLightBinding;
import app.databinding.StartCommissioningBinding;
import app.databinding.FragmentTechnicalInfoBinding;
import app.databinding.FragmentTemperatureBinding;
import app.databinding.FragmentTooManyDevicesBinding;
import app.databinding.ProductUsageBindingImpl;
import app.databinding.UsageFragmentBinding;
import app.databinding.FragmentVoiceRemoteOperatingWarningBinding;
import app.databinding.FragmentVolumeBindingImpl;
import app.databinding.FragmentWarmUpSettingBindingImpl;
import app.databinding.WaterFlowCommissioningBinding;
import app.databinding.FragmentWifiAndVoiceCommandBindingImpl;
import app.databinding.FragmentWifiProductNameBinding;
import app.databinding.ConnectProductBinding;
import app.databinding.HotTooLowWarningBinding;
import app.databinding.InitialisationDialogBinding;
import app.databinding.ItemCheckListBinding;
import app.databinding.ConnectedPhoneItemBinding;
import app.databinding.BluetoothStatusBinding;
import app.databinding.ItemErrorHistoryListBindingImpl;
import app.databinding.ItemFavouriteProductBinding;
import app.databinding.RadioOptionBinding;
import app.databinding.ItemHelpAndSupportListBindingImpl;
import app.databinding.OnboardingLottieBinding;
import app.databinding.ItemOpenSouceListBindingImpl;
import app.databinding.ItemOutletListBinding;
import app.databinding.ConnectionCardBinding;
import app.databinding.ItemPairedProductListBinding;
import app.databinding.ItemPlatinumPresetGridBinding;
import app.databinding.ItemPresetGridBinding;
import app.databinding.CardItemBinding;
import app.databinding.WarmUpBinding;
import app.databinding.SettingItemBinding;
import app.databinding.ItemTechnicalInfoBinding;
import app.databinding.InfoRowBinding;
import app.databinding.DateContainerBinding;
import app.databinding.ChartCalendarBinding;
import app.databinding.DateBinding;
import app.databinding.LayoutPlatinumHotInletCalendarComponentBinding;
import app.databinding.ChartLayoutBinding;
import app.databinding.PlatinumUsageBinding;
import app.databinding.ToastBindingImpl;
import app.databinding.ProgressDialogBinding;
import app.databinding.ToastLayoutBinding;
import app.databinding.CustomToastBinding;
import app.databinding.ToolbarBindingImpl;
import app.databinding.ToolbarWithBackBindingImpl;
import app.databinding.ActionRowBinding;
import app.databinding.ImageTextBinding;
import app.databinding.TemperatureBinding;
import app.databinding.TemperatureInfoBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * This class maps this app's layout resources to generated binding classes. It first turns a
 * resource id into a local id, then chooses a binding by that local id and the root view's tag.
 * Each layout has exactly one binding class, fixed by its case. The class name need not repeat the
 * layout name: activity_azure_login, for example, yields SetupButtonsBinding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids from uk.co.mirashowers.R. Values are local ids from 1 to 194
   * that mean nothing outside this class. A value only works when three things agree: its number
   * here, the group of 50 it falls into in getDataBinder, and a matching case label in that
   * group's bind method.
   */
  private static final SparseIntArray layoutIds;

  static {
    // The initial capacity of 194 equals the number of put calls below, which store local ids 1 to
    // 194. The array is sized once and does not need to grow while the static initializer runs.
    // Adding a layout without raising this number still works, because the array then grows as it
    // fills.
    layoutIds = new SparseIntArray(194);
    // Local ids start at 1, not 0, because 0 is what SparseIntArray.get returns for a missing key.
    // A layout stored with value 0 could not be told apart from an unknown one and would never be
    // bound. The values must also stay dense and unique: each one is a case label in exactly one
    // of the four bind methods.
    layoutIds.put(uk.co.mirashowers.R.layout.activity_azure_login, 1);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_change_password, 2);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_discover_device, 3);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_edit_profile, 4);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_error_code, 5);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_favourite_product, 6);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_firmware_update, 7);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_forgot_password, 8);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_help_and_support, 9);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_home, 10);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_login, 11);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_onboarding, 12);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_option_select_one, 13);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_option_select_three, 14);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_option_select_two, 15);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_platinum_product_control, 16);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_platinum_wifi_provisioning, 17);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_preset_control, 18);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_priming_mode, 19);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_product_control, 20);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_product_name, 21);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_profile, 22);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_reset_password, 23);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_sign_up, 24);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_splash, 25);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_verification, 26);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_verification_success, 27);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_voice_command, 28);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_webview, 29);
    layoutIds.put(uk.co.mirashowers.R.layout.activity_wifi_provisioning, 30);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_error, 31);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_error_dialog, 32);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_error_with_try_again, 33);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_general_error, 34);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_rating, 35);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_remote_warning, 36);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_setting_not_saved, 37);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_update_available, 38);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_with_button, 39);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_with_check_box, 40);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_with_ok_button, 41);
    layoutIds.put(uk.co.mirashowers.R.layout.alert_with_option_button, 42);
    layoutIds.put(uk.co.mirashowers.R.layout.custom_calendar_component, 43);
    layoutIds.put(uk.co.mirashowers.R.layout.dialog_bottom_sheet_ok, 44);
    layoutIds.put(uk.co.mirashowers.R.layout.dialog_bottom_sheet_yes_no, 45);
    layoutIds.put(uk.co.mirashowers.R.layout.firmware_upgrade_dialog, 46);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_alexa_result, 47);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_app_analytics, 48);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_authorise_your_product, 49);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connect_product_wifi_password, 50);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connect_smart_product, 51);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connect_to_smart_home, 52);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connect_to_smart_home_instruction, 53);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connect_to_voice_command, 54);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connected_phones, 55);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_connected_product, 56);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_contact_us, 57);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_controller_barightness_setting, 58);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_controller_vibration_setting, 59);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_data_permission, 60);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_demo_mode, 61);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_diagnostics, 62);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_duration, 63);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_error_handling, 64);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_error_history, 65);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_error_initiate, 66);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_experience_control, 67);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_favourite_devices, 68);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_firmware, 69);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_firmware_schedule_ota, 70);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_flow_rate, 71);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_help_and_support, 72);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_init_pairing, 73);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_installation_checklist, 74);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_installation_help, 75);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_link_alexa, 76);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_link_alexa_web_view, 77);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_no_product_connected, 78);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_open_source_library, 79);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_outlet_duration, 80);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_outlet_flow_rate, 81);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_outlet_setup, 82);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_outlet_temperature, 83);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_paired_product_result, 84);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_paired_products, 85);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_pairing_product_name, 86);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_battery_level, 87);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_create_preset, 88);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_data_permission, 89);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_diagnostics, 90);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_display_mode, 91);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_duration, 92);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_error_handling, 93);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_error_history, 94);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_firmware, 95);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_firmware_schedule_ota, 96);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_flow_rate, 97);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_network_change, 98);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_no_network, 99);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_notification_setting, 100);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_outlet_setup, 101);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_preset_control, 102);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_preset_duration_volume, 103);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_preset_list, 104);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_control, 105);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_control_view_pager, 106);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_name, 107);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_offline, 108);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_outlet_control, 109);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_setting, 110);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_product_setting_sub_feature, 111);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_pump_commission, 112);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_remote_warning, 113);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_reset, 114);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_screen_brightness, 115);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_start_stop, 116);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_technical_info, 117);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_temperature, 118);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_usage_online, 119);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_volume, 120);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_warm_up, 121);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_wifi_password, 122);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_platinum_wifi_provisioning_steps, 123);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset, 124);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset_control, 125);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset_create, 126);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset_duration_volume, 127);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset_mode_ng_create, 128);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_preset_step_create, 129);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_product_control, 130);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_product_control_view_pager, 131);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_product_outlet_control, 132);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_product_setting, 133);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_product_setting_sub_feature, 134);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_pump_commissioning, 135);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_register_guarantee, 136);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_remote_button_setup, 137);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_request_permission, 138);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_reset, 139);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_result_commissioning, 140);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_search_product, 141);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_send_feedback, 142);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_smart_home_setup_fail, 143);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_standby_light_setting, 144);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_start_commissioning, 145);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_technical_info, 146);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_temperature, 147);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_too_many_devices, 148);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_usage, 149);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_usage_online, 150);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_voice_remote_operating_warning, 151);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_volume, 152);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_warm_up_setting, 153);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_water_flow_commissioning, 154);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_wifi_and_voice_command, 155);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_wifi_product_name, 156);
    layoutIds.put(uk.co.mirashowers.R.layout.fragment_wifi_setting, 157);
    layoutIds.put(uk.co.mirashowers.R.layout.hot_too_low_warning_dialog, 158);
    layoutIds.put(uk.co.mirashowers.R.layout.initialisation_dialog, 159);
    layoutIds.put(uk.co.mirashowers.R.layout.item_check_list, 160);
    layoutIds.put(uk.co.mirashowers.R.layout.item_connected_phone, 161);
    layoutIds.put(uk.co.mirashowers.R.layout.item_connected_product, 162);
    layoutIds.put(uk.co.mirashowers.R.layout.item_error_history_list, 163);
    layoutIds.put(uk.co.mirashowers.R.layout.item_favourite_product, 164);
    layoutIds.put(uk.co.mirashowers.R.layout.item_feedtype, 165);
    layoutIds.put(uk.co.mirashowers.R.layout.item_help_and_support_list, 166);
    layoutIds.put(uk.co.mirashowers.R.layout.item_onboarding_screen, 167);
    layoutIds.put(uk.co.mirashowers.R.layout.item_open_souce_list, 168);
    layoutIds.put(uk.co.mirashowers.R.layout.item_outlet_list, 169);
    layoutIds.put(uk.co.mirashowers.R.layout.item_paired_product_grid, 170);
    layoutIds.put(uk.co.mirashowers.R.layout.item_paired_product_list, 171);
    layoutIds.put(uk.co.mirashowers.R.layout.item_platinum_preset_grid, 172);
    layoutIds.put(uk.co.mirashowers.R.layout.item_preset_grid, 173);
    layoutIds.put(uk.co.mirashowers.R.layout.item_search_devices, 174);
    layoutIds.put(uk.co.mirashowers.R.layout.item_select_outlet_grid, 175);
    layoutIds.put(uk.co.mirashowers.R.layout.item_setting_list, 176);
    layoutIds.put(uk.co.mirashowers.R.layout.item_technical_info, 177);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_label_value_pair, 178);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_blend_calendar_component, 179);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_blend_chart, 180);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_custom_calendar_component, 181);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_hot_inlet_calendar_component, 182);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_hot_inlet_chart, 183);
    layoutIds.put(uk.co.mirashowers.R.layout.layout_platinum_volume_chart, 184);
    layoutIds.put(uk.co.mirashowers.R.layout.platinum_custom_toast_usage, 185);
    layoutIds.put(uk.co.mirashowers.R.layout.progress_dialog, 186);
    layoutIds.put(uk.co.mirashowers.R.layout.toast_success, 187);
    layoutIds.put(uk.co.mirashowers.R.layout.toast_success_with_product_name, 188);
    layoutIds.put(uk.co.mirashowers.R.layout.toolbar, 189);
    layoutIds.put(uk.co.mirashowers.R.layout.toolbar_with_back, 190);
    layoutIds.put(uk.co.mirashowers.R.layout.toolbar_with_back_transperent, 191);
    layoutIds.put(uk.co.mirashowers.R.layout.toolbar_with_back_without_menu_option, 192);
    layoutIds.put(uk.co.mirashowers.R.layout.toolbar_with_setting, 193);
    // 194 is the highest local id. It matches the upper bound of bindLayouts151To194 and the
    // capacity above. The next new layout would be 195, which still falls in the last group
    // ((195-1)/50 = 3), so up to id 200 a new layout only needs a put here and a case in
    // bindLayouts151To194. If a value here is renumbered to another layout's id without changing
    // the case labels, the view is checked against the wrong tag. It then throws with the other
    // layout's name in the message.
    layoutIds.put(uk.co.mirashowers.R.layout.weather_dailog_info, 194);
  }

  @Override
  public int getLayoutId(String tag) {
    // Only DataBindingUtil.bind(View), which finds the layout from the root's tag, asks for this,
    // and the app never binds a view that way: it inflates each layout by its resource id.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The bindings pass BR ids as numbers and nothing asks for their names.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single entry added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new list and a new mapper instance are created on every call. Nothing is cached in a
    // field, so repeated calls return equal but distinct objects.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so any layout resource id not
    // listed in the static block comes back as 0. That 0 is the signal for "not handled by this
    // mapper", and the check below turns it into a null result instead of an exception.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only ids that the static block mapped get past this check. Negative values cannot occur,
    // because every stored value is between 1 and 194.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the bind methods never call getTag themselves.
      // That leaves the tag check in each case as the only test for whether the view belongs to
      // the expected layout.
      final Object tag = view.getTag();
      // The null check comes before the group switch, so every bind method can assume a non-null
      // tag. The only case left to handle there is a tag that does not match.
      if(tag == null) {
        // An untagged root of a known layout fails here with a plain RuntimeException, before any
        // dispatch. That is different from the IllegalArgumentException thrown for a tag that is
        // present but does not match. A maintainer catching one of these will not see the other.
        // If code replaces the root view's tag with another value before binding, the call fails
        // in the same way.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50 per binding method
      switch((localizedLayoutId - 1) / 50) {
        // Worked grouping with integer division. Ids 1 to 50 give a quotient of 0: (1-1)/50 = 0
        // and (50-1)/50 = 0. Ids 51 to 100 give 1: 50/50 = 1 and 99/50 = 1. Ids 101 to 150 give 2,
        // and ids 151 to 194 give 3: 150/50 = 3 and 193/50 = 3. The id is always at least 1 at
        // this point, so the quotient is never negative.
        case 0: {
          // The full local id is passed on, not its offset within the group. Every bind method
          // therefore switches on absolute numbers: bindLayouts51To100 sees 51, never 1.
          return bindLayouts1To50(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return bindLayouts51To100(bindingComponent, view, localizedLayoutId, tag);
        }
        case 2: {
          return bindLayouts101To150(bindingComponent, view, localizedLayoutId, tag);
        }
        case 3: {
          // The last group is not full: it covers 151 to 194, leaving room up to 200 inside the
          // same quotient. A local id of 201 or more would give a quotient of 4. That matches no
          // case here and falls through to the null return without any error. Growing past 200
          // layouts therefore needs another case in this switch and another bind method.
          return bindLayouts151To194(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Null here means "not a layout of this mapper". That covers unmapped ids and quotients with
    // no case, and neither path checks the view or its tag. Exceptions come only from known ids,
    // as a missing tag or a mismatched one.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This guard runs before views[0] is read. Without it, a null array would throw
    // NullPointerException on length and an empty one would throw ArrayIndexOutOfBoundsException.
    // Either case now returns null, the same as an unknown layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; any further views in the array are not checked. A
      // null element at index 0 still throws NullPointerException here, because the guard above
      // covers only the array itself.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known layouts whose first view is tagged, so the
    // caller cannot tell those two cases apart from the result.
    return null;
  }

  /**
   * Handles local ids 1 to 50 (quotient 0 in getDataBinder). The caller guarantees a non-null tag.
   * Each case builds one binding class when the tag matches exactly and throws
   * IllegalArgumentException otherwise, so a mapped id never yields null from this method.
   */
  private final ViewDataBinding bindLayouts1To50(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Ids outside 1 to 50 match no case and fall to the null return at the end. The dispatch in
    // getDataBinder only sends ids from this range, so that return is reached only if the grouping
    // and these labels disagree.
    switch(localizedLayoutId) {
      case  1: {
        // The check is written as "literal".equals(tag) because tag is an Object. If tag is not a
        // String, or is a different string, equals returns false and the case throws below. Only
        // the exact text "layout/" + layout name + "_0" is accepted for this id, so each local id
        // has one and only one accepted tag.
        if ("layout/activity_azure_login_0".equals(tag)) {
          return new SetupButtonsBinding(bindingComponent, view);
        }
        // Thrown when the layout id is known but the root's tag names a different layout or a
        // different variant suffix. The message includes the received tag so the two can be
        // compared. A null tag never reaches this line, because getDataBinder has already thrown
        // for it.
        throw new IllegalArgumentException("The tag for activity_azure_login is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_change_password_0".equals(tag)) {
          return new ChangePasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_discover_device_0".equals(tag)) {
          return new ActivityDiscoverDeviceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_discover_device is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_edit_profile_0".equals(tag)) {
          return new ActivityEditProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_profile is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_error_code_0".equals(tag)) {
          return new ActivityErrorCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_error_code is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_favourite_product_0".equals(tag)) {
          return new ActivityFavouriteProductBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_favourite_product is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_firmware_update_0".equals(tag)) {
          return new ActivityFirmwareUpdateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_firmware_update is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_help_and_support_0".equals(tag)) {
          return new ActivityHelpAndSupportBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_help_and_support is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_onboarding_0".equals(tag)) {
          return new OnboardingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_option_select_one_0".equals(tag)) {
          return new ActivityOptionSelectOneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_option_select_one is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_option_select_three_0".equals(tag)) {
          return new SplashBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_option_select_three is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_option_select_two_0".equals(tag)) {
          return new SplashVideoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_option_select_two is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_platinum_product_control_0".equals(tag)) {
          return new MainNavBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_platinum_product_control is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_platinum_wifi_provisioning_0".equals(tag)) {
          return new ActivityPlatinumWifiProvisioningBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_platinum_wifi_provisioning is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_preset_control_0".equals(tag)) {
          return new ActivityPresetControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_preset_control is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_priming_mode_0".equals(tag)) {
          return new FloatingButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_priming_mode is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_product_control_0".equals(tag)) {
          return new MainNavigationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_control is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_product_name_0".equals(tag)) {
          return new ContainerFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_name is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_profile_0".equals(tag)) {
          return new ActivityProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_reset_password_0".equals(tag)) {
          return new ActivityResetPasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_sign_up_0".equals(tag)) {
          return new SignUpFormBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sign_up is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new SplashScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_verification_0".equals(tag)) {
          return new FormScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_verification is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_verification_success_0".equals(tag)) {
          return new ResultBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_verification_success is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_voice_command_0".equals(tag)) {
          return new FragmentContainerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_voice_command is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/activity_webview_0".equals(tag)) {
          return new ActivityWebviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/activity_wifi_provisioning_0".equals(tag)) {
          return new FragmentContainerFrameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_wifi_provisioning is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/alert_error_0".equals(tag)) {
          return new AlertErrorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_error is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/alert_error_dialog_0".equals(tag)) {
          return new ErrorScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_error_dialog is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/alert_error_with_try_again_0".equals(tag)) {
          return new AlertErrorWithTryAgainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_error_with_try_again is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/alert_general_error_0".equals(tag)) {
          return new AlertGeneralErrorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_general_error is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/alert_rating_0".equals(tag)) {
          return new RateDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_rating is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/alert_remote_warning_0".equals(tag)) {
          return new AlertRemoteWarningBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_remote_warning is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/alert_setting_not_saved_0".equals(tag)) {
          return new AlertSettingNotSavedBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_setting_not_saved is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/alert_update_available_0".equals(tag)) {
          return new ResetPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_update_available is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/alert_with_button_0".equals(tag)) {
          return new AlertWithButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_with_button is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/alert_with_check_box_0".equals(tag)) {
          return new ResetDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_with_check_box is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/alert_with_ok_button_0".equals(tag)) {
          return new AlertWithOkBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_with_ok_button is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/alert_with_option_button_0".equals(tag)) {
          return new AlertWithOptionButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for alert_with_option_button is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/custom_calendar_component_0".equals(tag)) {
          return new DateSelectorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for custom_calendar_component is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/dialog_bottom_sheet_ok_0".equals(tag)) {
          return new AlertOkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bottom_sheet_ok is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/dialog_bottom_sheet_yes_no_0".equals(tag)) {
          return new ConfirmDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bottom_sheet_yes_no is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/firmware_upgrade_dialog_0".equals(tag)) {
          return new FirmwareUpgradeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for firmware_upgrade_dialog is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/fragment_alexa_result_0".equals(tag)) {
          return new VoiceAlexaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_alexa_result is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/fragment_app_analytics_0".equals(tag)) {
          return new AnalyticsSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_analytics is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/fragment_authorise_your_product_0".equals(tag)) {
          return new AuthorizeProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorise_your_product is invalid. Received: " + tag);
      }
      // 50 is the last id of the first group: (50-1)/50 = 0. Moving this layout to 51 would route
      // it to bindLayouts51To100, which has its own case 51. The view would then be checked
      // against that case's tag and throw.
      case  50: {
        if ("layout/fragment_connect_product_wifi_password_0".equals(tag)) {
          return new FragmentConnectProductWifiPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_product_wifi_password is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case above. For ids that getDataBinder routes here, that would
    // mean the grouping arithmetic and these labels have drifted apart.
    return null;
  }

  /**
   * Handles local ids 51 to 100 (quotient 1). The rules are the same as in bindLayouts1To50: the
   * tag is non-null on entry, an exact match builds the binding, and any other tag throws
   * IllegalArgumentException naming this layout.
   */
  private final ViewDataBinding bindLayouts51To100(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // The switch uses absolute ids 51 to 100, not offsets 1 to 50, because getDataBinder passes
    // the local id unchanged.
    switch(localizedLayoutId) {
      // 51 is the first id of this group: (51-1)/50 = 1. A label of 51 placed in bindLayouts1To50
      // would never be reached, because getDataBinder never sends 51 there.
      case  51: {
        if ("layout/fragment_connect_smart_product_0".equals(tag)) {
          return new ToolbarContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_smart_product is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/fragment_connect_to_smart_home_0".equals(tag)) {
          return new FragmentConnectToSmartHomeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_to_smart_home is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/fragment_connect_to_smart_home_instruction_0".equals(tag)) {
          return new SmartHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_to_smart_home_instruction is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/fragment_connect_to_voice_command_0".equals(tag)) {
          return new VoiceCommandBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_to_voice_command is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/fragment_connected_phones_0".equals(tag)) {
          return new ConnectedPhoneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connected_phones is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/fragment_connected_product_0".equals(tag)) {
          return new ConnectedProductBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connected_product is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/fragment_contact_us_0".equals(tag)) {
          return new FragmentContactUsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_us is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/fragment_controller_barightness_setting_0".equals(tag)) {
          return new ScreenBrightnessBinding(bindingComponent, view);
        }
        // The resource name fragment_controller_barightness_setting appears here, in the tag
        // literal and in layoutIds. Renaming the layout means changing all three.
        throw new IllegalArgumentException("The tag for fragment_controller_barightness_setting is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/fragment_controller_vibration_setting_0".equals(tag)) {
          return new ControllerVibrationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_controller_vibration_setting is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/fragment_data_permission_0".equals(tag)) {
          return new PermissionFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_permission is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/fragment_demo_mode_0".equals(tag)) {
          return new DemoModeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_demo_mode is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/fragment_diagnostics_0".equals(tag)) {
          return new DiagnosticsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_diagnostics is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/fragment_duration_0".equals(tag)) {
          return new FragmentDurationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_duration is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/fragment_error_handling_0".equals(tag)) {
          return new TransparentToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_error_handling is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/fragment_error_history_0".equals(tag)) {
          return new ListWithBackBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_error_history is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/fragment_error_initiate_0".equals(tag)) {
          return new WaterFlowErrorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_error_initiate is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/fragment_experience_control_0".equals(tag)) {
          return new PresetItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_experience_control is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/fragment_favourite_devices_0".equals(tag)) {
          return new PairedProductsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_favourite_devices is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/fragment_firmware_0".equals(tag)) {
          return new FragmentFirmwareBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_firmware is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/fragment_firmware_schedule_ota_0".equals(tag)) {
          return new FragmentFirmwareScheduleOtaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_firmware_schedule_ota is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/fragment_flow_rate_0".equals(tag)) {
          return new FlowRateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_flow_rate is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/fragment_help_and_support_0".equals(tag)) {
          return new HelpAndSupportBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help_and_support is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/fragment_init_pairing_0".equals(tag)) {
          return new PairingFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_init_pairing is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/fragment_installation_checklist_0".equals(tag)) {
          return new InstallationChecklistBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_installation_checklist is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/fragment_installation_help_0".equals(tag)) {
          return new FragmentInstallationHelpBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_installation_help is invalid. Received: " + tag);
      }
      case  76: {
        if ("layout/fragment_link_alexa_0".equals(tag)) {
          return new FragmentLinkAlexaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_alexa is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout/fragment_link_alexa_web_view_0".equals(tag)) {
          return new WebViewScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_alexa_web_view is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/fragment_no_product_connected_0".equals(tag)) {
          return new NoProductConnectedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_no_product_connected is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/fragment_open_source_library_0".equals(tag)) {
          return new ListScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_open_source_library is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/fragment_outlet_duration_0".equals(tag)) {
          return new RecyclerToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_outlet_duration is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/fragment_outlet_flow_rate_0".equals(tag)) {
          return new ProductSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_outlet_flow_rate is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/fragment_outlet_setup_0".equals(tag)) {
          return new FragmentOutletSetupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_outlet_setup is invalid. Received: " + tag);
      }
      case  83: {
        if ("layout/fragment_outlet_temperature_0".equals(tag)) {
          return new FragmentOutletTemperatureBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_outlet_temperature is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/fragment_paired_product_result_0".equals(tag)) {
          return new ProductResultBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_paired_product_result is invalid. Received: " + tag);
      }
      case  85: {
        if ("layout/fragment_paired_products_0".equals(tag)) {
          return new FragmentPairedProductsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_paired_products is invalid. Received: " + tag);
      }
      case  86: {
        if ("layout/fragment_pairing_product_name_0".equals(tag)) {
          return new FragmentPairingProductNameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pairing_product_name is invalid. Received: " + tag);
      }
      case  87: {
        if ("layout/fragment_platinum_battery_level_0".equals(tag)) {
          return new LottieToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_battery_level is invalid. Received: " + tag);
      }
      case  88: {
        if ("layout/fragment_platinum_create_preset_0".equals(tag)) {
          return new PresetEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_create_preset is invalid. Received: " + tag);
      }
      case  89: {
        if ("layout/fragment_platinum_data_permission_0".equals(tag)) {
          return new PermissionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_data_permission is invalid. Received: " + tag);
      }
      case  90: {
        if ("layout/fragment_platinum_diagnostics_0".equals(tag)) {
          return new DiagnosticsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_diagnostics is invalid. Received: " + tag);
      }
      case  91: {
        if ("layout/fragment_platinum_display_mode_0".equals(tag)) {
          return new ControllerScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_display_mode is invalid. Received: " + tag);
      }
      case  92: {
        if ("layout/fragment_platinum_duration_0".equals(tag)) {
          return new DurationSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_duration is invalid. Received: " + tag);
      }
      case  93: {
        if ("layout/fragment_platinum_error_handling_0".equals(tag)) {
          return new PairedProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_error_handling is invalid. Received: " + tag);
      }
      case  94: {
        if ("layout/fragment_platinum_error_history_0".equals(tag)) {
          return new ProductListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_error_history is invalid. Received: " + tag);
      }
      case  95: {
        if ("layout/fragment_platinum_firmware_0".equals(tag)) {
          return new FragmentPlatinumFirmwareBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_firmware is invalid. Received: " + tag);
      }
      case  96: {
        if ("layout/fragment_platinum_firmware_schedule_ota_0".equals(tag)) {
          return new FragmentPlatinumFirmwareScheduleOtaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_firmware_schedule_ota is invalid. Received: " + tag);
      }
      case  97: {
        if ("layout/fragment_platinum_flow_rate_0".equals(tag)) {
          return new SettingsFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_flow_rate is invalid. Received: " + tag);
      }
      case  98: {
        if ("layout/fragment_platinum_network_change_0".equals(tag)) {
          return new PairedProductItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_network_change is invalid. Received: " + tag);
      }
      case  99: {
        if ("layout/fragment_platinum_no_network_0".equals(tag)) {
          return new FragmentPlatinumNoNetworkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_no_network is invalid. Received: " + tag);
      }
      // 100 is the last id of this group: (100-1)/50 = 1, while 101 gives 100/50 = 2.
      case  100: {
        if ("layout/fragment_platinum_notification_setting_0".equals(tag)) {
          return new NotificationSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_notification_setting is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 51 to 100, which the dispatch in getDataBinder does not send
    // here.
    return null;
  }

  /**
   * Handles local ids 101 to 150 (quotient 2). It follows the same one-tag-per-id rule: an exact
   * match builds the binding and anything else throws.
   */
  private final ViewDataBinding bindLayouts101To150(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Labels are the absolute ids 101 to 150; a local id outside that range leaves the switch
    // without a match.
    switch(localizedLayoutId) {
      // 101 is the first id of this group: (101-1)/50 = 2.
      case  101: {
        if ("layout/fragment_platinum_outlet_setup_0".equals(tag)) {
          return new FragmentPlatinumOutletSetupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_outlet_setup is invalid. Received: " + tag);
      }
      case  102: {
        if ("layout/fragment_platinum_preset_control_0".equals(tag)) {
          return new FragmentPlatinumPresetControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_preset_control is invalid. Received: " + tag);
      }
      case  103: {
        if ("layout/fragment_platinum_preset_duration_volume_0".equals(tag)) {
          return new PresetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_preset_duration_volume is invalid. Received: " + tag);
      }
      case  104: {
        if ("layout/fragment_platinum_preset_list_0".equals(tag)) {
          return new RecyclerScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_preset_list is invalid. Received: " + tag);
      }
      case  105: {
        if ("layout/fragment_platinum_product_control_0".equals(tag)) {
          return new ProductControlBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_control is invalid. Received: " + tag);
      }
      case  106: {
        if ("layout/fragment_platinum_product_control_view_pager_0".equals(tag)) {
          return new FragmentPlatinumProductControlViewPagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_control_view_pager is invalid. Received: " + tag);
      }
      case  107: {
        if ("layout/fragment_platinum_product_name_0".equals(tag)) {
          return new FragmentPlatinumProductNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_name is invalid. Received: " + tag);
      }
      case  108: {
        if ("layout/fragment_platinum_product_offline_0".equals(tag)) {
          return new FragmentPlatinumProductOfflineBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_offline is invalid. Received: " + tag);
      }
      case  109: {
        if ("layout/fragment_platinum_product_outlet_control_0".equals(tag)) {
          return new ProductControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_outlet_control is invalid. Received: " + tag);
      }
      case  110: {
        if ("layout/fragment_platinum_product_setting_0".equals(tag)) {
          return new ProductSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_setting is invalid. Received: " + tag);
      }
      case  111: {
        if ("layout/fragment_platinum_product_setting_sub_feature_0".equals(tag)) {
          return new FragmentPlatinumProductSettingSubFeatureBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_product_setting_sub_feature is invalid. Received: " + tag);
      }
      case  112: {
        if ("layout/fragment_platinum_pump_commission_0".equals(tag)) {
          return new FragmentPlatinumPumpCommissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_pump_commission is invalid. Received: " + tag);
      }
      case  113: {
        if ("layout/fragment_platinum_remote_warning_0".equals(tag)) {
          return new TermsCheckboxBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_remote_warning is invalid. Received: " + tag);
      }
      case  114: {
        if ("layout/fragment_platinum_reset_0".equals(tag)) {
          return new FragmentPlatinumResetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_reset is invalid. Received: " + tag);
      }
      case  115: {
        if ("layout/fragment_platinum_screen_brightness_0".equals(tag)) {
          return new ControllerBrightnessBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_screen_brightness is invalid. Received: " + tag);
      }
      case  116: {
        if ("layout/fragment_platinum_start_stop_0".equals(tag)) {
          return new FragmentPlatinumStartStopBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_start_stop is invalid. Received: " + tag);
      }
      case  117: {
        if ("layout/fragment_platinum_technical_info_0".equals(tag)) {
          return new FragmentPlatinumTechnicalInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_technical_info is invalid. Received: " + tag);
      }
      case  118: {
        if ("layout/fragment_platinum_temperature_0".equals(tag)) {
          return new TemperatureControlBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_temperature is invalid. Received: " + tag);
      }
      case  119: {
        if ("layout/fragment_platinum_usage_online_0".equals(tag)) {
          return new WaterUsageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_usage_online is invalid. Received: " + tag);
      }
      case  120: {
        if ("layout/fragment_platinum_volume_0".equals(tag)) {
          return new VolumeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_volume is invalid. Received: " + tag);
      }
      case  121: {
        if ("layout/fragment_platinum_warm_up_0".equals(tag)) {
          return new FragmentPlatinumWarmUpBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_warm_up is invalid. Received: " + tag);
      }
      case  122: {
        if ("layout/fragment_platinum_wifi_password_0".equals(tag)) {
          return new FragmentPlatinumWifiPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_wifi_password is invalid. Received: " + tag);
      }
      case  123: {
        if ("layout/fragment_platinum_wifi_provisioning_steps_0".equals(tag)) {
          return new FragmentPlatinumWifiProvisioningStepsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_platinum_wifi_provisioning_steps is invalid. Received: " + tag);
      }
      case  124: {
        if ("layout/fragment_preset_0".equals(tag)) {
          return new PresetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset is invalid. Received: " + tag);
      }
      case  125: {
        if ("layout/fragment_preset_control_0".equals(tag)) {
          return new JalveVelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset_control is invalid. Received: " + tag);
      }
      case  126: {
        if ("layout/fragment_preset_create_0".equals(tag)) {
          return new PresetEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset_create is invalid. Received: " + tag);
      }
      case  127: {
        if ("layout/fragment_preset_duration_volume_0".equals(tag)) {
          return new FragmentPresetDurationVolumeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset_duration_volume is invalid. Received: " + tag);
      }
      case  128: {
        if ("layout/fragment_preset_mode_ng_create_0".equals(tag)) {
          return new PresetDescriptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset_mode_ng_create is invalid. Received: " + tag);
      }
      case  129: {
        if ("layout/fragment_preset_step_create_0".equals(tag)) {
          return new StepIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preset_step_create is invalid. Received: " + tag);
      }
      case  130: {
        if ("layout/fragment_product_control_0".equals(tag)) {
          return new FragmentProductControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product_control is invalid. Received: " + tag);
      }
      case  131: {
        if ("layout/fragment_product_control_view_pager_0".equals(tag)) {
          return new ProductControlPagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product_control_view_pager is invalid. Received: " + tag);
      }
      case  132: {
        if ("layout/fragment_product_outlet_control_0".equals(tag)) {
          return new FragmentProductOutletControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product_outlet_control is invalid. Received: " + tag);
      }
      case  133: {
        if ("layout/fragment_product_setting_0".equals(tag)) {
          return new FragmentProductSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product_setting is invalid. Received: " + tag);
      }
      case  134: {
        if ("layout/fragment_product_setting_sub_feature_0".equals(tag)) {
          return new FragmentProductSettingSubFeatureBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_product_setting_sub_feature is invalid. Received: " + tag);
      }
      case  135: {
        if ("layout/fragment_pump_commissioning_0".equals(tag)) {
          return new FragmentPumpCommissioningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pump_commissioning is invalid. Received: " + tag);
      }
      case  136: {
        if ("layout/fragment_register_guarantee_0".equals(tag)) {
          return new RegisterGuaranteeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_register_guarantee is invalid. Received: " + tag);
      }
      case  137: {
        if ("layout/fragment_remote_button_setup_0".equals(tag)) {
          return new RemoteButtonSetupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_button_setup is invalid. Received: " + tag);
      }
      case  138: {
        if ("layout/fragment_request_permission_0".equals(tag)) {
          return new PermissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_request_permission is invalid. Received: " + tag);
      }
      case  139: {
        if ("layout/fragment_reset_0".equals(tag)) {
          return new ResetFactoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reset is invalid. Received: " + tag);
      }
      case  140: {
        if ("layout/fragment_result_commissioning_0".equals(tag)) {
          return new FragmentResultCommissioningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_result_commissioning is invalid. Received: " + tag);
      }
      case  141: {
        if ("layout/fragment_search_product_0".equals(tag)) {
          return new ProductSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_product is invalid. Received: " + tag);
      }
      case  142: {
        if ("layout/fragment_send_feedback_0".equals(tag)) {
          return new FeedbackBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_send_feedback is invalid. Received: " + tag);
      }
      case  143: {
        if ("layout/fragment_smart_home_setup_fail_0".equals(tag)) {
          return new FragmentSmartHomeSetupFailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_smart_home_setup_fail is invalid. Received: " + tag);
      }
      case  144: {
        if ("layout/fragment_standby_light_setting_0".equals(tag)) {
          return new StandbyLightBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_standby_light_setting is invalid. Received: " + tag);
      }
      case  145: {
        if ("layout/fragment_start_commissioning_0".equals(tag)) {
          return new StartCommissioningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start_commissioning is invalid. Received: " + tag);
      }
      case  146: {
        if ("layout/fragment_technical_info_0".equals(tag)) {
          return new FragmentTechnicalInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_technical_info is invalid. Received: " + tag);
      }
      case  147: {
        if ("layout/fragment_temperature_0".equals(tag)) {
          return new FragmentTemperatureBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_temperature is invalid. Received: " + tag);
      }
      case  148: {
        if ("layout/fragment_too_many_devices_0".equals(tag)) {
          return new FragmentTooManyDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_too_many_devices is invalid. Received: " + tag);
      }
      case  149: {
        if ("layout/fragment_usage_0".equals(tag)) {
          return new ProductUsageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_usage is invalid. Received: " + tag);
      }
      // 150 is the last id of this group: (150-1)/50 = 2, while 151 gives 150/50 = 3.
      case  150: {
        if ("layout/fragment_usage_online_0".equals(tag)) {
          return new UsageFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_usage_online is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 101 to 150, which getDataBinder does not route here.
    return null;
  }

  /**
   * Handles local ids 151 to 194 (quotient 3). This group is six short of a full fifty, so ids 195
   * to 200 can still be added here without changing the dispatch in getDataBinder.
   */
  private final ViewDataBinding bindLayouts151To194(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Labels are absolute ids 151 to 194. A new id from 195 to 200 needs its own case here.
    // Without one it would fall through to the null return, and a mapped layout would silently
    // yield no binding.
    switch(localizedLayoutId) {
      // 151 is the first id of this group: (151-1)/50 = 3.
      case  151: {
        if ("layout/fragment_voice_remote_operating_warning_0".equals(tag)) {
          return new FragmentVoiceRemoteOperatingWarningBinding(bindingComponent, view);
        }
        // Like every case, this throw happens only for a non-null tag that differs from the one
        // expected string. Tags that are not Strings also end up here, because equals on a String
        // literal returns false for them.
        throw new IllegalArgumentException("The tag for fragment_voice_remote_operating_warning is invalid. Received: " + tag);
      }
      case  152: {
        if ("layout/fragment_volume_0".equals(tag)) {
          return new FragmentVolumeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_volume is invalid. Received: " + tag);
      }
      case  153: {
        if ("layout/fragment_warm_up_setting_0".equals(tag)) {
          return new FragmentWarmUpSettingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_warm_up_setting is invalid. Received: " + tag);
      }
      case  154: {
        if ("layout/fragment_water_flow_commissioning_0".equals(tag)) {
          return new WaterFlowCommissioningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_water_flow_commissioning is invalid. Received: " + tag);
      }
      case  155: {
        if ("layout/fragment_wifi_and_voice_command_0".equals(tag)) {
          return new FragmentWifiAndVoiceCommandBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wifi_and_voice_command is invalid. Received: " + tag);
      }
      case  156: {
        if ("layout/fragment_wifi_product_name_0".equals(tag)) {
          return new FragmentWifiProductNameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wifi_product_name is invalid. Received: " + tag);
      }
      case  157: {
        if ("layout/fragment_wifi_setting_0".equals(tag)) {
          return new ConnectProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wifi_setting is invalid. Received: " + tag);
      }
      case  158: {
        if ("layout/hot_too_low_warning_dialog_0".equals(tag)) {
          return new HotTooLowWarningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for hot_too_low_warning_dialog is invalid. Received: " + tag);
      }
      case  159: {
        if ("layout/initialisation_dialog_0".equals(tag)) {
          return new InitialisationDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for initialisation_dialog is invalid. Received: " + tag);
      }
      case  160: {
        if ("layout/item_check_list_0".equals(tag)) {
          return new ItemCheckListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_check_list is invalid. Received: " + tag);
      }
      case  161: {
        if ("layout/item_connected_phone_0".equals(tag)) {
          return new ConnectedPhoneItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_connected_phone is invalid. Received: " + tag);
      }
      case  162: {
        if ("layout/item_connected_product_0".equals(tag)) {
          return new BluetoothStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_connected_product is invalid. Received: " + tag);
      }
      case  163: {
        if ("layout/item_error_history_list_0".equals(tag)) {
          return new ItemErrorHistoryListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_error_history_list is invalid. Received: " + tag);
      }
      case  164: {
        if ("layout/item_favourite_product_0".equals(tag)) {
          return new ItemFavouriteProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_favourite_product is invalid. Received: " + tag);
      }
      case  165: {
        if ("layout/item_feedtype_0".equals(tag)) {
          return new RadioOptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feedtype is invalid. Received: " + tag);
      }
      case  166: {
        if ("layout/item_help_and_support_list_0".equals(tag)) {
          return new ItemHelpAndSupportListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_help_and_support_list is invalid. Received: " + tag);
      }
      case  167: {
        if ("layout/item_onboarding_screen_0".equals(tag)) {
          return new OnboardingLottieBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_onboarding_screen is invalid. Received: " + tag);
      }
      case  168: {
        if ("layout/item_open_souce_list_0".equals(tag)) {
          return new ItemOpenSouceListBindingImpl(bindingComponent, view);
        }
        // The resource is named item_open_souce_list, and both the expected tag and this message
        // use that spelling. If the layout file is renamed, the put in layoutIds, the tag literal
        // and this message must all change together.
        throw new IllegalArgumentException("The tag for item_open_souce_list is invalid. Received: " + tag);
      }
      case  169: {
        if ("layout/item_outlet_list_0".equals(tag)) {
          return new ItemOutletListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_outlet_list is invalid. Received: " + tag);
      }
      case  170: {
        if ("layout/item_paired_product_grid_0".equals(tag)) {
          return new ConnectionCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_paired_product_grid is invalid. Received: " + tag);
      }
      case  171: {
        if ("layout/item_paired_product_list_0".equals(tag)) {
          return new ItemPairedProductListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_paired_product_list is invalid. Received: " + tag);
      }
      case  172: {
        if ("layout/item_platinum_preset_grid_0".equals(tag)) {
          return new ItemPlatinumPresetGridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_platinum_preset_grid is invalid. Received: " + tag);
      }
      case  173: {
        if ("layout/item_preset_grid_0".equals(tag)) {
          return new ItemPresetGridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_preset_grid is invalid. Received: " + tag);
      }
      case  174: {
        if ("layout/item_search_devices_0".equals(tag)) {
          return new CardItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_search_devices is invalid. Received: " + tag);
      }
      case  175: {
        if ("layout/item_select_outlet_grid_0".equals(tag)) {
          return new WarmUpBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_select_outlet_grid is invalid. Received: " + tag);
      }
      case  176: {
        if ("layout/item_setting_list_0".equals(tag)) {
          return new SettingItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_setting_list is invalid. Received: " + tag);
      }
      case  177: {
        if ("layout/item_technical_info_0".equals(tag)) {
          return new ItemTechnicalInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_technical_info is invalid. Received: " + tag);
      }
      case  178: {
        if ("layout/layout_label_value_pair_0".equals(tag)) {
          return new InfoRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_label_value_pair is invalid. Received: " + tag);
      }
      case  179: {
        if ("layout/layout_platinum_blend_calendar_component_0".equals(tag)) {
          return new DateContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_blend_calendar_component is invalid. Received: " + tag);
      }
      case  180: {
        if ("layout/layout_platinum_blend_chart_0".equals(tag)) {
          return new ChartCalendarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_blend_chart is invalid. Received: " + tag);
      }
      case  181: {
        if ("layout/layout_platinum_custom_calendar_component_0".equals(tag)) {
          return new DateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_custom_calendar_component is invalid. Received: " + tag);
      }
      case  182: {
        if ("layout/layout_platinum_hot_inlet_calendar_component_0".equals(tag)) {
          return new LayoutPlatinumHotInletCalendarComponentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_hot_inlet_calendar_component is invalid. Received: " + tag);
      }
      case  183: {
        if ("layout/layout_platinum_hot_inlet_chart_0".equals(tag)) {
          return new ChartLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_hot_inlet_chart is invalid. Received: " + tag);
      }
      case  184: {
        if ("layout/layout_platinum_volume_chart_0".equals(tag)) {
          return new PlatinumUsageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_platinum_volume_chart is invalid. Received: " + tag);
      }
      case  185: {
        if ("layout/platinum_custom_toast_usage_0".equals(tag)) {
          return new ToastBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for platinum_custom_toast_usage is invalid. Received: " + tag);
      }
      case  186: {
        if ("layout/progress_dialog_0".equals(tag)) {
          return new ProgressDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for progress_dialog is invalid. Received: " + tag);
      }
      case  187: {
        if ("layout/toast_success_0".equals(tag)) {
          return new ToastLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toast_success is invalid. Received: " + tag);
      }
      case  188: {
        if ("layout/toast_success_with_product_name_0".equals(tag)) {
          return new CustomToastBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toast_success_with_product_name is invalid. Received: " + tag);
      }
      case  189: {
        // Tags are matched as whole strings, not as prefixes. "layout/toolbar_with_back_0" starts
        // with the same characters as this tag but does not equal it, so a view carrying it that
        // arrives here with id 189 throws. It is only bound under case 190.
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(bindingComponent, view);
        }
        // The layout name in this message is the bare "toolbar". When a toolbar_with_back or
        // toolbar_with_setting view fails here, read the Received part to see which one arrived.
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      case  190: {
        if ("layout/toolbar_with_back_0".equals(tag)) {
          return new ToolbarWithBackBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_with_back is invalid. Received: " + tag);
      }
      case  191: {
        if ("layout/toolbar_with_back_transperent_0".equals(tag)) {
          return new ActionRowBinding(bindingComponent, view);
        }
        // The layout name toolbar_with_back_transperent is spelled as the resource is named. The
        // tag string above and this message must both keep that spelling, or the tag will never
        // match.
        throw new IllegalArgumentException("The tag for toolbar_with_back_transperent is invalid. Received: " + tag);
      }
      case  192: {
        if ("layout/toolbar_with_back_without_menu_option_0".equals(tag)) {
          return new ImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_with_back_without_menu_option is invalid. Received: " + tag);
      }
      case  193: {
        if ("layout/toolbar_with_setting_0".equals(tag)) {
          return new TemperatureBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_with_setting is invalid. Received: " + tag);
      }
      // 194 is the highest id in layoutIds and the last case here: (194-1)/50 = 3.
      case  194: {
        if ("layout/weather_dailog_info_0".equals(tag)) {
          return new TemperatureInfoBinding(bindingComponent, view);
        }
        // The message spells the layout name exactly as the resource is named,
        // weather_dailog_info. Searching for it in layout files must use that spelling.
        throw new IllegalArgumentException("The tag for weather_dailog_info is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case above. Inside the dispatch that means an id from 195 to
    // 200 that has a put in layoutIds but no case label here.
    return null;
  }
}
