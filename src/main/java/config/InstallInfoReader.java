/*
 * Install attribution values as strings, plus a hook for listening to referrer source callbacks.
 */
package config;

import sdk.common.feature.channel.source.InstallReferrerSource;

/**
 * 安装渠道接口
 */
public interface InstallInfoReader {
    String getSource();

    String getMedium();

    String getCampaign();

    void addListener(InstallReferrerSource.Listener listener);
}
