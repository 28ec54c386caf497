/*
 * Reads the login user's record, permission list and discount, rounding and amount limits from
 * local database tables, and every method takes the same user name, password and sid. Each query
 * must match the password and sid exactly, and the user name may match any of ncode, user_name,
 * name or phone, all passed as bound arguments. Each method first checks that the tables it reads
 * exist, and returns a fixed default if they don't, so callers still get a usable value when the
 * tables are absent. When several rows match, the loop keeps the last one read.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysUser;

import java.math.BigDecimal;

public class HsysUserDBQueryUtil {

    /**
     * 获取登录信息
     */
    public static HsysUser getLegalHsysUser(Context context,String userName, String passWord,
                                   String sid) {
        // Stays null when the table is missing or no row matches, so callers must check the result
        // for null.
        HsysUser user = null;
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return null;
        }
        // Every query in this class binds six placeholders in the same order: password, sid, then
        // the user name four times, once for each identity column.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),"HsysUser")
                +" where password = ? AND sid = ?"+
                " AND (ncode = ? OR user_name = ?  OR name = ? OR phone = ?)";
        // bound values keep the text the concatenated query used, "null" included
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        // Each matching row replaces user, so the last row wins. For example, if one row matches
        // by phone and another by name, the one the cursor returns last is kept, and an empty
        // cursor leaves null.
        while (cursor.moveToNext()) {
            user = HsysUserDBAssistUtil.getHsysUser(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * 获取当前登录人所有角色的权限到
     */
    public static String getHsysUserRole(Context context,String userName, String passWord,
                                  String sid) {
        // The permission string starts with a fixed set of entries that every caller gets, even
        // when the tables are missing or no user matches.
        StringBuilder stringBuilder = new StringBuilder();
        // All eleven DISCOUNT_* constants carry the same text, so that entry appears eleven times
        // in the preset part. Every entry, preset or queried, is followed by a comma, so the
        // result always ends with one.
        stringBuilder.append(UserRoleConstant.DISCOUNT_SINGLE.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_NORMAL.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_ALL.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_PLAN.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_SPEND_ENOUGH.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_CATEGORY.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_MENU_SINGLE.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_MENU_HALF.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_MEMBER_PRICE.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.DISCOUNT_SPECIAL_MENU.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.PRESENTED.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.ORDER_MANAGE.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.CHECKOUT_MANAGE.getURole()).append(",");
        stringBuilder.append(UserRoleConstant.ZERO_SUPPRESSION.getURole()).append(",");
        // The join below needs all five tables, and if any one is absent the preset list is
        // returned unchanged.
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return stringBuilder.toString();
        }
        if(!DBOperateUtil.exits(context,"HsysUserRole")){
            return stringBuilder.toString();
        }
        if(!DBOperateUtil.exits(context,"HsysRoleOperate")){
            return stringBuilder.toString();
        }
        if(!DBOperateUtil.exits(context,"HsysOperate")){
            return stringBuilder.toString();
        }
        if(!DBOperateUtil.exits(context,"HsysRole")){
            return stringBuilder.toString();
        }
        // Joins user to user-role to role to role-operate to operate, collecting the check_name of
        // every operation granted by any of the user's roles. DISTINCT removes repeats across
        // roles but not repeats of the preset entries.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DISTINCT HsysOperate.check_name"),
                "HsysUser,HsysUserRole,HsysRoleOperate,HsysOperate,HsysRole")
                +" where HsysUser.password = ? " +
                "AND HsysUser.sid = ? " +
                "AND HsysUserRole.user_id = HsysUser.user_id  " +
                "AND HsysUserRole.role_id = HsysRole.role_id  " +
                "AND HsysRoleOperate.role_id = HsysRole.role_id  " +
                "AND HsysRoleOperate.op_id = HsysOperate.op_id  " +
                "AND (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Queried names follow the presets. For example, a granted 退菜 operation makes the
            // result the preset text followed by "退菜,".
            stringBuilder.append(cursor.getString(0)).append(",");
        }
        cursor.close();
        return stringBuilder.toString();
    }

    /**
     * 获取HsysUser的抹零额度，默认 "500"
     */
    public static String getHsysUserZeroLimit(Context context,String userName, String passWord,
                                  String sid) {
        // This default is returned when the table is missing or no user matches. A found value is
        // returned as the column's text, without parsing.
        String zeroLimit = "500";
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return zeroLimit;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_odd_amount"),
                "HsysUser")
                +" where password = ? " +
                "AND sid = ?" +
                " AND (HsysUser.name = ? " +
                "OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        // When several users match, the value from the last row read is kept.
        while (cursor.moveToNext()) {
            zeroLimit = cursor.getString(0);
        }
        cursor.close();
        return zeroLimit;
    }

    /**
     * 获取HsysUser的单品打折额度，默认 "0.45"
     */
    public static String getHsysUserDiscountLimit(Context context,String userName, String passWord,
                                                String sid) {
        // Differs from getHsysUserAllDiscountLimit only in the column read: max_ds here,
        // max_all_ds there. Both use the same default text.
        String disLimit = "0.45";
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return disLimit;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_ds"),
                "HsysUser")
                +" where password = ? " +
                "AND sid = ?" +
                " AND (HsysUser.name = ? " +
                "OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            disLimit = cursor.getString(0);
        }
        cursor.close();
        return disLimit;
    }

    /**
     * 获取HsysUser的整单打折额度，默认 "0.45"
     */
    public static String getHsysUserAllDiscountLimit(Context context,String userName, String passWord,
                                                     String sid) {
        // Reads max_all_ds and otherwise follows getHsysUserDiscountLimit step for step.
        String disLimit = "0.45";
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return disLimit;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_all_ds"),
                "HsysUser")
                +" where password = ? " +
                "AND sid = ?" +
                " AND (HsysUser.name = ? " +
                "OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            disLimit = cursor.getString(0);
        }
        cursor.close();
        return disLimit;
    }


    /**
     * 获取HsysUser的打折金额额度，默认 1000
     */
    public static BigDecimal getHsysUserDsAmountLimit(Context context,String userName, String passWord,
                                                      String sid) {
        // Unlike the text limits above, each matching row's value is converted through
        // StringUtil.getDecimalValue. The default is built from the int 1000, so it has scale 0.
        BigDecimal dsAmountLimit = new BigDecimal(1000);
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return dsAmountLimit;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_amount"),
                "HsysUser")
                +" where password = ? " +
                "AND sid = ?" +
                " AND (HsysUser.name = ? " +
                "OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Only the last matching row's converted value is returned.
            dsAmountLimit = StringUtil.getDecimalValue(cursor.getString(0));
        }
        cursor.close();
        return dsAmountLimit;
    }

    /**
     * 获取HsysUser的整单打折金额额度，默认 1000
     */
    public static BigDecimal getHsysUserAllDsAmountLimit(Context context,String userName, String passWord,
                                                         String sid) {
        // Same default and matching as getHsysUserDsAmountLimit, but the value comes from the
        // max_all_amount column.
        BigDecimal dsAmountLimit = new BigDecimal(1000);
        if(!DBOperateUtil.exits(context,"HsysUser")){
            return dsAmountLimit;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_all_amount"),
                "HsysUser")
                +" where password = ? " +
                "AND sid = ?" +
                " AND (HsysUser.name = ? " +
                "OR HsysUser.user_name = ? OR HsysUser.ncode = ? " +
                "OR HsysUser.phone = ?)";
        String[] args = new String[]{String.valueOf(passWord), String.valueOf(sid), String.valueOf(userName),
                String.valueOf(userName), String.valueOf(userName), String.valueOf(userName)};
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            dsAmountLimit = StringUtil.getDecimalValue(cursor.getString(0));
        }
        cursor.close();
        return dsAmountLimit;
    }
}
