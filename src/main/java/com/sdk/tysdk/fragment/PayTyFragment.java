/*
 * A top-up screen where the user picks an amount, either a preset tier (50, 100, 200, 300 or 500)
 * or a typed whole number, and a payment method, either Alipay or account balance. The shared
 * strings pay_price and pay_type hold the current choice: tier clicks and typing go through
 * clearStatus, method clicks go through choosiePayType, and both end in setText to relabel the pay
 * buttons. toPay scales the amount by TYAppService.rate and starts an Alipay order answered
 * through aliHandler, or asks for a password and calls yueZF. Every view exists twice, once in the
 * landscape layout and once in the portrait layout, and each update writes to both copies.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;

import java.math.BigDecimal;

public class PayTyFragment extends NewBaseF {
    public static final String TAG = "PayTyFragment";
    /**
     * Attaches an empty argument Bundle, so the fragment needs no parameters.
     */
    public static PayTyFragment newInstance() {
        Bundle args = new Bundle();
        PayTyFragment fragment = new PayTyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selection markers for the five preset tiers; clearStatus shows at most one of them.
     */
    private View mItem_1_s;
    private View mItem_2_s;
    private View mItem_3_s;
    private View mItem_4_s;
    private View mItem_5_s;
    /**
     * Views named right belong to the landscape layout and those named left to the bottom
     * (portrait) layout; each pair is kept in the same state.
     */
    private View mPay_zfb_right_s;
    private View mPay_yue_right_s;
    private TextView mPay_right_tv;
    private View mPay_zfb_left_s;
    private View mPay_yue_left_s;
    private TextView mPay_left_tv;

    /**
     * Holds the method label that toPay compares against to pick the flow; it is also the first
     * word of the pay button text.
     */
    private String pay_type = "";
    /**
     * Amount as a string, either from a tier or as typed; empty means toPay does nothing.
     */
    private String pay_price = "";
    private TextView mYue_left;
    private LinearLayout mItem_6;
    private EditText mInput_et;
    private View mRight_wodeyue;
    private View mLeft_wodeyue;
    private TextView mYue_right;
    private View mLand_layout;
    private View mNo_land_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_pay_ty_f,null,false);
        init(view);
        // A clickable root consumes taps on empty areas instead of letting them reach views
        // underneath.
        view.setClickable(true);
        return view;
    }

    private void init(View view) {
        TextView appNameTv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_tv);

        appNameTv.setText("" + AppUtils.getApplicationName(getActivity()));

        View back = view.findViewById(Ry.id.tysdkn_pay_tyb_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYEvent.getDefault().post(new ReturnMainEvent());
            }
        });
        TextView zk_tv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_zk);
        // The label shows rate times ten to two decimals with the 折 suffix, so a rate of 0.85
        // reads 8.5; it is set only when rate is positive.
        if (TYAppService.rate > 0) {
            zk_tv.setText("  " + String.valueOf(new BigDecimal(TYAppService.rate * 10).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "折 ");
            // The cached rate is shown first, then replaced by the rate fetched from the server; a
            // failed fetch keeps the cached label.
            NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
                @Override
                public void onSuccess(TYGameRateData o) {
                    double rate = new BigDecimal(o.getRate() * 10).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    zk_tv.setText("  " + String.valueOf(rate) + "折 ");
                }
                @Override
                public void onFail(OnetError error) {

                }
            });
        }
        // A rate of exactly 1 hides the label even though it was filled in just above.
        if (TYAppService.rate == 1) {
            zk_tv.setVisibility(View.GONE);
        }
        AppUtils.getAppIcon(getActivity());
        mLand_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_right_layout);
        mNo_land_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_layout);
        View item_1 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1);
        item_1.setOnClickListener(new Myclick(1));
        mItem_1_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1_s);

        View item_2 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2);
        mItem_2_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2_s);
        item_2.setOnClickListener(new Myclick(2));
        View item_3 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3);
        mItem_3_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3_s);
        item_3.setOnClickListener(new Myclick(3));
        View item_4 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4);
        mItem_4_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4_s);
        item_4.setOnClickListener(new Myclick(4));
        View item_5 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5);
        mItem_5_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5_s);
        item_5.setOnClickListener(new Myclick(5));

        View pay_zfb_right = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb);
        pay_zfb_right.setOnClickListener(new MyClick2(1));
        mPay_zfb_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb_s);
        View pay_yue_right = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue);
        pay_yue_right.setOnClickListener(new MyClick2(2));
        mPay_yue_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue_s);
        mPay_right_tv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_right_pay);

        View pay_zfb_left = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb);
        pay_zfb_left.setOnClickListener(new MyClick2(1));
        mPay_zfb_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb_s);
        View pay_yue_left = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue);
        pay_yue_left.setOnClickListener(new MyClick2(2));

        mPay_yue_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue_s);
        mPay_left_tv = (TextView) view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_pay);

        mRight_wodeyue = view.findViewById(Ry.id.tysdkn_pay_right_wdye);
        mYue_right = (TextView) view.findViewById(Ry.id.tysdkn_pay_right_wdye_tv);

        mLeft_wodeyue = view.findViewById(Ry.id.tysdkn_pay_left_wdye);
        mYue_left = (TextView) view.findViewById(Ry.id.tysdkn_pay_left_wdye_tv);

        mItem_6 = (LinearLayout) view.findViewById(Ry.id.tysdkn_pay_tyb_item_6);
        mInput_et = (EditText) view.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et);

        // Starts with the layout that matches the current orientation; onScreenOrientationChange
        // keeps it in step after that.
        if (AppUtils.isLand(getActivity())) {
            mLand_layout.setVisibility(View.VISIBLE);
            mNo_land_layout.setVisibility(View.GONE);
        } else {
            mLand_layout.setVisibility(View.GONE);
            mNo_land_layout.setVisibility(View.VISIBLE);
        }
        mInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field falls back to tier 1 (50). Any text becomes pay_price, and
                // clearStatus(0) hides every tier marker without changing the price, because 0
                // matches no case.
                String input = s.toString();
                if (TextUtils.isEmpty(input)) {
                    mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item));
                    clearStatus(1);
                } else {
                    mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item_s));
                    pay_price = input;
                    clearStatus(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPay_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        mPay_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        // The order matters: choosiePayType(1) calls setText while pay_price is still empty, so no
        // label is written, then clearStatus(1) sets 50 and writes the first real label. yue runs
        // twice here, once directly and once from choosiePayType.
        yue();
        choosiePayType(1);

        clearStatus(1);

        AppUtils.setTextViewBackground(mPay_right_tv);
        AppUtils.setTextViewBackground(mPay_left_tv);
    }

    /**
     * Receives Alipay results posted by NetHandler.aliPayTYB; it is created on the fragment's
     * thread, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppUtils.ALIPAY_RESULT:
                    // msg.obj is expected to be the raw result string that PayResult parses into a
                    // status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        show("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            show("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            show("支付失败");
                        }
                    }
                    break;
                // Any message other than ALIPAY_RESULT is treated as an interrupted or cancelled
                // payment.
                default:
                    show("支付取消或者支付过程供遇到的问题,中断了支付");
                    break;
            }

            // The result can arrive after the fragment is detached; the return event is posted
            // only while an activity is still attached.
            if (getActivity() != null) {
                TYEvent.getDefault().post(new ReturnMainEvent());
            }

        }

        ;
    };

    /**
     * Reads the state chosen on screen and dispatches to the selected payment flow.
     */
    void toPay() {
        if (TextUtils.isEmpty(pay_price)) return;
        int amount;
        try {
            // Only whole numbers pass: a typed "12.5" throws here and the method returns silently,
            // as an amount of 0 also does.
            amount = Integer.parseInt(pay_price);
        } catch (NumberFormatException e) {
            return;
        }
        if (amount == 0) return;
        // The charged amount is the list amount times rate: 100 at rate 0.9 gives 90 before
        // AppUtils.format. This value goes both to the order and to the password dialog.
        final float payAmount = AppUtils.format(amount * TYAppService.rate);
        if (TextUtils.equals(pay_type, "支付宝")) {
            // Success arrives through aliHandler rather than through this callback; only a failure
            // to place the order is handled here, and it leaves the screen.
            NetHandler.aliPayTYB(getActivity(), payAmount, aliHandler, new NetCallBack() {
                @Override
                public <T> void onInitSuccess(T result) { //走得是支付宝的网络回调，只要下单的InitSuccess则没走 不做处理

                }

                @Override
                public <T> void onInitFail(T result) {
                    show("支付失败");
                    TYEvent.getDefault().post(new ReturnMainEvent());
                }
            });
        } else if (TextUtils.equals(pay_type, "余额")) {
            // The balance flow first collects the payment password in a dialog, and only then
            // sends the request.
            PayPassCallBack callBack = new PayPassCallBack() {
                @Override
                public void pay(final String password) {
                    // A progress dialog opens before the request and is passed to yueZF, which
                    // closes it on either outcome.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("支付中...");
                    AlertDialog dialog = builder.show();
                    yueZF(payAmount, password, dialog);
                }

                @Override
                public void forget() {
                    // Forgetting the password hands off through an event instead of paying.
                    TYEvent.getDefault().post(new ForgetPassEvent());
                }
            };
            Dialogs.showTYPayPassDialog(getActivity(), "" + payAmount, callBack);
        }

    }

    /**
     * Sends a balance payment for the discounted price; success and failure both show a toast,
     * close the dialog and return to the main screen.
     */
    private void yueZF(final float price, String password, final AlertDialog alertDialog) {
        NetHandler.pay(price, password, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                show("支付成功");
                if (alertDialog != null) alertDialog.dismiss();
                TYEvent.getDefault().post(new ReturnMainEvent());
            }

            @Override
            public void onFail(OnetError error) {
                show("支付失败 : " + error.getMsg());
                if (alertDialog != null) alertDialog.dismiss();
                TYEvent.getDefault().post(new ReturnMainEvent());
            }
        });
    }

    /**
     * Builds the button label from the method and the discounted amount: pay_type 余额, pay_price
     * "100" and rate 0.8 produce 余额支付 followed by format(80.0) and 元. An empty pay_price leaves
     * the label unchanged.
     */
    void setText() {
        if (TextUtils.isEmpty(pay_price)) return;
        float amount = Float.parseFloat(pay_price);
        String content = pay_type + "支付" + AppUtils.format(amount * TYAppService.rate) + "元";
        mPay_right_tv.setText(content);
        mPay_left_tv.setText(content);

    }

    /**
     * Type 1 selects Alipay and type 2 selects balance; any other value changes nothing but still
     * refreshes the label and the balance.
     */
    void choosiePayType(int payType) {
        switch (payType) {
            case 1:
                pay_type = "支付宝";
                mPay_zfb_right_s.setVisibility(View.VISIBLE);
                mPay_zfb_left_s.setVisibility(View.VISIBLE);
                mPay_yue_right_s.setVisibility(View.INVISIBLE);
                mPay_yue_left_s.setVisibility(View.INVISIBLE);
                // The balance display appears only when paying from the balance.
                mLeft_wodeyue.setVisibility(View.INVISIBLE);
                mRight_wodeyue.setVisibility(View.INVISIBLE);
                break;
            case 2:
                pay_type = "余额";
                mPay_zfb_right_s.setVisibility(View.INVISIBLE);
                mPay_zfb_left_s.setVisibility(View.INVISIBLE);
                mPay_yue_right_s.setVisibility(View.VISIBLE);
                mPay_yue_left_s.setVisibility(View.VISIBLE);
                mLeft_wodeyue.setVisibility(View.VISIBLE);
                mRight_wodeyue.setVisibility(View.VISIBLE);
                break;
        }
        setText();

        // Refreshes the balance each time the method changes, including a switch to Alipay while
        // the balance row is hidden.
        yue();
    }

    /**
     * Hides all five markers, then for 1 to 5 sets the matching preset price and shows its marker;
     * 0 or any other value keeps the current pay_price, which is how typed amounts stay in effect.
     */
    void clearStatus(int item) {
        mItem_1_s.setVisibility(View.INVISIBLE);
        mItem_2_s.setVisibility(View.INVISIBLE);
        mItem_3_s.setVisibility(View.INVISIBLE);
        mItem_4_s.setVisibility(View.INVISIBLE);
        mItem_5_s.setVisibility(View.INVISIBLE);
        switch (item) {
            case 1:
                pay_price = "50";
                mItem_1_s.setVisibility(View.VISIBLE);
                break;
            case 2:
                pay_price = "100";
                mItem_2_s.setVisibility(View.VISIBLE);
                break;
            case 3:
                pay_price = "200";
                mItem_3_s.setVisibility(View.VISIBLE);
                break;
            case 4:
                pay_price = "300";
                mItem_4_s.setVisibility(View.VISIBLE);
                break;
            case 5:
                pay_price = "500";
                mItem_5_s.setVisibility(View.VISIBLE);
                break;
        }
        setText();
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
        if (!isLand) {
            mLand_layout.setVisibility(View.GONE);
            mNo_land_layout.setVisibility(View.VISIBLE);
        } else {
            mLand_layout.setVisibility(View.VISIBLE);
            mNo_land_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Tier click handler; type is the tier number 1 to 5 passed to clearStatus.
     */
    class Myclick implements View.OnClickListener {

        int type;

        public Myclick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Clearing the field may fire the text watcher, which resets to tier 1 first; the
            // clearStatus call after it then selects the clicked tier.
            mInput_et.setText("");
            clearStatus(type);
        }
    }

    /**
     * Method click handler; type is 1 for Alipay and 2 for balance, as passed to choosiePayType.
     */
    class MyClick2 implements View.OnClickListener {

        int type;

        public MyClick2(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            choosiePayType(type);
        }
    }

    /**
     * Shows the cached balance in both layouts, then replaces it with the balance fetched from the
     * server. Nothing is shown or fetched while the cache is null.
     */
    private void yue() {
        BigDecimal usermoney = TYAppService.usermoney;
        if (usermoney != null) {
            mYue_right.setText(usermoney.toString());
            mYue_left.setText(usermoney.toString());

            NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
                @Override
                public void onSuccess(NewZJInfo zjInfo) {
                    String balance = zjInfo.balance;
                    // A null balance in the response keeps the cached value on screen.
                    if (balance != null) {
                        mYue_right.setText(balance);
                        mYue_left.setText(balance);
                    }
                }

                @Override
                public void onFail(OnetError error) {
                    // A failed fetch shows its message and leaves the cached balance in place.
                    show(error.getMsg());
                }
            });

        }
    }

}
