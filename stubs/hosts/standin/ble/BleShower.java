/*
 * Stand-in for the Bluetooth shower's radio (an outside device, not rebuilt): puts a Shower behind
 * Robolectric's Bluetooth shadows. It advertises the shower's service (the app's scanner finds it),
 * takes the app's GATT connection with the service and characteristics of BleCommands (write and
 * notify characteristics, the notify one with its client configuration descriptor first), and
 * answers every characteristic write with the Shower's frames as notifications (a family 1 shower's
 * in pieces of 20 bytes). Connection events and replies arrive on the main looper, later than the
 * write, as a device's do. A GCS shower wants an encrypted link for its notifications, so the phone bonds
 * with it when the app first enables them (the app itself never asks to bond), and reports it bonded from then on.
 */
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import app.ble.gcs.BleCommands;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

public final class BleShower {
    static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Shower shower;
    public final BluetoothDevice device;
    public final String name;
    private final BluetoothManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UUID service;
    private final UUID write;
    private final UUID notify;

    private BleShower(Context context, Shower shower, String address, String name) {
        this.shower = shower;
        this.name = name;
        boolean gcs = shower.family == Shower.GCS;
        service = gcs ? BleCommands.INSTANCE.getUuid267f0001() : BleCommands.INSTANCE.getUuidBccb0001();
        write = gcs ? BleCommands.INSTANCE.getUuid267f0002() : BleCommands.INSTANCE.getUuidBccb0002();
        notify = gcs ? BleCommands.INSTANCE.getUuid267f0003() : BleCommands.INSTANCE.getUuidBccb0003();
        manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager.getAdapter();
        ShadowBluetoothAdapter radio = Shadow.extract(adapter);
        radio.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        ScanRecord record = ScanRecord.parseFromBytes(advertisement());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
        shadowDevice.setGattConnectionInterceptor(this::connect);
    }

    /** Makes the shower findable under the given address and advertised name. */
    public static BleShower install(Context context, Shower shower, String address, String name) {
        return new BleShower(context, shower, address, name);
    }

    /** Flags, the service UUID (first and only), the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {2, 1, 6}, 0, 3);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(7);
        out.write(uuid.array(), 0, 16);
        byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
        out.write(text.length + 1);
        out.write(9);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void connect(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = Shadow.extract(gatt);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(write,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(notify,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIGURATION,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(writeCharacteristic);
        gattService.addCharacteristic(notifyCharacteristic);
        link.addDiscoverableService(gattService);
        link.allowCharacteristicNotification(notifyCharacteristic);
        link.setGattCallback(new Link(link.getGattCallback(), notifyCharacteristic));
        main.post(() -> {
            ShadowBluetoothManager radio = Shadow.extract(manager);
            radio.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            link.notifyConnection(device.getAddress());
        });
    }

    private void disconnected() {
        List<?> devices = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
        devices.removeIf(d -> device.equals(ReflectionHelpers.callInstanceMethod(d, "device")));
    }

    /** Sits between the shadow GATT and the app's callback: hands every event on, answers writes. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notifyCharacteristic;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic notifyCharacteristic) {
            this.app = app;
            this.notifyCharacteristic = notifyCharacteristic;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) disconnected();
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (shower.family == Shower.GCS && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Its notifications want an encrypted link: the phone bonds as they are first enabled.
                ((ShadowBluetoothDevice) Shadow.extract(device)).setBondState(BluetoothDevice.BOND_BONDED);
                BluetoothAdapter adapter = manager.getAdapter();
                Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
                bonded.add(device);
                ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(bonded);
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            for (byte[] frame : shower.receive(characteristic.getValue())) {
                // A family 1 shower sends its replies in notifications of 20 bytes at most.
                int size = shower.family == Shower.GCS ? frame.length : 20;
                for (int from = 0; from < frame.length; from += size) {
                    byte[] reply = Arrays.copyOfRange(frame, from, Math.min(frame.length, from + size));
                    main.post(() -> {
                        notifyCharacteristic.setValue(reply);
                        app.onCharacteristicChanged(gatt, notifyCharacteristic);
                    });
                }
            }
        }
    }
}
