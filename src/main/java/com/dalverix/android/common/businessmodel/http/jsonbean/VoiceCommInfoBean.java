/*
 * One voice-assistant chat entry with a get/set pair for every field. The question or answer kind,
 * the market fields used when classification is "M", and the rich and link contents all arrive as
 * plain strings, while two more fields hold display state on the client.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * 语音助手的一条对话：提问 type "P" 或回答 "A"。服务器回答的 classification："M" 行情（exchangeNo、code、
 * marketType M/T/K、marketTypeSub），"N" 其他。richContent 为带颜色的 HTML，highlightContent 为打开 jumpFunction 的链接
 */
public class VoiceCommInfoBean {
    /**
     * All are strings, so codes such as "P", "A", "M" and "N" are compared as text, and nothing
     * here checks them.
     */
    private String type, content, classification, exchangeNo, code, marketType, marketTypeSub;
    private String richContent, highlightContent, jumpFunction;
    /**
     * Transient, so Java serialization and serializers that honour the modifier skip it; it only
     * marks display state on the device.
     */
    private transient boolean isLoading;
    /**
     * Transient counter that changes only through its setter here; like isLoading, it is never
     * part of the serialized entry.
     */
    private transient int checkMarketInfoCount;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getClassification() { return classification; }
    public void setClassification(String classification) { this.classification = classification; }
    public String getExchangeNo() { return exchangeNo; }
    public void setExchangeNo(String exchangeNo) { this.exchangeNo = exchangeNo; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMarketType() { return marketType; }
    public void setMarketType(String marketType) { this.marketType = marketType; }
    public String getMarketTypeSub() { return marketTypeSub; }
    public void setMarketTypeSub(String marketTypeSub) { this.marketTypeSub = marketTypeSub; }
    public String getRichContent() { return richContent; }
    public void setRichContent(String richContent) { this.richContent = richContent; }
    public String getHighlightContent() { return highlightContent; }
    public void setHighlightContent(String highlightContent) { this.highlightContent = highlightContent; }
    public String getJumpFunction() { return jumpFunction; }
    public void setJumpFunction(String jumpFunction) { this.jumpFunction = jumpFunction; }
    public boolean isLoading() { return isLoading; }
    public void setLoading(boolean loading) { isLoading = loading; }
    public int getCheckMarketInfoCount() { return checkMarketInfoCount; }
    public void setCheckMarketInfoCount(int count) { checkMarketInfoCount = count; }
}
