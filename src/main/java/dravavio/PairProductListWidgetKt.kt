package dravavio

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.db.FavouriteProductDao
import app.product.DeviceInfo
import app.product.OutletCommands
import app.product.ProductFamily
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice

import com.google.gson.Gson
import com.dordalor.miraapp.ui.activities.OptionSelectOneActivity
import com.dordalor.miraapp.ui.activities.OptionSelectThreeActivity
import com.dordalor.miraapp.ui.activities.OptionSelectTwoActivity
import com.dordalor.miraapp.utils.ApplicationController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import uk.co.mirashowers.R

/**
 * Parses the stored profile on every call, so a profile saved after login is seen at the next
 * widget refresh.
 */
fun getUserInfo(): UserProfile? {
    val userInfo = loadUserInfo()
    return userInfo
}

private fun loadUserInfo(): UserProfile? {
    val gson = Gson()
    val stringPreference: String =
        DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", "")
    // Gson throws JsonSyntaxException if the stored text is not valid JSON for UserProfile.
    val userProfile: UserProfile? = gson.fromJson(stringPreference, UserProfile::class.java)
    return userProfile
}

fun updateViews(products: List<ValveDevice>?, views: android.widget.RemoteViews, context: Context, appWidgetId:Int, appWidgetManager: AppWidgetManager){
    // Construct corresponding views
    val mRowViews: List<Int> = listOf(R.id.view1, R.id.view2, R.id.view3)

    val mRowIcons: List<Int> = listOf(R.id.content1, R.id.content2, R.id.content3)

    val mRowTitles: List<Int> = listOf(R.id.date1,R.id.date2, R.id.date3)

    // Hide all rows and message
    for (rowId in mRowViews) {
        // Every row starts hidden, so only rows filled below become visible. With two products,
        // the third row stays gone.
        views.setViewVisibility(rowId, View.GONE)
    }

    val mRowNows: List<Int> = listOf(R.id.no_product_view,R.id.demo_view)
    for (row in mRowNows) {
        views.setViewVisibility(row, View.GONE)
    }

    // If no data, show the message and hide rest
    if(OutletCommands.getDemonstrationMode() == "TRUE" && products!!.isEmpty()){
        for (row in mRowNows) {
            if (row == mRowNows[0]) {
                views.setViewVisibility(row, View.GONE)

            } else {
                views.setViewVisibility(row, View.VISIBLE)

            }
        }
        // Instruct the widget manager to update the widget with changed content
        appWidgetManager.updateAppWidget(appWidgetId, views)
    } else{
        // Outside demo mode, an empty list shows no_product_view instead.
        if (products!!.isEmpty()) {
            for (row in listOf(R.id.no_product_view)) {
                views.setViewVisibility(row, View.VISIBLE)

            }
            // Instruct the widget manager to update the widget with changed content
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }


    // Fill in values in rows for the products list
    for ((index, product) in products!!.withIndex()) {
        // Only show maximum three item
        if (index > 2) {
            // Only three row slots exist, so later products are skipped rather than failing.
            continue
        }
        val title = getProductTitle(product)
        views.setTextViewText(mRowTitles[index], title)

        // Change the icon
        val icon = getProductImage(product)
        // Throws if the mapper returns no icon for this product.
        views.setImageViewResource(mRowIcons[index], icon!!)

        // Make the row visible
        views.setViewVisibility(mRowViews[index], View.VISIBLE)

        // On click, open the option selection screen for this row
        if (index == 0){
            val intent = Intent(context, OptionSelectOneActivity::class.java).setAction(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val intentBundle = Bundle()
            intentBundle.putParcelable("PRODUCT_MODEL", product)
            intentBundle.putString("IS_FROM_WIDGET","TRUE")
            intent.putExtras(intentBundle)
            // All rows share request code 0. The differing activity classes keep the
            // PendingIntents distinct, and FLAG_UPDATE_CURRENT replaces the extras with this
            // product. FLAG_IMMUTABLE is required when targeting Android 12 or later.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(mRowIcons[index], pendingIntent)
        }

        if (index == 1){
            val intent = Intent(context, OptionSelectTwoActivity::class.java).setAction(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val intentBundle = Bundle()
            intentBundle.putString("IS_FROM_WIDGET","TRUE")
            intentBundle.putParcelable("PRODUCT_MODEL", product)
            intent.putExtras(intentBundle)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(mRowIcons[index], pendingIntent)
        }

        if(index == 2){
            val intent = Intent(context, OptionSelectThreeActivity::class.java).setAction(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val intentBundle = Bundle()
            intentBundle.putParcelable("PRODUCT_MODEL", product)
            intentBundle.putString("IS_FROM_WIDGET","TRUE")
            intent.putExtras(intentBundle)
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(mRowIcons[index], pendingIntent)
        }

        // Instruct the widget manager to update the widget with changed content
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

}

private fun getProductImage(product: ValveDevice): Int? {
    val productIconMapper = ProductIconMapper()
    // Throws if the device has no type.
    val type: ShowerProduct = product.getTypeValue()!!
    val icon: Int? =
        productIconMapper.modeIcon(type.uiTypeId, product)
    return icon
}

private fun getProductTitle(product: ValveDevice): String {
    // Try to get the logical name
    val info: DeviceInfo? = product.info
    if (info != null) {
        val logicalName: String? = info.logicalName
        // The logical name is used only when WiFi is available. If info exists but its logical
        // name is null, the valve name is tried next.
        if (!logicalName.isNullOrEmpty() && info.isWiFiAvailable) {
            return logicalName
        }
    }
    // Try the valve name
    val valveName: String? = product.valveName
    if (!valveName.isNullOrEmpty()) {
        return valveName
    }
    // Fall back to the serial number or the family name
    val serialNumber: String? = product.serialNumber
    val family: ProductFamily = product.family!!
    // Families other than 0x01 use the serial number, else the family name. Family 0x01 falls
    // through to the mode name.
    if (family.familyCode != 0x01) {
        return if (!serialNumber.isNullOrEmpty()) {
            serialNumber
        } else ProductFamily.CREATOR.familyName(
            product.getFamilyInfo()
                ?.getFamilyValue()!!
        )!!
    }
    // Fall back to the mode name of the device type
    return ShowerProduct.getModeName(product.type!!.code)
}

fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // Get the view
    val views = android.widget.RemoteViews(context.packageName, R.layout.pair_product_list_widget)

    // Database and preference reads run on IO, and the RemoteViews are filled on Main.
    CoroutineScope(Dispatchers.IO).launch {
        // Get the list of products
        val products: MutableList<ValveDevice> = ArrayList()

        // A missing key counts as not logged out. After logout the list stays empty and the widget
        // shows its empty state.
        var logout = DbPreferenceStore.getString(ApplicationController.getContext(), "LOGOUT_CALLED", "FALSE")
        if (logout == "FALSE"){
            val favouriteDao = FavouriteProductDao(ApplicationController.getContext())

            val user: UserProfile? = getUserInfo()
            // Throws when no profile or id is stored while not logged out.
            val tenantId: String = user!!.id!!
            val validProducts: List<ValveDevice> = favouriteDao.getProductsForTenant(tenantId)
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                for (valveDevice in validProducts) {
                    // Only flagged favourites of this tenant appear in the widget.
                    if (valveDevice.flagged) {
                        products.add(valveDevice)
                    }
                }
            }
        }

        // Views are filled in on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            updateViews(products, views, context, appWidgetId, appWidgetManager)
        }
    }


}
