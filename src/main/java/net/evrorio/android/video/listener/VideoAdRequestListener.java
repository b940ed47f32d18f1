/*
 * Reports whether an ad request succeeded, or failed with an integer code.
 */
package net.evrorio.android.video.listener;

public abstract interface VideoAdRequestListener
{
  public abstract void onRequestSucceed();

  public abstract void onRequestFail(int code);
}
