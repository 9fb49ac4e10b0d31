/*
 * Process-wide singleton holding one image loader set through setBindImageLoading. The loader is
 * null until set, and a later call replaces it.
 */
package com.telnotec.baseadapter;

/**
 * 适配器库的全局配置
 */
public class RecyclerAdapterConfig {
    private static final RecyclerAdapterConfig INSTANCE = new RecyclerAdapterConfig();

    private RecyclerBindImageLoading bindImageLoading;

    public static RecyclerAdapterConfig getInstance() {
        return INSTANCE;
    }

    public void setBindImageLoading(RecyclerBindImageLoading bindImageLoading) {
        this.bindImageLoading = bindImageLoading;
    }
}
