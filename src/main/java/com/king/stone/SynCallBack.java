/*
 * Binder interface for six data-sync callbacks: pull finished, pull error, pull progress and the
 * same three for push. Stub is the receiving side, whose subclass implements the six methods, and
 * Proxy is the sending side that turns each call into a Binder transaction. asInterface hands back
 * the Stub itself when the IBinder lives in the same process and a Proxy otherwise. Each Proxy
 * method writes the interface token and its arguments into a Parcel, sends it under its
 * transaction code and reads back an exception marker; onTransact checks the token, reads the
 * arguments in the same order and calls the method. The descriptor, the codes and the argument
 * order must match on both sides.
 */
package com.king.stone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 数据同步结果回调，由同步服务通知绑定方
 */
public interface SynCallBack extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements SynCallBack {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registered under DESCRIPTOR, so asInterface in the same process gets this object
            // back without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.king.stone.SynCallBack interface,
         * generating a proxy if needed.
         */
        public static SynCallBack asInterface(IBinder obj) {
            // A null binder gives a null callback, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only finds the object attached under DESCRIPTOR in the Stub
            // constructor when the binder is in this process; then the method calls need no
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof SynCallBack) {
                return (SynCallBack) iin;
            }
            // A remote binder gets a new Proxy on each call; equal proxies do not mean equal
            // objects, so compare by asBinder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder that gets passed to the other process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Each case reads its arguments in the order and types the Proxy writes them.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers INTERFACE_TRANSACTION with the descriptor, so the other side can
                    // check which interface this binder serves.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_synPullFinished: {
                    // enforceInterface reads the token that Proxy writes first and throws
                    // SecurityException when it differs from DESCRIPTOR, so it must come before
                    // the arguments are read.
                    data.enforceInterface(descriptor);
                    this.synPullFinished();
                    // Marks the reply as holding no exception, which is what Proxy's readException
                    // then finds and returns on.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_synPullError: {
                    data.enforceInterface(descriptor);
                    // Read as int, then string: the same order synPullError writes them in on the
                    // Proxy side.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.synPullError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_synPullDegree: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.synPullDegree(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_synPushFinished: {
                    data.enforceInterface(descriptor);
                    // Booleans travel as ints, any non-zero value reads as true.
                    boolean _arg0 = (0 != data.readInt());
                    this.synPushFinished(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_synPushError: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.synPushError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_synPushDegree: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.synPushDegree(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes go to Binder's own handling, which returns false for codes it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements SynCallBack {
            /**
             * The remote binder; asBinder returns it, so the proxy can be passed on as a plain
             * IBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void synPullFinished() throws RemoteException {
                // Both Parcels come from the pool and go back in finally, whether the transaction
                // succeeds or throws RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: the caller blocks until the receiving method
                    // has returned and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_synPullFinished, _data, _reply, 0);
                    // readException throws again any exception the receiving side wrote into the
                    // reply; after writeNoException it just returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void synPullError(int errorType, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorType);
                    // writeString accepts null, and the Stub's readString then gives null back to
                    // synPullError.
                    _data.writeString(errorMessage);
                    mRemote.transact(Stub.TRANSACTION_synPullError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void synPullDegree(int degree) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The progress value is sent as is; neither side checks its range.
                    _data.writeInt(degree);
                    mRemote.transact(Stub.TRANSACTION_synPullDegree, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void synPushFinished(boolean isSucceed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The stub reads this back with readInt, so true is sent as 1.
                    _data.writeInt(isSucceed ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_synPushFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void synPushError(int errorType, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorType);
                    _data.writeString(errorMessage);
                    mRemote.transact(Stub.TRANSACTION_synPushError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void synPushDegree(int degree) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(degree);
                    // Same pattern as the other calls, each under its own code, so code and
                    // argument layout must agree with the matching onTransact case.
                    mRemote.transact(Stub.TRANSACTION_synPushDegree, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Token written by every Proxy call and checked by enforceInterface; it is also the key
         * queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.king.stone.SynCallBack";
        /**
         * Fixed offsets from FIRST_CALL_TRANSACTION, the same on the Stub and the Proxy side.
         */
        static final int TRANSACTION_synPullFinished = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Each code is a fixed offset from FIRST_CALL_TRANSACTION; renumbering one side alone
         * would make calls run the wrong method or read the wrong arguments.
         */
        static final int TRANSACTION_synPullError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_synPullDegree = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_synPushFinished = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_synPushError = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_synPushDegree = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    /**
     * 同步拉取完成
     */
    void synPullFinished() throws RemoteException;

    /**
     * 同步拉取错误
     */
    void synPullError(int errorType, String errorMessage) throws RemoteException;

    /**
     * 同步拉取进度
     */
    void synPullDegree(int degree) throws RemoteException;

    /**
     * 同步推送完成
     */
    void synPushFinished(boolean isSucceed) throws RemoteException;

    /**
     * 同步推送错误
     */
    void synPushError(int errorType, String errorMessage) throws RemoteException;

    /**
     * 同步推送进度
     */
    void synPushDegree(int degree) throws RemoteException;
}
