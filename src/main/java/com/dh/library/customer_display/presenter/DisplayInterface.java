package com.dh.library.customer_display.presenter;

import java.io.IOException;
import java.util.List;

/**
 * 客显接口
 */
public interface DisplayInterface {
    // 关闭客显
    void close();

    // 清屏
    void clear() throws IOException;

    // 复位
    void reset() throws IOException;

    // 显示总价
    void setTotalFee(String totalFee) throws IOException;

    // 显示应收
    void setPayment(String payment) throws IOException;

    // 显示实收
    void setRealPayment(String realPayment) throws IOException;

    // 显示找零
    void setChangeFee(String changeFee) throws IOException;

    // 显示实收和找零
    void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException;

    // 显示列表
    void setList(List list);

    // 显示广告
    void setADs(List adsUrl);
}
