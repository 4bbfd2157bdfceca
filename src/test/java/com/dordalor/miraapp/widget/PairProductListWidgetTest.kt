/*
 * Stores a signed-in user as a JSON user_info preference and favourite products through
 * FavouriteProductDao. It then places PairProductListWidget through Robolectric's AppWidgetManager
 * shadow and inspects the inflated widget view. Rows view1 to view3 show names in date1 onward and
 * pictures in content1 onward. no_product_view is expected when no row applies. The tests expect a
 * row only for flagged products whose tenant id equals the user's id exactly, and none after
 * sign-out.
 */
package com.dordalor.miraapp.widget

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics2.DbPreferenceStore
import app.ble.gcs.BleCommands
import app.db.FavouriteProductDao
import app.product.ValveDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.mirashowers.R

/** The home screen widget lists the signed-in user's favourite products, three at most. */
@RunWith(RobolectricTestRunner::class)
class PairProductListWidgetTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a WiFi product of UI type 81 whose row name comes from info.logicalName; tenant is
     * the owning user's id and flagged marks it a favourite.
     */
    private fun favourite(address: String, name: String, tenant: String, flagged: Boolean) {
        val product = ValveDevice()
        product.address = address
        product.tenantId = tenant
        product.flagged = flagged
        // The !! calls rely on ValveDevice's no-argument constructor filling type and info.
        product.type!!.uiTypeId = 81
        product.info!!.isWiFiAvailable = true
        product.info!!.logicalName = name
        FavouriteProductDao(app).insertProduct(product)
    }

    /** Places the widget and waits for its rows, which are read off the main thread. */
    private fun placeWidget(): View {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(PairProductListWidget::class.java, R.layout.pair_product_list_widget)
        // Forty rounds of a 25 ms sleep followed by draining the main looper give the background
        // read about a second to finish and post its views.
        repeat(40) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return widgets.getViewFor(id)
    }

    @Test
    fun theFavouritesOfTheSignedInUserFillTheRows() {
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        favourite("AA:00", "Main bathroom", "u1", true)
        favourite("AA:01", "Ensuite", "u1", true)
        favourite("AA:02", "Not a favourite", "u1", false)
        // Of these four, the unflagged one and the one of tenant u2 are expected to stay out,
        // leaving two rows.
        favourite("AA:03", "Someone else's", "u2", true)

        val view = placeWidget()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.view1)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.view2)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.view3)!!.visibility)
        // Compared as a set, because the order of the two rows is not part of the expectation.
        val names = setOf(view.findViewById<TextView>(R.id.date1)!!.text.toString(), view.findViewById<TextView>(R.id.date2)!!.text.toString())
        assertEquals(setOf("Main bathroom", "Ensuite"), names)
        assertEquals(View.GONE, view.findViewById<View>(R.id.no_product_view)!!.visibility)
    }

    /** A Bluetooth shower of family 1 (code N86Sc, shower and shower) shows its name and its mode's picture. */
    @Test
    fun aFamilyOneShowerFillsItsRowWithItsPicture() {
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        FavouriteProductDao(app).insertProduct(familyBathroomShower())

        val view = placeWidget()
        assertEquals("Family bathroom", view.findViewById<TextView>(R.id.date1)!!.text.toString())
        // createdFromResId tells which drawable resource the ImageView's picture was loaded from.
        assertEquals(R.drawable.mode_ds, shadowOf(view.findViewById<ImageView>(R.id.content1)!!.drawable).createdFromResId)
    }

    @Test
    fun afterSignOutTheWidgetShowsItsNotice() {
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        favourite("AA:00", "Main bathroom", "u1", true)
        // The sign-out mark is stored after the favourite, so the favourite still exists when the
        // widget reads.
        DbPreferenceStore.putString(app, "LOGOUT_CALLED", "TRUE")

        val view = placeWidget()
        assertEquals(View.GONE, view.findViewById<View>(R.id.view1)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.no_product_view)!!.visibility)
    }

    /** A user whose id is part of another user's id gets only their own favourites, not the other user's. */
    @Test
    fun anotherUsersFavouritesStayOutWhenTheirIdContainsTheUsersId() {
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        favourite("AA:00", "Main bathroom", "u1", true)
        // u12 starts with u1, so the product appears only if ids are matched by containment; the
        // test expects the second row to be gone.
        favourite("AA:01", "Someone else's", "u12", true)

        val view = placeWidget()
        assertEquals("Main bathroom", view.findViewById<TextView>(R.id.date1)!!.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.view2)!!.visibility)
    }

    /** A Bluetooth-only favourite has device info but no logical name; its row shows its valve name. */
    @Test
    fun aFavouriteWithoutALogicalNameShowsItsValveName() {
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        // The same shower with its logical name cleared, leaving valveName as the only name.
        FavouriteProductDao(app).insertProduct(familyBathroomShower().apply { info!!.logicalName = null })

        val view = placeWidget()
        assertEquals("Family bathroom", view.findViewById<TextView>(R.id.date1)!!.text.toString())
    }

    /** The favourite Bluetooth shower of family 1 (code N86Sc) named Family bathroom, of user u1. */
    private fun familyBathroomShower() =
        ValveDevice("ABCDEN86Sc:SN=4711", "AA:10", 0x2468ACE, 1, BleCommands.uuidBccb0001.toString(), "u1").apply {
            // The name both shower tests expect in date1.
            valveName = "Family bathroom"
            flagged = true
        }
}
