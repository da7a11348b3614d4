/*
 * Builds one deduplicated list of Bluetooth devices: bonded devices at start, then devices that
 * discovery reports through mReceiver. Picking a row stops discovery and finishes with that
 * address; leaving any other way returns the canceled result set in onCreate.
 */
package com.ht.server.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.server.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙打印机：列出已配对的设备，点“扫描设备”后加上搜到的设备；点一行把它的地址作为结果返回
 */
public class DeviceListActivity extends Activity {
	/**
	 * Extra key for the chosen address; BluetoothOperation.open reads the same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private List<Device> devices = new ArrayList<Device>();
	private ArrayAdapter<Device> adapter;
	private Button btnScan;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only device-found and discovery-finished, so the else branch
			// means the scan has ended and the button is reset.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else {// 扫描结束
				btnScan.setText(R.string.str_scan);
				btnScan.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Default result, so the back key reports RESULT_CANCELED with no address.
		setResult(Activity.RESULT_CANCELED);

		adapter = new ArrayAdapter<Device>(this, R.layout.device_item, R.id.tv_name, devices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills tv_name with the item's toString(); both text views are then
				// overwritten from the Device fields.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(R.id.tv_name)).setText(getItem(position).deviceName);
				((TextView) view.findViewById(R.id.tv_message)).setText(getItem(position).deviceAddress);
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.paired_devices);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops any scan still running before the address is returned.
				mBtAdapter.cancelDiscovery();
				setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS,
						devices.get(position).deviceAddress));
				finish();
			}
		});

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			addDevice(device);
		}

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		btnScan = (Button) findViewById(R.id.button_scan);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until the discovery-finished broadcast re-enables it, so a second
				// scan can't be started from here in the meantime.
				btnScan.setText(R.string.scanning);
				btnScan.setEnabled(false);
				mBtAdapter.startDiscovery();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Skips a device whose address is already listed, so a bonded device that discovery finds
	 * again appears once; a device with no name shows its address as its name.
	 */
	private void addDevice(BluetoothDevice bt) {
		for (Device device : devices) {
			if (device.deviceAddress.equals(bt.getAddress())) {
				return;
			}
		}
		Device device = new Device();
		device.deviceName = bt.getName() == null ? bt.getAddress() : bt.getName();
		device.deviceAddress = bt.getAddress();
		devices.add(device);
		adapter.notifyDataSetChanged();
	}
}
