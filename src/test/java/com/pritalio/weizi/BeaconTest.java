/*
 * Exercises the beacon scanning service under Robolectric with a shadowed Bluetooth adapter.
 * startScan launches MainActivity, takes the service Intent it queued, creates ScanBeaconService
 * from it and waits until an LE scan callback is registered. Tests feed hand-built advertisements
 * into that callback, advance the main looper's clock and check that scanning stops, a new backend
 * statuses row appears and the matching BeaconBean rows are kept locally.
 */
package com.pritalio.weizi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.pritalio.weizi.bean.BeaconBean;
import com.pritalio.weizi.service.ScanBeaconService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 信标扫描（ScanBeaconService）：启动时开始，每轮定位、取可用的 UUID、蓝牙扫描、存下并上报
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
	/** 种子数据里西湖大学的信标 UUID */
	private static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

	/**
	 * Default adapter, whose shadow is enabled in setUp before any scan starts.
	 */
	private BluetoothAdapter adapter;
	private BluetoothDevice device;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Fixed device address; every advertisement in both tests comes from this one device.
		device = adapter.getRemoteDevice("00:11:22:33:44:55");
	}

	@Test
	public void aRoundStoresTheBeaconsFoundAndReportsThem() throws Exception {
		final ShadowBluetoothAdapter radio = startScan();
		// Row count before the round, so the wait below notices the newly reported row.
		final int before = statuses().size();
		BluetoothAdapter.LeScanCallback callback = radio.getSingleLeScanCallback();
		callback.onLeScan(device, -70, advertisement(UUID, 10001, 1));
		shadowOf(Looper.getMainLooper()).idle();
		callback.onLeScan(device, -72, advertisement(UUID, 10001, 1));
		shadowOf(Looper.getMainLooper()).idle();
		// 同一信标紧接着再广播一次：还在扫描，两次检查至少隔 2 秒
		assertFalse(radio.getLeScanCallbacks().isEmpty());
		// Advancing two seconds, repeating the advertisement and advancing two more ends the
		// round.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		callback.onLeScan(device, -72, advertisement(UUID, 10001, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.waitFor(() -> statuses().size() > before);

		assertTrue(radio.getLeScanCallbacks().isEmpty());
		// The round also sends the updatescene broadcast and reports the test latitude with
		// exactly one beacon, major 10001.
		assertNotNull(TestSupport.lastBroadcast("updatescene"));
		JsonObject status = statuses().get(statuses().size() - 1);
		assertEquals(String.valueOf(TestSupport.LATITUDE), status.get("latitude").getAsString());
		JsonArray beacons = status.getAsJsonArray("beacons");
		assertEquals(1, beacons.size());
		assertEquals(UUID, beacons.get(0).getAsJsonObject().get("uuid").getAsString());
		assertEquals(10001, beacons.get(0).getAsJsonObject().get("major").getAsInt());
		// The beacon is stored once locally even though it was advertised three times.
		List<BeaconBean> stored = DbUtils.create(RuntimeEnvironment.getApplication()).findAll(BeaconBean.class);
		assertEquals(1, stored.size());
		assertEquals(UUID, stored.get(0).getBeaconUuid());
	}

	@Test
	public void aScanWithNoAllowedBeaconReportsAnEmptyList() throws Exception {
		ShadowBluetoothAdapter radio = startScan();
		final int before = statuses().size();
		BluetoothAdapter.LeScanCallback callback = radio.getSingleLeScanCallback();
		// A UUID the service doesn't accept still ends in a reported round, but with an empty
		// beacons list and nothing stored.
		String other = "11111111-2222-3333-4444-555555555555";
		callback.onLeScan(device, -70, advertisement(other, 1, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		callback.onLeScan(device, -70, advertisement(other, 1, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.waitFor(() -> statuses().size() > before);

		assertEquals(0, statuses().get(statuses().size() - 1).getAsJsonArray("beacons").size());
		assertTrue(DbUtils.create(RuntimeEnvironment.getApplication()).findAll(BeaconBean.class).isEmpty());
	}

	/** 程序启动（MainActivity 启动服务），等到这一轮开始蓝牙扫描 */
	private ShadowBluetoothAdapter startScan() throws Exception {
		// MainActivity only queues ScanBeaconService as a started service, so the test creates the
		// service itself from that Intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(ScanBeaconService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ScanBeaconService.class, service).create();
		final ShadowBluetoothAdapter radio = shadowOf(adapter);
		TestSupport.waitFor(() -> !radio.getLeScanCallbacks().isEmpty());
		return radio;
	}

	private static List<JsonObject> statuses() {
		// Every row of the statuses table, through a filter that accepts all rows.
		return TestSupport.rows("statuses", o -> true);
	}

	/** iBeacon 广播：02 01 06 | 1A FF 4C 00 02 15 UUID(16) major(2) minor(2) txPower */
	private static byte[] advertisement(String uuid, int major, int minor) {
		// Thirty bytes: the 9-byte header, UUID at 9–24, major at 25–26 and minor at 27–28
		// big-endian, txPower at 29. For major 10001 (0x2711), byte 25 is 0x27 and byte 26 is
		// 0x11, since the cast keeps the low 8 bits.
		byte[] record = new byte[30];
		byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, record, 0, head.length);
		String hex = uuid.replace("-", "");
		for (int i = 0; i < 16; i++) {
			// Each pair of hex digits becomes one byte, so for the seeded UUID "FD" becomes 0xFD
			// at index 9.
			record[9 + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		record[25] = (byte) (major >> 8);
		record[26] = (byte) major;
		record[27] = (byte) (minor >> 8);
		record[28] = (byte) minor;
		record[29] = (byte) -59;
		return record;
	}
}
