-- Schema served by the cloud stand-in's downSql (SynOnlineService.getMGBaseTableData).
-- DataBaseDao.initDataBaseTables drops CR/LF/TAB and splits on ';', so: one statement per ';',
-- no ';' inside a statement, no comment in front of a statement (the stand-in strips every line
-- that starts with "--" before serving; the INSERT rows for DlStation and DlReversDesc are appended
-- from the seed data).
-- Base tables that the sync refills (DELETE + INSERT with the entities' sqlMGFields) are dropped
-- and created again; tables that hold the device's own data (orders, pays, logs, print jobs,
-- the station) are created only when missing. PrintJob keeps the exact form
-- "CREATE TABLE `PrintJob`" that initDataBaseTables checks for.
-- Column types: TEXT unless the app sorts or counts on the column. Flags the sync's inserts leave
-- out (DlCategory.CanDiscount, DlMenu.IsDisCount / isSpecial) have the server's defaults.
-- A column is declared in the case its reader names it (Cursor.getColumnIndex is case-sensitive;
-- inserts are not), e.g. Printer `id`.

DROP TABLE IF EXISTS `ShopBase`;
CREATE TABLE `ShopBase` (
  `shop_id` TEXT PRIMARY KEY, `name` TEXT, `name_eng` TEXT, `addr` TEXT, `addr_eng` TEXT, `tel` TEXT,
  `shop_time` TEXT, `shop_type` TEXT, `shop_logo` TEXT, `shop_pic` TEXT, `shop_ser` TEXT, `vercode` TEXT,
  `is_ship` TEXT, `open_wm` TEXT, `mchntcd` TEXT, `mchntkey` TEXT, `payurl` TEXT, `start_fee` TEXT,
  `deliver_tit` TEXT, `youhui_tit` TEXT, `sale_tit` TEXT, `notice_tit` TEXT, `key_info` TEXT, `status` TEXT,
  `shop_lon` TEXT, `shop_lat` TEXT, `qr_code` TEXT, `qr_desc` TEXT, `createTime` TEXT, `updateTime` TEXT,
  `shopTime` TEXT
);

CREATE TABLE IF NOT EXISTS `DlStation` (
  `ID` TEXT PRIMARY KEY, `Name` TEXT, `LCT` TEXT, `enable_down` TEXT, `is_license` TEXT,
  `cash_reserve` TEXT, `fastMode` TEXT
);

