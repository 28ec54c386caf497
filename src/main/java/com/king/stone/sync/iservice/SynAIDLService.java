/*
 * Keeps a local database in step with a server, as a bound Android service that clients drive over
 * binder calls. A pull replaces the local base data and a push uploads local data, and each
 * reports progress, errors and completion to registered remote callbacks. A client binds, gets the
 * one SynManager stub, registers a SynCallBack, then calls startSynPull or startSynPush. A pull
 * queues two tasks on a single-thread executor: the first applies a table structure sent by the
 * server, the second clears and refills the base tables in one transaction. Every failure path
 * goes through getErrorMsg, which adds a prefix chosen by code and sends the text on the pull or
 * push error route. Binder threads, the pool thread and the network callbacks all share the
 * executor field, the stop flag and the presenters.
 */
package com.king.stone.sync.iservice;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.net.BaseApi;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.SynOnlineTable;
import com.king.stone.sync.presenter.SynOnlinePImpl;
import com.king.stone.sync.presenter.SynPullPImpl;
import com.king.stone.sync.presenter.SynPushPImpl;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * The service owns a single RemoteCallbackList for all clients, so each broadcast below goes to
 * the callbacks registered at that moment, whichever client started the sync.
 */
public class SynAIDLService extends Service {


    /**
     * Error codes passed to getErrorMsg. Each is forwarded unchanged as the type argument of the
     * error broadcasts, next to the prefixed text. Each group below gets its own prefix there, and
     * a code outside all of them falls to the default prefix.
     */
    public static final int SYN_PULL_IF_ERROR_USER_ID = -10110;
    public static final int SYN_PULL_IF_ERROR_SHOP = -10111;
    public static final int SYN_PULL_IF_ERROR_MEMBER = -10112;
    public static final int SYN_PULL_IF_ERROR_ORDER = -10113;
    public static final int SYN_PULL_IF_ERROR_GOODS = -10114;
    public static final int SYN_PULL_IF_ERROR_PAYMENT = -10115;
    /**
     * Used for a failed download of the whole file list. startDownloadSqlFiles also logs a missing
     * cache file for this code, and getErrorMsg gives it the download prefix.
     */
    public static final int SYN_PULL_DL_ERROR = -1012;
    /**
     * Used when writing one downloaded file fails. The message is then only the file's name, which
     * getErrorMsg wraps in the download text.
     */
    public static final int SYN_PULL_DL_ERROR_SINGLE = -10121;
    public static final int SYN_PULL_DB_ERROR = -1013;
    public static final int SYN_PULL_DB_ERROR_SINGLE = -10131;

    /**
     * Push-side codes. getErrorMsg gives each its own prefix, but the error route is chosen by its
     * isPush argument, not by the code.
     */
    public static final int SYN_PUSH_ERROR_GET_UPLOAD_JSON = -10211;
    public static final int SYN_PUSH_IF_ERROR_UPLOAD_JSON = -10210;
    /**
     * Reported when the table-structure step of a pull fails, either because the server call fails
     * or because applying the reply returns false or throws.
     */
    public static final int SYN_ONLINE_DB_TABLE_ERROR = -10220;
    /**
     * Reported when the base-data step fails: a server failure, an exception inside the
     * delete-and-insert transaction, or an exception while ending it after a successful run.
     */
    public static final int SYN_ONLINE_DB_INSERT_ERROR = -10221;
    /**
     * Computed once, when the service instance is constructed, from the external storage root the
     * device reports at that time.
     */
    private final String SQL_FILE_PARENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sx520offline/cache/sql";
    /**
     * Rebuilt on every pull. stopSynPull and synPullError read it from other threads, so it is
     * null until the first pull starts.
     */
    private ExecutorService fixedThreadPool;
    /** The thread of the current pull executor. */
    private Thread pullThread;
    /**
     * CustomerClient.binderDied removes an entry from this list when that client's binder dies.
     */
    private List<CustomerClient> mClientsList = new ArrayList<>();
    /**
     * Holds the remote callbacks of all bound clients. RemoteCallbackList drops a callback by
     * itself once its process dies, and onDestroy kills the whole list.
     */
    private RemoteCallbackList<SynCallBack> mCallBacks = new RemoteCallbackList<SynCallBack>();
    /**
     * stopSynPull interrupts this thread if it is still alive and then clears the field.
     */
    private Thread initDataThread;

