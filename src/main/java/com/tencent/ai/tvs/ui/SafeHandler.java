/*
 * Offers the android.os.Handler posting and messaging calls while letting the owning object be
 * collected with work still queued. Every call goes to a private StaticHandler, which reaches this
 * object and an optional Handler.Callback only through weak references. Each posted Runnable is
 * wrapped in a SafeRunnable that holds it weakly, while a RunnableNode holding it strongly is
 * linked after the sentinel mRunnables. A runnable therefore stays alive as long as this object
 * does, and once this object is gone a queued wrapper finds nothing to run. Nodes leave the list
 * when their wrapper runs or through removeCallbacks and removeCallbacksAndMessages, all under one
 * shared lock.
 */
package com.tencent.ai.tvs.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import qrom.component.log.QRomLog;

public class SafeHandler {
    private static final String TAG = "SafeHandler";
    /**
     * Shared by the sentinel and every node; it must be reentrant because removeByRunnable and
     * removeCallbacksAndMessages call remove() while already holding it.
     */
    private Lock mLock = new ReentrantLock();
    private final StaticHandler mStaticHandler;
    private final RunnableNode mRunnables;

    private static class StaticHandler extends Handler {
        private final WeakReference<Callback> callbackRef;
        private final WeakReference<SafeHandler> safeHandlerRef;

        public StaticHandler(WeakReference<SafeHandler> safeHandlerRef) {
            this.callbackRef = null;
            this.safeHandlerRef = safeHandlerRef;
        }

        public StaticHandler(WeakReference<SafeHandler> safeHandlerRef, WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
            this.safeHandlerRef = safeHandlerRef;
        }

        public StaticHandler(WeakReference<SafeHandler> safeHandlerRef, Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
            this.safeHandlerRef = safeHandlerRef;
        }

        public StaticHandler(WeakReference<SafeHandler> safeHandlerRef, Looper looper) {
            super(looper);
            this.callbackRef = null;
            this.safeHandlerRef = safeHandlerRef;
        }

        /**
         * A live callback takes the message and SafeHandler.handleMessage is then skipped,
         * whatever the callback returns. Once the callback has been collected, messages fall
         * through to SafeHandler.handleMessage, so callers must keep their own strong reference to
         * the callback.
         */
        @Override
        public void handleMessage(Message msg) {
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);

