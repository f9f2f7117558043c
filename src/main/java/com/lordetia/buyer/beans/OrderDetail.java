/*
 * Holds one order as the info call answers it: header fields (code, demand token, status, type,
 * pay mode, contact name, phone and address, total and discount), a status log, and two kinds of
 * lines, fabric and colour card. The class and its three nested entity classes expose getters
 * only, so the app reads these values but never changes them through this class. Every class here
 * implements Serializable because serializing an OrderDetail also serializes each element of its
 * lists; an element class without it would make that fail with NotSerializableException.
 */
package com.lordetia.buyer.beans;

import java.io.Serializable;
import java.util.List;

/** The answer of POST /api-erp/order/{orderCode}/info; amounts are decimal strings. */
public class OrderDetail implements Serializable {
    private String orderCode;
    private String demandToken;
    private String status;
    private String type;
    private String payMode;
    private String name;
    private String phone;
    private String address;
    /**
     * Kept as text, like every money value here; parse it (for example with BigDecimal) before any
     * arithmetic, since comparing the strings puts "10.00" before "9.00".
     */
    private String totalAmount;
    private String discountAmount;
    /**
     * Status history: each entry gives a status the order moved to and when, with the time kept as
     * an unparsed string.
     */
    private List<LogsEntity> logs;
    private List<OrderFabricDetailsEntity> orderFabricDetails;
    private List<OrderCardDetailsEntity> orderCardDetails;

    public String getOrderCode() {
        return orderCode;
    }

    public String getDemandToken() {
        return demandToken;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public List<LogsEntity> getLogs() {
        return logs;
    }

    public List<OrderFabricDetailsEntity> getOrderFabricDetails() {
        return orderFabricDetails;
    }

    public List<OrderCardDetailsEntity> getOrderCardDetails() {
        return orderCardDetails;
    }

    /** A fabric line; id is its fabricDetailId. */
    public static class OrderFabricDetailsEntity implements Serializable {
        private String id;
        private String image;
        private String name;
        private String vpuCode;
        private String color;
        private String unitPrice;
        private String unit;
        private String amount;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getVpuCode() {
            return vpuCode;
        }

        public String getColor() {
            return color;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getUnit() {
            return unit;
        }

        public String getAmount() {
            return amount;
        }
    }

    /** A colour-card line; id is its fabricDetailId. */
    public static class OrderCardDetailsEntity implements Serializable {
        private String id;
        private String image;
        private String name;
        private String vpuCode;
        /**
         * Card lines carry one price and a catalog, while fabric lines carry unitPrice, colour and
         * amount, so code that turns either kind into a cut-sample row must read the matching
         * getter.
         */
        private String price;
        private String unit;
        private String catalog;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getVpuCode() {
            return vpuCode;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public String getCatalog() {
            return catalog;
        }
    }

    public static class LogsEntity implements Serializable {
        private String statusAfter;
        private String createTime;

        public String getStatusAfter() {
            return statusAfter;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
