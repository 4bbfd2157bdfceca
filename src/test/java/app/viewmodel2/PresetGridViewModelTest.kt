/*
 * Drives PresetGridViewModel on preset rows written straight into the demo settings table. Before
 * each test, demonstration mode is switched on and the table is emptied, so each view model built
 * afterwards reads exactly the rows that test stored. The tests then check the slot order of
 * presetList and the add tile at its end. They also check what onOpen posts to presetUpdates, the
 * listFull and emptyState flags, and how a deleted slot drops out after a reload or refresh.
 */
package app.viewmodel2

import app.analytics2.DbPreferenceStore
import app.model3.OutletTile
import app.product.OutletSetting
import app.product.ValveDevice
import demo.DemoSettingDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Bluetooth preset list's slot rules, on the presets demonstration mode keeps (the rows the create screen's demo
 * save writes): presets by slot, the "add" tile while a slot is free, the first free slot for a new preset, a full
 * memory, and a deleted slot becoming free again.
 */
@RunWith(RobolectricTestRunner::class)
class PresetGridViewModelTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Its hostAddress becomes each stored row's productId, which ties the rows to this product.
     */
    private val product = ValveDevice("ABCDE004A#12345", "AA:BB:CC:DD:EE:01", 1, 1, null, null)

    @Before
    fun demoMode() {
        DbPreferenceStore.putString(context, "DEMONSTRATION_MODE", "TRUE")
        DemoSettingDao(context).deleteAll()
    }

    /** A preset row as the create screen's demo save writes it: header, slot, 32-byte name, duration, volume, outlets. */
    private fun storePreset(slot: Int, name: String, seconds: Int) {
        // Worked example: slot 3, "Sport", 300 s gives the header, then 3, the five name bytes and
        // 27 zeros to fill 32. The duration follows as 1 and 44 (300 shr 8, 300 and 0xFF). The
        // whole list is stored as comma-separated signed integers.
        val bytes = listOf(-86, 85, 1, 1, 61, slot) + name.toByteArray().map { it.toInt() } + List(32 - name.length) { 0 } +
            listOf(seconds shr 8, seconds and 0xFF, 0, 0, 4, 0, 0) + List(21) { 0 } + listOf(-6)
        DemoSettingDao(context).insertSetting(OutletSetting().apply {
            response = bytes.joinToString(",")
            productId = product.hostAddress
            // The slot is kept twice, in the bytes and in outlet, and every preset row gets
            // featureId "33".
            outlet = slot.toString()
            featureId = "33"
        })
    }

    /**
     * A stored preset's height holds its seconds, 120 for "Eco" here, so it is not zero for any
     * preset these tests write.
     */
    private fun isAddTile(tile: OutletTile) = tile.height == 0 && tile.offsetY == 0

    @Test
    fun listsPresetsBySlotAndOpensANewPresetInTheFirstFreeSlot() {
        // Stored out of order, slot 3 before slot 1, so the list has to sort by slot; slot 2 is
        // left as the first gap.
        storePreset(3, "Sport", 300)
        storePreset(1, "Eco", 120)

        val viewModel = PresetGridViewModel(product, 1)

        assertEquals(listOf(1, 3), viewModel.presetList.filterNot(::isAddTile).map { it.id })
        assertEquals(listOf("Eco", "Sport"), viewModel.presetList.filterNot(::isAddTile).map { it.title })
        assertEquals(120, viewModel.presetList[0].height)
        assertTrue(isAddTile(viewModel.presetList.last()))
        assertFalse(viewModel.emptyState.get())

        // The add tile opens slot 2, the lowest free one: a pinned preset for it is posted and 2
        // is saved as PRESET_INDEX.
        viewModel.onOpen(viewModel.presetList.last())
        val created = viewModel.presetUpdates.value!!
        assertEquals(2, created.id)
        assertTrue(created.isPinned)
        assertEquals(2, DbPreferenceStore.getInt(context, "PRESET_INDEX", 0))

        // presetList[1] is "Sport" in slot 3, and opening an existing preset posts that preset.
        viewModel.onOpen(viewModel.presetList[1])
        assertEquals("Sport", viewModel.presetUpdates.value!!.title)
    }

    @Test
    fun aFullMemoryHasNoAddTileAndSaysSo() {
        // Ten presets of 60 to 600 s fill slots 1 to 10; the ids equal exactly 1..10, so no add
        // tile is listed.
        for (slot in 1..10) storePreset(slot, "Preset", 60 * slot)

        val viewModel = PresetGridViewModel(product, 1)
        assertEquals((1..10).toList(), viewModel.presetList.map { it.id })
        // Nothing is opened here, so presetUpdates stays null while listFull turns true.
        viewModel.updateListFullState()

        assertEquals(true, viewModel.listFull.value)
        assertNull(viewModel.presetUpdates.value)
    }

    @Test
    fun aDeletedPresetFreesItsSlotAndAnEmptyListShowsTheEmptyState() {
        storePreset(1, "Eco", 120)
        storePreset(2, "Sport", 300)
        val viewModel = PresetGridViewModel(product, 1)

        val sport = viewModel.presetList[1]
        // onError posts the preset as deleted, writePresetDefaults reports success, and the reload
        // lists slot 1 alone.
        viewModel.onError(sport)
        assertEquals(sport, viewModel.deletedPresets.value)
        viewModel.writePresetDefaults(sport)
        assertEquals(true, viewModel.writeSuccess.value)
        viewModel.loadAllPresetsLocal()
        assertEquals(listOf(1), viewModel.presetList.filterNot(::isAddTile).map { it.id })

        // With every row gone, the list is just the add tile (size 1) and emptyState becomes true.
        DemoSettingDao(context).deleteAll()
        viewModel.loadAllPresetsLocal()
        assertTrue(viewModel.emptyState.get())
        assertEquals(1, viewModel.presetList.size)
    }

    @Test
    fun aPresetDeletedInDemonstrationModeIsGoneFromTheRefreshedList() {
        storePreset(1, "Eco", 120)
        storePreset(2, "Sport", 300)
        val viewModel = PresetGridViewModel(product, 1)

        // No onError beforehand: writePresetDefaults followed by refreshPresetAdapter is enough to
        // drop "Sport".
        viewModel.writePresetDefaults(viewModel.presetList[1])
        viewModel.refreshPresetAdapter()

        assertEquals(listOf("Eco"), viewModel.presetList.filterNot(::isAddTile).map { it.title })
    }
}
