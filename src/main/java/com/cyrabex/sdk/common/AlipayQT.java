/*
 * Runs Alipay account checks and payments off the main thread and reports their outcomes through
 * one shared static Handler. check and pay each start a new thread that builds a PayTask from the
 * wrapped Activity, calls it, and posts a Message tagged SDK_CHECK_FLAG or SDK_PAY_FLAG. The
 * handler switches on that tag and logs the outcome. pay sends whatever order string CommonValue
 * holds when pay is called.
 */
package com.cyrabex.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cyrabex.sdk.payment.alipay.Result;
import com.cyrabex.sdk.utils.T;

public class AlipayQT
{
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    Activity          mContext;


    /**
     * The Context must be an Activity, because PayTask is built from mContext; any other Context
     * makes this cast throw ClassCastException.
     */
    private AlipayQT(Context context)
    {
        mContext = (Activity)context;
    }

    public static AlipayQT init(Context context)
    {
        return new AlipayQT(context);
    }

    /**
     * Static, so one handler serves every instance; results from all worker threads arrive here
     * and are only logged, never returned to the caller.
     */
    static Handler mAlipayHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
            case SDK_PAY_FLAG:
                // msg.obj is the raw string PayTask.pay returned, and rspCode is read from the
                // Result built around it.
                Result resultObj = new Result((String)msg.obj);
                String rspCode = resultObj.resultStatus;

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(rspCode, "9000"))
                {
                    T.d("支付宝返回交易成功");
                } else {
                    // “8000”代表支付结果确认中，“6001”代表用户取消
                    if (TextUtils.equals(rspCode, "8000")) {
                        T.d("支付宝返回交易结果确认中");
                    } else if (rspCode.equals("6001")){
                        T.d("用户取消操作");
                    }else {
                        // 其他值判断为支付失败
                        T.d("支付宝返回交易失败 , rspcode= " + rspCode);
                    }
                }
                break;
            case SDK_CHECK_FLAG:
                // Here msg.obj is the Boolean from checkAccountIfExist, so this logs true or
                // false.
                T.d("检查结果为：" + msg.obj);
                break;
            default:
                break;
            }
        };
    };

    public void check(){
        Runnable checkRunnable = new Runnable(){
            @Override
            public void run() {
                PayTask payTask = new PayTask(mContext);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mAlipayHandler.sendMessage(msg);
            }
        };

        // Each call to check starts a new thread, so PayTask never runs on the caller's thread.
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    public void pay() {

        // Read on the calling thread before the worker starts, so CommonValue.alipayTradeInfo must
        // already be set; a later change does not affect this payment.
        final String payInfo = getOrderInfo();
        T.i("payInfo = " + payInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                T.i("支付宝支付结果 = " + result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mAlipayHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getOrderInfo() {

        return CommonValue.alipayTradeInfo;
    }
}
