/*
 * Lets the user choose favourite devices by binding a toolbar view model and a favourites view
 * model to the layout. The toolbar's done event goes back and an all-off event shows a toast. A
 * changed event broadcasts an app-widget update to every PairProductListWidget instance.
 */
package com.dordalor.miraapp.ui.activities

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.databinding.ListHeaderBinding
import app.viewmodel2.FavouriteProductsViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.widget.PairProductListWidget
import uk.co.mirashowers.R

class FavouriteProductActivity : BaseActivity() {
    private var favouriteDevicesViewModel: FavouriteProductsViewModel? = null
    private var titleViewModel    : ToolbarViewModel? = null
    private var binding                 : ListHeaderBinding?  = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLayoutAndViewModels()
        observeEvents()
    }

    private fun bindLayoutAndViewModels() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favourite_product)
        favouriteDevicesViewModel = FavouriteProductsViewModel()
        titleViewModel = ToolbarViewModel().also {
            it.setTitle(ApplicationController.getAppContext()!!.getString(R.string.favourite_devices))
        }
        binding!!.handler = titleViewModel
        binding!!.viewModel = favouriteDevicesViewModel
        binding!!.executePendingBindings()
    }

    private fun observeEvents() {
        // Done acts like the back key.
        titleViewModel!!.doneEvent.observe(this) { onBackPressed() }
        favouriteDevicesViewModel!!.allOff.observe(this) {
            // Only a toast is shown, and nothing else is changed here.
            if (it) {
                showToast("Minimum one device should be marked as favourite")
            }
        }
        favouriteDevicesViewModel!!.changed.observe(this) {
            if (it) {
                val intent = Intent(this, PairProductListWidget::class.java)
                // ACTION_APPWIDGET_UPDATE with every widget id of PairProductListWidget makes each
                // placed widget receive an update. With no placed widgets the id array is empty.
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(ApplicationController.getAppContext())
                    .getAppWidgetIds(ComponentName(this, PairProductListWidget::class.java)))
                sendBroadcast(intent)
            }
        }
    }
}
