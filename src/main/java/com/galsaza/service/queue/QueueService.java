/*
 * Sends queue, loop-mode, policy and user login actions to a device's queue service and reports
 * each outcome through a ServiceCallback. Every public method follows one path: it asks
 * ServiceManager.serviceFinder for the device's queue Service, builds an action object for that
 * service from its arguments, and hands it to the inherited execute. Each action's two overrides
 * route the reply: failure, taking an UpnpResponse and a message, goes to notifyFailure with a
 * fixed label, and success, taking only the invocation, passes invocation.getOutputMap() to
 * notifySuccess. A missing service, or any Exception thrown while setting up, goes to notifyError
 * instead.
 */
package com.galsaza.service.queue;

import com.galsaza.service.ServiceManager;
import com.galsaza.service.upnp.ServiceBase;
import com.galsaza.service.upnp.ServiceCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.playqueue.callback.BackUpQueue;
import org.teleal.cling.support.playqueue.callback.CreateQueue;
import org.teleal.cling.support.playqueue.callback.DeleteQueue;
import org.teleal.cling.support.playqueue.callback.GetQueueIndex;
import org.teleal.cling.support.playqueue.callback.GetUserInfo;
import org.teleal.cling.support.playqueue.callback.UserLogout;
import org.teleal.cling.support.playqueue.callback.PlayQueueWithIndex;
import org.teleal.cling.support.playqueue.callback.RemoveTracksInQueue;
import org.teleal.cling.support.playqueue.callback.ReplaceQueue;
import org.teleal.cling.support.playqueue.callback.SetQueueLoopMode;
import org.teleal.cling.support.playqueue.callback.SetQueuePolicy;

/**
 * Holds no fields and every method is static, so calls need no particular order and share nothing
 * but the ServiceManager lookup and the ServiceBase helpers.
 */
