/*
 * Turns a product name, amount and user name into the recharge SDK's RechargeData through a
 * builder. The builder supplies the partner id, MD5 key and allowed pay types, build copies them
 * into a private PaopaoRechareData, and toRechargeData maps the fields onto the SDK object.
 */
package veldefen;

import com.evredex.rechargesdk.entity.RechargeData;

/**
 * 生成充值数据类
 */
public class PaopaoRechareData {
    /**
     * An immutable snapshot of the builder that exists only to be converted inside build.
     */
    private final String goodName;
    private final double money;
    private final String partner;
    private final String payTypes;
    private final String md5Key;
    private final String userName;

    private PaopaoRechareData(Builder builder) {
        this.goodName = builder.goodName;
        this.money = builder.money;
        this.partner = builder.partner;
        this.md5Key = builder.md5Key;
        this.userName = builder.userName;
        this.payTypes = builder.payTypes;
    }

    public static class Builder {
        private final String goodName;
        private final double money;
        /**
         * Must hold only digits: toRechargeData parses it with Integer.parseInt, so any other
         * value makes build throw NumberFormatException.
         */
        private String partner = "000000";
        private String md5Key = "YOUR_MD5_KEY";
        /**
         * Not settable: joins the Alipay and WeChat codes into "10026|10011", leaving out the QQ
         * wallet and balance codes.
         */
        private final String payTypes = PayWay.PAYMODE_ALIPAY.of() + "|" + PayWay.PAYMODE_WXPAY.of(); //支付方式
        /**
         * The constructor always assigns this field, so build never sees the "" default.
         */
        private String userName = "";

        public Builder(String goodName, double money, String userName) {
            this.goodName = goodName;
            this.money = money;
            this.userName = userName;
        }

        public Builder setPartner(String partner) {
            this.partner = partner;
            return this;
        }

        public Builder setMd5Key(String md5Key) {
            this.md5Key = md5Key;
            return this;
        }

        /**
         * Setters overwrite the constructor's values and return the builder, so they chain before
         * build.
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Each call creates a new RechargeData from the builder's current values.
         */
        public RechargeData build() {
            return new PaopaoRechareData(this).toRechargeData();
        }
    }

    private RechargeData toRechargeData() {
        RechargeData rechargeData = new RechargeData();
        rechargeData.setGoodName(goodName);
        rechargeData.setMoney(money);

        rechargeData.setMd5Key(md5Key);
        rechargeData.setPartner(Integer.parseInt(partner));

        rechargeData.setPayTypes(payTypes); //支付方式
        rechargeData.setUserName(userName);

        return rechargeData;
    }

    /**
     * These codes are what payTypes carries to the SDK; of() returns the raw int.
     */
    enum PayWay {
        PAYMODE_ALIPAY(10026), // 支付宝
        PAYMODE_WXPAY(10011),   // 微信
        PAYMODE_MQQPAY(10013),  // QQ钱包
        PAYMODE_BALANCE(10018); // 余额

        private final int code;

        PayWay(int code) {
            this.code = code;
        }

        public int of() {
            return code;
        }
    }
}
