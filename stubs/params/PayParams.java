/*
 * Stand-in for the pay SDK's parameters of a chosen pay type (the pay SDK is a billing service).
 */
package params;

import com.sfhw.yapsdk.yap.model.TranOption;

import app.pay.web.ReportUtil.PayTypeInfo.PayLevel;

public abstract class PayParams {
    private final TranOption tranOption;
    private final String tranCode;
    private final PayLevel level;

    PayParams(TranOption tranOption, String tranCode, PayLevel level) {
        this.tranOption = tranOption;
        this.tranCode = tranCode;
        this.level = level;
    }

    public TranOption getTranOption() {
        return tranOption;
    }

    public String getTranCode() {
        return tranCode;
    }

    public PayLevel getLevel() {
        return level;
    }

    public static class CardPayParams extends PayParams {
        private final String cardToken;

        public CardPayParams(String tranCode, String cardToken) {
            super(TranOption.CARD, tranCode, PayLevel.Companion.getLEVEL_TWO());
            this.cardToken = cardToken;
        }

        public String getCardToken() {
            return cardToken;
        }
    }

    public static class SavedCardParams extends PayParams {
        public SavedCardParams(String tranCode, PayLevel level) {
            super(TranOption.CARD, tranCode, level);
        }
    }

    public static class BankPayParams extends PayParams {
        private final String name;

        public BankPayParams(TranOption tranOption, String name, String tranCode, PayLevel level) {
            super(tranOption, tranCode, level);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class SimplePayParams extends PayParams {
        public SimplePayParams(TranOption tranOption, String tranCode) {
            super(tranOption, tranCode, PayLevel.Companion.getLEVEL_ONE());
        }
    }
}
