/*
 * Stand-in for the Bluetooth shower (an outside device, not rebuilt): the state a shower keeps and
 * the frames it answers, byte for byte as the app's code writes and parses them. Only what the
 * app's code sends is answered. GCS requests are AA 55 00 CMD LEN data CS, replies AA 55 01 01 LEN
 * data CS (every frame sums to 0 mod 256). Family 1 requests are [slot, CMD, LEN, data] followed by
 * the CRC-16 (0x1021, start 0xFFFF) of the request and the slot's key; replies are [slot, CMD, LEN,
 * data] with no CRC, at the lengths the app's builders wait for (an acknowledgement 4 bytes, the
 * phone's name 23 in pieces of 20 and 3, a preset 27 in pieces of 20 and 7). A GCS write without the header (the Wi-Fi password, tenant id and token writes, whose
 * layout the app's code does not give) is kept in rawWrites and acknowledged. Its Wi-Fi module reports
 * itself joined (status) while it has a network: an SSID written (0xC2), or the one its Wi-Fi setup gave (join).
 * BleShower puts it behind Robolectric's Bluetooth shadows.
 */
package standin.ble;

import android.os.SystemClock;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Shower {
    public static final int GCS = 0;
    public static final int FAMILY_ONE = 1;

    public final int family;
    public final int outlets;
    /** GCS outlet byte as the status reports it: bits 0-2 outlets running, 0x40 paused. Family 1: 0x01 on, 0x02 pause, 0x04 full cold, 0x10 warm-up. */
    public int outletBits;
    /** Set temperature in tenths of a degree. */
    public int temperatureTenths = 380;
    /** GCS: flow in quarter steps as the status carries it. */
    public int flowQuarters = 40;
    /** Family 1: flow of outlets 1 and 2 in percent. */
    public final int[] outletPercent = new int[2];
    /** Maximum run per outlet in seconds; a running outlet stops when it is used up. */
    public final int[] maxRunSeconds = new int[3];
    public long startedAt = -1;
    /** Duration of the running preset in seconds; 0 when the run is not a preset's. */
    int presetSeconds;
    /** Error as ErrorCatalog numbers it, 1 for none: GCS status byte 22, family 1 record flags (0x80 and the code). */
    public int errorCode = 1;
    /** GCS error log, oldest first: error code, counter (as the log reports when it happened). */
    public final List<int[]> errorLog = new ArrayList<>();
    /** Firmware record (0x32): ten words, valve type first (a family 1 shower answers the first eight). */
    public final int[] firmware = new int[10];
    /** Made on 15 January 2024 at 09:30, as 0x41 answers: year - 2000, day, month (high nibble) over the minute of the day's top bits, its low byte. */
    static final byte[] MADE = {24, 15, (byte) (1 << 4 | 570 >> 8), (byte) 570};
    public int warmUp;
    /** Commissioning as the app numbers it: 2 water flowing, 3 the pump step, 4 complete, 5 cancelled. */
    public int commissioningState;
    static final int PUMP_SECONDS = 5;
    private long pumpStartedAt;
    /** Out of reach (or switched off): takes no frame and answers none. */
    public boolean silent;
    public String name = "Bathroom";
    public String serial;
    public String ssid;
    public final Map<Integer, byte[]> presets = new TreeMap<>();
    /** Finished runs: seconds, litres, temperature in degrees (all of the current day). */
    public final List<int[]> usageLog = new ArrayList<>();
    public final List<String> rawWrites = new ArrayList<>();
    /** GCS: per outlet the 15 configuration bytes (type, flag, max/min/default temperature, flows, duration in seconds). */
    final byte[][] outletConfig = new byte[3][15];
    /** GCS: per UI the 25 configuration bytes; per UI the outlets it controls (read back as the UI, then its first two). */
    final Map<Integer, byte[]> uiConfig = new TreeMap<>();
    final Map<Integer, byte[]> uiOutlets = new TreeMap<>();
    /** Family 1: the phones' keys and names by slot, outlet configs, the OPP parameters. */
    public final Map<Integer, Integer> keys = new TreeMap<>();
    public final Map<Integer, String> phones = new TreeMap<>();
    /** Family 1: the slots (1 to slots) phones can hold; a phone asking for one when all are taken is refused. */
    public int slots = 9;
    final byte[][] saturnConfig = {{4, 1, 1, 100, 60, 1, (byte) 0xC2, 1, 0x2C, 1, 0x7C}, {8, 1, 1, 100, 90, 1, (byte) 0xC2, 1, 0x2C, 1, 0x7C}};
    /** Family 1: the OPP parameters 0 to 3 as the app numbers them (warm-up, the remote buttons' outlets, default preset, UI bits). */
    final byte[] opp = new byte[4];
    /**
     * Family 1: set while the user holds the shower in learn mode. Its record then reads LEARN where the app reads a
     * record's label (byte 11 on, over the time left), and the next preset name written takes the running outlet, its
     * temperature, flow and maximum run time into that memory, which ends the learning.
     */
    public boolean learning;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public Shower(int family, int outlets, String serial) {
        this.family = family;
        this.outlets = outlets;
        this.serial = serial;
        Arrays.fill(maxRunSeconds, family == GCS ? 900 : 600);
        for (int i = 0; i < 3; i++) {
            // overhead shower, 45.0 / 30.0 / 38.0 degrees, flows 10 / 2 / 8, 15 minutes (900 seconds)
            outletConfig[i] = new byte[] {31, 0, 1, (byte) 0xC2, 1, 0x2C, 1, 0x7C, 40, 8, 32, 3, (byte) 0x84, 0, 0};
        }
    }

    public boolean isRunning(int outlet) {
        tick();
        if (family == GCS) return (outletBits & (1 << outlet)) != 0;
        return (outletBits & 1) != 0 && outletPercent[outlet] > 0;
    }

    /** Answers one write of the app; the list holds the notifications to send back. */
    public synchronized List<byte[]> receive(byte[] written) {
        if (silent) return Collections.emptyList();
        tick();
        return family == GCS ? gcs(written) : familyOne(written);
    }

    // ---- running time ----

    private int secondsLeft() {
        if (startedAt < 0) return 0;
        int max = 0;
        for (int i = 0; i < 3; i++) if (runningBit(i)) max = Math.max(max, maxRunSeconds[i]);
        if (presetSeconds > 0) max = Math.min(max, presetSeconds);
        return Math.max(0, max - (int) ((SystemClock.uptimeMillis() - startedAt) / 1000));
    }

    private boolean runningBit(int outlet) {
        if (family == GCS) return (outletBits & (1 << outlet)) != 0;
        return outlet < 2 && (outletBits & 1) != 0 && outletPercent[outlet] > 0;
    }

    /** A run that has used up its time stops. */
    private void tick() {
        if (startedAt < 0 || secondsLeft() > 0) return;
        stop();
        outletBits = family == GCS ? 0 : outletBits & ~1;
    }

    private void start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    /** Ends a run and logs it: seconds, litres, temperature. */
    private void stop() {
        if (startedAt < 0) return;
        int seconds = (int) ((SystemClock.uptimeMillis() - startedAt) / 1000);
        usageLog.add(new int[] {seconds, seconds * flowQuarters / 240, temperatureTenths / 10});
        startedAt = -1;
        presetSeconds = 0;
    }

    private void applyRunning(boolean running) {
        if (running) start(); else stop();
    }

    // ---- GCS ----

    static byte[] gcsFrame(byte... data) {
        byte[] f = new byte[data.length + 6];
        f[0] = (byte) 0xAA;
        f[1] = 0x55;
        f[2] = 1;
        f[3] = 1;
        f[4] = (byte) data.length;
        System.arraycopy(data, 0, f, 5, data.length);
        f[f.length - 1] = (byte) -sum(f, f.length - 1);
        return f;
    }

    static int sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) s += b[i];
        return s & 0xFF;
    }

    /** The Wi-Fi module joins the network named ssid (null: leaves it), as the product's Wi-Fi setup or its reset leaves it. */
    public synchronized void join(String ssid) {
        this.ssid = ssid;
    }

    private List<byte[]> gcs(byte[] in) {
        if (sum(in, in.length) != 0) return Collections.emptyList();
        boolean header = in.length >= 6 && (in[0] & 0xFF) == 0xAA && in[1] == 0x55 && in[2] == 0;
        if (!header) {
            rawWrites.add(new String(in, 0, in.length - 1, StandardCharsets.ISO_8859_1).trim());
            return one(ack());
        }
        int cmd = in[3] & 0xFF;
        byte[] d = Arrays.copyOfRange(in, 5, Math.min(in.length - 1, 5 + (in[4] & 0xFF)));
        switch (cmd) {
            case 0x1A: return one(gcsFrame((byte) 0, (byte) 0, (byte) outlets));
            case 0x1B: return one(gcsFrame(concat(new byte[] {d[0]}, outletConfig[(d[0] & 0xFF) % 3])));
            case 0x2B: return one(status());
            case 0x32: return one(gcsFrame(firmwareWords()));
            case 0x42: return one(gcsFrame(ascii(serial, 15)));
            case 0x5A: return one(errorEntry(d[0] & 0xFF));
            case 0x5B: return one(gcsFrame(concat(new byte[] {d[0]}, dataBlock())));
            case 0x5D: {
                byte[] p = Arrays.copyOf(presets.getOrDefault(d[0] & 0xFF, new byte[0]), 61);
                p[0] = d[0];
                return one(gcsFrame(p));
            }
            case 0xB1: runPreset(presets.get(d[0] & 0xFF)); return one(ack());
            case 0xBC: warmUp = d[0]; return one(ack());
            case 0xC4: name = new String(d, StandardCharsets.ISO_8859_1).trim(); return one(ack());
            case 0xF4:
                stop();
                outletBits = 0;
                errorCode = 1;
                if (d[0] == 2) { presets.clear(); usageLog.clear(); }
                return one(ack());
            case 0x9B:
                System.arraycopy(d, 1, outletConfig[d[0] % 3], 0, Math.min(15, d.length - 1));
                maxRunSeconds[d[0] % 3] = ((d[12] & 0xFF) << 8) | (d[13] & 0xFF);
                return one(ack());
            case 0xAB: {
                int temperature = ((d[0] & 0x0F) << 8) | (d[1] & 0xFF);
                if (temperature != 0) temperatureTenths = temperature;
                if (d[2] != 0) flowQuarters = d[2] & 0xFF;
                outletBits = d[3] & 0xFF;
                applyRunning((outletBits & 0x07) != 0);
                return one(ack());
            }
            case 0x5F:
                if (d[0] == 1) return one(gcsFrame(concat(new byte[] {d[1]}, Arrays.copyOf(uiOutlets.getOrDefault(d[1] & 0xFF, new byte[3]), 2))));
                return one(gcsFrame(concat(new byte[] {d[1]}, uiConfig.getOrDefault(d[1] & 0xFF, defaultUi()))));
            case 0xDF:
                if (d[0] == 1) uiOutlets.put(d[1] & 0xFF, Arrays.copyOfRange(d, 2, 5));
                else uiConfig.put(d[1] & 0xFF, Arrays.copyOfRange(d, 2, 27));
                return one(ack());
            case 0x3C: return one(gcsFrame((byte) warmUp));
            case 0x40: return one(gcsFrame(ascii(serial, 18)));
            case 0x41: return one(gcsFrame(MADE));
            case 0x44: return one(gcsFrame(ascii(name, 16)));
            case 0x5C: return one(usage(d[0], d[1] & 0xFF));
            case 0x78:
                // The pump step (3) ends by itself: once the pump has run PUMP_SECONDS, commissioning is complete (4).
                if (commissioningState == 3 && SystemClock.uptimeMillis() - pumpStartedAt >= PUMP_SECONDS * 1000) commissioningState = 4;
                return one(gcsFrame((byte) commissioningState));
            case 0xF8: commissioningState = d[0]; pumpStartedAt = SystemClock.uptimeMillis(); return one(ack());
            case 0xC2: ssid = new String(d, 1, d.length - 1, StandardCharsets.ISO_8859_1).trim(); return one(ack());
            case 0xDD: presets.put(d[0] & 0xFF, d); return one(ack());
            default: return Collections.emptyList();
        }
    }

    private static byte[] ack() {
        return gcsFrame((byte) 1);
    }

    /**
     * A preset as the 0xDD write stores it: [0] id, [1-32] name, [33-34] seconds, [35-36] litres, [37] outlets (bits
     * 2-4) and the temperature's high bits, [38] its low byte (tenths), [39] flow in quarters.
     */
    private void runPreset(byte[] p) {
        if (p == null || p.length < 40) return;
        stop();
        temperatureTenths = ((p[37] & 0x03) << 8) | (p[38] & 0xFF);
        flowQuarters = p[39] & 0xFF;
        outletBits = (p[37] >> 2) & 0x07;
        presetSeconds = ((p[33] & 0xFF) << 8) | (p[34] & 0xFF);
        applyRunning(outletBits != 0);
    }

    /** Entry [index] of the error log as CounterPacket reads it: [5] index, [6-9] counter, [10] code (1: none). */
    private byte[] errorEntry(int index) {
        int[] e = index < errorLog.size() ? errorLog.get(index) : new int[] {1, 0};
        return gcsFrame((byte) index, (byte) (e[1] >> 24), (byte) (e[1] >> 16), (byte) (e[1] >> 8), (byte) e[1], (byte) e[0],
            (byte) 0, (byte) 0, (byte) 0);
    }

    /** The 18 data bytes StatusPacket reads: [13] Wi-Fi module, [18] outlets, [19-20] temperature, [21] flow, [22] error. */
    byte[] status() {
        byte[] d = new byte[18];
        // system level: 3 in error, else 0 (the level the app reads while the shower initialises)
        d[0] = (byte) (errorCode != 1 ? 3 : 0);
        d[8] = (byte) (ssid != null ? 0x20 : 0);
        d[13] = (byte) outletBits;
        d[14] = (byte) (temperatureTenths >> 8);
        d[15] = (byte) temperatureTenths;
        d[16] = (byte) flowQuarters;
        d[17] = (byte) errorCode;
        return gcsFrame(d);
    }

    /**
     * Data block 0 after its number, as EnergyPacket reads it: [2-3] the outlet's temperature in tenths (the set one
     * while an outlet runs, else the cold supply's 15 degrees), [17-18] and [21-22] the hot and cold motors (0 to 1600
     * steps), open while an outlet runs as far as the flow's share of 16 l/min, split in the ratio that mixes the set
     * temperature from the 55 and 15 degree supplies; closed otherwise.
     */
    private byte[] dataBlock() {
        boolean running = (outletBits & 0x07) != 0;
        int tenths = running ? temperatureTenths : 150;
        int open = running ? Math.min(1600, flowQuarters * 25) : 0;
        int hot = (int) Math.round(open * Math.max(0, Math.min(1, (temperatureTenths - 150) / 400.0)));
        int cold = open - hot;
        byte[] b = new byte[30];
        b[2] = (byte) (tenths >> 8);
        b[3] = (byte) tenths;
        b[17] = (byte) (hot >> 8);
        b[18] = (byte) hot;
        b[21] = (byte) (cold >> 8);
        b[22] = (byte) cold;
        return b;
    }

    private byte[] firmwareWords() {
        byte[] words = new byte[20];
        for (int i = 0; i < 10; i++) { words[2 * i] = (byte) (firmware[i] >> 8); words[2 * i + 1] = (byte) firmware[i]; }
        return words;
    }

    private static byte[] defaultUi() {
        return new byte[] {0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0};
    }

    /**
     * Sub 2, the last run as TimeRecord reads it: [6-7] seconds, [8-9] litres, [10] temperature x 2.
     * Otherwise the day [index] days back as ZoneInfo reads it: [6] that day (0xFF: no run that day),
     * [7] runs, [8-9] minutes, [10-11] litres, [12] average temperature x 2, [13-14] inlet
     * temperatures (0xFF, not measured). All logged runs are of day 0.
     */
    private byte[] usage(int sub, int index) {
        if (sub == 2) {
            int[] u = usageLog.isEmpty() ? new int[3] : usageLog.get(usageLog.size() - 1);
            return gcsFrame((byte) 2, (byte) (u[0] >> 8), (byte) u[0], (byte) (u[1] >> 8), (byte) u[1], (byte) (u[2] * 2));
        }
        int runs = index == 0 ? usageLog.size() : 0, seconds = 0, litres = 0, temperature = 0;
        for (int i = 0; i < runs; i++) {
            seconds += usageLog.get(i)[0];
            litres += usageLog.get(i)[1];
            temperature += usageLog.get(i)[2];
        }
        int minutes = seconds / 60;
        return gcsFrame((byte) 0, (byte) (runs == 0 ? -1 : index), (byte) runs, (byte) (minutes >> 8), (byte) minutes,
            (byte) (litres >> 8), (byte) litres, (byte) (runs == 0 ? 0 : temperature * 2 / runs), (byte) -1, (byte) -1);
    }

    // ---- family 1 ----

    static byte[] crc(byte[] data, int n, int key, boolean keyed) {
        int crc = 0xFFFF;
        byte[] k = keyed ? new byte[] {(byte) (key >> 24), (byte) (key >> 16), (byte) (key >> 8), (byte) key} : new byte[0];
        for (int i = 0; i < n + k.length; i++) {
            byte b = i < n ? data[i] : k[i - n];
            for (int bit = 7; bit >= 0; bit--) {
                boolean c15 = (crc & 0x8000) != 0;
                crc = (crc << 1) & 0xFFFF;
                if (c15 ^ ((b >> bit & 1) == 1)) crc ^= 0x1021;
            }
        }
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }

    private boolean crcMatches(byte[] b, Integer key) {
        byte[] c = crc(b, b.length - 2, key == null ? 0 : key, key != null);
        return c[0] == b[b.length - 2] && c[1] == b[b.length - 1];
    }

    private static byte[] oneFrame(int slot, int cmd, byte... data) {
        return concat(new byte[] {(byte) slot, (byte) cmd, (byte) data.length}, data);
    }

    private List<byte[]> familyOne(byte[] chunk) {
        pending.write(chunk, 0, chunk.length);
        byte[] b = pending.toByteArray();
        if (b.length >= 5 && b.length == 5 + (b[2] & 0xFF) && (crcMatches(b, keys.get(b[0] & 0xFF)) || crcMatches(b, null))) {
            pending.reset();
            return one(command(b[0] & 0xFF, b[1] & 0xFF, Arrays.copyOfRange(b, 3, b.length - 2)));
        }
        if (b.length > 64) pending.reset();
        return Collections.emptyList();
    }

    /** A phone's key (4 bytes) and name (20), sent as 0xEB under the fixed key (slot 0, no key): the next free slot is given, or none (0xC0: refused). */
    private byte[] pair(byte[] b) {
        int slot = 1;
        while (keys.containsKey(slot)) slot++;
        if (slot > slots) return oneFrame(0, 0xEB, (byte) 0xC0);
        keys.put(slot, ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF));
        phones.put(slot, new String(b, 4, 20, StandardCharsets.ISO_8859_1).trim());
        return oneFrame(0, 0xEB, (byte) slot);
    }

    private byte[] command(int slot, int cmd, byte[] d) {
        switch (cmd) {
            case 0x07: return record(slot, cmd);
            case 0x87:
                outletBits = d[0] & 0xFF;
                int setpoint = ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
                if (setpoint != 0) temperatureTenths = setpoint;
                outletPercent[0] = d[3] & 0xFF;
                outletPercent[1] = d[4] & 0xFF;
                applyRunning((outletBits & 1) != 0 && (outletPercent[0] > 0 || outletPercent[1] > 0));
                return record(slot, cmd);
            case 0x0F: case 0x10: return oneFrame(slot, cmd, saturnConfig[cmd - 0x0F]);
            case 0x8F: case 0x90:
                saturnConfig[cmd - 0x8F] = d.clone();
                maxRunSeconds[cmd - 0x8F] = (d[4] & 0xFF) * 10;
                return ack(slot, cmd);
            case 0x41: return oneFrame(slot, cmd, MADE);
            case 0x44: return oneFrame(slot, cmd, ascii(name, 16));
            case 0xC4: name = new String(d, StandardCharsets.ISO_8859_1).trim(); return ack(slot, cmd);
            case 0x32: return oneFrame(slot, cmd, Arrays.copyOf(firmwareWords(), 16));
            case 0x40: return oneFrame(slot, cmd, ascii(serial, 17));
            case 0x6B:
                if ((d[0] & 0x10) == 0) {
                    // The slots that hold a key, as DevicePairingViewModel reads them: [4] slots 0-7, [3] slots 8-9.
                    int used = 0;
                    for (int k : keys.keySet()) used |= 1 << k;
                    return oneFrame(slot, cmd, (byte) (used >> 8), (byte) used);
                }
                return oneFrame(slot, cmd, ascii(phones.getOrDefault(d[0] & 0x0F, ""), 20));
            case 0xEB:
                // 24 data bytes pair a phone; one deletes the key in that slot.
                if (d.length == 24) return pair(d);
                keys.remove(d[0] & 0xFF); phones.remove(d[0] & 0xFF); return ack(slot, cmd);
            case 0x30:
                if ((d[0] & 0x80) != 0) {
                    byte[] map = new byte[12];
                    for (int id : presets.keySet()) if (id < 12) map[id] = 1;
                    return oneFrame(slot, cmd, map);
                }
                return oneFrame(slot, cmd, presets.getOrDefault(d[0] & 0x3F, new byte[24]));
            case 0xB0: presets.put(d[0] & 0xFF, d.clone()); return ack(slot, cmd);
            case 0x94:
                byte[] preset = presets.computeIfAbsent(d[0] & 0xFF, k -> new byte[24]);
                System.arraycopy(d, 1, preset, 8, Math.min(16, d.length - 1));
                if (learning) {
                    int outlet = outletPercent[0] > 0 ? 0 : 1;
                    byte[] learnt = {d[0], (byte) (temperatureTenths >> 8), (byte) temperatureTenths, (byte) outletPercent[outlet],
                        (byte) Math.min(255, maxRunSeconds[outlet] / 10), (byte) outlet};
                    System.arraycopy(learnt, 0, preset, 0, learnt.length);
                    learning = false;
                }
                return ack(slot, cmd);
            case 0xB1: {
                byte[] p = presets.get(d[0] & 0xFF);
                if (p != null) {
                    temperatureTenths = ((p[1] & 0xFF) << 8) | (p[2] & 0xFF);
                    outletPercent[(p[5] & 0xFF) % 2] = 100;
                    outletBits |= 1;
                    start();
                }
                return record(slot, cmd);
            }
            case 0x3E: return oneFrame(slot, cmd, opp);
            case 0xBE: if (d[0] >= 0 && d[0] <= 3) opp[d[0]] = d[1]; return ack(slot, cmd);
            case 0xF4:
                // As on GCS: every reset stops the outlets and clears the error; sub-command 2, the factory reset, the presets too.
                stop();
                outletBits = 0;
                outletPercent[0] = outletPercent[1] = 0;
                errorCode = 1;
                if (d[0] == 2) presets.clear();
                return ack(slot, cmd);
            default: return oneFrame(slot, cmd, (byte) 0x81);
        }
    }

    private byte[] ack(int slot, int cmd) {
        return oneFrame(slot, cmd, (byte) 1);
    }

    /** The prime data BleRecord reads (14 bytes): [3] flags (0x80 and the code for an error), [4-5] set point, [8-9] outlet flows, [10-11] seconds left; learning, 16 bytes ending in LEARN. */
    private byte[] record(int slot, int cmd) {
        int left = secondsLeft();
        byte[] r = oneFrame(slot, cmd, (byte) (errorCode != 1 ? 0x80 | errorCode : outletBits), (byte) (temperatureTenths >> 8), (byte) temperatureTenths, (byte) 0, (byte) 0,
            (byte) outletPercent[0], (byte) outletPercent[1], (byte) (left >> 8), (byte) left, (byte) 0, (byte) 0);
        if (!learning) return r;
        byte[] learn = Arrays.copyOf(r, 16);
        learn[2] = 13;
        System.arraycopy(ascii("LEARN", 5), 0, learn, 11, 5);
        return learn;
    }

    // ---- helpers ----

    private static List<byte[]> one(byte[] frame) {
        return Collections.singletonList(frame);
    }

    static byte[] ascii(String s, int n) {
        return Arrays.copyOf((s == null ? "" : s).getBytes(StandardCharsets.ISO_8859_1), n);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
