/*
 * The push service's binder, holding the TCMService given to it.
 */
package qrom.component.push.core;

class ServiceBinderImpl extends ServiceBinder {
    final TCMService service;

    ServiceBinderImpl(TCMService service) {
        this.service = service;
    }
}