DROP TABLE IF EXISTS `DlHall`;
CREATE TABLE `DlHall` (
  `ID` TEXT, `SID` TEXT, `Name` TEXT, `Name_English` TEXT, `PrintID` TEXT, `IsPriCostOrder` TEXT,
  `C_PrintID` TEXT, `RecordUpdated` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlTables`;
CREATE TABLE `DlTables` (
  `ID` TEXT, `SID` TEXT, `Code` TEXT, `Name` TEXT, `HallID` TEXT, `OrderID` TEXT, `StrDateTime` TEXT,
  `EndDateTime` TEXT, `capacity` TEXT, `Status` TEXT, `Saleman` TEXT, `TATYP` TEXT, `IsUse` TEXT DEFAULT '0', `CINA` TEXT,
  `IsACD` TEXT, `DTableID` TEXT, `OldCode` TEXT, `YDColor` TEXT, `QYColor` TEXT, `TmpAmount` TEXT, `IsPrn` TEXT,
  `minType` TEXT, `minCharge` TEXT, `popNum` TEXT, `isServer` TEXT, `LockTime` TEXT, `YD_ORDER` TEXT,
  `YD_STATUS` TEXT, `YD_TIME` TEXT, `YD_MINUTE` TEXT, `YD_LCT` TEXT, `LCT` TEXT, `DRemark` TEXT
);

DROP VIEW IF EXISTS `Hall`;
CREATE VIEW `Hall` AS SELECT `ID` AS `HallID`, `Name` AS `Name` FROM `DlHall`;

DROP VIEW IF EXISTS `Tables`;
CREATE VIEW `Tables` AS SELECT `HallID` AS `HallID`, `ID` AS `tablesId`, `Name` AS `Name` FROM `DlTables`;

DROP TABLE IF EXISTS `DlCategory`;
CREATE TABLE `DlCategory` (
  `ID` TEXT, `Name` TEXT, `IsModify` TEXT, `Printer` TEXT, `CanDiscount` TEXT DEFAULT '1', `AnnotateTypeID` TEXT,
  `FircatID` TEXT, `ODPType` TEXT, `IsPreOut` TEXT, `Nowatch` TEXT, `RecordUpdated` TEXT, `IsGiveLQ` TEXT,
  `IsMealDish` TEXT, `ODPTypeID` TEXT, `isPrice` TEXT, `CanUseCard` TEXT, `ParentID` TEXT, `aType` TEXT,
  `NonCalOrderfee` TEXT, `NonCalIntegral` TEXT, `MaxCharge` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlMenu`;
CREATE TABLE `DlMenu` (
  `ID` TEXT, `Name` TEXT, `FirstLetter` TEXT, `Name_English` TEXT, `CategoryID` TEXT,
  `Unit1` TEXT, `Price1` TEXT, `Cost1` TEXT, `VPrice1` TEXT, `Eprofit1` TEXT, `IsUnit1Com` TEXT, `Unit1ComNumber` TEXT,
  `Unit2` TEXT, `Price2` TEXT, `Cost2` TEXT, `VPrice2` TEXT, `Eprofit2` TEXT, `IsUnit2Com` TEXT, `Unit2ComNumber` TEXT,
  `Unit3` TEXT, `Price3` TEXT, `Cost3` TEXT, `VPrice3` TEXT, `Eprofit3` TEXT, `IsUnit3Com` TEXT, `Unit3ComNumber` TEXT,
  `CanModifyAmount` TEXT, `Discount` TEXT, `IsDisCount` TEXT DEFAULT '1', `Status` TEXT, `ChefID` TEXT, `SCSN` TEXT,
  `Quantity` TEXT, `RecordUpdated` TEXT, `ProfitRate` TEXT, `istag` TEXT, `isSpecial` TEXT DEFAULT '0', `isRate` TEXT,
  `OutPool` TEXT, `tagUnit` TEXT, `NotDishTj` TEXT, `IsShowImg` TEXT, `ShowImg` TEXT, `isFee` TEXT,
  `IsNewCreate` TEXT, `isNote` TEXT, `ForceDap` TEXT, `UseTime` TEXT, `enable` TEXT, `is_gift` TEXT,
  `SortNo` INTEGER, `LCT` TEXT, `describe` TEXT, `barCode` TEXT, `dcid` TEXT, `item_validity` TEXT,
  `item_number` TEXT, `item_level` TEXT, `item_place` TEXT, `item_ptime` TEXT, `isWeight` TEXT,
  `isAnnotateShow` TEXT, `isCountShow` TEXT, `isUnitShow` TEXT, `isTC` TEXT, `tcPeople` TEXT, `hots` TEXT,
  `recommend` TEXT, `path` TEXT
);

DROP TABLE IF EXISTS `DlStca`;
CREATE TABLE `DlStca` (
  `SCENA` TEXT, `RecordUpdated` TEXT, `LCT` TEXT, `SCSN` TEXT, `SCID` TEXT, `SCNA` TEXT, `TJLBType` TEXT
);

DROP TABLE IF EXISTS `DlAnnotate`;
CREATE TABLE `DlAnnotate` (
  `ID` TEXT, `name` TEXT, `AnnotateTypeID` TEXT, `CategoryID` TEXT, `aType` TEXT, `aValue` TEXT,
  `PrintID` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlAnnotateType`;
CREATE TABLE `DlAnnotateType` (
  `ID` TEXT, `Name` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlCookMode`;
CREATE TABLE `DlCookMode` (
  `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `MenuId` TEXT, `AnnotatetypeID` TEXT, `NoteId` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `Mlst`;
CREATE TABLE `Mlst` (
  `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `MSID` TEXT, `MSUN` TEXT, `MSMI` TEXT, `MSMN` TEXT, `MSMU` TEXT,
  `MSQT` TEXT, `MSDE` TEXT, `addPrice` TEXT, `tcCate` TEXT, `tcType` TEXT, `tcNum` TEXT, `isMain` TEXT,
  `sortNo` INTEGER, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlMsbumi`;
CREATE TABLE `DlMsbumi` (
  `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `MSID` TEXT, `MSUN` TEXT, `MSMI` TEXT, `MSMU` TEXT, `MSSMI` TEXT,
  `MSSMU` TEXT, `MSSMN` TEXT, `addPrice` TEXT, `isDefault` TEXT, `sortNo` INTEGER, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlReversDesc`;
CREATE TABLE `DlReversDesc` (
  `ID` INTEGER PRIMARY KEY AUTOINCREMENT, `Name` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `DlPayWay`;
CREATE TABLE `DlPayWay` (
  `ID` TEXT, `Name` TEXT, `Type` TEXT, `discount` TEXT, `RecordUpdated` TEXT, `CanServiceFee` TEXT,
  `CanDiscount` TEXT, `CanChange` TEXT, `CanIntegral` TEXT, `CanCalAmount` TEXT, `CanUseBefDis` TEXT,
  `CanFirPayDDish` TEXT, `CangetOutMoney` TEXT, `DishPayWay` TEXT, `MoneyRate` TEXT, `IsCurrency` TEXT,
  `IsTrans` TEXT, `IsTotalTrans` TEXT, `dbOpration` TEXT, `LCT` TEXT
);

DROP TABLE IF EXISTS `HsysUser`;
CREATE TABLE `HsysUser` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `ncode` TEXT, `code` TEXT, `name` TEXT,
  `user_name` TEXT, `password` TEXT, `type` TEXT, `palm_password` TEXT, `enable` TEXT, `em_code` TEXT,
  `remark` TEXT, `max_ds` TEXT, `max_amount` TEXT, `max_all_ds` TEXT, `max_all_amount` TEXT,
  `max_odd_amount` TEXT, `del_flag` TEXT, `power_card` TEXT, `sid` TEXT, `gong_hao` TEXT, `vercode` TEXT,
  `phone` TEXT
);

DROP TABLE IF EXISTS `HsysRole`;
CREATE TABLE `HsysRole` (
  `role_id` TEXT, `role_code` TEXT, `name` TEXT, `remark` TEXT, `vercode` TEXT
);

DROP TABLE IF EXISTS `HsysOperate`;
CREATE TABLE `HsysOperate` (
  `op_id` TEXT, `ncode` TEXT, `name` TEXT, `check_name` TEXT, `remark` TEXT, `vercode` TEXT
);

DROP TABLE IF EXISTS `HsysRoleOperate`;
CREATE TABLE `HsysRoleOperate` (
  `role_id` TEXT, `op_id` TEXT
);

DROP TABLE IF EXISTS `HsysUserRole`;
CREATE TABLE `HsysUserRole` (
  `user_id` TEXT, `role_id` TEXT
);

DROP TABLE IF EXISTS `Printer`;
CREATE TABLE `Printer` (
  `id` TEXT, `name` TEXT, `prn_name` TEXT, `status` TEXT, `prn_memo` TEXT, `print_type` TEXT, `no_watch` TEXT,
  `part_prn_num` TEXT, `mid_prn_num` TEXT, `full_prn_num` TEXT, `wmjie_prn_num` TEXT, `wmtui_prn_num` TEXT,
  `ip_addr` TEXT, `port` TEXT, `port_type` TEXT, `print_style` TEXT, `is_buzzer` TEXT, `halls` TEXT,
  `stcas` TEXT, `is_stop` TEXT
);

DROP TABLE IF EXISTS `PrinterPlan`;
CREATE TABLE `PrinterPlan` (
  `plan_id` TEXT, `plan_name` TEXT, `status` TEXT, `shop_id` TEXT, `create_time` TEXT, `update_time` TEXT,
  `op_man` TEXT
);

DROP TABLE IF EXISTS `PlanItem`;
CREATE TABLE `PlanItem` (
  `plan_id` TEXT, `item_code` TEXT, `item_type` TEXT
);

DROP TABLE IF EXISTS `PlanPrinter`;
CREATE TABLE `PlanPrinter` (
  `plan_id` TEXT, `printer_id` TEXT
);

CREATE TABLE `PrintJob` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `jobId` TEXT, `printerId` TEXT, `printerName` TEXT, `orderId` TEXT,
  `addNum` TEXT, `isConnect` INTEGER, `isPrint` INTEGER, `jobType` INTEGER, `ticketType` TEXT,
  `reprintPos` TEXT, `reprintReason` TEXT, `reprintData` TEXT, `reprintNum` INTEGER, `reprintType` TEXT,
  `repNumLimit` INTEGER, `repTimeLimit` INTEGER, `createTime` TEXT, `printTime` TEXT, `memo` TEXT
);

DROP TABLE IF EXISTS `Cuxiao`;
CREATE TABLE `Cuxiao` (
  `CxId` TEXT, `CxName` TEXT, `StDate` TEXT, `EdDate` TEXT, `weekdate` TEXT, `DayShift` TEXT, `OrderAm` TEXT,
  `DisCount` TEXT, `DisAmount` TEXT, `CxType` TEXT, `isAuto` TEXT, `AllCx` TEXT, `status` TEXT,
  `MdScope` TEXT, `KhLevel` TEXT, `PayWays` TEXT
);

DROP TABLE IF EXISTS `Cuxiao_mx`;
CREATE TABLE `Cuxiao_mx` (
  `Id` TEXT, `CxId` TEXT, `ItemId` TEXT, `ItemName` TEXT, `ItemUnit` TEXT, `ItemRate` TEXT, `ItemPrice` TEXT,
  `oldPrice` TEXT, `ItemType` TEXT, `YHType` TEXT, `TJData` TEXT
);

DROP TABLE IF EXISTS `Cuxiao_tj`;
CREATE TABLE `Cuxiao_tj` (
  `Id` TEXT, `CxId` TEXT, `ItemId` TEXT, `ItemName` TEXT, `ItemUnit` TEXT, `ItemRate` TEXT, `oldPrice` TEXT
);

CREATE TABLE IF NOT EXISTS `re_orders` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_order_id` TEXT, `location_id` TEXT, `sale_date` TEXT,
  `order_id` TEXT, `order_number` TEXT, `order_time` TEXT, `check_time` TEXT, `amount` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `manual_direct_am` TEXT, `direct_amount` TEXT, `addfee` TEXT, `chargeback` TEXT,
  `is_chargeback` TEXT, `hall_id` TEXT, `hall_name` TEXT, `table_id` TEXT, `table_name` TEXT, `people_num` TEXT,
  `discount_type` TEXT, `discount` TEXT, `palm_id` TEXT, `is_payoff` TEXT, `pay_way` TEXT, `open_id` TEXT,
  `pay_code` TEXT, `islive` TEXT, `order_type` TEXT, `order_status` TEXT, `renum` TEXT, `waiter` TEXT,
  `saler` TEXT, `cashier_code` TEXT, `cashier_name` TEXT, `pos_id` TEXT, `memo` TEXT, `is_sync` TEXT,
  `is_modify` TEXT, `create_time` TEXT, `update_time` TEXT, `add_num` TEXT, `enough_dis_am` TEXT,
  `category_dis_am` TEXT, `member_dis_am` TEXT, `single_dis_am` TEXT, `half_dis_am` TEXT, `special_dis_am` TEXT
);

CREATE TABLE IF NOT EXISTS `re_detail` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `category_id` TEXT, `category_name` TEXT,
  `menu_id` TEXT, `menu_name` TEXT, `unit` TEXT, `price` TEXT, `old_price` TEXT, `is_can_dis` TEXT,
  `quantity` TEXT, `discount` TEXT, `amount` TEXT, `memo` TEXT, `table_id` TEXT, `hurry_menu_num` TEXT,
  `wake_menu_num` TEXT, `order_num` TEXT, `cancel_num` TEXT, `shop_order_id` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `chargeback` TEXT, `cost_price` TEXT, `is_special` TEXT, `mnty` TEXT, `is_chargeback` TEXT,
  `order_type` TEXT, `pos_id` TEXT, `add_num` TEXT, `discount_type` TEXT, `pretype` TEXT, `detail_ds_type` TEXT,
  `vip_price` TEXT, `type` TEXT, `last_edit_price` TEXT, `is_sync` TEXT, `is_modify` TEXT, `is_weight` TEXT,
  `cook_mode` TEXT, `status` TEXT, `order_dis` TEXT, `order_ds_am` TEXT, `price_ds_am` TEXT,
  `single_ds_am` TEXT, `scsn` TEXT, `create_time` TEXT, `update_time` TEXT, `parent_menu_id` TEXT,
  `parent_detail_id` TEXT
);

CREATE TABLE IF NOT EXISTS `re_detail_del` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `category_id` TEXT, `category_name` TEXT,
  `menu_id` TEXT, `menu_name` TEXT, `unit` TEXT, `price` TEXT, `old_price` TEXT, `is_can_dis` TEXT,
  `quantity` TEXT, `discount` TEXT, `amount` TEXT, `memo` TEXT, `table_id` TEXT, `hurry_menu_num` TEXT,
  `wake_menu_num` TEXT, `order_num` TEXT, `cancel_num` TEXT, `shop_order_id` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `chargeback` TEXT, `cost_price` TEXT, `is_special` TEXT, `mnty` TEXT, `is_chargeback` TEXT,
  `order_type` TEXT, `pos_id` TEXT, `add_num` TEXT, `discount_type` TEXT, `pretype` TEXT, `detail_ds_type` TEXT,
  `vip_price` TEXT, `type` TEXT, `last_edit_price` TEXT, `is_sync` TEXT, `is_modify` TEXT, `is_weight` TEXT,
  `cook_mode` TEXT, `status` TEXT, `order_dis` TEXT, `order_ds_am` TEXT, `price_ds_am` TEXT,
  `single_ds_am` TEXT, `scsn` TEXT, `create_time` TEXT, `update_time` TEXT, `parent_menu_id` TEXT,
  `parent_detail_id` TEXT
);

