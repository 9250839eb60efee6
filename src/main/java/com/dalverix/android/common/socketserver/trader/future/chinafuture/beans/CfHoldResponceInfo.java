/*
 * Holds China futures positions. Each RequestDataBean is one fixed holding with its direction,
 * quantity, average open price and instrument ID.
 */
package com.dalverix.android.common.socketserver.trader.future.chinafuture.beans;

/**
 * China futures holdings; RequestDataBean is one holding.
 */
public class CfHoldResponceInfo {

    public static class RequestDataBean {
        /** '2' long, '3' short */
        private final char posiDirection;
        private final int position;
        private final double openAveragePrice;
        private final String instrumentID;

        /**
         * All fields are final and there are no setters, so a changed holding needs a new bean.
         */
        public RequestDataBean(char posiDirection, int position, double openAveragePrice, String instrumentID) {
            this.posiDirection = posiDirection;
            this.position = position;
            this.openAveragePrice = openAveragePrice;
            this.instrumentID = instrumentID;
        }

        public char getPosiDirection() {
            return posiDirection;
        }

        public int getPosition() {
            return position;
        }

        public double getOpenAveragePrice() {
            return openAveragePrice;
        }

        public String getInstrumentID() {
            return instrumentID;
        }
    }
}
