package qrom.component.push.core;

import android.os.Binder;

/** The push service's binder, given to the TCM host app that binds it. */
public abstract class ServiceBinder extends Binder {
}
