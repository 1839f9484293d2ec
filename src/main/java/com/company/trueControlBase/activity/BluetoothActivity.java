/*
 * Passes three gates before showing devices: a Bluetooth adapter must exist, the BLUETOOTH_CONNECT
 * permission must be granted on Android 12 and later, and Bluetooth must be switched on. Each gate
 * that fails writes a message to stateTv and stops. The permission and enable answers come back
 * through onRequestPermissionsResult and onResult, which resume the chain at checkEnabled or
 * loadBondedDevices. The devices list is shared with DeviceAdapter and rebuilt on each load,
 * including from onRestart.
 */
package com.company.trueControlBase.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.service.BluetoothObserver;
import com.company.trueControlBase.util.ToastUtil;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Label-printer choice, opened from 首页's connect button. Lists the paired Bluetooth devices and
 * marks the label printers (name containing "Printer" or "Feasycom", the ones MainActivity
 * connects to). Tapping a printer asks MainActivity, through BluetoothObserver, to look up the
 * paired printer and open the connection, and closes the screen. Pairing itself is done in the
 * system Bluetooth settings, which the button at the bottom opens.
 */
public class BluetoothActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onResult and onRequestPermissionsResult match, so they act only on their
     * own answers.
     */
    private static final int REQUEST_ENABLE_BT = 0x101;
    private static final int REQUEST_PERMISSION_BT = 0x102;
    /** MainActivity.update action 7: look up the paired label printer and connect to it. */
    private static final int ACTION_CONNECT_PRINTER = 7;

    /**
     * Stays null on hardware without Bluetooth; onCreate then stops early, and onRestart checks
     * for null before using it.
     */
    private BluetoothAdapter mBtAdapter;
    private TextView stateTv;
    /**
     * Rows shown by DeviceAdapter, with printers placed ahead of other devices. Positions here
     * match list positions, which the item click relies on.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_bluetooth_activity);
        ((TextView) findViewById(R.id.center)).setText("连接打印机");
        TextView last = (TextView) findViewById(R.id.last);
        last.setText("返回");
        last.setOnClickListener(this);
        findViewById(R.id.scr_bt_settings).setOnClickListener(this);
        stateTv = (TextView) findViewById(R.id.scr_bt_state);
        ListView listView = (ListView) findViewById(R.id.scr_bt_list);
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(devices.get(position));
            }
        });

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            stateTv.setText("本设备不支持蓝牙");
            return;
        }
        // Without this permission, getBondedDevices and getName throw SecurityException on Android
        // 12 and later, so loading waits for the grant.
        if (needConnectPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSION_BT);
            stateTv.setText("请允许应用使用蓝牙");
            return;
        }
        checkEnabled();
    }

    /**
     * Below Android 12 (S) this is always false, so no permission request is made there.
     */
    private boolean needConnectPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When Bluetooth is off, this only asks the system to turn it on; the list is filled later
     * from onResult if the user agrees. A failure to start that request is printed, and the off
     * message stays in place.
     */
    private void checkEnabled() {
        if (!mBtAdapter.isEnabled()) {
            stateTv.setText("蓝牙未打开");
            try {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        loadBondedDevices();
    }

    /**
     * Printers are inserted at index 0 and others appended, so printers come first but in reverse
     * of the bonded set's iteration order. For example, iterating other A, printer P1, printer P2
     * gives P2, P1, A. If getBondedDevices throws, the list stays empty and the no-paired-devices
     * message is shown.
     */
    private void loadBondedDevices() {
        devices.clear();
        try {
            Set<BluetoothDevice> bonded = mBtAdapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    if (isPrinter(device)) {
                        devices.add(0, device);
                    } else {
                        devices.add(device);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        stateTv.setText(devices.isEmpty() ? "没有已配对的蓝牙设备，请先在蓝牙设置中配对打印机" : "已配对的蓝牙设备，点击打印机进行连接");
        adapter.notifyDataSetChanged();
    }

    /**
     * Matching is case-sensitive, so a name such as "label printer" does not count. A device whose
     * name cannot be read gets "" and is never a printer.
     */
    static boolean isPrinter(BluetoothDevice device) {
        String name = deviceName(device);
        return name.contains("Printer") || name.contains("Feasycom");
    }

    /**
     * Returns "" both for a null name and when reading the name is refused, so callers never
     * receive null.
     */
    static String deviceName(BluetoothDevice device) {
        try {
            String name = device.getName();
            return name == null ? "" : name;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Only the action number is sent to the observers; the tapped device itself is not passed on.
     * Non-printer rows stop here with a toast, and the screen stays open.
     */
    private void choose(BluetoothDevice device) {
        if (!isPrinter(device)) {
            ToastUtil.showToast(mContext, "该设备不是支持的标签打印机");
            return;
        }
        BluetoothObserver.getInstance().notifyChanged(ACTION_CONNECT_PRINTER);
        ToastUtil.showToast(mContext, "正在连接打印机");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last:
                finish();
                break;
            case R.id.scr_bt_settings:
                try {
                    // If the Bluetooth settings screen cannot be started, the general settings
                    // screen is opened instead.
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                } catch (Exception e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the system settings: pairings may have changed.
        if (mBtAdapter != null && !needConnectPermission() && mBtAdapter.isEnabled()) {
            // Loading runs only when the adapter exists, the permission is held and Bluetooth is
            // on, the same gates onCreate applies, because any of them may have changed while the
            // user was away.
            loadBondedDevices();
        }
    }

    /**
     * Any result other than RESULT_OK for the enable request, including backing out of the system
     * dialog, leaves the list unloaded and shows why.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                loadBondedDevices();
            } else {
                stateTv.setText("蓝牙未打开，无法连接打印机");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_BT) {
            // Only one permission is requested, so grantResults[0] is its answer. An empty array,
            // as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkEnabled();
            } else {
                stateTv.setText("未获得蓝牙权限，无法连接打印机");
            }
        }
    }

    /**
     * Reads devices directly, so every change to that list must be followed by
     * notifyDataSetChanged, as loadBondedDevices does.
     */
    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is rewritten on each call. The tag is set to
            // "" for non-printers so that no label is left over from an earlier device.
            if (convertView == null) {
                convertView = LayoutInflater.from(BluetoothActivity.this).inflate(R.layout.scr_bluetooth_item, parent, false);
            }
            BluetoothDevice device = getItem(position);
            boolean printer = isPrinter(device);
            String name = deviceName(device);
            ((ImageView) convertView.findViewById(R.id.scr_bt_icon)).setImageResource(printer ? R.drawable.scr_bt_printer : R.drawable.scr_bt_other);
            ((TextView) convertView.findViewById(R.id.scr_bt_name)).setText(TextUtils.isEmpty(name) ? "未知设备" : name);
            ((TextView) convertView.findViewById(R.id.scr_bt_address)).setText(device.getAddress());
            ((TextView) convertView.findViewById(R.id.scr_bt_tag)).setText(printer ? "打印机" : "");
            return convertView;
        }
    }
}
