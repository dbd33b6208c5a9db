/*
 * Shows bonded and newly found Bluetooth devices in two lists, and pairs with a device when its
 * row in the second list is tapped. onInitData gets the system adapter, asks to enable Bluetooth
 * if it is off, probes every bonded device on a background thread, fills the bonded list and
 * registers one receiver for found-device and discovery-finished broadcasts. onBind then attaches
 * the row listeners. The receiver collects devices into two sets and pushes copies to the list
 * adapters when discovery finishes. Pairing calls createBond by reflection, then probes the device
 * with an RFCOMM socket.
 */
package com.welleno.rubberhose.order.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.printer.adapter.BlueToothSetAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Description: 配对
 */

public class BluetoothTestActivity extends BaseActivity {
    /**
     * The system Bluetooth adapter. It is null when the device has none, and onInitData then
     * finishes the activity before registering the receiver.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private RecyclerView matchListView, noMatchListView;
    private TextView refresh;

    /**
     * The sets keep a device that is found more than once as one entry. Row positions come from
     * copying a set into a list, so a tapped position matches the same device only while the set
     * is unchanged since it was last pushed to the adapter.
     */
    private Set<BluetoothDevice> blueToothSetList = new HashSet<>();//已配对
    private Set<BluetoothDevice> noBlueToothSetList = new HashSet<>();//未配对

    /**
     * List adapters for the two views; mBluetoothAdapter is the system adapter.
     */
    private BlueToothSetAdapter bluetoothAdapter;
    private BlueToothSetAdapter noBluetoothAdapter;

    @Override
    protected void findViewByIDS() {
        matchListView = (RecyclerView) Utils.findViewsById(this, R.id.match_list_view);
        matchListView.setLayoutManager(new LinearLayoutManager(this));
        matchListView.setItemAnimator(new DefaultItemAnimator());
        // Both lists start from copies of the sets, which are still empty here, so rows appear
        // only after addList is called.
        bluetoothAdapter = new BlueToothSetAdapter(this, new ArrayList<>(blueToothSetList));
        matchListView.setAdapter(bluetoothAdapter);

        noMatchListView = (RecyclerView) Utils.findViewsById(this, R.id.no_match_list_view);
        noMatchListView.setLayoutManager(new LinearLayoutManager(this));
        noMatchListView.setItemAnimator(new DefaultItemAnimator());
        noBluetoothAdapter = new BlueToothSetAdapter(this, new ArrayList<>(noBlueToothSetList));
        noMatchListView.setAdapter(noBluetoothAdapter);

        refresh = (TextView) Utils.findViewsById(this, R.id.ok_tv);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the sets and the unpaired list are cleared. The bonded list keeps its old
                // rows until the discovery-finished broadcast hands it the new set.
                blueToothSetList.clear();
                noBlueToothSetList.clear();
                // The unpaired list shown empties with its set, so no stale row is tapped during the search.
                noBluetoothAdapter.addList(new ArrayList<>(noBlueToothSetList));
                setProgressBarIndeterminateVisibility(true);
                setTitle("正在搜索...");
                // A scan that is already running is cancelled first, so startDiscovery begins a
                // fresh one; its results come back through receiver.
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                mBluetoothAdapter.startDiscovery();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_print);
        // onInitData and onBind both use the list adapters made in findViewByIDS. finish() inside
        // onInitData does not end onCreate, so onBind still runs.
        onInitData();
        onBind();
    }

    private void onBind() {
        bluetoothAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        noBluetoothAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // The device is looked up by position in a fresh copy of noBlueToothSetList,
                    // once for the toast and again for match.
                    Toast.makeText(BluetoothTestActivity.this, new ArrayList<>(noBlueToothSetList).get(position).getName(), Toast.LENGTH_SHORT).show();
                    match(new ArrayList<>(noBlueToothSetList).get(position));
                    noBluetoothAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    Toast.makeText(BluetoothTestActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onInitData() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The enable request is sent with request code 1, and the code goes on without waiting for
        // the user's answer.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();//获取已配对设备
        // 如果有已配对的就显示出来
        if (pairedDevices.size() > 0) {
            // A connect blocks until the device answers or times out: they run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
            // The loop counts to the set's size and takes one device per step. A failed connect
            // for one device is printed, and the loop moves on to the next.
            Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
            for (int i = 0; i < pairedDevices.size(); i++) {
                BluetoothDevice device = iterator.next();//获取一个设备
                try {
                    connect(device);//连接设备
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
                }
            }).start();
            // The bonded list is filled here at once, without waiting for the probes on the
            // background thread.
            bluetoothAdapter.addList(new ArrayList<>(pairedDevices));
            bluetoothAdapter.notifyDataSetChanged();
        }
        //注册蓝牙搜索广播
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered for both actions. The single unregisterReceiver in
        // onDestroy removes both registrations.
        this.registerReceiver(receiver, filter);
        // 蓝牙搜索结束的广播
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(receiver, filter);
    }

    // 创建一个接受ACTION_FOUND的BroadcastReceiver
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 找到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 如果设备已配对,否则添加到未配列表
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // ACTION_FOUND only adds to the sets; the lists on screen change when
                    // ACTION_DISCOVERY_FINISHED arrives.
                    noBlueToothSetList.add(device);
                } else {
                    blueToothSetList.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                // 搜索完毕
                setProgressBarIndeterminateVisibility(true);
                setTitle("搜索完成！");
                // Each adapter gets a new list copied from its set, so later changes to the sets
                // do not reach the adapters until the next push.
                bluetoothAdapter.addList(new ArrayList<>(blueToothSetList));
                bluetoothAdapter.notifyDataSetChanged();
                noBluetoothAdapter.addList(new ArrayList<>(noBlueToothSetList));
                noBluetoothAdapter.notifyDataSetChanged();
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 不支持蓝牙时未注册广播
        if (mBluetoothAdapter != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 连接蓝牙
     *
     * @param device
     * @throws IOException
     */
    private void connect(BluetoothDevice device) throws IOException {
        // The well-known Serial Port Profile UUID for RFCOMM.
        UUID uuid = UUID
                .fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
        try {
            // connect blocks until the device answers or the attempt fails. The finally block
            // closes the socket either way, so this only tests that a connection can be made, and
            // an IOException from connect still reaches the caller.
            socket.connect();
        } finally {
            socket.close();
        }
    }

    /**
     * 搜索到新设备进行配对
     *
     * @param device
     * @throws IOException
     */
    private void match(BluetoothDevice device) throws IOException {
        Method createBondMethod;
        try {
            // createBond is looked up and called by reflection. A missing method, a failed call or
            // a failed connect is caught and printed here, so the caller gets no error. connect
            // runs on the caller's thread right after the bond request.
            createBondMethod = device.getClass()
                    .getMethod("createBond");
            createBondMethod.invoke(device);
            connect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
