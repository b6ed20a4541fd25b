package kd.fi.evp.formplugin.execlog;

import kd.fi.evp.formplugin.LogListHyperLinkPlugin;

/**
 * 原始数据日志列表插件
 */
public class OridataLogListPlugin extends LogListHyperLinkPlugin {
}
