package com.king.stone.sync.entity;

/**
 * 线上基础数据拉取时选择的数据表，"0" 表示拉取该表数据，"-1" 表示不拉取.
 * A new instance asks for every table, as the full base-data refresh needs.
 */
public class SynOnlineTable {
    public String hall = "0";//DlHall
    public String tables = "0";//DlTables
    public String menu = "0";//DlMenu
    public String anno = "0";//DlAnnotate
    public String type = "0";//DlAnnotateType
    public String cate = "0";//DlCategory
    public String cook = "0";//DlCookMode
    public String stca = "0";//DlStca
    public String people = "0";//peopleInfo
    public String users = "0";//HsysUser
    public String pay = "0";//DlPayWay
    public String mlst = "0";//Mlst
    public String msbumi = "0";//DlMsbumi
    public String printer = "0";//Printer
    public String cuxiao = "0";//Cuxiao, Cuxiao_mx, Cuxiao_tj
    public String printerPlan = "0";//PrinterPlan, PlanItem, PlanPrinter
    public String shop = "0";//ShopBase
    public String operate = "0";//HsysOperate, HsysRoleOperate
    public String role = "0";//HsysRole, HsysUserRole

    public SynOnlineTable() {
    }
}