CREATE TABLE IF NOT EXISTS `re_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `op_time` TEXT, `shop_order_id` TEXT,
  `op_type` TEXT, `menu_id` TEXT, `menu_name` TEXT, `menu_unit` TEXT, `quantity` TEXT, `amount` TEXT,
  `op_man` TEXT, `qx_man` TEXT, `otype` TEXT, `pos_id` TEXT, `memo` TEXT, `create_time` TEXT, `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `re_discount` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `sale_date` TEXT, `shop_order_id` TEXT,
  `ds_type` TEXT, `ds_amount` TEXT, `num` TEXT, `category_id` TEXT, `category_name` TEXT, `menu_id` TEXT,
  `menu_name` TEXT, `menu_unit` TEXT, `add_num` TEXT, `quantity` TEXT, `amount` TEXT, `create_time` TEXT,
  `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `re_odba` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `add_num` TEXT, `open_id` TEXT,
  `people_num` TEXT, `islive` TEXT, `order_status` TEXT, `otype` TEXT, `act_name` TEXT, `src_table` TEXT,
  `src_table_name` TEXT, `src_order_id` TEXT, `tar_table` TEXT, `tar_table_name` TEXT, `tar_order_id` TEXT,
  `pos_id` TEXT, `memo` TEXT, `create_time` TEXT, `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `re_pay` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `location_id` TEXT, `sale_date` TEXT, `shop_order_id` TEXT,
  `check_code` TEXT, `pay_code` TEXT, `pay_name` TEXT, `amount` TEXT, `balance` TEXT, `quansam` TEXT,
  `quancode` TEXT, `quannum` TEXT, `pay_type` TEXT, `change` TEXT, `cal_tag` TEXT, `order_type` TEXT,
  `signer` TEXT, `memo` TEXT, `credit_company` TEXT, `credit_man` TEXT, `credit_op_man` TEXT,
  `member_num` TEXT, `member_sum` TEXT, `member_name` TEXT, `member_balance` TEXT, `member_integral` TEXT,
  `bank_type` TEXT, `bank_num` TEXT, `db_opration` TEXT, `create_time` TEXT, `update_time` TEXT
);

