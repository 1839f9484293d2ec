/*
 * Runs the app's bottom-tab screen and prints labels on a Bluetooth label printer. onCreate builds
 * the tabs from the stored menu JSON or from a fixed four-tab fallback. It also binds the printer
 * service and registers the printer status receiver. Once storage permission is granted, it
 * fetches user and expense data into UserInfoSp. Printing goes in steps: a PrintCodeEvent is
 * stored and a status query is sent. The statusReceiver answer then either prints the labels
 * through sendKSD, or connects the paired printer and posts a PrintCodeAgainEvent, whose handler
 * here queries again five seconds later. mGpService is set only while the service is connected,
 * and onDestroy undoes the bus, observer, receiver and service registrations.
 */
package com.company.trueControlBase.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.company.trueControlBase.bean.AppTabBean;
import com.company.trueControlBase.bean.UserBean;
import com.company.trueControlBase.event.PrintCodeAgainEvent;
import com.company.trueControlBase.event.PrintCodeEvent;
import com.company.trueControlBase.fragment.DoTipFragment;
import com.company.trueControlBase.fragment.FirstFragment;
import com.company.trueControlBase.fragment.MineFragment;
import com.company.trueControlBase.fragment.WebFragment;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.service.BluetoothObserver;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.PermissionUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyFragmentTabHost;
import com.google.gson.Gson;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.service.GpPrintService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.fragment.MainFragment3;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.view.KjService;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements Observer so BluetoothObserver can pass integer action codes to update().
 */
public class MainActivity extends com.ixnenor.truecontrol.activity.BaseActivity implements Observer {
    @Bind(R.id.tabhost)
    MyFragmentTabHost mTabHost;

    /**
     * Parallel arrays with one entry per tab in menu order: fragment class, icon URL, title and
     * page key. They stay null until onCreate fills them, and with the fallback tabs only
     * fragmentArray and titleArray are set.
     */
    private Class[] fragmentArray = null;
    private String[] iconArray = null;
    private String[] titleArray = null;
    private String[] pageArray = null;

