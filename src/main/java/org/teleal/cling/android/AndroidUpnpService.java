/*
 * Gives code bound to the Android service access to the running UPnP stack, its device registry
 * and its control point.
 */
package org.teleal.cling.android;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public  interface AndroidUpnpService
{
  public abstract UpnpService getUpnpService();

  public abstract Registry getRegistry();

  public abstract ControlPoint getControlPoint();
}