    /**
     * Presenters that do the network and file work. The start calls replace them with new
     * instances, and each method that uses one creates it again if it finds null.
     */
    private SynPullPImpl synPullP = new SynPullPImpl();
    private SynPushPImpl synPushP = new SynPushPImpl();
    private SynOnlinePImpl synOnlineP = new SynOnlinePImpl();
    /**
     * Written by the push callbacks and read in onFinish. Because it is a field and not a local,
     * its value carries over from one push to the next.
     */
    private boolean synPushSucceed;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(String.format("on bind,intent = %s",intent.toString()));
        // Every binding receives the same stub, so all clients share one pull executor, one stop
        // flag and one callback list.
        return synPullManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregisters every callback and refuses later registrations, so no broadcast after this
        // point reaches a client.
        mCallBacks.kill();
        super.onDestroy();
    }

    /**
     * Starts a pull without blocking the caller: both steps are queued and the method returns at
     * once. Clients learn the result only through broadcasts: finished after a committed data
     * refresh, or an error from either step. An exception while setting up the executor lands in
     * the outer catch and is reported with code 0.
     */
    public void getSynPullSqlInfo(String sid, final String shopId) {
        try {
            ConcurrentHashMap<String, String> sqlDownloadListMap = new ConcurrentHashMap<>();
            // A single-thread executor runs the two submitted tasks one after the other, in
            // submission order. The data-refresh task starts only once the table-structure task's
            // run body has returned, and that body waits for the structure reply to be applied.
            // The field is replaced on every call, and stopSynPull and synPullError act on the
            // most recent executor.
            fixedThreadPool = Executors.newSingleThreadExecutor(r -> pullThread = new Thread(r));
            final ConcurrentHashMap<String, Thread> threadSafeFixedThreadPool = new ConcurrentHashMap<>();
            // Counted down by whichever callback fires, so the first task's run body blocks until
            // the structure reply has been handled. If neither callback fires, only the interrupt
            // from stopSynPull's shutdownNow ends the wait.
            final CountDownLatch tableDone = new CountDownLatch(1);
            fixedThreadPool.execute(() -> {
                // Only guards against null. The same field is read again by the data task below.
                if (synOnlineP == null) {
                    synOnlineP = new SynOnlinePImpl();
                }
                // Fetches the table structure as a string in BaseModel.data and passes it
                // unchanged to initDataBaseTables.
                synOnlineP.getMGBaseTableData(SynAIDLService.this,
                        new SimpleApiCallback<BaseModel<String>>() {
                            @Override
                            public void onSuccess(BaseModel<String> synOnlineBaseTableData) {
                                // Starts false, so an exception from initDataBaseTables is
                                // reported as a structure failure, the same as a false result.
                                boolean isFinished = false;
                                try {
                                    isFinished = DataBaseDao.getInstance(SynAIDLService.this).initDataBaseTables(SynAIDLService.this, synOnlineBaseTableData.data);
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                }
                                // Released before the error report, which waits for the data task.
                                tableDone.countDown();
                                if(!isFinished) {
                                    getErrorMsg(SYN_ONLINE_DB_TABLE_ERROR, "基础数据表结构更新失败", false);
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                tableDone.countDown();
                                getErrorMsg(SYN_ONLINE_DB_TABLE_ERROR, "基础数据表结构更新失败", false);
                            }
                        });
                try {
                    // An interrupt, as from shutdownNow, is logged and ends this task. shutdownNow
                    // also removes the queued data task, so no refresh follows after a forced
                    // stop.
                    tableDone.await();
                } catch (InterruptedException e) {
                    ExceptionUtil.pST(e);
                }
            });
            // Runs only after the first task returns. The server data is applied whether or not
            // the structure update succeeded, because an error report only calls shutdown and does
            // not cancel queued work.
            fixedThreadPool.execute(new Runnable() {
                       @Override
                       public void run() {
                           if(synOnlineP == null) {
                               synOnlineP = new SynOnlinePImpl();
                           }
                           SynOnlineTable synOnlineTable = new SynOnlineTable();
                           synOnlineP.getMGBaseData(SynAIDLService.this, synOnlineTable,
                                   new SimpleApiCallback<BaseModel<SynOnlineBaseData>>() {
                                       @Override
                                       public void onSuccess(BaseModel<SynOnlineBaseData> synOnlineBaseDataBaseModel) {
                                           // A null data object makes the first field read below
                                           // throw inside the try. The error is then reported as
                                           // SYN_ONLINE_DB_INSERT_ERROR and no finished broadcast
                                           // is sent.
                                           SynOnlineBaseData onlineBaseData = synOnlineBaseDataBaseModel.data;

                                           DataBaseDao.getInstance(SynAIDLService.this).getDB();
                                           boolean committed = false;
                                           try {
                                               // Deletes and inserts share one transaction.
                                               // setTransactionSuccessful is reached only if every
                                               // step below completes, so an exception part way
                                               // through leaves the transaction unmarked when
                                               // endTransaction runs.
                                               DataBaseDao.getInstance(SynAIDLService.this).beginTransaction();
                                               // All 24 tables are emptied before any insert. A
                                               // table whose section comes back null or empty
                                               // therefore ends with no rows; for example, a reply
                                               // without halls leaves DlHall empty.
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HALL);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_TABLE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_MENU);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_ANNOTATE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_ANNOTATETYPE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_CATEGORY);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_COOKMODE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_STCA);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_PAYWAY);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_MLST);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_MSBUMI);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HSYSUSER);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HSYSROLE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HSYSOPERATE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HSYSROLEOPERATE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_HSYSUSERROLE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_PRINTER);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_SHOPBASE);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_CUXIAO);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_CUXIAO_MX);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_CUXIAO_TJ);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN_ITEM);
                                               DBOperateUtil.dbDelete(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN_PRINTER);

                                               DlHall[] halls = onlineBaseData.hall;
                                               // EmptyUtils.isEmpty covers both a null and a
                                               // zero-length array, so a missing section is skipped
                                               // instead of throwing.
                                               if(!EmptyUtils.isEmpty(halls)) {
                                                   for(DlHall hall : halls) {
                                                       // Each row is built from the entity class's
                                                       // sqlMGFields column list paired with that object's
                                                       // getMGValues values.
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HALL, DlHall.sqlMGFields, hall.getMGValues());
                                                   }
                                               }
                                               DlTable[] tables = onlineBaseData.tables;
                                               if(!EmptyUtils.isEmpty(tables)) {
                                                   for(DlTable table : tables) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_TABLE, DlTable.sqlMGFields, table.getMGValues());
                                                   }
                                               }
                                               DlMenu[] menus = onlineBaseData.menu;
                                               if(!EmptyUtils.isEmpty(menus)) {
                                                   for (DlMenu menu : menus) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_MENU, DlMenu.sqlMGFields, menu.getMGValues());
                                                   }
                                               }
                                               DlAnnotate[] annotate = onlineBaseData.annotate;
                                               if(!EmptyUtils.isEmpty(annotate)) {
                                                   for(DlAnnotate dlAnnotate : annotate) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_ANNOTATE, DlAnnotate.sqlMGFields, dlAnnotate.getMGValues());
                                                   }
                                               }
                                               DlAnnotateType[] annotateTypes = onlineBaseData.annotateType;
                                               if(!EmptyUtils.isEmpty(annotateTypes)) {
                                                   for(DlAnnotateType annotateType : annotateTypes) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_ANNOTATETYPE, DlAnnotateType.sqlMGFields, annotateType.getMGValues());
                                                   }
                                               }
                                               DlCategory[] categories = onlineBaseData.category;
                                               if(!EmptyUtils.isEmpty(categories)) {
                                                   for(DlCategory category : categories) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_CATEGORY, DlCategory.sqlMGFields, category.getMGValues());
                                                   }
                                               }
                                               DlCookMode[] cookMode = onlineBaseData.cookMode;
                                               if(!EmptyUtils.isEmpty(cookMode)) {
                                                   for(DlCookMode dlCookMode : cookMode) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_COOKMODE, DlCookMode.sqlMGFields, dlCookMode.getMGValues());
                                                   }
                                               }
                                               DlStca[] stcas = onlineBaseData.stca;
                                               if(!EmptyUtils.isEmpty(stcas)) {
                                                   for(DlStca stca : stcas) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_STCA, DlStca.sqlMGFields, stca.getMGValues());
                                                   }
                                               }
                                               DlPayWay[] payWays = onlineBaseData.payWay;
                                               if(!EmptyUtils.isEmpty(payWays)) {
                                                   for(DlPayWay payWay : payWays) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_PAYWAY, DlPayWay.sqlMGFields, payWay.getMGValues());
                                                   }
                                               }
                                               Mlst[] mlsts = onlineBaseData.mlst;
                                               if(!EmptyUtils.isEmpty(mlsts)) {
                                                   for(Mlst mlst : mlsts) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_MLST, Mlst.sqlMGFields, mlst.getMGValues());
                                                   }
                                               }
                                               DlMsbumi[] msbumis = onlineBaseData.msbumi;
                                               if(!EmptyUtils.isEmpty(msbumis)) {
                                                   for(DlMsbumi msbumi : msbumis) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_MSBUMI, DlMsbumi.sqlMGFields, msbumi.getMGValues());
                                                   }
                                               }
                                               // The user, role and operation tables, and the two
                                               // tables linking them, are refreshed in the same
                                               // transaction as the rest of the base data.
                                               HsysUser[] users = onlineBaseData.users;
                                               if(!EmptyUtils.isEmpty(users)) {
                                                   for(HsysUser user : users) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HSYSUSER, HsysUser.sqlMGFields, user.getMGValues());
                                                   }
                                               }
                                               HsysRole[] roles = onlineBaseData.role;
                                               if(!EmptyUtils.isEmpty(roles)) {
                                                   for(HsysRole role : roles) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HSYSROLE, HsysRole.sqlMGFields, role.getMGValues());
                                                   }
                                               }
                                               HsysOperate[] operates = onlineBaseData.operate;
                                               if(!EmptyUtils.isEmpty(operates)) {
                                                   for(HsysOperate operate : operates) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HSYSOPERATE, HsysOperate.sqlMGFields, operate.getMGValues());
                                                   }
                                               }
                                               HsysRoleOperate[] roleOperates = onlineBaseData.roleOperate;
                                               if(!EmptyUtils.isEmpty(roleOperates)) {
                                                   for(HsysRoleOperate roleOperate : roleOperates) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HSYSROLEOPERATE, HsysRoleOperate.sqlMGFields, roleOperate.getMGValues());
                                                   }
                                               }
                                               HsysUserRole[] userRoles = onlineBaseData.userRole;
                                               if(!EmptyUtils.isEmpty(userRoles)) {
                                                   for(HsysUserRole userRole : userRoles) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_HSYSUSERROLE, HsysUserRole.sqlMGFields, userRole.getMGValues());
                                                   }
                                               }
                                               Printer[] printers = onlineBaseData.printer;
                                               if(!EmptyUtils.isEmpty(printers)) {
                                                   for(Printer printer : printers) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_PRINTER, Printer.sqlMGFields, printer.getMGValues());
                                                   }
                                               }
                                               // The shop comes as a single object, not an array,
                                               // so at most one ShopBase row is written.
                                               ShopBase shopBase = onlineBaseData.shop;
                                               if(!EmptyUtils.isEmpty(shopBase)) {
                                                   DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_SHOPBASE, ShopBase.sqlMGFields, shopBase.getMGValues());
                                               }
                                               // Each promotion's mxs and tjs children are written
                                               // right after their parent row. Children are read
                                               // only from a parent in this array, so a child whose
                                               // parent is missing is never stored.
                                               Cuxiao[] cuxiao = onlineBaseData.cuxiao;
                                               if(!EmptyUtils.isEmpty(cuxiao)) {
                                                   for(Cuxiao cx : cuxiao) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_CUXIAO, Cuxiao.sqlMGFields, cx.getMGValues());
                                                       if(!EmptyUtils.isEmpty(cx.mxs)) {
                                                           for(CuxiaoMx cxmx : cx.mxs) {
                                                               DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_CUXIAO_MX, CuxiaoMx.sqlMGFields, cxmx.getMGValues());
                                                           }
                                                       }
                                                       if(!EmptyUtils.isEmpty(cx.tjs)) {
                                                           for(CuxiaoTj cxtj : cx.tjs) {
                                                               DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_CUXIAO_TJ, CuxiaoTj.sqlMGFields, cxtj.getMGValues());
                                                           }
                                                       }
                                                   }
                                               }

                                               // 打印方案
                                               PrinterPlan[] printerPlans = onlineBaseData.printerPlan;
                                               // Plan items and plan printers are nested under each
                                               // plan the same way, and each kind goes to its own
                                               // table.
                                               if(!EmptyUtils.isEmpty(printerPlans)) {
                                                   for(PrinterPlan plan : printerPlans) {
                                                       DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN, PrinterPlan.sqlMGFields, plan.getMGValues());
                                                       if(!EmptyUtils.isEmpty(plan.planItem)) {
                                                           for(PlanItem item : plan.planItem) {
                                                               DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN_ITEM, PlanItem.sqlMGFields, item.getMGValues());
                                                           }
                                                       }
                                                       if(!EmptyUtils.isEmpty(plan.planPrinter)) {
                                                           for(PlanPrinter printer : plan.planPrinter) {
                                                               DBOperateUtil.dbInsert(SynAIDLService.this, TABLE_NAME_PRINTER_PLAN_PRINTER, PlanPrinter.sqlMGFields, printer.getMGValues());
                                                           }
                                                       }
                                                   }
                                               }
                                               DataBaseDao.getInstance(SynAIDLService.this).setTransactionSuccessful();

                                               // Listeners hear of the finished pull only after the
                                               // finally block has ended the transaction. Any
                                               // exception from the broadcast is caught inside
                                               // synPullFinished.
                                               committed = true;
                                           } catch (Exception e) {
                                               // Reached for an exception from any delete or
                                               // insert, or from a null section reference.
                                               // committed stays false, so the finally block sends
                                               // no finished broadcast.
                                               ExceptionUtil.pST(e);
                                               getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败", false);
                                           } finally {
                                               try {
                                                   // Runs on every path, so the transaction is closed
                                                   // before any client hears the outcome.
                                                   DataBaseDao.getInstance(SynAIDLService.this).endTransaction();
                                                   if (committed) {
                                                       synPullFinished();
                                                   }
                                               } catch (Exception e) {
                                                   ExceptionUtil.pST(e);
                                                   // Reports only a failure that comes after a
                                                   // successful run. On the failure path the catch
                                                   // above has already sent an error, so this avoids
                                                   // sending a second one.
                                                   if (committed) {
                                                       getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败", false);
                                                   }
                                               }
                                           }
                                       }

                                       @Override
                                       public void onFailure(int code, String msg) {
                                           // The server message is appended after a comma. For
                                           // example, msg timeout gives 基础数据更新失败,timeout, which
                                           // getErrorMsg then prefixes with the online-write text.
                                           getErrorMsg(SYN_ONLINE_DB_INSERT_ERROR, "基础数据更新失败," + msg, false);
                                       }
                                   });
                       }
                   });
            // The queued tasks still run; the worker thread ends once they are done.
            fixedThreadPool.shutdown();


        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取sql语句错误！");
            // Code 0 matches none of getErrorMsg's cases, so clients receive 同步异常： 下载出错！
            getErrorMsg(0, "下载出错！", false);
        }
    }


    /**
     * Asks the presenter to resolve the sql map into files. Keys of the resulting map are used as
     * local file paths and values as download URLs. Each entry starts its own download with no
     * wait between them, and there is no overall completion broadcast.
     */
    private void startDownloadSqlFiles(HashMap<String, String> sqls, final String parentDir) {
        if(synPullP == null) {
            synPullP = new SynPullPImpl();
        }
        synPullP.getDownloadSqlFilePath(this, sqls, parentDir,
                new SimpleApiCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> filePathMap) {
                for (Map.Entry<String, String> entity : filePathMap.entrySet()) {
                    downloadFile(entity.getKey(), entity.getValue());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Only this code gets the extra log line. Every failure is then sent on the pull
                // error route with its original code.
                if(code == SYN_PULL_DL_ERROR) {
                    Logger.e(msg + " sql缓存文件不存在！");
                }
                getErrorMsg(code, msg, false);
            }
        });
    }


    /**
     * Writes one downloaded body to filePath, replacing any existing file. A write failure is
     * reported with just the file name; for example, a.sql becomes SQL文件下载异常： 文件 a.sql 相关下载失败！
     */
    private void downloadFile(final String filePath, String fileUrl) {
        if(synPullP == null) {
            synPullP = new SynPullPImpl();
        }
        synPullP.getSqlFile(this, fileUrl, new SimpleApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                File file = new File(filePath);
                // Parent directories are created only when the file does not exist yet; an
                // existing file already has them.
                if (!file.exists())
                    file.getParentFile().mkdirs();
                byte[] bytes;
                try {
                    // The whole body is read into memory before the file is opened, so a failure
                    // while reading leaves any old file untouched.
                    bytes = responseBody.bytes();
                    // false means truncate, so the file holds only this download.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                    try {
                        fileOutputStream.write(bytes);
                        fileOutputStream.flush();
                    } finally {
                        // Closed even when write or flush throws. That exception still reaches the
                        // IOException catch below and is reported.
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                    Logger.e("写入文件失败！");
                    getErrorMsg(SYN_PULL_DL_ERROR_SINGLE, file.getName(), false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // The presenter's code is kept, so getErrorMsg picks the prefix from it; for
                // example, BaseApi.NETWORK_ERROR gets the network text.
                getErrorMsg(code, msg, false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * Sends a pull error to the registered callbacks. Shutting the pool down first blocks new
     * submissions to this executor but lets queued tasks finish.
     */
    private void synPullError(int type, String errorMsg) {
        try {
            if (fixedThreadPool != null) {
                fixedThreadPool.shutdown();
                // Polls every 300 ms until the pool has drained or a stop was requested, so
                // clients get the error only after queued pull work is done. An error raised on
                // the pool's own thread (no network: the request fails at once) cannot wait for it.
                while (!fixedThreadPool.isTerminated() && !stopSynPull && Thread.currentThread() != pullThread) {
                    Thread.sleep(300);
                }
            }
            // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
            // finishBroadcast, which the finally block calls. RemoteCallbackList throws
            // IllegalStateException if another broadcast is already open, and that exception is
            // caught and logged here.
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                // The raw code goes out as the type, beside the text built by getErrorMsg.
                mCallBacks.getBroadcastItem(i).synPullError(type, errorMsg);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Same broadcast pattern as synPullError, without the wait for the pool, carrying the progress
     * value unchanged.
     */
    private void synPullDegree(int degree) {
        try {
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                mCallBacks.getBroadcastItem(i).synPullDegree(degree);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }


    /**
     * Called only after the data transaction has ended and was marked successful. Unlike the error
     * route, it does not wait for the pool.
     */
    private void synPullFinished() {
        try {
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                mCallBacks.getBroadcastItem(i).synPullFinished();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Set by stopSynPull and cleared by startSynPull. While true, synPullError skips its wait for
     * the pool.
     */
    private volatile boolean stopSynPull = false;

    /**
     * Starts a push and returns. Progress and the outcome reach clients through the push
     * broadcasts, and errors take the push route whatever their code.
     */
    public void uploadDBData(String shopId, String loginTime, String userId, String managerId, boolean isManual) {
        if (synPushP == null) {
            synPushP = new SynPushPImpl();
        }
        synPushP.synPushJsonFile(this, shopId, loginTime, userId, managerId, isManual,
                new SimpleApiCallback<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> baseModel) {
                        synPushSucceed = true;
                        Logger.e("上传完成");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        synPushSucceed = false;
                        Logger.e("上传错误: ====> " + msg);
                        // Any failure text that contains sql, in any letter case, is replaced by a
                        // generic message before it reaches clients; for example, SQL error near x
                        // becomes 数据处理异常!. The code is kept.
                        if (msg.toLowerCase().contains("sql")) {
                            msg = "数据处理异常!";
                        }
                        getErrorMsg(code, msg, true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The finished broadcast reads the shared flag, so it reports whatever
                        // value the latest onSuccess or onFailure stored there.
                        synPushFinished(synPushSucceed);
                    }
                });
    }

    /**
     * Sends push progress, with the same snapshot, pairing and catch pattern as the pull
     * broadcasts.
     */
    private void synPushDegree(int degree) {
        try {
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                mCallBacks.getBroadcastItem(i).synPushDegree(degree);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }


    /**
     * Sends a push error at once. The push side has no executor to wait for.
     */
    private void synPushError(int type, String errorMsg) {
        try {
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                mCallBacks.getBroadcastItem(i).synPushError(type, errorMsg);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Passes isSucceed unchanged to each callback it reaches.
     */
    private void synPushFinished(boolean isSucceed) {
        try {
            final int len = mCallBacks.beginBroadcast();
            for (int i = 0; i < len; i++) {
                mCallBacks.getBroadcastItem(i).synPushFinished(isSucceed);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalStateException e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                mCallBacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                ExceptionUtil.pST(e);
            } catch (IllegalStateException e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Builds the text shown to clients from code and msg, then sends it on the pull or push error
     * route chosen by isPush, with the raw code as the type. For example, code -10131 with msg
     * a.sql gives 本地数据写入异常： 文件 a.sql 写入数据库异常！, and code -10220 with msg X gives 线上数据更新异常：X.
     */
    final void getErrorMsg(int code, String msg, boolean isPush) {
        String errorMsg = msg;
        switch (code) {
            case SYN_PULL_IF_ERROR_GOODS:
            case SYN_PULL_IF_ERROR_MEMBER:
            case SYN_PULL_IF_ERROR_ORDER:
            case SYN_PULL_IF_ERROR_PAYMENT:
            case SYN_PULL_IF_ERROR_SHOP:
                errorMsg = "服务器访问数据异常：" + errorMsg;
                break;
            case SYN_PULL_IF_ERROR_USER_ID:
                errorMsg = "服务器访问异常：" + errorMsg;
                break;
            case SYN_PULL_DB_ERROR:
            case SYN_PULL_DB_ERROR_SINGLE:
                errorMsg = "本地数据写入异常： 文件 " + errorMsg + " 写入数据库异常！";
                break;
            case SYN_PUSH_IF_ERROR_UPLOAD_JSON:
                errorMsg = "数据上传接口访问异常：" + errorMsg;
                break;
            case SYN_PUSH_ERROR_GET_UPLOAD_JSON:
                errorMsg = "同步上传数据异常：" + errorMsg;
                break;
            case SYN_PULL_DL_ERROR:
            case SYN_PULL_DL_ERROR_SINGLE:
                errorMsg = "SQL文件下载异常： 文件 " + errorMsg + " 相关下载失败！";
                break;
            case SYN_ONLINE_DB_TABLE_ERROR:
                errorMsg = "线上数据更新异常：" + errorMsg;
                break;
            case SYN_ONLINE_DB_INSERT_ERROR:
                errorMsg = "线上数据写入异常：" + errorMsg;
                break;
            // A case label cannot repeat another, so BaseApi.NETWORK_ERROR differs from every code
            // above and network failures get their own prefix.
            case BaseApi.NETWORK_ERROR:
                errorMsg = "网络异常：" + errorMsg;
                break;
            // Any other code, including 0 and codes coming straight from the server, gets the
            // generic sync prefix.
            default:
                errorMsg = "同步异常： " + errorMsg;
        }
        // A pull error may wait in synPullError until the pool has drained; a push error is sent
        // at once.
        if(isPush) {
            synPushError(code, errorMsg);
        } else {
            synPullError(code, errorMsg);
        }
    }




    /**
     * Table names used by the data task. Every field here appears both in the delete list and in
     * an insert block, so each table is cleared and refilled under the same name.
     */
    private String TABLE_NAME_HALL = "DlHall";
    private String TABLE_NAME_TABLE = "DlTables";
    private String TABLE_NAME_MENU = "DlMenu";

    private String TABLE_NAME_ANNOTATE = "DlAnnotate";
    private String TABLE_NAME_ANNOTATETYPE = "DlAnnotateType";
    private String TABLE_NAME_CATEGORY = "DlCategory";
    private String TABLE_NAME_COOKMODE = "DlCookMode";
    private String TABLE_NAME_STCA = "DlStca";
    private String TABLE_NAME_PAYWAY = "DlPayWay";
    private String TABLE_NAME_MLST = "Mlst";
    private String TABLE_NAME_MSBUMI = "DlMsbumi";
    private String TABLE_NAME_HSYSUSER = "HsysUser";
    private String TABLE_NAME_HSYSROLE = "HsysRole";
    private String TABLE_NAME_HSYSOPERATE = "HsysOperate";
    private String TABLE_NAME_HSYSROLEOPERATE = "HsysRoleOperate";
    private String TABLE_NAME_HSYSUSERROLE = "HsysUserRole";
    private String TABLE_NAME_SHOPBASE = "ShopBase";
    private String TABLE_NAME_PRINTER = "Printer";
    private String TABLE_NAME_CUXIAO = "Cuxiao";
    private String TABLE_NAME_CUXIAO_MX = "Cuxiao_mx";
    private String TABLE_NAME_CUXIAO_TJ = "Cuxiao_tj";
    private String TABLE_NAME_PRINTER_PLAN = "PrinterPlan";
    private String TABLE_NAME_PRINTER_PLAN_ITEM = "PlanItem";
    private String TABLE_NAME_PRINTER_PLAN_PRINTER = "PlanPrinter";

    /**
     * Pairs a client binder with a name and removes itself from mClientsList when that binder
     * dies.
     */
    final class CustomerClient implements IBinder.DeathRecipient {
        public final IBinder mToken;
        public final String mCustomerName;

        public CustomerClient(IBinder mToken, String mCustomerName) {
            this.mToken = mToken;
            this.mCustomerName = mCustomerName;
        }

        @Override
        public void binderDied() {
            // CustomerClient does not override equals, so indexOf and remove compare by identity
            // and only this exact instance is found.
            int i = mClientsList.indexOf(this);
            if (i >= 0) {
                mClientsList.remove(this);
            }
        }
    }

    /**
     * The binder-facing API. AIDL calls arrive on binder threads, so these methods run alongside
     * the pool thread and the network callbacks.
     */
    private final SynManager.Stub synPullManager = new SynManager.Stub() {


        @Override
        public void startSynPull(String sid, String shopId) throws RemoteException {
            // Each pull gets a new presenter and a cleared stop flag. The pull setup only queues
            // its tasks, so this call does not block the client while the pull runs.
            synPullP = new SynPullPImpl();
            stopSynPull = false;
            getSynPullSqlInfo(sid, shopId);
        }

        @Override
        public void stopSynPull() throws RemoteException {
            // Set first, so an error report that is waiting on the pool stops polling and
            // broadcasts right away.
            stopSynPull = true;
            try {
                if (fixedThreadPool != null && !fixedThreadPool.isTerminated()) {
                    fixedThreadPool.shutdown();
                    // Waits up to 10 s for the queued pull tasks. After that, shutdownNow
                    // interrupts the running task and drops any task not yet started.
                    if (!fixedThreadPool.awaitTermination(10000, TimeUnit.MILLISECONDS)) {
                        fixedThreadPool.shutdownNow();
                    }
                    // Then polls every 300 ms until the worker has ended. An interrupt of this
                    // binder thread during the sleep ends the polling early.
                    while (!fixedThreadPool.isTerminated()) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (fixedThreadPool != null) {
                    fixedThreadPool.shutdownNow();
                }
            } finally {

                // Runs on every path. On an executor that has already terminated it does nothing
                // further.
                if (fixedThreadPool != null) {
                    fixedThreadPool.shutdownNow();
                }
                if (initDataThread != null) {
                    if (initDataThread.isAlive())
                        initDataThread.interrupt();
                    initDataThread = null;
                }
            }
        }

        @Override
        public void startSynPush(String shopId, String loginTime, String userId, String managerId, boolean isManual)
                throws RemoteException {
            // Each push gets a new presenter before it starts.
            synPushP = new SynPushPImpl();
            uploadDBData(shopId, loginTime, userId, managerId, isManual);
        }

        @Override
        public void stopSynPush() throws RemoteException {
        }


        @Override
        public void registerCallBack(SynCallBack cb) throws RemoteException {
            // RemoteCallbackList keys entries by the callback's binder, so registering the same
            // callback again keeps one entry. After onDestroy has killed the list, it refuses new
            // registrations.
            mCallBacks.register(cb);
        }

        @Override
        public void unregisterCallBack(SynCallBack cb) throws RemoteException {
            mCallBacks.unregister(cb);
        }
    };


}
