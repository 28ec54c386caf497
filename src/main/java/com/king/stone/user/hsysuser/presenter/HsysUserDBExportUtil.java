/*
 * Exports the five user and permission tables of the local database as JSON arrays, and checks
 * whether a user holds a given role. Each export method first checks that its table exists, then
 * runs a SELECT * through the shared DataBaseDao instance. It walks the cursor row by row, and
 * HsysUserDBAssistUtil turns each row into an entity and then into a JSON object. A row whose JSON
 * conversion throws is logged and skipped, so an array can hold fewer entries than its table has
 * rows. The permission check hands both of its lookups to HsysUserDBQueryUtil.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HsysUserDBExportUtil {



    /**
     * 获取所有 HsysUser  数据
     * @param context 上下文
     * @return 数据列表，表不存在时返回 null
     */
    public static JSONArray getAllHsysUsers(Context context) {

        // Callers must tell two outcomes apart: null means the HsysUser table does not exist,
        // while an empty array means the table exists but has no rows.
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "HsysUser")) {
            return null;
        }
        // The query selects every column because getHsysUser reads twenty-two columns by name.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUser");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        // The cursor starts before the first row, so this loop visits each row once and ends at
        // once on an empty table. The entity is built outside the try, so only the JSON step is
        // caught.
        while (cursor.moveToNext() ){
            HsysUser currHsysUser = HsysUserDBAssistUtil.getHsysUser(cursor);
            try {
                JSONObject jsonObject = HsysUserDBAssistUtil.getDownloadHsysUser(currHsysUser);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The user name is added to the log only when both the entity and its name are
                // non-empty. Failures on rows without a name still log the message alone.
                if (!EmptyUtils.isEmpty(currHsysUser) && !EmptyUtils.isEmpty(currHsysUser.name)) {
                    Logger.e("用户信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(currHsysUser.name));
                }else{
                    Logger.e("用户信息获取错误 ===>" + e.getMessage());
                }

            }
        }

        // The cursor is closed only after all rows are read, because each row's entity is built
        // straight from it.
        cursor.close();

        return jsonArray;

    }

    /**
     * 获取所有 HsysUserRole  数据
     * @param context 上下文
     * @return 数据列表，表不存在时返回 null
     */
    public static JSONArray getAllHsysUserRoles(Context context) {
        // Same flow as getAllHsysUsers, but for the HsysUserRole table; the log uses userId to
        // identify the failing link.
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "HsysUserRole")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUserRole");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        while (cursor.moveToNext() ){
            HsysUserRole currHsysUserRole = HsysUserDBAssistUtil.getHsysUserRole(cursor);
            try {
                JSONObject jsonObject = HsysUserDBAssistUtil.getDownloadHsysUserRole(currHsysUserRole);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (!EmptyUtils.isEmpty(currHsysUserRole) && !EmptyUtils.isEmpty(currHsysUserRole.userId)) {
                    Logger.e("用户角色关联信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(currHsysUserRole.userId));
                }else{
                    Logger.e("用户角色关联信息获取错误 ===>" + e.getMessage());
                }

            }
        }

        cursor.close();

        return jsonArray;

    }

    /**
     * 获取所有 HsysRole  数据
     * @param context 上下文
     * @return 数据列表，表不存在时返回 null
     */
    public static JSONArray getAllHsysRole(Context context) {
        // Same flow for HsysRole, logging the role name on failure; here too, null marks a missing
        // table.
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "HsysRole")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysRole");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        while (cursor.moveToNext() ){
            HsysRole currHsysRole = HsysUserDBAssistUtil.getHsysRole(cursor);
            try {
                JSONObject jsonObject = HsysUserDBAssistUtil.getDownloadHsysRole(currHsysRole);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);

                if (!EmptyUtils.isEmpty(currHsysRole) && !EmptyUtils.isEmpty(currHsysRole.name)) {
                    Logger.e("角色信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(currHsysRole.name));
                }else{
                    Logger.e("角色信息获取错误 ===>" + e.getMessage());
                }

            }
        }

        cursor.close();

        return jsonArray;

    }

    /**
     * 获取所有 HsysRoleOperate  数据
     * @param context 上下文
     * @return 数据列表，表不存在时返回 null
     */
    public static JSONArray getAllHsysRoleOperate(Context context) {
        // Same flow for HsysRoleOperate; a failing row is identified by its roleId, which several
        // link rows can share.
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "HsysRoleOperate")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysRoleOperate");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        while (cursor.moveToNext() ){
            HsysRoleOperate currHsysRoleOperate = HsysUserDBAssistUtil.getHsysRoleOperate(cursor);
            try {
                JSONObject jsonObject = HsysUserDBAssistUtil.getDownloadHsysRoleOperate(currHsysRoleOperate);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);

                if (!EmptyUtils.isEmpty(currHsysRoleOperate) && !EmptyUtils.isEmpty(currHsysRoleOperate.roleId)) {
                    Logger.e("角色权限关联信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(currHsysRoleOperate.roleId));
                }else{
                    Logger.e("角色权限关联信息获取错误 ===>" + e.getMessage());
                }

            }
        }

        cursor.close();

        return jsonArray;

    }

    /**
     * 获取所有 HsysOperate  数据
     * @param context 上下文
     * @return 数据列表，表不存在时返回 null
     */
    public static JSONArray getAllHsysOperate(Context context) {
        // Same flow for HsysOperate, logging the operate name on failure.
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "HsysOperate")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysOperate");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        while (cursor.moveToNext() ){
            HsysOperate currHsysOperate = HsysUserDBAssistUtil.getHsysOperate(cursor);
            try {
                JSONObject jsonObject = HsysUserDBAssistUtil.getDownloadHsysOperate(currHsysOperate);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);

                if (!EmptyUtils.isEmpty(currHsysOperate) && !EmptyUtils.isEmpty(currHsysOperate.name)) {
                    Logger.e("权限信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(currHsysOperate.name));
                }else{
                    Logger.e("权限信息获取错误 ===>" + e.getMessage());
                }

            }
        }

        cursor.close();

        return jsonArray;

    }

    /**
     * 验证用户是否具备权限
     * @param context 上下文
     * @return 存在合法用户且其权限含 userRole 时返回 true
     */
    public static boolean getHsysUserPermissionValidation(Context context, String sid, String userId, String userCode, UserRoleConstant userRole) {

        // An empty result here makes the method return false. Because && short-circuits, the role
        // lookup with the same userId, userCode and sid runs only when a user was found. The
        // result is true only when that role result contains userRole.getURole().
        HsysUser currentUser = HsysUserDBQueryUtil.getLegalHsysUser(context, userId, userCode, sid);
        // 不存在就是验证失败

        return !EmptyUtils.isEmpty(currentUser)
                && HsysUserDBQueryUtil.getHsysUserRole(context, userId, userCode, sid).contains(userRole.getURole());
    }

}