    private BluetoothAdapter mBtAdapter;
    /**
     * Request codes sent with queryPrinterStatus and carried back in the status broadcast. Only
     * MAIN_QUERY_PRINTER_STATUS makes a not-ready reply reconnect the printer.
     */
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    /**
     * Paired printer picked by doGetBondedDevices; null until a device name matches, and never
     * cleared afterwards.
     */
    private BluetoothDevice mDevice;
    /**
     * Set and cleared by PrinterServiceConnection, so it is null before the bind completes and
     * after a disconnect.
     */
    private GpService mGpService;
    private PrinterServiceConnection conn;
    /**
     * Latest print request read by sendKSD; it stays until the next PrintCodeEvent replaces it.
     */
    private PrintCodeEvent printCodeEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BusProvider.register(this);
        //绑定Butterknife
        ButterKnife.bind(this);
        // Tabs come from this stored menu JSON when present; any parse or access error falls
        // through to the default tabs.
        String appMenuData = UserInfoSp.getAppMenuData();
        try {
            if (!TextUtils.isEmpty(appMenuData)) {
                Gson gson = new Gson();
                AppTabBean appTabBean = gson.fromJson(appMenuData, AppTabBean.class);
                // A menu without rows leaves fragmentArray null, so the fallback applies. An empty
                // rows list instead gives zero-length arrays and no tabs.
                if (appTabBean != null && appTabBean.rows != null) {
                    fragmentArray = new Class[appTabBean.rows.size()];
                    iconArray = new String[appTabBean.rows.size()];
                    titleArray = new String[appTabBean.rows.size()];
                    pageArray = new String[appTabBean.rows.size()];

                    for (int i = 0; i < appTabBean.rows.size(); i++) {
                        AppTabBean.AppTab item = appTabBean.rows.get(i);
                        // Known page keys map to native fragments. Any other pageUrl, null
                        // included, falls to WebFragment, which receives the key as its url
                        // argument in setupTabView.
                        if ("FirstPage".equals(item.pageUrl)) {
                            fragmentArray[i] = FirstFragment.class;
                        } else if ("MakeFormPage".equals(item.pageUrl)) {
                            fragmentArray[i] = DoTipFragment.class;
                        } else if ("MinePage".equals(item.pageUrl)) {
                            fragmentArray[i] = MineFragment.class;
                        } else if ("SearchPage".equals(item.pageUrl)) {
                            fragmentArray[i] = MainFragment3.class;
                        } else {
                            fragmentArray[i] = WebFragment.class;
                        }
                        iconArray[i] = item.imageUrl;
                        titleArray[i] = item.name;
                        pageArray[i] = item.pageUrl;
                    }
                }
            }
        } catch (Exception e) {
            // A menu that failed part way is dropped, so the default tabs below are used.
            fragmentArray = null;
            e.printStackTrace();
        }
        //没有菜单配置时使用默认的标签页
        if (fragmentArray == null) {
            // Only classes and titles are set here. When no menu was stored, pageArray and
            // iconArray stay null, giving each tab a null url and a built-in icon.
            fragmentArray = new Class[]{FirstFragment.class, DoTipFragment.class,
                    MainFragment3.class, MineFragment.class};
            titleArray = new String[]{"首页", "制单", "查询", "我的"};
        }
        apps.add(this);
        // Runs after the arrays are settled, since setupTabView and getTabItemView index all of
        // them by tab position.
        setupTabView();
        // From here on update() receives Bluetooth action codes until onDestroy removes this
        // observer.
        BluetoothObserver.getInstance().addObserver(this);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        // The service connects asynchronously, so mGpService can still be null right after this
        // call. checkGPprinter returns early in that case.
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
        IntentFilter statusFilter = new IntentFilter(GpCom.ACTION_DEVICE_REAL_STATUS);
        // The receiver export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this broadcast to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, statusFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, statusFilter);
        }

        // The data loading waits for the storage permission. On denial the user is sent to system
        // settings, and none of the three fetches run.
        PermissionUtils.requestPermissions(mContext, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // KjService starts only when the stored setting turns it on.
                if(UserInfoSp.getStartKjService()){
                    startService(new Intent(mContext, KjService.class));
                }
                //用于获取用户信息的，包括单位id ；使用json方式
                getUserDatas();
                getImageDatas();
                getZhichuDatas();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.showToast(mContext, "请打开存储权限");
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        getMsspId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //获取可报销列表
    public void getZhichuDatas() {
        // Uses NetworkService's shared client; the session cookie is built from the stored openId.
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .get()
                .url(Constant.HOST + UserInfoSp.getNetPath() + "/dataportal.ashx?dto=SAP.WF.SubForm.ExpensesItem")
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        // OkHttp runs these callbacks off the main thread. A failed request is dropped silently,
        // and a finishing activity closes the response unread.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    // string() reads the whole body. An empty reply leaves the stored list
                    // unchanged instead of overwriting it.
                    String jsonString = response.body().string();
                    Log.i("devlog", "-------getZhichuDatas=" + jsonString);
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    UserInfoSp.saveZhichuBean(jsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取可报销列表
    public void getAllZhichuDatas() {
        NetworkService.initClient(null);
        // Filters by the stored department and organisation and by Constant.BAOXIAO_TYPE. sid is
        // the current time in milliseconds, which makes each request URL unique.
        Request request = new Request.Builder()
                .get()
                .url(Constant.HOST + UserInfoSp.getNetPath() + "/dataportal.ashx?dto=NK.ExpensesItem.BaseIsNull&type=true&iddepartment="
                        + UserInfoSp.getDeptId() + "&sid=" + System.currentTimeMillis() + "&idreceipt=" + Constant.BAOXIAO_TYPE
                        + "&idorganization=" + UserInfoSp.getJigouId())
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    String jsonString = response.body().string();
                    Log.i("devlog", "-------getAllZhichuDatas=" + jsonString);
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    //这里保存的不是bean，是直接返回的json文件
                    UserInfoSp.saveAllZhichuBean(jsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取用户信息
    public void getUserDatas() {
        try {
            Map<String, String> map = new HashMap<>();
            // The request is a fixed JSON document sent as the form field json; the reply is
            // parsed into UserBean.
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}}}}");
            mNewsApi.getUserDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<UserBean>() {
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onResponse(UserBean bean) {
                            // mContext is cast to Activity, and a reply that arrives while the
                            // screen is closing is ignored.
                            if (((Activity) mContext).isFinishing()) {
                                return;
                            }
                            if (bean == null) {
                                return;
                            }
                            try {
                                // Only ret "0" stores the profile. A null anywhere on
                                // data.userBean.statusBean.user throws before the first save and
                                // is only logged.
                                if (bean.data != null && "0".equals(bean.data.ret)) {
                                    //保存用户的id
                                    UserInfoSp.saveUserId(bean.data.userBean.statusBean.user.id);
                                    //机构id
                                    UserInfoSp.saveJigouId(bean.data.userBean.statusBean.user.danweiId);
                                    UserInfoSp.saveJigouName(bean.data.userBean.statusBean.user.danweiName);
                                    UserInfoSp.saveDeptId(bean.data.userBean.statusBean.user.deptId);
                                    UserInfoSp.savePhone(bean.data.userBean.statusBean.user.phone);
                                    chooseQianz(bean.data.userBean.statusBean.user.danweiId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CommitTransaction")
    private void setupTabView() {
        // Must run before any addTab so the host knows its fragment manager and content container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);//this为上下文ctx,R.id.realtabcontent为替换的布局
        mTabHost.getTabWidget().setDividerDrawable(null);
        //得到fragment的个数
        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            //为tabHost设置每一个选项按钮和选中时候的fragment
            View tabItemView = getTabItemView(i);
            // The title is used as the tab id, so tab-change events carry the title rather than
            // the position.
            TabHost.TabSpec tabSpec = mTabHost
                    .newTabSpec(titleArray[i]).setIndicator(tabItemView);
            Bundle b = new Bundle();
            // Each fragment gets its page key as url (null for the fallback tabs) and its title in
            // the arguments Bundle.
            b.putString("url", pageArray != null ? pageArray[i] : null);
            b.putString("title", titleArray[i]);
            mTabHost.addTab(tabSpec, fragmentArray[i], b);
        }

        // Publishes every tab switch on the bus as the new tab's id, that is, its title.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                BusProvider.changeTabEvent(tabId);
            }
        });
    }

    /**
     * 给每个Tab按钮设置标题、图片，并且返回一个布局view
     *
     * @param index The Index of Tab item.
     * @return View instance.
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(int index) {
        //layoutInflater.inflate(Resources id, ViewGroup root):id对应的就是上面创建的那个布局，root是View的父控件，可以传null
        View view = LayoutInflater.from(this).inflate(R.layout.tab_bottom_nav, null);
        ImageView mTabIv = (ImageView) view.findViewById(R.id.iv_icon);
        // A menu icon URL is loaded asynchronously through ImageLoader. Otherwise a built-in icon
        // is chosen by position: index 2 gets home_bottom_tab_4, index 3 gets home_bottom_tab_3,
        // and index 5 and beyond reuse the first icon.
        if (iconArray != null && !TextUtils.isEmpty(iconArray[index])) {
            ImageLoader.getInstance().displayImage(iconArray[index], mTabIv);
        } else {
            if (index == 0) {
                mTabIv.setImageResource(R.drawable.home_bottom_tab_1);
            } else if(index == 1){
                mTabIv.setImageResource(R.drawable.home_bottom_tab_2);
            } else if(index == 2){
                mTabIv.setImageResource(R.drawable.home_bottom_tab_4);
            } else if(index == 3){
                mTabIv.setImageResource(R.drawable.home_bottom_tab_3);
            } else if(index == 4){
                mTabIv.setImageResource(R.drawable.home_bottom_tab_4);
            }else{
                mTabIv.setImageResource(R.drawable.home_bottom_tab_1);
            }
        }
        TextView mTabTv = (TextView) view.findViewById(R.id.tv_icon);
        mTabTv.setText(titleArray[index]);

        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer. Code 1 prints, 3 reconnects, 6 checks the print mode, 7 finds a
        // paired printer and connects or starts discovery, and any other code is ignored.
        int action = (int) data;
        switch (action) {
            case 1:
                sendKSD();
                break;
            case 3:
                Log.d("aaaa", "11111");
                connectOrDisConnectToDevice();
                break;
            case 6:
                gpPrint();
                break;
            case 7:
                doGetBondedDevices();
                // doGetBondedDevices may leave an earlier device in mDevice, so a previously found
                // printer is reused.
                if (null != mDevice) {
                    connectOrDisConnectToDevice();
                } else {
                    // Discovery is only started here; this method does not wait for its results.
                    mBtAdapter.startDiscovery();
                }
                break;
            default:
                break;
        }
    }

    // connect bluetooth
    void connectOrDisConnectToDevice() {
        // Disconnect the printer
        try {
            // Port 0 is closed before it is reopened to mDevice's address. Each RemoteException is
            // logged and the next step still runs.
            mGpService.closePort(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Connect the printer
        try {
            mGpService.openPort(0, 4, mDevice.getAddress(), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void printCodeEvent(PrintCodeEvent event) {
        if (this.isFinishing()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Kept for sendKSD, which runs when statusReceiver reports the printer ready.
        this.printCodeEvent = event;
        checkGPprinter();
    }

    @Subscribe
    public void printCodeEventAgain(PrintCodeAgainEvent event) {
        if (this.isFinishing()) {
            return;
        }
        if (event == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so this subscriber must be called on
        // a looper thread. The recheck reuses the stored printCodeEvent after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkGPprinter();
            }
        }, 5 * 1000);
    }

    public void checkGPprinter() {
        if (mGpService == null) {
            return;
        }
        try {
            // The answer arrives later as a broadcast to statusReceiver tagged with
            // MAIN_QUERY_PRINTER_STATUS. With no service bound, no query is made and nothing
            // prints.
            mGpService.queryPrinterStatus(0, 500, MAIN_QUERY_PRINTER_STATUS);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void doGetBondedDevices() {
        Set<BluetoothDevice> pairedDevices;
        pairedDevices = mBtAdapter
                .getBondedDevices();

        // Keeps the last paired device whose name contains either substring. With no match,
        // mDevice keeps its earlier value.
        if (pairedDevices.size() > 0) {

            for (BluetoothDevice device : pairedDevices) {
                String name = device.getName();
                if (name != null && (name.contains("Printer") || name.contains("Feasycom"))) {
                    mDevice = device;
                }
            }
        }
    }

    // print
    private void gpPrint() {
        try {
            // Only label command mode queries status, using REQUEST_PRINT_LABEL. A ready reply
            // prints through statusReceiver, and a not-ready reply leads nowhere.
            int type = mGpService.getPrinterCommandType(0);
            // 1: label command mode
            if (type == GpCom.LABEL_COMMAND) {
                mGpService.queryPrinterStatus(0, 1000, REQUEST_PRINT_LABEL);
            } else {
                Toast.makeText(MainActivity.this, "Printer is not receipt mode",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // The printer's answer to queryPrinterStatus: a ready printer prints the labels; before a print
    // an offline one is connected to the paired printer and asked again, with no paired printer the
    // printer screen opens.
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as offline, so only an explicit STATE_NO_ERR prints,
            // whatever the request code.
            if (intent.getIntExtra(GpCom.EXTRA_PRINTER_REAL_STATUS, GpCom.STATE_OFFLINE) == GpCom.STATE_NO_ERR) {
                sendKSD();
            } else if (intent.getIntExtra(GpCom.EXTRA_PRINTER_REQUEST_CODE, -1) == MAIN_QUERY_PRINTER_STATUS) {
                doGetBondedDevices();
                if (mDevice != null) {
                    connectOrDisConnectToDevice();
                    // The re-query is delayed by the PrintCodeAgainEvent handler so the port has
                    // time to open.
                    BusProvider.printCodeAgainEvent(new PrintCodeAgainEvent());
                } else {
                    startActivity(new Intent(mContext, BluetoothActivity.class));
                }
            }
        }
    };

    /**
     * Every printer call reads mGpService through this connection's updates, so callers must allow
     * for null.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    public void sendKSD() {
        // Nothing prints when no event is stored or num is zero or less. Otherwise one label is
        // built per attachment, numbered from 1 by i + 1.
        if (printCodeEvent == null) {
            return;
        }
        if (printCodeEvent.num <= 0) {
            return;
        }
        for (int i = 0; i < printCodeEvent.num; i++) {
            //打印机固定代码
            LabelCommand tsc = new LabelCommand();
            // Each label repeats the full setup (size, gap, direction, reference, tear and clear)
            // before its content, so every command stands alone.
            tsc.addSize(40, 30);
            tsc.addGap(1);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addTear(EscCommand.ENABLE.ON);
            tsc.addCls();
            // The barcode carries printCodeEvent.code. The text lines show deptName, bxPerson, the
            // total num and this label's position.
            tsc.add1DBarcode(30, 20, LabelCommand.BARCODETYPE.CODE128, 55, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, printCodeEvent.code);
            tsc.addText(30, 110, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "部门：" + printCodeEvent.deptName);
            tsc.addText(30, 140, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "报销人：" + printCodeEvent.bxPerson);
            tsc.addText(30, 170, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "附件总数：" + printCodeEvent.num);
            tsc.addText(30, 200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "附件序号：" + (i + 1));

            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            Vector<Byte> datas = tsc.getCommand();
            byte[] bytes = GpUtils.ByteTo_byte(datas);
            // sendLabelCommand takes the command as a String, so the bytes are Base64 encoded.
            final String command = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Each label is sent 500 ms after the one before it, queued on the main thread instead of
            // holding it. For example, 4 attachments are sent at 0, 500, 1000 and 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int rs;
                    try {
                        rs = mGpService.sendLabelCommand(0, command);
                        // The returned int indexes GpCom.ERROR_CODE, and a non-success code shows
                        // its text in a toast. Any exception, including from a null service, is
                        // only logged.
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
                        if (r != GpCom.ERROR_CODE.SUCCESS) {
                            Toast.makeText(getApplicationContext(), GpCom.getErrorText(r),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, i * 500L);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate so no callbacks reach this activity after it
        // is destroyed.
        BusProvider.unregister(this);
        BluetoothObserver.getInstance().deleteObserver(this);
        unregisterReceiver(statusReceiver);
        unbindService(conn); // unBindService
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show it.
     */
    private long exit = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // A second press within 2000 ms finishes the activity. Presses at t and t+1500 ms
                // exit, while a press at t+2500 ms shows the hint again and restarts the window.
                // The back key is consumed either way.
                if (System.currentTimeMillis() - exit > 2000) {
                    ToastUtil.showToast(this, "再按一次返回退出");
                    exit = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
