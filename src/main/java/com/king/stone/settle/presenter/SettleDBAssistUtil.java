/*
 * Converts settlement data between local storage rows, entity objects and JSON. Each get method
 * that takes a Cursor reads the cursor's current row by column name into a new DlPayWay, RePay,
 * Cuxiao, CuxiaoMx or CuxiaoTj, so the caller must first move the cursor onto a row. The getUpload
 * methods and getDownLoadPayWay go the other way: they copy an entity's fields into a new
 * JSONObject under camelCase keys and return an empty object for null input. All methods are
 * static and share no state.
 */
package com.king.stone.settle.presenter;

import android.database.Cursor;

import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;
import com.king.stone.ordering.entity.ReDiscount;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettleDBAssistUtil {
    /**
     * Column names here are mixed-case (ID, Name, CanServiceFee). Each one is looked up with
     * getColumnIndex on every call, so the order of columns in the row does not matter.
     */
    public static DlPayWay getDlPayWay(Cursor p_Cursor){
        DlPayWay eData=new DlPayWay();
        eData.payWayId=p_Cursor.getString(p_Cursor.getColumnIndex("ID"));
        eData.name=p_Cursor.getString(p_Cursor.getColumnIndex("Name"));
        eData.type=p_Cursor.getString(p_Cursor.getColumnIndex("Type"));
        eData.discount=p_Cursor.getString(p_Cursor.getColumnIndex("discount"));
        eData.recordUpdated=p_Cursor.getString(p_Cursor.getColumnIndex("RecordUpdated"));
        eData.canServiceFee=p_Cursor.getString(p_Cursor.getColumnIndex("CanServiceFee"));
        eData.canDiscount=p_Cursor.getString(p_Cursor.getColumnIndex("CanDiscount"));
        eData.canChange=p_Cursor.getString(p_Cursor.getColumnIndex("CanChange"));
        eData.canIntegral=p_Cursor.getString(p_Cursor.getColumnIndex("CanIntegral"));
        // Only dbOpration is guarded. If looking up or reading that column throws, the catch
        // stores an empty string and logs through ExceptionUtil instead of abandoning the row; the
        // other reads in this method have no such guard.
        try {
            eData.dbOpration=p_Cursor.getString(p_Cursor.getColumnIndex("dbOpration"));
        }catch (Exception ex){
            eData.dbOpration="";
            ExceptionUtil.pST(ex);
        }
        return eData;
    }
    /**
     * Reads a payment row using snake_case column names. Money columns are read as text and
     * converted with StringUtil.getDecimalValue, while order_type, pay_type and cal_tag are read
     * as ints.
     */
    public static RePay getRePay(Cursor p_Cursor){
        RePay eData=new RePay();
        eData.payName=p_Cursor.getString(p_Cursor.getColumnIndex("pay_name"));
        eData.payCode=p_Cursor.getString(p_Cursor.getColumnIndex("pay_code"));
        eData.balance= StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("balance")));
        eData.quansam=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("quansam")));
        eData.quancode=p_Cursor.getString(p_Cursor.getColumnIndex("quancode"));
        eData.amount=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("amount")));
        eData.orderType=p_Cursor.getInt(p_Cursor.getColumnIndex("order_type"));
        eData.checkCode=p_Cursor.getString(p_Cursor.getColumnIndex("check_code"));
        // Any positive cal_tag becomes true, and 0 or negative values become false;
        // getUploadPayDataByRePay turns it back into 1 or 0.
        eData.calTag=p_Cursor.getInt(p_Cursor.getColumnIndex("cal_tag"))>0?true:false;
        eData.shopOrderId=p_Cursor.getString(p_Cursor.getColumnIndex("shop_order_id"));
        eData.payType=p_Cursor.getInt(p_Cursor.getColumnIndex("pay_type"));
        eData.locationId=p_Cursor.getString(p_Cursor.getColumnIndex("location_id"));
        eData.saleDate=p_Cursor.getString(p_Cursor.getColumnIndex("sale_date"));
        eData.change=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("change")));
        eData.createTime=p_Cursor.getString(p_Cursor.getColumnIndex("create_time"));
        eData.updateTime=p_Cursor.getString(p_Cursor.getColumnIndex("update_time"));
        eData.signer=p_Cursor.getString(p_Cursor.getColumnIndex("signer"));
        eData.memo=p_Cursor.getString(p_Cursor.getColumnIndex("memo"));
        eData.creditCompany=p_Cursor.getString(p_Cursor.getColumnIndex("credit_company"));
        eData.creditMan=p_Cursor.getString(p_Cursor.getColumnIndex("credit_man"));
        eData.creditOPMan=p_Cursor.getString(p_Cursor.getColumnIndex("credit_op_man"));
        eData.memberNum=p_Cursor.getString(p_Cursor.getColumnIndex("member_num"));
        eData.memberSum=p_Cursor.getString(p_Cursor.getColumnIndex("member_sum"));
        eData.memberName=p_Cursor.getString(p_Cursor.getColumnIndex("member_name"));
        eData.memberBalance=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("member_balance")));
        eData.memberIntegral=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("member_integral")));
        eData.quanNum=p_Cursor.getString(p_Cursor.getColumnIndex("quannum"));
        eData.bankType=p_Cursor.getString(p_Cursor.getColumnIndex("bank_type"));
        eData.bankNum=p_Cursor.getString(p_Cursor.getColumnIndex("bank_num"));
        // This reads the snake_case column db_opration, unlike getDlPayWay, which reads
        // dbOpration, and it is read without a guard.
        eData.dbOpration=p_Cursor.getString(p_Cursor.getColumnIndex("db_opration"));

        return eData;
    }
    /**
     * 获取优惠
     */
    public static Cuxiao getCuxiao(Cursor p_Cursor){
        // Fills only the promotion header columns. OrderAm and DisAmount are converted from text
        // to decimals, while DisCount is read directly as an int.
        Cuxiao  eData=new Cuxiao();
        eData.cxId=p_Cursor.getInt(p_Cursor.getColumnIndex("CxId"));
        eData.cxName=p_Cursor.getString(p_Cursor.getColumnIndex("CxName"));
        eData.stDate=p_Cursor.getString(p_Cursor.getColumnIndex("StDate"));
        eData.edDate=p_Cursor.getString(p_Cursor.getColumnIndex("EdDate"));
        eData.weekdate=p_Cursor.getString(p_Cursor.getColumnIndex("weekdate"));
        eData.dayShift=p_Cursor.getString(p_Cursor.getColumnIndex("DayShift"));
        eData.orderAm=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("OrderAm")));
        eData.disCount=p_Cursor.getInt(p_Cursor.getColumnIndex("DisCount"));
        eData.disAmount=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("DisAmount")));
        eData.cxType=p_Cursor.getInt(p_Cursor.getColumnIndex("CxType"));
        eData.isAuto=p_Cursor.getInt(p_Cursor.getColumnIndex("isAuto"));
        eData.allCx=p_Cursor.getString(p_Cursor.getColumnIndex("AllCx"));
        eData.status=p_Cursor.getInt(p_Cursor.getColumnIndex("status"));
        eData.mdScope=p_Cursor.getString(p_Cursor.getColumnIndex("MdScope"));
        eData.khLevel=p_Cursor.getString(p_Cursor.getColumnIndex("KhLevel"));
        eData.payways=p_Cursor.getString(p_Cursor.getColumnIndex("PayWays"));
        // mxs and tjs start as empty lists, not null; this method reads no detail or condition
        // rows into them.
        eData.mxs=new ArrayList<>();
        eData.tjs=new ArrayList<>();
        return eData;
    }
    /**
     * 获取优惠明细
     */
    public static CuxiaoMx getCuxiaoMx(Cursor p_Cursor){
        // Reads the same item columns as getCuxiaoTj plus ItemPrice, ItemType, YHType and TJData.
        // ItemPrice and oldPrice are converted from text with getDecimalValue.
        CuxiaoMx  eData=new CuxiaoMx();
        eData.id=p_Cursor.getInt(p_Cursor.getColumnIndex("Id"));
        eData.cxId=p_Cursor.getInt(p_Cursor.getColumnIndex("CxId"));
        eData.itemId=p_Cursor.getInt(p_Cursor.getColumnIndex("ItemId"));
        eData.itemName=p_Cursor.getString(p_Cursor.getColumnIndex("ItemName"));
        eData.itemUnit=p_Cursor.getString(p_Cursor.getColumnIndex("ItemUnit"));
        eData.itemRate=p_Cursor.getInt(p_Cursor.getColumnIndex("ItemRate"));
        eData.itemPrice=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("ItemPrice")));
        eData.oldPrice=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("oldPrice")));
        eData.itemType=p_Cursor.getInt(p_Cursor.getColumnIndex("ItemType"));
        eData.yhType=p_Cursor.getInt(p_Cursor.getColumnIndex("YHType"));
        eData.tjData=p_Cursor.getString(p_Cursor.getColumnIndex("TJData"));
        return eData;
    }
    /**
     * 获取优惠满足条件
     */
    public static CuxiaoTj getCuxiaoTj(Cursor p_Cursor){
        // Reads only the id, item and oldPrice columns; unlike getCuxiaoMx, there is no ItemPrice,
        // ItemType, YHType or TJData here.
        CuxiaoTj eData=new CuxiaoTj();
        eData.id=p_Cursor.getInt(p_Cursor.getColumnIndex("Id"));
        eData.cxId=p_Cursor.getInt(p_Cursor.getColumnIndex("CxId"));
        eData.itemId=p_Cursor.getInt(p_Cursor.getColumnIndex("ItemId"));
        eData.itemName=p_Cursor.getString(p_Cursor.getColumnIndex("ItemName"));
        eData.itemUnit=p_Cursor.getString(p_Cursor.getColumnIndex("ItemUnit"));
        eData.itemRate=p_Cursor.getInt(p_Cursor.getColumnIndex("ItemRate"));
        eData.oldPrice=StringUtil.getDecimalValue(p_Cursor.getString(p_Cursor.getColumnIndex("oldPrice")));
        return eData;
    }
    /**
     * With a null argument the result is an empty JSONObject. Keys are the camelCase field names,
     * and a field holding null is left out, because JSONObject.put with a null value removes the
     * key.
     */
    public static JSONObject getUploadDiscountDataByReDiscount(ReDiscount p_Value) throws Exception{
        JSONObject eObj=new JSONObject();
        if(p_Value!=null){
            eObj.put("locationId",p_Value.locationId);//locationId
            eObj.put("saleDate",p_Value.saleDate);//saleDate
            eObj.put("shopOrderId",p_Value.shopOrderId);// shopOrderId
            eObj.put("dsType",p_Value.dsType);// dsType
            eObj.put("dsAmount",p_Value.dsAmount);// dsAmount
            eObj.put("num",p_Value.num);// num
            eObj.put("categoryId",p_Value.categoryId);// categoryId
            eObj.put("categoryName",p_Value.categoryName);// categoryName
            eObj.put("menuId",p_Value.menuId);// menuId
            eObj.put("menuName",p_Value.menuName);// menuName
            eObj.put("menuUnit",p_Value.menuUnit);// menuUnit
            eObj.put("addNum",p_Value.addNum);
            eObj.put("quantity",p_Value.quantity);// quantity
            eObj.put("amount",p_Value.amount);// amount
            eObj.put("createTime",p_Value.createTime);// createTime
            eObj.put("updateTime",p_Value.updateTime);// updateTime
        }
        return eObj;
    }
    /**
     * Builds the upload form of a payment from a RePay, usually one filled by getRePay; a null
     * RePay yields an empty object.
     */
    public static JSONObject getUploadPayDataByRePay(RePay p_Value) throws Exception{
        JSONObject eObj=new JSONObject();
        if(p_Value!=null){
            eObj.put("locationId",p_Value.locationId);//locationId
            eObj.put("saleDate",p_Value.saleDate);// saleDate
            eObj.put("shopOrderId",p_Value.shopOrderId);// shopOrderId
            eObj.put("checkCode",p_Value.checkCode);// checkCode
            eObj.put("payCode",p_Value.payCode);// payCode
            eObj.put("payName",p_Value.payName);// payName
            eObj.put("amount",p_Value.amount);// amount
            eObj.put("balance",p_Value.balance);// balance
            eObj.put("quansam",p_Value.quansam);// quansam
            eObj.put("quancode",p_Value.quancode);// quancode
            eObj.put("quanNum",p_Value.quanNum);// quanNum
            eObj.put("memberName",p_Value.memberName);// memberName
            eObj.put("memberNum",p_Value.memberNum);// memberNum
            eObj.put("memberSum",p_Value.memberSum);// memberSum
            eObj.put("memberBalance",p_Value.memberBalance);// memberBalance
            eObj.put("memberIntegral",p_Value.memberIntegral);// memberIntegral
            eObj.put("signer",p_Value.signer);// signer
            eObj.put("creditCompany",p_Value.creditCompany);// creditCompany
            eObj.put("creditMan",p_Value.creditMan);//creditMan
            eObj.put("creditOPMan",p_Value.creditOPMan);// creditOPMan
            eObj.put("dbOpration",p_Value.dbOpration);// dbOpration
            eObj.put("memo",p_Value.memo);// memo
            eObj.put("payType",p_Value.payType);// payType
            // calTag is sent as 1 or 0, the same encoding getRePay reads from cal_tag.
            eObj.put("calTag",p_Value.calTag?1:0);// calTag
            eObj.put("orderType",p_Value.orderType);// orderType
            eObj.put("createTime",p_Value.createTime);// createTime
            eObj.put("updateTime",p_Value.updateTime);// updateTime
        }
        return eObj;
    }

    /**
     * 返回下载支付方式
     */
    public static JSONObject getDownLoadPayWay(DlPayWay p_Value) throws Exception{
        // Builds the JSON form of a payment way, with the flags as booleans and type and
        // dishPayWay as ints; a null DlPayWay yields an empty object.
        JSONObject eObj=new JSONObject();
        if(p_Value!=null){
            eObj.put("canCalAmount",Boolean.valueOf(p_Value.canCalAmount));// canCalAmount
            // canChange, canDiscount, canIntegral, canServiceFee and recordUpdated hold the text
            // read by getDlPayWay. Boolean.valueOf(String) gives true only for "true" in any
            // letter case, so a stored "1", an empty string or null all become false.
            eObj.put("canChange",Boolean.valueOf(p_Value.canChange));// canChange
            eObj.put("canDiscount",Boolean.valueOf(p_Value.canDiscount));// canDiscount
            eObj.put("canFirPayDDish",Boolean.valueOf(p_Value.canFirPayDDish));// canFirPayDDish
            eObj.put("canGetOutMoney",Boolean.valueOf(p_Value.canGetOutMoney));// canGetOutMoney
            eObj.put("canIntegral",Boolean.valueOf(p_Value.canIntegral));// canIntegral
            eObj.put("canServiceFee",Boolean.valueOf(p_Value.canServiceFee));// canServiceFee
            eObj.put("canUseBefDis",Boolean.valueOf(p_Value.canUseBefDis));// canUseBefDis
            eObj.put("dbOpration",p_Value.dbOpration);// dbOpration
            eObj.put("dishPayWay",StringUtil.getIntValue(p_Value.dishPayWay));// dishPayWay
            eObj.put("isCurrency",Boolean.valueOf(p_Value.isCurrency));// isCurrency
            eObj.put("isTotalTrans",Boolean.valueOf(p_Value.isTotalTrans));// isTotalTrans
            eObj.put("isTrans",Boolean.valueOf(p_Value.isTrans));// isTrans
            // moneyRate goes through getDecimalValue, the same conversion that getRePay uses for
            // its money columns.
            eObj.put("moneyRate",StringUtil.getDecimalValue(p_Value.moneyRate));// moneyRate
            eObj.put("name",p_Value.name);// name
            eObj.put("discount",p_Value.discount);// 折扣
            eObj.put("recordUpdated",Boolean.valueOf(p_Value.recordUpdated));// recordUpdated
            eObj.put("payWayId",p_Value.payWayId);//payWayId
            // type holds the Type column text and is turned into an int by StringUtil.getIntValue.
            eObj.put("type",StringUtil.getIntValue(p_Value.type));// type
            // These four keys are always written with fixed values whenever p_Value is non-null;
            // no DlPayWay field feeds them.
            eObj.put("canCalZQ",true);
            eObj.put("payTransCode",0);
            eObj.put("payTransSet","");
            eObj.put("posPayId","");
        }
        return eObj;
    }
}
