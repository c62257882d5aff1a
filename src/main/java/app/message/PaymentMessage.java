/*
 * Command message for a payment request, reported as a COMMAND of function PAYMENT. Alongside the
 * action name, callback name, version and string map, it carries the chosen payment method.
 */
package app.message;

import java.util.Map;

import app.config.AppConfig;

/**
 * see {@link AppConfig.FunctionType#PAYMENT}
 */
public class PaymentMessage implements Message {

    private final String actionName;

    private final int  version;

    private final AppConfig.PaymentMethod paymentType;

    private final String callbackFn;

    private final Map<String, String> dataMap;

    public PaymentMessage(String actionName, int version, AppConfig.PaymentMethod paymentType, String callbackFn, Map<String, String> dataMap) {
        this.actionName = actionName;
        this.version = version;
        this.paymentType = paymentType;
        this.callbackFn = callbackFn;
        this.dataMap = dataMap;
    }

    @Override
    public AppConfig.MessageType getType() {
        return AppConfig.MessageType.COMMAND;
    }

    @Override
    public AppConfig.FunctionType getFunction() {
        return AppConfig.FunctionType.PAYMENT;
    }

    @Override
    public Map<String, String> getValues() {
        // Returns the constructor's map itself, not a copy.
        return dataMap;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallbackFn() {
        return callbackFn;
    }

    public AppConfig.PaymentMethod getPaymentType() {
        return paymentType;
    }

    @Override
    public String toString() {
        // Leaves out the version and the callback name, so log output alone will not show them.
        return "PaymentMessage [actionName=" + actionName + ", paymentType=" + paymentType + ", dataMap=" + dataMap + "]";
    }

}
