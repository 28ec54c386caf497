/*
 * Converts rows of the local user, user-role, role, role-operate and operate tables into entity
 * objects, and those entities into JSON objects for download. Each cursor reader copies the named
 * columns of the current row into a new entity without moving the cursor, so the caller must
 * position it first, as the export loops do with moveToNext. Each JSON builder takes an entity and
 * writes a fixed subset of its fields under its own key names. The two steps share no state, so
 * each row simply goes through a reader and then the matching builder.
 */
package com.king.stone.user.hsysuser.presenter;

import android.database.Cursor;

import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;

import org.json.JSONException;
import org.json.JSONObject;

public class HsysUserDBAssistUtil {



    /**
     * 获取用户信息操作实体
     * @param cursor 查询游标
     * @return HsysUser 用户信息
     */
    public static HsysUser getHsysUser(Cursor cursor) {

        // Reads only the current row, so the caller must already have moved the cursor onto a
        // valid row. Every column is looked up by name, so the query must select all of them, as
        // the SELECT * in the export code does.
        HsysUser hsysUser = new HsysUser();
        hsysUser.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        hsysUser.sid = cursor.getString(cursor.getColumnIndex("sid"));
        hsysUser.code = cursor.getString(cursor.getColumnIndex("code"));

        hsysUser.ncode = cursor.getString(cursor.getColumnIndex("ncode"));
        hsysUser.name = cursor.getString(cursor.getColumnIndex("name"));
        hsysUser.userName = cursor.getString(cursor.getColumnIndex("user_name"));

        // The password column maps to userPwd, which getDownloadHsysUser later writes out under
        // the key usePwd.
        hsysUser.userPwd = cursor.getString(cursor.getColumnIndex("password"));
        hsysUser.gong_hao = cursor.getString(cursor.getColumnIndex("gong_hao"));
        hsysUser.type = cursor.getString(cursor.getColumnIndex("type"));

        hsysUser.palmPassword = cursor.getString(cursor.getColumnIndex("palm_password"));
        hsysUser.enable = cursor.getString(cursor.getColumnIndex("enable"));
        hsysUser.em_code = cursor.getString(cursor.getColumnIndex("em_code"));

        hsysUser.remark = cursor.getString(cursor.getColumnIndex("remark"));
        // The limit columns are read as text and passed through the StringUtil converters rather
        // than the cursor's numeric getters. The entity therefore gets whatever those helpers
        // return for empty or non-numeric text.
        hsysUser.maxDs = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_ds")));
        hsysUser.maxAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_amount")));

        hsysUser.maxAllDs = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_all_ds")));
        hsysUser.maxAllAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_all_amount")));
        hsysUser.maxOddAmount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("max_odd_amount")));

        // vercode and delFlag become ints here, while HsysRole and HsysOperate keep their vercode
        // as a plain string.
        hsysUser.vercode = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("vercode")));
        hsysUser.delFlag = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("del_flag")));
        hsysUser.powerCard = cursor.getString(cursor.getColumnIndex("power_card"));
        hsysUser.phone = cursor.getString(cursor.getColumnIndex("phone"));

        return hsysUser;
    }

    /**
     * 获取用户角色信息操作实体
     * @param cursor 查询游标
     * @return HsysUserRole 用户角色信息
     */
    public static HsysUserRole getHsysUserRole(Cursor cursor) {

        // Reads only the two key columns of the link row at the current cursor position.
        HsysUserRole hsysUserRole = new HsysUserRole();
        hsysUserRole.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        hsysUserRole.roleId = cursor.getString(cursor.getColumnIndex("role_id"));

        return hsysUserRole;
    }

    /**
     * 获取角色信息操作实体
     * @param cursor 查询游标
     * @return HsysRole 角色信息
     */
    public static HsysRole getHsysRole(Cursor cursor) {

        HsysRole hsysRole = new HsysRole();
        hsysRole.roleId = cursor.getString(cursor.getColumnIndex("role_id"));
        hsysRole.roleCode = cursor.getString(cursor.getColumnIndex("role_code"));

        hsysRole.name = cursor.getString(cursor.getColumnIndex("name"));
        hsysRole.remark = cursor.getString(cursor.getColumnIndex("remark"));
        hsysRole.vercode = cursor.getString(cursor.getColumnIndex("vercode"));

        return hsysRole;
    }

    /**
     * 获取角色权限信息操作实体
     * @param cursor 查询游标
     * @return HsysRoleOperate 获取角色权限信息
     */
    public static HsysRoleOperate getHsysRoleOperate(Cursor cursor){
        HsysRoleOperate hsysRoleOperate = new HsysRoleOperate();
        hsysRoleOperate.roleId = cursor.getString(cursor.getColumnIndex("role_id"));
        hsysRoleOperate.opId = cursor.getString(cursor.getColumnIndex("op_id"));
        return hsysRoleOperate;
    }

    /**
     * 获取权限信息操作实体
     * @param cursor 查询游标
     * @return HsysOperate 权限信息操作实体
     */
    public static HsysOperate getHsysOperate(Cursor cursor){
        HsysOperate hsysOperate = new HsysOperate();
        hsysOperate.opId = cursor.getString(cursor.getColumnIndex("op_id"));
        hsysOperate.ncode = cursor.getString(cursor.getColumnIndex("ncode"));
        hsysOperate.name = cursor.getString(cursor.getColumnIndex("name"));

        hsysOperate.checkName = cursor.getString(cursor.getColumnIndex("check_name"));
        hsysOperate.remark = cursor.getString(cursor.getColumnIndex("remark"));
        hsysOperate.vercode = cursor.getString(cursor.getColumnIndex("vercode"));
        return hsysOperate;
    }

    /**
     * 获取下载用户信息
     * @param hsysUser 用户信息数据库model
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getDownloadHsysUser(HsysUser hsysUser) throws JSONException {

        // A null user yields an empty object rather than null, so the export loops can always add
        // the result to their array.
        JSONObject jsonobj =  new JSONObject();
        if (hsysUser == null){
            return jsonobj;
        }
        // Only six keys are written, and their values come from four fields: ncode fills both code
        // and useId, and name fills both name and userName. userId, sid, code, the limits and the
        // other fields are left out. With org.json, putting a null value removes the key, so a
        // user whose gong_hao is null has no workNum key.
        jsonobj.put("workNum", hsysUser.gong_hao);
        jsonobj.put("code", hsysUser.ncode);
        jsonobj.put("name", hsysUser.name);
        jsonobj.put("useId", hsysUser.ncode);
        jsonobj.put("userName", hsysUser.name);
        jsonobj.put("usePwd", hsysUser.userPwd);
        return jsonobj;
    }

    /**
     * 获取下载用户角色信息
     * @param hsysUserRole 用户角色信息数据库model
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getDownloadHsysUserRole(HsysUserRole hsysUserRole) throws JSONException {

        // Follows the same null rule as the user builder: a null link gives an empty object.
        JSONObject jsonobj =  new JSONObject();
        if (hsysUserRole == null){
            return jsonobj;
        }
        jsonobj.put("roleId", hsysUserRole.roleId);
        jsonobj.put("userId", hsysUserRole.userId);
        return jsonobj;
    }

    /**
     * 获取下载角色信息
     * @param hsysRole 角色信息数据库model
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getDownloadHsysRole(HsysRole hsysRole) throws JSONException {

        // getHsysRole reads remark from the cursor, but it is not written here.
        JSONObject jsonobj =  new JSONObject();
        if (hsysRole == null){
            return jsonobj;
        }
        jsonobj.put("roleId", hsysRole.roleId);
        jsonobj.put("roleCode", hsysRole.roleCode);
        jsonobj.put("name", hsysRole.name);
        jsonobj.put("vercode", hsysRole.vercode);
        return jsonobj;
    }

    /**
     * 获取下载角色权限信息
     * @param hsysRoleOperate 角色权限信息数据库model
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getDownloadHsysRoleOperate(HsysRoleOperate hsysRoleOperate) throws JSONException {

        JSONObject jsonobj =  new JSONObject();
        if (hsysRoleOperate == null){
            return jsonobj;
        }
        jsonobj.put("roleId", hsysRoleOperate.roleId);
        jsonobj.put("opId", hsysRoleOperate.opId);
        return jsonobj;
    }

    /**
     * 获取下载权限信息
     * @param hsysOperate 权限信息数据库model
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getDownloadHsysOperate(HsysOperate hsysOperate) throws JSONException {

        // As with the role, remark is dropped, while ncode, name, opId, checkName and vercode are
        // kept.
        JSONObject jsonobj =  new JSONObject();
        if (hsysOperate == null){
            return jsonobj;
        }
        jsonobj.put("ncode", hsysOperate.ncode);
        jsonobj.put("name", hsysOperate.name);
        jsonobj.put("opId", hsysOperate.opId);

        jsonobj.put("checkName", hsysOperate.checkName);
        jsonobj.put("vercode", hsysOperate.vercode);
        return jsonobj;
    }
}