-- Shift-end archive tables: ReOrderDBMigrateUtil copies rows with INSERT ... SELECT *, so each
-- has its source table's columns in the same order (id without the key, rows keep their ids).

CREATE TABLE IF NOT EXISTS `rep_re_orders` (
  `id` INTEGER, `shop_order_id` TEXT, `location_id` TEXT, `sale_date` TEXT,
  `order_id` TEXT, `order_number` TEXT, `order_time` TEXT, `check_time` TEXT, `amount` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `manual_direct_am` TEXT, `direct_amount` TEXT, `addfee` TEXT, `chargeback` TEXT,
  `is_chargeback` TEXT, `hall_id` TEXT, `hall_name` TEXT, `table_id` TEXT, `table_name` TEXT, `people_num` TEXT,
  `discount_type` TEXT, `discount` TEXT, `palm_id` TEXT, `is_payoff` TEXT, `pay_way` TEXT, `open_id` TEXT,
  `pay_code` TEXT, `islive` TEXT, `order_type` TEXT, `order_status` TEXT, `renum` TEXT, `waiter` TEXT,
  `saler` TEXT, `cashier_code` TEXT, `cashier_name` TEXT, `pos_id` TEXT, `memo` TEXT, `is_sync` TEXT,
  `is_modify` TEXT, `create_time` TEXT, `update_time` TEXT, `add_num` TEXT, `enough_dis_am` TEXT,
  `category_dis_am` TEXT, `member_dis_am` TEXT, `single_dis_am` TEXT, `half_dis_am` TEXT, `special_dis_am` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_detail` (
  `id` INTEGER, `location_id` TEXT, `category_id` TEXT, `category_name` TEXT,
  `menu_id` TEXT, `menu_name` TEXT, `unit` TEXT, `price` TEXT, `old_price` TEXT, `is_can_dis` TEXT,
  `quantity` TEXT, `discount` TEXT, `amount` TEXT, `memo` TEXT, `table_id` TEXT, `hurry_menu_num` TEXT,
  `wake_menu_num` TEXT, `order_num` TEXT, `cancel_num` TEXT, `shop_order_id` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `chargeback` TEXT, `cost_price` TEXT, `is_special` TEXT, `mnty` TEXT, `is_chargeback` TEXT,
  `order_type` TEXT, `pos_id` TEXT, `add_num` TEXT, `discount_type` TEXT, `pretype` TEXT, `detail_ds_type` TEXT,
  `vip_price` TEXT, `type` TEXT, `last_edit_price` TEXT, `is_sync` TEXT, `is_modify` TEXT, `is_weight` TEXT,
  `cook_mode` TEXT, `status` TEXT, `order_dis` TEXT, `order_ds_am` TEXT, `price_ds_am` TEXT,
  `single_ds_am` TEXT, `scsn` TEXT, `create_time` TEXT, `update_time` TEXT, `parent_menu_id` TEXT,
  `parent_detail_id` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_detail_del` (
  `id` INTEGER, `location_id` TEXT, `category_id` TEXT, `category_name` TEXT,
  `menu_id` TEXT, `menu_name` TEXT, `unit` TEXT, `price` TEXT, `old_price` TEXT, `is_can_dis` TEXT,
  `quantity` TEXT, `discount` TEXT, `amount` TEXT, `memo` TEXT, `table_id` TEXT, `hurry_menu_num` TEXT,
  `wake_menu_num` TEXT, `order_num` TEXT, `cancel_num` TEXT, `shop_order_id` TEXT, `fact_amount` TEXT,
  `ds_amount` TEXT, `chargeback` TEXT, `cost_price` TEXT, `is_special` TEXT, `mnty` TEXT, `is_chargeback` TEXT,
  `order_type` TEXT, `pos_id` TEXT, `add_num` TEXT, `discount_type` TEXT, `pretype` TEXT, `detail_ds_type` TEXT,
  `vip_price` TEXT, `type` TEXT, `last_edit_price` TEXT, `is_sync` TEXT, `is_modify` TEXT, `is_weight` TEXT,
  `cook_mode` TEXT, `status` TEXT, `order_dis` TEXT, `order_ds_am` TEXT, `price_ds_am` TEXT,
  `single_ds_am` TEXT, `scsn` TEXT, `create_time` TEXT, `update_time` TEXT, `parent_menu_id` TEXT,
  `parent_detail_id` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_pay` (
  `id` INTEGER, `location_id` TEXT, `sale_date` TEXT, `shop_order_id` TEXT,
  `check_code` TEXT, `pay_code` TEXT, `pay_name` TEXT, `amount` TEXT, `balance` TEXT, `quansam` TEXT,
  `quancode` TEXT, `quannum` TEXT, `pay_type` TEXT, `change` TEXT, `cal_tag` TEXT, `order_type` TEXT,
  `signer` TEXT, `memo` TEXT, `credit_company` TEXT, `credit_man` TEXT, `credit_op_man` TEXT,
  `member_num` TEXT, `member_sum` TEXT, `member_name` TEXT, `member_balance` TEXT, `member_integral` TEXT,
  `bank_type` TEXT, `bank_num` TEXT, `db_opration` TEXT, `create_time` TEXT, `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_log` (
  `id` INTEGER, `location_id` TEXT, `op_time` TEXT, `shop_order_id` TEXT,
  `op_type` TEXT, `menu_id` TEXT, `menu_name` TEXT, `menu_unit` TEXT, `quantity` TEXT, `amount` TEXT,
  `op_man` TEXT, `qx_man` TEXT, `otype` TEXT, `pos_id` TEXT, `memo` TEXT, `create_time` TEXT, `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_discount` (
  `id` INTEGER, `location_id` TEXT, `sale_date` TEXT, `shop_order_id` TEXT,
  `ds_type` TEXT, `ds_amount` TEXT, `num` TEXT, `category_id` TEXT, `category_name` TEXT, `menu_id` TEXT,
  `menu_name` TEXT, `menu_unit` TEXT, `add_num` TEXT, `quantity` TEXT, `amount` TEXT, `create_time` TEXT,
  `update_time` TEXT
);

CREATE TABLE IF NOT EXISTS `rep_re_odba` (
  `id` INTEGER, `location_id` TEXT, `add_num` TEXT, `open_id` TEXT,
  `people_num` TEXT, `islive` TEXT, `order_status` TEXT, `otype` TEXT, `act_name` TEXT, `src_table` TEXT,
  `src_table_name` TEXT, `src_order_id` TEXT, `tar_table` TEXT, `tar_table_name` TEXT, `tar_order_id` TEXT,
  `pos_id` TEXT, `memo` TEXT, `create_time` TEXT, `update_time` TEXT
);

-- Older order tables, read only by the app's old upload paths (OrderingDBExportUtil,
-- ReOrderDBQueryUtil): created empty so those readers find them.

CREATE TABLE IF NOT EXISTS `RdOrder` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `sync_order_id` TEXT, `order_number` TEXT,
  `order_status` TEXT, `add_number` TEXT, `addfee` TEXT, `hall_name` TEXT, `people_num` TEXT, `is_chargeback` TEXT, `b_time` TEXT
);

CREATE TABLE IF NOT EXISTS `RdOrderMore` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `order_id` TEXT, `add_number` TEXT, `b_time` TEXT
);

CREATE TABLE IF NOT EXISTS `RdDetail` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `order_id` TEXT, `detail_status` TEXT,
  `add_number` TEXT, `b_time` TEXT
);

CREATE TABLE IF NOT EXISTS `RdDetailMore` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `order_id` TEXT, `add_number` TEXT, `b_time` TEXT
);

CREATE TABLE IF NOT EXISTS `RdPayoff` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `order_id` TEXT, `b_time` TEXT
);

CREATE TABLE IF NOT EXISTS `DetailCancelMore` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `order_id` TEXT, `b_time` TEXT
);

-- Retail (bas_*) tables, read only by the SX520 push/print helpers: created empty.

CREATE TABLE IF NOT EXISTS `bas_shop` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `shop_name` TEXT, `address` TEXT, `telephone` TEXT,
  `bill_logo_url` TEXT, `shop_notice` TEXT, `balance` REAL, `status` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_ad` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `url` TEXT, `status` TEXT, `valid` TEXT,
  `start_time` TEXT, `end_time` TEXT, `list_order` INTEGER
);

CREATE TABLE IF NOT EXISTS `bas_category` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `cat_id` INTEGER, `cat_name` TEXT, `parent_id` TEXT,
  `cat_level` TEXT, `is_display` TEXT, `list_order` INTEGER, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_goods` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `goods_id` TEXT, `marketable` TEXT, `is_support_negative` TEXT,
  `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_shop_goods_stock` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `goods_id` TEXT, `stock_remain` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_shop_stock_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `user_id` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_order` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `order_id` TEXT, `order_sn` TEXT, `shop_id` TEXT, `user_id` TEXT,
  `order_status` TEXT, `pay_status` TEXT, `payment` REAL, `payment_code` TEXT, `member_discount` REAL,
  `status` TEXT, `pay_time` TEXT, `created_time` TEXT, `modified_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_order_item` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `order_id` TEXT, `sub_order_status` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_order_refund` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `order_id` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_payment` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `amount` REAL, `payment_code` TEXT,
  `payment_type` TEXT, `pay_status` TEXT, `end_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_member` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_member_balance_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `member_id` TEXT, `user_id` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_point_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `member_id` TEXT, `shop_id` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_goods_loss` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `user_id` TEXT, `status` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_goods_loss_item` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `goods_loss_id` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_login_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `user_id` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_exchange` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `sso_user_id` TEXT, `status` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_exchange_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `shop_id` TEXT, `user_id` TEXT, `sso_user_id` TEXT,
  `order_status` TEXT, `status` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_exchange_log_item` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `log_id` TEXT, `sso_user_id` TEXT, `order_status` TEXT,
  `status` TEXT, `create_time` TEXT
);

CREATE TABLE IF NOT EXISTS `bas_exchange_stock_log` (
  `id` INTEGER PRIMARY KEY AUTOINCREMENT, `exchange_id` TEXT, `shop_id` TEXT, `sso_user_id` TEXT,
  `status` TEXT, `create_time` TEXT
);
