/*
 * Binder IPC contract for a sync service, with calls to start and stop data pull, start and stop
 * data push, and register or unregister SynCallBack listeners. Stub is the receiving side:
 * onTransact checks the interface token, reads the arguments, and calls the implementation. Proxy
 * is the calling side: it writes the token and the arguments, sends a synchronous transaction, and
 * rethrows any exception the other side reports. asInterface returns the local object when the
 * caller shares its process, and wraps the binder in a Proxy otherwise. The transaction codes and
 * the order of arguments in Proxy writes and Stub reads must match exactly, and Default provides
 * empty implementations that can serve as a fallback.
 */
package com.king.stone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 启动数据同步服务，开启同步
 */
public interface SynManager extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements SynManager {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface find this object through
            // queryLocalInterface when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.king.stone.SynManager interface,
         * generating a proxy if needed.
         */
        public static SynManager asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself is returned, so calls skip parceling; for a
            // remote binder, a Proxy is created.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SynManager))) {
                return ((SynManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Dispatches on the transaction code; INTERFACE_TRANSACTION only writes the descriptor
            // back, so callers can check which interface the binder serves.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_startSynPull: {
                    // Checks the token that Proxy writes first; if it does not match, Parcel
                    // throws a SecurityException before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in the same order Proxy.startSynPull writes them: sId,
                    // then lastUpdateDate.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.startSynPull(_arg0, _arg1);
                    // This marks success in the reply; the Proxy reads it through readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSynPull: {
                    data.enforceInterface(descriptor);
                    this.stopSynPull();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSynPush: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    boolean _arg4;
                    // The boolean arrives as an int: any nonzero value means true, matching the 1
                    // or 0 that Proxy writes.
                    _arg4 = (0 != data.readInt());
                    this.startSynPush(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSynPush: {
                    data.enforceInterface(descriptor);
                    this.stopSynPush();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(descriptor);
                    com.king.stone.SynCallBack _arg0;
                    // The received binder is turned back into a SynCallBack interface before it is
                    // passed on.
                    _arg0 = SynCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallBack: {
                    data.enforceInterface(descriptor);
                    com.king.stone.SynCallBack _arg0;
                    _arg0 = SynCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any code not listed here goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SynManager {
            /**
             * A static fallback shared by all proxies; it is used only when transact returns
             * false.
             */
            public static SynManager sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startSynPull(java.lang.String sId, java.lang.String lastUpdateDate) throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, whether the call
                // succeeds, falls back or throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sId);
                    _data.writeString(lastUpdateDate);
                    // Flag 0 makes the call synchronous, so the reply is read only after the
                    // remote method returns. If transact returns false and a default is set, the
                    // call goes to that default and returns without reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startSynPull, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startSynPull(sId, lastUpdateDate);
                        return;
                    }
                    // Rethrows, in this process, an exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSynPull() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopSynPull, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopSynPull();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSynPush(java.lang.String sId, java.lang.String businessDate, java.lang.String shiftId, java.lang.String employeeId, boolean isDaily) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sId);
                    _data.writeString(businessDate);
                    _data.writeString(shiftId);
                    _data.writeString(employeeId);
                    // The boolean is written as an int, for example isDaily true becomes 1.
                    _data.writeInt(((isDaily) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startSynPush, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startSynPush(sId, businessDate, shiftId, employeeId, isDaily);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSynPush() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopSynPush, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopSynPush();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallBack(SynCallBack cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallBack(cb);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallBack(SynCallBack cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallBack(cb);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.king.stone.SynManager";
        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in declaration order; both processes must
         * number them the same way, or a call reaches the wrong method.
         */
        static final int TRANSACTION_startSynPull = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopSynPull = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startSynPush = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopSynPush = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterCallBack = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Sets the default implementation once; later calls are ignored.
         */
        public static boolean setDefaultImpl(SynManager impl) {
            // Only the first non-null implementation is kept. For example, setDefaultImpl(a)
            // returns true and setDefaultImpl(b) then returns false, leaving a in place; a null
            // argument returns false and changes nothing.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of AIDL interface
         *
         * @return The default implementation of {@link SynManager} or null if not
         * set
         */
        public static SynManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
    /**
     * Every method is empty, so an instance of this class accepts any call and does nothing, which
     * suits the fallback that setDefaultImpl stores.
     */
    class Default implements SynManager {

        /**
         * 开始同步拉取
         */
        @Override
        public void startSynPull(java.lang.String sId, java.lang.String lastUpdateDate) throws android.os.RemoteException {
        }

        /**
         * 停止同步拉取
         */
        @Override
        public void stopSynPull() throws android.os.RemoteException {
        }

        /**
         * 开始同步推送
         */
        @Override
        public void startSynPush(java.lang.String sId, java.lang.String businessDate, java.lang.String shiftId, java.lang.String employeeId, boolean isDaily) throws android.os.RemoteException {
        }

        /**
         * 停止同步推送
         */
        @Override
        public void stopSynPush() throws android.os.RemoteException {
        }

        /**
         * 注册回调接口
         */
        @Override
        public void registerCallBack(SynCallBack cb) throws android.os.RemoteException {
        }

        /**
         * 解注册回调接口
         */
        @Override
        public void unregisterCallBack(SynCallBack cb) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder, so this object cannot be sent across processes.
            return null;
        }
    }

    /**
     * 开始同步拉取
     */
    void startSynPull(java.lang.String sId, java.lang.String lastUpdateDate) throws android.os.RemoteException;

    /**
     * 停止同步拉取
     */
    void stopSynPull() throws android.os.RemoteException;

    /**
     * 开始同步推送
     */
    void startSynPush(java.lang.String sId, java.lang.String businessDate, java.lang.String shiftId, java.lang.String employeeId, boolean isDaily) throws android.os.RemoteException;

    /**
     * 停止同步推送
     */
    void stopSynPush() throws android.os.RemoteException;

    /**
     * 注册回调接口
     */
    void registerCallBack(SynCallBack cb) throws android.os.RemoteException;

    /**
     * 解注册回调接口
     */
    void unregisterCallBack(SynCallBack cb) throws android.os.RemoteException;
}
