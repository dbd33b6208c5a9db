/*
 * Lets the user pick a Bluetooth printer from two lists, one of paired devices and one of unpaired
 * ones found by a scan, and then prints the order or codes passed in through the Intent. Tapping
 * an unpaired device starts bonding. Tapping a paired device either prints at once, if port 0 of
 * the bound GpService reports status 3, or opens port 0 to that device's address and checks the
 * status again two seconds later in handler. The "type" extra picks one of four outputs: paged big
 * ticket, small ticket, middle ticket, or QR labels. Each output builds an EscCommand or
 * LabelCommand, flattens it to bytes, Base64-encodes it and sends it through mGpService.
 * mGpService stays null until the service binding started in onCreate connects, and one receiver
 * handles both scan broadcasts and printer status broadcasts.
 */
package com.welleno.rubberhose.printer.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.service.GpPrintService;
import com.qs.helper.printer.Device;
import com.qs.helper.printer.PrintService;
import com.qs.helper.printer.bt.BtService;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.printer.adapter.BlueToothSetAdapter;
import com.welleno.rubberhose.utils.LoadingDialog;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jetbrains.anko.ToastsKt;

/**
 * 配置蓝牙打印
 */
public class BlueToothSetListActivity extends BaseActivity {

    private final static String DEBUG_TAG = "PrinterActivity";
    public final static String CONNECT_STATUS = "connect.status";
    /**
     * mhandler has cases for only the first two of these message codes, state change and read; the
     * other codes fall through it.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    private RecyclerView matchListView;//已配对
    private RecyclerView noMatchListView;//未配对
    private BlueToothSetAdapter bluetoothAdapter;
    private BlueToothSetAdapter noBluetoothAdapter;
    /**
     * Passed to the BtService created in onResume, together with mhandler2, so that connection
     * state and data read from the printer arrive on the main thread.
     */
    Handler mhandler = null;
    Handler mhandler2 = null;
    private TextView tv_title;
    private BluetoothAdapter mBluetoothAdapter;
    private Dialog dialog;
    /**
     * Paired devices: set from getBondedDevices in onInitData, cleared by the refresh button and
     * refilled by discovery broadcasts. A tap on the paired list uses its position to index a copy
     * of this list, so the adapter rows must stay in the same order as this list.
     */
    private List<BluetoothDevice> blueToothSetList = new ArrayList<BluetoothDevice>();
    private List<BluetoothDevice> noBlueToothSetList = new ArrayList<BluetoothDevice>();
    private TextView refresh;
    /**
     * Null until PrinterServiceConnection.onServiceConnected runs and null again after a
     * disconnect. Every print method and status check calls it without a null test, except
     * onDestroy.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    /**
     * Request code that mBroadcastReceiver must find in a real-status broadcast before it shows
     * the status toast.
     */
    private final static int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    /**
     * Never changed from 0 here, so all sends go to printer index 0. The connection status checks
     * and openPort also use a literal 0, and these must stay aligned.
     */
    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    /**
     * Read from the "type" extra with a default of 0. 0 prints the paged big ticket, 1 the small
     * ticket, 2 the middle ticket and 3 the QR-code labels. Any other value makes a tap print
     * nothing.
     */
    private int type = 0;//打印小票方式
    /**
     * Together with orderDetailInfo1.getType(), this picks the title branch and which party's
     * details a ticket prints.
     */
    private int orderType = 0;//订单方式
    private OrderInfo orderDetailInfo1;
    /**
     * typeNames, codes and codeNames are parallel lists that printCode reads with the same index.
     * The loop runs over codeNames.size(), so the other two lists must be at least that long.
     */
    private ArrayList<String> typeNames;//打印商品条形码的产品名称
    private ArrayList<String> codes;
    private ArrayList<String> codeNames;
    PrintService printService;
    /**
     * Gives the yyyy-MM-dd print date at the bottom of every ticket and page.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void findViewByIDS() {

        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("");

        /**已配对*/
        matchListView = (RecyclerView) Utils.findViewsById(this, R.id.match_list_view);
        matchListView.setLayoutManager(new LinearLayoutManager(this));
        matchListView.setItemAnimator(new DefaultItemAnimator());
        // Each adapter gets a copy of its list, so later edits to blueToothSetList or
        // noBlueToothSetList show only after addList and notifyDataSetChanged hand the list over
        // again.
        bluetoothAdapter = new BlueToothSetAdapter(this, new ArrayList<>(blueToothSetList));
        matchListView.setAdapter(bluetoothAdapter);
        /**未配对*/
        noMatchListView = (RecyclerView) Utils.findViewsById(this, R.id.no_match_list_view);
        noMatchListView.setLayoutManager(new LinearLayoutManager(this));
        noMatchListView.setItemAnimator(new DefaultItemAnimator());
        noBluetoothAdapter = new BlueToothSetAdapter(this, new ArrayList<>(noBlueToothSetList));
        noMatchListView.setAdapter(noBluetoothAdapter);

