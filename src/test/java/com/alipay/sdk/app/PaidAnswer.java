package com.alipay.sdk.app;

import java.util.Map;

/** Makes the PayTask stand-in answer paid with the trade number, or unpaid again with null. */
public class PaidAnswer {
    public static void set(String tradeNo) {
        PayTask.answer = tradeNo == null ? null : Map.of("resultStatus", "9000",
                "result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + tradeNo + "\"}}");
    }
}
