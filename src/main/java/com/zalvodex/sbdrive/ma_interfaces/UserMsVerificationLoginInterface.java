package com.zalvodex.sbdrive.ma_interfaces;

/**
 * Reports whether phone verification succeeded.
 */
public abstract interface UserMsVerificationLoginInterface
{
  public abstract void isVerificationSucceedOrNot(boolean succeeded);
}
