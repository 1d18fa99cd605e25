// Stand-in for io.adtrace.sdk.AdTraceEvent (AdTrace attribution SDK, served by no registry): an event record.
package io.adtrace.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdTraceEvent {
    private final String eventToken;
    private String productId;
    private String orderId;
    private Double revenue;
    private String currency;
    private final Map<String, String> eventParameters = new LinkedHashMap<>();

    public AdTraceEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addEventParameter(String key, String value) {
        eventParameters.put(key, value);
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, String> getEventParameters() {
        return eventParameters;
    }
}