        refresh = (TextView) Utils.findViewsById(this, R.id.ok_tv);
        // The refresh button starts a new Bluetooth scan. Its results reach mBroadcastReceiver as
        // ACTION_FOUND broadcasts and are shown when ACTION_DISCOVERY_FINISHED arrives.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This dialog stays open until the discovery-finished branch of mBroadcastReceiver
                // dismisses it.
                dialog = new LoadingDialog(BlueToothSetListActivity.this, "");
                dialog.show();
                // Both lists are emptied so that only devices reported by this scan are handed to
                // the adapters. Bonded devices loaded in onInitData reappear only if the scan
                // reports them again.
                blueToothSetList.clear();
                noBlueToothSetList.clear();
                setProgressBarIndeterminateVisibility(true);
                setTitle("");
                // A scan that is already running is stopped first, so startDiscovery always begins
                // a new one.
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
        // onInitData has to run before onBind, because the click handlers read type and the lists.
        // connection() binds asynchronously, so mGpService is still null when onCreate returns.
        onInitData();
        onBind();
        connection();
        // The same receiver instance is registered under five filters, and its onReceive tells the
        // broadcasts apart by action.
        registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.real.status"));// 注册实时状态查询广播
        registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.receipt.response"));
        registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.label.response"));
        // Register for broadcasts when a device is discovered
        // 设置广播信息过滤
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBroadcastReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mBroadcastReceiver, filter);

        // Receives messages from BtService: connection-state codes in arg1, and raw bytes read
        // from the printer in obj with their length in arg1.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:// 蓝牙连接状态监听
                        switch (msg.arg1) {
                            case 6:// 已连接
                                try {
                                    // The 10 ms sleep runs on the main thread before an empty byte
                                    // array is written through the shared PrintService.pl.
                                    Thread.sleep(10);
                                }catch (InterruptedException e){
                                    e.printStackTrace();
                                }
                                PrintService.pl.write(new byte[]{});

                                Toast.makeText(getApplicationContext(), "SUCCESS_CONNECT", Toast.LENGTH_SHORT).show();
                                break;

                            case 2:// 连接中
                                Toast.makeText(getApplicationContext(), "STATE_CONNECTING", Toast.LENGTH_SHORT).show();
                                break;

                            case 5:// 连接失败
                                Toast.makeText(getApplicationContext(), "FAILED_CONNECT", Toast.LENGTH_SHORT).show();
                                break;

                            case 4:// 连接断开
                                Toast.makeText(getApplicationContext(), "LOSE_CONNECT", Toast.LENGTH_SHORT).show();
                                break;

                        }
                        break;

                    case MESSAGE_READ:// 数据读取监听
                        // Only the first arg1 bytes of the buffer are valid, and readMessage is
                        // built from exactly those bytes.
                        byte[] readBuf = (byte[]) msg.obj;
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        Log.i("", "readMessage=" + readMessage);
                        Log.i("", "readBuf:" + readBuf[0]);
                        // The single-byte status checks come before the text checks, so a reply
                        // whose first byte matches one of them never reaches the 800/580 width
                        // detection. A first byte of 0x01 is accepted and shows nothing.
                        if (readBuf[0] == 0x13) {
                            // PrintService.isFUll is static, so this flag is shared with any other
                            // code that reads PrintService.
                            PrintService.isFUll = true;
                            ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_bufferfull));
                        } else if (readBuf[0] == 0x11) {
                            PrintService.isFUll = false;
                            ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_buffernull));
                        } else if (readBuf[0] == 0x08) {
                            ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_nopaper));
                        } else if (readBuf[0] == 0x01) {

                        } else if (readBuf[0] == 0x04) {
                            ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_hightemperature));

                        } else if (readBuf[0] == 0x02) {
                            ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_lowpower));

                        } else if (readMessage.contains("800")) {// 80mm打印机
                            // imageWidth is a static field on PrintService, so the width chosen
                            // here stays in effect for later printing through that class.
                            PrintService.imageWidth = 72;
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                        } else if (readMessage.contains("580")) {// 58mm打印机
                            PrintService.imageWidth = 48;
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();

                        }
                        break;

                }
                super.handleMessage(msg);
            }
        };

        // Collects scan results posted by BtService as Device objects in obj. Null results are
        // ignored, and a device is added to the static deviceList only if checkData finds no entry
        // with the same address.
        mhandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:// 扫描结果回调
                        Device d = (Device) msg.obj;
                        if (d != null) {
                            if (deviceList == null) {
                                deviceList = new ArrayList<Device>();
                            }
                            if (!checkData(deviceList, d)) {
                                deviceList.add(d);
                            }
                        }
                        break;

                }
            }
        };

    }

    /**
     * 启动该service以使用bluethoothService
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new BtService replaces the shared PrintService.pl each time the activity resumes, so
        // the handlers of the newest instance receive its callbacks.
        PrintService.pl = new BtService(this, mhandler,mhandler2);
        System.out.println("aaa");
    }

    /**
     * Linear search that compares deviceAddress with equals and stops at the first match. An empty
     * list returns false, so the first device is always added.
     */
    private boolean checkData(List<Device> list, Device d) {
        boolean isExist = false;
        for (Device device : list) {
            if (device.deviceAddress.equals(d.deviceAddress)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 连接service
     */
    private void connection() {
        // conn is kept in a field so onDestroy can unbind it. BIND_AUTO_CREATE starts
        // GpPrintService if it is not already running.
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);// 绑定指定service
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Static, so the list is shared by all instances and outlives this activity. mhandler2
     * recreates it if it has been set to null.
     */
    public static List<Device> deviceList = new ArrayList<Device>();

    // The BroadcastReceiver that listens for discovered devices
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 获取搜索的到的蓝牙设备信息
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 按配对状态放入未配对或已配对列表
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    noBlueToothSetList.add(device);

                } else {
                    blueToothSetList.add(device);

                }
                // When discovery is finished, change the Activity title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                setProgressBarIndeterminateVisibility(true);
                setTitle("");

                bluetoothAdapter.addList(blueToothSetList);
                bluetoothAdapter.notifyDataSetChanged();

                noBluetoothAdapter.addList(noBlueToothSetList);
                noBluetoothAdapter.notifyDataSetChanged();


            }
        }
    };

    /**
     * Turns the service binder into a GpService proxy. The field is reset to null on disconnect,
     * and onDestroy tests for that null before closing the port.
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("test", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * 判断哪个端口是否已连接打印机
     */
    public boolean[] getConnectState() {
        // Asks ports 0 to 19 in turn and marks a port true only when its status is 3. A
        // RemoteException on one port leaves that entry false and the loop moves on to the next
        // port.
        boolean[] state = new boolean[20];
        for (int i = 0; i < 20; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            try {
                // 3 表示已连接
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return state;
    }

    /**
     * 按钮触发事件函数。
     */
    private void onBind() {
        // Paired-list tap: prints at once when port 0 is already connected, and otherwise opens
        // port 0 to the tapped device and defers printing to handler.
        bluetoothAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                ToastsKt.toast(MyApplication.getContext(), "打印中，请等待~");
                try {
                    // Snapshot of the paired list, indexed by the tapped position when reading the
                    // device address.
                    List<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>(blueToothSetList);

                    int state = mGpService.getPrinterConnectStatus(0);
                    //已链接
                    if (state == 3) {

                        dialog = new LoadingDialog(BlueToothSetListActivity.this, "");
                        dialog.show();
                        if (type == 1) {
                            smallTicket();
                        } else if (type == 0) {
                            sendBigTicketTest();
                        } else if (type == 2) {
                            middleTicket();
                        } else if (type == 3) {//条形码
                            printCode();
                        }
                        // The dialog is dismissed as soon as the template method returns. The
                        // big-ticket and code paths do their sending on background threads, so it
                        // closes before those prints finish.
                        dialog.dismiss();

                    } else {//未链接
                        Log.i("test", " print state :" + state);
                        dialog = new LoadingDialog(BlueToothSetListActivity.this, "");
                        dialog.show();
                        // Port 0 here matches the port that getPrinterConnectStatus reads, both
                        // here and in handler.
                        int rel = mGpService.openPort(0, 4, blueList.get(position).getAddress(), 0);

                        // The returned int is used as an ordinal of GpCom.ERROR_CODE. Here it is
                        // only logged, and success is judged later from the port status.
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                        Log.i("test", "connnect code:" + r + "," + blueList.get(position).getAddress());
                        Message message = new Message();
                        // what = 2 is the only case handler acts on. The attached Bundle is empty.
                        message.what = 2;
                        Bundle bd = new Bundle();
                        message.setData(bd);
                        // The port is given two seconds to connect before its state is read.
                        handler.sendMessageDelayed(message, 2000);

                    }

                } catch (RemoteException e) {

                    e.printStackTrace();
                }
            }
        });

        // Unpaired-list tap: shows the device name and asks it to bond. The device is not moved
        // between lists here; it shows under paired devices only when a later scan reports it as
        // bonded.
        noBluetoothAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                try {
                    Toast.makeText(BlueToothSetListActivity.this, noBlueToothSetList.get(position).getName(), Toast.LENGTH_SHORT).show();
                    match(noBlueToothSetList.get(position));
                    noBluetoothAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    Toast.makeText(BlueToothSetListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开端口后检查连接状态并打印
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        // Closes the dialog shown before openPort was called, then reads the port
                        // status again after the two-second delay.
                        dialog.dismiss();

                        int state = mGpService.getPrinterConnectStatus(0);
                        //已链接
                        if (state == 3) {
                            if (type == 1) {
                                smallTicket();
                            } else if (type == 0) {
                                sendBigTicketTest();
                            } else if (type == 2) {
                                middleTicket();
                            } else if (type == 3) {//条形码
                                printCode();
                            }

                        } else {//未链接
                            Log.i("test", "handle port:" + state);
                            Toast.makeText(BlueToothSetListActivity.this, "", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    private void onInitData() {

        // Missing extras give type 0 and orderType 0, so the default output is the paged big
        // ticket.
        type = getIntent().getIntExtra("type", 0);
        orderType = getIntent().getIntExtra("OrderType", 0);
        typeNames = getIntent().getStringArrayListExtra("typeName");
        codes = getIntent().getStringArrayListExtra("code");
        codeNames = getIntent().getStringArrayListExtra("codeName");
        // Stays null when the extra is absent, yet every ticket template reads it. Only the
        // code-label path works without it.
        orderDetailInfo1 = (OrderInfo) getIntent().getSerializableExtra("orderDetailInfo");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            // finish() only schedules closing: onCreate goes on to onBind and the service binding
            // after this return.
            finish();
            return;
        }

        // 若蓝牙未开启，请求打开蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The enable request runs asynchronously with request code 1, and the bonded-device
            // query below runs right away without waiting for it.
            startActivityForResult(enableIntent, 1);

        }

        // 检索到已经配对的设备
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                .getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // The field is replaced only when bonded devices exist; otherwise it keeps its initial
            // empty list. The adapter receives the list at once instead of waiting for a scan.
            blueToothSetList = new ArrayList<BluetoothDevice>(pairedDevices);
            bluetoothAdapter.addList(blueToothSetList);
            bluetoothAdapter.notifyDataSetChanged();

        }
    }

    /*
    * 释放广播接收者
    * */
    @Override
    public void onDestroy() {

        Log.e("test", "onDestroy");
        try {
            // Null when the screen closes before the print service has connected.
            if (mGpService != null) {
                mGpService.closePort(0);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // Port 0 is closed before super.onDestroy and the unbind, while the service proxy can
        // still be reached.
        super.onDestroy();

        if (conn != null) {
            unbindService(conn); // unBindService
        }

        // A single unregister call removes all five filter registrations made in onCreate, because
        // they share this one receiver instance.
        unregisterReceiver(mBroadcastReceiver);
    }

    /*
     * 点击选择按钮弹出
     * 配对蓝牙
     * */

    private void match(BluetoothDevice btDev) throws IOException {

        try {

            // createBond is looked up by reflection on the device's runtime class and invoked. Any
            // failure is printed and ignored, so this method never throws the IOException it
            // declares.
            Method createBondMethod = btDev.getClass().getMethod("createBond");
            createBondMethod.invoke(btDev);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印小票
     */
    void smallTicket() {
        // Builds one ESC receipt in a single command: initialize, feed three lines, a centred
        // double-size title, left-aligned order details, one block per item, totals, the print
        // date and a final feed. It is sent in one call.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        //设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        String title = loginuser.getWholesaleName();
        boolean isBack = false;
        if (orderType == 1 && orderDetailInfo1.getType() == 2) {
            title += "";
            isBack = true;
        } else if (orderType == 1 && orderDetailInfo1.getType() == 0) {
            title += "";
        } else if (orderType == 1 && orderDetailInfo1.getType() == 1) {
            title += "";
        } else if (orderType == 0 && orderDetailInfo1.getType() == 0) {
            title += "";
        } else {
            title += "";
        }

        esc.addText(title + "\n");
        esc.addPrintAndLineFeed();
        //恢复默认
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // A missing order number prints as "--".
        esc.addText("" + (orderDetailInfo1.getOrderNumber() == null ? "--" : orderDetailInfo1.getOrderNumber()) + "\n");
        esc.addText("" + orderDetailInfo1.getBusinessTime() + "\n");
        //判断订单类型
        if (orderType == 0) {//表示收货方
            esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            esc.addText("" + orderDetailInfo1.getPhone() + "\n");
            esc.addText("" + orderDetailInfo1.getAddress() + "\n");

        } else {//表示发货方
            if (isBack) {
                esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            } else {
                esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            }
            esc.addText("" + orderDetailInfo1.getPhone() + "\n");
            esc.addText("" + orderDetailInfo1.getAddress() + "\n");

        }
        esc.addPrintAndLineFeed();
        esc.addText("");
        //订单详情
        esc.addText("");
        // Each item takes three lines: product name, display unit, and then sum, bigPrice0 (blank
        // when null), bigPrice and bigTotalPrice separated by tabs.
        for (int i = 0; i < orderDetailInfo1.getOrderItems().size(); i++) {
            esc.addText("" + orderDetailInfo1.getOrderItems().get(i).getProductName() + " \n");
            esc.addText("" + orderDetailInfo1.getOrderItems().get(i).getShowUnit() + " \n");
            esc.addText(orderDetailInfo1.getOrderItems().get(i).getSumNum() + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigPrice0() == null ? "" : (orderDetailInfo1.getOrderItems().get(i).getBigPrice0())) + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigPrice()) + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigTotalPrice()) + "\n");

        }
        //总合计
        esc.addText("");
        esc.addText("" + orderDetailInfo1.getSumNum() + "" + orderDetailInfo1.getTotalPrice() + "\n");
        esc.addText("");
        esc.addText("" + format.format(new Date()) + "\n");
        //走纸
        esc.addText("\n\n\n\n");
        esc.addPrintAndLineFeed();
        //打印完成后的回馈
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand(); // 发送数据
        // Flag 0 is Base64.DEFAULT, the same encoding used by printCodeTsc and sendBigTicketTest.
        String sss = Base64.encodeToString(GpUtils.ByteTo_byte(datas), 0);
        try {
            // The int result is used as an ordinal of ERROR_CODE. A result other than SUCCESS
            // shows the library's error text, and a RemoteException is only logged.
            int rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 中票打印模板
     */
    void middleTicket() {
        // Same layout and sending as smallTicket. The one difference is a left margin set after
        // the title, so only the body is indented.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        //设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        String title = loginuser.getWholesaleName();
        boolean isBack = false;
        if (orderType == 1 && orderDetailInfo1.getType() == 2) {
            title += "";
            isBack = true;
        } else if (orderType == 1 && orderDetailInfo1.getType() == 0) {
            title += "";
        } else if (orderType == 1 && orderDetailInfo1.getType() == 1) {
            title += "";
        } else if (orderType == 0 && orderDetailInfo1.getType() == 0) {
            title += "";
        } else {
            title += "";
        }
        esc.addText(title + "\n");
        esc.addPrintAndLineFeed();
        //恢复默认
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Added after the justification reset, so it applies to every body line but not to the
        // title printed above.
        esc.addSetLeftMargin((short) 30);
        esc.addText("" + (orderDetailInfo1.getOrderNumber() == null ? "--" : orderDetailInfo1.getOrderNumber()) + "\n");
        esc.addText("" + orderDetailInfo1.getBusinessTime() + "\n");
        //判断订单类型
        if (orderType == 0) {//表示收货方
            esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            esc.addText("" + orderDetailInfo1.getPhone() + "\n");
            esc.addText("" + orderDetailInfo1.getAddress() + "\n");
        } else {//表示发货方
            if (isBack) {
                esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            } else {
                esc.addText("" + orderDetailInfo1.getWholesaleName() + "\n");
            }
            esc.addText("" + orderDetailInfo1.getPhone() + "\n");
            esc.addText("" + orderDetailInfo1.getAddress() + "\n");
        }
        esc.addPrintAndLineFeed();
        esc.addText("");
        esc.addText("");
        for (int i = 0; i < orderDetailInfo1.getOrderItems().size(); i++) {
            esc.addText("" + orderDetailInfo1.getOrderItems().get(i).getProductName() + " \n");
            esc.addText("" + orderDetailInfo1.getOrderItems().get(i).getShowUnit() + " \n");
            esc.addText(orderDetailInfo1.getOrderItems().get(i).getSumNum() + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigPrice0() == null ? "" : (orderDetailInfo1.getOrderItems().get(i).getBigPrice0())) + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigPrice()) + "\t" +
                    (orderDetailInfo1.getOrderItems().get(i).getBigTotalPrice()) + "\n");

        }
        //总合计
        esc.addText("");
        esc.addText("" + orderDetailInfo1.getSumNum() + "" + orderDetailInfo1.getTotalPrice() + "\n");
        esc.addText("");
        esc.addText("" + format.format(new Date()) + "\n");
        //走纸
        esc.addText("\n\n\n\n");
        esc.addPrintAndLineFeed();
        //打印完成后的回馈
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand(); // 发送数据
        String sss = Base64.encodeToString(GpUtils.ByteTo_byte(datas), 0);
        try {
            int rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印条形码
     * 及二维码
     */
    void printCode() {
        // The wait runs on a worker thread so the two-second sleeps do not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = 0;
                    // Polls while the command type for printer 0 reads 0. The loop breaks when i
                    // reaches 5, before that pass's sleep: i = 1 to 4 each sleep 2 s, so the wait
                    // is at most about 8 s. Labels are printed afterwards whether or not the type
                    // changed.
                    while (mGpService.getPrinterCommandType(0) == 0) {
                        i++;
                        if (i == 5) break;
                        try {
                            Log.i("test", "threa" + i);
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Printing is moved back to the UI thread because printCodeTsc shows Toasts.
                    // One label is sent for each entry of codeNames.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < codeNames.size(); i++) {
                                printCodeTsc(typeNames.get(i), codes.get(i), codeNames.get(i));
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * ESC
     * 二维码
     * 打印
     */
    void printCodeEsc(String typeName, String code, String codeName) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addTurnDoubleStrikeOnOrOff(EscCommand.ENABLE.ON);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText(typeName);
        esc.addPrintAndLineFeed();
        //二维码
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        esc.addSelectSizeOfModuleForQRCode((byte) 10);
        esc.addStoreQRCodeData(code);
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(codeName);
        Vector<Byte> datas = esc.getCommand(); // 发送数据

        String sss = Base64.encodeToString(GpUtils.ByteTo_byte(datas), 0);
        try {
            int rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * TSC
     * 打印二维码标签
     */
    void printCodeTsc(String typeName, String code, String codeName) {
        try {
            // Only logs the current command type and does not change how the label is built.
            Log.i("test", "type:" + mGpService.getPrinterCommandType(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 90); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(1); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        // 绘制简体中文
        tsc.addText(50, 24, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                typeName);

        // The QR code is placed at x 50, y 75, below the type name drawn at y 24, with the text
        // for the code under it.
        tsc.addQRCode(50, 75, LabelCommand.EEC.LEVEL_L, 10, LabelCommand.ROTATION.ROTATION_0, code);
        // 超过20个字符时分两行打印
        if (codeName.length() <= 20) {
            tsc.addText(50, 380, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, codeName);
        } else {
            tsc.addText(50, 380, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, codeName.substring(0, 20));
            tsc.addText(50, 405, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, codeName.substring(20, codeName.length()));

        }

        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        tsc.addQueryPrinterStatus();
        Vector<Byte> datas = tsc.getCommand(); // 发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String str = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            // Label (TSC) data goes through sendLabelCommand rather than sendEscCommand, and the
            // result code is checked the same way.
            int rel = mGpService.sendLabelCommand(mPrinterIndex, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 大票打印  测试
     */
    void sendBigTicketTest() {
        // Splits the items into pages of 10 using ceiling division. 23 items give 23 / 10 + 1 = 3
        // pages with ranges [0,10), [10,20) and [20,23). An empty order gives 0 pages, and nothing
        // is sent.
        int page = 10;
        int totalPage;
        if (orderDetailInfo1.getOrderItems().size() % page == 0) {
            totalPage = orderDetailInfo1.getOrderItems().size() / page;
        } else {
            totalPage = (orderDetailInfo1.getOrderItems().size() / page) + 1;
        }
        //全部数据
        List<OrderItem> allList = orderDetailInfo1.getOrderItems();
        List<EscCommand> escCommandList = new ArrayList<>();
        for (int i = 1; i <= totalPage; i++) {
            //对list集合进行截取
            List<OrderItem> orderItemList = allList.subList(
                    (i - 1) * page, i * page <= allList.size() ? i * page : allList.size());
            // Each page gets its own initialized EscCommand, and getEscCommand appends a full
            // header, table and footer to it, so every page repeats the header and the order
            // totals.
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addUserCommand(new byte[]{});
            //获取每一页的打印命令
            EscCommand esc1 = getEscCommand(esc, orderItemList);
            //查询打印机的状态
            esc1.addQueryPrinterStatus();
            esc1.addUserCommand(new byte[]{});
            escCommandList.add(esc1);

        }
        //循环发送每一页的数据，页间的等待放在子线程里
        new Thread(new Runnable() {
            @Override
            public void run() {
        for (EscCommand escCommand : escCommandList) {
            Vector<Byte> datas = escCommand.getCommand();
            byte[] bytes = GpUtils.ByteTo_byte(datas);
            String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
            try {

                int rs = mGpService.sendEscCommand(mPrinterIndex, sss);
                // r is final so the anonymous Runnable can capture it. The Toast is posted to the
                // UI thread because this code runs on the worker thread.
                final GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
            }
        }).start();

    }

    /**
     * 获取打印命令  测试
     */
    public EscCommand getEscCommand(EscCommand esc, List<OrderItem> orderItemList) {

        // Appends to the EscCommand passed in and returns that same instance, so the caller's
        // initialize and feed commands stay at the front. Columns are placed with absolute
        // positions from setOffset rather than with tabs.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addUserCommand(new byte[]{0x1b, 0x24, 0x78, 0x00});
        // 设置行间距
        esc.addSetLineSpacing((byte) 40);
        //设置居中开始
        int l = loginuser.getWholesaleName().length() / 2;
        esc.addUserCommand(setOffset(180 - l * 5));
        esc.addText(loginuser.getWholesaleName() + "\n");
        esc.addUserCommand(setOffset(180));
        String title;

        if (orderType == 1 && orderDetailInfo1.getType() == null) {
            title = "";
        } else if (orderType == 1 && orderDetailInfo1.getType() == 0) {
            title = "";
        } else if (orderType == 1 && orderDetailInfo1.getType() == 1) {
            title = "";
        } else if (orderType == 0 && orderDetailInfo1.getType() == 0) {
            title = "";
        } else {
            title = "";
        }
        esc.addText(title);
        esc.addPrintAndLineFeed();
        //恢复默认
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // The first detail line puts its three fields at positions 60, 220 and 330. The wholesale
        // name is left out when orderType is 0, and a blank remark prints as empty text.
        esc.addUserCommand(setOffset(60));
        //发货方 收货方 备注
        esc.addText("" + "" + (orderType == 0 ? "" : orderDetailInfo1.getWholesaleName()));
        esc.addUserCommand(setOffset(220));
        esc.addText("" + orderDetailInfo1.getUserName());
        esc.addUserCommand(setOffset(330));
        esc.addText("" + (StringUtils.isEmpty(orderDetailInfo1.getRemark()) ? "" : orderDetailInfo1.getRemark()) + "\n");
        //地址 电话 时间
        esc.addText("" + orderDetailInfo1.getAddress());

        esc.addUserCommand(setOffset(220));
        esc.addText("" + orderDetailInfo1.getPhone());
        esc.addUserCommand(setOffset(330));
        esc.addText("" + orderDetailInfo1.getBusinessTime() + "\n");
        esc.addPrintAndLineFeed();
        //表格表头
        esc.addUserCommand(setOffset(5));
        esc.addText("");
        esc.addUserCommand(setOffset(30));
        esc.addText("");
        esc.addUserCommand(setOffset(190));
        esc.addText("");
        esc.addUserCommand(setOffset(230));
        esc.addText("");
        esc.addUserCommand(setOffset(250));
        esc.addText("");
        esc.addUserCommand(setOffset(290));
        esc.addText("");
        esc.addUserCommand(setOffset(330));
        esc.addText("");
        esc.addUserCommand(setOffset(370));
        esc.addText("");
        esc.addUserCommand(setOffset(410));
        esc.addText("");
        esc.addPrintAndLineFeed();
        // Row numbers come from the page-local index, so every page starts counting at 0.
        for (int i = 0; i < orderItemList.size(); i++) {
            //序号
            esc.addUserCommand(setOffset(5));
            esc.addText("" + i);
            //产品名称
            esc.addUserCommand(setOffset(30));
            esc.addText(orderItemList.get(i).getProductName());
            //规格型号
            esc.addUserCommand(setOffset(190));
            esc.addText(orderItemList.get(i).getSpec() != null ? orderItemList.get(i).getSpec() : "");
            //单位
            esc.addUserCommand(setOffset(230));
            // The unit column shows the name of the first assist config with isBasic equal to 1.
            // If the list exists but has no such entry, the column stays empty; if the list is
            // null, the base assist config's name is used.
            if (orderItemList.get(i).getAssistConfigs() != null) {
                for (AssistConfigs assistConfig : orderItemList.get(i).getAssistConfigs()) {
                    if (assistConfig.getIsBasic() == 1) {
                        esc.addText(assistConfig.getName());
                        break;
                    }
                }
            } else {
                esc.addText(orderItemList.get(i).getBaseAssistConfig().getName());
            }
            //辅助数量
            esc.addUserCommand(setOffset(250));
            esc.addText("" + orderItemList.get(i).getSumNum());

            //显示单位
            esc.addUserCommand(setOffset(290));
            esc.addText(orderItemList.get(i).getShowUnit());
            //现价
            esc.addUserCommand(setOffset(330));
            esc.addText(orderItemList.get(i).getBigPrice0() == null ? "" : orderItemList.get(i).getBigPrice0());
            //显示展开金额
            esc.addUserCommand(setOffset(370));
            esc.addText("" + orderItemList.get(i).getBigPrice());
            //小计(合)
            esc.addUserCommand(setOffset(410));
            esc.addText(orderItemList.get(i).getBigTotalPrice() + "\n");
        }


        esc.addPrintAndLineFeed();
        esc.addUserCommand(new byte[]{0x1b, 0x24, 0x1e, 0x00});
        // Totals come from the whole order, not from the items on this page, so every page prints
        // the same totals.
        esc.addText("" + orderDetailInfo1.getUpperPrice() + "" + orderDetailInfo1.getTotalPrice() + "\n");
        if (org.apache.commons.lang.StringUtils.isNotBlank(orderDetailInfo1.getSellerAddress()) && orderDetailInfo1.getSellerAddress().length() > 10) {
            esc.addText("" + orderDetailInfo1.getSellerAddress() + "" + format.format(new Date()) + "\n");
        } else {
            esc.addText("" + orderDetailInfo1.getSellerAddress() + "" + format.format(new Date()) + "\n");
        }

        esc.addText("" + orderDetailInfo1.getSellerPhone() + "" + orderDetailInfo1.getSellerUserName() + "\n");
        esc.addPrintAndLineFeed();


        return esc;
    }

    public EscCommand getEscCommandForTest(EscCommand esc, List<OrderItem> list) {

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addUserCommand(new byte[]{0x1b, 0x24, 0x78, 0x00});
        //设置居中开始
        int l = loginuser.getWholesaleName().length() / 2;
        esc.addSetLineSpacing((byte) (180 - l * 5));
        esc.addText(loginuser.getWholesaleName() + "\n");
        esc.addUserCommand(setOffset(180));
        esc.addText("");
        esc.addPrintAndLineFeed();
        //恢复默认
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addUserCommand(setOffset(60));
        //发货方 收货方 备注
        esc.addText("" + orderDetailInfo1.getWholesaleName());
        esc.addUserCommand(setOffset(180));
        esc.addText("" + orderDetailInfo1.getUserName());
        esc.addUserCommand(setOffset(330));
        esc.addText("" + orderDetailInfo1.getRemark() + "\n");
        //地址 电话 时间
        esc.addText("" + orderDetailInfo1.getAddress());

        esc.addUserCommand(setOffset(180));
        esc.addText("" + orderDetailInfo1.getPhone());
        esc.addUserCommand(setOffset(330));
        esc.addText("" + orderDetailInfo1.getBusinessTime() + "\n");
        esc.addPrintAndLineFeed();
        //表格表头
        esc.addUserCommand(setOffset(5));
        esc.addText("");
        esc.addUserCommand(setOffset(30));
        esc.addText("");
        esc.addUserCommand(setOffset(190));
        esc.addText("");
        esc.addUserCommand(setOffset(230));
        esc.addText("");
        esc.addUserCommand(setOffset(250));
        esc.addText("");
        esc.addUserCommand(setOffset(290));
        esc.addText("");
        esc.addUserCommand(setOffset(330));
        esc.addText("");
        esc.addUserCommand(setOffset(370));
        esc.addText("");
        esc.addUserCommand(setOffset(410));
        esc.addText("");
        esc.addPrintAndLineFeed();

        for (int i = 0; i < list.size(); i++) {
            //序号
            esc.addUserCommand(setOffset(5));
            esc.addText("" + i);
            //产品名称
            esc.addUserCommand(setOffset(30));
            esc.addText(list.get(i).getProductName());
            //规格型号
            esc.addUserCommand(setOffset(190));
            esc.addText(list.get(i).getProductSpec());
            //单位
            esc.addUserCommand(setOffset(230));
            esc.addText("" + i);
            //辅助数量
            esc.addUserCommand(setOffset(250));
            esc.addText("" + list.get(i).getSumNum());

            //显示单位
            esc.addUserCommand(setOffset(290));
            esc.addText(list.get(i).getShowUnit());
            //现价
            esc.addUserCommand(setOffset(330));
            esc.addText(list.get(i).getBigPrice0() == null ? "" : list.get(i).getBigPrice0());
            //显示展开金额
            esc.addUserCommand(setOffset(370));
            esc.addText("" + list.get(i).getBigPrice().toString());
            //小计(合)
            esc.addUserCommand(setOffset(410));
            esc.addText(list.get(i).getBigTotalPrice().toString() + "\n");
        }
        esc.addPrintAndLineFeed();
        esc.addUserCommand(new byte[]{0x1b, 0x24, 0x1e, 0x00});
        esc.addText("" + orderDetailInfo1.getUpperPrice() + "" + orderDetailInfo1.getTotalPrice() + "\n");

        esc.addText("" + loginuser.getAddress() + "" + format.format(new Date()) + "\n");

        esc.addText("" + loginuser.getPhone() + "" + loginuser.getName() + "\n");

        esc.addPrintAndLineFeed();

        return esc;
    }

    // ESC $ nL nH：设置绝对打印位置
    byte[] setOffset(int of) {
        // Splits the position into low and high bytes. For example, 410 gives 410 % 256 = 154 and
        // 410 / 256 = 1. Values from 0 to 65535 map exactly.
        return new byte[]{0x1b, 0x24, (byte) (of % 256), (byte) (of / 256)};
    }

    /**
     * Short Toast on the application context, used by mhandler to report the status the printer
     * sends back.
     */
    private void ShowMsg(String msg) {
        Toast.makeText(this.getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles printer status broadcasts and the scan's device-found and discovery-finished
     * broadcasts. All of them arrive here through the registrations made in onCreate.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAG", action);
            if (action.equals("action.device.real.status")) {//实时状态
                // 业务逻辑的请求码，对应哪里查询做什么操作
                int requestCode = intent.getIntExtra("printer.request_code", -1);
                // 判断请求码，是则进行业务操作
                if (requestCode == MAIN_QUERY_PRINTER_STATUS) {
                    // A missing status defaults to 16. 0 takes the first branch; any other value
                    // has each of its five low bits tested on its own, so 0x05 matches both the
                    // 0x01 and the 0x04 checks.
                    int status = intent.getIntExtra("action.printer.real.status", 16);
                    String str;
                    if (status == 0) {
                        str = "";
                    } else {
                        str = "" + "";
                        if ((byte) (status & 0x01) > 0) {
                            str += "";
                        }
                        if ((byte) (status & 0x02) > 0) {
                            str += "";
                        }
                        if ((byte) (status & 0x04) > 0) {
                            str += "";
                        }
                        if ((byte) (status & 0x08) > 0) {
                            str += "";
                        }
                        if ((byte) (status & 0x10) > 0) {
                            str += "";
                        }
                    }
                    // The Toast text starts with mPrinterIndex, followed by the text built from
                    // the status bits.
                    Toast.makeText(getApplicationContext(),
                            "" + mPrinterIndex + "" + str, Toast.LENGTH_SHORT).show();
                }
            }
            // 搜索到蓝牙设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    noBlueToothSetList.add(device);
                } else {
                    blueToothSetList.add(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索结束
                // No dialog when another app's search finishes before any refresh here.
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(BlueToothSetListActivity.this, "", Toast.LENGTH_SHORT).show();

                // The lists are handed over only when the scan ends, so the rows appear all at
                // once after the refresh dialog closes.
                bluetoothAdapter.addList(blueToothSetList);
                bluetoothAdapter.notifyDataSetChanged();

                noBluetoothAdapter.addList(noBlueToothSetList);
                noBluetoothAdapter.notifyDataSetChanged();
            }
        }
    };

}
