/*
 * Hosts a child screen layout under a shared title bar, sends Volley POST requests, and prints
 * order receipts on a Bluetooth printer. Subclasses call addContentView and the title setters
 * after onCreate, and override onDefineLisenter, onBackLisenter, onResponse(String, String) and
 * bleConect as hooks. Printing starts in printNote: with no printer it builds a BluetoothOperation
 * that picks a device. The chosen device comes back through onActivityResult and is opened on a
 * worker thread. The outcome arrives in mHandler, which stores the printer and calls bleConect.
 * The request queue is created on first use and stopped in onDestroy.
 */
package com.ht.server.main.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.Table;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ht.server.bean.FoodBean;
import com.ht.server.bean.OrderBean;
import com.ht.server.http.Config;
import com.ht.server.main.R;
import com.ht.server.util.BluetoothOperation;
import com.ht.server.util.HTUtil;
import com.ht.server.util.IPrinterOpertion;
import com.ht.server.util.LogUtil;
import com.ht.server.util.PreferenceUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own Volley success and error listener, so every request from doPost ends in
 * onResponse or onErrorResponse here.
 */
public class BaseTitleActivity extends Activity implements
        Response.Listener<String>, Response.ErrorListener {
    private FrameLayout flContent;// 内容容器

    private FrameLayout flTitle;// 标题容器
    private TextView tvTitle, tvTip;// 标题、右侧按钮
    private ImageView ivBack;
    private LayoutInflater inflater;

    /**
     * Request codes handled in onActivityResult: CONNECT_DEVICE carries the chosen device,
     * ENABLE_BT the answer to the Bluetooth enable prompt.
     */
    public static final int CONNECT_DEVICE = 1;
    public static final int ENABLE_BT = 2;

    public PrinterInstance mPrinter;
    public boolean isConnected = false;
    public boolean is58mm = true;
    public IPrinterOpertion myOpertion;
    /**
     * Receives connection results posted by the printer operation; on CONNECTED it reads the
     * printer from myOpertion, so myOpertion must already be set when that message arrives.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PrinterInstance.CONNECTED:// 连接成功
                    isConnected = true;
                    mPrinter = myOpertion.getPrinter();
                    bleConect();
                    break;
                case PrinterInstance.CONNECT_FAILED:// 连接失败
                    isConnected = false;
                    Toast.makeText(BaseTitleActivity.this, "connect failed...",
                            Toast.LENGTH_SHORT).show();
                    break;
                case PrinterInstance.CONNECT_CLOSED:// 连接关闭
                    isConnected = false;
                    Toast.makeText(BaseTitleActivity.this, "connect close...",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Runs for every message, so the spinner shown in onActivityResult closes whether the
            // connection succeeded, failed or closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    };
    private ProgressDialog dialog;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        // Views must be bound before addLisenter, whose listeners read ivBack and tvTip.
        bindView();// 绑定控件
        addLisenter();//添加监听
        LogUtil.e("初始化" + getClass().getName());
    }


    @Override
    protected void onResume() {
        // Forces portrait every time the screen returns to the front, before the superclass resume
        // runs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        flContent = (FrameLayout) findViewById(R.id.fl_content_container);
        flTitle = (FrameLayout) findViewById(R.id.fl_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        inflater = LayoutInflater.from(this);
        // The dialog cannot be cancelled by the user, so only the dismiss in mHandler closes it
        // once a connection attempt ends.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Connecting...");
        dialog.setMessage("Please Wait...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

    }

    /**
     * 添加监听
     */
    private void addLisenter() {
        // 返回
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area reacts only while the arrow is visible; the hook runs before
                // finish so a subclass can still act on the live screen.
                if (ivBack.getVisibility() == View.VISIBLE) {
                    onBackLisenter();
                    finish();
                }
            }
        });
        // 右边设置
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDefineLisenter();
            }
        });
    }

    /**
     * 添中间布局
     */
    public void addContentView(int layoutId) {
        // Replaces any layout added earlier instead of stacking on it; inflating with a null
        // parent means the root's layout params from XML are not applied.
        flContent.removeAllViews();
        View view = inflater.inflate(layoutId, null);
        flContent.addView(view);
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 获取标题内容
     */
    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    /**
     * 设置返回不可见
     */
    public void setIvBackInVisiable(boolean isVisaible) {
        ivBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题栏是否可见
     */
    public void setTitleLayoutVisiable(boolean visiable) {
        // Only hides the bar; passing true leaves its visibility as it already is.
        if (!visiable) {
            flTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧设置按钮是否可见
     */
    public void setDefineVisiable(boolean isVisable) {
        if (isVisable) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧设置按钮背景
     */
    public void setDefineDrawable(int drawableId){
        tvTip.setBackgroundResource(drawableId);
    }

    /**
     * 设置右侧设置按钮文本
     */
    public void setTipText(String tip){
        tvTip.setText(tip);
    }

    /**
     * 设置右侧设置按钮文本并显示
     */
    public void setDefineText(String define) {
        tvTip.setText(define);
        tvTip.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧配置设置监听(可以重写)
     */
    public void onDefineLisenter() {
    }

    /**
     * 返回监听(也可以重写)
     */
    public void onBackLisenter() {
    }

    /**
     * 本页面共用的请求队列，页面销毁时停止
     */
    public RequestQueue getRequestQueue() {
        // Created on first use and reused by every doPost from this screen.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        return mQueue;
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stopping the queue keeps pending requests from being dispatched after the screen is
            // gone.
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 网络请求
     */
    public void doPost(JSONObject jsonObject) {
        // The JSON text is appended straight to the server address, so the data travels in the
        // URL; getParams returns an empty map, so the POST body carries no form fields.
        String url = Config.SERVER_ADDRESS + jsonObject.toString();
        LogUtil.e("post：" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, BaseTitleActivity.this, BaseTitleActivity.this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramsMap = new HashMap<String, String>();
                return paramsMap;
            }
        };

        getRequestQueue().add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {
        // Forwards with a null url, so a subclass that overrides the two-argument method receives
        // every successful response.
        onResponse(response, null);
    }

    public void onResponse(String response, String url) {

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // CONNECT_DEVICE with OK opens the chosen device with the spinner up; ENABLE_BT with OK
        // goes back to device selection, otherwise a toast is shown.
        switch (requestCode) {
            case CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    dialog.show();
                    // open runs off the main thread; its result reaches the screen only through
                    // messages to mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            myOpertion.open(data);
                        }
                    }).start();

                }
                break;
            case ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {// 允许连接设备
                    myOpertion.chooseDevice();
                } else {
                    Toast.makeText(this, "没有此设备", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first key event of a press; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            LogUtil.e("顶级" + HTUtil.getTopActivity(this));
            // On the tab screen two presses are needed to exit; on any other screen back just
            // closes the current screen.
            if (HTUtil.getTopActivity(this).equals(".TabManagerActivity")) {
                if (!isFirstBack) {
                    firstBackT = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
                    isFirstBack = true;
                    // 5秒内未再次按返回则重置
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                isFirstBack = false;
                            } catch (InterruptedException e) {
                            }
                        }
                    }).start();
                } else {
                    // System.exit ends the process, so the calls after it are not reached.
                    finish();
                    System.gc();
                    System.exit(0);
                    super.onBackPressed();
                }
            } else {
                finish();
            }
            // Returning true consumes the back key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Written by the reset thread and read on the main thread.
     */
    boolean isFirstBack = false;
    long firstBackT = 0;

    /**
     * Hook called on the main thread right after a printer connection succeeds and mPrinter is
     * set; empty here.
     */
    public void bleConect() {

    }

    /**
     * Prints a receipt only when a printer is present; otherwise, if not connected, it starts
     * device selection and prints nothing, so the caller must print again after bleConect.
     */
    public void printNote(OrderBean orderBean) {
        if (mPrinter != null) {
            mPrinter.init();
            StringBuffer sb = new StringBuffer();
            String userName = PreferenceUtils.getString("username");

            // Alignment mode 1 and character multiple 1 apply only to the shop name; both go back
            // to 0 before the header lines.
            mPrinter.setPrinter(PrinterInstance.COMM_ALIGN, 1);
            mPrinter.setCharacterMultiple(1, 1);
            mPrinter.printText(orderBean.getMerno_name() + "\n");
            mPrinter.setPrinter(PrinterInstance.COMM_ALIGN, 0);
            mPrinter.setCharacterMultiple(0, 0);

            sb.append(getResources().getString(R.string.shop_tai_num) + orderBean.getTable_no() + "\n");
            sb.append(getResources().getString(R.string.shop_receipt_num) + orderBean.getBill_id() + "\n");
            sb.append(getResources().getString(R.string.shop_cashier_num) + userName + "\n");

            // The time on the receipt is the moment of printing, not the time the order was made.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            sb.append(getResources().getString(R.string.shop_print_time) + str + "\n");

            sb.append("==============================\n");
            sb.append("==============================\n");
            mPrinter.printText(sb.toString());

            List<FoodBean> fList = orderBean.getFoodBeans();

            // Item rows are printed through the table before the totals; printTable calls init
            // again on the same printer.
            printTable(fList);
            StringBuffer sb1 = new StringBuffer();

            // Quantity and amount are summed over all foods; for example 2 items at 12.5 and 1 at
            // 8 give num 3 and price 33.0.
            int num = 0;
            BigDecimal price = BigDecimal.ZERO;
            for (int i = 0; i < fList.size(); i++) {
                num += fList.get(i).getFoodNum();
                int foodNum = fList.get(i).getFoodNum();
                price = price.add(new BigDecimal(fList.get(i).getPrice()).multiply(BigDecimal.valueOf(foodNum)));
            }
            sb1.append("----------------------------\n");
            sb1.append(getResources().getString(R.string.shop_goods_number) + "                " + num + "\n");
            sb1.append(getResources().getString(R.string.shop_goods_total_price) + "                " + price + "\n");
            // The payment line repeats the total price; no other amount is computed.
            sb1.append(getResources().getString(R.string.shop_payment) + "                " + price + "\n\n");

            // This alignment applies to the whole sb1 text, totals included, because all of it is
            // sent in a single printText call.
            mPrinter.setPrinter(PrinterInstance.COMM_ALIGN, 1);
            sb1.append("欢迎下次光临\n\n\n");
            mPrinter.printText(sb1.toString());

            mPrinter.setPrinter(PrinterInstance.COMM_PRINT_AND_WAKE_PAPER_BY_LINE, 2);
        } else {
            if (!isConnected) {
                // The operation posts its connection results to mHandler.
                myOpertion = new BluetoothOperation(this, mHandler);
                myOpertion.chooseDevice();
                return;
            }
        }
    }

    /**
     * Needs mPrinter to be set and prints one row per food as name;quantity;unit price;line total,
     * split on semicolons with the column array {14, 6, 6, 6}. For example, 2 of an item at 12.5
     * gives the row name;2;12.5;25.0.
     */
    public void printTable(List<FoodBean> fList) {
        mPrinter.init();

        String title = getResources().getString(R.string.note_title);
        Table mytable = new Table(title, ";", new int[]{14, 6, 6, 6});
        for (int i = 0; i < fList.size(); i++) {
            int num = fList.get(i).getFoodNum();
            BigDecimal price = new BigDecimal(fList.get(i).getPrice());
            mytable.addRow(fList.get(i).getFood_name() + ";" + num + ";"
                    + price + ";" + price.multiply(BigDecimal.valueOf(num)));
        }
        mPrinter.printTable(mytable);
    }
}