public class QueueService extends ServiceBase {
    /**
     * AppendTracksInQueue Task
     */
    public static void appendTracksInQueue(String listName, Device device, final ServiceCallback callback) {
        // The try spans the lookup, the action's construction and execute, so an Exception from
        // any of them reaches the callback through notifyError instead of propagating to the
        // caller.
        try {
            // The service is looked up again on every call; this class keeps no cached copy per
            // device.
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            // When the finder returns null, no action is built or sent and the caller hears of it
            // only through notifyError below.
            if (service != null) {
                // listName is forwarded unchanged; this class does no checking of it, so a null or
                // empty name reaches the action as given.
                execute(new org.teleal.cling.support.playqueue.callback.AppendTracksInQueue(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // The superclass handler runs first and the callback is told afterwards;
                        // only the two append methods keep this call, while the others replace the
                        // handler entirely.
                        super.failure(invocation, operation, defaultMsg);
                        // The label names the action in the failure report, while operation and
                        // defaultMsg are passed through untouched.
                        ServiceBase.notifyFailure("AppendTracksInQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        // Whatever invocation.getOutputMap() returns is handed to notifySuccess as is, with
                        // no parsing in this class.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                // A dedicated message lets the callback tell a missing service apart from a failed
                // reply, which arrives through notifyFailure instead.
                notifyError(new Exception("AppendTracksInQueue Error"), callback);
            }
        } catch (Exception e) {
            // Only Exception is caught, so an Error thrown during setup still propagates to the
            // caller.
            notifyError(e, callback);
        }
    }

    /**
     * AppendTracksInQueueEx Task
     */
    public static void appendTracksInQueueEx(String listName, int iRequestID, int NumberOfRecord, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // iRequestID and NumberOfRecord follow listName in that order; neither is
                // range-checked here, so zero or negative values reach the action unchanged.
                execute(new org.teleal.cling.support.playqueue.callback.AppendTracksInQueueEx(service, listName, iRequestID, NumberOfRecord) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // As in appendTracksInQueue, the superclass handler runs before the
                        // callback is notified.
                        super.failure(invocation, operation, defaultMsg);
                        ServiceBase.notifyFailure("AppendTracksInQueueEx", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("AppendTracksInQueueEx Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * BackUpQueue Task
     */
    public static void backUpQueue(String listName, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // With no super calls in these overrides, the callback is the only thing that
                // reacts to the reply.
                execute(new BackUpQueue(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("BackUpQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // The same success path as the other actions: the reply's output map goes
                        // straight to the callback.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("BackUpQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * BrowseQueueUSBDisk Task
     */
    public static void browseQueueUSBDisk(Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                execute(new org.teleal.cling.support.playqueue.callback.BrowseQueueUSBDisk(service) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // The failure label matches the action name used in the notifyError
                        // message below, so both paths report under the same name.
                        ServiceBase.notifyFailure("BrowseQueueUSBDisk", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }

                    @Override
                    public void received(String listName, Object resultItems) {

                    }
                });
            } else {
                notifyError(new Exception("BrowseQueueUSBDisk Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * CreateQueue Task
     */
    public static void createQueue(String listName, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // createQueue passes only the service and listName; any further argument the
                // action needs comes from the action itself.
                execute(new CreateQueue(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // A reply failure is reported with the CreateQueue label; the operation
                        // and message come from the action.
                        ServiceBase.notifyFailure("CreateQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("CreateQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * BrowseQueue Task
     */
    public static void browseQueue(Device device, String queueName, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // Unlike the other list actions, this one comes from the browsequeue package and takes
                // device first, with queueName in place of listName.
                execute(new org.teleal.cling.support.playqueue.callback.browsequeue.BrowseQueue(service, queueName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("BrowseQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // Browse results come back through invocation.getOutputMap() just like the plain
                        // actions, so callers read them from the success notification.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }

                    @Override
                    public void received(String listName, Object resultItems) {

                    }
                });
            } else {
                notifyError(new Exception("BrowseQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * DeleteQueue Task
     */
    public static void deleteQueue(String listName, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // deleteQueue forwards only the name; nothing here confirms that the queue exists
                // before the request is sent.
                execute(new DeleteQueue(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("DeleteQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // Success carries the invocation's output map even for a delete, so callers
                        // get the same shape of result as every other action.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("DeleteQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * GetQueueIndex Task
     */
    public static void getQueueIndex(String listName, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // The index asked for is read by the caller from the value passed to
                // notifySuccess, as this class stores nothing.
                execute(new GetQueueIndex(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("GetQueueIndex", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // Same success routing as the other actions; no index is extracted or
                        // converted here.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("GetQueueIndex Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * PlayQueueWithIndex Task
     */
    public static void playQueueWithIndex(String listName, int index, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // index is wrapped in a new UnsignedIntegerFourBytes before the action is built, so if that construction
                // throws, the catch below reports it through notifyError.
                execute(new PlayQueueWithIndex(service, listName, new UnsignedIntegerFourBytes(index)) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("PlayQueueWithIndex", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // The reply is passed on unchanged, just as for the other actions.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("PlayQueueWithIndex Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * RemoveTracksInQueue Task
     */
    public static void removeTracksInQueue(String listName, int startIndex, int endIndex, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // startIndex and endIndex are passed as given, with no check here that start is
                // not after end or that either is non-negative.
                execute(new RemoveTracksInQueue(service, listName, startIndex, endIndex) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("RemoveTracksInQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // The callback receives the invocation's output map on success, whatever
                        // range was removed.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("RemoveTracksInQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * ReplaceQueue Task
     */
    public static void replaceQueue(String listName, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // replaceQueue takes the same arguments as createQueue and deleteQueue and differs
                // only in the action class used.
                execute(new ReplaceQueue(service, listName) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("ReplaceQueue", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // Success is reported identically to the other queue actions.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("ReplaceQueue Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * SetQueueLoopMode Task
     */
    public static void setQueueLoopMode(int mode, Device device, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // mode is passed as a raw int; no mapping or bounds check happens in this class.
                execute(new SetQueueLoopMode(service, mode) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("SetQueueLoopMode", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // A successful reply is handed to the callback exactly as the other
                        // actions do.
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("SetQueueLoopMode Error"), callback);
            }
        } catch (Exception e) {
            notifyError(e, callback);
        }
    }

    /**
     * userLogin Task
     */
    public static void loginUser(Device device, String username, String passwd, String prod_serial, String type, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // The argument order differs from this method's parameters: username, passwd and
                // prod_serial come first, then a fixed value supplied here, then type last.
                execute(new org.teleal.cling.support.playqueue.callback.UserLogin(service, username, passwd, prod_serial, "", type) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // userLoginCheck reports failures under this same label, so a failure
                        // notification alone does not show which of the two calls produced it.
                        ServiceBase.notifyFailure("UserLoginTask", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("UserLoginTask Error"), callback);
            }
        } catch (Exception e) {
            // The login, logout, login-check and policy methods print the stack trace before
            // notifying; the queue methods only notify.
            e.printStackTrace();
            notifyError(e, callback);
        }
    }

    /**
     * userLogout Task
     */
    public static void logoutUser(Device device, String username, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                execute(new UserLogout(service, username) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // The failure label differs from the method name, and the notifyError
                        // message below uses the same label.
                        ServiceBase.notifyFailure("getUserLogout", operation, defaultMsg, callback);
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }
                });
            } else {
                notifyError(new Exception("getUserLogout Error"), callback);
            }
        } catch (Exception e) {
            // As in loginUser, the trace is printed first and the callback is then told through
            // notifyError.
            e.printStackTrace();
            notifyError(e, callback);
        }
    }

    /**
     * userLoginCheck Task
     */
    public static void userLoginCheck(Device device, String userName, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // The overrides appear in the reverse order here, which changes nothing, since
                // each is chosen by its parameter list and not by its position.
                execute(new GetUserInfo(service, userName) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("UserLoginTask", operation, defaultMsg, callback);
                    }
                });
            } else {
                // The message is shared with loginUser, so a missing service looks the same to the
                // callback from either call.
                notifyError(new Exception("UserLoginTask Error"), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e, callback);
        }
    }

    /**
     * setQueuePolicy Task
     */
    public static void setQueuePolicy(Device device, String policy, final ServiceCallback callback) {
        try {
            Service service = ServiceManager.serviceFinder.getQueueService(device);
            if (service != null) {
                // policy is forwarded as a string with no validation in this class.
                execute(new SetQueuePolicy(service, policy) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        ServiceBase.notifyFailure("setQueuePolicy", operation, defaultMsg, callback);
                    }
                });
            } else {
                notifyError(new Exception("setQueuePolicy Error"), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure is printed and then reported through the same notifyError path as
            // every other method.
            notifyError(e, callback);
        }
    }
}
