package com.zalvodex.sbdrive.ma_interfaces;

import com.zalvodex.sbdrive.utils.ma_utils.VidEnabledWebChromeClient;

/**
 * Callback that passes the web chrome client of a clicked web view.
 */
public abstract interface OnMsWebViewClickInterface
{
  public abstract void onClick(VidEnabledWebChromeClient chromeClient);
}