                    return;
                }
            }

            if (safeHandlerRef != null) {
                SafeHandler safeHandler = safeHandlerRef.get();
                if (safeHandler != null) {
                    safeHandler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * runnable node, lock to guarantee data security
     */
    private static class RunnableNode {
        /**
         * Null only in the sentinel; this strong reference is what keeps a posted runnable
         * reachable while its node is linked.
         */
        private final Runnable runnable;
        private final SafeRunnable wrapper;
        private RunnableNode prev, next;
        private Lock lock;

        public RunnableNode(Lock lock, Runnable runnable) {
            this.lock = lock;
            this.runnable = runnable;
            wrapper = new SafeRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        //insert
        public void insert(RunnableNode reference) {
            // Links reference directly after this node, so on the sentinel the newest runnable
            // comes first: posting A then B gives sentinel, B, A.
            lock.lock();
            try {
                if (next != null) {
                    next.prev = reference;
                }

                reference.next = next;
                next = reference;
                reference.prev = this;
            } catch (Exception e) {
                QRomLog.e(TAG,"LinkedReference insert Error!");
            } finally {
                lock.unlock();
            }
        }

        /**
         * Scans from the first real node, compares by identity and unlinks only the first match.
         * Because insertion is at the head, a runnable posted twice loses only its most recent
         * posting. Returns that node's wrapper so the caller can remove it from the queue, or null
         * when nothing matches.
         */
        public SafeRunnable removeByRunnable(Runnable runnable) {
            lock.lock();
            try {
                RunnableNode currNode = next;
                while (currNode != null) {
                    if (currNode.runnable == runnable) {
                        return currNode.remove();
                    }

                    currNode = currNode.next;
                }
            } catch (Exception e) {
                QRomLog.e(TAG,"LinkedReference remove(runnable) Error!");
            } finally {
                lock.unlock();
            }

            return null;
        }

        /**
         * Splices this node out and clears its links, so a second call on an unlinked node changes
         * nothing; it still returns the wrapper.
         */
        public SafeRunnable remove() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }

                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } catch (Exception e) {
                QRomLog.e(TAG,"LinkedReference remove() Error!");
            } finally {
                lock.unlock();
            }

            return wrapper;
        }
    }

    private static class SafeRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        SafeRunnable(WeakReference<Runnable> runnableRef,
                     WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both come back null once the SafeHandler, and with it the node list, has been
            // collected, and the wrapper then does nothing.
            Runnable runnable = runnableRef.get();
            RunnableNode node = nodeRef.get();

            QRomLog.i(TAG,"reference:" + node);
            // The node is unlinked before the runnable runs, so a removeCallbacks issued from
            // inside the runnable finds no node for this posting.
            if (node != null) {
                node.remove();
            }
            QRomLog.i(TAG,"runnable:" + runnable);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public SafeHandler() {
        // Sentinel head of the list; scanning starts at its next, so its null runnable is never
        // compared.
        mRunnables = new RunnableNode(mLock, null);
        mStaticHandler = new StaticHandler(new WeakReference<>(this));
    }

    public SafeHandler(Handler.Callback callback) {
        mRunnables = new RunnableNode(mLock, null);
        mStaticHandler = new StaticHandler(new WeakReference<>(this), new WeakReference<>(callback));
    }

    public SafeHandler(Looper looper) {
        mRunnables = new RunnableNode(mLock, null);
        mStaticHandler = new StaticHandler(new WeakReference<>(this), looper);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        mRunnables = new RunnableNode(mLock, null);
        mStaticHandler = new StaticHandler(new WeakReference<>(this), looper, new WeakReference<>(callback));
    }

    /**
     * Does nothing here; a subclass overrides it to receive the messages that no live callback
     * takes.
     */
    public void handleMessage(Message msg) {

    }

    public final Message obtainMessage()
    {
        return mStaticHandler.obtainMessage();
    }

    public final Message obtainMessage(int what)
    {
        return mStaticHandler.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj)
    {
        return mStaticHandler.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2)
    {
        return mStaticHandler.obtainMessage(what, arg1, arg2);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj)
    {
        return mStaticHandler.obtainMessage(what, arg1, arg2, obj);
    }

    public final boolean post(Runnable r)
    {
        // The queue holds the SafeRunnable rather than r, so removal by r has to go through this
        // class's removeCallbacks.
        return mStaticHandler.post(getRunnable(r));
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis)
    {
        return mStaticHandler.postAtTime(getRunnable(r), uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis)
    {
        return mStaticHandler.postAtTime(getRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis)
    {
        return mStaticHandler.postDelayed(getRunnable(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r)
    {
        return mStaticHandler.postAtFrontOfQueue(getRunnable(r));
    }

    /**
     * Each call makes a new node and wrapper, so posting the same runnable twice queues two
     * distinct wrappers.
     */
    private SafeRunnable getRunnable(Runnable runnable) {
        RunnableNode node = new RunnableNode(mLock, runnable);
        mRunnables.insert(node);
        return node.wrapper;
    }

    public final void removeCallbacks(Runnable r)
    {
        // When r was never posted here or has already run, no node is found and nothing is removed
        // from the queue.
        SafeRunnable safeRunnable = mRunnables.removeByRunnable(r);
        if (safeRunnable != null) {
            mStaticHandler.removeCallbacks(safeRunnable);
        }
    }

    public final void removeCallbacks(Runnable r, Object token)
    {
        SafeRunnable safeRunnable = mRunnables.removeByRunnable(r);
        if (safeRunnable != null) {
            // The token narrows only the queue removal; the node is unlinked whether or not the
            // queued wrapper carried that token.
            mStaticHandler.removeCallbacks(safeRunnable, token);
        }
    }

    public final boolean sendMessage(Message msg)
    {
        return mStaticHandler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what)
    {
        return mStaticHandler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mStaticHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mStaticHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return mStaticHandler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis)
    {
        return mStaticHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg)
    {
        return mStaticHandler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        mStaticHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        mStaticHandler.removeMessages(what, object);
    }

    /**
     * Works on the underlying queue directly; with a null token every node is also unlinked, with
     * any other token nodes of removed runnables stay in the list until removeCallbacks is called.
     */
    public final void removeCallbacksAndMessages(Object token) {
        if (token == null) {
            mLock.lock();
            try {
                // Each remove() unlinks the current first node, so the loop ends with the list
                // empty; holding the lock across the loop keeps inserts from other threads out
                // until it finishes.
                while (mRunnables.next != null) {
                    mRunnables.next.remove();
                }
            } finally {
                mLock.unlock();
            }
        }
        mStaticHandler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int what) {
        return mStaticHandler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return mStaticHandler.hasMessages(what, object);
    }

    public final Looper getLooper()
    {
        return mStaticHandler.getLooper();
    }
}
